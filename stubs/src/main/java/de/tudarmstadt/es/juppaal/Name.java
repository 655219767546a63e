// Stands in for the Uppaal model library (Java API for Uppaal XML files): the name of an automaton or location.
package de.tudarmstadt.es.juppaal;

public class Name {

	private final String name;

	public Name(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
