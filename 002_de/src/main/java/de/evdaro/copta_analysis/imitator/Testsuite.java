/*
 * Collects test cases and indexes them by location names of the form system.location. The
 * constructor registers every location of the model with an empty list. Each added test case goes
 * to every registered location it passes through when reuse is set, or only to the list of its
 * goal otherwise.
 */
package de.evdaro.copta_analysis.imitator;

import de.evdaro.copta_analysis.model.copta.CoPTAModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class represents a test-suite. It contains the test-cases and a map for
 * location reachability.
 *
 */
public class Testsuite implements Iterable<Testcase> {
	private final boolean reuse;
	private List<Testcase> testcases = new ArrayList<>();
	/**
	 * Keys are fixed at construction, and adding a test case never creates a key.
	 */
	private Map<String, List<Testcase>> map;

	public Testsuite(CoPTAModel copta, boolean reuse) {
		this.reuse = reuse;
		this.map = new HashMap<>();
		copta.foreachLocation((sys, loc) -> add(sys.getName(), loc.getName()));
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Testcase tc : testcases) {
			sb.append(tc).append(System.lineSeparator());
		}
		return sb.toString();
	}

	@Override
	public Iterator<Testcase> iterator() {
		return testcases.iterator();
	}

	public void add(String system, String location) {
		map.put(ImitatorUtil.nameToImitator(system, location), new ArrayList<>());
	}

	public void add(Testsuite testsuite) {
		testsuite.forEach(this::add);
	}

	public void add(Testcase testcase) {
		this.testcases.add(testcase);
		if (reuse) {
			for (String loc : map.keySet()) {
				if (testcase.contains(loc)) {
					map.get(loc).add(testcase);
				}
			}
		} else {
			// Requires the goal to be set to a registered location name, because a goal with no
			// key makes map.get return null.
			map.get(testcase.getGoal()).add(testcase);
		}
	}

	public List<Testcase> getTestcases(String location) {
		return map.getOrDefault(location, Collections.emptyList());
	}
	
	public Collection<Testcase> getTestcases() {
		return Collections.unmodifiableList(this.testcases);
	}


}
