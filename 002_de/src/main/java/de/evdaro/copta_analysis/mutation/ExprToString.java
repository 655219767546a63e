/*
 * Renders feature-model expressions as text by recursing through doSwitch, each case handling one
 * node kind and joining the strings of its operands. And, Or, Sum and Mult are joined without
 * parentheses, while Xor, BiImpl, Not, Neg and the right side of Impl are wrapped. Equality
 * becomes a pair of inequalities. A feature or attribute whose name is the text "null" stops
 * rendering with an IllegalStateException.
 */
package de.evdaro.copta_analysis.mutation;

import org.renvovik.fm.And;
import org.renvovik.fm.ArithVar;
import org.renvovik.fm.Attribute;
import org.renvovik.fm.BiImpl;
import org.renvovik.fm.BoolVar;
import org.renvovik.fm.DoubleParam;
import org.renvovik.fm.Eq;
import org.renvovik.fm.Feature;
import org.renvovik.fm.Geq;
import org.renvovik.fm.Gt;
import org.renvovik.fm.Impl;
import org.renvovik.fm.IntParam;
import org.renvovik.fm.Leq;
import org.renvovik.fm.Lt;
import org.renvovik.fm.Mult;
import org.renvovik.fm.Neg;
import org.renvovik.fm.Not;
import org.renvovik.fm.Or;
import org.renvovik.fm.Sum;
import org.renvovik.fm.Xor;
import org.renvovik.fm.util.FmSwitch;

public class ExprToString extends FmSwitch<String> {

	
	/**
	 * No parentheses are added, so And(Or(a, b), c) renders as a || b && c.
	 */
	public String caseAnd(And expr) {
		return doSwitch(expr.getLhs()) + " && " + doSwitch(expr.getRhs());
	}

	
	public String caseOr(Or expr) {
		return doSwitch(expr.getLhs()) + " || " + doSwitch(expr.getRhs());
	}

	
	/**
	 * A boolean variable renders as whatever its referenced element renders to.
	 */
	public String caseBoolVar(BoolVar object) {
		return doSwitch(object.getRef());
	}

	
	/**
	 * Compares against the literal text "null", not a null reference; if getName returns null,
	 * this call throws NullPointerException instead.
	 */
	public String caseFeature(Feature object) {
		if(object.getName().equals("null")) {
			throw new IllegalStateException(
					"CFM to Clafer error: Reference to non existing Feature in Constraint. Aborting...");
		}
		return object.getName();
	}

	
	public String caseAttribute(Attribute object) {
		if(object.getName().equals("null")) {
			throw new IllegalStateException(
					"CFM to Clafer error: Reference to non existing Attribute in Constraint. Aborting...");
		}
		return object.getName();
	}

	
	public String caseXor(final Xor object) {
		final String ls = doSwitch(object.getLhs());
		final String rs = doSwitch(object.getRhs());
		
		return new StringBuilder("( ").append(ls).append(" ) xor ( ").append(rs).append(" )").toString();
	}

	
	/**
	 * Operands are emitted right side first; equivalence is symmetric, so the meaning holds, e.g.
	 * BiImpl(a, b) gives ( b ) <-> ( a ).
	 */
	public String caseBiImpl(final BiImpl object) {
		final String ls = doSwitch(object.getLhs());
		final String rs = doSwitch(object.getRhs());

		return new StringBuilder("( ").append(rs).append(" ) <-> ( ").append(ls).append(" )").toString();
	}

	
	/**
	 * Only the consequent is parenthesised: Impl(a, Or(b, c)) gives a -> ( b || c ).
	 */
	public String caseImpl(final Impl object) {
		final String ls = doSwitch(object.getLhs());
		final String rs = doSwitch(object.getRhs());

		return ls + " -> ( " + rs + " )";
	}

	
	public String caseNeg(final Neg object) {
		return new StringBuilder("-( ").append(doSwitch(object.getElem())).append(" )").toString();
	}

	
	public String caseNot(final Not object) {
		return new StringBuilder("!( ").append(doSwitch(object.getElem())).append(" )").toString();
	}

	
	public String caseArithVar(final ArithVar object) {
		return doSwitch(object.getRef());
	}

	
	/**
	 * Equality is written as two bounds, e.g. Eq(x, 3) becomes x >= 3 && x <= 3, with each operand
	 * string appearing twice.
	 */
	public String caseEq(final Eq object) {
		final String ls = doSwitch(object.getLhs());
		final String rs = doSwitch(object.getRhs());
		
		return ls + " >= " + rs + " && " + ls + " <= " + rs;
	}

	
	public String caseGeq(final Geq object) {
		final String ls = doSwitch(object.getLhs());
		final String rs = doSwitch(object.getRhs());

		return ls + " >= " + rs;
	}

	
	public String caseGt(final Gt object) {		
		final String ls = doSwitch(object.getLhs());
		final String rs = doSwitch(object.getRhs());
		
		return ls + " > " + rs;
	}

	
	public String caseLeq(final Leq object) {		
		final String ls = doSwitch(object.getLhs());
		final String rs = doSwitch(object.getRhs());
				
		return ls + " <= " + rs;
	}

	
	public String caseLt(final Lt object) {
		final String ls = doSwitch(object.getLhs());
		final String rs = doSwitch(object.getRhs());

		return ls + " < " + rs;
	}

	
	/**
	 * Like And and Or, Mult and Sum add no parentheses, so Mult(Sum(a, b), c) renders as a + b *
	 * c.
	 */
	public String caseMult(Mult expr) {
		return doSwitch(expr.getLhs()) + " * " + doSwitch(expr.getRhs());
	}

	
	public String caseSum(Sum expr) {
		return doSwitch(expr.getLhs()) + " + " + doSwitch(expr.getRhs());
	}

	
	public String caseIntParam(IntParam object) {
		return Integer.toString(object.getVal());
	}

	
	/**
	 * Uses Double.toString output, e.g. 2.0 for two and 1.0E7 for ten million.
	 */
	public String caseDoubleParam(DoubleParam object) {
		return Double.toString(object.getVal());
	}
}
