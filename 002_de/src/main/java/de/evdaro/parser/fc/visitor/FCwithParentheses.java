/*
 * Renders a feature-constraint tree as fully bracketed text, so the tree's nesting survives
 * printing regardless of operator precedence. Every non-empty And and Or and every Imply is
 * wrapped in its own parentheses, while atoms and EmptyFC are printed bare. For And(Or(a,b),c),
 * the result is ((a||b)&&c), where FCtoString would give a||b&&c.
 */
package de.evdaro.parser.fc.visitor;

import de.evdaro.parser.fc.AndFC;
import de.evdaro.parser.fc.AtomarFC;
import de.evdaro.parser.fc.EmptyFC;
import de.evdaro.parser.fc.FCVisitor;
import de.evdaro.parser.fc.FeatureConstraint;
import de.evdaro.parser.fc.ImplyFC;
import de.evdaro.parser.fc.NegatedFC;
import de.evdaro.parser.fc.OrFC;

import java.util.Iterator;

public class FCwithParentheses implements FCVisitor<String> {

    private final String andOp;
    private final String orOp;
    private final String notOp;

    public FCwithParentheses() {
        this.andOp = "&&";
        this.orOp = "||";
        this.notOp = "!";
    }

    /**
     * Operators are configurable as in FCtoString, but the implication arrow -> stays fixed.
     */
    public FCwithParentheses(String andOp, String orOp, String notOp) {
        this.andOp = andOp;
        this.orOp = orOp;
        this.notOp = notOp;
    }

    @Override
    public String visit(ImplyFC implyFC) {
        // Wraps the whole implication, so Imply(a,b) becomes (a->b) and nested implications keep
        // their grouping.
        return "(" + implyFC.getLeft().accept(this) + "->" + implyFC.getRight().accept(this) + ")";
    }

    @Override
    public String visit(OrFC orFC) {
        StringBuilder str = new StringBuilder();
        Iterator<FeatureConstraint> iter = orFC.getElements().iterator();
        // Brackets are added only when at least one element exists, so an empty Or yields an empty
        // string rather than ().
        if (iter.hasNext()) {
            str.append('(');
            str.append(iter.next().accept(this));
            while (iter.hasNext()) {
                str.append(orOp).append(iter.next().accept(this));
            }
            str.append(')');
        }
        return str.toString();
    }

    @Override
    public String visit(AndFC andFC) {
        StringBuilder str = new StringBuilder();
        Iterator<FeatureConstraint> iter = andFC.getElements().iterator();
        if (iter.hasNext()) {
            // As with Or, an empty And prints nothing, and And(a) prints as (a).
            str.append('(');
            str.append(iter.next().accept(this));
            while (iter.hasNext()) {
                str.append(andOp).append(iter.next().accept(this));
            }
            str.append(')');
        }
        return str.toString();
    }

    @Override
    public String visit(AtomarFC atomarFC) {
        return atomarFC.getFeature();
    }

    @Override
    public String visit(EmptyFC emptyFC) {
        return "true";
    }

    @Override
    public String visit(NegatedFC negatedFC) {
        FeatureConstraint fc = negatedFC.getFeature();
        // Compound children already bring their own parentheses, so negating And(a,b) gives
        // !((a&&b)). Atoms and EmptyFC stay !a and !true.
        if (!(fc instanceof AtomarFC) && !(fc instanceof EmptyFC))
            return notOp + "(" + fc.accept(this) + ")";
        else
            return notOp + fc.accept(this);
    }
}
