package de.evdaro.variability.maki.dice.core;

/**
 * Thrown when a model builder cannot build the constraint model of a feature
 * model. Unchecked, since the directors' construct methods declare nothing.
 */
public class BuilderException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public BuilderException(String message) {
		super(message);
	}

	public BuilderException(String message, Throwable cause) {
		super(message, cause);
	}

}
