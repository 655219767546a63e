package model.bisim;

import com.google.common.collect.BiMap;

import model.zonegraph.ClockResetSet;
import model.zonegraph.DBM;
import model.zonegraph.Zone;

/**
 * A zone that carries the history of the transitions that led to it. Equality stays that of
 * {@link Zone}: state and DBM.
 */
public class HZone extends Zone {
    private final History history;

    /**
     * An initial zone, with an empty history.
     */
    public HZone(String nameOfState, DBM dbm, BiMap<String, Integer> clocks, ZoneHistoryGraphFactory factory) {
        super(nameOfState, dbm, clocks);
        this.history = new History(factory);
    }

    /**
     * The zone reached from the parent by a transition with the given resets, guard, source
     * invariant and target invariant.
     */
    public HZone(String nameOfState, DBM dbm, BiMap<String, Integer> clocks, HZone parent, ClockResetSet resets,
                 DBM guard, DBM inv, DBM invTarget) {
        super(nameOfState, dbm, clocks);
        this.history = new History(parent.getHistory(), parent.getDBM(), dbm, resets, guard, inv, invTarget);
    }

    /**
     * As above, for a transition that may be a tau transition.
     */
    public HZone(String nameOfState, DBM dbm, BiMap<String, Integer> clocks, HZone parent, ClockResetSet resets,
                 DBM guard, DBM inv, DBM invTarget, boolean tau) {
        super(nameOfState, dbm, clocks);
        this.history = new History(parent.getHistory(), parent.getDBM(), dbm, resets, guard, inv, invTarget, tau);
    }

    public History getHistory() {
        return history;
    }
}
