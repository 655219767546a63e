/*
 * Holds one location of a CoPTA system: its name, its invariant and the list of transitions
 * leaving it. Each transition knows its target, so a system's graph is walked by following
 * out-transitions from location to location.
 */
package de.evdaro.copta_analysis.model.copta;

import de.evdaro.parser.fpcc.FPCC;

import java.util.ArrayList;
import java.util.List;

public class CoPTALocation {

	private String name;
	private List<CoPTATransition> outTransitions = new ArrayList<>();
	private FPCC locationInvariant = null;
	private String comment;
	
	/**
	 * Without an explicit invariant the location is unconstrained (FPCC.TRUE).
	 */
	public CoPTALocation(String name) {
		this.name = name;
		locationInvariant = FPCC.TRUE;
	}

	public CoPTALocation(String name, FPCC locationInvariant) {
		this.name = name;
		this.locationInvariant = locationInvariant;
	}

	public void addOutTransition(CoPTATransition transition) {
		// contains uses equals, which CoPTATransition does not override, so only the very same
		// transition object is skipped; two identical-looking transitions are both kept.
		if (outTransitions.contains(transition) == false)
			outTransitions.add(transition);
	}

	public List<CoPTALocation> getTargetLocations() {
		// One entry per out-transition in list order, so a target reached by two transitions
		// appears twice.
		List<CoPTALocation> targetLocations = new ArrayList<>();
		
		for(CoPTATransition transition : getOutTransitions())
			targetLocations.add(transition.getTargetLocation());
		
		return targetLocations;
	}

	@Override
	public String toString() {
		return name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the live list; adding to it directly skips the duplicate check in addOutTransition.
	 */
	public List<CoPTATransition> getOutTransitions() {
		return outTransitions;
	}

	public void setOutTransitions(List<CoPTATransition> outTransitions) {
		this.outTransitions = outTransitions;
	}

	public FPCC getLocationInvariant() {
		return locationInvariant;
	}

	public void setLocationInvariant(FPCC locationInvariant) {
		this.locationInvariant = locationInvariant;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
	
}
