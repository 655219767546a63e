package de.evdaro.copta_analysis.model.pta;

import de.evdaro.copta_analysis.model.Action;
import de.evdaro.copta_analysis.model.pta.util.BlockingClause;
import de.evdaro.parser.fc.FeatureConstraint;
import de.evdaro.parser.pc.ParameterConstraint;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A PTA (networks), therefore, consists of - a finite set of
 * locations/nodes/vertices (or discrete states), - a finite set of actions
 * (representing atomic events; locations typically represent \abstract"
 * internal activities within the same component cyclic operation of
 * components), - an initial location, - a finite set of clocks, - finite set of
 * parameters, and - a finite set of edges describing the moves between
 * locations.
 *
 */
public class Pta {

	private String name;

	private Set<Action> synclabs = new HashSet<Action>();

	private List<PtaLocation> locations = new ArrayList<PtaLocation>();

	private PtaLocation initialLocation;

	/**
	 * Created in the constructor; creating it sets the network's BC prefix to "bc_".
	 */
	private final BlockingClause blockingClause;

	public Pta(String name, PtaNetwork network) {
		this.name = name;
		this.blockingClause = new BlockingClause(network, this);
	}

	/**
	 * Called for each automaton from PtaNetwork.block; adds bc_ locations and replaces the initial
	 * location.
	 */
	void block(FeatureConstraint fc, ParameterConstraint pc) {
		this.blockingClause.apply(fc, pc);
	}

	/**
	 * Linear search returning the first match or null; name must not be null.
	 */
	public PtaLocation getLocation(String name) {
		for (PtaLocation loc : this.locations) {
			if (name.equals(loc.getName())) {
				return loc;
			}
		}
		return null;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns false if an equal Action is already present.
	 */
	public boolean addSynclab(Action label) {
		return this.synclabs.add(label);
	}

	public Set<Action> getSynclabs() {
		return this.synclabs;
	}

	public boolean add(PtaLocation loc) {
		return locations.add(loc);
	}

	public List<PtaLocation> getLocations() {
		return locations;
	}

	public void setLocations(List<PtaLocation> locations) {
		this.locations = locations;
	}

	/**
	 * Null until set; block() may replace it.
	 */
	public PtaLocation getInitalLocation() {
		return initialLocation;
	}

	public void setInitalLocation(PtaLocation initalLocation) {
		this.initialLocation = initalLocation;
	}

	public void setSynclabs(Set<Action> synclabs) {
		this.synclabs = synclabs;
	}
}
