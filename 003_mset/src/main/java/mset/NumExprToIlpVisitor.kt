/*
 * Translates numeric expression trees over paths into solver arithmetic expressions, adding
 * constraints to the shared context's ILP model along the way. Each visit translates its children
 * first, then either builds a term directly (literals, sums, differences, negation, products) or
 * returns a variable bound by new constraints (if-then-else, count-function combinators).
 * Count-function variables are looked up by id in context.countFuncVars and reference variables in
 * intRefVars or doubleRefVars, so both must be filled before visiting. Conditions are translated
 * by BoolExprToIlpVisitor over the same context.
 */
package mset

import model.Path

import org.renvovik.ilp.api.model.ArithExpr
import org.renvovik.ilp.api.model.ArithUnaryExpr
import org.renvovik.ilp.api.model.Sum
import org.renvovik.ilp.internal.expr.ExprPrettyPrinter

internal class NumExprToIlpVisitor(private val context: Context) : NumExprVisitor<Path, ArithExpr>
{
    override fun visit(e: IteNumExpr<Path>): ArithExpr
    {
        val i = e.i.accept(BoolExprToIlpVisitor(context))
        val t = e.t.accept(this)
        val el = e.e.accept(this)

        // A fresh double variable stands for the chosen branch; the two implications pin it to t
        // when i holds and to el otherwise, so with i true and t = 3 it equals 3. Both branches
        // were already translated, so their constraints are added whatever i turns out to be.
        val tmpVar = context.ilp.newDoubleVar()
        context.ilp.newConstraint("iteNumExpr",
                and(
                    impl(i,
                         eq(tmpVar, t)
                    ),
                    impl(not(i),
                         eq(tmpVar, el)
                    ))
        )
        return tmpVar
    }

    override fun visit(e: Mult<Path>): ArithExpr
    {
        val lhs = e.lhs.accept(this)
        val rhs = e.rhs.accept(this)

        if (lhs !is ArithUnaryExpr)
        {
            logger.warn { "$lhs is no unary expression!" }
        }

        if (rhs !is ArithUnaryExpr)
        {
            logger.warn { "${rhs.accept(ExprPrettyPrinter())} is no unary expression!" }
        }

        // A unary factor times a Sum, on either side, is multiplied out term by term so each
        // product has two unary factors, e.g. 2*(x+(y+z)) becomes 2*x + 2*y + 2*z and (x+y)*-2
        // becomes -2*x + -2*y (the solver refuses a product of two variables). Other non-unary
        // pairs reach the casts below; the warnings above only log.
        val factor = if (rhs is Sum) lhs else rhs
        // If neither side is a Sum, sum is lhs and the test fails, so the pair goes to times.
        val sum = if (rhs is Sum) rhs else lhs
        return if (sum is Sum && factor is ArithUnaryExpr)
        {
            val summands = flattenSum(sum)
            // The cast in the map below depends on every flattened leaf being unary.
            assert(summands.all { it is ArithUnaryExpr })

            val list = summands.map {
                org.renvovik.ilp.api.model.Mult(
                    factor,
                    it as ArithUnaryExpr)
            }
            Sum(list)
        }
        else
        {
            times(lhs as ArithUnaryExpr, rhs as ArithUnaryExpr)
        }
    }

    /**
     * Recursively unnests Sums into their leaves, keeping left-to-right order, e.g. x+((y+z)+w)
     * gives [x, y, z, w]; a non-Sum yields a one-element list.
     */
    private fun flattenSum(expr: ArithExpr): List<ArithExpr>
    {
        return when (expr)
        {
            is Sum ->
            {
                expr.summands.flatMap { flattenSum(it) }
            }
            else   ->
            {
                listOf(expr)
            }
        }
    }

    override fun visit(e: Add<Path>): ArithExpr
    {
        return plus(e.lhs.accept(this), e.rhs.accept(this))
    }

    override fun visit(e: Subtract<Path>): ArithExpr
    {
        return minus(e.lhs.accept(this), e.rhs.accept(this))
    }

    override fun visit(e: Neg<Path>): ArithExpr
    {
        return unaryMinus(e.e.accept(this))
    }

