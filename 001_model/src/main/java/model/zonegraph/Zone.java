package model.zonegraph;

import com.google.common.collect.BiMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * A zone consists of
 * <ul>
 * <li>a state of the TA
 * <li>and a zone of the state.
 * </ul>
 * The zone itself corresponds to an {@link DBM}.
 * In addition, each zone has information about incoming and outgoing transitions.
 */
public class Zone {
	/**
	 * The name of the state of a zone.
	 */
	private final String state;
	private final DBM dbm;
	private final transient List<Edge> outgoingTransitions = new ArrayList<Edge>();
	private final transient List<Edge> incomingTransitions = new ArrayList<Edge>();
	/**
	 * Contains the names of clocks with their respective index in the DBM.
	 */
	private transient BiMap<String, Integer> clocks;
	private int id;

	public Zone(String nameOfState, DBM dbm) {
		this.state = nameOfState;
		this.dbm = dbm;
	}
	
	public Zone(String nameOfState, DBM dbm, BiMap<String, Integer> clocks) {
        this.state = nameOfState;
        this.clocks = clocks;
        this.dbm = dbm;
    }

	/**
	 * Returns all zones, which are predecessors of this zone in the zone graph.
	 */
	public Set<Zone> getPredecessors() {
		// Self-loops are dropped, and several edges from the same zone collapse into one set
		// element under Zone.equals (state and DBM).
		return incomingTransitions.stream().map(edge -> edge.getSource()).filter(zone -> zone != this)
		        .collect(Collectors.toSet());
	}

	/**
	 * Returns all zones, which are successors of this zone in the zone graph.
	 */
	public Set<Zone> getSuccessors() {
		return outgoingTransitions.stream().map(edge -> edge.getTarget()).filter(zone -> zone != this)
		        .collect(Collectors.toSet());
	}

	public void addOutgoingTransition(Edge transition) {
		// Identity check, not equals: the edge must point at this exact instance, otherwise a
		// RuntimeException is thrown and nothing is added.
		if (transition.getSource() != this) {
			throw new RuntimeException();
		}
		this.outgoingTransitions.add(transition);
	}

	public void addIncomingTransition(Edge transition) {
		if (transition.getTarget() != this) {
			throw new RuntimeException();
		}
		this.incomingTransitions.add(transition);
	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append("(").append(state).append("; ");
		dbmToString(str, dbm);
		str.append(")");
		return str.toString();
	}

	public void dbmToString(StringBuilder str, DBM dbm) {
		int size = dbm.getSize();
		DBMEntry elements[][] = dbm.getElements();
		// Clocks must be set, by the three-argument constructor or setClocks, before printing; a
		// null map fails here.
		BiMap<Integer, String> invClocks = clocks.inverse();

		// lower and upper bounds of clocks
		for (int x = 1; x < size; x++) {
			str.append(dbmEntryToString(invClocks.get(x), elements[x][0], elements[0][x])).append("; ");
		}
		// differences between clocks
		for (int i = 1; i < size; ++i) {
			// j starts after i, so each clock pair is printed once, covering both directions.
			for (int j = i + 1; j < size; ++j) {
				str.append(dbmEntryToString(invClocks.get(i), invClocks.get(j), elements[i][j], elements[j][i]))
				        .append("; ");
			}
		}
		// With a one-entry DBM nothing was appended, so this strips the "; " after the state name
		// and toString yields "(s)".
		str.setLength(str.length() - 2); // remove last "; "
	}

	/**
	 * @param xz Entry in first column of the DBM
	 * @param zx Entry in first row of the DBM
	 */
	private static StringBuilder dbmEntryToString(String clockX, DBMEntry xz, DBMEntry zx) {
		StringBuilder str = new StringBuilder();

		// Upper bound equal to the negated lower bound means a single value, e.g. xz 3 and zx -3
		// print "x = 3"; strictness is not checked here.
		if (xz.getBound() == -zx.getBound()) {
			// x = n
			str.append(clockX).append(" = ").append(xz.getBound());
		} else {
			// A plain "0 ≤ x" is omitted when an upper bound exists, e.g. zx (0, ≤) and xz (5, <)
			// print only "x < 5".
			if (zx.getBound() < 0 || zx.isStrict() || xz.isInfinite()) {
				// n <(=) x
				str.append(-zx.getBound());
				if (zx.isStrict()) {
					str.append(" < ");
				} else {
					str.append(" \u2264 ");
				}
			}
			str.append(clockX);
			if (!xz.isInfinite()) {
				// x <(=) n
				if (xz.isStrict()) {
					str.append(" < ");
				} else {
					str.append(" \u2264 ");
				}
				str.append(xz.getBound());
			}
		}
		return str;
	}

	/**
	 * @param xy The entry in the DBM, that represents x - y
	 * @param yx The entry in the DBM, that represents y - x
	 */
	private static StringBuilder dbmEntryToString(String clockX, String clockY, DBMEntry xy, DBMEntry yx) {
		StringBuilder str = new StringBuilder();
		String xMinusy = clockX + " - " + clockY;

		// Same collapsing rule as the clock bounds: xy 2 and yx -2 print "x - y = 2".
		if (xy.getBound() == -yx.getBound()) {
			// x - y = n
			str.append(xMinusy).append(" = ").append(xy.getBound());
		} else {
			String yMinusx = clockY + " - " + clockX;
			if (!yx.isInfinite()) {
				// y - x <(=) m
				str.append(yMinusx);
				if (yx.isStrict()) {
					str.append(" < ");
				} else {
					str.append(" \u2264 ");
				}
				str.append(yx.getBound());
			}
			if (!xy.isInfinite()) {
				// x - y <(=) n
				if (!yx.isInfinite()) {
					str.append("; ");
				}
				str.append(xMinusy);
				if (xy.isStrict()) {
					str.append(" < ");
				} else {
					str.append(" \u2264 ");
				}
				str.append(xy.getBound());
			}
		}
		return str;
	}

	/**
	 * Only state and DBM count; id, clocks and transitions are ignored, matching hashCode.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Zone) {
			Zone other = (Zone) obj;
			if (this.state.equals(other.state)) {
				return this.dbm.equals(other.dbm);
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(state, dbm);
	}

	public String getState() {
		return state;
	}

	/**
	 * Returns the live list; adding to it directly skips the source check.
	 */
	public List<Edge> getOutgoingTransitions() {
		return outgoingTransitions;
	}

	public List<Edge> getIncomingTransitions() {
		return incomingTransitions;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public DBM getDBM() {
		return dbm;
	}

	public void setClocks(BiMap<String, Integer> clocks) {
		this.clocks = clocks;
	}

	public BiMap<String, Integer> getClocks() {
		return clocks;
	}
}
