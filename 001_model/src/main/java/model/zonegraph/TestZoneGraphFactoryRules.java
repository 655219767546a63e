package model.zonegraph;

import static model.zonegraph.ZoneGraphUtil.PATH_AUTOMATA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.HashSet;

import model.zonegraph.action.Actions;
import model.zonegraph.action.CustomAction;

import org.junit.Test;

/**
 * How the tioco zone graph is built from an automaton.
 */
public class TestZoneGraphFactoryRules {

	/**
	 * Every zone's first edge is the epsilon edge to its delayed zone, and a delayed zone's first
	 * edge is an epsilon loop, which Run follows on every delay.
	 */
	@Test
	public void epsilonEdgeComesFirstAndDelayedZonesLoop() {
		final ZoneGraph<Zone> graph = new ZoneGraphFactory().create(PATH_AUTOMATA + "blink-then-beep-2.xml");
		for (Zone zone : graph.getZones()) {
			final Edge epsilon = zone.getOutgoingTransitions().get(0);
			assertSame(Actions.EPSILON, epsilon.getAction());
			final Edge loop = epsilon.getTarget().getOutgoingTransitions().get(0);
			assertSame(Actions.EPSILON, loop.getAction());
			assertSame(epsilon.getTarget(), loop.getTarget());
		}
	}

	/**
	 * A guard beyond the source invariant gives no edge, so its target location gets no zone.
	 */
	@Test
	public void guardBeyondInvariantGivesNoEdge() {
		final ZoneGraph<Zone> graph = new ZoneGraphFactory().create(PATH_AUTOMATA + "unreachable.xml");
		assertFalse(graph.getZones().stream().anyMatch(zone -> zone.getState().equals("unreachable")));
	}

	/**
	 * A guard joined with "&&" is read by initClocks and the DBM builder alike.
	 */
	@Test
	public void conjunctiveGuard() {
		final ZoneGraphFactory factory = new ZoneGraphFactory();
		final ZoneGraph<Zone> graph = factory.create(PATH_AUTOMATA + "xy-automata.xml");
		assertEquals(2, factory.getClocks().size());

		final Edge b = graph.getEdges().stream().filter(edge -> edge.getAction().equals(new CustomAction("b!")))
				.findFirst().get();
		final DBMEntry[][] guard = b.getGuard().getElements();
		final int x = factory.getClocks().get("x");
		final int y = factory.getClocks().get("y");
		assertEquals(new DBMEntry(-1, false), guard[0][x]);
		assertEquals(new DBMEntry(2, false), guard[y][0]);
	}

	/**
	 * Reset sets read from updates naming the same clocks are equal and hash alike.
	 */
	@Test
	public void equalResetSetsAreOneHashKey() {
		assertEquals(1, new HashSet<>(Arrays.asList(new ClockResetSet("x = 0, y = 0"), new ClockResetSet("y=0,x=0"))).size());
	}
}
