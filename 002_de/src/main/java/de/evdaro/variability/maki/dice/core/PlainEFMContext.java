package de.evdaro.variability.maki.dice.core;

import de.evdaro.variability.featuremodel.MFeature;

/**
 * 
 * Represents a context of a feature model.
 * 
 * 
 */
public class PlainEFMContext extends PlainEFMFeatureConfiguration {

	/**
	 * The name for the root context feature in the feature model.
	 */
	public static String ROOT_FEATURE = "Context";

	private Integer id;
	
	private String name;

	private MFeature feature;

	/**
	 * Creates a context based on the introduced parameters.
	 * 
	 * @param name
	 *            The name of the context; its hash is used as identifier
	 * @param featureConfiguration
	 *            A partial configuration induced by this context.
	 */
	public PlainEFMContext(String name, PlainEFMFeatureConfiguration featureConfiguration) {
		super(featureConfiguration);
		// The id is the String hash of the name, e.g. the name "a" gives id 97.
		this.id = name.hashCode();
		this.name = name;
	}

	/**
	 * Creates a context based on the introduced parameters.
	 * 
	 * @param feature
	 *            The feature which holds the semantic meaning of this context.
	 * @param featureConfiguration
	 *            A partial configuration induced by this context.
	 */
	public PlainEFMContext(MFeature feature, PlainEFMFeatureConfiguration featureConfiguration) {
		super(featureConfiguration);
		// The name falls back to the feature id and the id hash falls back to the name, so at
		// least one of them must be set.
		if ((feature.getName() != null) && (!feature.getName().isEmpty())) {
			this.name = feature.getName();
		} else {
			this.name = feature.getId();
		}
		if ((feature.getId() != null) && (!feature.getId().isEmpty())) {
			this.id = feature.getId().hashCode();
		} else {
			this.id = feature.getName().hashCode();
		}
		this.feature = feature;
	}
	/**
	 * @return The name of the context.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @return The unique identifier of the context.
	 */
	public Integer getId() {
		return this.id;
	}

	@Override
	public int hashCode() {
		// Uses the context id, not the assignment string that the superclass hash is built from.
		return this.getId();
	}

	/**
	 *
	 * {@inheritDoc}<br>
	 * <br>
	 * Two contexts are considered to be equal iff their ids and their
	 * configurations are equal.
	 */
	@Override
	public boolean equals(Object object) {
		if (PlainEFMContext.class.isInstance(object)) {
			if (this.getId().equals(PlainEFMContext.class.cast(object).getId())
					&& this.compareTo(PlainEFMContext.class.cast(object)) == 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public PlainEFMContext clone() {
		// Name and id are derived again from the context feature, or from the name if no feature
		// is set.
		if (this.getContextFeature() == null) {
			return new PlainEFMContext(this.getName(), super.clone());
		}
		return new PlainEFMContext(this.getContextFeature(), super.clone());
	}

	@Override
	public String toString() {
		return "context " + this.getName();
	}

	public MFeature getContextFeature() {
		return this.feature;
	}

	public void setContextFeature(MFeature feature) {
		this.feature = feature;
	}
}
