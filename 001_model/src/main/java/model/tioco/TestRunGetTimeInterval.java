package model.tioco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.mockito.Mockito.when;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.Range;

import java.util.Arrays;
import java.util.Collections;
import java.util.Optional;

import model.zonegraph.ClockResetSet;
import model.zonegraph.DBM;
import model.zonegraph.DBMEntry;
import model.zonegraph.Edge;
import model.zonegraph.Zone;
import model.zonegraph.ZoneGraph;
import model.zonegraph.action.Actions;

import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.Mockito;

import tests.TestUtil;

/**
 * Each getTimeInterval test mutates DBMs after building the mock transition. The mock returns the
 * same objects, so later and() calls still take effect. Per the expected ranges, and(i, 0, s, c)
 * caps the delay at c and and(0, j, s, -c) sets a lower bound c, with s making the bound strict.
 */
public class TestRunGetTimeInterval {

    private final BiMap<String, Integer> clocksXY = TestUtil.getInstance().clocksXY();
    private final BiMap<String, Integer> clocksXYZ = TestUtil.getInstance().clocksXYZ();
    private final BiMap<String, Integer> clocksX = HashBiMap.create(Collections.singletonMap("x", 1));
    private static ClockResetSet resetX;
    private static ClockResetSet resetY;
    private static ClockResetSet noResets;

    /**
     * The reset sets are shared by all tests and only read, so building them once per class is
     * enough.
     */
    @BeforeClass
    public static void init() {
        resetX = new ClockResetSet();
        resetX.addClock("x");
        resetY = new ClockResetSet();
        resetY.addClock("y");
        noResets = new ClockResetSet();
    }

    /**
     * Test a case where only an invariant is set. Sums up how the interval bounds can be tweaked by
     * setting upper and lower bounds in the DBM matrix and strictness.
     */
    @Test
    public void testInvariantOnly() {
        DBM currentClockEvaluation = new DBM(2);
        DBM invariant = new DBM(2);
        DBM guard = new DBM(2);
        Edge transition = mockTransition(invariant, guard, noResets);

        // get() throws on an empty Optional, so it is used only where an interval is expected.
        Range<Integer> actual = Run.getTimeInterval(currentClockEvaluation, transition, clocksXY).get();
        assertEquals(Range.atLeast(0), actual);

        invariant.and(1, 0, false, 2);
        invariant.and(0, 2, false, -1);

        actual = Run.getTimeInterval(currentClockEvaluation, transition, clocksXY).get();
        assertEquals(Range.closed(1, 2), actual);

        invariant.and(1, 0, true, 2);

        actual = Run.getTimeInterval(currentClockEvaluation, transition, clocksXY).get();
        assertEquals(Range.closedOpen(1, 2), actual);

        invariant.and(0, 2, true, -1);

        actual = Run.getTimeInterval(currentClockEvaluation, transition, clocksXY).get();
        assertEquals(Range.open(1, 2), actual);
    }

    /**
     * Test how the current clock evaluation affects the end points of the time interval.
     */
    @Test
    public void testClockEval() {
        DBM currentClockEvaluation = new DBM(2);
        DBM invariant = new DBM(2);
        DBM guard = new DBM(2);
        Edge transition = mockTransition(invariant, guard, noResets);

        // An upper bound in the current evaluation also caps the delay. Here y <= 2 gives [0,2].
        currentClockEvaluation.and(2, 0, false, 2);

        Range<Integer> actual = Run.getTimeInterval(currentClockEvaluation, transition, clocksXY).get();
        assertEquals(Range.closed(0, 2), actual);

        currentClockEvaluation.and(1, 0, true, 2);

        actual = Run.getTimeInterval(currentClockEvaluation, transition, clocksXY).get();
        assertEquals(Range.closedOpen(0, 2), actual);
    }

    /**
     * This test is the same as {@link #testInvariantOnly()}, but we set the guard instead of the
     * invariant.
     */
    @Test
    public void testGuardOnly() {
        DBM currentClockEvaluation = new DBM(2);
        DBM invariant = new DBM(2);
        DBM guard = new DBM(2);
        Edge transition = mockTransition(invariant, guard, noResets);

        guard.and(1, 0, false, 2);
        guard.and(0, 2, false, -1);

        Range<Integer> actual = Run.getTimeInterval(currentClockEvaluation, transition, clocksXY).get();
        assertEquals(Range.closed(1, 2), actual);

        guard.and(1, 0, true, 2);

        actual = Run.getTimeInterval(currentClockEvaluation, transition, clocksXY).get();
        assertEquals(Range.closedOpen(1, 2), actual);

        guard.and(0, 2, true, -1);

        actual = Run.getTimeInterval(currentClockEvaluation, transition, clocksXY).get();
        assertEquals(Range.open(1, 2), actual);
    }

