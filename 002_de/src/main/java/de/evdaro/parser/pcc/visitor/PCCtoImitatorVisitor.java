/*
 * Renders a parametric clock constraint tree as text by descending through the visitor.
 * Conjunctions join their rendered children with " & ", atoms concatenate clock, operator and
 * bound, and the empty constraint becomes True. Disjunctions, and negations of anything but the
 * empty constraint, throw UnsupportedOperationException, so a tree containing them cannot be
 * rendered.
 */
package de.evdaro.parser.pcc.visitor;

import de.evdaro.parser.pcc.AndPCC;
import de.evdaro.parser.pcc.AtomarPCC;
import de.evdaro.parser.pcc.EmptyPCC;
import de.evdaro.parser.pcc.NegatedPCC;
import de.evdaro.parser.pcc.OrPCC;
import de.evdaro.parser.pcc.ParametricClockConstraint;

import java.util.Iterator;

public class PCCtoImitatorVisitor implements PCCVisitor<String> {


    @Override
    public String visit(OrPCC orPCC) {
        throw new UnsupportedOperationException("No or-combinations supported for IMITATOR yet");

    }

    @Override
    public String visit(AndPCC andPCC) {
        StringBuilder str = new StringBuilder();
        // Build ' & ' separated list with individual clock constraints
        Iterator<ParametricClockConstraint> iter = andPCC.getElements().iterator();
        // An empty conjunction yields an empty string. Otherwise the first element is written
        // without a separator, so x<5 followed by y>=p gives x<5 & y>=p.
        if (iter.hasNext()) {
            str.append(iter.next().accept(this));
            while (iter.hasNext()) {
                str.append(" & ").append(iter.next().accept(this));
            }
        }
        return str.toString();
    }

    @Override
    public String visit(AtomarPCC atomarPCC) {
        // The operator text comes from ClockOperator.toString, so EQUAL renders as a single =.
        return atomarPCC.getClock() + atomarPCC.getOperator() + atomarPCC.getBound();
    }

    @Override
    public String visit(EmptyPCC emptyPCC) {
        return "True";
    }

    /**
     * Render an included negation of a clock constraint. Only the negation of the
     * empty (true) constraint is supported.
     */
    @Override
    public String visit(NegatedPCC negatedPCC) {
        ParametricClockConstraint pcc = negatedPCC.getPCC();
        if (pcc instanceof EmptyPCC) {
            // negation of true
            return "False";
        }
        throw new UnsupportedOperationException("Cannot generate PTA with negated PCCs yet.");
    }


}
