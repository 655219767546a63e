/*
 * Holds a network of parametric timed automata together with its shared clock, parameter and
 * feature-parameter names, initial-value lists, property strings and naming prefixes. Variable
 * names are tagged by prefix: the addXPrefix methods prepend one, the isX methods test for it and
 * toX strips it again. block hands one feature and parameter constraint pair to each automaton in
 * list order, and each automaton extends its own initial location. The name sets are TreeSets, so
 * they hold no duplicates and iterate in sorted order.
 */
package de.evdaro.copta_analysis.model.pta;

import de.evdaro.parser.fc.FeatureConstraint;
import de.evdaro.parser.pc.ParameterConstraint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class PtaNetwork implements Iterable<Pta> {

	public final String parameterPrefix;

	public final String clockPrefix;

	public final String featurePrefix;

	/**
	 * Only isLocationFM reads this prefix; setPrefixFM replaces the default.
	 */
	private String fmPrefix = "fm_";

	/**
	 * Stays null until a BlockingClause is constructed for an automaton of this network, because
	 * that constructor calls setPrefixBC. isLocationBC needs it set first, since String.startsWith
	 * rejects null.
	 */
	private String bcPrefix;

	private String name;

	private String description;

	/**
	 * The add methods below return false when a name is already present, because these are sets.
	 */
	private Set<String> clocks = new TreeSet<String>();

	private Set<String> parameters = new TreeSet<String>();

	private Set<String> featureParameters = new TreeSet<String>();

	private List<Pta> automata = new ArrayList<Pta>();

	private List<String> initialClocks;

	private List<String> initialDiscretes;

	private List<String> initialParameter;

	private List<String> propertieSpecifications;

	public PtaNetwork(String parameterPrefix, String clockPrefix,
			String featurePrefix, String name) {
		this.parameterPrefix = parameterPrefix;
		this.clockPrefix = clockPrefix;
		this.featurePrefix = featurePrefix;
		this.name = name;
	}

	/**
	 * A second call stacks new bc_ stages in front of those from the first call, because each Pta
	 * moves its initial location on every call.
	 */
	public void block(FeatureConstraint fc, ParameterConstraint pc) {
		for (Pta pta : this.automata) {
			pta.block(fc, pc);
		}
	}

	public String addClockPrefix(String name) {
		return this.clockPrefix + name;
	}

	public String addFeaturePrefix(String name) {
		return this.featurePrefix + name;
	}

	public String addParameterPrefix(String name) {
		return this.parameterPrefix + name;
	}

	/**
	 * Feature names must already carry featurePrefix, as addFeaturePrefix produces them.
	 */
	public boolean isFeature(String name) {
		return name.startsWith(this.featurePrefix);
	}

	public boolean isParameter(String name) {
		return name.startsWith(this.parameterPrefix);
	}

	public boolean isLocationFM(String name) {
		return name.startsWith(this.fmPrefix);
	}

	public boolean isLocationBC(String name) {
		return name.startsWith(this.bcPrefix);
	}

	/**
	 * Drops as many leading characters as the prefix has without checking them, so test with
	 * isFeature first. For example, with prefix "f_", "f_gps" becomes "gps".
	 */
	public String toFeature(String name) {
		return name.substring(this.featurePrefix.length());
	}

	public String toParameter(String name) {
		return name.substring(this.parameterPrefix.length());
	}

	/**
	 * Linear scan that returns the first automaton with an equal name, or null if none matches.
	 * The argument must not be null because equals is called on it.
	 */
	public Pta getAutomaton(String name) {
		for (Pta aut : this.automata) {
			if (name.equals(aut.getName())) {
				return aut;
			}
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Iterable#iterator()
	 */
	@Override
	public Iterator<Pta> iterator() {
		// The iterator comes from the backing list, so removing through it removes automata from
		// the network.
		return this.automata.iterator();
	}

	public boolean addClock(String clk) {
		return this.clocks.add(clk);
	}

	/**
	 * Returns true if at least one name was new.
	 */
	public boolean addAllClocks(Collection<? extends String> clk) {
		return this.clocks.addAll(clk);
	}

	public boolean addParameter(String param) {
		return this.parameters.add(param);
	}

	public boolean addAllParameters(Collection<? extends String> param) {
		return this.parameters.addAll(param);
	}

	public boolean addFeatureParameter(String param) {
		return this.featureParameters.add(param);
	}

	public boolean addAllFeatureParameters(Collection<? extends String> params) {
		return this.featureParameters.addAll(params);
	}

	public Set<String> getFeatureParameters() {
		return this.featureParameters;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Set<String> getClocks() {
		return clocks;
	}

	public boolean add(Pta automaton) {
		return this.automata.add(automaton);
	}

	/**
	 * Returns the backing list, not a copy.
	 */
	public List<Pta> getAutomata() {
		return automata;
	}

	/**
	 * These initial-value lists and the property list stay null until their setters run.
	 */
	public List<String> getInitialClocks() {
		return initialClocks;
	}

	public void setInitialClocks(List<String> initialClocks) {
		this.initialClocks = initialClocks;
	}

	public List<String> getInitialDiscretes() {
		return initialDiscretes;
	}

	public void setInitialDiscretes(List<String> initialDiscretes) {
		this.initialDiscretes = initialDiscretes;
	}

	public List<String> getInitialParameter() {
		return initialParameter;
	}

	public void setInitialParameter(List<String> initialParameter) {
		this.initialParameter = initialParameter;
	}

	public Set<String> getParameters() {
		return parameters;
	}

	public List<String> getPropertieSpecifications() {
		return propertieSpecifications;
	}

	public void setPropertieSpecifications(
			List<String> propertieSpecifications) {
		this.propertieSpecifications = propertieSpecifications;
	}

	public String getPrefixFM() {
		return fmPrefix;
	}

	public void setPrefixFM(String fmPrefix) {
		this.fmPrefix = fmPrefix;
	}

	public String getPrefixBC() {
		return bcPrefix;
	}

	public void setPrefixBC(String bcPrefix) {
		this.bcPrefix = bcPrefix;
	}
}
