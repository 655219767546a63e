// Stands in for org.clafer.compiler.ClaferCompiler of Clafer's Java API (chocosolver), which no registry serves.
// The instance search is handed on to the choco-solver library.
package org.clafer.compiler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.expression.discrete.arithmetic.ArExpression;
import org.chocosolver.solver.expression.discrete.relational.ReExpression;
import org.chocosolver.solver.variables.BoolVar;
import org.chocosolver.solver.variables.IntVar;
import org.clafer.ast.AstAbstractClafer;
import org.clafer.ast.AstClafer;
import org.clafer.ast.AstConcreteClafer;
import org.clafer.ast.AstExpr;
import org.clafer.ast.AstModel;
import org.clafer.scope.Scope;

/**
 * Translates a Clafer model into a choco-solver model. Each parent instance gets, per child
 * clafer, a count of child instances within the child's card (and the scope); a child clafer that
 * has children, constraints or a reference, or that a reference points to, also gets one slot per
 * possible instance, kept in order (see signature) so that instances are not told apart by
 * position. Group cards bound the number of child instances of each instance (attributes count
 * too). A constraint holds for every present
 * instance of its clafer; in it, a clafer name is the set of its instances under the current
 * instance (or all of them if it is not below an ancestor), a set is true when it is not empty,
 * and in arithmetic it is the sum of its integer references. Absent instances have fixed values,
 * so every solution is a different instance.
 */
public class ClaferCompiler {

    private final Model model = new Model("clafer");
    private final Scope scope;
    private final Set<AstClafer> refTargets = new HashSet<>();
    private final Map<AstClafer, List<Slot>> slotsOf = new HashMap<>();
    private final Map<AstClafer, List<IntVar>> countsOf = new HashMap<>();
    private final List<IntVar> decisions = new ArrayList<>();
    private final List<List<Slot>> blocks = new ArrayList<>();

    private ClaferCompiler(Scope scope) {
        this.scope = scope;
    }

    public static ClaferSolver compile(AstModel ast, Scope scope) {
        return new ClaferCompiler(scope).translate(ast);
    }

    private ClaferSolver translate(AstModel ast) {
        List<AstClafer> clafers = ast.getClafers();
        for (AstClafer clafer : clafers) {
            if (clafer.getRefTarget() != null) {
                refTargets.addAll(concreteOf(clafer.getRefTarget(), clafers));
            }
        }
        Slot root = new Slot(ast.getAbstractRoot(), null, model.boolVar(true));
        slotsOf.put(ast.getAbstractRoot(), List.of(root));
        build(root);
        for (AstClafer clafer : clafers) {
            for (Slot slot : slotsOf.getOrDefault(clafer, List.of())) {
                buildRef(slot, clafers);
            }
        }
        for (List<Slot> block : blocks) {
            for (int i = 1; i < block.size(); i++) {
                model.lexLessEq(signature(block.get(i - 1)), signature(block.get(i))).post();
            }
        }
        for (AstClafer clafer : clafers) {
            List<IntVar> counts = countsOf.getOrDefault(clafer, List.of());
            if (counts.stream().mapToLong(IntVar::getUB).sum() > scope.getDefaultScope()) {
                model.sum(counts.toArray(new IntVar[0]), "<=", scope.getDefaultScope()).post();
            }
        }
        for (AstClafer clafer : clafers) {
            for (AstExpr constraint : clafer.getConstraints()) {
                for (Slot slot : slotsOf.getOrDefault(clafer, List.of())) {
                    ReExpression holds = bool(eval(constraint, slot));
                    if (slot == root) {
                        holds.post();
                    } else {
                        slot.present.imp(holds).post();
                    }
                }
            }
        }
        return new ClaferSolver(model, root, decisions.toArray(new IntVar[0]));
    }

    private static List<AstClafer> concreteOf(AstClafer target, List<AstClafer> clafers) {
        List<AstClafer> concrete = new ArrayList<>();
        for (AstClafer clafer : clafers) {
            for (AstClafer type = clafer; type != null; type = type.getSuperClafer()) {
                if (type == target) {
                    concrete.add(clafer);
                    break;
                }
            }
        }
        return concrete;
    }

