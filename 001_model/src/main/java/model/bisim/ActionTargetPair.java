package model.bisim;

import java.util.Objects;

import model.zonegraph.action.IAction;

/**
 * A successor of a zone: the action of the edge and the zone it leads to.
 */
public class ActionTargetPair {
	public final IAction action;
	public final HZone target;

	public ActionTargetPair(IAction action, HZone target) {
		this.action = action;
		this.target = target;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ActionTargetPair) {
			ActionTargetPair other = (ActionTargetPair) obj;
			// Targets are compared by identity, like ZonePair: zones equal in state and DBM may
			// still differ in their histories.
			return action.equals(other.action) && target == other.target;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(action, System.identityHashCode(target));
	}

	@Override
	public String toString() {
		return "(" + action + ", " + target + ")";
	}
}
