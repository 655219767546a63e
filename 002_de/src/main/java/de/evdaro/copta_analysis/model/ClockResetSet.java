/*
 * Keeps a sorted, duplicate-free set of clock names to reset, added one by one or parsed from a
 * comma-separated list; equality compares names only.
 */
package de.evdaro.copta_analysis.model;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class ClockResetSet implements Iterable<String> {
	private final Set<String> clocks = new TreeSet<>();
	
	public ClockResetSet() {
		
	}
	
	public ClockResetSet(String def) {
		// Spaces are removed first, so "x := 0, y=0" yields {x, y}: the 3- or 2-character suffix
		// is cut off, and any other item form throws.
		for (String item : def.replace(" ", "").split(",")) {
			if (item.matches("\\w+(:=0)")) {
				clocks.add(item.substring(0, item.length() - 3));
			} else if (item.matches("\\w+(=0)")) {
				clocks.add(item.substring(0, item.length() - 2));
			} else {
				throw new IllegalArgumentException(
						"Couldn't build ClockResetSet from string: " + def);
			}
		}
	}
	
	public void addClock(String clk) {
		clocks.add(clk);
	}

	public boolean contains(String clk) {
		return clocks.contains(clk);
	}

	@Override
	public String toString() {
		return clocks.toString();
	}

	@Override
	public Iterator<String> iterator() {
		return clocks.iterator();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ClockResetSet) {
			ClockResetSet other = (ClockResetSet) obj;
			return clocks.equals(other.clocks);
		}
		return false;
	}
}