    override fun visit(e: Card<Path>): ArithExpr
    {
        // Cardinality is the sum of the translations of each count-function entry, one summand per
        // entry.
        val list = e.mSet.countFuncs.map {
            assertDecVarAvailable(it.value, context)
            it.value.accept(this)
        }
        return Sum(list)
    }

    override fun visit(e: IntLiteral<Path>): ArithExpr
    {
        return p(e.value)
    }

    override fun visit(e: DoubleLiteral<Path>): ArithExpr
    {
        return p(e.value)
    }

    override fun visit(e: NumVar<Path>): ArithExpr
    {
        val path = e.value
        assert(context.intRefVars.containsKey(path) || context.doubleRefVars.containsKey(path))
        // intRefVars is checked first, so a path present in both maps resolves to its int
        // variable.
        return context.intRefVars[path] ?: context.doubleRefVars[path]!!
    }

    override fun visit(e: CountFuncSubtract<Path>): ArithExpr
    {
        // Children are translated first so their own variables and constraints exist before this
        // one refers to them.
        assertDecVarAvailable(e, context)

        val lhs = e.lhs.accept(this)
        val rhs = e.rhs.accept(this)

        // The result is the variable registered for this node's id, constrained to equal lhs -
        // rhs; ret.name keeps constraint names distinct per node.
        val ret = context.countFuncVars[e.id]!!

        context.ilp.newConstraint(
            "countFuncSubtract_${ret.name}",
            eq(ret,
               minus(lhs, rhs))
        )

        return ret
    }

    override fun visit(e: CountFuncAdd<Path>): ArithExpr
    {
        assertDecVarAvailable(e, context)

        val lhs = e.lhs.accept(this)
        val rhs = e.rhs.accept(this)

        val ret = context.countFuncVars[e.id]!!

        context.ilp.newConstraint(
            "countFuncAdd_${ret.name}",
            eq(ret,
               plus(lhs, rhs))
        )

        return ret
    }

    override fun visit(e: CountFuncMax<Path>): ArithExpr
    {
        // Only prints a diagnostic; a missing id still fails at the lookup of ret below.
        if (!context.countFuncVars.containsKey(e.id))
        {
            println("DOES NOT CONTAIN COUNT FUNC WITH ID ${e.id}")
        }

        assertDecVarAvailable(e, context)

        val lhs = e.lhs.accept(this)
        val rhs = e.rhs.accept(this)

        val ret = context.countFuncVars[e.id]!!

        // ret = max(lhs, rhs): with lhs 4 and rhs 7, 4 >= 7 fails, so the second implication
        // forces ret = 7; on a tie the first forces ret = lhs, which is the same value.
        context.ilp.newConstraint(
            "countFuncMax_${ret.name}",
            and(
                impl(
                    geq(
                        lhs,
                        rhs
                    ),
                    eq(
                        ret,
                        lhs
                    )
                ),
                impl(
                    not(
                        geq(
                            lhs,
                            rhs
                        )),
                    eq(
                        ret,
                        rhs
                    )
                ))
        )

        return ret
    }

    override fun visit(e: CountFuncMin<Path>): ArithExpr
    {
        assertDecVarAvailable(e, context)

        val lhs = e.lhs.accept(this)
        val rhs = e.rhs.accept(this)

        val ret = context.countFuncVars[e.id]!!

        // Mirror of max: with lhs 4 and rhs 7, 4 <= 7 holds, so ret = 4.
        context.ilp.newConstraint(
            "countFuncMin_${ret.name}",
            and(
                impl(
                    leq(
                        lhs,
                        rhs
                    ),
                    eq(
                        ret,
                        lhs
                    )
                ),
                impl(
                    not(
                        leq(
                            lhs,
                            rhs
                        )),
                    eq(
                        ret,
                        rhs
                    )
                ))
        )

        return ret
    }

    override fun visit(e: CountFunc<Path>): ArithExpr
    {
        assertDecVarAvailable(e, context)
        // A plain count function adds no constraint; it only returns its registered variable.
        return context.countFuncVars[e.id]!!
    }

    override fun visit(e: CountFuncLiteral<Path>): ArithExpr
    {
        return p(e.element)
    }
}
