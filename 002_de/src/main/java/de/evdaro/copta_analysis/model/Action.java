package de.evdaro.copta_analysis.model;

import java.util.Objects;

/**
 * A synchronisation action: a name with its direction. It prints as the UPPAAL label, e.g. "start!"
 * for an output and "start?" for an input.
 */
public class Action {

	/**
	 * The action of transitions without synchronisation. It has no name and no type and prints as
	 * "".
	 */
	public static final Action DUMMY = new Action("", null);

	private final String name;
	private final ActionType type;

	public Action(String name, ActionType type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public ActionType getType() {
		return type;
	}

	@Override
	public String toString() {
		return type == null ? name : name + type;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Action))
			return false;
		Action other = (Action) obj;
		return Objects.equals(name, other.name) && type == other.type;
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, type);
	}
}
