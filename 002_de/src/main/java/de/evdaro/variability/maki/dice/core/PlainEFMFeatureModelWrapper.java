package de.evdaro.variability.maki.dice.core;

import de.evdaro.variability.featuremodel.MConstraint;
import de.evdaro.variability.featuremodel.MFeature;
import de.evdaro.variability.featuremodel.MFeatureGroup;
import de.evdaro.variability.featuremodel.MFeatureModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple feature model wrapper provides additional access for
 * {@link MFeatureModel} that is not provided directly by the standard
 * feature model API.
 * 
 * The {@link PlainEFMFeatureModelWrapper} only supports the SAT language.
 * 
 * 
 */
public class PlainEFMFeatureModelWrapper {

	private static Logger logger = LoggerFactory.getLogger(PlainEFMFeatureModelWrapper.class);

	private PlainEFMConstraintLanguage constraintLanguage;
	/**
	 * Stores all features where the map key is the ID of the feature.
	 */
	private Map<String, MFeature> idToFeatures;

	/**
	 * Stores all features where the map key is the name of the feature.
	 */
	private Map<String, MFeature> nameToFeatures;

	private MFeatureModel model;

	private Set<PlainEFMContext> contextElements;

	public PlainEFMFeatureModelWrapper(MFeatureModel model) {
		idToFeatures = new HashMap<String, MFeature>();
		nameToFeatures = new HashMap<String, MFeature>();
		this.model = model;

		// Only constraints whose language equals "SAT", ignoring case, are read.
		this.constraintLanguage = PlainEFMConstraintLanguage.SAT;

		// Features must be read first because readContext looks up the context root by name.
		this.readFeatures(model);
		this.readContext(model);
	}

	/**
	 * Returns all context elements of the given feature model. All context
	 * elements are found in the feature groups of the feature named
	 * {@link PlainEFMContext#ROOT_FEATURE}.
	 * 
	 * If the context feature is not found, the method returns an empty set.
	 * 
	 * Each context also holds the partial configuration derived from the
	 * constraints that mention it.
	 * 
	 * @param model
	 *            the feature model with the given context
	 * @return the set of context elements of the given feature model
	 */
	private Set<PlainEFMContext> readContext(MFeatureModel model) {
		this.contextElements = new HashSet<PlainEFMContext>();

		String featureName = PlainEFMContext.ROOT_FEATURE;
		MFeature rootContext = this.getFeatureByName(featureName);

		if (rootContext != null) {
			for (MFeatureGroup group : rootContext.getFeatureGroups()) {
				for (final MFeature feature : group.getFeatures()) {
					// Only direct children in the context root's groups become contexts; deeper
					// descendants do not.
					PlainEFMContext context = new PlainEFMContext(feature, this.getContextConfiguration(feature));
					logger.debug("add: {}", context);
					// Contexts with the same id and the same configuration collapse into one set
					// entry.
					contextElements.add(context);
				}
			}
		} else {
			logger.debug("can not read context features");
		}
		return this.contextElements;
	}

	/**
	 * Extract the configuration of the current context based on the constraints
	 * that contain the given context feature.
	 * 
	 * @param contextFeature
	 *            the context feature which holds the semantic meaning
	 * @return the partial configuration of the context.
	 */
	public PlainEFMFeatureConfiguration getContextConfiguration(MFeature contextFeature) {
		Collection<MConstraint> languageConstraints = this.getLanguageConstraints();
		PlainEFMFeatureConfiguration configuration = new PlainEFMFeatureConfiguration();

		for (MConstraint constraint : languageConstraints) {

			logger.debug("check constraint {} for context {}", constraint, contextFeature.getName());
			// Only constraints that name the context feature itself count, not those naming a
			// feature whose name merely contains it.
			if (!constraintLanguage.getParser().getFeatureNames(constraint).contains(contextFeature.getName())) {
				continue;
			}
			logger.debug("found constraint for feature {}", contextFeature.getName());

			// mapped context in constraint
			for (String feature : constraintLanguage.getParser().getFeatureNames(constraint)) {

				// skip context
				if (feature.equals(contextFeature.getName())) {
					continue;
				}

				// A name without a matching feature gives null, which putFeature ignores.
				MFeature domainFeature = this.getFeatureByName(feature);
				// An exclude constraint marks every other named feature DEAD and any other
				// constraint marks them ALIVE. A later constraint overwrites an earlier value for
				// the same feature.
				if (constraintLanguage.getParser().isExclude(constraint)) {
					configuration.putFeature(domainFeature, BoundedType.DEAD);
				} else {
					configuration.putFeature(domainFeature, BoundedType.ALIVE);
				}
			}

		}
		return configuration;
	}

	/**
	 * Map all features by ID and name.
	 * 
	 * @param model
	 */
	private void readFeatures(MFeatureModel model) {
		TreeIterator<EObject> iterator = model.eAllContents();
		while (iterator.hasNext()) {
			EObject object = iterator.next();
			if (MFeature.class.isInstance(object)) {
				MFeature feature = MFeature.class.cast(object);
				// A missing id falls back to the name and a missing name to the id, so every
				// feature lands in both maps. Equal keys overwrite, and the last feature visited
				// wins.
				if ((feature.getId() == null) || feature.getId().isEmpty()) {
					logger.debug("no id set, use name {}", feature.getName());
					idToFeatures.put(feature.getName(), feature);
				} else {
					idToFeatures.put(feature.getId(), feature);
				}

				if ((feature.getName() == null) || feature.getName().isEmpty()) {
					logger.debug("no name set, use id {}", feature.getId());
					nameToFeatures.put(feature.getId(), feature);
				} else {
					nameToFeatures.put(feature.getName(), feature);
				}
			}
		}

	}

