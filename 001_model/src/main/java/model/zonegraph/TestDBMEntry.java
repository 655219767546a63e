/*
 * Unit tests for DBMEntry, the bound held in each DBM cell: compareTo must order bounds first by
 * value and then by strictness, and add must sum two bounds.
 */
package model.zonegraph;

import org.junit.Assert;
import org.junit.Test;

public class TestDBMEntry {

	@Test
	public void testCompareTo() {
		DBMEntry leq3  = new DBMEntry( 3, false);
		DBMEntry leq5  = new DBMEntry( 5, false);
		DBMEntry leq8  = new DBMEntry( 8, false);
		DBMEntry lt3   = new DBMEntry( 3, true );
		DBMEntry lt7   = new DBMEntry( 7, true );
		DBMEntry lt11  = new DBMEntry(11, true );
		DBMEntry lt15  = new DBMEntry(15, true );
		// reflexivity
		Assert.assertEquals(0, leq3.compareTo(leq3));
		Assert.assertEquals(0, lt7.compareTo(lt7));
		// infinity is greater (i.e. weaker) than everything
		testCompareTo(lt11, DBMEntry.INFINITY);
		// lower values are always smaller
		testCompareTo(lt11, lt15);
		testCompareTo(leq8, lt11);
		testCompareTo(leq3, leq5);
		// if same value, "<" is smaller than "<="
		testCompareTo(lt3, leq3);
	}
	
	private static void testCompareTo(DBMEntry smaller, DBMEntry bigger) {
		// Exact -1 and +1 are expected, not just the sign, and both argument orders are checked,
		// so the ordering must be antisymmetric.
		Assert.assertEquals(-1, smaller.compareTo(bigger));
		Assert.assertEquals(+1, bigger.compareTo(smaller));
	}

	@Test
	public void testAdd() {
		DBMEntry leq3  = new DBMEntry( 3, false);
		DBMEntry leq5  = new DBMEntry( 5, false);
		DBMEntry leq8  = new DBMEntry( 8, false);
		DBMEntry lt4   = new DBMEntry( 4, true );
		DBMEntry lt7   = new DBMEntry( 7, true );
		DBMEntry lt11  = new DBMEntry(11, true );
		DBMEntry lt15  = new DBMEntry(15, true );
		// Infinity plus any finite bound stays infinity.
		testAdd(DBMEntry.INFINITY, DBMEntry.INFINITY, leq3);
		testAdd(leq8, leq5, leq3);
		// 7 + 8 = 15, and the sum is strict because one operand is strict; lt4 + lt7 below gives
		// lt11 the same way.
		testAdd(lt15, lt7, leq8);
		testAdd(lt11, lt4, lt7);
	}
	
	private static void testAdd(DBMEntry expected, DBMEntry a, DBMEntry b) {
		Assert.assertEquals(expected, a.add(b));
		Assert.assertEquals(expected, b.add(a));
	}
	
}
