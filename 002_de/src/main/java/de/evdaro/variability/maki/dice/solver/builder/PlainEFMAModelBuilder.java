/*
 * Partial builder that turns a wrapper's constraints into dependency calls and leaves the
 * structural and mapping methods to subclasses. For each constraint it looks up the named
 * features, takes the first as the source and the rest as targets, and passes them to exclude or
 * require building.
 */
package de.evdaro.variability.maki.dice.solver.builder;

import de.evdaro.variability.featuremodel.MConstraint;
import de.evdaro.variability.featuremodel.MFeature;
import de.evdaro.variability.maki.dice.core.BuilderException;
import de.evdaro.variability.maki.dice.core.PlainEFMFeatureModelWrapper;
import de.evdaro.variability.maki.dice.core.UnknownStatementException;
import de.evdaro.variability.maki.dice.core.expression.PlainEFMExpressionParser;

import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class PlainEFMAModelBuilder implements IPlainEFMModelBuilder {

	private static Logger logger = LoggerFactory
			.getLogger(PlainEFMAModelBuilder.class);

	private PlainEFMFeatureModelWrapper wrapper;

	@Override
	public void setFeatureModelWrapper(PlainEFMFeatureModelWrapper wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public PlainEFMFeatureModelWrapper getFeatureModelWrapper() {
		return wrapper;
	}

	@Override
	public void buildConstraints(Collection<MConstraint> constraints,
			PlainEFMFeatureModelWrapper wrapper)
			throws UnknownStatementException {
		logger.debug("build constraints");
		// Uses the parser of the passed wrapper's constraint language, not the wrapper stored in
		// this builder.
		PlainEFMExpressionParser parser = wrapper.getConstraintLanguage()
				.getParser();

		for (MConstraint constraint : constraints) {
			List<MFeature> features = wrapper
					.getFeaturesFromConstraint(constraint);
			if (features.isEmpty()) {
				logger.debug("no features for constraint {} found",
						constraint.getCode());
				continue;
			}
			// remove(0) changes the list returned by the wrapper. For [A, B, C], the source is A
			// and the targets are [B, C].
			MFeature source = features.remove(0);
			try {
				if (parser.isExclude(constraint)) {
					logger.debug("add exclude dependency to solver: {}",
							constraint.getCode());
					buildExcludeDependencies(source, features);
				} else {
					logger.debug("add require dependency to solver: {}",
							constraint.getCode());
					buildRequireDependencies(source, features);
				}
			} catch (BuilderException e) {
				logger.error("Can not read SAT constraint {} from feature model",
						constraint.getCode());
				throw e;
			}
		}
	}

}
