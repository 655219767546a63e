package de.evdaro.dbm.ilp;

import java.util.Arrays;
import java.util.List;

/**
 * Disjunction: a clock valuation satisfies it if it satisfies at least one operand.
 */
public class Or implements DBMExpression {
	private final List<DBMExpression> operands;

	public Or(DBMExpression... operands) {
		this.operands = Arrays.asList(operands);
	}

	public List<DBMExpression> getOperands() {
		return operands;
	}
}
