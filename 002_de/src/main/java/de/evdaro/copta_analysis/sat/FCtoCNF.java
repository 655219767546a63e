/*
 * Turns a feature constraint into a conjunction of clauses by way of negation normal form.
 */
package de.evdaro.copta_analysis.sat;

import de.evdaro.parser.fc.AndFC;
import de.evdaro.parser.fc.FeatureConstraint;

import java.util.List;

public class FCtoCNF {

	private static final FCtoNNF toNNF = new FCtoNNF();
	private static final NNFtoCNF toCNF = new NNFtoCNF();
	
	private FCtoCNF() {}

	public static AndFC enc(FeatureConstraint fc) {
		// NNF must come first, because the CNF visitor rejects implications.
		List<FeatureConstraint> list = fc.accept(toNNF).accept(toCNF);
		return new AndFC(list);
	}

}
