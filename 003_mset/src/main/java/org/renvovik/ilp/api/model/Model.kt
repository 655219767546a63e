package org.renvovik.ilp.api.model

import org.renvovik.ilp.api.model.bool.BoolExpr
import org.renvovik.ilp.internal.solver.ChocoBackend

class Constraint(val name: String, val body: BoolExpr)

/**
 * The optimum of an objective; [unbounded] tells that a variable of the objective sits at
 * [Model.BOUND], so the objective has no finite optimum on that side.
 */
class OptimizationResult(val value: Double, val unbounded: Boolean)

/**
 * An integer linear program with logical structure: variables and named hard constraints.
 */
class Model {
    val vars = mutableListOf<Var>()
    val constraints = mutableListOf<Constraint>()

    fun newIntVar() = IntVar("x${vars.size}").also { vars.add(it) }

    fun newDoubleVar() = DoubleVar("d${vars.size}").also { vars.add(it) }

    fun newBinaryVar() = BinaryVar("b${vars.size}").also { vars.add(it) }

    fun newConstraint(name: String, body: BoolExpr) {
        constraints.add(Constraint(name, body))
    }

    /**
     * Minimises the objective under the model's constraints and the additional ones; null if
     * there is no solution.
     */
    fun minimize(objective: ArithExpr, additional: List<BoolExpr> = listOf()) =
        ChocoBackend(this, additional).optimize(objective, false)

    fun maximize(objective: ArithExpr, additional: List<BoolExpr> = listOf()) =
        ChocoBackend(this, additional).optimize(objective, true)

    companion object {
        /** Every variable lies in [-BOUND, BOUND]; reaching it counts as unbounded. */
        const val BOUND = 10_000
    }
}
