/*
 * Rewrites a constraint tree recursively into negation normal form, building new nodes instead of
 * changing the input. Implications become disjunctions. Each negation is pushed down with De
 * Morgan's laws until it wraps a node that is not a conjunction, disjunction, implication or
 * negation.
 */
package de.evdaro.copta_analysis.sat;

import de.evdaro.parser.fc.AndFC;
import de.evdaro.parser.fc.AtomarFC;
import de.evdaro.parser.fc.EmptyFC;
import de.evdaro.parser.fc.FCVisitor;
import de.evdaro.parser.fc.FeatureConstraint;
import de.evdaro.parser.fc.ImplyFC;
import de.evdaro.parser.fc.NegatedFC;
import de.evdaro.parser.fc.OrFC;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Translate a FeatureConstraint into negation normal form. This means there are
 * no implications and negations are pushed inwards.
 *
 */
public class FCtoNNF implements FCVisitor<FeatureConstraint> {

	@Override
	public FeatureConstraint visit(ImplyFC imply) {
		// a → b becomes ¬a ∨ b; the wrapped left side is visited so that its negation is pushed
		// inward too.
		FeatureConstraint lhs = new NegatedFC(imply.getLeft()).accept(this);
		FeatureConstraint rhs = imply.getRight().accept(this);
		OrFC or = new OrFC();
		or.add(lhs);
		or.add(rhs);
		return or;
	}

	@Override
	public FeatureConstraint visit(OrFC or) {
		// Operands are normalised one by one, and the connective is rebuilt around the results.
		List<FeatureConstraint> list = or.getElements().stream().map(e -> e.accept(this)).collect(Collectors.toList());
		return new OrFC(list);
	}

	@Override
	public FeatureConstraint visit(AndFC and) {
		List<FeatureConstraint> list = and.getElements().stream().map(e -> e.accept(this)).collect(Collectors.toList());
		return new AndFC(list);
	}

	@Override
	public FeatureConstraint visit(AtomarFC atom) {
		return atom;
	}

	@Override
	public FeatureConstraint visit(EmptyFC empty) {
		return empty;
	}

	@Override
	public FeatureConstraint visit(NegatedFC neg) {
		FeatureConstraint fc = neg.getFeature();
		// De Morgan: ¬(a ∧ b) becomes ¬a ∨ ¬b, and each negated operand is normalised in turn.
		if (fc instanceof AndFC) {
			AndFC and = (AndFC) fc;
			List<FeatureConstraint> list = and.getElements().stream()
					.map(f -> new NegatedFC(f).accept(this))
					.collect(Collectors.toList());
			return new OrFC(list);
		}
		else if (fc instanceof OrFC) {
			OrFC or = (OrFC) fc;
			List<FeatureConstraint> list = or.getElements().stream()
					.map(f -> new NegatedFC(f).accept(this))
					.collect(Collectors.toList());
			return new AndFC(list);
		}
		else if (fc instanceof ImplyFC) {
			// ¬(a → b) is rewritten as a ∧ ¬b.
			ImplyFC imply = (ImplyFC) fc;
			FeatureConstraint lhs = imply.getLeft().accept(this);
			FeatureConstraint rhs = new NegatedFC(imply.getRight()).accept(this);
			AndFC and = new AndFC();
			and.add(lhs);
			and.add(rhs);
			return and;
		}
		else if (fc instanceof NegatedFC) {
			// double negation cancels out
			return ((NegatedFC) fc).getFeature().accept(this);
		}
		else {
			// A negated leaf is already in NNF and is returned unchanged.
			return neg;
		}
	}

}
