package de.evdaro.variability.maki.dice.core;

import de.evdaro.variability.maki.dice.core.expression.PlainEFMExpressionParser;
import de.evdaro.variability.maki.dice.core.expression.SATPlainEFMExpressionParser;

/**
 * The languages of feature model constraints; a constraint's language is
 * matched against the constant's name.
 */
public enum PlainEFMConstraintLanguage {

	/**
	 * require(a,b,...) and exclude(a,b,...)
	 */
	SAT {
		@Override
		public PlainEFMExpressionParser getParser() {
			return new SATPlainEFMExpressionParser();
		}
	};

	public abstract PlainEFMExpressionParser getParser();

}