    /**
     * This test is the same as {@link #testInvariantOnly()}, except the bounds are split across
     * the invariant and the guard.
     */
    @Test
    public void testGuardAndInvariant() {
        DBM currentClockEvaluation = new DBM(2);
        DBM invariant = new DBM(2);
        DBM guard = new DBM(2);
        Edge transition = mockTransition(invariant, guard, noResets);

        guard.and(1, 0, false, 2);
        invariant.and(0, 2, false, -1);

        Range<Integer> actual = Run.getTimeInterval(currentClockEvaluation, transition, clocksXY).get();
        assertEquals(Range.closed(1, 2), actual);

        guard.and(1, 0, true, 2);

        actual = Run.getTimeInterval(currentClockEvaluation, transition, clocksXY).get();
        assertEquals(Range.closedOpen(1, 2), actual);

        invariant.and(0, 2, true, -1);

        actual = Run.getTimeInterval(currentClockEvaluation, transition, clocksXY).get();
        assertEquals(Range.open(1, 2), actual);
    }

    /**
     * This test case tests the case where the current clock evaluation is set, plus an invariant in
     * the target state and a guard on the edge.
     */
    @Test
    public void testSourceGuardInvariant() {
        DBM currentClockEvaluation = new DBM(3);
        DBM invariant = new DBM(3);
        DBM guard = new DBM(3);
        Edge transition = mockTransition(invariant, guard, noResets);

        // x starts in [0,8] and y in [20,30].
        currentClockEvaluation.and(1, 0, false, 8);
        currentClockEvaluation.and(0, 1, false, 0);
        currentClockEvaluation.and(2, 0, false, 30);
        currentClockEvaluation.and(0, 2, false, -20);
        guard.and(2, 0, false, 50);
        guard.and(0, 2, false, -25);
        invariant.and(2, 0, false, 30);
        invariant.and(0, 2, false, -20);

        // without applying additional invariants, this interval should be 5..8
        Range<Integer> actual = Run.getTimeInterval(currentClockEvaluation, transition, clocksXYZ).get();
        // y is at least 20, so reaching the guard's lower bound 25 takes a delay of 5. The current
        // bound x <= 8 caps the delay at 8.
        assertEquals(Range.closed(5, 8), actual);

        // z must end strictly above 6. With z starting at 0, the lower end becomes open at 6.
        invariant.and(0, 3, true, -6);

        // with the invariant in place, applying the invariant reduces the interval from 6 to 8
        actual = Run.getTimeInterval(currentClockEvaluation, transition, clocksXYZ).get();
        assertEquals(Range.openClosed(6, 8), actual);

        invariant = new DBM(3);
        guard = new DBM(3); 
        // y starts at 20 or more, so the guard's lower bound holds at once, and y <= 21 allows at
        // most a delay of 1.
        guard.and(2, 0, false, 21);
        guard.and(0, 2, false, -20);
        transition = mockTransition(invariant, guard, noResets);

        // invariant has no effect, guard now has more priority
        actual = Run.getTimeInterval(currentClockEvaluation, transition, clocksXYZ).get();
        assertEquals(Range.closed(0, 1), actual);
    }

    /**
     * This tests the case where a guard and an invariant limit both edges. In the first case,
     * the resulting interval is only one number (i.e. "bounds equal"), in the second case, there
     * is no interval.
     */
    @Test
    public void testGuardAndInvariantWithConflict() {
        DBM currentClockEvaluation = new DBM(2);
        DBM invariant = new DBM(2);
        DBM guard = new DBM(2);
        Edge transition = mockTransition(invariant, guard, noResets);

        guard.and(1, 0, false, 2);
        invariant.and(0, 2, false, -2);

        // the interval consists of only one number
        Optional<Range<Integer>> actual = Run.getTimeInterval(currentClockEvaluation, transition, clocksXY);
        assertEquals(Range.singleton(2), actual.get());

        invariant.and(0, 2, true, -2);

        // there are no empty intervals
        actual = Run.getTimeInterval(currentClockEvaluation, transition, clocksXY);
        assertFalse(actual.isPresent());

        // Once the interval is empty, tightening a bound further keeps it empty.
        guard.and(1, 0, false, 1);

        // a smaller guard also leads to an empty interval
        actual = Run.getTimeInterval(currentClockEvaluation, transition, clocksXY);
        assertFalse(actual.isPresent());
    }

