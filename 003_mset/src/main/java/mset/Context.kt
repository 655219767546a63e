/*
 * Holds the mutable state shared during one translation: the ILP model that visitors add variables
 * and constraints to, the collected assertions, the min and max objectives, and maps from Long
 * keys and Paths to the ILP variables made for them.
 */
package mset

import model.Path
import org.renvovik.ilp.api.model.ArithExpr
import org.renvovik.ilp.api.model.DoubleVar
import org.renvovik.ilp.api.model.IntVar
import org.renvovik.ilp.api.model.Model
import org.renvovik.ilp.api.model.bool.BoolExpr

internal class Context(val msetContext: MsetContext) {
    val ilp = Model()
    val asserts = mutableListOf<BoolExpr>()
    val minObjectives = mutableListOf<ArithExpr>()
    val maxObjectives = mutableListOf<ArithExpr>()

    val countFuncVars = mutableMapOf<Long, IntVar>()
    val intRefVars = mutableMapOf<Path, IntVar>()
    val doubleRefVars = mutableMapOf<Path, DoubleVar>()
}
