package model.tioco;

import model.zonegraph.DBM;
import model.zonegraph.Zone;

/**
 * A state of a run: the zone it is in and the clock values it may have there.
 */
public class ZoneDBMPair {
	public final Zone zone;
	public final DBM dbm;

	public ZoneDBMPair(Zone zone, DBM dbm) {
		this.zone = zone;
		this.dbm = dbm;
	}

	@Override
	public String toString() {
		return "(" + zone + ", " + dbm + ")";
	}
}
