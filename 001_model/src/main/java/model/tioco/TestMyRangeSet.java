/*
 * Exercises MyRangeSet.add and encloses: the added ranges are joined where they touch or leave no
 * whole number between them, and encloses answers whether one stored range covers the whole query
 * range, open and closed ends included. Each block starts from a fresh set, so results do not
 * carry over.
 */
package model.tioco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.Range;

import org.junit.Test;

public class TestMyRangeSet {

    @Test
    public void testMyRangeSet() {
        MyRangeSet set = new MyRangeSet();
        set.add(Range.closed(1, 2));
        set.add(Range.closed(3, 5));
        // [1,2] and [3,5] leave no whole number between them, so they count as one covered stretch
        // from 1 to 5.
        assertTrue(set.encloses(Range.closed(1, 5)));
        assertFalse(set.encloses(Range.closed(1, 6)));
        // 0 lies below the joined range, so a query reaching down to it fails.
        assertFalse(set.encloses(Range.closed(0, 5)));
        // An open query sits inside the closed stretch, so missing ends never matter here.
        assertTrue(set.encloses(Range.open(1, 5)));
        // Leaving out 6 is not enough, because the part above 5 is still not covered.
        assertFalse(set.encloses(Range.closedOpen(1, 6)));
        // Leaving out 0 is not enough either, because the part between 0 and 1 is still missing.
        assertFalse(set.encloses(Range.openClosed(0, 5)));
        
        set = new MyRangeSet();
        // [0,1] holds the shared point 1, so (1,4] joins it into a stretch that covers [0,4].
        set.add(Range.closed(0, 1));
        set.add(Range.openClosed(1, 4));
        assertTrue(set.encloses(Range.closed(0, 4)));
        
        set = new MyRangeSet();
        // The open range alone would miss 4 and 9, and the closed one added next supplies both
        // ends.
        set.add(Range.open(4, 9));
        set.add(Range.closed(4, 9));
        assertTrue(set.encloses(Range.closed(4, 9)));
        assertTrue(set.encloses(Range.open(4, 9)));
        assertFalse(set.encloses(Range.closed(4, 10)));
        // The point 3 and the stretch up to 4 lie outside, so the query fails even though 9 is
        // covered.
        assertFalse(set.encloses(Range.openClosed(3, 9)));
        
        set = new MyRangeSet();
        // [0,3] already holds [1,3), so the second add changes nothing and the closed end at 3
        // stays.
        set.add(Range.closed(0, 3));
        set.add(Range.closedOpen(1, 3));
        assertTrue(set.encloses(Range.closed(0, 3)));
        assertTrue(set.encloses(Range.closedOpen(0, 3)));
        assertFalse(set.encloses(Range.closed(0, 4)));
        // Coverage stops at 3, so the open query up to 4 fails although it leaves out both 0 and
        // 4.
        assertFalse(set.encloses(Range.open(0, 4)));
    }

    @Test
    public void rangesJoinAtAnEndpointOnlyWhereOneHoldsItInEitherOrder() {
        // [1,3) and (3,5] both leave out 3, whichever is added first.
        MyRangeSet set = new MyRangeSet();
        set.add(Range.openClosed(3, 5));
        set.add(Range.closedOpen(1, 3));
        assertFalse(set.encloses(Range.closed(1, 5)));
        set = new MyRangeSet();
        set.add(Range.closedOpen(1, 3));
        set.add(Range.openClosed(3, 5));
        assertFalse(set.encloses(Range.closed(1, 5)));

        // [1,3) with [3,5], and [1,2] with [3,5], join when the higher one comes first too.
        set = new MyRangeSet();
        set.add(Range.closedOpen(1, 3));
        set.add(Range.closed(3, 5));
        assertTrue(set.encloses(Range.closed(1, 5)));
        set = new MyRangeSet();
        set.add(Range.closed(3, 5));
        set.add(Range.closed(1, 2));
        assertTrue(set.encloses(Range.closed(1, 5)));

        // A point range at the end of a later range is taken into it.
        set = new MyRangeSet();
        set.add(Range.singleton(2));
        set.add(Range.closed(0, 2));
        assertEquals(1, set.asRanges().size());
    }
}
