package model

import java.io.InputStream
import java.util.Optional

/**
 * An absolute clafer path: the names from the top-level clafer down, joined by dots (A.B.C).
 */
data class Path(val value: String) {
    override fun toString() = value
}

sealed class Reference

/** `-> integer` (or `int`) */
class IntSetReference : Reference() {
    override fun toString() = "integer"
}

/** `-> double` (or `real`) */
class DoubleSetReference : Reference() {
    override fun toString() = "double"
}

/** `-> Name`: a reference to the instances of another clafer (e.g. the literals of an enum). */
class ClaferReference(val target: String) : Reference() {
    override fun toString() = target
}

/**
 * A clafer. Multiplicity and group cardinality keep their source form (`?`, `0..*`, `xor`, `2..3`,
 * or null when not written); [interval] reads them.
 */
class Clafer(
    val name: String,
    val isAbstract: Boolean,
    var groupCardinality: String?,
    val multiplicity: String?,
    val superName: String?,
    var ref: Optional<Reference>
) {
    var parent: Clafer? = null
    val children = mutableListOf<Clafer>()
    val constraints = mutableListOf<Constraint>()

    fun addChild(child: Clafer) {
        child.parent = this
        children.add(child)
    }

    /** The multiplicity in force: a clafer without one is optional under a keyword group, else 1..1. */
    fun effectiveMultiplicity() = multiplicity ?: if (parent?.groupCardinality in groupKeywords) "?" else "1"
}

internal val groupKeywords = listOf("xor", "or", "mux", "opt")

/**
 * Lower and upper bound of a multiplicity or group cardinality; -1 stands for `*`.
 */
fun interval(cardinality: String): Pair<Int, Int> = when (cardinality) {
    "xor" -> 1 to 1
    "or", "+" -> 1 to -1
    "mux", "?" -> 0 to 1
    "opt", "*" -> 0 to -1
    else -> if (cardinality.contains("..")) {
        val (lb, ub) = cardinality.split("..")
        lb.toInt() to (if (ub == "*") -1 else ub.toInt())
    } else cardinality.toInt() to cardinality.toInt()
}

enum class ConstraintKind { CONSTRAINT, ASSERT, MIN, MAX }

/**
 * A constraint `[ .. ]`, an `assert [ .. ]` or an objective `<< min .. >>`; [expr] is null when the
 * text lies outside the supported subset.
 */
class Constraint(val kind: ConstraintKind, val text: String, val expr: Expr?)

sealed class Expr
class BinaryExpr(val op: String, val lhs: Expr, val rhs: Expr) : Expr()
class UnaryExpr(val op: String, val element: Expr) : Expr()
class NameExpr(val name: String) : Expr()
class IntLiteralExpr(val value: Int) : Expr()
class DoubleLiteralExpr(val value: Double) : Expr()
class IteExpr(val i: Expr, val t: Expr, val e: Expr) : Expr()

class Module(val clafers: List<Clafer>, val constraints: MutableList<Constraint>) {
    val context = ModuleContext(this)

    companion object {
        fun createFromStream(stream: InputStream): Module = createFromString(stream.bufferedReader().use { it.readText() })

        fun createFromString(text: String): Module = ClaferParser(text).parseModule()
    }
}

class ModuleContext(private val module: Module) {
    /**
     * @throws IllegalStateException if the path names no clafer.
     */
    fun getClaferByPath(path: Path): Clafer {
        val names = path.value.split(".")
        var clafer = module.clafers.find { it.name == names[0] }
        for (name in names.drop(1)) clafer = clafer?.children?.find { it.name == name }
        return clafer ?: throw IllegalStateException("No clafer at path $path.")
    }

    /**
     * Resolves a (possibly dotted) name as seen from a clafer: first among the children of the
     * context and of its ancestors, then among the top-level clafers, then anywhere in the tree;
     * the further parts of a dotted name may also name inherited children. Null if no clafer has
     * the name.
     */
    fun resolve(name: String, context: Clafer?): Clafer? {
        val names = name.split(".")
        var scope = context
        var clafer: Clafer? = null
        while (clafer == null) {
            clafer = (scope?.children ?: module.clafers).find { it.name == names[0] }
            if (scope == null) break
            scope = scope.parent
        }
        if (clafer == null) visitAst(module, { true }, VisitorParams(null, { if (clafer == null && it.name == names[0]) clafer = it }))
        for (n in names.drop(1)) clafer = clafer?.let { child(it, n) }
        return clafer
    }

    /** A child of the clafer, own or inherited from its super clafers. */
    private fun child(clafer: Clafer, name: String): Clafer? = clafer.children.find { it.name == name }
        ?: clafer.superName?.let { resolve(it, clafer.parent) }?.takeIf { it != clafer }?.let { child(it, name) }
}

fun getAbsolutePath(clafer: Clafer): Path =
    Path(generateSequence(clafer) { it.parent }.toList().reversed().joinToString(".") { it.name })

/**
 * Callbacks of [visitAst]: onConstraint gets each constraint with its clafer (null at top level).
 */
class VisitorParams(
    val onConstraint: ((Clafer?, Constraint) -> Unit)?,
    val onClafer: ((Clafer) -> Unit)?
)

/**
 * Walks the clafers depth-first in source order, skipping the subtrees of clafers that fail the
 * filter, then the top-level constraints.
 */
fun visitAst(module: Module, filter: (Clafer) -> Boolean, params: VisitorParams) {
    fun visit(clafer: Clafer) {
        if (!filter(clafer)) return
        params.onClafer?.invoke(clafer)
        clafer.constraints.forEach { params.onConstraint?.invoke(clafer, it) }
        clafer.children.forEach { visit(it) }
    }
    module.clafers.forEach { visit(it) }
    module.constraints.forEach { params.onConstraint?.invoke(null, it) }
}
