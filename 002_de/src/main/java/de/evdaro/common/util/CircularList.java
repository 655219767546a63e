/*
 * LinkedList that also hands out its elements in round-robin order.
 */
package de.evdaro.common.util;

import java.util.LinkedList;

public class CircularList<T> extends LinkedList<T> {

	private static final long serialVersionUID = -2096356053109687446L;
	
	private int index = 0;

	/**
	 * The index moves forward before the read, so with three elements successive calls return
	 * indexes 1, 2, 0, 1. Taking the modulo of the current size keeps it in range after removals,
	 * and an empty list gives null.
	 */
	public synchronized T getNext() {
		if (this.size() == 0) {
			return null;
		}
		index++;
		index = index % this.size();
		return this.get(index);
	}

}
