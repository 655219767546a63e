/*
 * Lists five comparison operators and renders each as operator text for Uppaal output, or through
 * toString with the Unicode ≤ and ≥ signs for display.
 */
package model.zonegraph;

import java.util.Arrays;
import java.util.List;

public enum CmpType {
	LESS_THAN,
	LESS_OR_EQUAL,
	EQUALS,
	GREATER_OR_EQUAL,
	GREATER_THAN;
	
	/**
	 * A fixed-size list of all constants in declaration order, shared by every asList call.
	 */
	private static final List<CmpType> list = Arrays.asList(values());
	
	public static List<CmpType> asList() {
		return list;
	}
	
	public String toUppaal() {
		switch(this) {
		case LESS_THAN:
			return "<";
		case LESS_OR_EQUAL:
			return "<=";
		case EQUALS:
			return "==";
		case GREATER_OR_EQUAL:
			return ">=";
		case GREATER_THAN:
			return ">";
		default:
			throw new UnsupportedOperationException();
		}
	}
	
	@Override
	public String toString() {
		switch (this) {
		case LESS_THAN:
			return "<";
		case LESS_OR_EQUAL:
			return "\u2264";
		case EQUALS:
			return "==";
		case GREATER_OR_EQUAL:
			return "\u2265";
		case GREATER_THAN:
			return ">";
		default:
			throw new UnsupportedOperationException();
		}
	}
}
