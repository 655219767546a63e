package model

/**
 * A deep copy, made by printing and reading back, so that the transformations leave their input
 * as it is.
 */
private fun copy(module: Module) = Module.createFromString(prettyPrint(module))

/**
 * Checks that every super clafer and every clafer reference names a clafer and that each
 * multiplicity and group cardinality has lb <= ub.
 * @throws IllegalStateException otherwise.
 */
fun preCheckAst(module: Module?): Module? {
    module ?: return null
    visitAst(module, { true }, VisitorParams(null, { clafer ->
        val targets = listOfNotNull(clafer.superName, (clafer.ref.orElse(null) as? ClaferReference)?.target)
        for (target in targets) {
            if (module.context.resolve(target, clafer.parent) == null)
                throw IllegalStateException("Clafer ${getAbsolutePath(clafer)}: no clafer named $target.")
        }
        for (cardinality in listOfNotNull(clafer.multiplicity, clafer.groupCardinality)) {
            val (lb, ub) = interval(cardinality)
            if (ub != -1 && lb > ub) throw IllegalStateException("Clafer ${getAbsolutePath(clafer)}: empty interval $cardinality.")
        }
    }))
    return module
}

/**
 * Drops the constraints outside the supported subset: those the parser could not read and those
 * naming no clafer. What is left is the base language.
 */
fun dropUnsupportedConstraints(module: Module?): Module? {
    val ret = copy(module ?: return null)
    val unsupported = mutableListOf<Pair<Clafer?, Constraint>>()
    visitAst(ret, { true }, VisitorParams({ clafer, constraint ->
        if (constraint.expr == null || names(constraint.expr).any { ret.context.resolve(it, clafer) == null })
            unsupported.add(clafer to constraint)
    }, null))
    for ((clafer, constraint) in unsupported) (clafer?.constraints ?: ret.constraints).remove(constraint)
    return ret
}

private fun names(expr: Expr): List<String> = when (expr) {
    is BinaryExpr -> names(expr.lhs) + names(expr.rhs)
    is UnaryExpr -> names(expr.element)
    is NameExpr -> listOf(expr.name)
    is IteExpr -> names(expr.i) + names(expr.t) + names(expr.e)
    else -> listOf()
}

/**
 * Flattens inheritance: a clafer with a super clafer gets copies of the super clafer's children
 * and constraints (its own come after them), and its group cardinality and reference when it has
 * none. The super clafers stay, so references to them still reach their sub clafers.
 */
fun flattenTree(module: Module?): Module? {
    val ret = copy(module ?: return null)
    val done = mutableSetOf<Clafer>()
    fun flatten(clafer: Clafer) {
        if (!done.add(clafer)) return
        clafer.children.forEach { flatten(it) }
        val superClafer = clafer.superName?.let { ret.context.resolve(it, clafer.parent) }
        if (superClafer != null) {
            flatten(superClafer)
            val inherited = superClafer.children.map { copy(it) }
            clafer.children.addAll(0, inherited)
            inherited.forEach { it.parent = clafer }
            clafer.constraints.addAll(0, superClafer.constraints)
            if (clafer.groupCardinality == null) clafer.groupCardinality = superClafer.groupCardinality
            if (!clafer.ref.isPresent) clafer.ref = superClafer.ref
        }
    }
    ret.clafers.forEach { flatten(it) }
    return ret
}

private fun copy(clafer: Clafer): Clafer {
    val ret = Clafer(clafer.name, clafer.isAbstract, clafer.groupCardinality, clafer.multiplicity, clafer.superName, clafer.ref)
    ret.constraints.addAll(clafer.constraints)
    clafer.children.forEach { ret.addChild(copy(it)) }
    return ret
}

/**
 * Lifts every nested constraint to the top level: its names become absolute paths, and a
 * constraint or assertion of clafer X becomes `X => ..`, i.e. it holds when X has an instance.
 * Names in top-level constraints become absolute paths too.
 */
fun unnestConstraints(module: Module?): Module? {
    val ret = copy(module ?: return null)
    val lifted = mutableListOf<Constraint>()
    visitAst(ret, { true }, VisitorParams({ clafer, constraint ->
        val expr = constraint.expr?.let { absolute(ret, it, clafer) }
        lifted.add(if (expr == null || clafer == null) Constraint(constraint.kind, constraint.text, expr)
        else if (constraint.kind == ConstraintKind.MIN || constraint.kind == ConstraintKind.MAX) Constraint(constraint.kind, constraint.text, expr)
        else Constraint(constraint.kind, constraint.text, BinaryExpr("=>", NameExpr(getAbsolutePath(clafer).value), expr)))
    }, null))
    visitAst(ret, { true }, VisitorParams(null, { it.constraints.clear() }))
    ret.constraints.clear()
    ret.constraints.addAll(lifted)
    return ret
}

private fun absolute(module: Module, expr: Expr, context: Clafer?): Expr = when (expr) {
    is BinaryExpr -> BinaryExpr(expr.op, absolute(module, expr.lhs, context), absolute(module, expr.rhs, context))
    is UnaryExpr -> UnaryExpr(expr.op, absolute(module, expr.element, context))
    is NameExpr -> module.context.resolve(expr.name, context)?.let { NameExpr(getAbsolutePath(it).value) } ?: expr
    is IteExpr -> IteExpr(absolute(module, expr.i, context), absolute(module, expr.t, context), absolute(module, expr.e, context))
    else -> expr
}

/**
 * The parser keeps every id as written (there are no compiler-made ids such as c0_A to strip), so
 * the ids are simple already.
 */
fun simplifyIds(module: Module?): Module? = module

fun simplifyIds(path: Path): Path = path

/**
 * Size figures of a module.
 */
class ElementStats(
    val noClafers: Int,
    val noAbstractClafers: Int,
    val noReferences: Int,
    val noConstraints: Int,
    val depth: Int
)

fun analyzeElement(module: Module): ElementStats {
    var clafers = 0
    var abstractClafers = 0
    var references = 0
    var constraints = 0
    var depth = 0
    visitAst(module, { true }, VisitorParams({ _, _ -> constraints++ }, {
        clafers++
        if (it.isAbstract) abstractClafers++
        if (it.ref.isPresent) references++
        depth = maxOf(depth, getAbsolutePath(it).value.split(".").size)
    }))
    return ElementStats(clafers, abstractClafers, references, constraints, depth)
}
