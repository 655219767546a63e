/*
 * Holds an inclusive integer interval for one variable, where a lower of 0 and an upper of
 * Integer.MAX_VALUE stand for absent bounds. ZERO and ONE mark the fixed values 0 and 1.
 */
package de.evdaro.copta_analysis.imitator;

public class Range {
	public static final Range ZERO = new Range(0, 0);
	public static final Range ONE = new Range(1, 1);
	
	
	public final int lower;
	public final int upper;
	
	public Range(int lower, int upper) {
		this.lower = lower;
		this.upper = upper;
	}
	
	/**
	 * A lower of 0 counts as no bound, so Range(0, 5) reports false.
	 */
	public boolean hasLowerBound() {
		if (lower > 0) {
			return true;
		}
		return false;
	}
	
	public boolean hasUpperBound() {
		if (upper < Integer.MAX_VALUE) {
			return true;
		}
		return false;
	}
	
	public boolean isConsistent() {
		if (lower <= upper) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Range) {
			Range other = (Range)obj;
			if (lower == other.lower && upper == other.upper) {
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public String toString() {
		return "[" + lower + ", " + upper + "]";  
	}

	
}
