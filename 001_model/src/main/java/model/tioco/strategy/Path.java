/*
 * A sequence of NextSteps from the initial zone, read by index during replay. A path saved at a
 * fork also holds the transitions still open there.
 */
package model.tioco.strategy;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import model.tioco.NextStep;
import model.zonegraph.Edge;

class Path {
	private final LinkedList<NextStep> steps;
	/**
	 * Transitions still to be explored when continuing from the end of this path.
	 */
	private Collection<Edge> reachableTransitions;
	
	public Path() {
		this.steps = new LinkedList<>();
	}
	
	/**
	 * Copies the steps only, so reachableTransitions stays null in the copy until it is set.
	 */
	public Path(Path other) {
		this.steps = new LinkedList<>();
		steps.addAll(other.steps);
	}
	
	/**
	 * Transition of the last step; on an empty path LinkedList.getLast throws
	 * NoSuchElementException.
	 */
	public Edge getTransition() {
		return steps.getLast().getTransition();
	}

	public Path(List<NextStep> elems) {
		this.steps = new LinkedList<>();
		steps.addAll(elems);
	}

	public boolean add(NextStep step) {
		return steps.add(step);
	}

	/**
	 * An index at or past the end gives empty, which the strategy reads as the end of the replay.
	 * The index must not be negative.
	 */
	public Optional<NextStep> get(int index) {
		if(index < steps.size()) {
			return Optional.of(steps.get(index));
		} else {
			return Optional.empty();
		}
	}

	/**
	 * Drops the open transitions together with the steps.
	 */
	public void clear() {
		steps.clear();
		reachableTransitions = null;
	}

	public boolean isEmpty() {
		return steps.isEmpty();
	}
	
	@Override
	public String toString() {
		return steps.toString();
	}

	public Collection<Edge> getReachableTransitions() {
		return reachableTransitions;
	}

	public void setReachableTransitions(Collection<Edge> reachableTransitions) {
		this.reachableTransitions = reachableTransitions;
	}
}
