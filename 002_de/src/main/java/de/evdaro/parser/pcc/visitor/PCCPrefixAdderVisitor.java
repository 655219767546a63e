/*
 * Builds a renamed copy of a parametric clock constraint tree by walking it as a visitor. And, or
 * and negation nodes are rebuilt from their visited children. Each atom gets the clock prefix on
 * its clock name, and gets the parameter prefix on its bound only when that bound is parametric.
 */
package de.evdaro.parser.pcc.visitor;

import de.evdaro.parser.pcc.AndPCC;
import de.evdaro.parser.pcc.AtomarPCC;
import de.evdaro.parser.pcc.EmptyPCC;
import de.evdaro.parser.pcc.NegatedPCC;
import de.evdaro.parser.pcc.OrPCC;
import de.evdaro.parser.pcc.ParametricClockConstraint;

public class PCCPrefixAdderVisitor implements PCCVisitor<ParametricClockConstraint> {

	private final String clockPrefix;
	
	private final String parameterPrefix;
	
	public PCCPrefixAdderVisitor(String clockPrefix, String parameterPrefix) {
		this.clockPrefix = clockPrefix;
		this.parameterPrefix = parameterPrefix;
	}
	
	@Override
	public OrPCC visit(OrPCC old) {
		OrPCC or = new OrPCC();
		old.getElements().forEach(e -> or.add(e.accept(this)));
		return or;
	}

	@Override
	public AndPCC visit(AndPCC old) {
		AndPCC and = new AndPCC();
		old.getElements().forEach(e -> and.add(e.accept(this)));
		return and;
	}

	@Override
	public AtomarPCC visit(AtomarPCC atom) {
		String bound;
		if (atom.hasParametricBound()) {
			// Example: with prefixes "a_" and "p_", x<=c with parametric bound c becomes a_x<=p_c,
			// while a constant bound such as 5 stays 5.
			bound = parameterPrefix + atom.getBound();
		} else {
			bound = atom.getBound();
		}
		return new AtomarPCC(
				clockPrefix + atom.getClock(),
				atom.getOperator(),
				bound);
	}

	@Override
	public EmptyPCC visit(EmptyPCC emptyPCC) {
		// The empty constraint has no names to rename, so the same instance is returned instead of
		// a copy.
		return emptyPCC;
	}

	@Override
	public NegatedPCC visit(NegatedPCC neg) {
		return new NegatedPCC(neg.getPCC().accept(this));
	}

}
