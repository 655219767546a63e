/*
 * Translates a boolean expression tree over Path into an ILP BoolExpr by recursing through the
 * tree. Logical nodes apply not/and/or/impl to their translated children. Comparison nodes send
 * their numeric sides through NumExprToIlpVisitor, and constants become fresh binary variables. As
 * a side effect, translation adds variables and constraints to the shared context.ilp model.
 */
package mset

import model.Path
import org.renvovik.ilp.api.model.bool.BoolExpr

internal class BoolExprToIlpVisitor(private val context: Context) : BoolExprVisitor<Path, BoolExpr> {

    override fun visit(e: Not<Path>): BoolExpr {
        return not(e.element.accept(this))
    }

    override fun visit(e: And<Path>): BoolExpr {
        return and(e.lhs.accept(this), e.rhs.accept(this))
    }

    override fun visit(e: Or<Path>): BoolExpr {
        return or(e.lhs.accept(this), e.rhs.accept(this))
    }

    override fun visit(e: Impl<Path>): BoolExpr {
        return impl(e.lhs.accept(this), e.rhs.accept(this))
    }

    override fun visit(e: Leq<Path>): BoolExpr {
        // Each side gets its own NumExprToIlpVisitor built on the same Context, so any variables
        // it creates land in the same model.
        return leq(e.lhs.accept(NumExprToIlpVisitor(context)), e.rhs.accept(NumExprToIlpVisitor(context)))
    }

    override fun visit(e: Geq<Path>): BoolExpr {
        return geq(e.lhs.accept(NumExprToIlpVisitor(context)), e.rhs.accept(NumExprToIlpVisitor(context)))
    }

    override fun visit(e: Eq<Path>): BoolExpr {
        return eq(e.lhs.accept(NumExprToIlpVisitor(context)), e.rhs.accept(NumExprToIlpVisitor(context)))
    }

    override fun visit(e: False<Path>): BoolExpr {
        // Every False node adds another binary variable and another constraint named "falseVal"
        // pinning it to 0; nothing is reused between nodes.
        val tmpVar = context.ilp.newBinaryVar()
        context.ilp.newConstraint("falseVal", eq(tmpVar, p(0)))
        return tmpVar
    }

    override fun visit(e: True<Path>): BoolExpr {
        val tmpVar = context.ilp.newBinaryVar()
        context.ilp.newConstraint("trueVal", eq(tmpVar, p(1)))
        return tmpVar
    }

}
