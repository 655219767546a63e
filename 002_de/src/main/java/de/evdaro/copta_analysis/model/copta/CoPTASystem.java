package de.evdaro.copta_analysis.model.copta;

import de.evdaro.copta_analysis.model.Action;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A class that represents a CoPTA system, i.e. a set of named locations
 * with an initial location.
 */
public class CoPTASystem {
	
	protected String name;
	protected Map<String, CoPTALocation> locations;
	private CoPTALocation initialLocation;
	
	public CoPTASystem(String name, Map<String, CoPTALocation> locations, CoPTALocation initialLocation) {
		this.name = name;
		this.locations = locations;
		this.initialLocation = initialLocation;
	}

	/**
	 * The location map starts empty and the initial location is null until setInitialLocation is
	 * called.
	 */
	public CoPTASystem(String name) {
		this.name = name;
		this.locations = new HashMap<>();
	}

	/**
	 * Returns all actions (i.e., the action alphabet) that are used in the CoPTA system.
	 * 
	 * @return All actions that are used in the CoPTA system.
	 */
	
	public List<Action> getAllActions() {
		Set<Action> actions = new HashSet<>();
		for (CoPTATransition transition : getAllTransitions())
			if (transition.getAction() != null)
				actions.add(transition.getAction());
		// Duplicates are removed through a set, so the list order is unspecified.
		return new ArrayList<>(actions);
	}
	
	/**
	 * Returns all transitions that are possible in the CoPTA system.
	 * 
	 * @return 
	 *         All transitions that are possible in the CoPTA system.
	 */

	public List<CoPTATransition> getAllTransitions() {
		List<CoPTATransition> transitions = new ArrayList<>();
		// Order follows the HashMap iteration, not the order in which locations were added.
		for (CoPTALocation location : locations.values())
			transitions.addAll(location.getOutTransitions());
		return transitions;
	}

	/**
	 * Stops counting at the second match. CoPTALocation does not override equals, so matching is
	 * by identity.
	 */
	protected boolean locationHasMoreThanOneIncomingTransition(CoPTALocation location) {
		int counter = 0;
		for (CoPTATransition transition : getAllTransitions()) {
			if (transition.getTargetLocation().equals(location)) {
				counter++;
				if (counter > 1)
					return true;
			}
		}
		return false;
	}

	
	public CoPTALocation add(CoPTALocation loc) {
		// A location with the same name replaces the old one, which is returned; otherwise null.
		return locations.put(loc.getName(), loc);
	}
	
	public CoPTALocation getLocation(String name) {
		return locations.get(name);
	}

	public String getName() {
		return name;
	}

	public Collection<CoPTALocation> getLocations() {
		// A live view of the map values; adding locations changes it.
		return locations.values();
	}


	public CoPTALocation getInitialLocation() {
		return initialLocation;
	}


	public void setInitialLocation(CoPTALocation initialLocation) {
		this.initialLocation = initialLocation;
	}	

}
