package model.zonegraph;

/**
 * Direction of a {@link model.zonegraph.action.CustomAction}: "a?" is an input, "a!" an output.
 */
public enum ActionType {
	INPUT, OUTPUT
}
