package de.evdaro.parser.pcc.visitor;

import de.evdaro.parser.pcc.AndPCC;
import de.evdaro.parser.pcc.AtomarPCC;
import de.evdaro.parser.pcc.ClockOperator;
import de.evdaro.parser.pcc.EmptyPCC;
import de.evdaro.parser.pcc.NegatedPCC;
import de.evdaro.parser.pcc.OrPCC;
import de.evdaro.parser.pcc.ParametricClockConstraint;

import java.util.Iterator;

/**
 * Renders a constraint as an expression string. The and, or, not and equality symbols come from
 * the constructor.
 */
public class PCCtoStringVisitor implements PCCVisitor<String> {

	/**
	 * Operator for the 'and' operation (default &&).
	 * Can be adjusted for target requirements
	 */
	private final String andOp;
	/**
	 * Operator for the 'or' operation (default ||).
	 * Can be adjusted for target requirements
	 */
	private final String orOp;
	/**
	 * Operator to negate other expressions (default !).
	 * Can be adjusted for target requirements
	 */
	private final String notOp;
	/**
	 * Operator to match against a value (default ==).
	 * The concrete string depends on the target
	 */
	private final String eqOp;
	
	/**
	 * Default constructor using standard java values for and, or, not and equality
	 */
	public PCCtoStringVisitor() {
		// Defaults match Java expression syntax, e.g. x<3&&!(y>=p).
		andOp = "&&";
		orOp = "||";
		notOp = "!";
		eqOp = "==";
	}

	/**
	 * Constructor to set all operators.
	 * This constructor can be used if the standard values from Java do not match the target.
	 * 
	 * @param andOp String that defines the 'and' operator
	 * @param orOp String that defines the 'or' operator
	 * @param notOp String that defines the 'not' operator
	 * @param eqOp String that defines the equality sign. 
	 */
	public PCCtoStringVisitor(String andOp, String orOp, String notOp, String eqOp) {
		this.andOp = andOp;
		this.orOp = orOp;
		this.notOp = notOp;
		this.eqOp = eqOp;
	}
	
	@Override
	public String visit(OrPCC orPCC) {
		StringBuilder str = new StringBuilder();
		// Build list joined by the 'or' operator with individual clock constraints
		Iterator<ParametricClockConstraint> iter = orPCC.getElements().iterator();
		// An empty disjunction yields an empty string, not "true".
		if (iter.hasNext()) {
			str.append(iter.next().accept(this));
			while (iter.hasNext()) {
				// No spaces or brackets are added around children, so nested compounds appear
				// flat, e.g. x<3||y>=p.
				str.append(orOp).append(iter.next().accept(this));
			}
		}
		return str.toString();
	}

	@Override
	public String visit(AndPCC andPCC) {
		StringBuilder str = new StringBuilder();
		// Build list joined by the 'and' operator with individual clock constraints
		Iterator<ParametricClockConstraint> iter = andPCC.getElements().iterator();
		if (iter.hasNext()) {
			str.append(andOperand(iter.next()));
			while (iter.hasNext()) {
				str.append(andOp).append(andOperand(iter.next()));
			}
		}
		return str.toString();
	}

	/**
	 * A disjunction inside a conjunction is put in brackets, e.g. x<3&&(y>2||z<1), because 'and'
	 * binds stronger than 'or'.
	 */
	private String andOperand(ParametricClockConstraint pcc) {
		if (pcc instanceof OrPCC) {
			return "(" + pcc.accept(this) + ")";
		}
		return pcc.accept(this);
	}

	@Override
	public String visit(AtomarPCC atomarPCC) {
        ClockOperator op = atomarPCC.getOperator();
        String opStr;
        // Only EQUAL is mapped, because its own symbol '=' is not the target's equality sign. With
        // the defaults, x=5 renders as x==5.
        if (op == ClockOperator.EQUAL) {
            opStr = eqOp;
        } else {
            opStr = op.toString();
        }
        return atomarPCC.getClock() + opStr + atomarPCC.getBound();
	}

	@Override
	public String visit(EmptyPCC emptyPCC) {
		return "true";
	}
	
	/**
	 * Render an included negation of a clock constraint. Everything but true
	 * is put in brackets.
	 */
	@Override
	public String visit(NegatedPCC negatedPCC) {
        ParametricClockConstraint pcc = negatedPCC.getPCC();
        // Only true gets no brackets, e.g. !true. An atom is rendered as !(x<3), because the not
        // operator binds stronger than a comparison; compound constraints as !(...).
        if (pcc instanceof EmptyPCC) {
        	// negation of true
        	return notOp + pcc.accept(this);
        }
		return notOp + "(" + pcc.accept(this) + ")";
	}

}
