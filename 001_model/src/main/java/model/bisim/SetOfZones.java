package model.bisim;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import model.zonegraph.Zone;

/**
 * A set of zones.
 */
public class SetOfZones implements Iterable<Zone> {

    /**
     * Maps each zone to itself so a lookup with an equal zone returns the stored instance. The
     * linked map keeps insertion order for iteration and toString.
     */
    private final Map<Zone, Zone> zones = new LinkedHashMap<>();
    /**
     * Set only by add and addOrGet. remove and clear leave it unchanged; callers reset it with
     * setUnmodified.
     */
    private boolean modified;

    /**
     * Construct an empty set of zones
     */
    public SetOfZones() {
        super();
    }

    /**
     * Construct a set of zones with a single element
     * @param z single zone to include
     */
    public SetOfZones(Zone z) {
        super();
        this.add(z);
    }

    public Set<Zone> toSet() {
        // Live view: removing through it removes from this set without touching the modified flag.
        return zones.keySet();
    }

    @Override
    public Iterator<Zone> iterator() {
        return zones.keySet().iterator();
    }

    @Override
    public String toString() {
        return zones.keySet().toString();
    }

    /**
     * remove by equality method
     *
     * @param zone zone to remove
     * @return the removed element or null if not existent
     */
    public Zone remove(Zone zone) {
        return zones.remove(zone);
    }

    /**
     * Add the element.
     *
     * @throws RuntimeException Throw a runtime exception if it already exists.
     */
    public void add(Zone zone) {
        // A duplicate by equals is an error here; addOrGet merges instead.
        if (zones.containsKey(zone)){
            throw new RuntimeException(zone + " already in set");
        }
        zones.put(zone, zone);
        modified = true;
    }

    /**
     * Add the element, unless an equivalent zone already exists.
     *
     * @return zone Either the new zone, or the equivalent zone, that already exists in the set.
     */
    public Zone addOrGet(Zone zone) {
        if (zones.containsKey(zone)) {
            return zones.get(zone);
        } else {
            zones.put(zone, zone);
            modified = true;
            return zone;
        }
    }

    /**
     * @return zone Either the argument, or the equivalent zone, that already exists in the set.
     */
    public Zone getOrDefault(Zone zone) {
        // Neither inserts the zone nor changes the modified flag.
        if (zones.containsKey(zone)) {
            return zones.get(zone);
        } else {
            return zone;
        }
    }

    /**
     * Test if an equal zone exists in the set
     */
    public boolean contains(Zone key) {
        return zones.containsKey(key);
    }

    public Zone get(Zone key) {
        return zones.get(key);
    }

    /**
     * @return Number of zones in the set.
     */
    public int size() {
        return zones.size();
    }

    public void clear() {
        zones.clear();
    }

    public SetOfZones copy() {
        // The copy shares the zone instances and starts as modified, because it is filled through
        // add.
        SetOfZones copy = new SetOfZones();
        for (Zone zone : zones.keySet()) {
            copy.add(zone);
        }
        return copy;
    }

    public boolean isModified() {
        return modified;
    }

    public void setUnmodified() {
        modified = false;
    }

    public void setModified() {
        modified = true;
    }

    /**
     * This method is very dangerous and shall just be used if one knows,
     * what they do.
     */
    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
