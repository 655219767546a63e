package model.zonegraph;

import java.util.Collection;

import model.zonegraph.action.IAction;

/**
 * Something a trace of actions and delays can be run against, and that reports its outputs.
 */
public interface Testable {

	void reset();

	Collection<DelayActionPair> getOutputSet();

	void handleTraceElement(IAction action);

	void handleTraceElement(int delay);
}
