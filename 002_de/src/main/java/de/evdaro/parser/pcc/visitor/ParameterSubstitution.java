/*
 * Replaces parameter names in a parametric clock constraint tree with integer values from a
 * name-to-value map, producing a new tree. Or and and nodes are rebuilt from their substituted
 * children in the same order, and negations wrap the substituted inner constraint. The empty
 * constraint and non-parametric atoms are returned as they are.
 */
package de.evdaro.parser.pcc.visitor;

import de.evdaro.parser.pcc.AndPCC;
import de.evdaro.parser.pcc.AtomarPCC;
import de.evdaro.parser.pcc.EmptyPCC;
import de.evdaro.parser.pcc.NegatedPCC;
import de.evdaro.parser.pcc.OrPCC;
import de.evdaro.parser.pcc.ParametricClockConstraint;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParameterSubstitution implements PCCVisitor<ParametricClockConstraint> {

	private static final Logger logger = LoggerFactory.getLogger(ParameterSubstitution.class);

	/**
	 * Keyed by the bound string of a parametric atom. The constructor stores the given map itself,
	 * so changes made to it later affect later visits.
	 */
	private Map<String, Integer> parameterValuation;

	public ParameterSubstitution(Map<String, Integer> parameterValuation) {
		this.parameterValuation = parameterValuation;
	}
	
	@Override
	public ParametricClockConstraint visit(OrPCC or) {
		List<ParametricClockConstraint> list = or.getElements()
				.stream()
				.map(e -> e.accept(this))
				.collect(Collectors.toList());
		return new OrPCC(list);
	}

	@Override
	public ParametricClockConstraint visit(AndPCC and) {
		List<ParametricClockConstraint> list = and.getElements()
				.stream()
				.map(e -> e.accept(this))
				.collect(Collectors.toList());
		return new AndPCC(list);
	}

	@Override
	public ParametricClockConstraint visit(AtomarPCC atom) {
		if (atom.hasParametricBound()) {
			// Find value for parameter
			Integer value = parameterValuation.get(atom.getBound());
			// A missing parameter does not fail the traversal: a warning is logged and 0 is used,
			// so x<=c with no entry for c becomes x<=0.
			if (value == null) {
				logger.warn("No value for parameter " + atom.getBound() + " found. Using default value zero.");
				value = Integer.valueOf(0);
			}
			// The new atom keeps its clock and operator, and its bound becomes the decimal text of
			// the value, so a value of 7 gives the bound "7".
			return new AtomarPCC(atom.getClock(), atom.getOperator(), String.valueOf(value));
		} else {
			// If the atomar PCC is not parametric, just return it
			return atom;
		}
	}

	@Override
	public ParametricClockConstraint visit(EmptyPCC emptyPCC) {
		return emptyPCC;
	}

	@Override
	public ParametricClockConstraint visit(NegatedPCC negated) {
		return new NegatedPCC(negated.getPCC().accept(this));
	}

}
