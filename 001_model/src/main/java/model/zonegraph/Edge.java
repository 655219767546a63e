package model.zonegraph;

import java.util.Objects;

import model.zonegraph.action.IAction;

/**
 * Edges compare equal on action, source and target only. Guard and resets are ignored by equals
 * and hashCode.
 */
public class Edge {

	/** source of the edge */
	private Zone source;
	/** target of the edge */
	private Zone target;
	/** action-symbol of the edge */
	private IAction action;
	/** clock-resets and guards may be null/filled during the nta-to-zg conversion */
	private ClockResetSet resets;
	private DBM guard;

	/**
	 * Creates a new edge with the given source and target.
	 * The outgoing transitions of the source and ingoing transitions of the target are not updated.
	 * @param source first zone
	 * @param target second zone
	 * @param action output or input
	 */
	public Edge(Zone source, Zone target, IAction action) {
		this.source = source;
		this.target = target;
		this.action = action;
		// The default guard is sized to the source's clock count, and resets start empty, so this
		// constructor never leaves them null.
		this.guard = new DBM(source.getClocks().size());
		this.resets = new ClockResetSet();
	}
	
	/**
	 * Stores the arguments as given, so resets and guard may be null here.
	 */
	public Edge(Zone source, Zone target, IAction action, ClockResetSet resets, DBM guard) {
		this.source = source;
		this.target = target;
		this.action = action;
		this.resets = resets;
		this.guard = guard;
	}
	
	@Override
	public String toString() {
		return this.action.toString();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof Edge) {
			Edge other = (Edge) obj;
			return this.action.equals(other.action) && this.source.equals(other.source) && this.target.equals(other.target);
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Uses only source and action, a subset of what equals checks. Edges that differ only in
		// target share a hash. Changing the source via setSource while the edge sits in a hash
		// collection breaks lookup.
		return Objects.hash(this.source, this.action);
	}

	public Zone getSource() {
		return this.source;
	}
	
	public void setSource(Zone source) {
		this.source = source;
	}

	public void setTarget(Zone target) {
		this.target = target;
	}

	public Zone getTarget() {
		return this.target;
	}

	public IAction getAction() {
		return this.action;
	}

	public ClockResetSet getResets() {
		return resets;
	}

	public void setResets(ClockResetSet resets) {
		this.resets = resets;
	}

	public DBM getGuard() {
		return this.guard;
	}
	
	public void setGuard(DBM guard) {
		this.guard = guard;
	}
	
}
