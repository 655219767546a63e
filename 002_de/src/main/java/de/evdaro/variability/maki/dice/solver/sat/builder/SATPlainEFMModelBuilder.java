package de.evdaro.variability.maki.dice.solver.sat.builder;

import de.evdaro.variability.featuremodel.MFeature;
import de.evdaro.variability.featuremodel.MFeatureAttribute;
import de.evdaro.variability.maki.dice.core.BuilderException;
import de.evdaro.variability.maki.dice.core.UnknownStatementException;
import de.evdaro.variability.maki.dice.solver.PlainEFMFeatureModelSolver;
import de.evdaro.variability.maki.dice.solver.builder.PlainEFMAModelBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.sat4j.core.VecInt;
import org.sat4j.specs.ContradictionException;
import org.sat4j.specs.ISolver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the boolean constraint model of a feature model as clauses of a SAT4J
 * solver. Each mapped feature is one SAT variable, numbered from 1 in the
 * order of mapping.
 */
public class SATPlainEFMModelBuilder extends PlainEFMAModelBuilder {

	private static Logger logger = LoggerFactory.getLogger(SATPlainEFMModelBuilder.class);

	private ISolver solver;

	private Map<MFeature, Integer> featureToId = new HashMap<MFeature, Integer>();

	/**
	 * The feature names by variable, as ClauseCatcher renders them.
	 */
	private Map<Integer, String> idToName = new HashMap<Integer, String>();

	private int lastId = 0;

	public SATPlainEFMModelBuilder(ISolver solver) {
		this.solver = solver;
	}

	/**
	 * @return the name of the feature mapped to the given variable, or its id
	 *         if it has no name
	 */
	public String getMapping(int id) {
		return idToName.get(id);
	}

	@Override
	public void addMapping(MFeature feature) {
		if (featureToId.containsKey(feature)) {
			return;
		}
		lastId++;
		featureToId.put(feature, lastId);
		boolean named = (feature.getName() != null) && !feature.getName().isEmpty();
		idToName.put(lastId, named ? feature.getName() : feature.getId());
		solver.newVar(lastId);
		logger.debug("map feature {} to variable {}", idToName.get(lastId), lastId);
	}

	@Override
	public void removeMapping(MFeature feature) throws UnknownStatementException {
		idToName.remove(getVariable(feature));
		featureToId.remove(feature);
	}

	@Override
	public void buildRootFeature(MFeature feature) throws UnknownStatementException {
		addClause(getVariable(feature));
	}

	/**
	 * parent <-> child
	 */
	@Override
	public void buildMandatoryChildren(MFeature parent, List<MFeature> children) throws UnknownStatementException {
		for (MFeature child : children) {
			addClause(-getVariable(parent), getVariable(child));
			addClause(-getVariable(child), getVariable(parent));
		}
	}

	/**
	 * child -> parent
	 */
	@Override
	public void buildOptionalChildren(MFeature parent, List<MFeature> children, MFeature abstractGroup)
			throws UnknownStatementException {
		for (MFeature child : children) {
			addClause(-getVariable(child), getVariable(parent));
		}
	}

	/**
	 * child -> parent and parent -> at least one child
	 */
	@Override
	public void buildOrChildren(MFeature parent, List<MFeature> children, MFeature abstractGroup)
			throws UnknownStatementException {
		buildOptionalChildren(parent, children, abstractGroup);
		int[] clause = new int[children.size() + 1];
		clause[0] = -getVariable(parent);
		for (int i = 0; i < children.size(); i++) {
			clause[i + 1] = getVariable(children.get(i));
		}
		addClause(clause);
	}

	/**
	 * as an or group, and no two children together
	 */
	@Override
	public void buildAlternativeChildren(MFeature parent, List<MFeature> children, MFeature abstractGroup)
			throws UnknownStatementException {
		buildOrChildren(parent, children, abstractGroup);
		for (int i = 0; i < children.size(); i++) {
			for (int j = i + 1; j < children.size(); j++) {
				addClause(-getVariable(children.get(i)), -getVariable(children.get(j)));
			}
		}
	}

	/**
	 * source -> target, for each target
	 */
	@Override
	public void buildRequireDependencies(MFeature source, List<MFeature> targets) throws UnknownStatementException {
		for (MFeature target : targets) {
			addClause(-getVariable(source), getVariable(target));
		}
	}

	/**
	 * not both source and target, for each target
	 */
	@Override
	public void buildExcludeDependencies(MFeature source, List<MFeature> targets) throws UnknownStatementException {
		for (MFeature target : targets) {
			addClause(-getVariable(source), -getVariable(target));
		}
	}

	@Override
	public MFeatureAttribute getAttribute(MFeature feature, String key) {
		for (MFeatureAttribute attribute : feature.getAttributes()) {
			if (key.equals(attribute.getName())) {
				return attribute;
			}
		}
		return null;
	}

	/**
	 * The model is built into the solver given to the constructor; this
	 * builder makes no {@link PlainEFMFeatureModelSolver}.
	 */
	@Override
	public PlainEFMFeatureModelSolver getResult() {
		throw new UnsupportedOperationException("SATPlainEFMModelBuilder::getResult : the clauses are in the given solver");
	}

	private int getVariable(MFeature feature) throws UnknownStatementException {
		Integer id = featureToId.get(feature);
		if (id == null) {
			throw new UnknownStatementException("feature " + feature.getName() + " is not mapped to a variable");
		}
		return id;
	}

	private void addClause(int... literals) {
		try {
			solver.addClause(new VecInt(literals));
		} catch (ContradictionException e) {
			throw new BuilderException("contradicting clause " + new VecInt(literals), e);
		}
	}

}
