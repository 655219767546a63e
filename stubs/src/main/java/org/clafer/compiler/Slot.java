// Part of the replacement of Clafer's Java API compiler (org.clafer.compiler), which no registry serves.
package org.clafer.compiler;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.chocosolver.solver.variables.BoolVar;
import org.chocosolver.solver.variables.IntVar;
import org.clafer.ast.AstClafer;
import org.clafer.ast.AstConcreteClafer;

/**
 * One possible instance of a clafer in the solver model: whether it is present, its reference and,
 * per child clafer, the number of child instances (and their slots where the children need
 * variables of their own).
 */
class Slot {

    final AstClafer clafer;
    final Slot parent;
    final BoolVar present;
    IntVar ref;
    /** The slots a clafer reference points into, by the value of ref. */
    List<Slot> targets;
    final Map<AstConcreteClafer, IntVar> counts = new LinkedHashMap<>();
    final Map<AstConcreteClafer, List<Slot>> children = new LinkedHashMap<>();

    Slot(AstClafer clafer, Slot parent, BoolVar present) {
        this.clafer = clafer;
        this.parent = parent;
        this.present = present;
    }
}
