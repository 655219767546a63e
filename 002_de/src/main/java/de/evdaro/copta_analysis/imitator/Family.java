/*
 * Pairs a feature constraint with a parameter constraint, both set only in the constructor and
 * read back through getters; toString prints the feature constraint in brackets before the
 * parameter constraint.
 */
package de.evdaro.copta_analysis.imitator;

import de.evdaro.parser.fc.FeatureConstraint;
import de.evdaro.parser.pc.ParameterConstraint;

/**
 * Represents a strip of a family partition.
 */
public class Family {

	private FeatureConstraint fc;
	private ParameterConstraint pc;

	public Family(FeatureConstraint fc, ParameterConstraint pc) {
		this.fc = fc;
		this.pc = pc;
	}

	public String toString() {
		return "[" + fc + "] " + pc;
	}

	public FeatureConstraint getFc() {
		return fc;
	}

	public ParameterConstraint getPc() {
		return pc;
	}
}
