package de.evdaro.common.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

public class Utils {
	/**
	 * Copy the elements of a list to another list.
	 * 
	 * @param list
	 *            The list whose elements will be copied.
	 * @return A shallow copy of the list.
	 */
	public static <Type> List<Type> copyList(Collection<Type> list) {
		// A new LinkedList, so later changes to either list leave the other untouched;
		// EventHandler iterates such snapshots. Null input throws NullPointerException.
		List<Type> result = new LinkedList<>();
		result.addAll(list);
		return result;
	}

	/**
	 * Build a set from a collection
	 * 
	 * @param collection
	 *            the collection whose elements will be copied
	 * @return A set containing the elements of the collection
	 *
	 */
	public static <Type> Set<Type> copySet(Collection<Type> collection) {
		// Elements equal by equals/hashCode collapse into one, and order is not kept.
		Set<Type> result = new HashSet<>();
		result.addAll(collection);
		return result;
	}

	/**
	 * Returns the given monitor, or a NullProgressMonitor if it is null.
	 */
	public static IProgressMonitor checkMonitor(IProgressMonitor monitor) {
		// Lets callers pass null and still call monitor methods.
		if (monitor == null)
			return new NullProgressMonitor();
		return monitor;
	}

}
