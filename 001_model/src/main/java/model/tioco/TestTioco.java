/*
 * Checks Tioco.holds(i, s) on lists of DelayActionPairs. The results fit a rule where holds is
 * true when every pair in i, delta and PHI included, is covered by pairs in s with the same
 * action. The delays of one action in s are first joined the way MyRangeSet joins them, so
 * swapping the arguments usually changes the answer.
 */
package model.tioco;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.Range;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.zonegraph.DelayActionPair;
import model.zonegraph.action.CustomAction;

import org.junit.Test;

public class TestTioco {
    
    private final CustomAction out = new CustomAction("out!");
    private final CustomAction boom = new CustomAction("boom!");
    private final DelayActionPair boom_oc01 = new DelayActionPair(Range.openClosed(0, 1), boom);
    private final DelayActionPair out_cc01 = new DelayActionPair(Range.closed(0, 1), out);
    private final DelayActionPair out_cc03 = new DelayActionPair(Range.closed(0, 3), out);
    private final DelayActionPair out_oc14 = new DelayActionPair(Range.openClosed(1, 4), out);
    private final DelayActionPair out_co34 = new DelayActionPair(Range.closedOpen(3, 4), out);
    private final DelayActionPair out_cc45 = new DelayActionPair(Range.closed(4, 5), out);
    
    @Test
    public void testHolds() {
        // i gives "out!" at delays from 0 to 4, and s gives [0,3] and [4,5], which leave no whole
        // number between them.
        List<DelayActionPair> i = Arrays.asList(out_cc01, out_oc14);
        List<DelayActionPair> s = Arrays.asList(out_cc03, out_cc45);
        assertTrue(Tioco.holds(i, s));
        // i stops at 4, so the delays above 4 that s allows are not covered.
        assertFalse(Tioco.holds(s, i));
        
        // [0,3] and [3,4) leave out 4, which i's (1,4] needs, while all of s lies inside i's
        // [0,4].
        s = Arrays.asList(out_cc03, out_co34); // Does not contain delay 4 of i
        assertFalse(Tioco.holds(i, s));
        assertTrue(Tioco.holds(s, i));
    }
    
    @Test
    public void testHoldsDeltaPhi() {
        List<DelayActionPair> i = new ArrayList<DelayActionPair>();
        List<DelayActionPair> s = new ArrayList<DelayActionPair>();
        s.add(DelayActionPair.ENFORCED_DELTA);
        assertTrue(Tioco.holds(i, s)); // Empty input list is always conform
        // s has ENFORCED_DELTA, which the empty i lacks.
        assertFalse(Tioco.holds(s, i));
        
        i.add(DelayActionPair.ENFORCED_DELTA);
        assertTrue(Tioco.holds(i, s));
        
        s.add(DelayActionPair.PHI);
        // Adding PHI only to s keeps i covered but makes s no longer fit inside i.
        assertTrue(Tioco.holds(i, s));
        assertFalse(Tioco.holds(s, i));
    }
    
    @Test
    public void testHoldsSimple() {
        List<DelayActionPair> i = Arrays.asList(DelayActionPair.ENFORCED_DELTA);
        List<DelayActionPair> s = Arrays.asList(out_cc01);
        // Delta and "out!" are different labels, so neither list covers the other.
        assertFalse(Tioco.holds(i, s));
        assertFalse(Tioco.holds(s, i));
        
        i = Arrays.asList(out_cc01); 
        s = Arrays.asList(out_cc01, boom_oc01); // Spec allows other label boom maximally in (0,1]
        assertTrue(Tioco.holds(i, s));
        assertFalse(Tioco.holds(s, i));
    }
    
    @Test
    public void testQuiescence() {
        List<DelayActionPair> i = Arrays.asList(DelayActionPair.SAFE_DELTA);
        List<DelayActionPair> s = Arrays.asList(DelayActionPair.SAFE_DELTA, DelayActionPair.ENFORCED_DELTA);
        // The lists differ only by ENFORCED_DELTA, which only s has, so holds is true one way and
        // false the other.
        assertTrue(Tioco.holds(i, s));
        assertFalse(Tioco.holds(s, i));
        
        i = Arrays.asList(DelayActionPair.SAFE_DELTA, DelayActionPair.ENFORCED_DELTA); 
        s = Arrays.asList(DelayActionPair.SAFE_DELTA, DelayActionPair.ENFORCED_DELTA);
        // Equal lists cover each other in both directions.
        assertTrue(Tioco.holds(i, s));  
        assertTrue(Tioco.holds(s, i));
    }
}
