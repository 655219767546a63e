/*
 * Renders feature-model expressions as text through doSwitch recursion, joining each node's
 * operand strings with an operator symbol. Every And, Or, Impl, Sum and Mult result is wrapped in
 * parentheses, so the nesting of the expression tree survives in the output. Comparisons and
 * equality get no parentheses of their own. The operand inside Not and Neg is wrapped.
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

/**
 * An {@link FmSwitch FmSwitch} that renders formulas as strings. It throws
 * Exceptions on formulas or expressions that refer to non existing
 * features or attributes, e.g. a Formula of the Form : A requires Bla,
 * where the feature Bla does not exist.
 */
public class ExprToStringOld extends FmSwitch<String> {

	
	/**
	 * Wraps the whole conjunction, so And(Or(a, b), c) gives ( ( a || b ) && c ).
	 */
	public String caseAnd(And expr) {
		return new StringBuilder("( ").append(doSwitch(expr.getLhs())).append(" && ").append(doSwitch(expr.getRhs()))
				.append(" )").toString();
	}

	
	public String caseOr(Or expr) {
		return new StringBuilder("( ").append(doSwitch(expr.getLhs())).append(" || ").append(doSwitch(expr.getRhs()))
				.append(" )").toString();
	}

	
	public String caseBoolVar(BoolVar object) {
		return doSwitch(object.getRef());
	}

	
	/**
	 * Only the literal name "null" is rejected; if getName returns null, the equals call throws
	 * NullPointerException.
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
	 * Right operand first, as in ExprToString: BiImpl(a, b) gives ( b ) <-> ( a ).
	 */
	public String caseBiImpl(final BiImpl object) {
		final String ls = doSwitch(object.getLhs());
		final String rs = doSwitch(object.getRhs());

		return new StringBuilder("( ").append(rs).append(" ) <-> ( ").append(ls).append(" )").toString();
	}

	
	/**
	 * Both sides are parenthesised: Impl(a, b) gives ( a ) -> ( b ).
	 */
	public String caseImpl(final Impl object) {
		final String ls = doSwitch(object.getLhs());
		final String rs = doSwitch(object.getRhs());

		return new StringBuilder("( ").append(ls).append(" ) -> ( ").append(rs).append(" )").toString();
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
	 * Equality becomes two bounds without outer parentheses, e.g. Eq(x, 3) gives x >= 3 && x <= 3.
	 */
	public String caseEq(final Eq object) {
		final String ls = doSwitch(object.getLhs());
		final String rs = doSwitch(object.getRhs());

		return ls + " >= " + rs + " && " + ls + " <= " + rs;
	}

	
	/**
	 * Comparisons add no parentheses, but a Sum or Mult operand arrives already wrapped, e.g.
	 * Geq(Sum(a, b), 2) gives ( a + b ) >= 2.
	 */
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
	 * Mult(Sum(a, b), c) renders as ( ( a + b ) * c ).
	 */
	public String caseMult(final Mult object) {
		final String ls = doSwitch(object.getLhs());
		final String rs = doSwitch(object.getRhs());

		return new StringBuilder("( ").append(ls).append(" * ").append(rs).append(" )").toString();
	}

	
	public String caseSum(Sum expr) {
		return new StringBuilder("( ").append(doSwitch(expr.getLhs())).append(" + ")
				.append(doSwitch(expr.getRhs())).append(" )").toString();
	}

	
	/**
	 * Integer.toString gives plain decimal digits, with a leading minus for negatives, e.g. -4.
	 */
	public String caseIntParam(IntParam object) {
		return Integer.toString(object.getVal());
	}

	
	/**
	 * Double.toString always shows a decimal point or an exponent, e.g. 3.0 for three.
	 */
	public String caseDoubleParam(DoubleParam object) {
		return Double.toString(object.getVal());
	}
}
