/*
 * Holds clock names to be reset to zero after a transition. They come from the parser constructor,
 * addClock or addAll; resetDBM applies them to a DBM through a name-to-index map, and toUppaal
 * writes them back as text.
 */
package model.zonegraph;

import com.google.common.collect.BiMap;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Represents a set of clocks with value 0.
 * This comes up as a update after a transition. 
 * Each clock in it should be set to 0. 
 */
public class ClockResetSet implements Iterable<String> {

	/**
	 * Every instance but the shared empty one is backed by a TreeSet, so iteration and toUppaal
	 * output follow sorted name order.
	 */
	private final Set<String> clocks;
	/**
	 * Wraps the immutable Collections.emptySet, so addClock or addAll on this shared instance
	 * throw UnsupportedOperationException.
	 */
	private static final ClockResetSet EMPTY_SET = new ClockResetSet(Collections.emptySet());

	public ClockResetSet() {
		this(new TreeSet<>());
	}
	
	private ClockResetSet(Set<String> clocks) {
		this.clocks = clocks;
	}

	/**
	 * Spaces and newlines are removed first, then each non-empty comma-separated part must match
	 * name=0. For example "x = 0, y=0" yields {x, y}, a trailing comma is ignored, and "x=1"
	 * throws.
	 */
	public ClockResetSet(String def) {
		this();
		if (def.isEmpty()) {
			return;
		}
		for (String part : def.replace(" ", "").replace("\n", "").split(",")) {
			if (!part.isEmpty()) {
				if (!part.matches("\\w+(=0)")) {
					throw new IllegalArgumentException("Couldn't build ClockResetSet from string: " + def);
				}
				// Cuts the trailing "=0", keeping only the clock name.
				clocks.add(part.substring(0, part.length() - 2));
			}
		}
	}

	/**
	 * Each name must be a key of clockToInt, since unboxing the null result for a missing name
	 * throws NullPointerException.
	 */
	public void resetDBM(BiMap<String, Integer> clockToInt, DBM dbm) {
		for (String clk : clocks) {
			int clkId = clockToInt.get(clk);
			dbm.reset(clkId, 0);
		}
	}
	
	public void addAll(ClockResetSet set) {
		clocks.addAll(set.clocks);
	}
	
	public void addClock(String clk) {
		clocks.add(clk);
	}
	
	public boolean contains(String clk) {
		return clocks.contains(clk);
	}
	
	public boolean remove(String clk) {
		return clocks.remove(clk);
	}
	
	/**
	 * For {x, y} this yields "x = 0, y = 0", and an empty set yields an empty string.
	 */
	public String toUppaal() {
		if (clocks.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		Iterator<String> iter = clocks.iterator();
		sb.append(iter.next()).append(" = 0");
		while (iter.hasNext()) {
			sb.append(", ").append(iter.next()).append(" = 0");
		}
		return sb.toString();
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
			return this.clocks.equals(other.clocks);
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return clocks.hashCode();
	}
	
	public static ClockResetSet emptySet() {
		return EMPTY_SET;
	}
}
