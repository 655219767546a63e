package model.ta;

import de.tudarmstadt.es.juppaal.Location;

import java.util.Objects;

/**
 * A location of the first and a location of the second automaton, which together form one
 * location of their product (see {@link ProductFactory}).
 */
public class PairOfLocations {

	public final Location first;
	public final Location second;

	public PairOfLocations(final Location first, final Location second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof PairOfLocations) {
			PairOfLocations other = (PairOfLocations) obj;
			return Objects.equals(first, other.first) && Objects.equals(second, other.second);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(first, second);
	}
}
