/*
 * Checks that DelayActionPair.removeDuplicates drops a repeated pair and joins the delay ranges of
 * one action into a single pair, even across the gap between consecutive whole numbers.
 */
package model.tioco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.Range;

import java.util.Arrays;
import java.util.Collection;

import model.zonegraph.DelayActionPair;
import model.zonegraph.action.CustomAction;

import org.junit.Test;

public class TestDelayActionPair {

    @Test
    public void testRemoveDuplicates() {
        CustomAction action = new CustomAction("boom!");

        DelayActionPair d1 = DelayActionPair.ENFORCED_DELTA;
        DelayActionPair d2 = DelayActionPair.ENFORCED_DELTA;
        DelayActionPair d3 = new DelayActionPair(Range.closed(1, 2), action);
        DelayActionPair d4 = new DelayActionPair(Range.closed(3, 5), action);

        // The two ENFORCED_DELTA entries are the same constant, and [1,2] and [3,5] for "boom!"
        // become one [1,5] pair, so two pairs remain of four.
        Collection<DelayActionPair> result = DelayActionPair.removeDuplicates(Arrays.asList(d1, d2, d3, d4));

        assertEquals(2, result.size());
        assertTrue(result.contains(d1));
        assertTrue(result.contains(new DelayActionPair(Range.closed(1, 5), action)));
        assertTrue(Tioco.contains(result, new DelayActionPair(Range.closed(1, 5), action)));
    }
}
