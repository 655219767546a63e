package de.evdaro.copta_analysis.model;

public enum ActionType {
	IN,
	OUT;

	@Override
	public String toString() {
		// Both constants are handled above, so the default branch is never reached for IN or OUT.
		switch (this) {
			case IN:
				return "?";
			case OUT:
				return "!";
			default:
				return "";
		}
	}

	/**
	 * Creates a string from the ActionType that can be used as IO prefix for an
	 * action or node.
	 */
	public String asPrefix() {
		switch (this) {
			case IN:
				return "i_";
			case OUT:
				return "o_";
			default:
				return "";
		}
	}
}
