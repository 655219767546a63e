/*
 * Converts an ANTLR parse tree of a parameter constraint into a ParameterConstraint tree. The root
 * is a sequence of implications, each pairing a feature name with a nested or/and/atom constraint,
 * and several of them are collected into one ImplyListPC. The or, and and atom rules convert their
 * children first and create a node only when there is more than one operand. Atoms here have no
 * boolean literal case.
 */
package de.evdaro.parser.intern;

import de.evdaro.parser.gen.pc.ParameterConstraintParser;
import de.evdaro.parser.gen.pc.ParameterConstraintVisitor;
import de.evdaro.parser.pc.AndPC;
import de.evdaro.parser.pc.AtomarPC;
import de.evdaro.parser.pc.ImplyListPC;
import de.evdaro.parser.pc.ImplyPC;
import de.evdaro.parser.pc.OrPC;
import de.evdaro.parser.pc.ParameterConstraint;
import de.evdaro.parser.pcc.ClockOperator;

import java.util.LinkedList;
import java.util.List;

import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.RuleNode;
import org.antlr.v4.runtime.tree.TerminalNode;

public class PCtoPC implements ParameterConstraintVisitor<ParameterConstraint> {

    @Override
    public ParameterConstraint visit(ParseTree tree) {
        return tree.accept(this);
    }

    @Override
    public ParameterConstraint visitParameterConstraint(ParameterConstraintParser.ParameterConstraintContext ctx) {
        ParameterConstraint left = ctx.left.accept(this);
        // A single left result is returned without a list wrapper and without a cast.
        if (ctx.right.isEmpty()) {
            return left;
        }
        List<ImplyPC> elems = new LinkedList<>();
        // These casts require every operand to convert to an ImplyPC, as visitImply returns; any
        // other result would throw ClassCastException.
        elems.add((ImplyPC) left);
        ctx.right.forEach(e -> elems.add((ImplyPC) e.accept(this)));
        return new ImplyListPC(elems);
    }

    @Override
    public ParameterConstraint visitImply(ParameterConstraintParser.ImplyContext ctx) {
        String feature = ctx.feature.getText();
        // Only the feature's text is kept, while the right side is converted recursively.
        return new ImplyPC(feature, ctx.right.accept(this));
    }

    @Override
    public ParameterConstraint visitOr(ParameterConstraintParser.OrContext ctx) {
        ParameterConstraint left = ctx.left.accept(this);
        if (ctx.right.isEmpty()) {
            return left;
        }
        List<ParameterConstraint> elems = new LinkedList<>();
        elems.add(left);
        ctx.right.forEach(e -> elems.add(e.accept(this)));
        return new OrPC(elems);
    }

    @Override
    public ParameterConstraint visitAnd(ParameterConstraintParser.AndContext ctx) {
        ParameterConstraint left = ctx.left.accept(this);
        if (ctx.right.isEmpty()) {
            return left;
        }
        List<ParameterConstraint> elems = new LinkedList<>();
        elems.add(left);
        ctx.right.forEach(e -> elems.add(e.accept(this)));
        return new AndPC(elems);
    }

    @Override
    public ParameterConstraint visitAtom(ParameterConstraintParser.AtomContext ctx) {
        if (ctx.param != null) {
            // Parameter comparisons reuse ClockOperator for the operator text, and the parameter
            // and bound stay as raw strings. Without a parameter, the atom is a nested constraint.
            return new AtomarPC(ctx.param.getText(), ClockOperator.fromString(ctx.cmp_op.getText()), ctx.bound.getText());
        }
        return ctx.constraint.accept(this);
    }

    @Override
    public ParameterConstraint visitChildren(RuleNode node) {
        return null;
    }

    @Override
    public ParameterConstraint visitErrorNode(ErrorNode node) {
        return null;
    }

    @Override
    public ParameterConstraint visitTerminal(TerminalNode node) {
        return null;
    }

}
