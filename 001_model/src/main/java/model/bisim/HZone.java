package model.bisim;

import com.google.common.collect.BiMap;

import model.zonegraph.ClockResetSet;
import model.zonegraph.DBM;
import model.zonegraph.Zone;

/**
 * A {@link Zone} of a zone-history graph: it carries the {@link History} of the transitions that
 * led to it. Equality is that of {@link Zone} (state and DBM); the history is not part of it.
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
	 * A successor of parent, reached by a transition with the given resets, guard, source invariant
	 * and target invariant.
	 */
	public HZone(String nameOfState, DBM dbm, BiMap<String, Integer> clocks, HZone parent, ClockResetSet resets,
			DBM guard, DBM inv, DBM invTarget) {
		super(nameOfState, dbm, clocks);
		this.history = new History(parent.getHistory(), parent.getDBM(), dbm, resets, guard, inv, invTarget);
	}

	/**
	 * As above; a tau transition adds no element to the history.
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
