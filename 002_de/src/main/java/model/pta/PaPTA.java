package model.pta;

import de.evdaro.copta_analysis.model.ActionType;
import de.evdaro.copta_analysis.model.pta.Pta;
import de.evdaro.copta_analysis.model.pta.PtaLocation;
import de.evdaro.copta_analysis.model.pta.PtaTransition;
import de.evdaro.parser.pcc.AndPCC;
import de.evdaro.parser.pcc.AtomarPCC;
import de.evdaro.parser.pcc.ClockOperator;
import de.evdaro.parser.pcc.EmptyPCC;
import de.evdaro.parser.pcc.NegatedPCC;
import de.evdaro.parser.pcc.OrPCC;
import de.evdaro.parser.pcc.ParametricClockConstraint;
import de.tudarmstadt.es.juppaal.Automaton;
import de.tudarmstadt.es.juppaal.Location;
import de.tudarmstadt.es.juppaal.NTA;
import de.tudarmstadt.es.juppaal.Transition;
import de.tudarmstadt.es.juppaal.labels.Synchronization;
import de.tudarmstadt.es.juppaal.labels.Update;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the parametric abstraction of a PTA in place by dropping parametric upper bounds and
 * lowering parametric lower bounds to 0, and converts a PTA into a juppaal automaton.
 */
public class PaPTA {
	
