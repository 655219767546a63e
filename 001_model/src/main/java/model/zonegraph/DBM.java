package model.zonegraph;

import com.google.common.collect.Ordering;

import de.evdaro.dbm.ilp.DBMExpression;

import java.util.Arrays;
import java.util.Map;

/**
 * Entry [i][j] bounds clock i minus clock j; index 0 is the constant zero clock, so size is clocks
 * + 1.
 */
public class DBM implements Cloneable, DBMExpression {
	private final int size;
	private final DBMEntry[][] elements;

	public static DBM addClocks(DBM dbm, int numOfClocks) {
		// Added clocks take the indices after the existing ones and keep constructor defaults. For
		// example, 2 clocks plus 1 gives size 4.
		int dim = dbm.size - 1 + numOfClocks;
		DBM expanded = new DBM(dim);
		DBMEntry[][] mat = expanded.elements;
		for (int i = 0; i < dbm.size; i++) {
			for (int j = 0; j < dbm.size; j++) {
				mat[i][j] = dbm.elements[i][j];
			}
		}
		return expanded;
	}
	
	public static DBM allClocksEqualZero(int numOfClocks) {
		DBM dbm = new DBM(numOfClocks);
		for (int clk = 1; clk <= numOfClocks; clk++) {
			// Row 0 already gives clk >= 0, so adding clk <= 0 pins every clock to zero.
			dbm.and(clk, 0, false, 0);
		}
		return dbm;
	}
	
