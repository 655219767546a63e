/*
 * Abstract base for solvers over a wrapped feature model. Subclasses decide whether the model is
 * satisfiable and produce one or several configurations, given sets of features forced alive or
 * dead. The concrete convenience methods either pass two empty sets, so no feature is fixed, or
 * split a given configuration into alive and dead sets before calling the abstract form. Features
 * whose logic value is neither ALIVE nor DEAD go into neither set.
 */
package de.evdaro.variability.maki.dice.solver;

import de.evdaro.variability.featuremodel.MFeature;
import de.evdaro.variability.maki.dice.core.PlainEFMFeatureConfiguration;
import de.evdaro.variability.maki.dice.core.PlainEFMFeatureModelWrapper;

import java.util.HashSet;
import java.util.Set;

public abstract class PlainEFMFeatureModelSolver {

	private PlainEFMFeatureModelWrapper wrapper;

	public PlainEFMFeatureModelSolver(
			PlainEFMFeatureModelWrapper featureModelWrapper) {
		this.wrapper = featureModelWrapper;
	}

	public boolean isSolvable() {
		// New sets are created on each call, so a change an implementation makes to them does not
		// carry over to later calls.
		return isSolvable(new HashSet<MFeature>(), new HashSet<MFeature>());
	}

	public abstract boolean isSolvable(Set<MFeature> aliveFeatures,
			Set<MFeature> deadFeatures);

	public boolean isSolvable(PlainEFMFeatureConfiguration configuration) {
		Set<MFeature> aliveFeatures = new HashSet<MFeature>();
		Set<MFeature> deadFeatures = new HashSet<MFeature>();
		for (MFeature feature : configuration.getFeatures()) {
			// With A ALIVE, B DEAD and C in any other state, the solver is asked about alive {A}
			// and dead {B}, and C is left out of both sets.
			switch (configuration.getLogicValue(feature)) {
			case ALIVE:
				aliveFeatures.add(feature);
				break;
			case DEAD:
				deadFeatures.add(feature);
				break;
			default:
				break;
			}
		}
		return isSolvable(aliveFeatures, deadFeatures);
	}

	public PlainEFMFeatureConfiguration getConfiguration(
			PlainEFMFeatureConfiguration configuration) {
		Set<MFeature> aliveFeatures = new HashSet<MFeature>();
		Set<MFeature> deadFeatures = new HashSet<MFeature>();
		for (MFeature feature : configuration.getFeatures()) {
			switch (configuration.getLogicValue(feature)) {
			case ALIVE:
				aliveFeatures.add(feature);
				break;
			case DEAD:
				deadFeatures.add(feature);
				break;
			default:
				break;
			}
		}
		return getConfiguration(aliveFeatures, deadFeatures);
	}

	public PlainEFMFeatureConfiguration getConfiguration() {
		return getConfiguration(new HashSet<MFeature>(), new HashSet<MFeature>());
	}

	/**
	 * The limit is passed on unchanged, and the subclass decides how it caps the result.
	 */
	public Set<PlainEFMFeatureConfiguration> getAllConfigurations(int limit) {
		return getAllConfigurations(new HashSet<MFeature>(),
				new HashSet<MFeature>(), limit);
	}

	public abstract PlainEFMFeatureConfiguration getConfiguration(
			Set<MFeature> aliveFeatures, Set<MFeature> deadFeatures);

	public abstract Set<PlainEFMFeatureConfiguration> getAllConfigurations(
			Set<MFeature> aliveFeatures, Set<MFeature> deadFeatures, int limit);

	public Set<PlainEFMFeatureConfiguration> getAllConfigurations(PlainEFMFeatureConfiguration configuration,
			int limit) {
		Set<MFeature> aliveFeatures = new HashSet<MFeature>();
		Set<MFeature> deadFeatures = new HashSet<MFeature>();
		for (MFeature feature : configuration.getFeatures()) {
			switch (configuration.getLogicValue(feature)) {
			case ALIVE:
				aliveFeatures.add(feature);
				break;
			case DEAD:
				deadFeatures.add(feature);
				break;
			default:
				break;
			}
		}
		return getAllConfigurations(aliveFeatures, deadFeatures, limit);
	}

	/**
	 * Returns the wrapper given to the constructor. The class has no setter, so the wrapper stays
	 * the same for the solver's lifetime.
	 */
	public PlainEFMFeatureModelWrapper getFeatureModelWrapper() {
		return wrapper;
	}

}
