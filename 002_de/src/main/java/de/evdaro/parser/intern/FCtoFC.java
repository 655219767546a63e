/*
 * Turns an ANTLR parse tree of a feature constraint into a FeatureConstraint object tree by a
 * bottom-up visit. Each rule method first converts its child contexts through accept, which
 * dispatches back into this visitor. It wraps the results in a new node only when the rule really
 * carries an operator; otherwise the child's result is passed up unchanged, so chains of
 * single-operand rules collapse. The generic callbacks for children, error nodes and terminals
 * return null, so results come only from the typed rule methods.
 */
package de.evdaro.parser.intern;

import de.evdaro.parser.fc.AndFC;
import de.evdaro.parser.fc.AtomarFC;
import de.evdaro.parser.fc.EmptyFC;
import de.evdaro.parser.fc.FeatureConstraint;
import de.evdaro.parser.fc.ImplyFC;
import de.evdaro.parser.fc.NegatedFC;
import de.evdaro.parser.fc.OrFC;
import de.evdaro.parser.gen.fc.FeatureConstraintParser;
import de.evdaro.parser.gen.fc.FeatureConstraintVisitor;

import java.util.LinkedList;
import java.util.List;

import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.RuleNode;
import org.antlr.v4.runtime.tree.TerminalNode;

public class FCtoFC implements FeatureConstraintVisitor<FeatureConstraint> {

    @Override
    public FeatureConstraint visit(ParseTree tree) {
        return tree.accept(this);
    }

    @Override
    public FeatureConstraint visitFeatureConstraint(FeatureConstraintParser.FeatureConstraintContext ctx) {
        return ctx.constraint.accept(this);
    }

    @Override
    public FeatureConstraint visitImply(FeatureConstraintParser.ImplyContext ctx) {
        FeatureConstraint left, right;
        left = ctx.left.accept(this);
        // The right side is optional. With it, operands x and y give ImplyFC(x, y); without it the
        // left result is returned as is and no implication node is added.
        if (ctx.right != null) {
            right = ctx.right.accept(this);
            return new ImplyFC(left, right);
        }
        return left;
    }

    @Override
    public FeatureConstraint visitOr(FeatureConstraintParser.OrContext ctx) {
        FeatureConstraint left = ctx.left.accept(this);
        // No further operands means no disjunction node. Operands x, y, z give the list [x, y, z],
        // left first and then the rest in source order, which makes one flat OrFC.
        if (ctx.right.isEmpty()) {
            return left;
        }
        List<FeatureConstraint> elems = new LinkedList<>();
        elems.add(left);
        ctx.right.forEach(e -> elems.add(e.accept(this)));
        return new OrFC(elems);
    }

    @Override
    public FeatureConstraint visitAnd(FeatureConstraintParser.AndContext ctx) {
        FeatureConstraint left = ctx.left.accept(this);
        if (ctx.right.isEmpty()) {
            return left;
        }
        List<FeatureConstraint> elems = new LinkedList<>();
        elems.add(left);
        ctx.right.forEach(e -> elems.add(e.accept(this)));
        return new AndFC(elems);
    }

    @Override
    public FeatureConstraint visitNot(FeatureConstraintParser.NotContext ctx) {
        FeatureConstraint fc = ctx.term.accept(this);
        // notop is only set when a negation token was parsed; if it is present, exactly one
        // NegatedFC is added around the term.
        if (ctx.notop == null) {
            return fc;
        }
        return new NegatedFC(fc);
    }

    @Override
    public FeatureConstraint visitAtom(FeatureConstraintParser.AtomContext ctx) {
        if (ctx.feature != null) {
            return new AtomarFC(ctx.feature.getText());
        }
        // Boolean literals map to constants: true becomes an EmptyFC and false becomes its
        // negation. A context with neither a feature nor a literal holds a nested constraint,
        // which is handled by the final return.
        if (ctx.BOOL() != null) {
            switch (ctx.BOOL().getText()) {
            case "true":
                return new EmptyFC();
            case "false":
                return new NegatedFC(new EmptyFC());
            }
            // should not happen
            throw new Error();
        }
        return ctx.constraint.accept(this);
    }

    @Override
    public FeatureConstraint visitChildren(RuleNode node) {
        return null;
    }

    @Override
    public FeatureConstraint visitErrorNode(ErrorNode node) {
        return null;
    }

    @Override
    public FeatureConstraint visitTerminal(TerminalNode node) {
        return null;
    }

}
