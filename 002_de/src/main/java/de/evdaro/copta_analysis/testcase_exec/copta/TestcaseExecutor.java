/*
 * Replays test cases against one automaton whose guards and invariants each pair a feature
 * constraint with a clock constraint, under a fixed feature configuration. For each test case it
 * starts at the initial location and consumes a trace of delay/action elements, searching
 * depth-first with backtracking for transitions that end in the test case's target location once
 * the trace is used up. Clock values live in a map from clock name to integer: each element's
 * delay advances them, taken transitions reset them, and each branch works on its own copy. Clock
 * constraints are evaluated recursively over their tree, while feature constraints are evaluated
 * by the configuration. executeTestsuite runs executeTestcase for every test case and reports
 * whether all succeeded.
 */
package de.evdaro.copta_analysis.testcase_exec.copta;

import de.evdaro.copta_analysis.model.copta.CoPTALocation;
import de.evdaro.copta_analysis.model.copta.CoPTAModel;
import de.evdaro.copta_analysis.model.copta.CoPTASystem;
import de.evdaro.copta_analysis.model.copta.CoPTATransition;
import de.evdaro.copta_analysis.testsuite_gen.Configuration;
import de.evdaro.copta_analysis.testsuite_gen.Testcase;
import de.evdaro.copta_analysis.testsuite_gen.Testsuite;
import de.evdaro.copta_analysis.testsuite_gen.TraceElement;
import de.evdaro.parser.fc.AndFC;
import de.evdaro.parser.fc.AtomarFC;
import de.evdaro.parser.fc.EmptyFC;
import de.evdaro.parser.fc.FeatureConstraint;
import de.evdaro.parser.pcc.AndPCC;
import de.evdaro.parser.pcc.AtomarPCC;
import de.evdaro.parser.pcc.ClockOperator;
import de.evdaro.parser.pcc.EmptyPCC;
import de.evdaro.parser.pcc.NegatedPCC;
import de.evdaro.parser.pcc.OrPCC;
import de.evdaro.parser.pcc.ParametricClockConstraint;
import de.evdaro.parser.pcc.visitor.PCCNameUsageVisitor;
import de.evdaro.variability.featuremodel.MFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestcaseExecutor {

	/**
	 * Describes the current test case in log messages; it is set at the start of every
	 * executeTestcase call and read by all logging during that run, so one executor runs one test
	 * case at a time.
	 */
	private String traceString;
	private CoPTAModel coptaModel;
	/**
	 * Only the first system of the model is executed; its locations and transitions supply both
	 * the clock names and the graph being searched.
	 */
	private CoPTASystem copta;
	private Configuration config;
	private Logger logger = LoggerFactory.getLogger(TestcaseExecutor.class);
	
	public TestcaseExecutor(CoPTAModel coptaModel, Configuration config) {
		this.coptaModel = coptaModel;
		this.config = config;
		this.copta = coptaModel.getSystems().get(0);//TODO NOT ALWAYS FIRST A. ADDITIONALLY --> SET initClockMap HERE
		initializeClockMap(getAllClocks(copta));
	}
	
	
	public boolean executeTestsuite(Testsuite ts) {
		boolean testsSucceeded = true;
		List<CoPTATransition> transitionTrace = new ArrayList<CoPTATransition>();
		// Every test case runs even after a failure; the result is false if any returned null, and
		// true for an empty suite.
		for(Testcase tc: ts.getTestcases()) {
			transitionTrace = executeTestcase(tc);
			if(transitionTrace == null) {
				testsSucceeded = false;
			}
			else {
				logger.info("Testcase returned:\n" + transitionTrace.toString());
			}
		}
		return testsSucceeded;
	}
	
	
	/**
	 * Each feature except the one named "Root" appears as its name if selected, otherwise as its
	 * name prefixed with "!". With features Root, A and B and only A selected, the result is the
	 * AND of "A" and "!B"; no features gives an EmptyFC, and one feature gives that atom alone.
	 */
	private FeatureConstraint derivePresenceCondition() {
		List<MFeature> features = coptaModel.getFeatureModel().getFeatures();
		List<String> selectedFeatures = config.getSelected();
		List<FeatureConstraint> atomarFCs = new ArrayList<FeatureConstraint>();
		for(MFeature feature: features) {
			if(feature.getName().equals("Root")) {
				continue;
			}
			if(selectedFeatures.contains(feature.getName())) {
				atomarFCs.add(new AtomarFC(feature.getName()));
			}
			else {
				atomarFCs.add(new AtomarFC("!" + feature.getName()));
			}
		}
		if(atomarFCs.size() == 0) {
			return new EmptyFC();
		}
		else if(atomarFCs.size() == 1) {
			return atomarFCs.get(0);
		}
		
		return new AndFC(atomarFCs);
	}
	
	
	/** Executes a Testcase starting from the initial Location. Returns the trace (in form of transitions) if successful. Logs the path if successful. **/
	public List<CoPTATransition> executeTestcase(Testcase tc) {
		this.traceString = tc.getLocation() + " " + tc.getTrace().toString();
		// Each test case starts from a fresh map with every clock at zero.
		HashMap<String, Integer> clocks = initializeClockMap(getAllClocks(copta));
		CoPTALocation loc = copta.getInitialLocation();
		// The initial invariant is checked against all-zero clocks, without consulting its feature
		// constraint.
		ParametricClockConstraint pccInvariant = loc.getLocationInvariant().getParametricClockConstraint();
		
		if(!checkPCC(pccInvariant, clocks)) {
			logger.debug("Test \"" + this.traceString + "\" failed because Invariant \"" + pccInvariant.toString() + "\" at Initial Location " + loc.getName() + " was not fulfilled.");
			return null;
		}
		
		//TestCase is already solved in Initial Location
		if(loc.getName().equals(tc.getLocation().getName()) && tc.getTrace().getElements().get(0).getAction().equals("")) {
			logger.info("Testcase \"" + tc.toString() + "\" succeeded in initial Location!");
			return new ArrayList<CoPTATransition>();
		}
		
		List<CoPTATransition> transitionTrace = execute_rec(tc, loc, tc.getTrace().getElements(), clocks);
		
		if(transitionTrace != null) {
			logger.info("Testcase \"" + traceString + "\" succeeded!");
			return transitionTrace;
		}
		else {
			logger.info("Testcase \"" + traceString + "\" failed.");
			return null;
		}
	}
	
	
	/**
	 * Consumes the first trace element, then tries each enabled transition in the order given by
	 * getOutTransitions and recurses on the rest of the trace. The first branch that reaches the
	 * target location with the trace used up wins. A null result tells the caller to try its own
	 * next transition.
	 */
	private List<CoPTATransition> execute_rec(Testcase tc, CoPTALocation loc, List<TraceElement> originalTrace, HashMap<String, Integer> clocks) {
		List<TraceElement> trace = new ArrayList<TraceElement>(originalTrace); // This way originalTrace does not change (useful for backtracking)
		// An exhausted trace succeeds only at the target location, matched by name.
		if(trace.isEmpty()) {
			if(loc.getName().equals(tc.getLocation().getName())) {
				return new ArrayList<CoPTATransition>();
			}
			return null;
		}
		
		
		boolean wasTraceEmpty = trace.isEmpty();
		TraceElement nextTraceElement = trace.remove(0);
		List<CoPTATransition> outTransitions = loc.getOutTransitions();
		List<CoPTATransition> possibleTransitions = new ArrayList<CoPTATransition>();
		
		// The delay elapses before the invariant and the guards are checked, so guards see the
		// clock values after waiting. This mutates the map passed in, which is the caller's own
		// clone or the fresh map from executeTestcase, so sibling branches are unaffected.
		updateClocks(clocks, nextTraceElement.getDelay());
		
		//Check the invariant of the current location.
		ParametricClockConstraint pccInvariant = loc.getLocationInvariant().getParametricClockConstraint();
		// The invariant is checked once the element's delay has passed, so a wait beyond an upper
		// bound fails; the clock values on arrival, being lower, then satisfied it too. Like a
		// guard, it binds only where the configuration satisfies its feature constraint.
		if(config.eval(loc.getLocationInvariant().getFeatureConstraint()) && !checkPCC(pccInvariant, clocks)) {
			logger.debug("Test \"" + traceString + "\" failed because Invariant \"" + pccInvariant.toString() + "\" at Location " + loc.getName() + " was not fulfilled.");
			if(!wasTraceEmpty) trace.add(0, nextTraceElement); //Re-add it for step-back.
			return null;
		}
		
		//Check all possible outgoing transitions
		String nextAction = nextTraceElement.getAction(); 
		for(CoPTATransition trans: outTransitions) {
			// A transition is enabled when the text of its action equals the element's action, its
			// guard's feature constraint holds for the configuration, and its clock guard holds.
			// For example, clock x at 2 with delay 3 gives x = 5, which passes a guard x <= 5 but
			// fails x < 5.
			if(trans.getAction().toString().equals(nextAction)) {
				if(config.eval(trans.getTransitionGuard().getFeatureConstraint())) {	//Checks against the current configuration.
					ParametricClockConstraint pccGuard = trans.getTransitionGuard().getParametricClockConstraint();
					if(checkPCC(pccGuard, clocks)) {
						possibleTransitions.add(trans);
					}
				}
			}
		}
		
		CoPTATransition transitionToUse = null;
		if(possibleTransitions.isEmpty()) {
			if(!wasTraceEmpty) trace.add(0, nextTraceElement); //Re-add it for step-back.
			return null;
		}
		
		List<CoPTATransition> transitionTrace = null;
		do {	//Uses every child, maximum once. (thus the loop)
			if(possibleTransitions.isEmpty()) { //There was no possibility to live on this location. Clear and return null. Next level can try something else.
				logger.debug("Testcase " + traceString + " could not find a working outgoing transition from location " + loc.getName());
				if(!wasTraceEmpty) trace.add(0, nextTraceElement); //Re-add it for step-back.
				return null;
			}
			
			transitionToUse = possibleTransitions.remove(0);
			// Each candidate gets its own copy of the clocks, so resets from a failed branch don't
			// carry into the next one; a shallow clone suffices because Integer values are
			// immutable.
			HashMap<String,Integer> nextClockMap = (HashMap<String, Integer>) clocks.clone(); // !!should not change the original clocks.
			resetClocks(nextClockMap, transitionToUse.getClockResets());
			
			//Then, execute the remeining trace with the next location (recursive)
			transitionTrace = execute_rec(tc, transitionToUse.getTargetLocation(), trace, nextClockMap);
		} while(transitionTrace == null);

		// The list is built back to front: the deepest call returns an empty list, and each level
		// inserts its transition at index 0.
		transitionTrace.add(0, transitionToUse);
		return transitionTrace;
	}
	

	/**
	 * Advances every clock by the same delay; for example, x = 2 and y = 0 with delay 3 become 5
	 * and 3. Only the values of existing keys change during the iteration, so the map's key set
	 * stays the same.
	 */
	private void updateClocks(HashMap<String, Integer> clocks, int delay) {
		for(Map.Entry<String,Integer> e: clocks.entrySet()) {
			clocks.put(e.getKey(), e.getValue()+delay);
		}
	}
	
	
	/**
	 * Sets each listed clock to zero; a name absent from the map is added with value zero.
	 */
	private void resetClocks(HashMap<String, Integer> clocks, Set<String> clocksToReset) {
		Iterator<String> it = clocksToReset.iterator();
		String currentClock = null;
		while(it.hasNext()) {
			currentClock = it.next();
			if(clocksToReset.contains(currentClock)) {
				clocks.put(currentClock, 0);
			}
		}
	}
	
	

	/** Initialization. */
	private HashMap<String,Integer> initializeClockMap(List<String> clockNames) {
		// Duplicate names collapse into one entry.
		HashMap<String, Integer> clocks = new HashMap<String, Integer>();
		for(String name: clockNames) {
			clocks.put(name, 0);
		} 
		return clocks;
	}
	
	
	
	/** Checks a PCC to be true/valid for the given clocks. */
	public boolean checkPCC(ParametricClockConstraint pcc, HashMap<String, Integer> clocks) {
		/** Examines the PCC for its subtype and delegates thereafter. **/
		if(pcc instanceof AtomarPCC) {
			return checkAtomarPCC((AtomarPCC) pcc, clocks);
		}
		else if(pcc instanceof AndPCC) {
			return checkAndPCC((AndPCC) pcc, clocks);	
		}
		else if(pcc instanceof OrPCC) {
			return checkOrPCC((OrPCC) pcc, clocks);
		}
		else if(pcc instanceof NegatedPCC) {
			return checkNegatedPCC((NegatedPCC) pcc, clocks); 
		}
		else if(pcc instanceof EmptyPCC) {
			// An empty constraint places no restriction on the clocks.
			return true;
		}
		else {
			// Any other subclass counts as unsatisfied.
			logger.warn("Method checkPCC() encountered an unknown PCC-Subclass!");
			return false;
		}
	}
	
	
	/**
	 * Collects the clock names of all transition guards and location invariants, at any depth of
	 * the constraints (in or-, negated and nested constraints too).
	 */
	private List<String> getAllClocks(CoPTASystem coptaSys) {
		PCCNameUsageVisitor clockCollector = new PCCNameUsageVisitor();
		for(CoPTATransition trans: coptaSys.getAllTransitions()) {
			trans.getTransitionGuard().getParametricClockConstraint().accept(clockCollector);
		}
		for(CoPTALocation loc: coptaSys.getLocations()) {
			loc.getLocationInvariant().getParametricClockConstraint().accept(clockCollector);
		}
		return new ArrayList<String>(clockCollector.getIdentifiersLHS());
	}
	
	
	private boolean checkAtomarPCC(AtomarPCC pcc, HashMap<String, Integer> clocks) throws IllegalArgumentException {
		String pccClockName = pcc.getClock();
		int bound;
		try {
			// A bound that isn't an integer literal, such as a parameter name, makes the atom hold
			// whatever the clock value is, so a parametric atom alone never rejects a path.
			bound = Integer.valueOf(pcc.getBound());
		}
		catch(NumberFormatException e) {
			logger.warn("Encountered Parametric Bound! In respect to only collecting FeatureConstraints the PCC will be seen as 'true'.");
			return true;
		}
		// A clock missing from the map makes the atom false after the warning.
		Integer pccClock = clocks.get(pccClockName);
		if(pccClock == null) {
			logger.warn("The clock existent in the pcc does not exist in the automaton!(" + pccClockName + ")");
		}
		else {
			ClockOperator pccClockOperator = pcc.getOperator();
			// The Integer is unboxed for each comparison, so EQUAL compares values. For example,
			// with x = 5 and bound "5", LESS and GREATER fail, while LESS_EQUAL, GREATER_EQUAL and
			// EQUAL hold.
			switch(pccClockOperator) {
			case LESS:
				if(pccClock < bound) {
					return true;
				}
				break;
			case LESS_EQUAL:
				if(pccClock <= bound) {
					return true;
				}
				break;
			case GREATER:
				if(pccClock > bound) {
					return true;
				}
				break;
			case GREATER_EQUAL:
				if(pccClock >= bound) {
					return true;
				}
				break;
			case EQUAL:
				if(pccClock == bound) {
					return true;
				}
				break;
			default:
				return false;
			}
		}
		return false;
	}
	
	
	/**
	 * Every element must hold; evaluation stops at the first false one, and an empty conjunction
	 * is true.
	 */
	private boolean checkAndPCC(AndPCC pcc, HashMap<String, Integer> clocks) {		
		for(ParametricClockConstraint pccIter: pcc.getElements()) {
			if(!checkPCC(pccIter, clocks)) {
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * Holds as soon as one element holds; an empty disjunction is false.
	 */
	private boolean checkOrPCC(OrPCC pcc, HashMap<String, Integer> clocks) {
		for(ParametricClockConstraint pccIter: pcc.getElements()) {
			if(checkPCC(pccIter, clocks)) {
				return true;
			}
		}
		return false;
	}
	
	
	private boolean checkNegatedPCC(NegatedPCC pcc, HashMap<String, Integer> clocks) {
		// The inversion also applies to the fallbacks in checkAtomarPCC: a negated parametric atom
		// is false, and a negated atom on an unknown clock is true.
		return !checkPCC(pcc.getPCC(), clocks);
	}
}
