/*
 * Groups the CoPTA systems of one model with the variability data used to analyse them: a set of
 * feature names and a sorted set of parameter names. The feature set comes from whichever of
 * setFeatureModel or setFM ran last, or is given directly by setFeatures. Traversal helpers walk
 * the systems, then their locations, then each location's out-transitions, so callers visit every
 * element without handling the nesting.
 */
package de.evdaro.copta_analysis.model.copta;

import de.evdaro.copta_analysis.model.Action;
import de.evdaro.core.datamodel.MNamedEntity;
import de.evdaro.variability.featuremodel.MFeatureModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.renvovik.fm.FM;
import org.renvovik.fm.Feature;
import org.renvovik.fm.util.FmUtil;

public class CoPTAModel implements Iterable<CoPTASystem> {
	
	protected String name;
	/**
	 * Marked transient, so Java serialization skips it.
	 */
	protected transient MFeatureModel featureModel;
	private FM fm;
	protected List<CoPTASystem> systems;
	
	/**
	 * Stays null after the two-argument constructor until a setter runs; until then isFeature
	 * throws a NullPointerException and getFeatures returns null.
	 */
	private Set<String> features;
	
	/**
	 * A TreeSet, so names come out sorted unless setParameters swaps in another set.
	 */
	private Set<String> parameters = new TreeSet<>();
	

	public CoPTAModel(String name, List<CoPTASystem> systems) {
		this.name = name;
		this.systems = systems;
	}
	
	
	public CoPTAModel(String name, List<CoPTASystem> systems, MFeatureModel fm) {
		this.name = name;
		this.systems = systems;
		setFeatureModel(fm);
	}


	public CoPTAModel(String name, CoPTASystem system, MFeatureModel fm) {
		this.name = name;
		this.systems = new ArrayList<>(1);
		this.systems.add(system);
		setFeatureModel(fm);
	}

	
	/**
	 * Returns all actions that are used in the CoPTA model.
	 * 
	 * @return All actions that are used in the CoPTA model
	 */
	
	public Set<Action> getAllActions() {
		// A set merges actions that occur in several systems.
		Set<Action> actions = new HashSet<>();
		for (CoPTASystem system : systems)
			actions.addAll(system.getAllActions());
		return actions;
	}


	public void foreachLocation(Consumer<CoPTALocation> consumer) {
		// Systems are visited in list order, and locations in the order of each system's location
		// collection.
		for (CoPTASystem sys : getSystems())
			for (CoPTALocation loc : sys.getLocations())
				consumer.accept(loc);
	}
	
	public void foreachLocation(BiConsumer<CoPTASystem, CoPTALocation> consumer) {
		for (CoPTASystem sys : getSystems())
			for (CoPTALocation loc : sys.getLocations())
				consumer.accept(sys, loc);
	}
	
	public void foreachTransition(Consumer<CoPTATransition> consumer) {
		for (CoPTASystem sys : getSystems())
			for (CoPTALocation loc : sys.getLocations())
				for (CoPTATransition t : loc.getOutTransitions())
					consumer.accept(t);
	}
	
	public void addCoPTASystem(CoPTASystem system) {
		systems.add(system);
	}

	@Override
	public Iterator<CoPTASystem> iterator() {
		return systems.iterator();
	}


	public String getName() {
		return name;
	}


	public List<CoPTASystem> getSystems() {
		return systems;
	}


	public FM getFM() {
		return fm;
	}


	/**
	 * Replaces the feature set with the names of every feature in fm, overwriting any names taken
	 * from an MFeatureModel; null gives an empty set.
	 */
	public void setFM(FM fm) {
		this.fm = fm;
		if (fm == null)
			features = Collections.emptySet();
		else
			features = FmUtil.getAllFeatures(fm).stream().map(Feature::getName).collect(Collectors.toSet());
	}


	public MFeatureModel getFeatureModel() {
		return featureModel;
	}


	/**
	 * Also recomputes the feature set, so a later setFM replaces these names again; null gives an
	 * empty set.
	 */
	public void setFeatureModel(MFeatureModel fm) {
		this.featureModel = fm;
		if (fm == null)
			this.features = Collections.emptySet();
		else
			this.features = fm.getFeatures().stream().map(MNamedEntity::getName).collect(Collectors.toSet());
	}
	
	public boolean isFeature(String feature) {
		return features.contains(feature);
	}

	public Set<String> getFeatures() {
		return features;
	}


	public void setFeatures(Set<String> features) {
		this.features = features;
	}
	
	public boolean isParameter(String param) {
		return parameters.contains(param);
	}
	
	public Set<String> getParameters() {
		return parameters;
	}


	public void setParameters(Set<String> parameters) {
		// Keeps the given set itself rather than a copy; clone passes the original model's set, so
		// both models then share it.
		this.parameters = parameters;
	}

	
}
