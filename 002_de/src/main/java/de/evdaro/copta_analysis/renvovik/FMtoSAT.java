package de.evdaro.copta_analysis.renvovik;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.renvovik.fm.FM;
import org.renvovik.fm.Feature;
import org.renvovik.fm.Interval;
import org.eclipse.emf.common.util.EList;
import org.sat4j.core.VecInt;
import org.sat4j.specs.ContradictionException;
import org.sat4j.specs.ISolver;

/**
 * Encodes a cardinality-based feature model as CNF clauses on the given solver. Every feature
 * reached needs an entry in idMap, or unboxing the missing id throws.
 */
public class FMtoSAT {

	private final ISolver solver;
	private final Map<Feature, Integer> idMap;

	public FMtoSAT(ISolver solver, Map<Feature, Integer> idMap) {
		this.solver = solver;
		this.idMap = idMap;
	}

	public void enc(FM fm) throws ContradictionException {
		Feature root = fm.getRoot();
		// The root is forced selected by a unit clause.
		solver.addClause(new VecInt(new int[] { idMap.get(root) }));
		Interval card = root.getGroupTypeCardinality();
		// The root must have a group cardinality; children are checked for null below.
		addGroup(root, card.getLowerBound(), card.getUpperBound());
		for (Feature child : root.getChildren()) {
			addFeature(child);
		}
	}

	private void addFeature(Feature f) throws ContradictionException {
		Interval card = f.getFeatureInstanceCardinality();
		int lower = card.getLowerBound();
		// A mandatory feature (lower bound above 0) adds parent -> child. The upper bound of the
		// instance cardinality is not encoded.
		if (lower > 0) {
			solver.addClause(new VecInt(new int[] { -idMap.get(f.getParent()), idMap.get(f) }));
		}
		card = f.getGroupTypeCardinality();
		if (card != null) {
			addGroup(f, card.getLowerBound(), card.getUpperBound());
		}
		for (Feature child : f.getChildren()) {
			addFeature(child);
		}
	}

	private void addGroup(Feature f, int lower, int upper) throws ContradictionException {
		int parent = idMap.get(f);
		EList<Feature> children = f.getChildren();
		int attributes = f.getAttributes().size();
		for (Feature child : children) {
			// Each child implies its parent.
			solver.addClause(new VecInt(new int[] { -idMap.get(child), parent }));
		}
		int[] childs = children.stream().mapToInt(idMap::get).toArray();
		final int[] atLeastOne = atLeastOne(parent, children);
		// Attributes count against the group bounds. For example, bounds 2..2 with one attribute
		// leave 1..1 for the children, which means exactly one.
		lower -= attributes;
		upper -= attributes;
		// The parent needs at least lower children: one of every n - lower + 1 of them (all of
		// them for lower 1). No upper + 1 children go together (pairwise exclusion for upper 1);
		// an unbounded upper (-1) stays negative here.
		if (lower == 1) {
			solver.addClause(new VecInt(atLeastOne));
		} else if (lower > 1) {
			addChoices(childs, 0, Math.max(0, childs.length - lower + 1), new int[] { -parent });
		}
		if (upper == 1) {
			for (int j = 0; j < childs.length; j++) {
				for (int i = 0; i < j; i++) {
					solver.addClause(new VecInt(new int[] { -childs[j], -childs[i] }));
				}
			}
		} else if (upper >= 0 && upper < childs.length) {
			addChoices(Arrays.stream(childs).map(c -> -c).toArray(), 0, upper + 1, new int[0]);
		}
	}

	/**
	 * Adds a clause of the chosen literals and size more of literals[start..], for every such
	 * choice. Size 2 of {a, b, c} after {!p} gives (!p || a || b), (!p || a || c) and (!p || b || c).
	 */
	private void addChoices(int[] literals, int start, int size, int[] chosen) throws ContradictionException {
		if (size == 0) {
			solver.addClause(new VecInt(chosen));
			return;
		}
		for (int i = start; i <= literals.length - size; i++) {
			int[] clause = Arrays.copyOf(chosen, chosen.length + 1);
			clause[chosen.length] = literals[i];
			addChoices(literals, i + 1, size - 1, clause);
		}
	}

	/**
	 * Builds (c1 || ... || cn || !parent), meaning the parent implies some child. With no children
	 * this reduces to (!parent).
	 */
	private int[] atLeastOne(int parent, List<Feature> children) {
		int[] atLeastOne = new int[children.size() + 1];
		for (int i = 0; i < children.size(); i++) {
			atLeastOne[i] = idMap.get(children.get(i));
		}
		atLeastOne[children.size()] = -parent;
		return atLeastOne;
	}

}