	public DBM(int numOfClocks) {
		this.size = numOfClocks + 1;
		this.elements = new DBMEntry[size][size];
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				elements[i][j] = DBMEntry.INFINITY;
			}
		}
		for (int j = 0; j < size; j++) {
			// Row 0 says 0 - x <= 0, so every clock is nonnegative; the diagonal is x - x <= 0.
			elements[0][j] = DBMEntry.LESS_EQUAL_ZERO;
			elements[j][j] = DBMEntry.LESS_EQUAL_ZERO;
		}
	}
	
	private DBM(DBMEntry[][] elements) {
		this.size = elements.length;
		this.elements = elements;
	}
	
	public void relaxLower() {
		for (int i = 0; i < size; i++) {
			// Row 0 holds negated lower bounds; only strictness is dropped, so x > 3 becomes x >=
			// 3.
			elements[0][i] = new DBMEntry(elements[0][i].getBound(), false);
		}
	}
	
	public void relaxUpper() {
		for (int i = 0; i < size; i++) {
			// Column 0 holds upper bounds, so x < 5 becomes x <= 5.
			elements[i][0] = new DBMEntry(elements[i][0].getBound(), false);
		}
	}
	
	public boolean hasUpperBounds() {
		for (int i = 1; i < size; i++) {
			if (!elements[i][0].isInfinite()) {
				return true;
			}
		}
		return false;
	}

	public boolean consistent() {
		// The single-constraint and writes (-1, ≤) here to mark an empty zone; any nonzero bound
		// counts as inconsistent.
		if (elements[0][0].getBound() == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public void close() {
		// Floyd-Warshall needs k as the outermost loop.
		for (int k = 0; k < size; k++) {
			for (int i = 0; i < size; i++) {
				for (int j = 0; j < size; j++) {
					DBMEntry tmp = elements[i][k].add(elements[k][j]);
					if (tmp.compareTo(elements[i][j]) < 0) {
						elements[i][j] = tmp;
					}
				}
			}
		}
	}
	
	public boolean includes(DBM other) {
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				if (elements[i][j].compareTo(other.elements[i][j]) < 0) {
					return false;
				}
			}
		}
		return true;
	}
	
	public boolean isIncludedBy(DBM other) {
		return other.includes(this);
	}
	
	public void up() {
		for (int i = 1; i < size; i++) {
			// Dropping upper bounds lets time elapse; lower bounds and differences stay.
			elements[i][0] = DBMEntry.INFINITY;
		}
	}
	
	/**
	 * The caller is responsible for CANONICALIZING and then 
	 * CHECKING THAT THE RESULT IS CONSISTENT! 
	 * 
	 * @param other
	 */
	public void and(DBM other) {
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				DBMEntry elem = other.elements[i][j];
				and(i, j, elem.isStrict(), elem.getBound());
			}
		}
	}

	/**
	 * and with single constraint 
	 * x - y < m or x - y <= m if strict = false
	 * Use with care! This usually requires a canonicalization though. 
	 * Also resulting Dbm might not be consistent even if this one was. 
	 * the caller should therefore check consistency of the result though. 
	 * 
	 * @param x the first clock id 
	 * @param y the second clock id 
	 * @param strict whether strict or non strict inequality
	 * @param m the right hand side of the inequality
	 */
	public void and(int x, int y, boolean strict, int m) {
		DBMEntry newElement = new DBMEntry(m, strict);
		// This is the cycle x to y to x. A negative sum, or zero with a strict side, empties the
		// zone. For example, y - x <= -3 with x - y <= 2 sums to -1.
		int sum = elements[y][x].add(newElement).getBound();
		//we check here if newElement will produce a negative cycle
		if (sum < 0 || (sum == 0 && 
				(elements[y][x].isStrict() || newElement.isStrict()))) {
			elements[0][0] = new DBMEntry(-1, false);
		} else if (newElement.compareTo(elements[x][y]) < 0) {
			elements[x][y] = newElement;
			// Only paths through x or y can shorten after one entry changes, so relaxing over
			// those two suffices.
			for (int i = 0; i < size; i++) {
				for (int j = 0; j < size; j++) {
					DBMEntry tmp = elements[i][x].add(elements[x][j]);
					if (tmp.compareTo(elements[i][j]) < 0) {
						elements[i][j] = tmp;
					}
					tmp = elements[i][y].add(elements[y][j]);
					if (tmp.compareTo(elements[i][j]) < 0) {
						elements[i][j] = tmp;
					}
				}
			}
		}
	}
	
	public void free(int clockId) {
		for (int i = 0; i < size; i++) {
			if (i == clockId) {
				continue;
			}
			elements[clockId][i] = DBMEntry.INFINITY;
			// The freed clock loses every upper bound and keeps only what clock zero implies.
			elements[i][clockId] = elements[i][0];
		}
	}
	
	public void reset(int clockId, int newClkValue) {
		// The i = 0 pass writes [clockId][0] and [0][clockId] first, so the diagonal ends as (0,
		// ≤).
		for (int i = 0; i < size; i++) {
			elements[clockId][i] = elements[0][i].add(
					new DBMEntry(newClkValue, false));
			elements[i][clockId] = elements[i][0].add(
					new DBMEntry(-newClkValue, false));
		}
	}
	
	public void normK(Map<Integer, Integer> clockToK) {
		for (int i = 0; i < size; i++) {
			// clockToK needs a key for every index including 0. Bounds above k become infinite,
			// and those below -k are raised to (-k, <).
			DBMEntry ki = new DBMEntry(clockToK.get(i), false);
			for (int j = 0; j < size; j++) {
				DBMEntry elem = elements[i][j];
				if (!elem.isInfinite()) {
					if (elem.compareTo(ki) > 0) {
						elements[i][j] = DBMEntry.INFINITY;
					} else {
						DBMEntry kj = new DBMEntry(-clockToK.get(j), true);
						if (elem.compareTo(kj) < 0) {
							elements[i][j] = kj;
						}
					}
				}
			}
		}
		close();
	}

	/**
	 * shifts all entries relative to clock with id = clockId by the amount value 
	 * watch out that DBM is closed BEFORE shifting it!
	 * 
	 * @param clockId clock id 
	 * @param value shift amount
	 */
	public void shift(int clockId, int value) {
		for (int i = 0; i < size; i++) {
			if (i == clockId) {
				continue;
			}
			elements[clockId][i] = elements[clockId][i].add(new DBMEntry(value, false));
			elements[i][clockId] = elements[i][clockId].add(new DBMEntry(-value, false));
		}
		// Clamps so the shifted clock stays nonnegative.
		elements[clockId][0] = Ordering.natural().max(elements[clockId][0], DBMEntry.LESS_EQUAL_ZERO);
		elements[0][clockId] = Ordering.natural().min(elements[0][clockId], DBMEntry.LESS_EQUAL_ZERO);
	}
	
	@Override
	public int hashCode() {
		return Arrays.deepHashCode(elements);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof DBM) {
			DBM other = (DBM) obj;
			if (size != other.size) {
				return false;
			}
			if (!Arrays.deepEquals(elements, other.elements)) {
				return false;
			}
			return true;
		}
		return false;
	}
	
	@Override
	public DBM clone() {
		DBMEntry[][] copyArr = new DBMEntry[size][size];
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				copyArr[i][j] = elements[i][j];
			}
		}
		return new DBM(copyArr);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < size ;) {
			sb.append(Arrays.toString(elements[i++]));
			if (i < size) {
				sb.append(System.lineSeparator());
			}
		}
		return sb.toString();
	}
	
	public int getSize() {
		return size;
	}
	
	public DBMEntry[][] getElements() {
		return elements;
	}
}
