// Stands in for the Uppaal model library (Java API for Uppaal XML files): the assignment label of an edge.
package de.tudarmstadt.es.juppaal.labels;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** A list of assignments; the text joins them with ", ". */
public class Update extends Label {

	private final List<String> updates = new ArrayList<>();

	/** Splits the text at ','; empty parts are dropped. */
	public Update(String text) {
		if (text != null) {
			for (String update : text.split(",")) {
				if (!update.trim().isEmpty()) {
					updates.add(update.trim());
				}
			}
		}
	}

	/** A copy; null gives an empty update. */
	public Update(Update update) {
		if (update != null) {
			updates.addAll(update.updates);
		}
	}

	public List<String> getUpdates() {
		return updates;
	}

	public void add(Update update) {
		updates.addAll(update.updates);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Update && updates.equals(((Update) other).updates);
	}

	@Override
	public int hashCode() {
		return Objects.hash(updates);
	}

	@Override
	public String toString() {
		return String.join(", ", updates);
	}
}
