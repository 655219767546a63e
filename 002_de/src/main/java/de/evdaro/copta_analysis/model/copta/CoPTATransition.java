/*
 * Represents a directed edge of a CoPTA system. It sits in its source location's out-transition
 * list, points to its target and carries a synchronisation action, a guard constraint and the set
 * of clocks reset when it fires. The constructors differ in which fields they fill; the factory
 * uses the target-only one and sets the action, guard and resets afterwards.
 */
package de.evdaro.copta_analysis.model.copta;

import de.evdaro.copta_analysis.model.Action;
import de.evdaro.parser.fpcc.FPCC;

import java.util.Set;
import java.util.TreeSet;

public class CoPTATransition {
	/**
	 * Only the three-argument constructor and setSrcLocation fill this; transitions built by the
	 * factory or by clone leave it null.
	 */
	private transient CoPTALocation srcLocation;
	private transient CoPTALocation targetLocation;
	/**
	 * Sorted and free of duplicates: adding "x" twice keeps one entry.
	 */
	private Set<String> clockResets = new TreeSet<>();
	private Action action;
	private FPCC guard;
	

	public CoPTATransition(CoPTALocation srcLocation, CoPTALocation targetLocation, Action action) {
		this.srcLocation = srcLocation;
		this.targetLocation = targetLocation;
		this.action = action;
		this.guard = FPCC.TRUE;
	}
	
	public CoPTATransition(CoPTALocation targetLocation, Action action) {
		this.targetLocation = targetLocation;
		this.action = action;
		this.guard = FPCC.TRUE;
	}
	
	public CoPTATransition(CoPTALocation targetLocation, Action action, FPCC fpcc) {
		this(targetLocation, action);
		this.guard = fpcc;
	}

	/**
	 * Leaves action and guard null, while the other constructors default the guard to FPCC.TRUE;
	 * both stay null until their setters run.
	 */
	public CoPTATransition(CoPTALocation targetLocation) {
		this.targetLocation = targetLocation;
	}
	
	/**
	 * Creates a clone of the transition {@code t} ending in targetLocation.
	 */
	public CoPTATransition(CoPTATransition t, CoPTALocation targetLocation) {
		this.targetLocation = targetLocation;
		// The reset set is shared rather than copied, so a reset added to either transition shows
		// up in both; the source location is not carried over.
		this.clockResets = t.clockResets;
		this.action = t.action;
		this.guard = t.guard;
	}
	
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		// Format: action, guard, " R=" with the sorted resets, then " -> " and the target name;
		// resets x and y print as " R=[x, y]". A null target throws here.
		str.append(action).append(' ');
		str.append(guard);
		str.append(" R=").append(clockResets);
		str.append(" -> ").append(targetLocation.getName());
		return str.toString();
	}
	
	public void addClockReset(String clock) {
		this.clockResets.add(clock);
	}

	public CoPTALocation getSrcLocation() {
		return srcLocation;
	}

	public void setSrcLocation(CoPTALocation srcLocation) {
		this.srcLocation = srcLocation;
	}

	public CoPTALocation getTargetLocation() {
		return targetLocation;
	}

	public void setTargetLocation(CoPTALocation targetLocation) {
		this.targetLocation = targetLocation;
	}

	public Set<String> getClockResets() {
		return clockResets;
	}

	public void setClockResets(Set<String> clockResets) {
		this.clockResets = clockResets;
	}


	public Action getAction() {
		return action;
	}


	public void setAction(Action action) {
		this.action = action;
	}


	public FPCC getTransitionGuard() {
		return guard;
	}


	public void setTransitionGuard(FPCC transitionGuard) {
		this.guard = transitionGuard;
	}

	
}
