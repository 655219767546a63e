// Stands in for the Uppaal model library (Java API for Uppaal XML files): the guard label of an edge.
package de.tudarmstadt.es.juppaal.labels;

public class Guard extends Label {

	private String text;

	public Guard(String text) {
		this.text = text == null ? "" : text;
	}

	/** A copy; null gives an empty guard. */
	public Guard(Guard guard) {
		this(guard == null ? "" : guard.text);
	}

	public void conjoin(Guard guard) {
		text = conjoin(text, guard.text);
	}

	/** Equal to a guard or a string with the same text. */
	@Override
	public boolean equals(Object other) {
		if (other instanceof Guard) {
			return text.equals(((Guard) other).text);
		}
		return text.equals(other);
	}

	@Override
	public int hashCode() {
		return text.hashCode();
	}

	@Override
	public String toString() {
		return text;
	}
}
