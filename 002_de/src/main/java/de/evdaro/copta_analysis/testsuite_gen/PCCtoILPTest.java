package de.evdaro.copta_analysis.testsuite_gen;

import static org.junit.Assert.assertEquals;

import de.evdaro.parser.ConstraintParser;

import ilog.concert.IloIntVar;
import ilog.cplex.IloCplex;

import org.junit.Test;

/**
 * The bounds a guard puts on the integer clock value of its clock: strict bounds move to the next
 * integer, constraints on other clocks are skipped.
 */
public class PCCtoILPTest {

	private static double smallestX(String guard) throws Exception {
		IloCplex cplex = new IloCplex();
		IloIntVar x = cplex.intVarArray(1, 0, Integer.MAX_VALUE)[0];
		PCCtoILP toILP = new PCCtoILP(cplex, "x");
		toILP.setX(x);
		new ConstraintParser().parseParametricClockConstraint(guard).accept(toILP);
		cplex.addMinimize(x);
		cplex.solve();
		return cplex.getValue(x);
	}

	@Test
	public void smallestClockValueInTheGuard() throws Exception {
		assertEquals(4, smallestX("x>3 && y>10 && x<=7"), 0);
		assertEquals(5, smallestX("x==5"), 0);
		assertEquals(0, smallestX("y>=2"), 0);
	}
}
