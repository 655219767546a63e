/*
 * Encodes a feature constraint as SAT4J clauses. The constraint is converted to CNF, each clause
 * becomes an integer vector, and each literal is its feature's id from the supplied map, negated
 * for a negative literal.
 */
package de.evdaro.copta_analysis.sat;

import de.evdaro.parser.fc.AndFC;
import de.evdaro.parser.fc.AtomarFC;
import de.evdaro.parser.fc.FeatureConstraint;
import de.evdaro.parser.fc.NegatedFC;
import de.evdaro.parser.fc.OrFC;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.sat4j.core.VecInt;
import org.sat4j.specs.IVecInt;

public class SAT {
	
	private Map<String, Integer> featureToId;
	
	public SAT(Map<String, Integer> featureToId) {
		this.featureToId = featureToId;
	}
	
	public List<IVecInt> from(FeatureConstraint fc) {
		List<IVecInt> clauses = new ArrayList<>();
		AndFC cnf = FCtoCNF.enc(fc);
		for (FeatureConstraint or : cnf) {
			clauses.add(toVec(or));
		}
		return clauses;
	}

	private IVecInt toVec(FeatureConstraint fc) {
		if (fc instanceof OrFC) {
			OrFC or = (OrFC) fc;
			VecInt vec = new VecInt(or.size());
			for (FeatureConstraint o : or) {
				push(vec, o);
			}
			return vec;
		}
		else {
			// A clause that is a lone literal rather than an OrFC still becomes a one-element
			// vector.
			VecInt vec = new VecInt(1);
			push(vec, fc);
			return vec;
		}
	}

	private void push(VecInt vec, FeatureConstraint fc) {
		if (fc instanceof NegatedFC) {
			NegatedFC neg = (NegatedFC) fc;
			AtomarFC atom = (AtomarFC) neg.getFeature();
			// The sign carries the negation, so id 3 is pushed as -3; every feature must have an
			// id in the map.
			vec.push(-featureToId.get(atom.getFeature()));
		}
		else if (fc instanceof AtomarFC) {
			AtomarFC atom = (AtomarFC) fc;
			vec.push(featureToId.get(atom.getFeature()));
		}
		else {
			throw new RuntimeException();
		}
	}
}
