/*
 * Describes one step to take. It is either a reset, built by the no-argument constructor with
 * transition and delayActionPair left null, or an edge paired with a delay and an action.
 * isAction, isEpsilonAction and isReset classify the step, and toString prints reset, the action,
 * or the delay's lower endpoint.
 */
package model.tioco;

import com.google.common.collect.Range;

import model.zonegraph.DelayActionPair;
import model.zonegraph.Edge;
import model.zonegraph.action.Actions;
import model.zonegraph.action.IAction;

public class NextStep {
	private Edge transition;
	private DelayActionPair delayActionPair;
	private boolean isReset;
	
	public NextStep() {
		isReset = true;
	}
	
	public NextStep(Edge transition, DelayActionPair delayActionPair) {
		this.transition = transition;
		this.delayActionPair = delayActionPair;
	}
	
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		if(isReset) {
			str.append("reset");
		} else if(this.isAction()) {
			str.append(delayActionPair.getAction());
		} else {
			str.append(delayActionPair.getDelay().lowerEndpoint());
		}
		return str.toString();
	}
	
	public Range<Integer> getDelay() {
		return delayActionPair.getDelay();
	}
	
	public IAction getAction() {
		return delayActionPair.getAction();
	}
	
	public Edge getTransition() {
		return transition;
	}
	
	public DelayActionPair getDelayActionPair() {
		return delayActionPair;
	}
	
	public boolean isAction() {
		if(isReset) return false;
		if(delayActionPair.getAction()==Actions.EPSILON)
			return false;
		// A non-epsilon action counts as an action step only if it may fire with zero delay;
		// otherwise toString shows it as a delay.
		return delayActionPair.getDelay().contains(0);
	}
	
	public boolean isEpsilonAction() {
		if(isReset) return false;
		if(delayActionPair.getAction()==Actions.EPSILON)
			return true;
		return false;
	}
	
	public boolean isReset() {
		return isReset;
	}
}
