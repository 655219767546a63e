package de.evdaro.dbm.ilp;

import model.zonegraph.DBM;

import org.junit.Assert;
import org.junit.Test;

public class TestDBMSolver {
	@Test
	public void test_1() {
		int start = 2;
		DBM zero = DBM.allClocksEqualZero(start);
		
		DBM d1 = new DBM(start);
		
		assertTrue(new And(zero, d1), start);
		
		d1.and(0, 1, false, -1);
		
		assertFalse(new And(zero, d1), start);
		
		DBM d2 = new DBM(start);
		d2.and(0, 1, true, 0);
		
		assertFalse(new And(zero, d2), start);
		assertTrue(new Or(zero, d2), start);
	}
	
	@Test
	public void test_2() {
		int start = 2;
		DBM d1 = new DBM(start);
		d1.and(1, 0, false, 1);
		d1.and(2, 0, false, 1);
		
		DBM d2 = new DBM(start);
		d2.and(0, 1, false, -1);
		d2.and(0, 2, false, -1);
		
		assertTrue(new And(d1, d2), start);
		assertTrue(new And(d2, d1), start);
		
		Or or = new Or(d1, d2);
		
		DBM d3 = new DBM(start);
		d3.and(1, 0, false, 2);
		d3.and(0, 1, false, -2);
		
		assertFalse(new And(d1, d2, d3), start);
		assertTrue(new And(or, d3), start);
		
		d3.and(2, 0, true, 1);
		
		assertFalse(new And(or, d3), start);
	}
	
	@Test
	public void test_3() {
		int start = 2;
		DBM d1 = new DBM(start);
		d1.and(1, 0, false, 1);
		d1.and(2, 0, false, 1);
		
		DBM d2 = new DBM(start);
		d2.and(0, 1, false, -1);
		d2.and(0, 2, false, -1);
		
		Neg neg = new Neg(new Or(d1, d2));
		
		assertFalse(new And(neg, d1), start);
		assertFalse(new And(neg, d2), start);
		
		DBM d3 = new DBM(start);
		d3.and(1, 0, false, 2);
		d3.and(0, 1, false, -2);
		
		d3.and(2, 0, true, 1);
		
		assertTrue(new And(neg, d3), start);
	}
	
	private static void assertTrue(DBMExpression expr, int numOfDBMs) {
		Assert.assertTrue(DBMSolver.isSolvable(expr, numOfDBMs));
	}
	
	private static void assertFalse(DBMExpression expr, int numOfDBMs) {
		Assert.assertFalse(DBMSolver.isSolvable(expr, numOfDBMs));
	}
}
