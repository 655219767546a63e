package model.tioco;

import com.google.common.collect.BiMap;
import com.google.common.collect.Range;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import model.zonegraph.ClockResetSet;
import model.zonegraph.DBM;
import model.zonegraph.DBMEntry;
import model.zonegraph.DelayActionPair;
import model.zonegraph.Edge;
import model.zonegraph.Testable;
import model.zonegraph.Zone;
import model.zonegraph.ZoneGraph;
import model.zonegraph.action.Actions;
import model.zonegraph.action.IAction;

import view.GraphView;

/**
 * Follows a trace of actions and delays through the zone graph, keeping every (zone, DBM) pair the
 * trace can be in, and records each edge taken along the way.
 */
public class Run implements Testable, GraphView {
    private final ZoneGraph zoneGraph;

    private final Zone initialZone;

    /**
     * Empty means no state fits the trace so far; getOutputSet then returns PHI alone.
     */
    private List<ZoneDBMPair> currentStates = new ArrayList<>();

    /**
     * clocks should not be changed!
     */
    private final BiMap<String, Integer> clocks;

    /**
     * Visited Edges
     */
    private final Set<Edge> visitedTransitions = new LinkedHashSet<>();

    public Run(ZoneGraph zoneGraph) {
        this.zoneGraph = zoneGraph;
        this.initialZone = zoneGraph.getInitialZone();
        this.clocks = initialZone.getClocks();
        reset();
    }

    /**
     * Follows the first epsilon transition of the state, if any, and lets time
     * pass within the resulting zone. Update the DBM.
     *
     * @param state current state
     * @return Successor State (expanded)
     */
    public static ZoneDBMPair expandClockEvaluation(ZoneDBMPair state) {
        Zone zone = state.zone;
        // up() and and() act on this clone, not on state.dbm.
        DBM dbm = state.dbm.clone();

        // go through the cycle
        Optional<Edge> optEpsilon = state.zone.getOutgoingTransitions().stream()
                .filter(t -> t.getAction() == Actions.EPSILON).findFirst();
        // Only the first epsilon edge is followed; with none the state's own zone is kept.
        if (optEpsilon.isPresent()) {
            zone = optEpsilon.get().getTarget();
        }
        // Time is let pass first and then cut back by the zone's constraints; intersecting before
        // up() would leave the delay unbounded.
        dbm.up();
        dbm.and(zone.getDBM());
        return new ZoneDBMPair(zone, dbm);
    }

    /**
     * Input or output actions that some current state can take right now, with zero delay.
     */
    public Set<IAction> getAllowedActions() {
        Set<IAction> actions = new LinkedHashSet<>();

        for (ZoneDBMPair state : currentStates) {
            ZoneDBMPair stateExpanded = expandClockEvaluation(state);

            for (Edge t : stateExpanded.zone.getOutgoingTransitions()) {
                IAction action = t.getAction();
                if (action.isInputAction() || action.isOutputAction()) {
                    Optional<Range<Integer>> interval = getTimeInterval(stateExpanded.dbm, t, clocks);
                    // An action enabled only after waiting is left out because its interval does
                    // not hold 0.
                    if (interval.isPresent() && interval.get().contains(0)) {
                        actions.add(action);
                    }
                }
            }
        }

        return actions;
    }

    @Override
    public Set<Integer> getCurrentStateIds() {
        Set<Integer> ids = new LinkedHashSet<>();
        for (ZoneDBMPair state : currentStates) {
            ids.add(state.zone.getId());
        }
        return ids;
    }

