/*
 * Summarizes a clock interval by its width and its number of open ends. Span builds one per clock
 * of a zone and keeps the smallest, using smallerThan to choose it and equals to compare two
 * zones.
 */
package model.bisim;

import com.google.common.collect.BoundType;
import com.google.common.collect.Range;

public class SimpleSpan {

    /**
     * Upper limit for the search in Span.from: its width is Integer.MAX_VALUE and both ends count
     * as open.
     */
    public static final SimpleSpan MAX = new SimpleSpan(Integer.MAX_VALUE, 2);

    private final int diff;
    private final int openIntervals;

    public SimpleSpan(int diff, int openIntervals) {
        this.diff = diff;
        this.openIntervals = openIntervals;
    }

    public SimpleSpan(Range<Integer> r) {
        // An upper endpoint of Integer.MAX_VALUE is kept as the width itself, because subtracting
        // a negative lower endpoint would overflow, e.g. MAX_VALUE - (-1).
        if (r.upperEndpoint() == Integer.MAX_VALUE) {
            this.diff = Integer.MAX_VALUE;
        } else {
            this.diff = r.upperEndpoint() - r.lowerEndpoint();
        }
        // A strict end counts as open, so [1, 3) has one open end.
        int openIntervals = 0;
        if (! r.hasLowerBound() || r.lowerBoundType() == BoundType.OPEN) {
            openIntervals++;
        }
        if (! r.hasUpperBound() || r.upperBoundType() == BoundType.OPEN) {
            openIntervals++;
        }
        this.openIntervals = openIntervals;
    }

    /**
     * Note: This function does not give a total order.
     */
    public boolean smallerThan(SimpleSpan other) {
        // Width decides first, and open ends only break ties. For example, (1, 2) against [1, 2]
        // has width 1 on both sides, and 2 open ends beat 0, so the result is true. Equal width
        // with equal open ends gives false both ways.
        if (this.diff < other.diff) {
            return true;
        }
        if (this.diff > other.diff) {
            return false;
        }
        // equal diff
        if (this.openIntervals > other.openIntervals) {
            // (1, 2) (1, 2] < [1, 2]
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SimpleSpan) {
            SimpleSpan other = (SimpleSpan) obj;
            if (diff == other.diff) {
                // If both widths are Integer.MAX_VALUE, the open-end counts are ignored and the
                // spans are equal. Otherwise the counts must match.
                if (diff != Integer.MAX_VALUE && openIntervals != other.openIntervals) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return false;
    }
}
