package de.evdaro.dbm.ilp;

import java.util.Arrays;
import java.util.List;

/**
 * Conjunction: a clock valuation satisfies it if it satisfies every operand.
 */
public class And implements DBMExpression {
	private final List<DBMExpression> operands;

	public And(DBMExpression... operands) {
		this.operands = Arrays.asList(operands);
	}

	public List<DBMExpression> getOperands() {
		return operands;
	}
}
