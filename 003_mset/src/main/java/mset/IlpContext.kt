package mset

import model.Path
import org.renvovik.ilp.api.model.ArithExpr
import org.renvovik.ilp.api.model.DoubleVar
import org.renvovik.ilp.api.model.IntVar
import org.renvovik.ilp.api.model.Model
import org.renvovik.ilp.api.model.bool.BoolExpr

/**
 * Holds the result of a translation as read-only views: the model, the assertions, the objectives
 * and the key-to-variable maps. The Long-keyed map is typed to allow null variables.
 */
data class IlpContext(
        val ilp: Model,
        val asserts: List<BoolExpr>,
        val minObjectives: List<ArithExpr>,
        val maxObjectives: List<ArithExpr>,
        val countFuncVarMaping: Map<Long, IntVar?>,
        val intRefVarMapping: Map<Path, IntVar>,
        val doubleRefVarMapping: Map<Path, DoubleVar>
)
