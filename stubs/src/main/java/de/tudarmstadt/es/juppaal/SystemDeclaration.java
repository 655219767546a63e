// Stands in for the Uppaal model library (Java API for Uppaal XML files): the <system> text of a model.
package de.tudarmstadt.es.juppaal;

public class SystemDeclaration {

	private final String text;

	public SystemDeclaration(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
