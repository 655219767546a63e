package model.zonegraph;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Index 0 is the reference clock. Entry [i][j] bounds xi - xj, so [0][i] holds the negated lower
 * bound and [i][0] the upper bound.
 */
public class TestDBM {

	private DBM dbm;
	
	@Before
	public void setUp() {
		// Base zone: 1 ≤ x1 ≤ 3 and 2 ≤ x2 ≤ 3.
		dbm = new DBM(2);
		dbm.and(0, 1, false, -1);
		dbm.and(1, 0, false, 3);
		dbm.and(0, 2, false, -2);
		dbm.and(2, 0, false, 3);
	}
	
	@Test
	public void testNormK() {
		DBM test1 = dbm.clone();
		
		// create K-vector and call the function
		Map<Integer, Integer> clockToK = new LinkedHashMap<>();
		// MAX_VALUE keeps the reference clock from being normalized. With K=1, x2 ≥ 2 weakens to
		// x2 > 1, and upper bounds of 3 above K become infinity.
		clockToK.put(0, Integer.MAX_VALUE);
		clockToK.put(1, 2);
		clockToK.put(2, 1);
		test1.normK(clockToK);

		// create expected DBM
		DBM expected = new DBM(2);
		DBMEntry[][] mat = expected.getElements();
		mat[0][1] = new DBMEntry(-1, false);
		mat[0][2] = new DBMEntry(-1, true);
		mat[1][0] = DBMEntry.INFINITY;
		mat[1][2] = new DBMEntry(1, false);
		mat[2][0] = DBMEntry.INFINITY;
		mat[2][1] = DBMEntry.INFINITY;
		
		Assert.assertEquals(expected, test1);
	}
	
	@Test
	public void testClose() {
		// create zone
		DBM actual = new DBM(2);
		// x2 = x1 + 10 together with x2 ≤ 20 tightens x1 < 20 to x1 ≤ 10 and forces x2 ≥ 10.
		actual.and(1, 0, true, 20);
		actual.and(2, 0, false, 20);
		actual.and(2, 1, false, 10);
		actual.and(1, 2, false, -10);
		// close Zone
		actual.close();

		// create closed zone
		DBM expected = new DBM(2);
		DBMEntry[][] mat = expected.getElements();
		mat[0][2] = new DBMEntry(-10, false); 
		mat[1][0] = new DBMEntry(10, false);
		mat[1][2] = new DBMEntry(-10, false);
		mat[2][0] = new DBMEntry(20, false);
		mat[2][1] = new DBMEntry(10, false);
		
		// validate
		Assert.assertEquals(expected, actual);
	}
	
	@Test
	public void testIncludes() {
		DBM includesTheOtherOne = new DBM(2);
		DBM included = new DBM(2);
		
		// Create and assign a bigger Zone against which we compare!
		includesTheOtherOne.and(1, 0, true, 4);
		includesTheOtherOne.and(2, 0, true, 4);
		includesTheOtherOne.and(0, 1, false, -1);
		includesTheOtherOne.and(0, 2, false, -1);

		// Make sure that includesTheOtherOne is bigger!
		Assert.assertTrue(includesTheOtherOne.includes(dbm));
		Assert.assertTrue(dbm.isIncludedBy(includesTheOtherOne));

		// a zone smaller than dbm
		included.and(1, 0, false, 3);
		included.and(2, 0, false, 3);
		included.and(0, 1, true, -2);
		included.and(0, 2, true, -2);

		// the smaller zone does not include dbm, but dbm includes it
		Assert.assertFalse(included.includes(dbm));
		Assert.assertTrue(dbm.includes(included));
	}
	
	@Test
	public void testUp() {
		// test of up function
		dbm.up();

		// create expected DBM
		DBM expected = new DBM(2);
		DBMEntry[][] mat = expected.getElements();
		mat[0][1] = new DBMEntry(-1, false);
		mat[0][2] = new DBMEntry(-2, false);
		mat[1][0] = DBMEntry.INFINITY;
		mat[1][2] = new DBMEntry(1, false);
		mat[2][0] = DBMEntry.INFINITY;
		mat[2][1] = new DBMEntry(2, false);
		
		Assert.assertEquals(expected, dbm);
	}
	
	@Test
	public void testAnd() {
		// these lines verify only that no exception occurs
		DBM dbm = new DBM(3);
		dbm.and(1, 0, true, 20);
		dbm.and(2, 0, false, 20);
		dbm.and(2, 1, false, 10);
		dbm.and(1, 2, false, -10);
	}
	
	@Test
	public void testFree() {
		// Clock 2 keeps only x2 ≥ 0. Its upper bound and its bound against x1 become infinite.
		dbm.free(2);

		// create expected DBM, and test
		DBM expected = new DBM(2);
		DBMEntry[][] mat = expected.getElements();
		mat[0][1] = new DBMEntry(-1, false);
		mat[0][2] = new DBMEntry(0, false);
		mat[1][0] = new DBMEntry(3, false);
		mat[1][2] = new DBMEntry(3, false);
		mat[2][0] = DBMEntry.INFINITY;
		mat[2][1] = DBMEntry.INFINITY;
		
		Assert.assertEquals(expected, dbm);
	}
	
	@Test
	public void testReset() {
		// Sets x1 to 2. This gives x1 - x2 ≤ 0 because x2 ≥ 2, and x2 - x1 ≤ 1 because x2 ≤ 3.
		dbm.reset(1, 2);

		// create expected DBM
		DBM expected = new DBM(2);
		DBMEntry[][] mat = expected.getElements();
		mat[0][1] = new DBMEntry(-2, false);
		mat[0][2] = new DBMEntry(-2, false);
		mat[1][0] = new DBMEntry(2, false);
		mat[1][2] = new DBMEntry(0, false);
		mat[2][0] = new DBMEntry(3, false);
		mat[2][1] = new DBMEntry(1, false);
		
		Assert.assertEquals(expected, dbm);
	}
	
}
