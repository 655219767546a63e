// Stands in for the Uppaal model library (Java API for Uppaal XML files): a <declaration> text.
package de.tudarmstadt.es.juppaal;

public class Declaration {

	private final String text;

	public Declaration(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
