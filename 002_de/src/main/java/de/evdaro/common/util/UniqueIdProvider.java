/*
 * Builds id strings from a per-instance counter followed by a random long with minus signs turned
 * into underscores; for example, counter 0 and random -42 give "ID_0_42".
 */
package de.evdaro.common.util;

import java.util.Random;

public class UniqueIdProvider {

	Random random = new Random();
	private long nextLong = 0;

	public String getUniqueId() {
		return "ID_" + Long.toString(nextLong++)
				+ Long.toString(random.nextLong()).replace('-', '_');
	}

}
