/*
 * Models one DBM bound, a constraint of the form < bound or ≤ bound, where Integer.MAX_VALUE is
 * treated as infinity. Entries are ordered from tightest to loosest, summed with add, and compared
 * or hashed by value.
 */
package model.zonegraph;

public class DBMEntry implements Comparable<DBMEntry> {

	private final int bound;
	private final boolean strict;
	
	public static final DBMEntry INFINITY = new DBMEntry(Integer.MAX_VALUE, false);
	public static final DBMEntry LESS_EQUAL_ZERO = new DBMEntry(0, false);

	public DBMEntry(int bound, boolean strict) {
		this.bound = bound;
		this.strict = strict;
	}

	/**
	 * Infinity is largest; otherwise the smaller bound is tighter, and at equal bounds the strict
	 * one is, so (3,<) < (3,≤) < (4,<).
	 */
	@Override
	public int compareTo(DBMEntry other) {
		if (isInfinite() && other.isInfinite()) {
			return 0;
		} else if (isInfinite()) {
			return 1;
		} else if (other.isInfinite()) {
			return -1;
		} else if (bound < other.bound) {
			return -1;
		} else if (bound > other.bound) {
			return 1;
		} else if (strict && !other.strict) {
			return -1;
		} else if (!strict && other.strict) {
			return 1;
		} else { // this and other represent identical constraints
			return 0;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof DBMEntry) {
			DBMEntry other = (DBMEntry) obj;
			if (bound == other.bound) {
				// Infinite entries are equal whatever their strictness, matching compareTo.
				if (isInfinite()) {
					return true;
				}
				if (strict == other.strict) { //bounds are finite here 
					return true;
				} // else: bounds are finite and strictness is not equal 
			} // else: bounds are not equal 
		}
		return false;
	}
	
	/**
	 * Infinity absorbs either operand; otherwise the bounds sum and the result is strict if either
	 * side is, e.g. (2,≤) + (3,<) = (5,<).
	 */
	public DBMEntry add(DBMEntry other) {
		if (bound == Integer.MAX_VALUE || other.bound == Integer.MAX_VALUE) {
			return INFINITY;
		} else {
			if (strict || other.strict) {
				return new DBMEntry(bound + other.bound, true);
			} else {
				return new DBMEntry(bound + other.bound, false);
			}
		}
	}
	
	public boolean isInfinite() {
		if (bound == Integer.MAX_VALUE) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('(');
		if (bound == Integer.MAX_VALUE) {
			sb.append('\u221e');
		} else {
			sb.append(bound);
		}
		sb.append(',');
		if (strict) {
			sb.append('<');
		} else {
			sb.append('\u2264');
		}
		sb.append(')');
		return sb.toString();
	}
	
	/**
	 * Uses only the bound, so entries that equals treats as equal, including infinite ones of
	 * differing strictness, share a hash.
	 */
	@Override
	public int hashCode() {
		return Integer.hashCode(bound);
	}

	public int getBound() {
		return bound;
	}

	public boolean isStrict() {
		return strict;
	}
}
