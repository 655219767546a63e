// Stands in for org.clafer.compiler.ClaferSolver of Clafer's Java API (chocosolver), which no registry serves.
// The search runs in the choco-solver library.
package org.clafer.compiler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.search.strategy.Search;
import org.chocosolver.solver.variables.IntVar;
import org.clafer.ast.AstConcreteClafer;
import org.clafer.instance.InstanceClafer;
import org.clafer.instance.InstanceModel;

/**
 * Enumerates the instances of a compiled model: each find() moves to the next one.
 */
public class ClaferSolver {

    private final Model model;
    private final Slot root;

    ClaferSolver(Model model, Slot root, IntVar[] decisions) {
        this.model = model;
        this.root = root;
        if (decisions.length > 0) {
            model.getSolver().setSearch(Search.inputOrderLBSearch(decisions));
        }
        model.getSolver().makeCompleteStrategy(true);
    }

    public boolean find() {
        return model.getSolver().solve();
    }

    /** The instance of the last successful find(). */
    public InstanceModel instance() {
        return new InstanceModel(children(root, new HashMap<>()));
    }

    private InstanceClafer[] children(Slot slot, Map<Slot, InstanceClafer> made) {
        List<InstanceClafer> children = new ArrayList<>();
        for (AstConcreteClafer child : slot.clafer.getChildren()) {
            if (slot.children.containsKey(child)) {
                for (Slot childSlot : slot.children.get(child)) {
                    if (childSlot.present.getValue() == 1) {
                        children.add(instanceOf(childSlot, made));
                    }
                }
            } else {
                for (int i = 0; i < slot.counts.get(child).getValue(); i++) {
                    children.add(new InstanceClafer(child, null, new InstanceClafer[0]));
                }
            }
        }
        return children.toArray(new InstanceClafer[0]);
    }

    private InstanceClafer instanceOf(Slot slot, Map<Slot, InstanceClafer> made) {
        InstanceClafer instance = made.get(slot);
        if (instance == null) {
            Object ref = null;
            if (slot.ref != null) {
                ref = slot.targets == null ? (Object) slot.ref.getValue() : instanceOf(slot.targets.get(slot.ref.getValue()), made);
            }
            instance = new InstanceClafer(slot.clafer, ref, children(slot, made));
            made.put(slot, instance);
        }
        return instance;
    }
}
