// Stands in for the Uppaal model library (Java API for Uppaal XML files): a label of a location or edge.
package de.tudarmstadt.es.juppaal.labels;

/** toString gives the label text as written in the model. */
public abstract class Label {

	/** "(a) && (b)"; an empty side gives the other one. */
	static String conjoin(String a, String b) {
		if (a.isEmpty()) {
			return b;
		}
		if (b.isEmpty()) {
			return a;
		}
		return "(" + a + ") && (" + b + ")";
	}
}
