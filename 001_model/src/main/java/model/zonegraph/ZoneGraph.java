package model.zonegraph;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import model.bisim.HZone;

/**
 * A {@link ZoneGraph}. It contains {@link Zone zones} starting
 * at an initial zone.
 */
public class ZoneGraph<Z extends Zone> {
    private final Z initialZone;
    /**
     * Each zone maps to itself, so a lookup with an equal zone returns the stored instance;
     * insertion order keeps the initial zone first.
     */
    private Map<Z, Z> zones = new LinkedHashMap<>();
    private List<Edge> transitions = new ArrayList<>();

    private int zoneId;

    public ZoneGraph(Z initialZone) {
        this.initialZone = initialZone;
        this.zones.put(initialZone, initialZone);
        // Generated ids continue from the initial zone's id, so the first added zone gets that id
        // plus one.
        this.zoneId = initialZone.getId();
    }

    public Z getInitialZone() {
        return initialZone;
    }

    /**
     * Adds the {@link Zone zone} to the zone graph, if there is no syntactic equivalent zone already in the graph.
     * For two {@link HZone HZones} the zone is also added, unless the existing one has the same DBM and the new
     * history really encloses the existing history.
     * Otherwise returns the zone that is already in the graph.
     */
    public Z addZoneWithGeneratedIdComparingHistories(Z zone) {
        Z mapElem = zones.get(zone);
        if (mapElem == null) {
            zones.put(zone, zone);
            zone.setId(++zoneId);
            return zone;
        } else if (zone instanceof HZone && mapElem instanceof HZone) {
            HZone z = (HZone) zone;
            HZone mapE = (HZone) mapElem;
            // A matching HZone is reused only when its DBM is equal and the new history really
            // encloses the stored one.
            if (z.getDBM().equals(mapE.getDBM()) && z.getHistory().enclosesReally(mapE.getHistory())) {
                return mapElem;
            } else {
                // An equal key stays in the map as it was; only the value changes, so getZones
                // still lists the earlier zone while lookups return this one. Both share its id.
                zones.put(zone, zone);
                zone.setId(mapElem.getId());
                return zone;
            }
        }
        // For non-HZone duplicates no id is assigned and the stored zone is returned.
        return mapElem;
    }

    /**
     * Adds the {@link Zone zone} to the zone graph, if there is no syntactic equivalent zone already in the graph.
     * Returns the zone, that is syntactically equivalent to the zone, if it was in the graph already.
     */
    public Z addZoneWithGeneratedId(Z zone) {
        Z mapElem = zones.get(zone);
        if (mapElem == null) {
            zones.put(zone, zone);
            zone.setId(++zoneId);
            return zone;
        } else {
            return mapElem;
        }
    }

    /**
     * Adds an already fully defined zone to the zone graph
     */
    public void addZone(Z zone) {
        // No id is assigned; the caller supplies it.
        zones.put(zone, zone);
    }

    public void addTransition(Edge transition) {
        transitions.add(transition);
    }

    public List<Edge> getEdges() {
        return transitions;
    }

    public Set<Z> getZones() {
        return this.zones.keySet();
    }
    
    public Optional<Z> getZoneWithId(int id) {
        // Linear scan in insertion order; empty when no zone has that id.
        return zones.keySet().stream().filter(zone -> zone.getId() == id).findFirst();
    }
}
