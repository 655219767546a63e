/*
 * Interface that lists the feature names in a constraint and tells whether it is a require or
 * exclude constraint.
 */
package de.evdaro.variability.maki.dice.core.expression;

import de.evdaro.variability.featuremodel.MConstraint;

import java.util.List;

public interface PlainEFMExpressionParser {

	public List<String> getFeatureNames(MConstraint constraint);

	public boolean isRequire(MConstraint constraint);

	public boolean isExclude(MConstraint constraint);

}