    @Override
    public Collection<DelayActionPair> getOutputSet() {
        List<DelayActionPair> out = new ArrayList<>();

        if (currentStates.isEmpty()) {
            // invalid
            out.add(DelayActionPair.PHI);
            return out;
        }

        // Both flags may be set, so ENFORCED_DELTA and SAFE_DELTA can appear together.
        boolean hasEnforcedQuiescentState = false;
        boolean hasSafeQuiescentState = false;

        for (ZoneDBMPair state : currentStates) {
            boolean isEnforcedQuiescent = true;
            ZoneDBMPair stateExpanded = expandClockEvaluation(state);

            // check for safe quiescent state
            if (!stateExpanded.dbm.hasUpperBounds()) {
                // state has only lower bounds, therefore it's safe quiescent
                hasSafeQuiescentState = true;
            }

            for (Edge t : stateExpanded.zone.getOutgoingTransitions()) {
                if (t.getAction().isOutputAction()) {
                    Optional<Range<Integer>> interval = getTimeInterval(stateExpanded.dbm, t, clocks);
                    if (interval.isPresent()) {
                        out.add(new DelayActionPair(interval.get(), t.getAction()));
                        isEnforcedQuiescent = false;
                    }
                }
            }

            if (isEnforcedQuiescent) {
                hasEnforcedQuiescentState = true;
            }
        }

        if (hasEnforcedQuiescentState) {
            out.add(DelayActionPair.ENFORCED_DELTA);
        }
        if (hasSafeQuiescentState) {
            out.add(DelayActionPair.SAFE_DELTA);
        }

        // Several states can yield the same pair.
        return DelayActionPair.removeDuplicates(out);
    }

