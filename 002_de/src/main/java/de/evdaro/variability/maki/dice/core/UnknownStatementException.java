package de.evdaro.variability.maki.dice.core;

/**
 * Thrown by a model builder for a statement it cannot translate.
 */
public class UnknownStatementException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnknownStatementException(String message) {
		super(message);
	}

}
