/*
 * Builds the product of two timed automata and then hands it to the inherited zone-graph
 * construction. The product is explored breadth-first from the pair of initial locations. Each
 * product location is named "a,b" after its A and B locations and is looked up again by that name.
 * From each pair, A's transitions are either paired with a matching B transition (same channel
 * name and sync type), moved alone when A's transition is internal, or kept alone with B standing
 * still; B's internal transitions are then interleaved with A standing still. Product location
 * invariants, guards and updates come from the parts' labels, rewritten into a comma-separated
 * form. Transitions of A that were kept alone are also returned in a side list together with their
 * A source and target.
 */
package model.bisim;

import de.tudarmstadt.es.juppaal.Automaton;
import de.tudarmstadt.es.juppaal.Location;
import de.tudarmstadt.es.juppaal.Transition;
import de.tudarmstadt.es.juppaal.labels.Guard;
import de.tudarmstadt.es.juppaal.labels.Invariant;
import de.tudarmstadt.es.juppaal.labels.Synchronization;
import de.tudarmstadt.es.juppaal.labels.Update;

import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;

import javafx.util.Pair;

import model.zonegraph.ClockResetSet;
import model.zonegraph.ZoneGraph;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompositeZoneHistoryGraphFactory extends ZoneHistoryGraphFactory{

	private static final Logger logger = LoggerFactory.getLogger(ZoneHistoryGraphFactory.class);

	@Override
	public void setB(int b) {
		super.setB(b);
	}

	@Override
	public int getB() {
		return super.getB();
	}

	/**
	 * Only the product automaton (the pair's key) reaches create; the side list of A-only
	 * transitions is dropped here.
	 */
	public ZoneGraph<HZone> createCompositeZoneHistoryGraph(Automaton automatonA, Automaton automatonB){

		// Create product automaton
		return create(createCompositeAutomaton(automatonA, automatonB).getKey());
	}

	/**
	 * 
	 * Create the product automaton.
	 * Transitions of both automata on the same channel with the same sync type are merged.
	 * Internal transitions of one automaton are interleaved with the other automaton's location.
	 * Transitions of the first automaton without any counterpart are kept on their own.
	 * 
	 * @param automatonA {@link Automaton}.
	 * @param automatonB {@link Automaton}.
	 * @return product automaton and the kept transitions of the first automaton with their locations.
	 */
	
	public Pair<Automaton, ArrayList<Pair<Pair<Transition, Pair<Location, Location>>, Pair<Location, Location>>>> createCompositeAutomaton(Automaton automatonA, Automaton automatonB){

		// Create new automaton
		Automaton compAutomaton = new Automaton(automatonA.getName() + "x" + automatonB.getName());

		// poll takes from the head and add appends at the tail, so locations are expanded in
		// breadth-first order.
		Deque<Location> worklist = new LinkedList<Location>();
		// Holds locations already expanded; membership is checked by name in the loop, not by
		// object identity.
		Set<Location> visited = new LinkedHashSet<Location>();

		// Create initial location
		Location initialLocationA = automatonA.getInit();
		Location initialLocationB = automatonB.getInit();

		// A missing invariant is treated as an empty one, so conjoin and clone below always have
		// an object to work on.
		Invariant invSourceAInit = (initialLocationA.getInvariant() == null) ? new Invariant() : initialLocationA.getInvariant();
		Invariant invSourceBInit = (initialLocationB.getInvariant() == null) ? new Invariant() : initialLocationB.getInvariant();
		Invariant invInitial = (Invariant) invSourceAInit.clone();
		Invariant invInitialBCopy = (Invariant) invSourceBInit.clone();
		invInitial.conjoin(invInitialBCopy);

		// Rewrites the printed conjunction into a comma list without parentheses, e.g. "(x<=3) &&
		// (y<=5)" becomes "x<=3 , y<=5", and re-parses it; the same rewrite is applied to every
		// guard and invariant built below.
		String invInitialString = invInitial.toString().replaceAll("&&", ",");
		invInitialString = invInitialString.replaceAll("\\(", "");
		invInitialString = invInitialString.replaceAll("\\)", "");
		invInitial = new Invariant(invInitialString);

		// Each entry is ((product transition, (product source, product target)), (A source, A
		// target)) for an A transition that has no B counterpart.
		ArrayList<Pair<Pair<Transition, Pair<Location, Location>>, Pair<Location, Location>>> listSpecial = new ArrayList<Pair<Pair<Transition, Pair<Location, Location>>, Pair<Location, Location>>>();

		// The comma separator must not occur inside the input location names, because the name is
		// split on "," again to recover the parts.
		String initialName = initialLocationA.getName().toString() + "," + initialLocationB.getName().toString();
		Location initialLoc = new Location(compAutomaton, initialName);
		initialLoc.setInvariant(invInitial);
		compAutomaton.setInit(initialLoc);

		worklist.add(initialLoc);

		// Ends because there are finitely many name pairs and each name is expanded at most once;
		// duplicates left in the worklist are skipped by the name check.
		while(!worklist.isEmpty()) {			
			Location currentLocation = worklist.poll();

			// Check if visited
			boolean allreadyContained = false;
			// Linear scan by name, so a location queued several times is expanded only the first
			// time it is polled.
			for(Location loc : visited) {
				if(loc.getName().toString().equals(currentLocation.getName().toString())) {
					allreadyContained = true;
					break;
				}
			}

			if(!allreadyContained) {
				// If the states have not been visited yet perform the product automata operation

				// Extract location names from current location
				String[] locNames = currentLocation.getName().toString().split(",");
				String locA = locNames[0];
				String locB = locNames[1];

				// Access locations from input automata
				Location currentLocationA = automatonA.getLocation(locA);
				Location currentLocationB = automatonB.getLocation(locB);


				String targetName = "";

				// Perform synchronous product
				for(Transition transitionA : currentLocationA.getOutgoingTransitions()) {

					// Resets are gathered per A transition and extended with the partner's resets
					// when a synchronised pair is formed.
					ClockResetSet resets = extractResets(transitionA);

					// Becomes true once A's transition has produced a product edge inside the B
					// loop; otherwise it is added alone after the loop.
					boolean contains = false;

					for(Transition transitionB : currentLocationB.getOutgoingTransitions()) {

						// A internal against a non-internal B transition: A moves alone and B's
						// location stays, so the target pairs A's target with B's current
						// location.
						if(((transitionA.getSync().getSyncType() == Synchronization.SyncType.INTERNAL) && !(transitionB.getSync().getSyncType() == Synchronization.SyncType.INTERNAL))) {

							// Create new guard from A
							Guard guardA = transitionA.getGuard();
							Guard guard = new Guard(guardA);
							String guardString = guard.toString().replaceAll("&&", ",");
							guardString = guardString.replaceAll("\\(", "");
							guardString = guardString.replaceAll("\\)", "");
							guard = new Guard(guardString);

							Location sourceA = transitionA.getSource();
							Invariant invSourceA = (sourceA.getInvariant() == null) ? new Invariant() : sourceA.getInvariant();
							Invariant invSource = (Invariant) invSourceA.clone();

							Location targetA = transitionA.getTarget();
							Invariant invTargetA = (targetA.getInvariant() == null) ? new Invariant() : targetA.getInvariant();
							Invariant invTarget = (Invariant) invTargetA.clone();

							// Conjoin invariants
							Invariant invB = (currentLocationB.getInvariant() == null) ? new Invariant() : currentLocationB.getInvariant();
							invTarget.conjoin((Invariant) invB.clone());

							// Transform invariant
							String invString = invTarget.toString().replaceAll("&&", ",");
							invString = invString.replaceAll("\\(", "");
							invString = invString.replaceAll("\\)", "");
							invTarget = new Invariant(invString);

							Update updateA = (transitionA.getUpdate() == null) ? new Update("") : transitionA.getUpdate();
							Update update = new Update(updateA);

							// Add new target location
							targetName = transitionA.getTarget().getName().toString() + "," + currentLocationB.getName().toString();

							// Reuses an existing product location of that name; the invariant is
							// set only when the location is first created.
							Location existing = findLocation(compAutomaton.getLocations(), targetName);
							Location targetLoc = null;

							if(existing == null) {
								targetLoc = new Location(compAutomaton, targetName);
								// Set invariant
								targetLoc.setInvariant(invTarget);							
							} else {
								targetLoc = existing;
							}

							// Add transition to product graph
							Transition transition = new Transition(compAutomaton,currentLocation, targetLoc);

							// Formulate edge
							transition.setGuard(guard);			
							transition.setSync(transitionA.getSync());
							transition.setUpdate(update);

							// Add new location to process
							worklist.add(targetLoc);

							// A moves alone here, so the A transition is marked as handled and is
							// not also added on its own.
							contains = true;
						} else {

							// Check if updates and invariants match

							// Equality for updates		
							boolean resetsEqual = false;

							if(transitionA.getUpdate() == null && transitionB.getUpdate() == null) {
								resetsEqual = true;
							} else if(transitionA.getUpdate() != null && transitionB.getUpdate() != null) {
								// Only size of updates
								if(transitionA.getUpdate().toString().replaceAll(" ", "").split(",").length == transitionB.getUpdate().toString().replaceAll(" ", "").split(",").length) {
									resetsEqual = true;
								}
							}

							// Equality for invariants
							boolean invariantsEqual = false;
							Invariant invA = (transitionA.getTarget().getInvariant() == null) ? new Invariant() : transitionA.getTarget().getInvariant();
							Invariant invB = (transitionB.getTarget().getInvariant() == null) ? new Invariant() : transitionB.getTarget().getInvariant();

							if(invA.toString().replaceAll(" ", "").isEmpty() && invB.toString().replaceAll(" ", "").isEmpty()) {
								invariantsEqual = true;
							} else if(!invA.toString().replaceAll(" ", "").isEmpty() && !invB.toString().replaceAll(" ", "").isEmpty()) {

								String invATarget = transitionA.getTarget().getInvariant().toString().replaceAll(" ", "");
								String[] splittedInvATarget = invATarget.split(",");

								String invBTarget = transitionB.getTarget().getInvariant().toString().replaceAll(" ", "");
								String[] splittedInvBTarget = invBTarget.split(",");						

								if(splittedInvATarget.length != splittedInvBTarget.length) {
									invariantsEqual = false;
								} else {
									for(int i = 0; i < splittedInvATarget.length; i++) {
										// Extract operator

										int posOpA = splittedInvATarget[i].indexOf("<=");
										String opA = "<=";

										if(posOpA == -1) {
											posOpA = splittedInvATarget[i].indexOf(">=");
											opA = ">=";
										} 
										if(posOpA == -1) {
											posOpA = splittedInvATarget[i].indexOf("<");
											opA = "<";
										}
										if(posOpA == -1) {
											posOpA = splittedInvATarget[i].indexOf(">");
											opA = ">";
										}
										if(posOpA == -1) {
											System.out.println("FEHLER: Ungültiger Constraint");
											opA = "";
										}

										int posOpB = splittedInvBTarget[i].indexOf("<=");
										String opB = "<=";

										if(posOpB == -1) {
											posOpB = splittedInvBTarget[i].indexOf(">=");
											opB = ">=";
										} 
										if(posOpB == -1) {
											posOpB = splittedInvBTarget[i].indexOf("<");
											opB = "<";
										}
										if(posOpB == -1) {
											posOpB = splittedInvBTarget[i].indexOf(">");
											opB = ">";
										}
										if(posOpB == -1) {
											System.out.println("FEHLER: Ungültiger Constraint");
											opB = "";
										}

										String[] constraintA = splittedInvATarget[i].split(opA);
										String[] constraintB = splittedInvBTarget[i].split(opB);

										// Compare the bounds when the operators match
										if(opA.equals(opB) && constraintA[1].equals(constraintB[1])) {
											invariantsEqual = true;
										}
									}
								}
							}


							// Does channel name and synctype match
							if(transitionA.getSync().getChannelName().equals(transitionB.getSync().getChannelName()) && (transitionA.getSync().getSyncType() == transitionB.getSync().getSyncType())) {

								// Both guards are conjoined, so the product edge is enabled only
								// when both original edges are.
								Guard guardA = transitionA.getGuard();
								Guard guardB = transitionB.getGuard();

								//Create new guard from matching pair
								Guard guard = new Guard(guardA);
								Guard guardBCopy = new Guard(guardB);
								guard.conjoin(guardBCopy);
								String guardString = guard.toString().replaceAll("&&", ",");
								guardString = guardString.replaceAll("\\(", "");
								guardString = guardString.replaceAll("\\)", "");
								guard = new Guard(guardString);

								Location sourceA = transitionA.getSource();
								Location sourceB = transitionB.getSource();

								//Conjoin invariants
								Invariant invSourceA = (sourceA.getInvariant() == null) ? new Invariant() : sourceA.getInvariant();
								Invariant invSourceB = (sourceB.getInvariant() == null) ? new Invariant() : sourceB.getInvariant();

								Invariant invSource = (Invariant) invSourceA.clone();
								Invariant invSourceBCopy = (Invariant) invSourceB.clone();

								invSource.conjoin(invSourceBCopy);	

								Location targetA = transitionA.getTarget();
								Location targetB = transitionB.getTarget();

								Invariant invTargetA = (targetA.getInvariant() == null) ? new Invariant() : targetA.getInvariant();
								Invariant invTargetB = (targetB.getInvariant() == null) ? new Invariant() : targetB.getInvariant();

								Invariant invTarget = (Invariant) invTargetA.clone();
								Invariant invTargetBCopy = (Invariant) invTargetB.clone();

								// Conjoin invariants
								invTarget.conjoin(invTargetBCopy);

								// Transform invariant
								String invString = invTarget.toString().replaceAll("&&", ",");
								invString = invString.replaceAll("\\(", "");
								invString = invString.replaceAll("\\)", "");
								invTarget = new Invariant(invString);

								// Collect resets of both transitions
								resets.addAll(extractResets(transitionB));

								Update updateA = transitionA.getUpdate();
								Update updateB = transitionB.getUpdate();

								// A's update is copied where there is one, so the cases below see a missing update.
								Update update = (updateA == null) ? null : new Update(updateA);

								// Combines the two updates: neither gives an empty update, only B
								// gives B's, only A keeps A's copy, and both appends B's to A's
								// copy.
								if(update == null && updateB == null) {
									// No updates
									update = new Update(""); 
								} else if (update == null && updateB != null) {
									update = updateB;	
								} else if (update != null && updateB == null) {
									// No update
								} else {
									update.add(updateB);
								}

								// Add new target location
								targetName = transitionA.getTarget().getName().toString() + "," + transitionB.getTarget().getName().toString();								
								// Each matching B transition yields its own product edge, so one A
								// transition can synchronise with several B transitions from the
								// same location.
								contains = true;

								Location existing = findLocation(compAutomaton.getLocations(), targetName);
								Location targetLoc = null;

								if(existing == null) {
									targetLoc = new Location(compAutomaton, targetName);
									// Set invariant
									targetLoc.setInvariant(invTarget);							
								} else {
									targetLoc = existing;
								}

								// Add transition to product graph
								Transition transition = new Transition(compAutomaton,currentLocation, targetLoc);

								// Formulate edge
								transition.setGuard(guard);			
								// Channel name and sync type are equal for the pair, so A's
								// synchronisation label stands for both.
								transition.setSync(transitionA.getSync());
								transition.setUpdate(update);

								// Add new location to process
								worklist.add(targetLoc);

							} 
						}
					}
					// Transition of A without counterpart in B
					if(!contains) {

						// Create new guard from A
						Guard guardA = transitionA.getGuard();
						Guard guard = new Guard(guardA);
						String guardString = guard.toString().replaceAll("&&", ",");
						guardString = guardString.replaceAll("\\(", "");
						guardString = guardString.replaceAll("\\)", "");
						guard = new Guard(guardString);

						Location sourceA = transitionA.getSource();
						Invariant invSourceA = (sourceA.getInvariant() == null) ? new Invariant() : sourceA.getInvariant();
						Invariant invSource = (Invariant) invSourceA.clone();

						Location targetA = transitionA.getTarget();
						Invariant invTargetA = (targetA.getInvariant() == null) ? new Invariant() : targetA.getInvariant();
						Invariant invTarget = (Invariant) invTargetA.clone();

						// Conjoin invariants
						Invariant invB = (currentLocationB.getInvariant() == null) ? new Invariant() : currentLocationB.getInvariant();
						invTarget.conjoin((Invariant) invB.clone());
						String invString = invTarget.toString().replaceAll("&&", ",");
						invString = invString.replaceAll("\\(", "");
						invString = invString.replaceAll("\\)", "");
						invTarget = new Invariant(invString);

						// A missing update becomes an empty one before copying, so the product
						// edge always carries an update object.
						Update updateA = (transitionA.getUpdate() == null) ? new Update("") : transitionA.getUpdate();
						Update update = new Update(updateA);

						// Add new target location
						targetName = transitionA.getTarget().getName().toString() + "," + currentLocationB.getName().toString();

						Location existing = findLocation(compAutomaton.getLocations(), targetName);
						Location targetLoc = null;

						if(existing == null) {
							targetLoc = new Location(compAutomaton, targetName);
							// Set invariant
							targetLoc.setInvariant(invTarget);							
						} else {
							targetLoc = existing;
						}

						// Add transition to product graph
						Transition transition = new Transition(compAutomaton,currentLocation, targetLoc);

						// Formulate edge
						transition.setGuard(guard);			
						transition.setSync(transitionA.getSync());
						transition.setUpdate(update);

						// Add new location to process
						worklist.add(targetLoc);

						// Records the product edge with its product endpoints and A's own source
						// and target for later use by callers of createCompositeAutomaton.
						Pair<Location, Location> fromLocToLoc = new Pair(currentLocation, targetLoc);
						Pair<Transition, Pair<Location, Location>> transitionLocsCombi = new Pair(transition, fromLocToLoc);

						Pair<Location, Location> invFromLocs = new Pair(sourceA, targetA);
						listSpecial.add(new Pair(transitionLocsCombi, invFromLocs));		
					}
				}
				// Internal transitions of B are interleaved once each, whatever A's location offers;
				// A does not move.
				for(Transition transitionB : currentLocationB.getOutgoingTransitions()) {
					// Runs once per B transition regardless of A's transitions, so B's internal
					// steps are available from every reached pair.
					if(transitionB.getSync().getSyncType() == Synchronization.SyncType.INTERNAL) {

						// Create new guard from B
						Guard guardB = transitionB.getGuard();
						Guard guard = new Guard(guardB);
						String guardString = guard.toString().replaceAll("&&", ",");
						guardString = guardString.replaceAll("\\(", "");
						guardString = guardString.replaceAll("\\)", "");
						guard = new Guard(guardString);

						Location sourceB = transitionB.getSource();
						Invariant invSourceB = (sourceB.getInvariant() == null) ? new Invariant() : sourceB.getInvariant();
						Invariant invSource = (Invariant) invSourceB.clone();

						Location targetB = transitionB.getTarget();
						// Conjoin invariants
						Invariant invTargetB = (targetB.getInvariant() == null) ? new Invariant() : targetB.getInvariant();
						// A stays in its current location, so that location's invariant is
						// conjoined with B's target invariant.
						Invariant invA = (currentLocationA.getInvariant() == null) ? new Invariant() : currentLocationA.getInvariant();
						Invariant invTarget = (Invariant) invTargetB.clone();
						invTarget.conjoin((Invariant) invA.clone());

						Location sourceA = currentLocationA;
						Invariant invSourceA = (sourceA.getInvariant() == null) ? new Invariant() : sourceA.getInvariant();

						// Transform invariant
						String invString = invTarget.toString().replaceAll("&&", ",");
						invString = invString.replaceAll("\\(", "");
						invString = invString.replaceAll("\\)", "");
						invTarget = new Invariant(invString);

						Update updateB = (transitionB.getUpdate() == null) ? new Update("") : transitionB.getUpdate();
						Update update = new Update(updateB);

						// Add new target location
						targetName = currentLocationA.getName().toString() + "," + transitionB.getTarget().getName().toString();

						Location existing = findLocation(compAutomaton.getLocations(), targetName);
						Location targetLoc = null;

						if(existing == null) {
							targetLoc = new Location(compAutomaton, targetName);
							// Set invariant
							targetLoc.setInvariant(invTarget);							
						} else {
							targetLoc = existing;
						}

						// Add transition to product graph
						Transition transition = new Transition(compAutomaton,currentLocation, targetLoc);

						// Formulate edge
						transition.setGuard(guard);			
						// The edge keeps B's internal synchronisation label.
						transition.setSync(transitionB.getSync());
						transition.setUpdate(update);

						// Add new location to process
						worklist.add(targetLoc);
					}
				}
				// Set visited after subgraph search
				visited.add(currentLocation);
			}
		}
		// The key is the product automaton and the value is the list of A-only transitions built
		// above.
		return new Pair(compAutomaton, listSpecial);
	}

	/**
	 * Linear search by name; returns the first location whose name matches, or null when none
	 * does, which tells the caller to create a new one.
	 */
	private Location findLocation(ArrayList<Location> set, String name) {
		for(Location loc : set) {
			if(loc.getName().toString().equals(name)) {
				return loc;
			}
		}
		return null;
	}
}