    /**
     * Calculates the allowed time interval to reach the target zone via the given
     * transition.
     *
     * @param currentClockEvaluation The DBM describing the current clock values
     *                               (successor)
     * @param transition             The targeted transition
     * @param clocks                 Mapping of clock names to DBM indices
     * @return The allowed delay interval, or empty if the transition can't be taken
     */
    public static Optional<Range<Integer>> getTimeInterval(DBM currentClockEvaluation, Edge transition,
                                                           BiMap<String, Integer> clocks) {

        // When a transition is traversed we firstly need to reset the clocks in
        // concern, secondly satisfy the guards and thirdly if the clocks stays the
        // same, satisfy the invariants so we do not need to traverse back.

        ClockResetSet resets = transition.getResets();
        // Starting at 0 keeps negative delays out; every clock can only narrow this.
        Range<Integer> range = Range.atLeast(0);

        DBMEntry[][] src = currentClockEvaluation.getElements();
        DBMEntry[][] invariant = transition.getTarget().getDBM().getElements();
        DBMEntry[][] guard = transition.getGuard().getElements();

        // Index 0 is the reference row and column, so clocks start at 1.
        for (int rowOrColumn = 1; rowOrColumn < currentClockEvaluation.getSize(); rowOrColumn++) {
            // get source interval
            DBMEntry srcLB = src[0][rowOrColumn];
            DBMEntry srcUB = src[rowOrColumn][0];
            // get guard interval
            DBMEntry guardLB = guard[0][rowOrColumn];
            DBMEntry guardUB = guard[rowOrColumn][0];
            // get invariants
            DBMEntry invariantLB = invariant[0][rowOrColumn];
            DBMEntry invariantUB = invariant[rowOrColumn][0];

            DBMEntry lb;
            DBMEntry ub;

            // The DBM index is mapped back to its clock name to look it up in the reset set.
            if (resets.contains(clocks.inverse().get(rowOrColumn))) {
                // clock was reset, thus we need to consider only the guard and not the source
                // just check if the guard does not lead to complications
                if (guardLB.compareTo(srcLB) < 0) {
                    lb = diff(srcLB, guardLB);
                } else {
                    lb = DBMEntry.LESS_EQUAL_ZERO;
                }
                if (guardUB.compareTo(srcUB) < 0) {
                    ub = diff(srcLB, guardUB);
                } else {
                    ub = diff(srcLB, srcUB);
                }
            } else {
                // clock was not reset, this means clock value source = current clock value
                // thus: only take guard and invariants into account if they restrict it
                DBMEntry highestLB = srcLB;
                // For each bound, the entry that compares smallest among source, guard and
                // invariant is used.
                if (guardLB.compareTo(highestLB) < 0) {
                    highestLB = guardLB;
                }
                if (invariantLB.compareTo(highestLB) < 0) {
                    highestLB = invariantLB;
                }

                DBMEntry lowestUB = srcUB;
                if (guardUB.compareTo(lowestUB) < 0) {
                    lowestUB = guardUB;
                }
                if (invariantUB.compareTo(lowestUB) < 0) {
                    lowestUB = invariantUB;
                }

                lb = diff(srcLB, highestLB);
                ub = diff(srcLB, lowestUB);
            }

            // Guava's intersection also throws IllegalArgumentException when the ranges are not
            // connected, so disjoint per-clock ranges land here too.
            try {
                range = range.intersection(Ranges.rangeFromDBMEntries(lb, ub));
            } catch (IllegalArgumentException ex) {
                // the entries can't be matched to a range -> no path possible
                return Optional.empty();
            }
        }

        // Connected ranges can still meet in an empty range, e.g. [0,1] and (1,2] give (1,1].
        if (range.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(range);
    }

    /**
     * Calculates the difference between two entries.
     *
     * @param src   Source clock value
     * @param limit Clock constraint limitation
     * @return Difference between both
     */
    private static DBMEntry diff(DBMEntry src, DBMEntry limit) {
        // Signs are dropped: a source bound of -2 or 2 against a limit of 3 gives a delay of 1,
        // strict if either entry is strict. An infinite limit stays infinite.
        if (limit.isInfinite()) {
            return DBMEntry.INFINITY;
        }
        return new DBMEntry(Math.abs(limit.getBound()) - Math.abs(src.getBound()),
                src.isStrict() || limit.isStrict());
    }

    @Override
    public void handleTraceElement(IAction action) {
        // Every edge with the action whose guard holds at the state's values (before its resets)
        // is followed, so one state can give several successors; none leaves the run empty.
        List<ZoneDBMPair> successorStates = new ArrayList<>();

        // follow transitions
        for (ZoneDBMPair state : currentStates) {
            state.zone.getOutgoingTransitions().stream()
                    .filter(t -> t.getAction().equals(action) && t.getGuard().includes(state.dbm))
                    .forEach(t -> {
                        Zone target = t.getTarget();
                        DBM dbm = state.dbm.clone();
                        // apply resets
                        t.getResets().resetDBM(clocks, dbm);

                        //  check invariant of the zone
                        if (target.getDBM().includes(dbm)) {
                            // valid successor state
                            successorStates.add(new ZoneDBMPair(target, dbm));

                            // keep track of visited elements
                            visitedTransitions.add(t);
                        }
                    });
        }

        currentStates = successorStates;
    }

    @Override
    public void handleTraceElement(int delay) {
        List<ZoneDBMPair> successorStates = new ArrayList<>();

        // A state with no epsilon edge whose target includes the shifted DBM is dropped.
        for (ZoneDBMPair state : currentStates) {
            // apply time shift
            for (int clk = 1; clk < state.dbm.getSize(); clk++) {
                // The state's own DBM is shifted in place before epsilon targets are checked
                // against it.
                state.dbm.shift(clk, delay);
            }

            // follow epsilon Transitions
            state.zone.getOutgoingTransitions().stream()
                    .filter(t -> t.getAction() == Actions.EPSILON)
                    .filter(t -> t.getTarget().getDBM().includes(state.dbm))
                    .forEachOrdered(t -> {
                        // valid successor state
                        visitedTransitions.add(t);
                        successorStates.add(new ZoneDBMPair(t.getTarget(), state.dbm.clone()));
                    });
        }

        currentStates = successorStates;
    }

    @Override
    public void reset() {
        this.currentStates.clear();
        // getSize() counts the reference index, so one less is the number of clocks. Visited
        // transitions are kept.
        currentStates.add(new ZoneDBMPair(initialZone, DBM.allClocksEqualZero(initialZone.getDBM().getSize() - 1)));
    }

    /**
     * Additionally to reset this also clears visited transitions.
     */
    public void fullReset() {
        reset();
        visitedTransitions.clear();
    }

    public List<ZoneDBMPair> getCurrentStates() {
        // The live list is returned; changes to it change the run.
        return this.currentStates;
    }

    public Set<Edge> getVisitedTransitions() {
        return Collections.unmodifiableSet(visitedTransitions);
    }

    public Zone getInitialZone() {
        return this.initialZone;
    }

    public ZoneGraph getZoneGraph() {
        return this.zoneGraph;
    }
}
