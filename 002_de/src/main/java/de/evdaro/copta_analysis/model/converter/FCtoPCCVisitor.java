package de.evdaro.copta_analysis.model.converter;

import de.evdaro.parser.fc.AndFC;
import de.evdaro.parser.fc.AtomarFC;
import de.evdaro.parser.fc.EmptyFC;
import de.evdaro.parser.fc.FCVisitor;
import de.evdaro.parser.fc.FeatureConstraint;
import de.evdaro.parser.fc.ImplyFC;
import de.evdaro.parser.fc.NegatedFC;
import de.evdaro.parser.fc.OrFC;
import de.evdaro.parser.pcc.AndPCC;
import de.evdaro.parser.pcc.AtomarPCC;
import de.evdaro.parser.pcc.ClockOperator;
import de.evdaro.parser.pcc.EmptyPCC;
import de.evdaro.parser.pcc.NegatedPCC;
import de.evdaro.parser.pcc.ParametricClockConstraint;

import java.util.ArrayList;
import java.util.List;

/**
 * This visitor converts a {@link FeatureConstraint} to a
 * {@link ParametricClockConstraint}. For all {@link AtomarFC} the features are
 * prefixed with the given prefix. Or and imply constraints are not supported
 * and yield null.
 * 
 */
public class FCtoPCCVisitor implements FCVisitor<ParametricClockConstraint> {
	private final String prefix;
	
	public FCtoPCCVisitor(String prefix) {
		this.prefix = prefix;
	}
	
	@Override
	public ParametricClockConstraint visit(AndFC andFC) {
		// Children keep their order, and a child this visitor cannot convert puts null into the
		// list.
		List<ParametricClockConstraint> list = new ArrayList<>();
		andFC.getElements().forEach(e -> list.add(e.accept(this)));
		return new AndPCC(list);
	}

	@Override
	public ParametricClockConstraint visit(AtomarFC atomarFC) {
		// A feature f becomes the constraint prefix + f == 1, so with prefix "feature_" the
		// feature A becomes feature_A == 1.
		return new AtomarPCC(prefix + atomarFC.getFeature(),
				ClockOperator.EQUAL, "1");
	}

	@Override
	public ParametricClockConstraint visit(EmptyFC emptyFC) {
		return new EmptyPCC();
	}

	@Override
	public ParametricClockConstraint visit(NegatedFC negatedFC) {
		// For a single feature, the child converts to a newly built AtomarPCC, so flipping its
		// bound below turns feature_A == 1 into feature_A == 0 (and, doubly negated, back into
		// feature_A == 1) without touching any other constraint.
		ParametricClockConstraint pcc = negatedFC.getFeature().accept(this);
		/*
		 * In most cases, we can just flip the bound of the created AtomarPCC between 1
		 * and 0 instead of crating a NegatedPCC expression.
		 */
		if (pcc instanceof AtomarPCC) {
			((AtomarPCC) pcc).setBound("0".equals(((AtomarPCC) pcc).getBound()) ? "1" : "0");
		} else {
			pcc = new NegatedPCC(pcc);
		}
		return pcc;
	}

	@Override
	public ParametricClockConstraint visit(OrFC orFC) {
		return null;
	}

	@Override
	public ParametricClockConstraint visit(ImplyFC implyFC) {
		return null;
	}
}
