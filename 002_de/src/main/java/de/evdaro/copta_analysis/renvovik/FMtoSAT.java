package de.evdaro.copta_analysis.renvovik;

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
		// Only a remaining lower bound of 1 adds group clauses; other bounds add only child ->
		// parent.
		if (lower == 1) {
			if (upper == 1) {
				// exactly one child: at least one plus pairwise exclusion
				solver.addClause(new VecInt(atLeastOne));
				for (int j = 0; j < childs.length; j++) {
					for (int i = 0; i < j; i++) {
						solver.addClause(new VecInt(new int[] { -childs[j], -childs[i] }));
					}
				}
			} else {
				solver.addClause(new VecInt(atLeastOne));
			}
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
