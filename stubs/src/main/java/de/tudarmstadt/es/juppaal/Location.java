// Stands in for the Uppaal model library (Java API for Uppaal XML files): a location of an automaton.
package de.tudarmstadt.es.juppaal;

import java.util.ArrayList;
import java.util.List;

import de.tudarmstadt.es.juppaal.labels.Invariant;

public class Location {

	private final Name name;
	private final List<Transition> outgoing = new ArrayList<>();
	private final List<Transition> incomming = new ArrayList<>();
	private Invariant invariant;
	private String comment;

	/** Adds the new location to the automaton. A null name gives a location without name. */
	public Location(Automaton automaton, String name) {
		this.name = name == null ? null : new Name(name);
		automaton.getLocations().add(this);
	}

	public Name getName() {
		return name;
	}

	public Invariant getInvariant() {
		return invariant;
	}

	public void setInvariant(Invariant invariant) {
		this.invariant = invariant;
	}

	public void setInvariant(String invariant) {
		this.invariant = new Invariant(invariant);
	}

	/** The invariant text, or the literal "" when there is none. */
	public String getInvariantAsString() {
		if (invariant == null || invariant.toString().isEmpty()) {
			return "";
		}
		return invariant.toString();
	}

	public List<Transition> getOutgoingTransitions() {
		return outgoing;
	}

	public List<Transition> getIncommingTransitions() {
		return incomming;
	}

	/** Adds the transition once; the Transition constructor already adds it to its source. */
	public void addOutgoingTransition(Transition transition) {
		if (!outgoing.contains(transition)) {
			outgoing.add(transition);
		}
	}

	void addIncommingTransition(Transition transition) {
		if (!incomming.contains(transition)) {
			incomming.add(transition);
		}
	}

	String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
