package de.evdaro.dbm.ilp;

/**
 * Negation: a clock valuation satisfies it if it does not satisfy the operand.
 */
public class Neg implements DBMExpression {
	private final DBMExpression operand;

	public Neg(DBMExpression operand) {
		this.operand = operand;
	}

	public DBMExpression getOperand() {
		return operand;
	}
}
