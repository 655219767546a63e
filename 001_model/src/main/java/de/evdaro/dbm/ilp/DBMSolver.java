package de.evdaro.dbm.ilp;

import java.util.ArrayList;
import java.util.List;

import model.zonegraph.DBM;
import model.zonegraph.DBMEntry;

/**
 * Decides whether a Boolean combination of DBMs has a solution over non-negative real clocks. The
 * expression is brought into disjunctive normal form with negations pushed down to single DBM
 * entries; each disjunct is the intersection of DBMs, which is consistent exactly when it has a
 * solution. Inconsistent disjuncts are dropped while the form is built.
 */
public class DBMSolver {

	public static boolean isSolvable(DBMExpression expr, int numClocks) {
		return !disjuncts(expr, false, numClocks).isEmpty();
	}

	/**
	 * Returns consistent DBMs whose union is the set of valuations satisfying expr (or, if
	 * negated, not satisfying it).
	 */
	private static List<DBM> disjuncts(DBMExpression expr, boolean negated, int numClocks) {
		if (expr instanceof DBM) {
			return negated ? complement((DBM) expr, numClocks) : consistentOnly(and(new DBM(numClocks), (DBM) expr));
		} else if (expr instanceof Neg) {
			return disjuncts(((Neg) expr).getOperand(), !negated, numClocks);
		}
		List<DBMExpression> operands;
		boolean conjunction;
		if (expr instanceof And) {
			operands = ((And) expr).getOperands();
			conjunction = !negated;
		} else if (expr instanceof Or) {
			operands = ((Or) expr).getOperands();
			conjunction = negated;
		} else {
			throw new IllegalArgumentException("Unknown DBM expression: " + expr);
		}
		List<DBM> result = new ArrayList<>();
		if (conjunction) {
			// The empty conjunction is true: every valuation of non-negative clocks.
			result.add(new DBM(numClocks));
			for (DBMExpression operand : operands) {
				List<DBM> next = new ArrayList<>();
				for (DBM left : result) {
					for (DBM right : disjuncts(operand, negated, numClocks)) {
						next.addAll(consistentOnly(and(left, right)));
					}
				}
				result = next;
			}
		} else {
			for (DBMExpression operand : operands) {
				result.addAll(disjuncts(operand, negated, numClocks));
			}
		}
		return result;
	}

	/**
	 * The complement of a DBM is the union of the negations of its finite entries: not (x - y ≤ m)
	 * is y - x < -m, and not (x - y < m) is y - x ≤ -m.
	 */
	private static List<DBM> complement(DBM dbm, int numClocks) {
		List<DBM> result = new ArrayList<>();
		if (!dbm.consistent()) {
			result.add(new DBM(numClocks));
			return result;
		}
		DBMEntry[][] elements = dbm.getElements();
		for (int i = 0; i < elements.length; i++) {
			for (int j = 0; j < elements.length; j++) {
				DBMEntry entry = elements[i][j];
				if (i == j || entry.isInfinite()) {
					continue;
				}
				DBM negation = new DBM(numClocks);
				negation.and(j, i, !entry.isStrict(), -entry.getBound());
				result.addAll(consistentOnly(negation));
			}
		}
		return result;
	}

	private static DBM and(DBM left, DBM right) {
		DBM result = left.clone();
		result.and(right);
		return result;
	}

	private static List<DBM> consistentOnly(DBM dbm) {
		List<DBM> result = new ArrayList<>();
		if (dbm.consistent()) {
			result.add(dbm);
		}
		return result;
	}
}