    private boolean needsSlots(AstClafer clafer) {
        return !clafer.getChildren().isEmpty() || !clafer.getConstraints().isEmpty() || clafer.hasIntegerRef()
                || clafer.getRefTarget() != null || refTargets.contains(clafer);
    }

    /** The child counts and slots of one instance, and their bounds. */
    private void build(Slot slot) {
        List<IntVar> childCounts = new ArrayList<>();
        long maxChildren = 0;
        for (AstConcreteClafer child : slot.clafer.getChildren()) {
            int high = Math.min(child.getCard().getHigh(), scope.getDefaultScope());
            IntVar count;
            if (needsSlots(child)) {
                List<Slot> block = new ArrayList<>();
                for (int i = 0; i < high; i++) {
                    Slot childSlot = new Slot(child, slot, model.boolVar(child.getName()));
                    decisions.add(childSlot.present);
                    block.add(childSlot);
                }
                blocks.add(block);
                slot.children.put(child, block);
                slotsOf.computeIfAbsent(child, c -> new ArrayList<>()).addAll(block);
                count = sum(block.stream().map(s -> (IntVar) s.present).toList());
                block.forEach(this::build);
            } else {
                count = model.intVar("#" + child.getName(), 0, high);
                decisions.add(count);
            }
            bound(count, slot.present, child.getCard().getLow(), high);
            slot.counts.put(child, count);
            countsOf.computeIfAbsent(child, c -> new ArrayList<>()).add(count);
            childCounts.add(count);
            maxChildren += high;
        }
        int groupLow = slot.clafer.getGroupCard().getLow();
        int groupHigh = slot.clafer.getGroupCard().getHigh();
        if (!childCounts.isEmpty() && (groupLow > 0 || groupHigh < maxChildren)) {
            bound(sum(childCounts), slot.present, groupLow, (int) Math.min(groupHigh, maxChildren));
        }
    }

    /**
     * Absence, reference, child counts and the children's references of a slot: the slots of a
     * block are kept in this order, so that present slots come first and instances that differ only
     * in the order of siblings are found once.
     */
    private IntVar[] signature(Slot slot) {
        List<IntVar> signature = new ArrayList<>();
        signature.add(slot.present.not());
        if (slot.ref != null) {
            signature.add(slot.ref);
        }
        signature.addAll(slot.counts.values());
        for (List<Slot> children : slot.children.values()) {
            for (Slot child : children) {
                if (child.ref != null) {
                    signature.add(child.ref);
                }
            }
        }
        return signature.toArray(new IntVar[0]);
    }

    /** low..high when present, 0 when absent. */
    private void bound(IntVar count, BoolVar present, int low, int high) {
        model.scalar(new IntVar[] { count, present }, new int[] { 1, -low }, ">=", 0).post();
        model.scalar(new IntVar[] { count, present }, new int[] { 1, -high }, "<=", 0).post();
    }

    private void buildRef(Slot slot, List<AstClafer> clafers) {
        AstClafer clafer = slot.clafer;
        if (clafer.hasIntegerRef()) {
            int low = scope.getIntLow();
            int high = scope.getIntHigh();
            slot.ref = model.intVar(clafer.getName() + ".ref", low, high);
            model.ifThen(slot.present.not(), model.arithm(slot.ref, "=", low <= 0 && 0 <= high ? 0 : low));
        } else if (clafer.getRefTarget() != null) {
            slot.targets = new ArrayList<>();
            for (AstClafer target : concreteOf(clafer.getRefTarget(), clafers)) {
                slot.targets.addAll(slotsOf.getOrDefault(target, List.of()));
            }
            if (slot.targets.isEmpty()) {
                model.arithm(slot.present, "=", 0).post();
                return;
            }
            slot.ref = model.intVar(clafer.getName() + ".ref", 0, slot.targets.size() - 1);
            for (int i = 0; i < slot.targets.size(); i++) {
                slot.present.and(slot.ref.eq(i)).imp(slot.targets.get(i).present).post();
            }
            model.ifThen(slot.present.not(), model.arithm(slot.ref, "=", 0));
        } else {
            return;
        }
        decisions.add(slot.ref);
    }

    private IntVar sum(List<IntVar> vars) {
        if (vars.size() == 1) {
            return vars.get(0);
        }
        IntVar sum = model.intVar(vars.stream().mapToInt(IntVar::getLB).sum(), vars.stream().mapToInt(IntVar::getUB).sum());
        model.sum(vars.toArray(new IntVar[0]), "=", sum).post();
        return sum;
    }

