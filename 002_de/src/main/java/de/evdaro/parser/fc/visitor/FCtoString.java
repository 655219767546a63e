/*
 * Renders a feature-constraint tree as text, with and, or and not operators that default to &&, ||
 * and !. Children of And and Or are joined without brackets, so grouping is lost: And(Or(a,b),c)
 * prints as a||b&&c. Only the negation of a compound node gets parentheses. Every node's toString
 * uses this visitor with the default operators.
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

public class FCtoString implements FCVisitor<String> {

    private final String andOp;
    private final String orOp;
    private final String notOp;

    public FCtoString() {
        this.andOp = "&&";
        this.orOp = "||";
        this.notOp = "!";
    }

    /**
     * Lets callers emit another operator syntax. The implication arrow -> is fixed in both
     * constructors.
     */
    public FCtoString(String andOp, String orOp, String notOp) {
        this.andOp = andOp;
        this.orOp = orOp;
        this.notOp = notOp;
    }

    @Override
    public String visit(ImplyFC implyFC) {
        // Neither side is bracketed, so nested implications print by position alone; for example,
        // Imply(Imply(a,b),c) and Imply(a,Imply(b,c)) both print as a->b->c.
        return implyFC.getLeft().accept(this) + "->" + implyFC.getRight().accept(this);
    }

    @Override
    public String visit(OrFC orFC) {
        StringBuilder str = new StringBuilder();
        Iterator<FeatureConstraint> iter = orFC.getElements().iterator();
        // An empty element list produces an empty string, and a single element is printed alone
        // with no operator.
        if (iter.hasNext()) {
            str.append(iter.next().accept(this));
            while (iter.hasNext()) {
                str.append(orOp).append(iter.next().accept(this));
            }
        }
        return str.toString();
    }

    @Override
    public String visit(AndFC andFC) {
        StringBuilder str = new StringBuilder();
        Iterator<FeatureConstraint> iter = andFC.getElements().iterator();
        // The same joining as for Or, with the and operator between elements.
        if (iter.hasNext()) {
            str.append(iter.next().accept(this));
            while (iter.hasNext()) {
                str.append(andOp).append(iter.next().accept(this));
            }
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
        // Atoms and EmptyFC get the prefix directly (!a, !true), while any compound child is
        // bracketed, e.g. !(a&&b).
        if (!(fc instanceof AtomarFC) && !(fc instanceof EmptyFC))
            return notOp + "(" + fc.accept(this) + ")";
        else
            return notOp + fc.accept(this);
    }
}