	public List<MFeature> getFeaturesFromConstraint(MConstraint constraint) {
		List<MFeature> features = new ArrayList<MFeature>();
		for (String name : this.constraintLanguage.getParser().getFeatureNames(constraint)) {
			MFeature feature = this.getFeatureByName(name);
			if (feature != null) {
				features.add(feature);
			}
		}
		return features;
	}

	/**
	 * @param id
	 *            The ID of the feature to find.
	 * @return The <code>Feature</code> with the given ID or <code>null</code>,
	 *         if none such could be found.
	 */
	public MFeature getFeature(String id) {
		return this.idToFeatures.get(id);
	}

	/**
	 * Returns the feature with the given name.
	 * 
	 * @param name
	 *            The name of the feature to find.
	 * @return The <code>Feature</code> with the given name or <code>null</code>,
	 *         if none such could be found.
	 */
	public MFeature getFeatureByName(String name) {
		return this.nameToFeatures.get(name);
	}

	/**
	 * Returns the <code>PlainEFMContext</code> with the given ID.
	 * 
	 * @param id
	 *            The ID of the context to find.
	 * @return The <code>PlainEFMContext</code> with the given ID or
	 *         <code>null</code> if none such could be found.
	 */
	public PlainEFMContext getContext(Integer id) {
		// Linear search; when ids repeat, the first match in set iteration order is returned.
		for (PlainEFMContext context : this.contextElements) {
			if (context.getId().equals(id)) {
				return context;
			}
		}
		return null;
	}

	/**
	 * @return All features in this model.
	 */
	public List<MFeature> getFeatures() {
		// Built from the id map, so features sharing an id key appear once.
		return new ArrayList<MFeature>(this.idToFeatures.values());
	}

	/**
	 * @return The feature model this structure is measuring.
	 */
	public MFeatureModel getModel() {
		return this.model;
	}

	/**
	 * Returns all detected context elements.
	 * 
	 * @return the set of all detected context elements.
	 */
	public Set<PlainEFMContext> getContextElements() {
		return this.contextElements;
	}

	public Collection<MConstraint> getConstraints() {
		return this.model.getConstraints();
	}

	public List<MConstraint> getLanguageConstraints() {
		List<MConstraint> languageConstraints = new ArrayList<MConstraint>();
		for (MConstraint constraint : this.getConstraints()) {
			if (constraint.getLanguage().equalsIgnoreCase(this.constraintLanguage.name())) {
				logger.debug("constraint is part of wanted language {}", constraint);
				languageConstraints.add(constraint);
			}
		}
		return languageConstraints;
	}

	/**
	 * Remove the context from the wrapped feature model. The wrapped feature
	 * model itself is modified.
	 * 
	 * @return a new wrapper around the modified model without model context
	 */
	public PlainEFMFeatureModelWrapper removeContext() {

		String featureName = PlainEFMContext.ROOT_FEATURE;
		// Precondition: a feature named ROOT_FEATURE exists and has a parent group, otherwise this
		// throws.
		MFeature rootContext = this.getFeatureByName(featureName);
		MFeatureGroup parentGroup = rootContext.getParentGroup();
		// The root is detached from its parent before its constraints and sub-tree are cleared.
		parentGroup.getFeatures().remove(rootContext);
		removeFeature(this.getModel(), rootContext);
		// The new wrapper rebuilds the maps and contexts from the changed model; this wrapper
		// keeps its old maps.
		return new PlainEFMFeatureModelWrapper(this.getModel());
	}

	private void removeFeature(MFeatureModel featureModel, MFeature toRemove) {
		// check constraints first
		List<MConstraint> constraintsToRemove = new ArrayList<MConstraint>();
		for (MConstraint constraint : featureModel.getConstraints()) {
			// Any constraint whose code contains the name as a whole word is removed, whatever its
			// language; a longer name that contains it does not count.
			if (Pattern.compile("(?<!\\w)" + Pattern.quote(toRemove.getName()) + "(?!\\w)").matcher(constraint.getCode()).find()) {
				constraintsToRemove.add(constraint);
			}
		}
		// Matches are collected first and removed afterwards, so the list is not changed while it
		// is iterated.
		featureModel.getConstraints().removeAll(constraintsToRemove);

		// remove child features recursively
		List<MFeatureGroup> groupToRemove = new ArrayList<MFeatureGroup>();

		for (final MFeatureGroup group : toRemove.getFeatureGroups()) {
			for (MFeature child : group.getFeatures()) {
				removeFeature(featureModel, child);
			}
			// Groups are removed only after their children are processed, again avoiding changes
			// during iteration.
			groupToRemove.add(group);
		}
		toRemove.getFeatureGroups().removeAll(groupToRemove);

	}

	public PlainEFMConstraintLanguage getConstraintLanguage() {
		return this.constraintLanguage;
	}

	public PlainEFMContext getContextByName(String name) {
		Iterator<PlainEFMContext> iterator = this.contextElements.iterator();
		while (iterator.hasNext()) {
			PlainEFMContext next = iterator.next();
			if (next.getName().equals(name)) {
				return next;
			}
		}
		return null;
	}
}
