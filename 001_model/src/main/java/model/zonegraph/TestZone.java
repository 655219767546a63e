/*
 * Checks that Zone.toString prints the zone's name followed by one clause per constraint in a
 * two-clock DBM.
 */
package model.zonegraph;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import org.junit.Assert;
import org.junit.Test;

public class TestZone {

	@Test
	public void testToString() {
		// build clock map
		BiMap<String, Integer> clocks = HashBiMap.create();
		clocks.put("x", 1);
		clocks.put("y", 2);

		// build DBM
		DBM dbm = new DBM(2);
		DBMEntry[][] mat = dbm.getElements();
		// Row 0 holds negated lower bounds: with clock 1 named x, 0 - x ≤ -10 and x - 0 ≤ 10
		// together print as x = 10.
		mat[0][1] = new DBMEntry(-10, false);
		mat[0][2] = new DBMEntry(-10, false);
		mat[1][0] = new DBMEntry(10, false);
		mat[1][2] = new DBMEntry(0, false);
		mat[2][0] = new DBMEntry(20, true);
		mat[2][1] = new DBMEntry(10, true);

		Zone zone = new Zone("test", dbm, clocks);
		Assert.assertEquals("(test; x = 10; 10 \u2264 y < 20; y - x < 10; x - y \u2264 0)", zone.toString());
	}
	
}
