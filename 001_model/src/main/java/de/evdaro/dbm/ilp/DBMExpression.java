package de.evdaro.dbm.ilp;

/**
 * A Boolean combination of DBMs: a DBM itself, or And, Or and Neg of such expressions.
 */
public interface DBMExpression {
}
