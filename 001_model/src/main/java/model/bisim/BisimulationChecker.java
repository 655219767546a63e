/*
 * Decides whether two timed automata are bisimilar by walking pairs of zones from one zone graph
 * built for each. The constructor composes each automaton with the other and builds both graphs
 * with a tau-aware factory, building directly from the plain automata when both are deterministic.
 * check() starts at the two initial zones and recurses through check(p, q). A pair must first pass
 * isBisimilar (equal outgoing action sets and compatible delayed spans under the location
 * invariant). Then each successor on either side needs an equally labelled successor with mutually
 * enclosing history on the other side. The bisim and notBisim sets are shared by the whole
 * recursion as a memo and are emptied at each public check() call.
 */
package model.bisim;

import de.tudarmstadt.es.juppaal.Automaton;
import de.tudarmstadt.es.juppaal.Location;
import de.tudarmstadt.es.juppaal.Transition;
import de.tudarmstadt.es.juppaal.labels.Invariant;
import de.tudarmstadt.es.juppaal.labels.Synchronization;
import de.tudarmstadt.es.juppaal.labels.Update;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javafx.util.Pair;

import model.zonegraph.DBM;
import model.zonegraph.Edge;
import model.zonegraph.ZoneGraph;
import model.zonegraph.action.IAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BisimulationChecker {
	private static final Logger logger = LoggerFactory.getLogger(BisimulationChecker.class);
	
	
	private final Automaton taP;
	private final Automaton taQ;
	
	private final ZoneGraph<HZone> zgP;
	private final ZoneGraph<HZone> zgQ;
	/**
	 * Each automaton composed with the other; isBisimilar looks a zone's state name up here to
	 * decide which invariant helper resolves it.
	 */
	private Automaton compositeP;
	private Automaton compositeQ;
	/**
	 * Besides building the graphs, the factories turn invariants into DBMs and print DBMs for
	 * logging.
	 */
	private final ZoneHistoryGraphFactory factoryP;
	private final ZoneHistoryGraphFactory factoryQ;
	
	/**
	 * A pair enters this set before its successors are explored, so a cycle that leads back to the
	 * same pair returns true instead of recursing forever.
	 */
	private final Set<ZonePair> bisim = new LinkedHashSet<>();
	/**
	 * Once a pair is here, check returns false for it at once until the next public check() clears
	 * the set.
	 */
	private final Set<ZonePair> notBisim = new LinkedHashSet<>();
	
	/**
	 * Set once in the constructor; decides both how the zone graphs are built and where
	 * isBisimilar finds invariants.
	 */
	private boolean bothDeterministic = false;
	
	public BisimulationChecker(Automaton taP, Automaton taQ) {
		// Passes Integer.MAX_VALUE as b to both factories.
		this(taP, taQ, Integer.MAX_VALUE);
	}
	
	public BisimulationChecker(Automaton taP, Automaton taQ, int b) {
		this.taP = taP;
		this.taQ = taQ;
		
		// The key is the composite automaton; the list in the value is handed to the factory
		// together with it when the graphs are built from composites.
		Pair<Automaton, ArrayList<Pair<Pair<Transition, Pair<Location, Location>>, Pair<Location,Location>>>> taPCombi = 
				new CompositeZoneHistoryGraphFactory().createCompositeAutomaton(taP, taQ);
		
		Pair<Automaton, ArrayList<Pair<Pair<Transition, Pair<Location, Location>>, Pair<Location,Location>>>> taQCombi = 
				new CompositeZoneHistoryGraphFactory().createCompositeAutomaton(taQ, taP);
		
		compositeP = taPCombi.getKey();
		compositeQ = taQCombi.getKey();
		
		
		factoryP = new TauZoneHistoryGraphFactory();
		factoryP.setB(b);
		
		factoryQ = new TauZoneHistoryGraphFactory();
		factoryQ.setB(b);
		
		// Only when neither automaton has two same-labelled edges leaving one location are the
		// graphs built from the plain automata, skipping the composites.
		if (isDeterministic(taP) && isDeterministic(taQ)) {
			System.out.println("Both deterministic");
			bothDeterministic = true;
			zgP = factoryP.createDeterministic(taP);
			zgQ = factoryQ.createDeterministic(taQ);
		} else {
			zgP = factoryP.create(taPCombi.getKey(), taPCombi.getValue(), taP); 
			zgQ = factoryQ.create(taQCombi.getKey(), taQCombi.getValue(), taQ);
		}
	}
	
	/**
	 * Walks the transitions reachable from the initial location frontier by frontier and returns
	 * false as soon as two distinct transitions in one frontier share source, sync type and
	 * channel name. Guards are not compared. The loop ends when a round visits no new transition.
	 */
	private boolean isDeterministic(Automaton taP) {
		Location initLoc = taP.getInit();
		Set<Transition> visitedTrans = new LinkedHashSet<Transition>();
		List<Transition> toCheckTrans = new LinkedList<>(initLoc.getOutgoingTransitions());
		
		do {
			Set<Transition> nextTrans = new LinkedHashSet<Transition>();
			for (Transition t1 : toCheckTrans) {
				if (!visitedTrans.contains(t1)) {
					visitedTrans.add(t1);
					for (Transition t2 : toCheckTrans) {
						// Comparing only inside the current frontier is enough because all
						// outgoing transitions of a location enter the same frontier together.
						if (t1 != t2 && t1.getSource() == t2.getSource() && t1.getSync().getSyncType().equals(t2.getSync().getSyncType())
								&& t1.getSync().getChannelName().equals(t2.getSync().getChannelName())) {
							return false;
						}
					}
					
					// Only newly visited transitions add their target's edges, so each transition
					// is expanded once and the walk terminates.
					nextTrans.addAll(t1.getTarget().getOutgoingTransitions());
				}
			}
			toCheckTrans = new LinkedList<>(nextTrans);
		} while (toCheckTrans.size() > 0);
		return true;
	}
	
	/**
	 * Checks the two given automata for bisimilarity,
	 * starting from the initial zones of both zone graphs.
	 */
	public boolean check() {
		// The memo sets persist between calls, so a second check() would otherwise reuse stale
		// verdicts.
		bisim.clear();
		notBisim.clear();
		
		return check(zgP.getInitialZone(), zgQ.getInitialZone());
	}
	
	/**
	 * Recursively checks the two given zones and their successors for bisimilarity.
	 * 
	 * @param p The first zone
	 * @param q The second zone
	 * 
	 * @return True iff both zones and their successors are bisimilar.
	 */
	private boolean check(HZone p, HZone q) {
		logger.info("Checking \n{} and \n{}: ", p, q);
		
		ZonePair pq = new ZonePair(p, q);
		if (notBisim.contains(pq)) {
			return false;
		}
		if (bisim.contains(pq)) {
			logger.info("Already checked this pair -> They are bisimilar.");
			return true;
		}
		if (!isBisimilar(p,q)){
			notBisim.add(pq);
			return false;
		}
		// Added before recursing so cyclic zone graphs terminate; checkSuccessors moves the pair
		// to notBisim if a successor fails.
		bisim.add(pq);
		
		
		Set<ActionTargetPair> pSuccessors = getSuccessors(p);
		Set<ActionTargetPair> qSuccessors = getSuccessors(q);
		
		logger.info("Going for successors");
		logger.info("   successors of p: {}", pSuccessors);
		logger.info("   successors of q: {}", qSuccessors);

		boolean result = true;
		// Both directions are required; the reverse direction runs only when the forward one
		// succeeded.
		if (!checkSuccessors(pq, pSuccessors, qSuccessors, false)) {
			result = false;
		} else if (!checkSuccessors(pq, qSuccessors, pSuccessors, true)) {
			result = false;
		}
		if (!result) {
			logger.info("Successors of {} and {} are not bisimilar", p, q);
		}
		
		return result;
	}
	
	/**
	 * Each successor on the first side needs one successor on the other side with an equal action,
	 * mutually enclosing histories and a bisimilar target. An empty first set yields true. With
	 * swapped set, the first set holds the successors of q, and each pair of targets is checked
	 * with the target of p first.
	 */
	private boolean checkSuccessors(ZonePair pq, Set<ActionTargetPair> pSuccessors, Set<ActionTargetPair> qSuccessors, boolean swapped) {
		for (ActionTargetPair pSuccessor : pSuccessors) {
			boolean r = false;
			for (ActionTargetPair qSuccessor : qSuccessors) {
				// Successors with different actions can never match each other.
				if (!pSuccessor.action.equals(qSuccessor.action)) {
					continue;
				}

				HZone p = pSuccessor.target;
				HZone q = qSuccessor.target;
				History historyP = p.getHistory();
				History historyQ = q.getHistory();
				// Histories must enclose each other in both directions, i.e. describe the same
				// history, before the targets are compared.
				if (!historyP.encloses(historyQ) || !historyQ.encloses(historyP)) {
					continue;
				}

				// Keeps the zone of P as the first argument, so the ZonePair built in check has
				// the same orientation as every other pair in the memo.
				r = swapped ? check(q, p) : check(p, q);
				if (r) {
					break;
				}
			}
			// One unmatched successor is enough to refute the whole pair.
			if (!r) {
				bisim.remove(pq);
				notBisim.add(pq);
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * Returns whether the two given zones offer the same set of outgoing actions
	 * and have compatible spans after delay and intersection with their invariants.
	 * 
	 * @param p The first zone
	 * @param q The second zone
	 * 
	 * @return {@code true} if the zones are locally bisimilar
	 */
	private boolean isBisimilar(HZone p, HZone q) {
		Set<IAction> aActions = new LinkedHashSet<>();
		Set<IAction> bActions = new LinkedHashSet<>();
		
		for (Edge edge : p.getOutgoingTransitions()) {
			aActions.add(edge.getAction());
		}
		for (Edge edge : q.getOutgoingTransitions()) {
			bActions.add(edge.getAction());
		}
		
		boolean result = aActions.equals(bActions);
		logger.info("Comparing sets " + aActions + " with " + bActions + " -> They are " + (result ? "equal." : "not equal."));
		
		if (result) {
			// Compare spans
			DBM dbmP = p.getDBM().clone();
			DBM dbmQ = q.getDBM().clone();
			
			// Lets time elapse from the zone, so the span covers all valuations reachable by
			// delay.
			dbmP.up();
			dbmQ.up();

			DBM invP;
			DBM invQ;
			
			if (bothDeterministic) {
				invP = factoryP.dbmFromGuardOrInvariant(taP.getLocation(p.getState()).getInvariant());
				invQ = factoryQ.dbmFromGuardOrInvariant(taQ.getLocation(q.getState()).getInvariant());
			} else {
					// A state name with no location in the composite is treated as a comma-joined
					// pair of location names and resolved through the original automata.
					if (compositeP.getLocation(p.getState()) == null) {
						invP = factoryP.dbmFromGuardOrInvariant(getTheCorrectInvariant(p.getState(), taP, taQ));
					} else {
						invP = factoryP.dbmFromGuardOrInvariant(getTheCorrectInvariant(compositeP.getLocation(p.getState())));
					}
					if (compositeQ.getLocation(q.getState()) == null) {
						invQ = factoryQ.dbmFromGuardOrInvariant(getTheCorrectInvariant(q.getState(), taQ, taP));
					} else {
						invQ = factoryQ.dbmFromGuardOrInvariant(getTheCorrectInvariant(compositeQ.getLocation(q.getState())));
					}
			}
			
			//intersect with invariant
			dbmP.and(invP);
			dbmQ.and(invQ);
			
			// Checked only when the action sets already match; otherwise the result stays false.
			result = Span.isCompatible(dbmP, dbmQ);
			logger.debug("Comparing spans:\np: {}\nq: {}\nare {}", factoryP.toStr(dbmP), factoryQ.toStr(dbmQ), result ? "compatible."
					: "not compatible.");
		}
		
		return result;
	}
	
	/**
	 * Resolves a state name such as "a,b" into two locations, then derives an invariant from the
	 * first location, trimmed of some clock bounds when it has only internal edges, conjoined with
	 * the second location's invariant.
	 */
	private Invariant getTheCorrectInvariant(String l1l2, Automaton a1, Automaton a2){
		int index = 1;
		// If the first name is not a location of a1, the pair is swapped below. For "x,y" with x
		// found only in a2, l1 becomes the location named y and l2 the one named x.
		index = a1.getLocation((l1l2.trim().split(","))[0]) == null ? 2 : 1;
		Location l1 = (a1.getLocation((l1l2.trim().split(","))[0]) == null) ? a2.getLocation((l1l2.trim().split(","))[0]) : a1.getLocation((l1l2.trim().split(","))[0]);
		Location l2 = (a2.getLocation((l1l2.trim().split(","))[1]) == null) ? a1.getLocation((l1l2.trim().split(","))[1]) : a2.getLocation((l1l2.trim().split(","))[1]);
		
	if (index == 2){
		Location loc = l1;
		l1 = l2;
		l2 = loc;
	}
		

		boolean onlyTauTransitions = true;
		boolean invLocNotRelevant = true;
		// Clocks are keyed by the first character of each trimmed constraint or update, so
		// multi-character clock names collapse to their first letter.
		HashMap<String,String> clocksToBeReset = new LinkedHashMap<>();
		HashMap<String,String> clocksWithUpperBoundLoc = new LinkedHashMap<>();
		HashMap<String,String> clocksWithLowerBoundLoc = new LinkedHashMap<>();
		HashMap<String,String> clocksWithUpperBoundTarget = new LinkedHashMap<>();
		
		for (Transition t: l1.getIncommingTransitions()){
			if (t.getUpdate() != null){					
				if (!t.getUpdate().toString().trim().equals(new Update("").toString().trim())) {
					List<String> update = new ArrayList<>();
					update = t.getUpdate().getUpdates();
					for (String s : update){						
						clocksToBeReset.put(s.trim().substring(0, 1), s.trim().substring(0, 1));	
					}
				}	
			}						
		}
		
		
		// Stays true when l1 has no outgoing transitions at all.
		for (Transition t : l1.getOutgoingTransitions()){
			if (t.getSync().getSyncType() != Synchronization.SyncType.INTERNAL){
				onlyTauTransitions = false;
				break;
			}
		}
		
		// Any constraint containing "<" counts as an upper bound on the clock named by its first
		// character.
		for (Transition t : l1.getOutgoingTransitions()){
			String invTargetLoc = t.getTarget().getInvariantAsString();
			if (invTargetLoc != ""){
				String constraints[] = invTargetLoc.split(",");
				for (String s : constraints) {
					if (s.contains("<") || s.contains("<=")){
						clocksWithUpperBoundTarget.put(s.trim().substring(0, 1), s.trim().substring(0, 1));
					} 
				}
			}
		}
		
		// Constraints without "<" (for example ">=", ">" or "==") are recorded as lower bounds.
		String invLoc = l1.getInvariantAsString();
			if (invLoc != ""){
				String[] constraints = invLoc.split(",");
				for (String s : constraints) {
					if (s.contains("<") || s.contains("<=")){
						clocksWithUpperBoundLoc.put(s.trim().substring(0, 1), s.trim().substring(0, 1));
					} else {
						clocksWithLowerBoundLoc.put(s.trim().substring(0, 1), s.trim().substring(0, 1));
					}					
				}
			}
		// Example: l1 invariant "x<=5,y<3", an incoming edge resets x, no target bounds x from
		// above, y is never reset. "x<=5" is dropped because x has no lower bound in l1, "y<3" is
		// kept, giving "y<3" plus l2's constraints.
		if (onlyTauTransitions){
			String resultingInv = "";
			String inv = l1.getInvariantAsString();
			if (inv != ""){
				String constraints[] = inv.split(",");
				ArrayList<String> resultingConstraints = new ArrayList<>();
				for (String s : constraints){
					String c = s.trim().substring(0, 1);
					if (clocksToBeReset.containsKey(c) && !clocksWithUpperBoundTarget.containsKey(c)) {
						if (!clocksWithLowerBoundLoc.containsKey(c)) {
							
						} else {
							// For a reset clock that also has a lower bound, only its lower-bound
							// constraints survive; its upper bounds are dropped.
							if (s.trim().contains(">") || s.trim().contains(">=")){
								resultingConstraints.add(s);
							}
						}
					}
					else {
						resultingConstraints.add(s);
					}
				}
				// l2's constraints are appended only when l1 has a non-empty invariant; l2's
				// invariant is conjoined again below in every case.
				String l2Invariants = l2.getInvariantAsString();
				if (l2Invariants != ""){
					String[] l2Constraints = l2Invariants.split(",");
					for (String s : l2Constraints){
						resultingConstraints.add(s);
					}
				}
				for (int i = 0; i < resultingConstraints.size(); i++){
					if (i == 0) {
						resultingInv = resultingInv.concat(resultingConstraints.get(i));
					} else {
						resultingInv = resultingInv.concat(",").concat(resultingConstraints.get(i));
					}					
				}
			}
			
			// Cloned so conjoining never changes the location's own invariant object.
			Invariant v = l2.getInvariant() == null ? new Invariant() : (Invariant) l2.getInvariant().clone();
			Invariant rInv = new Invariant(resultingInv);
			rInv.conjoin(v);
			
			return rInv;
		} 
		
		// With any non-internal outgoing edge, no trimming happens: the result is the plain
		// conjunction, an absent invariant counting as empty.
		Invariant k = l1.getInvariant() == null ? new Invariant() : (Invariant) l1.getInvariant().clone();
		Invariant v = l2.getInvariant() == null ? new Invariant() : (Invariant) l2.getInvariant().clone();
		k.conjoin(v);
		return k;
	}
	
	/**
	 * Same trimming as the two-location variant, applied to one location of a composite automaton
	 * and with nothing appended.
	 */
	private Invariant getTheCorrectInvariant(Location loc){
		boolean onlyTauTransitions = true;
		boolean invLocNotRelevant = true;
		HashMap<String,String> clocksToBeReset = new LinkedHashMap<>();
		HashMap<String,String> clocksWithUpperBoundLoc = new LinkedHashMap<>();
		HashMap<String,String> clocksWithLowerBoundLoc = new LinkedHashMap<>();
		HashMap<String,String> clocksWithUpperBoundTarget = new LinkedHashMap<>();
		
		for (Transition t: loc.getIncommingTransitions()){
			if (t.getUpdate() != null){					
				if (!t.getUpdate().toString().trim().equals(new Update("").toString().trim())) {
					List<String> update = new ArrayList<>();
					update = t.getUpdate().getUpdates();
					for (String s : update){
						// Empty update strings are skipped here, so substring(0, 1) is never
						// called on them.
						if (s.isEmpty())
							continue;
						clocksToBeReset.put(s.trim().substring(0, 1), s.trim().substring(0, 1));	
					}
				}	
			}						
		}
		
		
		for (Transition t : loc.getOutgoingTransitions()){
			if (t.getSync().getSyncType() != Synchronization.SyncType.INTERNAL){
				onlyTauTransitions = false;
				break;
			}
		}
		
		for (Transition t : loc.getOutgoingTransitions()){
			String invTargetLoc = t.getTarget().getInvariantAsString();
			if (invTargetLoc != ""){
				String constraints[] = invTargetLoc.split(",");
				for (String s : constraints) {
					if (s.contains("<") || s.contains("<=")){
						clocksWithUpperBoundTarget.put(s.trim().substring(0, 1), s.trim().substring(0, 1));
					} 
				}
			}
		}
		
		String invLoc = loc.getInvariantAsString();
			if (invLoc != ""){
				String[] constraints = invLoc.split(",");
				for (String s : constraints) {
					if (s.contains("<") || s.contains("<=")){
						clocksWithUpperBoundLoc.put(s.trim().substring(0, 1), s.trim().substring(0, 1));
					} else {
						clocksWithLowerBoundLoc.put(s.trim().substring(0, 1), s.trim().substring(0, 1));
					}					
				}
			}
		if (onlyTauTransitions){
			String resultingInv = "";
			String inv = loc.getInvariantAsString();
			if (inv != ""){
				String constraints[] = inv.split(",");
				ArrayList<String> resultingConstraints = new ArrayList<>();
				for (String s : constraints){
					String c = s.trim().substring(0, 1);
					if (clocksToBeReset.containsKey(c) && !clocksWithUpperBoundTarget.containsKey(c)) {
						if (!clocksWithLowerBoundLoc.containsKey(c)) {
							
						} else {
							if (s.trim().contains(">") || s.trim().contains(">=")){
								resultingConstraints.add(s);
							}
						}
					}
					else {
						resultingConstraints.add(s);
					}
				}
				for (int i = 0; i < resultingConstraints.size(); i++){
					if (i == 0) {
						resultingInv = resultingInv.concat(resultingConstraints.get(i));
					} else {
						resultingInv = resultingInv.concat(",").concat(resultingConstraints.get(i));
					}					
				}
			}

			return new Invariant(resultingInv);
		} 
		
		// Returned as stored, not cloned, and may be null.
		return loc.getInvariant();
	}
	
	/**
	 * Collects the action and target of each outgoing edge in edge order; the cast assumes every
	 * target in a zone history graph is an HZone.
	 */
	public static Set<ActionTargetPair> getSuccessors(HZone zone) {
		Set<ActionTargetPair> successors = new LinkedHashSet<>();
		for (Edge edge : zone.getOutgoingTransitions()) {
			successors.add(
					new ActionTargetPair(edge.getAction(), (HZone) edge.getTarget())
					);
		}
		
		return successors;
	}
	
	
	//Getters
	
	
	public ZoneGraph<HZone> getP() {
		return zgP;
	}
	
	public ZoneGraph<HZone> getQ() {
		return zgQ;
	}

}
