package model.ta;

import java.util.Collection;
import java.util.Iterator;

import model.zonegraph.ClockConstraint;

public class TAUtil {

	private TAUtil() {
	}

	/**
	 * Returns the given collection of clock constraints as string.
	 *
	 */
	public static String toStr(final Collection<ClockConstraint> list) {
		// Joins the constraints with ", "; an empty collection gives an empty string.
		StringBuilder str = new StringBuilder();

		Iterator<ClockConstraint> iter = list.iterator();
		if (iter.hasNext()) {
			str.append(toString(iter.next()));
			while (iter.hasNext()) {
				str.append(", ").append(toString(iter.next()));
			}
		}
		return str.toString();
	}

	/**
	 * Returns the given clock constraint as string.
	 *
	 */
	public static String toString(ClockConstraint constraint) {
		// Output has the form "<clock> <operator> <bound>", separated by single spaces.
		return constraint.getClock() + " " + constraint.getType().toUppaal() + " " + constraint.getBound();
	}

}
