/*
 * Maps features to parameter values and derives a full parameter valuation for a configuration.
 */
package de.evdaro.copta_analysis.testsuite_gen.helper;

import de.evdaro.copta_analysis.testsuite_gen.Configuration;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class ParameterRule {
	private Map<String,Map<String,Integer>> rules;
	private Set<String> parameterNames;

	public ParameterRule() {
		this.rules = new TreeMap<>();
		parameterNames = new TreeSet<>();
	}

	/**
	 * Adding the same feature and parameter pair again overwrites the earlier value.
	 */
	public void add(String feature, String parameterName, int parameterValue) {
		rules.putIfAbsent(feature, new TreeMap<>());
		rules.get(feature).put(parameterName, parameterValue);
		parameterNames.add(parameterName);
	}
	
	/**
	 * Merges the values of each selected feature in getSelected order, with a later feature
	 * overwriting a shared parameter. It then sets each known but unset parameter to 0; e.g. rules
	 * A:{p=3} and B:{q=1} with only A selected give {p=3, q=0}.
	 */
	public Map<String,Integer> getParameterValuation(Configuration config){
		Map<String,Integer> paramValuation = new TreeMap<>();
		for(String feature : config.getSelected()) {
			Map<String,Integer> valuation = rules.get(feature);
			if (valuation!=null)
				paramValuation.putAll(valuation);
		}
		for(String p : parameterNames) {
			paramValuation.putIfAbsent(p, 0);
		}
		return paramValuation;
	}
	
	@Override
	public String toString() {
		return rules.toString();
	}
}
