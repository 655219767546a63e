/*
 * Edge of a parametric timed automaton that leads to a target location, with a guard, an optional
 * Action and the names of the clocks it resets. It does not store its source: an edge belongs to
 * whichever location lists it through addOutgoingTransition.
 */
package de.evdaro.copta_analysis.model.pta;

import de.evdaro.copta_analysis.model.Action;
import de.evdaro.parser.pcc.ParametricClockConstraint;

import java.util.Set;
import java.util.TreeSet;

public class PtaTransition {

	private PtaLocation target;

	private Set<String> resets;

	private ParametricClockConstraint guard;

	private Action action;

	public PtaTransition(PtaLocation target, Set<String> clockResets,
			ParametricClockConstraint guard, Action action) {
		this.target = target;
		this.resets = clockResets;
		this.guard = guard;
		this.action = action;
	}

	/**
	 * Guard-only edge of the kind BlockingClause builds. It gets an empty sorted reset set and a
	 * null action, so readers of getAction must allow null.
	 */
	public PtaTransition(PtaLocation target, ParametricClockConstraint guard) {
		this.target = target;
		this.resets = new TreeSet<String>();
		this.guard = guard;
		this.action = null;
	}

	public ParametricClockConstraint getGuard() {
		return guard;
	}

	public void setGuard(ParametricClockConstraint guard) {
		this.guard = guard;
	}

	public PtaLocation getTarget() {
		return target;
	}

	public void setTarget(PtaLocation target) {
		this.target = target;
	}

	public Set<String> getResets() {
		return resets;
	}

	public void setResets(Set<String> clockResets) {
		this.resets = clockResets;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

}