	/**
	 * <p> 
	 * 	  Gets an abstract parametric clock constraint of a location
	 * 	  and makes the invariant abstract
	 * </p>
	 * 
	 * <p>
	 * 	isa is (p1<=U&&p2<=U)
	 * </p>
	 * 
	 * <p>
	 * 	isa^ is (alibiUhr>=0)
	 * </p>
	 * 
	 * <p>
	 * 	U is parametric upper bound
	 * </p>
	 * 
	 * @param pcc     a parametric clock constraint
	 * @return        an abstraction invariant
	 */
	public ParametricClockConstraint makeInvAbstract (ParametricClockConstraint pcc) {
	
		//empty pcc
		if (pcc instanceof EmptyPCC) {
			// The empty constraint stands for "no constraint" and is returned as the same
			// instance.
			return pcc;
		} // end if EmptyPCC	
				
		//AndPCC
		else if (pcc instanceof AndPCC) {
			AndPCC pccLocAnd = (AndPCC) pcc;
			// Dropped conjuncts are left out, and an And whose children are all dropped becomes an
			// EmptyPCC, so that makePaPTA puts AlibiUhr>=0 in its place.
			List<ParametricClockConstraint> listAnd = new ArrayList<ParametricClockConstraint>();
			
			//call for every element in AndList
			for (ParametricClockConstraint p : pccLocAnd.getElements()) {
				ParametricClockConstraint pNew = makeInvAbstract(p);
						
				//if not EmptyPCC than add to List
				if (!(pNew instanceof EmptyPCC)) {
					listAnd.add(pNew);
				}
				
			} //end for
			if (listAnd.isEmpty()) {
				return new EmptyPCC();
			}
			return new AndPCC(listAnd);
				
		} // end if AndPCC
		
		//OrPCC
		else if (pcc instanceof OrPCC) {
			OrPCC pccLocOr = (OrPCC) pcc;
			List<ParametricClockConstraint> listOr = new ArrayList<ParametricClockConstraint>();
					
			//call for every element in OrList
			for (ParametricClockConstraint p : pccLocOr.getElements()) {
				ParametricClockConstraint pNew = makeInvAbstract(p);
						
				//if EmptyPCC -> return EmptyPCC
				if (pNew instanceof EmptyPCC) {
					// One unconstrained disjunct makes the whole disjunction unconstrained. The
					// loop returns early, so later elements are never visited or rewritten.
					return new EmptyPCC();
				}
							
				listOr.add(pNew);
	
			} //end for
			return new OrPCC(listOr);
		
		} // end OrPCC
					
		//NegatedPCC
		else if (pcc instanceof NegatedPCC) {
			NegatedPCC pccLocNegated = (NegatedPCC) pcc;
						
			//call with negated element and negate the result
			ParametricClockConstraint p = pccLocNegated.getPCC();
			// If the inner constraint abstracts to EmptyPCC, the result is a NegatedPCC wrapping
			// it, not an EmptyPCC.
			return new NegatedPCC(makeInvAbstract(p));
		
		} // end NegatedPCC
		
		//AtomarPCC
		else if (pcc instanceof AtomarPCC) {
			AtomarPCC pccLocAtomar = (AtomarPCC) pcc;
			
			//parametric bound? -> build abstract invariant
			if (pccLocAtomar.hasParametricBound()) {
				//parametric bound operator
				switch (pccLocAtomar.getOperator()) {
			
				// Parametric upper bounds (< and <=) are dropped entirely.
				case LESS:
					return new EmptyPCC();
				case LESS_EQUAL:
					return new EmptyPCC();
				case GREATER:
					// This rewrites the atom in place, so the caller's constraint tree changes
					// too. For example, x>=p1 becomes x>=0 in both the input and the result.
					pccLocAtomar.setBound("0");
					break;
				case GREATER_EQUAL:
					pccLocAtomar.setBound("0");
					break;
				// Other operators keep their parametric bound unchanged.
				default:
					break;
				}//end switch
			} //end if hasParametricBound
			return pccLocAtomar;
			
		} // end atomar
		
		// Constraint types not handled above pass through unchanged.
		return pcc;
	
	} //end method
	
	
	/**
	 * <p> 
	 * 	  Gets an abstract parametric clock constraint of a guard
	 * 	  and makes the guard abstract
	 * </p>
	 * 
	 * <p>
	 * 	guard is (p1>=U&&alibiUhr=0)
	 * </p>
	 * 
	 * <p>
	 * 	guard^ is (alibiUhr>=0)
	 * </p>
	 * 
	 * <p>
	 * 	U is parametric upper bound
	 * </p>
	 * 
	 * @param pcc     a parametric clock constraint
	 * @return        an abstraction guard
	 */
	public ParametricClockConstraint makeGuardAbstract (ParametricClockConstraint pcc) {
				
		//empty pcc
		if (pcc instanceof EmptyPCC) {
			return pcc;
		} // end if EmptyPCC	
				
		//AndPCC
		else if (pcc instanceof AndPCC) {
			AndPCC pccLocAnd = (AndPCC) pcc;
			List<ParametricClockConstraint> listAnd = new ArrayList<ParametricClockConstraint>();
					
			//call for every element in AndList
			for (ParametricClockConstraint p : pccLocAnd.getElements()) {
				// Applies the same rules as makeInvAbstract, on guards.
				ParametricClockConstraint pNew = makeGuardAbstract(p);
						
				//if not EmptyPCC -> add to List
				if (!(pNew instanceof EmptyPCC)) {
					listAnd.add(pNew);
				}
						
			} //end for
			if (listAnd.isEmpty()) {
				return new EmptyPCC();
			}
			return new AndPCC(listAnd);
					
		} // end if AndPCC
				
		//OrPCC
		else if (pcc instanceof OrPCC) {
			OrPCC pccLocOr = (OrPCC) pcc;
			List<ParametricClockConstraint> listOr = new ArrayList<ParametricClockConstraint>();
			
			//call for every element in OrList
			for (ParametricClockConstraint p : pccLocOr.getElements()) {
				ParametricClockConstraint pNew = makeGuardAbstract(p);
							
				//if EmptyPCC -> return EmptyPCC
				if (pNew instanceof EmptyPCC) {
					return new EmptyPCC();
				}
						
				listOr.add(pNew);
					
			} //end for
			return new OrPCC(listOr);
			
		} // end OrPCC
						
		//NegatedPCC
		else if (pcc instanceof NegatedPCC) {
			NegatedPCC pccLocNegated = (NegatedPCC) pcc;
		
			//call with negated element and negate the result
			ParametricClockConstraint p = pccLocNegated.getPCC();
			// An inner EmptyPCC yields NegatedPCC(EmptyPCC), not EmptyPCC.
			ParametricClockConstraint pNew = makeGuardAbstract(p);
			return new NegatedPCC(pNew);
			
		} // end NegatedPCC
			
		//AtomarPCC
		else if (pcc instanceof AtomarPCC) {
			AtomarPCC pccGuardAtomar = (AtomarPCC) pcc;
		
			//parametric bound? -> build abstract guard
			if (pccGuardAtomar.hasParametricBound()) {
				//parametric bound operator
				switch (pccGuardAtomar.getOperator()) {
			
				// Parametric upper bounds in guards are dropped.
				case LESS:
					return new EmptyPCC();
				case LESS_EQUAL:
					return new EmptyPCC();
				case GREATER:
					// This mutates the input atom in place. For example, p1>=U becomes p1>=0.
					pccGuardAtomar.setBound("0");
					break;
				case GREATER_EQUAL:
					pccGuardAtomar.setBound("0");
					break;
				default:
					break;
				}//end switch
			} //end if hasParametricBound
			return pccGuardAtomar;
			
		} // end atomar
	
		return pcc;
	
	} //end method

	
	/**
	 * <p> 
	 * 	  Gets a PTA and makes an abstraction of the whole PTA
	 * 	  if EmptyPCCs are calculated then an useless clock is added
	 * </p>
	 * 
	 * <p>
	 * 	isa is (p1<=U&&p2<=U)
	 * </p>
	 * 
	 * <p>
	 * 	isa^ is (alibiUhr>=0)
	 * </p>
	 * 
	 * <p>
	 * 	guard is (p1>=U&&alibiUhr=0)
	 * </p>
	 * 
	 * <p>
	 * 	guard^ is (alibiUhr>=0)
	 * </p>
	 * 
	 * <p>
	 * 	U is parametric upper bound
	 * </p>
	 * 
	 * @param pta    a PTA
	 * @return paPta a parametric abstraction PTA 
	 */
	public Pta makePaPTA (Pta pta) {
		// Breadth-first walk from the initial location. Only reachable locations and their
		// outgoing transitions are rewritten, and unreachable ones keep their original
		// constraints.
		Deque<PtaLocation> worklist = new LinkedList<PtaLocation>();
		Set<PtaLocation> visited = new HashSet<PtaLocation>();
			
		PtaLocation initialLocation = pta.getInitalLocation();
		worklist.add(initialLocation);
			
		while (!worklist.isEmpty()) {
			PtaLocation currentLocation = worklist.poll();

			//skip locations already visited
			if (visited.contains(currentLocation)) {
				continue;
			}
	
			//calculate abstract invariant
			ParametricClockConstraint pccLoc = currentLocation.getInvariant();
			
			//if abstract invariant is EmptyPCC
			if (makeInvAbstract(pccLoc) instanceof EmptyPCC) { 
				// When everything was dropped, AlibiUhr>=0 is used instead. It holds for any clock
				// value, so the location keeps a non-empty but non-restricting invariant.
				AtomarPCC aPCC = new AtomarPCC ("AlibiUhr", ClockOperator.GREATER_EQUAL, 0);
				currentLocation.setInvariant(makeInvAbstract(aPCC));
				
			} else { //if abstract invariant is not EmptyPCC
				currentLocation.setInvariant(makeInvAbstract(pccLoc));
			}
				
			for (PtaTransition transition : currentLocation.getTransitions()) {
				//calculate abstract guard
				ParametricClockConstraint pccGuard = transition.getGuard();
				
				// Same replacement as for invariants: a fully dropped guard becomes AlibiUhr>=0.
				if (makeGuardAbstract(pccGuard) instanceof EmptyPCC) {
					//if abstract guard is EmptyPCC
					AtomarPCC aPCC = new AtomarPCC ("AlibiUhr", ClockOperator.GREATER_EQUAL, 0);
					transition.setGuard(makeGuardAbstract(aPCC));
					
				} else { //if abstract guard is not EmptyPCC
					transition.setGuard(makeGuardAbstract(pccGuard));
				}
				
				// Targets are queued even if already visited, and the check at the top of the loop
				// skips them.
				worklist.add(transition.getTarget());
			} //end for PaPTa-list inner
			visited.add(currentLocation);
		} //end while
	
		// Returns the same PTA object that was passed in, now modified.
		return pta;
	
	} //end method to PaPTa
	
		
	/**
	 * <p> 
	 * 	  Gets a PTA and converts it to UPPAAL XML
	 * </p>
	 * 
	 * @param pta     a Pta
	 */
	public Automaton changePTAtoAutomaton(Pta pta) {
		
		Automaton automaton = new Automaton(pta.getName());
		
		// Keyed by object identity, so two distinct PtaLocation objects always get separate
		// automaton locations, even if they are equal.
		Map<PtaLocation, Location> locationMap = new IdentityHashMap<>();
		
		PtaLocation initialLocation = pta.getInitalLocation();
		
		//create a location for every PTA location
		for (PtaLocation ptaLocation : pta.getLocations()) {
			// All locations are created first so that every transition below can look up its
			// target regardless of iteration order.
			Location automatonLocation = new Location(automaton, ptaLocation.getName());
			automatonLocation.setInvariant(ptaLocation.getInvariant().toString());
			locationMap.put(ptaLocation, automatonLocation);
		} //end for
		
		for (PtaLocation ptaLocation : pta.getLocations()) {
			Location automatonLocation = locationMap.get(ptaLocation);
			for (PtaTransition ptaTransition : ptaLocation.getTransitions()) {
				
				Transition automatonTransition = new Transition(automaton, 
						automatonLocation, locationMap.get(ptaTransition.getTarget()));
				automatonTransition.setGuard(ptaTransition.getGuard().toString());
				Synchronization.SyncType sync;
				// IN maps to a receiving sync, OUT to an initiating sync, and any other action
				// type to an internal one.
				if (ptaTransition.getAction().getType().equals(ActionType.IN))
				{
					sync = Synchronization.SyncType.RECEIVER;
				}
				else if (ptaTransition.getAction().getType().equals(ActionType.OUT))
				{
					sync = Synchronization.SyncType.INITIATOR;
				}
				else
				{
					sync = Synchronization.SyncType.INTERNAL;
				}
				automatonTransition.setSync(new Synchronization(ptaTransition.getAction().getName(), sync));
				// Empty reset sets get no update, which avoids a lone "=0".
				if(!(ptaTransition.getResets().isEmpty())) {
					System.out.println(ptaTransition.getResets().toString());
					String toBeModified;
					toBeModified = ptaTransition.getResets().toString();
					System.out.print("modified1:");
					System.out.println(toBeModified);
					// This relies on the collection's "[a, b]" text form. For example, "[x, y]"
					// becomes "x, y]", then "x, y=0", then "x=0, y=0".
					toBeModified = toBeModified.replaceAll("\\[", "");
					System.out.print("modified2:");
					System.out.println(toBeModified);
					toBeModified = toBeModified.replaceAll("\\]", "=0");
					System.out.print("modified3:");
					System.out.println(toBeModified);
					toBeModified = toBeModified.replaceAll(",", "=0,");
					System.out.print("modified4:");
					System.out.println(toBeModified);
					automatonTransition.setUpdate(new Update(toBeModified));
					System.out.println(automatonTransition.getUpdate().toString());
				}
			} //end for
		} //end for
		
		//add initial location to automaton
		automaton.setInit(locationMap.get(initialLocation));
				
		NTA nta = new NTA();
		nta.addAutomaton(automaton);
		// Every call writes the wrapped NTA to the same fixed file as a side effect.
		nta.writePrettyLayoutModelToFile("ta.xml");
		return automaton;
		
	} //end method
	
	
}
