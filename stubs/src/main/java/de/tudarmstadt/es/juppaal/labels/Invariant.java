// Stands in for the Uppaal model library (Java API for Uppaal XML files): the invariant label of a location.
package de.tudarmstadt.es.juppaal.labels;

public class Invariant extends Label {

	private String text;

	public Invariant() {
		this("");
	}

	public Invariant(String text) {
		this.text = text == null ? "" : text;
	}

	public void conjoin(Invariant invariant) {
		text = conjoin(text, invariant.text);
	}

	@Override
	public Object clone() {
		return new Invariant(text);
	}

	@Override
	public String toString() {
		return text;
	}
}