    /** The instances of a clafer that a name means in a constraint evaluated for the given instance. */
    private static class InstanceSet {
        final AstClafer clafer;
        final List<IntVar> counts;
        final List<Slot> slots;

        InstanceSet(AstClafer clafer, List<IntVar> counts, List<Slot> slots) {
            this.clafer = clafer;
            this.counts = counts;
            this.slots = slots;
        }
    }

    private Object eval(AstExpr expr, Slot slot) {
        List<AstExpr> args = expr.getArgs();
        switch (expr.getOp()) {
        case AstExpr.CLAFER:
            AstClafer clafer = expr.getClafer();
            for (Slot scope = slot; scope != null; scope = scope.parent) {
                if (scope.clafer == clafer.getParent()) {
                    return new InstanceSet(clafer, List.of(scope.counts.get(clafer)), scope.children.getOrDefault(clafer, List.of()));
                }
            }
            return new InstanceSet(clafer, countsOf.getOrDefault(clafer, List.of()), slotsOf.getOrDefault(clafer, List.of()));
        case AstExpr.CONSTANT:
            return model.intVar(expr.getValue());
        case "#":
            Object set = eval(args.get(0), slot);
            if (!(set instanceof InstanceSet)) {
                throw new IllegalArgumentException("# of a non-clafer");
            }
            return count((InstanceSet) set);
        case "!":
            return bool(eval(args.get(0), slot)).not();
        case "&&":
            return bool(eval(args.get(0), slot)).and(bool(eval(args.get(1), slot)));
        case "||":
            return bool(eval(args.get(0), slot)).or(bool(eval(args.get(1), slot)));
        case "xor":
            return bool(eval(args.get(0), slot)).xor(bool(eval(args.get(1), slot)));
        case "=>":
            return bool(eval(args.get(0), slot)).imp(bool(eval(args.get(1), slot)));
        case "<=>":
            return bool(eval(args.get(0), slot)).iff(bool(eval(args.get(1), slot)));
        case "<":
            return arith(eval(args.get(0), slot)).lt(arith(eval(args.get(1), slot)));
        case "<=":
            return arith(eval(args.get(0), slot)).le(arith(eval(args.get(1), slot)));
        case ">":
            return arith(eval(args.get(0), slot)).gt(arith(eval(args.get(1), slot)));
        case ">=":
            return arith(eval(args.get(0), slot)).ge(arith(eval(args.get(1), slot)));
        case "=":
            return arith(eval(args.get(0), slot)).eq(arith(eval(args.get(1), slot)));
        case "!=":
            return arith(eval(args.get(0), slot)).ne(arith(eval(args.get(1), slot)));
        case "+":
            return arith(eval(args.get(0), slot)).add(arith(eval(args.get(1), slot)));
        case "-":
            return arith(eval(args.get(0), slot)).sub(arith(eval(args.get(1), slot)));
        case "*":
            return arith(eval(args.get(0), slot)).mul(arith(eval(args.get(1), slot)));
        case "neg":
            return arith(eval(args.get(0), slot)).neg();
        default:
            throw new IllegalArgumentException("unknown operator " + expr.getOp());
        }
    }

    private IntVar count(InstanceSet set) {
        return set.counts.isEmpty() ? model.intVar(0) : sum(set.counts);
    }

    private ReExpression bool(Object value) {
        if (value instanceof InstanceSet) {
            return count((InstanceSet) value).gt(0);
        }
        if (value instanceof ReExpression) {
            return (ReExpression) value;
        }
        throw new IllegalArgumentException("a constraint needs a boolean expression, not " + value);
    }

    private ArExpression arith(Object value) {
        if (value instanceof InstanceSet) {
            InstanceSet set = (InstanceSet) value;
            if (!set.clafer.hasIntegerRef()) {
                throw new IllegalArgumentException(set.clafer.getName() + " is not an integer");
            }
            List<IntVar> refs = set.slots.stream().map(s -> s.ref).toList();
            return refs.isEmpty() ? model.intVar(0) : sum(refs);
        }
        return (ArExpression) value;
    }
}
