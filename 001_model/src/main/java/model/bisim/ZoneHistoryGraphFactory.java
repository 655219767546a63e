/*
 * Builds a zone graph of history zones by a breadth-first worklist search from the automaton's
 * initial location with every clock at zero. For each zone it derives one successor per outgoing
 * transition through delay, source invariant, guard, reset and target invariant. It normalizes
 * each successor with per-clock bounds and registers it in the ZoneGraph, which supplies the zone
 * actually stored. The base factory's clock tables are copied and extended with one extra
 * unbounded history clock before any zone is built, and every zone receives that shared map.
 */
package model.bisim;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import de.tudarmstadt.es.juppaal.Automaton;
import de.tudarmstadt.es.juppaal.Location;
import de.tudarmstadt.es.juppaal.Transition;

import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import javafx.util.Pair;

import model.zonegraph.AbstractZoneGraphFactory;
import model.zonegraph.ClockResetSet;
import model.zonegraph.DBM;
import model.zonegraph.Edge;
import model.zonegraph.ZoneGraph;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Factory to create ZoneGraph instances whose zones are history zones.
 */

public class ZoneHistoryGraphFactory extends AbstractZoneGraphFactory<ZoneGraph<HZone>> {

    private static final Logger logger = LoggerFactory.getLogger(ZoneHistoryGraphFactory.class);

    private BiMap<String, Integer> hClocks;
    private Map<Integer, Integer> hClockToK;

    private int b = Integer.MAX_VALUE;

    @Override
    public ZoneGraph<HZone> create(Automaton automaton) {

        this.initClocks(automaton);
        
        // Copies are extended so this.clocks and this.clockToK keep only the automaton's clocks;
        // the initial DBM size and normK below still read those originals.
        this.hClocks = HashBiMap.create(this.clocks);
        this.hClockToK = new LinkedHashMap<>(this.clockToK);
        
        // the additional clock chi is unbounded
        int chi = this.hClocks.size() + 1;
        // The history clock takes the next index, e.g. two original clocks give it index 3.
        this.hClocks.put("\u03c7", chi);
        this.hClockToK.put(chi, Integer.MAX_VALUE);
        
        // poll() takes from the head while add() appends, giving FIFO, breadth-first order.
        Deque<HZone> worklist = new LinkedList<>();
        Set<HZone> visited = new LinkedHashSet<>();

        Location initialLocation = automaton.getInit();

        // Sized by the original clock count only; the history clock is not in this DBM.
        DBM init = DBM.allClocksEqualZero(this.clocks.size());

        HZone initialZone = new HZone(initialLocation.getName().toString(), init, this.hClocks, this);
        ZoneGraph<HZone> zoneGraph = new ZoneGraph<>(initialZone);

        worklist.add(initialZone);

        while ( !worklist.isEmpty() ) {
            HZone currentZone = worklist.poll();
            // A zone can be queued more than once, since every successor is appended below, so
            // repeats are skipped here.
            if ( visited.contains(currentZone) ) {
                continue;
            }
            // The zone's state is the location name given at construction, so it is used to find
            // the location again.
            Location currentLocation = automaton.getLocation(currentZone.getState());
            DBM invariant = dbmFromGuardOrInvariant(currentLocation.getInvariant());
            for ( Transition transition : currentLocation.getOutgoingTransitions() ) {
                DBM guard = dbmFromGuardOrInvariant(transition.getGuard());
                DBM invariantOfTarget = dbmFromGuardOrInvariant(transition.getTarget().getInvariant());
                ClockResetSet resets = extractResets(transition);
                DBM dbm = currentZone.getDBM().clone();
                // Order matters: delay first, then the source invariant bounds how far time may
                // pass, the guard selects the enabled valuations, resets apply, and the target
                // invariant must hold on the values after reset.
                dbm.up();
                dbm.and(invariant);
                dbm.and(guard);
                resetDBM(dbm, resets);
                dbm.and(invariantOfTarget);
                // An inconsistent DBM means the transition cannot fire from this zone, so no edge
                // or successor is created.
                if ( dbm.consistent() ) {
                    // Normalization uses the original per-clock bounds, which exclude the history
                    // clock.
                    dbm.normK(this.clockToK);
                    // The successor keeps its parent zone, resets, guard and both invariants
                    // alongside the normalized DBM.
                    HZone computed = new HZone(transition.getTarget().getName().toString(), dbm, this.hClocks,
                                               currentZone, resets, guard, invariant, invariantOfTarget);
                    // The returned zone, not computed, is used for the edge and the worklist.
                    HZone targetZone = zoneGraph.addZoneWithGeneratedId(computed);
                    Edge edge = new Edge(currentZone, targetZone, extractAction(transition), resets, guard);
                    currentZone.addOutgoingTransition(edge);
                    zoneGraph.addTransition(edge);
                    worklist.add(targetZone);
                }
            }
            // A zone counts as visited only after all of its transitions are expanded.
            visited.add(currentZone);
        }
        return zoneGraph;
    }

    /**
     * Defaults to Integer.MAX_VALUE until set.
     */
    public void setB(int b) { this.b = b; }
    public int getB() { return this.b; }

    /**
     * Generates the zone graph of the automaton; the special transitions and the reference automaton are ignored.
     */
    public ZoneGraph<HZone> create(Automaton automaton, ArrayList<Pair<Pair<Transition, Pair<Location, Location>>, Pair<Location, Location>>> listOfSpecialTransitions, Automaton bezugsAutomaton) {
        // The extra arguments are not used; the result is exactly that of create(automaton).
        return this.create(automaton);
    }

    /**
     * Generates the zone graph of automaton P in the same way as {@link #create(Automaton)}.
     */
    public ZoneGraph<HZone> createDeterministic(Automaton taP) {
        return this.create(taP);
    }
}
