package de.evdaro.copta_analysis.sat;

import de.evdaro.parser.fc.AndFC;
import de.evdaro.parser.fc.AtomarFC;
import de.evdaro.parser.fc.EmptyFC;
import de.evdaro.parser.fc.FCVisitor;
import de.evdaro.parser.fc.FeatureConstraint;
import de.evdaro.parser.fc.ImplyFC;
import de.evdaro.parser.fc.NegatedFC;
import de.evdaro.parser.fc.OrFC;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Returns the clauses whose conjunction is the CNF. The input must already be in NNF.
 */
public class NNFtoCNF implements FCVisitor<List<FeatureConstraint>> {

	@Override
	public List<FeatureConstraint> visit(ImplyFC implyFC) {
		// Implications must have been removed by FCtoNNF beforehand.
		throw new UnsupportedOperationException();
	}

	@Override
	public List<FeatureConstraint> visit(OrFC orFC) {
		List<FeatureConstraint> list = new ArrayList<>();
		List<List<FeatureConstraint>> operandClauses = orFC.getElements().stream().map(e -> e.accept(this)).collect(Collectors.toList());
		
		// An empty disjunction yields no clauses.
		if (operandClauses.isEmpty()) {
			return list;
		}
		
		if (operandClauses.size() == 1) {
			return operandClauses.get(0);
		}
		
		if (operandClauses.size() > 1) {
			Iterator<List<FeatureConstraint>> iter = operandClauses.iterator();
			list = iter.next();
			
			// distribute the disjunction over the clauses of the remaining operands
			while (iter.hasNext()) {
				List<FeatureConstraint> and = iter.next();
				
				List<FeatureConstraint> tmp = new ArrayList<>();
				// Each clause so far is joined with each clause of the next operand into a new
				// clause. The list size grows to the product of the clause counts, e.g. 2 × 3 = 6.
				for (FeatureConstraint clause : list) {
					for (FeatureConstraint fc : and) {
						OrFC or = new OrFC();
						addLiterals(or, clause);
						addLiterals(or, fc);
						tmp.add(or);
					}
				}
				list = tmp;
			}
		
			return list;		
		}
		return list;						
	}
	
	@Override
	public List<FeatureConstraint> visit(AndFC and) {
		List<FeatureConstraint> list = new ArrayList<>();
		// A conjunction simply concatenates its operands' clause lists.
		and.getElements().stream().map(e -> e.accept(this)).forEach(list::addAll);
		return list;
	}

	@Override
	public List<FeatureConstraint> visit(AtomarFC fc) {
		return asList(fc);
	}

	@Override
	public List<FeatureConstraint> visit(EmptyFC fc) {
		return asList(fc);
	}

	@Override
	public List<FeatureConstraint> visit(NegatedFC fc) {
		// In NNF a negation wraps only an atom, so it forms a one-literal clause.
		return asList(fc);
	}

	/**
	 * Adds a literal, or the literals of a clause, to the given clause.
	 */
	private static void addLiterals(OrFC or, FeatureConstraint clause) {
		if (clause instanceof OrFC) {
			or.addAll(((OrFC) clause).getElements());
		} else {
			or.add(clause);
		}
	}

	private static List<FeatureConstraint> asList(FeatureConstraint fc) {
		List<FeatureConstraint> list = new ArrayList<>();
		list.add(fc);
		return list;
	}

}
