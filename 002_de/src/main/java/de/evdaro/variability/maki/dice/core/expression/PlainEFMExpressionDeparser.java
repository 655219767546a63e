package de.evdaro.variability.maki.dice.core.expression;

import de.evdaro.variability.featuremodel.MConstraint;

/**
 * Writes dependencies between features as constraints of a language.
 */
public interface PlainEFMExpressionDeparser {

	public MConstraint deparseExclude(String feature, String... targets);

	public MConstraint deparseRequire(String feature, String... targets);

}
