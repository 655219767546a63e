package de.evdaro.copta_analysis.sat;

import static org.junit.Assert.assertEquals;

import de.evdaro.parser.ConstraintParser;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.sat4j.specs.IVecInt;

public class SATTest {

	/** A disjunction of conjunctions is distributed into one clause per pair of their terms. */
	@Test
	public void disjunctionIsDistributed() {
		SAT sat = new SAT(Map.of("A", 1, "B", 2, "C", 3, "D", 4));
		List<IVecInt> clauses = sat.from(new ConstraintParser().parseFeatureConstraint("((A && B) || (C && !D)) && (A -> (B || C))"));
		assertEquals("(1,3) (1,-4) (2,3) (2,-4) (-1,2,3)", clauses.stream().map(c -> "(" + c + ")").collect(Collectors.joining(" ")));
	}
}