    /**
     * The same as {@link #testInvariantOnly()}, but the invariant is computed on the future values.
     */
    @Test
    public void testInvariantOnlyWithResets() {
        DBM currentClockEvaluation = new DBM(2);
        DBM invariant = new DBM(2);
        DBM guard = new DBM(2);
        // x is reset on this transition, so the invariant's bound on x applies to the reset value
        // and no longer limits the delay.
        Edge transition = mockTransition(invariant, guard, resetX);

        Range<Integer> actual = Run.getTimeInterval(currentClockEvaluation, transition, clocksXY).get();
        assertEquals(Range.atLeast(0), actual);

        invariant.and(1, 0, true, 2);
        invariant.and(0, 2, false, -1);

        actual = Run.getTimeInterval(currentClockEvaluation, transition, clocksXY).get();
        // Only y >= 1 remains, so the interval has no upper end.
        assertEquals(Range.atLeast(1), actual);

        invariant.and(0, 2, true, -1);

        actual = Run.getTimeInterval(currentClockEvaluation, transition, clocksXY).get();
        assertEquals(Range.greaterThan(1), actual);
    }

    /**
     * The same as {@link #testClockEval()}, but the interval is affected by the future value of
     * the invariant.
     */
    @Test
    public void testClockEvalWithResets() {
        DBM currentClockEvaluation = new DBM(2);
        DBM invariant = new DBM(2);
        DBM guard = new DBM(2);
        // The invariant y == 0 holds only because y is reset on the transition.
        Edge transition = mockTransition(invariant, guard, resetY);

        invariant.and(0, 2, false, 0);
        invariant.and(2, 0, false, 0);

        currentClockEvaluation.and(2, 0, false, 2);

        Range<Integer> actual = Run.getTimeInterval(currentClockEvaluation, transition, clocksXY).get();
        assertEquals(Range.closed(0, 2), actual);

        // This guard bounds x, not the reset y, so it still trims the upper end.
        guard.and(1, 0, true, 2);

        actual = Run.getTimeInterval(currentClockEvaluation, transition, clocksXY).get();
        assertEquals(Range.closedOpen(0, 2), actual);
    }

    /**
     * The same as {@link #testGuardOnly()}, but with reset on the clock.
     */
    @Test
    public void testGuardOnlyWithResets() {
        DBM currentClockEvaluation = new DBM(2);
        DBM invariant = new DBM(2);
        DBM guard = new DBM(2);

        guard.and(1, 0, false, 2);
        guard.and(0, 2, false, -1);

        // The guard is checked before resets. Resetting x does not lift its bound, so the results
        // match testGuardOnly.
        Edge transition = mockTransition(invariant, guard, resetX);

        Range<Integer> actual = Run.getTimeInterval(currentClockEvaluation, transition, clocksXY).get();
        assertEquals(Range.closed(1, 2), actual);

        guard.and(1, 0, true, 2);

        actual = Run.getTimeInterval(currentClockEvaluation, transition, clocksXY).get();
        assertEquals(Range.closedOpen(1, 2), actual);

        guard.and(0, 2, true, -1);

        actual = Run.getTimeInterval(currentClockEvaluation, transition, clocksXY).get();
        assertEquals(Range.open(1, 2), actual);
    }

    /**
     * A delay that leaves a zone by two epsilon edges gives each successor its own clock values,
     * so the next delay shifts each of them once.
     */
    @Test
    public void delayAfterTwoEpsilonEdgesShiftsEachStateOnce() {
        Zone start = new Zone("start", new DBM(1), clocksX);
        Zone a = new Zone("a", new DBM(1), clocksX);
        Zone b = new Zone("b", new DBM(1), clocksX);
        for (Edge edge : Arrays.asList(new Edge(start, a, Actions.EPSILON), new Edge(start, b, Actions.EPSILON),
                new Edge(a, a, Actions.EPSILON), new Edge(b, b, Actions.EPSILON))) {
            edge.getSource().addOutgoingTransition(edge);
        }
        Run run = new Run(new ZoneGraph<>(start));

        run.handleTraceElement(1);
        run.handleTraceElement(1);

        assertEquals(2, run.getCurrentStates().size());
        for (ZoneDBMPair state : run.getCurrentStates()) {
            assertEquals(new DBMEntry(2, false), state.dbm.getElements()[1][0]);
        }
    }

    private static Edge mockTransition(DBM invariant, DBM guard, ClockResetSet resets) {
        // Deep stubs let getTarget().getDBM() be stubbed without building a target state. The
        // target's DBM serves as the invariant.
        Edge transition = Mockito.mock(Edge.class, Mockito.RETURNS_DEEP_STUBS);
        when(transition.getResets()).thenReturn(resets);
        when(transition.getTarget().getDBM()).thenReturn(invariant);
        when(transition.getGuard()).thenReturn(guard);
        return transition;
    }
}
