/*
 * Double-dispatch interface with one visit overload per feature-constraint node type, each
 * returning T.
 */
package de.evdaro.parser.fc;

public interface FCVisitor<T> {
    T visit(ImplyFC implyFC);

    T visit(OrFC orFC);

    T visit(AndFC andFC);

    T visit(AtomarFC atomarFC);

    T visit(EmptyFC emptyFC);

    T visit(NegatedFC negatedFC);
}
