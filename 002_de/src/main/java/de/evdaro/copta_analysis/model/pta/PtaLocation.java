/*
 * Named location of a parametric timed automaton that owns its list of outgoing transitions and a
 * ParametricClockConstraint invariant. BlockingClause creates these with an EmptyPCC invariant and
 * links them with addOutgoingTransition. getTransitions returns the stored list itself, so edits
 * through it change this location's edges.
 */
package de.evdaro.copta_analysis.model.pta;

import de.evdaro.parser.pcc.ParametricClockConstraint;

import java.util.ArrayList;
import java.util.List;

public class PtaLocation {

	private String name;

	private List<PtaTransition> transitions = new ArrayList<PtaTransition>();

	private ParametricClockConstraint invariant;

	public PtaLocation(String name, ParametricClockConstraint invariant) {
		this.name = name;
		this.invariant = invariant;
	}

	public boolean addOutgoingTransition(PtaTransition t) {
		return transitions.add(t);
	}

	public List<PtaTransition> getTransitions() {
		return transitions;
	}

	public void setTransitions(List<PtaTransition> transitions) {
		this.transitions = transitions;
	}

	public ParametricClockConstraint getInvariant() {
		return invariant;
	}

	public void setInvariant(ParametricClockConstraint invariant) {
		this.invariant = invariant;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
