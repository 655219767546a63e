package model.zonegraph;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import de.tudarmstadt.es.juppaal.Automaton;
import de.tudarmstadt.es.juppaal.Location;
import de.tudarmstadt.es.juppaal.Transition;

import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import model.zonegraph.action.Actions;

/**
 * Creates the zone graph of a timed input output automaton as tioco testing runs on it.
 * <p>
 * Every zone Z of a location l gets an epsilon edge to its delayed zone, up(Z) within the invariant
 * of l; a delayed zone has this epsilon edge to itself. The epsilon edge comes first among the
 * outgoing edges of a zone. Every zone also gets one edge per outgoing transition of l that it can
 * take without waiting, to the zone of the target location: Z within the guard, with the resets
 * applied, within the target invariant. That edge carries the action, the resets and the guard of
 * the transition. All zones are normalised to the largest constant of each clock.
 */
public class ZoneGraphFactory extends AbstractZoneGraphFactory<ZoneGraph<Zone>> {

	@Override
	public ZoneGraph<Zone> create(Automaton automaton) {
		initClocks(automaton);
		// initClocks clears the map for the next automaton, so the zones keep their own copy.
		final BiMap<String, Integer> clocks = HashBiMap.create(this.clocks);

		final Location initialLocation = automaton.getInit();
		final DBM initialDBM = DBM.allClocksEqualZero(clocks.size());
		initialDBM.and(dbmFromGuardOrInvariant(initialLocation.getInvariant()));
		final Zone initialZone = new Zone(initialLocation.getName().toString(), initialDBM, clocks);

		final ZoneGraph<Zone> graph = new ZoneGraph<>(initialZone);
		final Map<Zone, Location> locations = new HashMap<>();
		locations.put(initialZone, initialLocation);
		final Deque<Zone> worklist = new LinkedList<>();
		worklist.add(initialZone);

		while (!worklist.isEmpty()) {
			final Zone zone = worklist.poll();
			final Location location = locations.get(zone);

			// let time pass
			final DBM delayed = zone.getDBM().clone();
			delayed.up();
			delayed.and(dbmFromGuardOrInvariant(location.getInvariant()));
			delayed.normK(clockToK);
			final Zone delayedZone = addZone(graph, new Zone(zone.getState(), delayed, clocks), location, locations, worklist);
			addEdge(graph, new Edge(zone, delayedZone, Actions.EPSILON));

			// take a transition
			for (Transition transition : location.getOutgoingTransitions()) {
				final DBM guard = dbmFromGuardOrInvariant(transition.getGuard());
				final DBM dbm = zone.getDBM().clone();
				dbm.and(guard);
				if (!dbm.consistent()) {
					continue;
				}
				final ClockResetSet resets = extractResets(transition);
				resetDBM(dbm, resets);
				dbm.and(dbmFromGuardOrInvariant(transition.getTarget().getInvariant()));
				if (!dbm.consistent()) {
					continue;
				}
				dbm.normK(clockToK);

				final Zone target = addZone(graph, new Zone(transition.getTarget().getName().toString(), dbm, clocks),
						transition.getTarget(), locations, worklist);
				addEdge(graph, new Edge(zone, target, extractAction(transition), resets, guard));
			}
		}

		return graph;
	}

	/**
	 * Returns the zone of the graph equal to the given one; a new zone is added and queued.
	 */
	private static Zone addZone(ZoneGraph<Zone> graph, Zone zone, Location location, Map<Zone, Location> locations,
			Deque<Zone> worklist) {
		final Zone added = graph.addZoneWithGeneratedId(zone);
		if (added == zone) {
			locations.put(zone, location);
			worklist.add(zone);
		}
		return added;
	}

	private static void addEdge(ZoneGraph<Zone> graph, Edge edge) {
		edge.getSource().addOutgoingTransition(edge);
		edge.getTarget().addIncomingTransition(edge);
		graph.addTransition(edge);
	}
}
