/*
 * Reads the interval of values one clock can take within a DBM, as a Guava Range whose bounds are
 * strict or closed. From all clocks of a zone it also picks the smallest SimpleSpan. isCompatible
 * calls two zones compatible when these smallest spans are equal.
 */
package model.bisim;

import com.google.common.collect.BoundType;
import com.google.common.collect.Range;

import model.zonegraph.DBM;
import model.zonegraph.DBMEntry;

public class Span {

    private final Range<Integer> range;

    public Span(DBM dbm, int clk) {
        range = rangeOf(dbm, clk);
    }

    /**
     * Only the narrowest clock of each zone is compared, not every clock.
     */
    public static boolean isCompatible(DBM p, DBM q) {
        return from(p).equals(from(q));
    }

    public static SimpleSpan from(DBM dbm) {
        SimpleSpan min = SimpleSpan.MAX;
        // Starts at 1 because index 0 is the reference row and column, not a real clock.
        for (int clk = 1; clk < dbm.getSize(); clk++) {
            Range<Integer> r = rangeOf(dbm, clk);
            SimpleSpan span = new SimpleSpan(r);
            if (span.smallerThan(min)) {
                min = span;
            }
        }
        return min;
    }

    /**
     * Creates the interval containing all values for a given clock
     * that are part of clock interpretations of the DBM.
     **/
    private static Range<Integer> rangeOf(DBM dbm, int clk) {
        DBMEntry[][] entries = dbm.getElements();
        // Row clk, column 0 bounds clk minus the reference clock, which gives the upper limit. Row
        // 0, column clk bounds the negated value, so a bound of -2 means a lower limit of 2.
        DBMEntry u = entries[clk][0];
        DBMEntry l = entries[0][clk];
        int upper = u.getBound();
        int lower = -l.getBound();
        return Range.range(lower, toType(l), upper, toType(u));
    }

    private static BoundType toType(DBMEntry entry) {
        return entry.isStrict() ? BoundType.OPEN : BoundType.CLOSED;
    }

    /**
     * Guava's encloses is true when every value in other's range also lies in this range, and also
     * when the two ranges are equal.
     */
    public boolean encloses(Span other) {
        return range.encloses(other.range);
    }

    @Override
    public String toString() {
        return range.toString();
    }
}
