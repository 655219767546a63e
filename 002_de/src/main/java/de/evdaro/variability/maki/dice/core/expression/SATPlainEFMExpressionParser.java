/*
 * Reads constraint codes written as keyword(name,name,...) by checking the leading keyword and
 * splitting the parenthesised part on the separator shared with the deparser.
 */
package de.evdaro.variability.maki.dice.core.expression;

import de.evdaro.variability.featuremodel.MConstraint;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SATPlainEFMExpressionParser implements PlainEFMExpressionParser {

	private static Logger logger = LoggerFactory
			.getLogger(SATPlainEFMExpressionParser.class);

	public SATPlainEFMExpressionParser() {
	}

	@Override
	public boolean isExclude(MConstraint constraint) {
		// This is only a prefix test, so any code starting with exclude counts, whatever follows
		// it.
		return constraint.getCode().startsWith(
				SATPlainEFMExpressionDeparser.EXCLUDE);
	}

	@Override
	public boolean isRequire(MConstraint constraint) {
		return constraint.getCode().startsWith(
				SATPlainEFMExpressionDeparser.REQUIRE);
	}

	@Override
	public List<String> getFeatureNames(MConstraint constraint) {
		String expression = constraint.getCode();
		// Cuts from the first opening parenthesis, then drops it and the last character, so
		// require(A, B) becomes "A, B". A code with no parenthesis makes indexOf return -1, and
		// substring then throws.
		expression = expression.substring(expression.indexOf("("));
		expression = expression.substring(1, expression.length() - 1);
		logger.debug("handle expression: {}", expression);
		List<String> features = new ArrayList<String>();
		for (String featureName : expression
				.split(SATPlainEFMExpressionDeparser.SEPARATOR)) {
			// Blank entries, as in require(A,,B), are skipped.
			featureName = featureName.trim();
			if (!featureName.isEmpty()) {
				features.add(featureName.trim());
			}
		}
		return features;
	}

}
