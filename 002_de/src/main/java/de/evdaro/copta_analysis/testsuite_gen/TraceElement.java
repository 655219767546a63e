/*
 * One step of a test trace: an action name and the delay before it, printed as the delay followed
 * by the action, e.g. "3 press".
 */
package de.evdaro.copta_analysis.testsuite_gen;

public class TraceElement {

	private String action;
	private int delay;
	
	public TraceElement(String action, int delay) {
		this.action = action;
		this.delay = delay;
	}

	@Override
	public String toString() {
		return delay + " " + action;
	}

	public String getAction() {
		return action;
	}

	public int getDelay() {
		return delay;
	}

}
