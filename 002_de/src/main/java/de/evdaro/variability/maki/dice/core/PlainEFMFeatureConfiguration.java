package de.evdaro.variability.maki.dice.core;

import de.evdaro.variability.featuremodel.MFeature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * 
 * Represents a mapping from features to logic values. As the logic values
 * typically cannot be assigned for the whole set of features (some features are
 * implicitly set by other), only the explicit assignments are stored. A feature
 * may be passed to {@link #getLogicValue(MFeature)}, this value, however, is
 * only returned by the method if the feature is part of the explicit
 * assignments.
 * 
 * 
 */
public class PlainEFMFeatureConfiguration implements Comparable<PlainEFMFeatureConfiguration> {

	/**
	 * The mapping of {@link MFeature Features}
	 * to {@link BoundedType BoundedType} values.
	 */
	protected Map<MFeature, BoundedType> configuration;

	
	/**
	 * Index from feature id to feature. It is filled in the constructor and by putFeature and
	 * putFeatures.
	 */
	private HashMap<String, MFeature> featureMap = new HashMap<String, MFeature>();
	

	/**
	 * The cached hash code of this object.
	 */
	private Integer hashCode;
	
	/**
	 * Creates a configuration based on the given assignment of
	 * {@link BoundedType logic values} to {@link MFeature features}.
	 * 
	 * @param configuration
	 *            The assignment of features to {@link BoundedType logic
	 *            values}.
	 */
	public PlainEFMFeatureConfiguration(Map<MFeature, BoundedType> configuration) {
		/*
		 * Copy the assignments (to prevent the underlying Map from being
		 * modified)
		 */
		this.configuration = new HashMap<MFeature, BoundedType>();
		this.configuration.putAll(configuration);
		
		Iterator<MFeature> featureIt = this.configuration.keySet().iterator();
		while (featureIt.hasNext()) {
			MFeature feature = featureIt.next();
			// Features sharing an id keep one entry, the last one iterated.
			featureMap.put(feature.getId(), feature);
		}

	}

	/**
	 * Creates an empty configuration.
	 */
	public PlainEFMFeatureConfiguration() {
		/*
		 * Create a configuration with empty map of assignments
		 */
		this(new HashMap<MFeature, BoundedType>(0));
	}

	/**
	 * Creates a configuration based on the other one.
	 * 
	 * @param configuration
	 *            The non-null configuration to copy
	 */
	public PlainEFMFeatureConfiguration(PlainEFMFeatureConfiguration configuration) {
		/*
		 * Create a configuration using the assignments from the other one
		 */
		this(configuration.configuration);
	}

	/**
	 * @return All explicitly assigned features.
	 */
	public Set<MFeature> getFeatures() {
		// Returns the live key set of the map, not a copy.
		return this.configuration.keySet();
	}

	/**
	 * Returns the explicitly assigned {@link BoundedType logic value} for the given
	 * value.
	 * 
	 * @param feature
	 *            The feature to find an explicitly assigned logic value.
	 * @return The explicitly assigned {@link BoundedType logic value} for the given
	 *         value or <code>null</code> if none such could be found.
	 */
	public BoundedType getLogicValue(MFeature feature) {
		return this.configuration.get(feature);
	}

	/**
	 * Puts the given value to the mapping of features to {@link BoundedType logic
	 * values}.
	 * 
	 * @param feature
	 *            The feature to add to the mapping.
	 * @param type
	 *            The {@link BoundedType logic values} to assign to the feature.
	 */
	public void putFeature(MFeature feature, BoundedType type) {
		// Null features are ignored and leave the cached hash untouched.
		if (feature != null) {
			/*
			 * Reset the hash code for later use
			 */
			this.clearHashCode();
			/*
			 * Put the given value to the mapping
			 */
			this.configuration.put(feature, type);
			featureMap.put(feature.getId(), feature);
		}
	}

	/**
	 * Puts all assignments of the given configuration into this one.
	 * 
	 * @param configuration
	 *            The configuration to put assignments from.
	 */
	public void putFeatureConfiguration(PlainEFMFeatureConfiguration configuration) {
		/*
		 * Reset the hash code for later use
		 */
		this.clearHashCode();
		this.putFeatures(configuration.configuration);
	}

	/**
	 * Puts all given assignments into this configuration.
	 * 
	 * @param configuration
	 *            The assignments to put into this configuration.
	 */
	public void putFeatures(Map<MFeature, BoundedType> configuration) {
		/*
		 * Reset the hash code for later use
		 */
		this.clearHashCode();
		/*
		 * Put the given features to this configuration
		 */
		this.configuration.putAll(configuration);
		for (MFeature feature : configuration.keySet()) {
			featureMap.put(feature.getId(), feature);
		}
	}

	/**
	 * Removes the assignment for the given feature from the configuration.
	 * 
	 * @param toRemove
	 *            The feature to remove.
	 * @return The logic value previously mapped by the feature or
	 *         <code>null</code> if none such could be found.
	 */
	public BoundedType removeFeature(MFeature toRemove) {
		/*
		 * Reset the hash code for later use
		 */
		this.clearHashCode();
		/*
		 * Remove the given feature from the configuration
		 */
		return this.configuration.remove(toRemove);
	}

	/**
	 * Checks whether the given feature is explicitly assigned in this
	 * configuration.
	 * 
	 * @param feature
	 *            The feature to check.
	 * @return <code>True</code> iff the feature is explicitly assigned in this
	 *         configuration.
	 */
	public boolean containsFeature(MFeature feature) {
		return this.configuration.containsKey(feature);
	}

	/**
	 * "Flips" the logic value assigned to the given feature.<br>
	 * <br>
	 * A logic value assigned to that feature is changed as follows:
	 * <ul>
	 * <li><code>DEAD</code> -&gt; <code>ALIVE</code></li>
	 * <li><code>ALIVE</code> -&gt; <code>DEAD</code></li>
	 * <li>any other value stays unchanged</li>
	 * </ul>
	 * 
	 * @param f
	 *            The feature whose assigned logic value is to flip.
	 */
	public void flipFeature(MFeature f) {
		// Precondition: f must already be assigned, otherwise get returns null and the equals call
		// throws.
		this.clearHashCode();
		if (this.configuration.get(f).equals(BoundedType.DEAD)) {
			this.configuration.put(f, BoundedType.ALIVE);
		} else if (this.configuration.get(f).equals(BoundedType.ALIVE)) {
			this.configuration.put(f, BoundedType.DEAD);
		}
	}

	/**
	 * Resets the cached hash code so that it is computed again on the next
	 * call of {@link #hashCode()}.
	 */
	private void clearHashCode() {
		this.hashCode = null;
	}

	@Override
	public int hashCode() {
		if (this.hashCode == null) {
			// Cached until one of the mutators clears it.
			this.hashCode = this.getBoundedTypeString().hashCode();
		}
		return this.hashCode;
	}

	/**
	 * @return the ordered string of bounded type values of all features
	 */
	public String getBoundedTypeString() {

		// Sorting with PlainEFMFeatureComparator makes the string independent of HashMap order.
		List<MFeature> features = new ArrayList<MFeature>(this.getFeatures());
		Collections.sort(features, new PlainEFMFeatureComparator());

		StringBuffer buffer = new StringBuffer();
		for (MFeature feature : features) {
			BoundedType type = this.getLogicValue(feature);
			// One digit per feature, e.g. ALIVE, DEAD, UNBOUND in sorted order gives "021". Which
			// features carry the values does not enter the string.
			buffer.append(type.getId());
		}
		return buffer.toString();

	}

	/**
	 * {@inheritDoc}<br>
	 * <br>
	 * Creates a clone of this configuration and returns it. The returned copy
	 * holds the same assignments from features to {@link BoundedType logic
	 * values} but is independent of this one if further modifications are
	 * performed.
	 */
	@Override
	public PlainEFMFeatureConfiguration clone() {
		// Copies the map into a new HashMap; the feature and value objects themselves are shared.
		return new PlainEFMFeatureConfiguration(this.configuration);
	}

	/**
	 *
	 * {@inheritDoc} <br>
	 * <br>
	 * Two configurations are equal, iff they are of type
	 * {@link PlainEFMFeatureConfiguration} and assign the same values to the
	 * same features; equal configurations provide the same hash code (see
	 * {@link #hashCode()}).
	 */
	@Override
	public boolean equals(Object object) {
		if (PlainEFMFeatureConfiguration.class.isInstance(object)) {
			if (this.configuration.equals(PlainEFMFeatureConfiguration.class.cast(object).configuration)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * {@inheritDoc}<br>
	 * <br>
	 * Creates a readable text representation of this configuration using the
	 * names of the alive and dead features, except the features named "BCS"
	 * and "Mode".
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("{");
		for (MFeature feature : this.getFeatures()) {
			// UNBOUND and NOTCLASSIFIED assignments do not appear in the text.
			switch (this.getLogicValue(feature)) {
			case ALIVE:
				if(!feature.getName().equals("BCS") && !feature.getName().equals("Mode")) {
					buffer.append(feature.getName()); 
					buffer.append(", ");
				}	
				break;
			case DEAD:
				if(!feature.getName().equals("BCS") &&  !feature.getName().equals("Mode")) {
					buffer.append("!"+feature.getName());
					buffer.append(", ");
				}	
				break;
			}
		}
		buffer.append("}");
		// Drops the separator after the last entry, e.g. "{A, !B, }" becomes "{A, !B}".
		return buffer.toString().replace(", }", "}");
	}

	/**
	 * Returns the information of this configuration is it contains any.
	 * 
	 * @return <code>true</code> if this configuration contains no information
	 */
	public boolean isEmpty() {
		return this.configuration.isEmpty();
	}

	/**
	 * Returns the amount of explicit features in this configuration.
	 * 
	 * @return the amount of explicit features in this configuration.
	 */
	public int size() {
		return this.configuration.size();
	}

	public BoundedType getLogicValueByID(String id) {

		// An unknown id gives null.
		return this.configuration.get(this.featureMap.get(id));
	}
	
	public Vector<Integer> getVectorConfiguration(){
		Vector<Integer> config = new Vector<Integer>();
		HashMap<MFeature, BoundedType> cloneConfig = new HashMap<MFeature, BoundedType>();
		cloneConfig.putAll(configuration);
		
		Set<Map.Entry<MFeature, BoundedType>> features = cloneConfig.entrySet();
		Iterator<Map.Entry<MFeature, BoundedType>> iterator = features.iterator();
		Map.Entry<MFeature, BoundedType> feature = null;
		while(iterator.hasNext()){
			feature = iterator.next();
			switch(feature.getValue()){
				case ALIVE:
					// Feature ids must parse as integers. ALIVE adds +id and DEAD adds -id, e.g.
					// id "7" with DEAD adds -7. UNBOUND adds nothing.
					config.add(Integer.parseInt(feature.getKey().getId()));
					break;
				case DEAD:
					config.add(Integer.parseInt(feature.getKey().getId())*-1);
					break;
				case UNBOUND:
					break;				
			}
		}

		return config;
	}

	@Override
	public int compareTo(PlainEFMFeatureConfiguration configuration) {
		// Returns -1 when the feature sets differ and 1 when a value differs. The result works as
		// an equality test, not as an ordering.
		if (this.getFeatures().size() != configuration.getFeatures().size()) {
			return -1;
		}

		for (MFeature feature : this.getFeatures()) {
			if (!configuration.containsFeature(feature)) {
				return -1;
			}
			BoundedType a = this.getLogicValue(feature);
			BoundedType b = configuration.getLogicValue(feature);
			if (a != b) {
				return 1;
			}
		}
		return 0;
	}

	public Map<MFeature, BoundedType> getConfiguration() {
		// Returns the live map, not a copy, so writes through it do not reset the cached hash
		// code.
		return this.configuration;
	}

}
