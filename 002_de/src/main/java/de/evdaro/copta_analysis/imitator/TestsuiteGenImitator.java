/*
 * Generates a test suite by repeatedly asking imitator for feature and parameter values that reach
 * each location of the model. For each location, the model is converted to a fresh PTA network. A
 * loop then writes the main file, runs EF synthesis, turns the ranges into a test case and blocks
 * it, until no run reaches the location. All runs share pta.imi and pta-statespace.states in the
 * working directory.
 */
package de.evdaro.copta_analysis.imitator;

import de.evdaro.copta_analysis.model.converter.CoPTAtoPTA;
import de.evdaro.copta_analysis.model.copta.CoPTALocation;
import de.evdaro.copta_analysis.model.copta.CoPTAModel;
import de.evdaro.copta_analysis.model.copta.CoPTASystem;
import de.evdaro.copta_analysis.model.pta.PtaNetwork;
import de.evdaro.copta_analysis.model.pta.trace.PtaTrace;
import de.evdaro.copta_analysis.model.pta.trace.PtaTraceState;
import de.evdaro.parser.fc.AndFC;
import de.evdaro.parser.fc.AtomarFC;
import de.evdaro.parser.fc.FeatureConstraint;
import de.evdaro.parser.fc.NegatedFC;
import de.evdaro.parser.pc.AndPC;
import de.evdaro.parser.pc.AtomarPC;
import de.evdaro.parser.pc.ParameterConstraint;
import de.evdaro.parser.pcc.ClockOperator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of testsuite generation with the model checker imitator.
 *
 */
public class TestsuiteGenImitator {
	private static final Logger logger = LoggerFactory.getLogger(TestsuiteGenImitator.class);

	/**
	 * Main algorithm for testsuite generation.
	 * 
	 * @param copta
	 *            the model to generate testcases for
	 * @param reuse
	 *            whether testcases reaching further locations are reused
	 * @return the generated testsuite
	 */
	public static Testsuite imitator(CoPTAModel copta, boolean reuse) {
		File imitatorMainFile = new File("pta.imi");
		File statespaceFile = new File("pta-statespace.states");
		Testsuite testsuite = new Testsuite(copta, reuse);

		for (CoPTASystem sys : copta) {
			for (CoPTALocation loc : sys.getLocations()) {
				// Converted anew for each location, so blocking clauses added for one goal do not
				// carry over to the next.
				PtaNetwork pta = new CoPTAtoPTA().convert(copta);
				FileGenerator generator = new FileGenerator(pta);
				final String location = loc.getName();
				final String system = sys.getName();
				final String goal = ImitatorUtil.nameToImitator(system, location);
				logger.info("Generating testcases for {}.{}", system, location);

				// Test cases already indexed under this goal, including ones found for other
				// goals, are conjoined into one constraint pair and blocked before the search
				// starts.
				if (reuse) {
					List<FeatureConstraint> fc = new ArrayList<>();
					List<ParameterConstraint> pc = new ArrayList<>();
					List<Testcase> list = testsuite.getTestcases(goal);

					for (Testcase tc : list) {
						fc.add(tc.getFC());
						pc.add(tc.getPC());
					}

					applyBlockingClause(pta, new Testcase(AndFC.from(fc), AndPC.from(pc)));
				}

				// Each pass blocks the case just found, so the next run needs other values; the
				// loop ends once computeRanges returns null because the goal is not reached.
				while (true) {
					generator.generateMainFile(system, location, imitatorMainFile);

					Map<String, Range> ranges = runEFsynthesis(imitatorMainFile, statespaceFile, location, system);
					if (ranges == null) {
						break;
					}
					Testcase testcase = extractTestcase(ranges, goal, statespaceFile, pta);
					testsuite.add(testcase);
					applyBlockingClause(pta, testcase);

					imitatorMainFile.delete();
					statespaceFile.delete();
				}

			}
		}
		return testsuite;
	}

	/**
	 * Builds the case from the ranges and sets its goal. It then reads the trace to the goal from
	 * the statespace file and keeps, in order, each state without an artificial location.
	 */
	static Testcase extractTestcase(Map<String, Range> ranges, String goal, File statespaceFile, PtaNetwork pta) {
		if (ranges == null) {
			return null;
		}
		PtaTrace trace = new ImitatorRetiver().getTraceFromImitator(statespaceFile.getAbsolutePath(), goal);

		Testcase testcase = extractTestcase(pta, ranges);
		testcase.setGoal(goal);
		for (PtaTraceState state : trace.getPtaStates()) {
			final List<String> locs = state.getLocations();
			if (!hasArtificialLocations(pta, locs)) {
				testcase.add(locs);
			}
		}
		return testcase;
	}

	static Map<String, Range> runEFsynthesis(File imitatorMainFile, File statespaceFile, String location,
			String system) {
		Imitator modeEF = new Imitator().setMainFile(imitatorMainFile).merge().incl().setMode("EF").counterexample()
				.outputStates();
		System.out.println(location);
		if (location.equals("S")) {
			System.out.println(modeEF);
		}
		// After the run, reads the ranges for system.location from the statespace file, with clock
		// variables dropped.
		modeEF.run(5);
		return ImitatorUtil.computeRanges(system, location, statespaceFile);
	}

	/**
	 * A feature fixed at 0 becomes a negated feature and one fixed at 1 a plain feature, while
	 * other feature ranges add nothing. A parameter range [3, MAX_VALUE] yields only p >= 3.
	 */
	private static Testcase extractTestcase(PtaNetwork pta, Map<String, Range> ranges) {
		List<FeatureConstraint> fc = new ArrayList<>();
		List<ParameterConstraint> pc = new ArrayList<>();
		for (String p : ranges.keySet()) {
			Range range = ranges.get(p);
			if (pta.isFeature(p)) {
				String feature = pta.toFeature(p);
				if (range.equals(Range.ZERO)) {
					fc.add(new NegatedFC(feature));
				} else if (range.equals(Range.ONE)) {
					fc.add(new AtomarFC(feature));
				}
			} else if (pta.isParameter(p)) {
				String param = pta.toParameter(p);
				if (range.hasLowerBound()) {
					pc.add(new AtomarPC(param, ClockOperator.GREATER_EQUAL, range.lower));
				}
				if (range.hasUpperBound()) {
					pc.add(new AtomarPC(param, ClockOperator.LESS_EQUAL, range.upper));
				}
			}
		}

		return new Testcase(AndFC.from(fc), AndPC.from(pc));
	}

	private static void applyBlockingClause(PtaNetwork pta, Testcase testcase) {
		pta.block(testcase.getFC(), testcase.getPC());
	}

	/**
	 * True as soon as any location, with its system prefix stripped, is one the network reports as
	 * FM or BC.
	 */
	private static boolean hasArtificialLocations(PtaNetwork pta, Collection<String> locations) {
		for (String l : locations) {
			String loc = ImitatorUtil.getLocation(l);
			if (pta.isLocationFM(loc) || pta.isLocationBC(loc)) {
				return true;
			}
		}
		return false;
	}
}
