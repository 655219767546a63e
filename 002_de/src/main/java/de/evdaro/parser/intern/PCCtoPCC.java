/*
 * Builds a ParametricClockConstraint object tree from an ANTLR parse tree of a clock constraint,
 * converting children first and combining them on the way back up. Disjunction, conjunction and
 * negation create a node only when the parsed rule has more than one operand or a not-operator; a
 * single operand is returned unchanged. Atoms become clock comparisons, boolean constants or a
 * nested constraint. The generic ANTLR callbacks return null, so only the rule-specific methods
 * yield results.
 */
package de.evdaro.parser.intern;

import de.evdaro.parser.gen.pcc.ParametricClockConstraintParser;
import de.evdaro.parser.gen.pcc.ParametricClockConstraintVisitor;
import de.evdaro.parser.pcc.AndPCC;
import de.evdaro.parser.pcc.AtomarPCC;
import de.evdaro.parser.pcc.ClockOperator;
import de.evdaro.parser.pcc.EmptyPCC;
import de.evdaro.parser.pcc.NegatedPCC;
import de.evdaro.parser.pcc.OrPCC;
import de.evdaro.parser.pcc.ParametricClockConstraint;

import java.util.LinkedList;
import java.util.List;

import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.RuleNode;
import org.antlr.v4.runtime.tree.TerminalNode;

public class PCCtoPCC implements ParametricClockConstraintVisitor<ParametricClockConstraint> {

    @Override
    public ParametricClockConstraint visit(ParseTree tree) {
        return tree.accept(this);
    }

    @Override
    public ParametricClockConstraint visitParametricClockConstraint(ParametricClockConstraintParser.ParametricClockConstraintContext ctx) {
        return ctx.constraint.accept(this);
    }

    @Override
    public ParametricClockConstraint visitOr(ParametricClockConstraintParser.OrContext ctx) {
        ParametricClockConstraint left;
        left = ctx.left.accept(this);
        // Operands x, y, z become OrPCC([x, y, z]) in source order, while one operand alone adds
        // no node.
        if (ctx.right.isEmpty()) {
            return left;
        }
        List<ParametricClockConstraint> elems = new LinkedList<>();
        elems.add(left);
        ctx.right.forEach(e -> elems.add(e.accept(this)));
        return new OrPCC(elems);
    }

    @Override
    public ParametricClockConstraint visitAnd(ParametricClockConstraintParser.AndContext ctx) {
        ParametricClockConstraint left = ctx.left.accept(this);
        if (ctx.right.isEmpty()) {
            return left;
        }
        List<ParametricClockConstraint> elems = new LinkedList<>();
        elems.add(left);
        ctx.right.forEach(e -> elems.add(e.accept(this)));
        return new AndPCC(elems);
    }

    @Override
    public ParametricClockConstraint visitNot(ParametricClockConstraintParser.NotContext ctx) {
        ParametricClockConstraint pcc = ctx.term.accept(this);
        // Without a parsed negation token, the term's result passes through untouched.
        if (ctx.notop == null) {
            return pcc;
        }
        return new NegatedPCC(pcc);
    }

    @Override
    public ParametricClockConstraint visitAtom(ParametricClockConstraintParser.AtomContext ctx) {
        if (ctx.clock != null) {
            // The clock name and the bound stay as raw text; only the comparison text is mapped to
            // a ClockOperator, so the bound is not checked as a number here.
            return new AtomarPCC(ctx.clock.getText(), ClockOperator.fromString(ctx.cmp_op.getText()), ctx.bound.getText());
        }
        if (ctx.BOOL() != null) {
            // true maps to EmptyPCC and false to its negation; any other literal text reaches the
            // Error throw below.
            switch (ctx.BOOL().getText()) {
            case "true":
                return new EmptyPCC();
            case "false":
                return new NegatedPCC(new EmptyPCC());
            }
            // should not happen
            throw new Error();
        }
        return ctx.constraint.accept(this);
    }

    @Override
    public ParametricClockConstraint visitChildren(RuleNode node) {
        return null;
    }

    @Override
    public ParametricClockConstraint visitErrorNode(ErrorNode node) {
        return null;
    }

    @Override
    public ParametricClockConstraint visitTerminal(TerminalNode node) {
        return null;
    }

}
