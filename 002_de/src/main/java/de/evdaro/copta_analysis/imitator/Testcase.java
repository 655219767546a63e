/*
 * Records one test case as a feature constraint, a parameter constraint, an optional goal name and
 * the ordered states it passes through, each state a set of location names. Steps are appended in
 * order with add, and contains searches every recorded set.
 */
package de.evdaro.copta_analysis.imitator;

import de.evdaro.parser.fc.FeatureConstraint;
import de.evdaro.parser.pc.ParameterConstraint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Testcase {
	private FeatureConstraint fc;
	private ParameterConstraint pc;
	private List<Set<String>> locations;
	private String goal;
	private Family product;
	
	public Testcase(FeatureConstraint fc, ParameterConstraint pc) {
		this.fc = fc;
		this.pc = pc;
		this.locations = new ArrayList<>();
	}
	
	public void add(Collection<String> ptaState) {
		// Copies the locations into a new set, so later changes to the caller's collection do not
		// alter this step and repeated names collapse.
		this.locations.add(new HashSet<>(ptaState));
	}
	
	public boolean contains(String location) {
		for (Set<String> set : locations) {
			if (set.contains(location)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Prints e.g. [fc][pc] [a, b] -> [c], with the steps joined by arrows in the order they
		// were added.
		sb.append("[").append(fc).append("]").append("[").append(pc).append("] ");
		Iterator<Set<String>> iter = locations.iterator();
		if (iter.hasNext()) {
			sb.append(iter.next());
			while (iter.hasNext()) {
				sb.append(" -> ").append(iter.next());
			}
		}
		return sb.toString();
	}

	public FeatureConstraint getFC() {
		return fc;
	}

	public String getGoal() {
		return goal;
	}
	
	public void setGoal(String goal) {
		this.goal = goal;
	}

	public ParameterConstraint getPC() {
		return pc;
	}
}
