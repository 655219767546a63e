package model.zonegraph;

import static model.zonegraph.ZoneGraphUtil.createGSONBuilder;
import static model.zonegraph.ZoneGraphUtil.createZoneGraphFromJSON;
import static model.zonegraph.ZoneGraphUtil.zoneGraphToJSON;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.gson.Gson;

import java.util.List;

import model.bisim.HZone;
import model.bisim.ZoneHistoryGraphFactory;
import model.zonegraph.action.Actions;

import org.junit.Before;
import org.junit.Test;

/**
 * Checks that zone graphs and zones survive a JSON round trip.
 */
public class TestZoneGraphUtil {

    private final ClockConstraint xEq0 = new ClockConstraint("x==0");
    private final ClockConstraint xLeq3 = new ClockConstraint("x<=3");
    private final ClockConstraint xEq3 = new ClockConstraint("x==3");
    private Zone initialZone;
    private Zone zone2;
    private Zone zone3;
    private ZoneGraph graph;
    private Edge trInitZ2;
    private Edge trZ2Z3;

    /*
     * Zone graph as follows:
     *
     *  start --ε--> zone2 --ε--> zone3
     */
    @Before
    public void init() {
        /* initialize clocks */
        BiMap<String, Integer> clocks = HashBiMap.create();
        clocks.put("x", 1);

        /* initialize zones */
        initialZone = new Zone("start", new DBM(clocks.size()), clocks);
        zone2 = new Zone("zone2", new DBM(clocks.size()), clocks);
        zone3 = new Zone("zone3", new DBM(clocks.size()), clocks);

        /* merge invariants into zones */
        ZoneGraphFactory factory = new ZoneGraphFactory();
        // Clocks are given to the factory before any constraint is merged.
        factory.setClocks(clocks);
        factory.mergeWithClockConstraint(xEq0, initialZone.getDBM());
        // The graph takes the start zone directly. The other zones are added with generated ids.
        graph = new ZoneGraph(initialZone);
        factory.mergeWithClockConstraint(xLeq3, zone2.getDBM());
        factory.mergeWithClockConstraint(xEq3, zone3.getDBM());

        /* initialize edges, and add them to the respective zones */
        trInitZ2 = new Edge(initialZone, zone2, Actions.EPSILON);
        trZ2Z3 = new Edge(zone2, zone3, Actions.EPSILON);
        // The Edge constructor does not update zone transition lists, so outgoing edges are added
        // here. They are also added to the graph separately.
        initialZone.addOutgoingTransition(trInitZ2);
        zone2.addOutgoingTransition(trZ2Z3);

        /* add those zones and edges to the graph */
        graph.addZoneWithGeneratedId(zone2);
        graph.addZoneWithGeneratedId(zone3);
        graph.addTransition(trInitZ2);
        graph.addTransition(trZ2Z3);
    }


    @Test
    public void testWithEpsilons() {
        String json = zoneGraphToJSON(graph);
        ZoneGraph jsonGraph = createZoneGraphFromJSON(json);

        // get initial zone
        assertNotNull(jsonGraph);
        Zone start = jsonGraph.getInitialZone();
        assertNotNull(start);
        // verify DBM of initial zone (should be all zero)
        DBM dbmStart = start.getDBM();
        DBMEntry[][] mat = dbmStart.getElements();
        // One clock plus the reference gives a 2x2 matrix. x==0 makes every entry ≤ 0.
        assertEquals(2, mat.length);
        assertEquals(2, mat[0].length);
        for (int i = 0; i < 2; ++i) {
            for (int j = 0; j < 2; ++j) {
                assertEquals(DBMEntry.LESS_EQUAL_ZERO, mat[i][j]);
            }
        }
        // verify transitions
        List<Edge> transitions = start.getOutgoingTransitions();
        assertEquals(1, transitions.size());
        // Edge equality checks action, source and target, so this also requires the deserialized
        // zones to equal the originals.
        assertEquals(trInitZ2, transitions.get(0));
    }

    /**
     * A history zone equal to a stored one, added with a history that does not enclose the stored
     * one, takes the stored zone's id, so an edge to it is found again after the round trip.
     */
    @Test
    public void equalHistoryZoneKeepsItsEdge() {
        BiMap<String, Integer> clocks = HashBiMap.create();
        clocks.put("x", 1);
        ZoneHistoryGraphFactory factory = new ZoneHistoryGraphFactory();
        HZone start = new HZone("start", new DBM(clocks.size()), clocks, factory);
        ZoneGraph<HZone> hGraph = new ZoneGraph<>(start);
        HZone again = hGraph.addZoneWithGeneratedIdComparingHistories(new HZone("start", new DBM(clocks.size()), clocks, factory));
        assertTrue(hGraph.getZoneWithId(again.getId()).isPresent());

        Edge loop = new Edge(start, again, Actions.EPSILON);
        start.addOutgoingTransition(loop);
        hGraph.addTransition(loop);
        ZoneGraph jsonGraph = createZoneGraphFromJSON(zoneGraphToJSON(hGraph));
        assertEquals(loop, jsonGraph.getInitialZone().getOutgoingTransitions().get(0));
    }

    @Test
    public void zoneJSON() {
        /* initialize clocks */
        BiMap<String, Integer> clocks = HashBiMap.create();
        clocks.put("x", 1);
        /* initialize zone */
        Zone zone = new Zone("some name", new DBM(clocks.size()), clocks);
        // Adds x ≤ 4 so the round trip covers a non-default entry.
        zone.getDBM().and(1, 0, false, 4);

        /* convert to JSON and back */
        Gson gson = createGSONBuilder().create();
        String json = gson.toJson(zone);
        // Round-trip correctness rests on Zone.equals.
        assertEquals(zone, gson.fromJson(json, Zone.class));
    }

}
