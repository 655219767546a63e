/*
 * Contract for turning a feature model into a solver. Callers supply the root feature, each
 * parent's children grouped by kind (mandatory, optional, alternative or or), and the require and
 * exclude constraints. getResult then returns the resulting solver. Every build method may throw
 * UnknownStatementException. The wrapper can be set and read, and attributes can be looked up by
 * feature and key.
 */
package de.evdaro.variability.maki.dice.solver.builder;

import de.evdaro.variability.featuremodel.MConstraint;
import de.evdaro.variability.featuremodel.MFeature;
import de.evdaro.variability.featuremodel.MFeatureAttribute;
import de.evdaro.variability.maki.dice.core.PlainEFMFeatureModelWrapper;
import de.evdaro.variability.maki.dice.core.UnknownStatementException;
import de.evdaro.variability.maki.dice.solver.PlainEFMFeatureModelSolver;

import java.util.Collection;
import java.util.List;

public interface IPlainEFMModelBuilder {

	/**
	 * Takes a wrapper as a parameter, separate from the one set through setFeatureModelWrapper.
	 */
	public void buildConstraints(Collection<MConstraint> constraints,
			PlainEFMFeatureModelWrapper wrapper) throws UnknownStatementException;

	public void buildExcludeDependencies(MFeature source, List<MFeature> targets)
			throws UnknownStatementException;

	public void buildRequireDependencies(MFeature source, List<MFeature> targets)
			throws UnknownStatementException;

	public void buildAlternativeChildren(MFeature parent,
			List<MFeature> children, MFeature abstractGroup)
			throws UnknownStatementException;

	public void buildOptionalChildren(MFeature parent, List<MFeature> children,
			MFeature abstractGroup) throws UnknownStatementException;

	public void buildMandatoryChildren(MFeature parent, List<MFeature> children)
			throws UnknownStatementException;

	public void buildOrChildren(MFeature parent, List<MFeature> children,
			MFeature abstractGroup) throws UnknownStatementException;

	public void buildRootFeature(MFeature feature)
			throws UnknownStatementException;

	/**
	 * Unlike removeMapping, addMapping declares no checked exception.
	 */
	public void addMapping(MFeature feature);

	public void removeMapping(MFeature feature) throws UnknownStatementException;

	public MFeatureAttribute getAttribute(MFeature feature, String key);

	public PlainEFMFeatureModelSolver getResult();

	public void setFeatureModelWrapper(PlainEFMFeatureModelWrapper wrapper);

	public PlainEFMFeatureModelWrapper getFeatureModelWrapper();

}
