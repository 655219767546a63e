// Stands in for the Uppaal model library (Java API for Uppaal XML files): one template of a model.
package de.tudarmstadt.es.juppaal;

import java.util.ArrayList;
import java.util.List;

public class Automaton {

	private final Name name;
	private final ArrayList<Location> locations = new ArrayList<>();
	private final List<Transition> transitions = new ArrayList<>();
	private Location init;
	private Declaration declaration;

	public Automaton(String name) {
		this.name = new Name(name);
	}

	public Name getName() {
		return name;
	}

	public Location getInit() {
		return init;
	}

	public void setInit(Location init) {
		this.init = init;
	}

	public ArrayList<Location> getLocations() {
		return locations;
	}

	public List<Transition> getTransitions() {
		return transitions;
	}

	/** The first location with this name, or null. */
	public Location getLocation(String name) {
		for (Location location : locations) {
			if (location.getName() != null && location.getName().toString().equals(name)) {
				return location;
			}
		}
		return null;
	}

	public Declaration getDeclaration() {
		return declaration;
	}

	public void setDeclaration(Declaration declaration) {
		this.declaration = declaration;
	}
}
