/*
 * Holds a test case's timed actions in insertion order; iteration, add and getElements all use the
 * same internal list, so changes made through getElements show in the trace.
 */
package de.evdaro.copta_analysis.testsuite_gen;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Trace implements Iterable<TraceElement> {

	private List<TraceElement> elements = new ArrayList<>();
	
	@Override
	public String toString() {
		return elements.toString();
	}

	@Override
	public Iterator<TraceElement> iterator() {
		return elements.iterator();
	}

	public boolean add(TraceElement e) {
		return elements.add(e);
	}

	public List<TraceElement> getElements() {
		return elements;
	}

}
