/*
 * Renders a ParameterConstraint tree back into text by double dispatch: each node's accept calls
 * the matching visit method here, which recurses into children and joins their strings. The
 * conjunction, disjunction and equality operator strings are fixed per instance. By default they
 * are written with surrounding spaces, and the three-argument constructor lets them be replaced.
 */
package de.evdaro.parser.pc.visitor;

import de.evdaro.parser.pc.AndPC;
import de.evdaro.parser.pc.AtomarPC;
import de.evdaro.parser.pc.EmptyPC;
import de.evdaro.parser.pc.ImplyListPC;
import de.evdaro.parser.pc.ImplyPC;
import de.evdaro.parser.pc.OrPC;
import de.evdaro.parser.pc.ParameterConstraint;
import de.evdaro.parser.pcc.ClockOperator;

import java.util.Iterator;

public class PCtoStringVisitor implements PCVisitor<String> {
    private final String andOp, orOp, eqOp;

    public PCtoStringVisitor() {
        this.andOp = " && ";
        this.orOp = " || ";
        this.eqOp = " == ";
    }

    public PCtoStringVisitor(String andOp, String orOp, String eqOp) {
        this.andOp = andOp;
        this.orOp = orOp;
        this.eqOp = eqOp;
    }

    @Override
    public String visit(ImplyListPC implyList) {
        StringBuilder str = new StringBuilder();
        Iterator<ImplyPC> iter = implyList.iterator();
        // Implications are joined with the conjunction operator, and an empty list yields the
        // empty string. With the defaults, rendered elements p and q give "p && q".
        if (iter.hasNext()) {
            str.append(iter.next().accept(this));
            while (iter.hasNext()) {
                str.append(andOp).append(iter.next().accept(this));
            }
        }
        return str.toString();
    }

    @Override
    public String visit(ImplyPC implyPC) {
        // The right side is always bracketed. For example, feature f with the atom a == 1 as its
        // right side gives "f -> ( a == 1 )" with the defaults.
        return new StringBuilder().append(implyPC.getFeature()).append(" -> ( ").append(implyPC.getRight().accept(this)).append(" )").toString();
    }

    @Override
    public String visit(OrPC orPC) {
        StringBuilder str = new StringBuilder();
        Iterator<ParameterConstraint> iter = orPC.getElements().iterator();
        // Disjuncts are never parenthesized here, since a conjunction nested inside binds tighter
        // anyway.
        if (iter.hasNext()) {
            str.append(iter.next().accept(this));
            while (iter.hasNext()) {
                str.append(orOp).append(iter.next().accept(this));
            }
        }
        return str.toString();
    }

    @Override
    public String visit(AndPC andPC) {
        StringBuilder str = new StringBuilder();
        Iterator<ParameterConstraint> iter = andPC.getElements().iterator();
        if (iter.hasNext()) {
            str.append(andOperand(iter.next()));
            while (iter.hasNext()) {
                str.append(andOp).append(andOperand(iter.next()));
            }
        }
        return str.toString();
    }

    /**
     * A disjunction inside a conjunction is put in parentheses, e.g. "( a>1 || a<0 ) && b == 2",
     * because && binds stronger than ||.
     */
    private String andOperand(ParameterConstraint pc) {
        if (pc instanceof OrPC) {
            return "( " + pc.accept(this) + " )";
        }
        return pc.accept(this);
    }

    @Override
    public String visit(AtomarPC atomarPC) {
        ClockOperator op = atomarPC.getOperator();
        String opStr;
        // Only EQUAL is replaced by eqOp; other operators print via toString and get no spaces
        // added here.
        if (op == ClockOperator.EQUAL) {
            opStr = eqOp;
        } else {
            opStr = op.toString();
        }
        return new StringBuilder().append(atomarPC.getParameter()).append(opStr).append(atomarPC.getBound()).toString();
    }

    @Override
    public String visit(EmptyPC emptyPC) {
        // An empty constraint contributes no text.
        return "";
    }

}
