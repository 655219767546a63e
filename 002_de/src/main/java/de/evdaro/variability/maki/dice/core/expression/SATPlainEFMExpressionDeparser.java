/*
 * Writes SAT-language constraints whose code has the form keyword(feature,target1,target2,...),
 * with exclude or require as the keyword. Both methods build the code the same way and differ only
 * in the keyword.
 */
package de.evdaro.variability.maki.dice.core.expression;

import de.evdaro.variability.featuremodel.FeaturemodelFactory;
import de.evdaro.variability.featuremodel.MConstraint;
import de.evdaro.variability.maki.dice.core.PlainEFMConstraintLanguage;

public class SATPlainEFMExpressionDeparser implements PlainEFMExpressionDeparser {

	/**
	 * The parser splits and matches on these same fields, so a change here also changes how stored
	 * codes are read back.
	 */
	public static String SEPARATOR = ",";
	public static String EXCLUDE = "exclude";
	public static String REQUIRE = "require";

	@Override
	public MConstraint deparseExclude(String feature, String... targets) {
		MConstraint constraint = FeaturemodelFactory.eINSTANCE
				.createMConstraint();
		constraint.setLanguage(PlainEFMConstraintLanguage.SAT.name());
		StringBuffer buffer = new StringBuffer();
		buffer.append(EXCLUDE);
		buffer.append("(");
		buffer.append(feature);
		// Each target is preceded by a separator. With no targets, deparseExclude("A") yields
		// exclude(A), and deparseRequire("A", "B", "C") yields require(A,B,C).
		for (String target : targets) {
			buffer.append(SEPARATOR);
			buffer.append(target);
		}
		buffer.append(")");
		constraint.setCode(buffer.toString());
		return constraint;
	}

	@Override
	public MConstraint deparseRequire(String feature, String... targets) {
		MConstraint constraint = FeaturemodelFactory.eINSTANCE
				.createMConstraint();
		constraint.setLanguage(PlainEFMConstraintLanguage.SAT.name());
		StringBuffer buffer = new StringBuffer();
		buffer.append(REQUIRE);
		buffer.append("(");
		buffer.append(feature);
		for (String target : targets) {
			buffer.append(SEPARATOR);
			buffer.append(target);
		}
		buffer.append(")");
		constraint.setCode(buffer.toString());
		return constraint;
	}

}
