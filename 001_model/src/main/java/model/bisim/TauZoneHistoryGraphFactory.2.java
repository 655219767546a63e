package model.bisim;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import de.evdaro.dbm.ilp.And;
import de.evdaro.dbm.ilp.DBMSolver;
import de.evdaro.dbm.ilp.Neg;
import de.evdaro.dbm.ilp.Or;
import de.tudarmstadt.es.juppaal.Automaton;
import de.tudarmstadt.es.juppaal.Location;
import de.tudarmstadt.es.juppaal.Transition;
import de.tudarmstadt.es.juppaal.labels.Invariant;
import de.tudarmstadt.es.juppaal.labels.Synchronization;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.util.Pair;

import model.zonegraph.ClockResetSet;
import model.zonegraph.DBM;
import model.zonegraph.Edge;
import model.zonegraph.Zone;
import model.zonegraph.ZoneGraph;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds a zone graph of HZones, zones that carry a history. Successors reached over INTERNAL
 * transitions are explored but not added as nodes; the next visible edge starts at the zone before
 * the INTERNAL step. Once an equivalent visited ancestor has been hit twice along a path, edges
 * point back to it instead of creating zones. Afterwards, behavior of the bezugsAutomat zone graph
 * not covered by the built edges is added.
 */
public class TauZoneHistoryGraphFactory extends ZoneHistoryGraphFactory {
	private static final Logger logger = LoggerFactory.getLogger( TauZoneHistoryGraphFactory.class );
	/**
	 * Clock name to index: a copy of clocks plus the extra clock χ.
	 */
	private BiMap<String, Integer> hClocks;
	private Map<Integer, Integer> hClockToK;
	private int b = Integer.MAX_VALUE;

	/**
	 * Key is an INTERNAL transition with the zone it left. Value is that zone and the zone it
	 * reached. Used to start the next visible edge at the zone before the INTERNAL step.
	 */
	private Map<Pair<Transition, HZone>, Pair<HZone, HZone>> previousZoneInRelationToTransition;

	/**
	 * Transition that produced each edge of the graph built by create.
	 * edgeToTransitionRelationBezug does the same for the graph of bezugsAutomat.
	 */
	private Map<Edge, Transition> edgeToTransitionRelation;
	private Map<Edge, Transition> edgeToTransitionRelationBezug;

	@Override
	public void setB( int inputNumber ) {
		b = inputNumber;
	}

	@Override
	public int getB() {
		return b;
	}

	@Override
	public ZoneGraph<HZone> create(Automaton automaton, ArrayList<Pair<Pair<Transition, Pair<Location, Location>>, Pair<Location, Location>>> list, Automaton bezugsAutomat) {

		// Must run before initClocks(automaton) below. It overwrites hClocks, hClockToK and
		// previousZoneInRelationToTransition, which are then rebuilt for automaton. It also fills
		// edgeToTransitionRelationBezug, which the second phase reads.
		ZoneGraph<HZone> bezugsZoneGraph = createZoneGraphOfBezugsAutomat( bezugsAutomat );



		edgeToTransitionRelation = new LinkedHashMap();
		HashMap<HZone, Integer> abbruchListe = new LinkedHashMap();
		boolean specific = false;


		initClocks( automaton );
		hClocks = HashBiMap.create(clocks);
		hClockToK = new LinkedHashMap<>(clockToK);
		previousZoneInRelationToTransition = new LinkedHashMap<Pair<Transition, HZone>, Pair<HZone, HZone>>();

		// χ takes the index after the last clock, e.g. 3 for two clocks. A BiMap rejects a value
		// already bound to another key, so no existing clock may use this index.
		int chi = hClocks.size() + 1;
		hClocks.put( "χ", chi );
		hClockToK.put( chi, Integer.MAX_VALUE );

		Deque<HZone> worklist = new LinkedList<HZone>();
		Set<HZone> finishedZones = new LinkedHashSet<HZone>();
		Set<HZone> visited = new LinkedHashSet<>();

		Location initialLocation = automaton.getInit();

		DBM init = DBM.allClocksEqualZero( clocks.size() );
		HZone initialZone = new HZone( initialLocation.getName().toString(), init, hClocks, this );
		ZoneGraph<HZone> zoneGraph = new ZoneGraph<HZone>( initialZone );

		boolean anEquivalentZoneExistsAtThisMoment = false;

		worklist.add( initialZone );
		int counter = 0;

		while ( !worklist.isEmpty() ) {
			HZone currentZone = worklist.poll();
			finishedZones.add( currentZone );
			if ( visited.contains( currentZone ) ) {

			}
			Location currentLocation = automaton.getLocation( currentZone.getState() );

			boolean previousTau = false;
			boolean currentTau = false;
			for ( Transition transition : currentLocation.getOutgoingTransitions() ) {
				if ( transition.getSync().getSyncType() == Synchronization.SyncType.INTERNAL ) {
					currentTau = true;
				}


				// previousTau becomes true when any transition entering this location is INTERNAL.
				for ( Transition t : transition.getSource().getIncommingTransitions() ) {
					if ( t.getSync().getSyncType() == Synchronization.SyncType.INTERNAL ) {
						previousTau = true;
						break;
					}
				}
				Invariant invSource = null;
				Invariant invTarget = null;

				DBM guard = dbmFromGuardOrInvariant( transition.getGuard() );

				// Entries are ((transition, (source, target)), (locations supplying invariants)).
				// A transition matches when guard, sync and update are equal and the source and
				// target names match. The given locations' invariants then replace those of its
				// own source and target. The loop does not break, so the last matching entry wins.
				// A null invariant becomes an empty Invariant.
				for ( Pair<Pair<Transition, Pair<Location, Location>>, Pair<Location, Location>> pair : list ) {
					Transition t = pair.getKey().getKey();
					Location from = pair.getKey().getValue().getKey();
					Location to = pair.getKey().getValue().getValue();
					if ( t.getGuard().equals( transition.getGuard() ) && t.getSync().equals( transition.getSync() ) && t.getUpdate().equals( transition.getUpdate() ) && from.getName().toString().equals( transition.getSource().getName().toString() ) && to.getName().toString().equals( transition.getTarget().getName().toString() ) ) {
						Location LocInvSource = pair.getValue().getKey();
						Location LocInvTarget = pair.getValue().getValue();
						invSource = LocInvSource.getInvariant() == null ? new Invariant() : (Invariant) LocInvSource.getInvariant().clone();
						invTarget = LocInvTarget.getInvariant() == null ? new Invariant() : (Invariant) LocInvTarget.getInvariant().clone();
						specific = true;
					}
				}

				DBM invariantOfTarget = invTarget == null ? dbmFromGuardOrInvariant( transition.getTarget().getInvariant() ) : dbmFromGuardOrInvariant( invTarget );

				DBM currentInvariant = invSource == null ? dbmFromGuardOrInvariant( currentLocation.getInvariant() ) : dbmFromGuardOrInvariant( invSource );

				ClockResetSet resets = extractResets( transition );

				// Successor zone: let time pass, keep the source invariant, apply the guard, reset
				// clocks, then require the target invariant. The source invariant comes before the
				// guard because time may only pass while it holds.
				DBM dbm = currentZone.getDBM().clone();
				dbm.up();
				dbm.and( currentInvariant );
				dbm.and( guard );
				dbm.close();
				resetDBM( dbm, resets );
				dbm.close();
				dbm.and( invariantOfTarget );

				// An inconsistent DBM means the transition cannot fire from this zone, so nothing
				// is added.
				if ( dbm.consistent() ) {
					// Normalizes with the per-clock constants in clockToK before zones are
					// compared by DBM equality in gethZones.
					dbm.normK( clockToK );

					HZone computed = new HZone( transition.getTarget().getName().toString(), dbm, hClocks, currentZone, resets, guard, currentInvariant, invariantOfTarget, previousTau );
					HZone targetZone = null;
					// A successor over an INTERNAL transition is not added to the graph. It is
					// only recorded, and queued below, so edges leaving it can start at
					// currentZone.
					if ( currentTau ) {
						targetZone = computed;
						previousZoneInRelationToTransition.put( new Pair<Transition, HZone>( transition, currentZone ), new Pair( currentZone, targetZone ) );
					} else {
						int history_size = 0;
						// Only zones already fully expanded are candidates, since currentZone
						// joins visited after its loop.
						List<HZone> equZones = gethZones( visited, currentZone, computed );

						anEquivalentZoneExistsAtThisMoment = equZones.size() > 0;

						if ( equZones.size() > 0 ) {

							// abbruchListe counts equivalent hits along a path: a successor
							// inherits its parent's count plus one, or starts at 1. The first hit
							// gives 1, and the zone is still added. A hit from that zone gives 2,
							// and the edge is redirected instead.
							if ( abbruchListe.containsKey( currentZone ) ) {
								counter = abbruchListe.get( currentZone ) + 1;
								abbruchListe.put( computed, counter );
							} else {
								abbruchListe.put( computed, 1 );
								counter = 1;
							}
						}

						// From the second hit on, no new zone is created and the edge goes to
						// every equivalent zone. If currentZone was entered by an INTERNAL step,
						// the edge starts at the zone before that step.
						if ( anEquivalentZoneExistsAtThisMoment && counter >= 2 ) {
							if ( previousTau ) {
								for ( Pair<Transition, HZone> tz : previousZoneInRelationToTransition.keySet() ) {
									// Picks the recorded INTERNAL steps at this location that
									// ended in currentZone and draws the edge from the zone they
									// started from.
									if ( tz.getKey().getTarget().equals( currentLocation ) && previousZoneInRelationToTransition.get( tz ).getValue().equals( currentZone ) ) {
										HZone previousZone = previousZoneInRelationToTransition.get( tz ).getKey();
										for ( HZone equivalentZone : equZones ) {
											Edge edge = new Edge( previousZone, equivalentZone, extractAction( transition ), resets, guard );
											addEdgeToZoneGraph( zoneGraph, previousZone, equivalentZone, edge );
											edgeToTransitionRelation.put( edge, transition );
										}
									}
								}
							} else {
								for ( HZone equivalentZone : equZones ) {
									Edge edge = new Edge( currentZone, equivalentZone, extractAction( transition ), resets, guard );
									addEdgeToZoneGraph( zoneGraph, currentZone, equivalentZone, edge );
									edgeToTransitionRelation.put( edge, transition );
								}
							}
						} else if ( !anEquivalentZoneExistsAtThisMoment || (anEquivalentZoneExistsAtThisMoment && counter <= 1) ) {
							// The zone returned by addZoneWithGeneratedId is the one used for
							// edges and the worklist.
							targetZone = zoneGraph.addZoneWithGeneratedId( computed );
							if ( currentTau == false && previousTau == false ) {
								Edge edge = new Edge( currentZone, targetZone, extractAction( transition ), resets, guard );
								addEdgeToZoneGraph( zoneGraph, currentZone, targetZone, edge );
								edgeToTransitionRelation.put( edge, transition );
							} else if ( currentTau == false && previousTau == true ) {
								for ( Pair<Transition, HZone> tz : previousZoneInRelationToTransition.keySet() ) {
									if ( tz.getKey().getTarget().equals( currentLocation ) && previousZoneInRelationToTransition.get( tz ).getValue().equals( currentZone ) ) {
										HZone previousZone = previousZoneInRelationToTransition.get( tz ).getKey();
										Edge edge = new Edge( previousZone, targetZone, extractAction( transition ), resets, guard );
										addEdgeToZoneGraph( zoneGraph, previousZone, targetZone, edge );
										edgeToTransitionRelation.put( edge, transition );
									}
								}
							}
						}
					}
					// Redirected successors are not queued, which stops the repetition.
					// finishedZones keeps a zone that was already polled from being expanded
					// again.
					if ( (!anEquivalentZoneExistsAtThisMoment || (anEquivalentZoneExistsAtThisMoment && counter <= 1)) && !worklist.contains( targetZone ) && !finishedZones.contains( targetZone ) ) {

						worklist.add( targetZone );
					}
					anEquivalentZoneExistsAtThisMoment = false;
				}
			}
			// Added only after all outgoing transitions, so currentZone is never an equivalence
			// candidate for its own successors.
			visited.add( currentZone );

		}

		Deque<HZone> worklistSpecial = new LinkedList<HZone>();
		finishedZones.clear();

		// Snapshot taken before this phase adds edges, so those edges are not compared against
		// later bezug edges.
		List<Edge> edgesOfZoneGraph = new ArrayList<Edge>( zoneGraph.getEdges() );

		// Each bezug edge is compared with the first built edge whose source has the same first
		// state part, the same history size, and the same channel and sync type. If that edge and
		// its related edges cover the bezug target's χ intervals, nothing is added. With no such
		// edge, the behavior is added.
		for ( Edge edgeBezugsZoneGraph : bezugsZoneGraph.getEdges() ) {

			Transition transitionBezugsZoneGraph = edgeToTransitionRelationBezug.get( edgeBezugsZoneGraph );
			HZone hZoneBezugsZoneGraph = (HZone) edgeBezugsZoneGraph.getSource();

			boolean addTransition = true;
			for ( Edge edgeZoneGraph : edgesOfZoneGraph ) {
				HZone hZoneZoneGraph = (HZone) edgeZoneGraph.getSource();
				Transition transitionZoneGraph = edgeToTransitionRelation.get( edgeZoneGraph );

				if ( hZoneBezugsZoneGraph.getState().toString().equals( hZoneZoneGraph.getState().toString().trim().split( "," )[0] )
                        && hZoneBezugsZoneGraph.getHistory().size() == hZoneZoneGraph.getHistory().size()
                        && transitionBezugsZoneGraph.getSync().getChannelName().equals( transitionZoneGraph.getSync().getChannelName() )
                        && transitionBezugsZoneGraph.getSync().getSyncType() == transitionZoneGraph.getSync().getSyncType() ) {
					Set<Edge> relatedEdges = findAllRelatedEdges( automaton, edgesOfZoneGraph, edgeZoneGraph );
					List<List<DBM>> histories = getAllHistories( relatedEdges );

					int lengthOfShortestHistory = getLengthOfShortestHistory( histories );

					HZone targetBezug = (HZone) edgeBezugsZoneGraph.getTarget();
					// Capped by the bezug target's history size so the tail indices in
					// behaviorIsNotCovered stay inside both histories.
					int currentLengthOfShortestHistory = Math.min( lengthOfShortestHistory, targetBezug.getHistory().getElements().size() );
					addTransition = behaviorIsNotCovered( histories, targetBezug, currentLengthOfShortestHistory );
					break;
				}
			}
			if ( addTransition ) {
				boolean currentTau = false;

				if ( transitionBezugsZoneGraph.getSync().getSyncType() == Synchronization.SyncType.INTERNAL ) {
					currentTau = true;
				}

				// The behavior is replayed from every built zone that matches the bezug source by
				// first state part and history size.
				List<HZone> sourceZones = findAllSourceZonesForEdge( edgeBezugsZoneGraph, zoneGraph );
				for ( HZone currentZone : sourceZones ) {
					// The new state takes the bezug target's name as its first part and keeps the
					// second part of currentZone's state. names[1] requires that state to contain
					// a comma.
					String[] names = currentZone.getState().trim().split( "," );
					String nameOfnewState = edgeBezugsZoneGraph.getTarget().getState().trim() + "," + names[1];
					Location sourceBezugsAutomat = bezugsAutomat.getLocation( edgeBezugsZoneGraph.getSource().getState() );
					Location targetBezugsAutomat = bezugsAutomat.getLocation( edgeBezugsZoneGraph.getTarget().getState() );
					Invariant invSourceSpecial = sourceBezugsAutomat.getInvariant() == null ? new Invariant() : (Invariant) sourceBezugsAutomat.getInvariant().clone();
					Invariant invTargetSpecial = targetBezugsAutomat.getInvariant() == null ? new Invariant() : (Invariant) targetBezugsAutomat.getInvariant().clone();

					DBM guardSpecial = dbmFromGuardOrInvariant( transitionBezugsZoneGraph.getGuard() );

					DBM invariantOfTargetSpecial = dbmFromGuardOrInvariant( invTargetSpecial );

					DBM currentInvariantSpecial = dbmFromGuardOrInvariant( invSourceSpecial );

					ClockResetSet resetsSpecial = extractResets( transitionBezugsZoneGraph );

					// Guard and both invariants come from the bezug transition and its locations,
					// not from automaton.
					DBM dbmSpecial = calculateNewDBM( currentZone, guardSpecial, invariantOfTargetSpecial, currentInvariantSpecial, resetsSpecial );

					if ( dbmSpecial.consistent() ) {
						boolean anEquivalentZoneExistsAtThisMomentSpecial = false;
						dbmSpecial.normK( clockToK );
						boolean previousTau = false;

						HZone newZoneBeforeAddingToZoneGraph = new HZone( nameOfnewState, dbmSpecial, hClocks, currentZone, resetsSpecial, guardSpecial, currentInvariantSpecial, invariantOfTargetSpecial, previousTau );
						HZone newHZoneSpecial = null;

						if ( currentTau ) {
							newHZoneSpecial = newZoneBeforeAddingToZoneGraph;
							previousZoneInRelationToTransition.put( new Pair<Transition, HZone>( transitionBezugsZoneGraph, currentZone ), new Pair( currentZone, newHZoneSpecial ) );
						} else {
							List<HZone> equZones = gethZones( visited, currentZone, newZoneBeforeAddingToZoneGraph );

							anEquivalentZoneExistsAtThisMomentSpecial = equZones.size() > 0;

							if ( anEquivalentZoneExistsAtThisMomentSpecial ) {
								// Unlike abbruchListe above, counter here is one running count,
								// reset to 0 once it reaches 2.
								counter++;
							}
							Location currentLocation = automaton.getLocation( currentZone.getState() );
							if ( anEquivalentZoneExistsAtThisMomentSpecial && counter >= 2 ) {
								if ( previousTau ) {
									for ( Pair<Transition, HZone> tz : previousZoneInRelationToTransition.keySet() ) {
										if ( tz.getKey().getTarget().equals( currentLocation ) && previousZoneInRelationToTransition.get( tz ).getValue().equals( currentZone ) ) {
											HZone previousZone = previousZoneInRelationToTransition.get( tz ).getKey();
											for ( HZone equivalentZone : equZones ) {
												Edge edge = new Edge( previousZone, equivalentZone, extractAction( transitionBezugsZoneGraph ), resetsSpecial, guardSpecial );
												addEdgeToZoneGraph( zoneGraph, previousZone, equivalentZone, edge );
												edgeToTransitionRelation.put( edge, transitionBezugsZoneGraph );
											}
										}
									}
								} else {
									for ( HZone equivalentZone : equZones ) {
										Edge edge = new Edge( currentZone, equivalentZone, extractAction( transitionBezugsZoneGraph ), resetsSpecial, guardSpecial );
										addEdgeToZoneGraph( zoneGraph, currentZone, equivalentZone, edge );
										edgeToTransitionRelation.put( edge, transitionBezugsZoneGraph );
									}
								}
							} else {

								// The new zone is added only when no edge exists yet from
								// currentZone to an equal zone with the same action, guard and
								// resets.
								boolean containsEdge = false;

								for ( Edge e : zoneGraph.getEdges() ) {
									if ( e.getSource().equals( currentZone ) && e.getTarget().equals( newZoneBeforeAddingToZoneGraph ) && e.getAction().equals( extractAction( transitionBezugsZoneGraph ) ) && e.getGuard().equals( guardSpecial ) && e.getResets().equals( resetsSpecial ) ) {
										containsEdge = true;
									}
								}
								if ( !containsEdge ) {
									newHZoneSpecial = zoneGraph.addZoneWithGeneratedId( newZoneBeforeAddingToZoneGraph );
									if ( currentTau == false && previousTau == false ) {
										Edge edge = new Edge( currentZone, newHZoneSpecial, extractAction( transitionBezugsZoneGraph ), resetsSpecial, guardSpecial );
										addEdgeToZoneGraph( zoneGraph, currentZone, newHZoneSpecial, edge );
										edgeToTransitionRelation.put( edge, transitionBezugsZoneGraph );
									} else if ( currentTau == false && previousTau == true ) {
										for ( Pair<Transition, HZone> tz : previousZoneInRelationToTransition.keySet() ) {
											if ( tz.getKey().getTarget().equals( currentLocation ) && previousZoneInRelationToTransition.get( tz ).getValue().equals( currentZone ) ) {
												HZone previousZone = previousZoneInRelationToTransition.get( tz ).getKey();
												Edge edge = new Edge( previousZone, newHZoneSpecial, extractAction( transitionBezugsZoneGraph ), resetsSpecial, guardSpecial );
												addEdgeToZoneGraph( zoneGraph, previousZone, newHZoneSpecial, edge );
												edgeToTransitionRelation.put( edge, transitionBezugsZoneGraph );
											}
										}
									}
								}
							}
						}
						if ( (!anEquivalentZoneExistsAtThisMomentSpecial || (anEquivalentZoneExistsAtThisMomentSpecial && counter <= 1)) && !worklistSpecial.contains( newHZoneSpecial ) && !finishedZones.contains( newHZoneSpecial ) ) {

							worklistSpecial.add( newHZoneSpecial );
						}
						if ( counter >= 2 ) {
							counter = 0;
						}
					}
				}
			}
		}

		worklistSpecial.clear();

		while ( !worklistSpecial.isEmpty() ) {
			HZone currentHZone = worklistSpecial.pollLast();

			if ( visited.contains( currentHZone ) ) {

			}
			Location currentLocation = bezugsAutomat.getLocation( currentHZone.getState().trim().split( "," )[0] );

			boolean previousTau = false;
			boolean currentTau = false;
			for ( Transition transition : currentLocation.getOutgoingTransitions() ) {
				if ( transition.getSync().getSyncType() == Synchronization.SyncType.INTERNAL ) {
					currentTau = true;
				}

				for ( Transition t : transition.getSource().getIncommingTransitions() ) {
					if ( t.getSync().getSyncType() == Synchronization.SyncType.INTERNAL ) {
						previousTau = true;
						break;
					}
				}
				Invariant invSource = null;
				Invariant invTarget = null;

				DBM guard = dbmFromGuardOrInvariant( transition.getGuard() );

				Location LocInvSource = transition.getSource();
				Location LocInvTarget = transition.getTarget();
				invSource = LocInvSource.getInvariant() == null ? new Invariant() : (Invariant) LocInvSource.getInvariant().clone();
				invTarget = LocInvTarget.getInvariant() == null ? new Invariant() : (Invariant) LocInvTarget.getInvariant().clone();
				specific = true;

				DBM invariantOfTarget = dbmFromGuardOrInvariant( invTarget );

				DBM currentInvariant = dbmFromGuardOrInvariant( invSource );

				ClockResetSet resets = extractResets( transition );

				DBM dbm = calculateNewDBM( currentHZone, guard, invariantOfTarget, currentInvariant, resets );

				if ( dbm.consistent() ) {
					dbm.normK( clockToK );
					// The location is taken from bezugsAutomat by the first state part; the second
					// part is carried over unchanged.
					String nameOfNewZone = transition.getTarget().getName().toString() + "," + currentHZone.getState().trim().split( "," )[1];

					HZone computed = new HZone( nameOfNewZone, dbm, hClocks, currentHZone, resets, guard, currentInvariant, invariantOfTarget, previousTau );
					HZone targetZone = null;
					if ( currentTau ) {
						targetZone = computed;
						previousZoneInRelationToTransition.put( new Pair<Transition, HZone>( transition, currentHZone ), new Pair( currentHZone, targetZone ) );
					} else {
						int history_size = 0;
						List<HZone> equZones = gethZones( visited, currentHZone, computed );

						anEquivalentZoneExistsAtThisMoment = equZones.size() > 0;

						if ( anEquivalentZoneExistsAtThisMoment ) {
							if ( abbruchListe.containsKey( currentHZone ) ) {
								counter = abbruchListe.get( currentHZone ) + 1;
								abbruchListe.put( computed, counter );
							} else {
								abbruchListe.put( computed, 1 );
								counter = 1;
							}
						}

						if ( anEquivalentZoneExistsAtThisMoment && counter >= 2 ) {
							if ( previousTau ) {
								for ( Pair<Transition, HZone> tz : previousZoneInRelationToTransition.keySet() ) {
									if ( tz.getKey().getTarget().equals( currentLocation ) && previousZoneInRelationToTransition.get( tz ).getValue().equals( currentHZone ) ) {
										HZone previousZone = previousZoneInRelationToTransition.get( tz ).getKey();
										for ( HZone equivalentZone : equZones ) {
											Edge edge = new Edge( previousZone, equivalentZone, extractAction( transition ), resets, guard );
											addEdgeToZoneGraph( zoneGraph, previousZone, equivalentZone, edge );
											edgeToTransitionRelation.put( edge, transition );
										}
									}
								}
							} else {
								for ( HZone equivalentZone : equZones ) {
									Edge edge = new Edge( currentHZone, equivalentZone, extractAction( transition ), resets, guard );
									addEdgeToZoneGraph( zoneGraph, currentHZone, equivalentZone, edge );
									edgeToTransitionRelation.put( edge, transition );
								}
							}
						} else {
							targetZone = zoneGraph.addZoneWithGeneratedId( computed );
							if ( currentTau == false && previousTau == false ) {
								Edge edge = new Edge( currentHZone, targetZone, extractAction( transition ), resets, guard );
								addEdgeToZoneGraph( zoneGraph, currentHZone, targetZone, edge );
								edgeToTransitionRelation.put( edge, transition );
							} else if ( currentTau == false && previousTau == true ) {
								for ( Pair<Transition, HZone> tz : previousZoneInRelationToTransition.keySet() ) {
									if ( tz.getKey().getTarget().equals( currentLocation ) && previousZoneInRelationToTransition.get( tz ).getValue().equals( currentHZone ) ) {
										HZone previousZone = previousZoneInRelationToTransition.get( tz ).getKey();
										Edge edge = new Edge( previousZone, targetZone, extractAction( transition ), resets, guard );
										addEdgeToZoneGraph( zoneGraph, previousZone, targetZone, edge );
										edgeToTransitionRelation.put( edge, transition );
									}
								}
							}
						}
					}
					if ( !anEquivalentZoneExistsAtThisMoment || (anEquivalentZoneExistsAtThisMoment && counter <= 1) ) {

						worklistSpecial.addLast( targetZone );
					}
					if ( counter > 2 ) {
						counter = 0;
					}
					anEquivalentZoneExistsAtThisMoment = false;
				}
			}
			visited.add( currentHZone );
		}
		return zoneGraph;
	}

	@Override
	public ZoneGraph<HZone> createDeterministic( Automaton taP ) {
		return createZoneGraphOfBezugsAutomat( taP );
	}

	/**
	 * Built zones whose first state part equals the edge's source state and whose history has the
	 * same size as that source's.
	 */
	private List<HZone> findAllSourceZonesForEdge( Edge edge, ZoneGraph<HZone> zoneGraph ) {
		List<HZone> sourceZones = new ArrayList<HZone>();
		for ( HZone zone : zoneGraph.getZones() ) {
			if ( edge.getSource().getState().toString().equals( zone.getState().trim().split( "," )[0] ) && ((HZone) edge.getSource()).getHistory().size() == zone.getHistory().size() ) {
				sourceZones.add( zone );
			}
		}
		return sourceZones;
	}

	/**
	 * Same steps as the first loop: elapse, source invariant, guard, resets, target invariant. The
	 * caller checks consistent() and normalizes.
	 */
	private DBM calculateNewDBM( HZone currentZone, DBM guard, DBM invariantOfTarget, DBM currentInvariant, ClockResetSet resets ) {
		DBM dbmSpecial = currentZone.getDBM().clone();
		dbmSpecial.up();
		dbmSpecial.and( currentInvariant );
		dbmSpecial.and( guard );

		resetDBM( dbmSpecial, resets );

		dbmSpecial.and( invariantOfTarget );
		return dbmSpecial;
	}

	/**
	 * True if, at one of the last currentLengthOfShortestHistory positions, targetBezug's χ
	 * interval holds a value that no related history's χ interval at the same position covers.
	 * Each interval is copied into a one-clock DBM, using row chiNr, column 0 as the upper bound
	 * and row 0, column chiNr as the lower bound. Positions count from the tail, so a history of 4
	 * with length 2 checks indices 2 and 3. A length of 0 returns false, so the behavior counts as
	 * covered. histories must be non-empty, since the union starts from its first element.
	 */
	private boolean behaviorIsNotCovered( List<List<DBM>> histories, HZone targetBezug, int currentLengthOfShortestHistory ) {
		for ( int elementNr = 0; elementNr < currentLengthOfShortestHistory; elementNr++ ) {

			DBM historyBezug = targetBezug.getHistory().getElements().get( targetBezug.getHistory().getElements().size() - currentLengthOfShortestHistory + elementNr );
			DBM dbmA = new DBM( 1 );
			int chiNr = historyBezug.getSize() - 1;
			dbmA.and( 1, 0, historyBezug.getElements()[chiNr][0].isStrict(), historyBezug.getElements()[chiNr][0].getBound() );
			DBM dbmA2 = new DBM( 1 );
			dbmA2.and( 0, 1, historyBezug.getElements()[0][chiNr].isStrict(), historyBezug.getElements()[0][chiNr].getBound() );
			ArrayList<And> dbmElemente = new ArrayList<And>();
			for ( List<DBM> h : histories ) {

				DBM dbm = h.get( h.size() - currentLengthOfShortestHistory + elementNr );
				int chiDBM = dbm.getSize() - 1;
				DBM d = new DBM( 1 );
				d.and( 1, 0, dbm.getElements()[chiDBM][0].isStrict(), dbm.getElements()[chiDBM][0].getBound() );
				DBM d2 = new DBM( 1 );
				d2.and( 0, 1, dbm.getElements()[0][chiDBM].isStrict(), dbm.getElements()[0][chiDBM].getBound() );
				dbmElemente.add( new And( d, d2 ) );
			}
			Or d = new Or( dbmElemente.get( 0 ) );
			for ( int i = 1; i < dbmElemente.size(); i++ ) {
				d = new Or( d, dbmElemente.get( i ) );
			}
			// Solvable means some χ value lies inside the target interval but outside every
			// related interval.
			And result = new And( new Neg( d ), new And( dbmA, dbmA2 ) );
			if ( DBMSolver.isSolvable( result, 1 ) ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Integer.MAX_VALUE for an empty list; the caller's Math.min with the target history size then
	 * decides.
	 */
	private int getLengthOfShortestHistory( List<List<DBM>> histories ) {
		int lengthOfShortestHistory = Integer.MAX_VALUE;
		for ( List<DBM> hist : histories ) {
			lengthOfShortestHistory = Math.min( lengthOfShortestHistory, hist.size() );
		}
		return lengthOfShortestHistory;
	}

	/**
	 * Each target history is copied into a new list. Only edges whose target is an HZone
	 * contribute.
	 */
	private List<List<DBM>> getAllHistories( Collection<Edge> edges ) {
		List<List<DBM>> histories = new ArrayList<List<DBM>>();
		for ( Edge e : edges ) {
			if ( e.getTarget() instanceof HZone ) {
				HZone target = (HZone) e.getTarget();
				histories.add( new ArrayList( target.getHistory().getElements() ) );
			}
		}
		return histories;
	}

	/**
	 * The given edge is always in the result, first. Any other edge joins when aehnlicheKanten
	 * accepts it.
	 */
	private Set<Edge> findAllRelatedEdges( Automaton automaton, Collection<Edge> edgesOfZoneGraph, Edge edgeZoneGraph ) {
		Set<Edge> edges = new LinkedHashSet<Edge>();
		edges.add( edgeZoneGraph );
		Transition transitionZoneGraph = edgeToTransitionRelation.get( edgeZoneGraph );
		for ( Edge edgeZoneGraphZugehoerig : edgesOfZoneGraph ) {
			Transition transitionZoneGraphZugehoerig = edgeToTransitionRelation.get( edgeZoneGraphZugehoerig );

			HZone s = (HZone) edgeZoneGraph.getSource();
			HZone sZugehoerig = (HZone) edgeZoneGraphZugehoerig.getSource();
			HZone sTarget = (HZone) edgeZoneGraph.getTarget();
			HZone sZugehoerigTarget = (HZone) edgeZoneGraphZugehoerig.getTarget();

			boolean fall1 = (edgeZoneGraph != edgeZoneGraphZugehoerig && edgeZoneGraph.getSource().equals( edgeZoneGraphZugehoerig.getSource() ) &&
                    transitionZoneGraph.getSync().getChannelName().equals( transitionZoneGraphZugehoerig.getSync().getChannelName() ) && transitionZoneGraph.getSync().getSyncType() == transitionZoneGraphZugehoerig.getSync().getSyncType());
			boolean fall2 = edgeZoneGraph != edgeZoneGraphZugehoerig &&
                    transitionZoneGraph.getSync().getChannelName().equals( transitionZoneGraphZugehoerig.getSync().getChannelName() ) && transitionZoneGraph.getSync().getSyncType() == transitionZoneGraphZugehoerig.getSync().getSyncType() && automaton.getLocation( edgeZoneGraph.getSource().getState() ).equals( automaton.getLocation( edgeZoneGraphZugehoerig.getSource().getState() ) ) && edgeZoneGraph.getSource().getDBM().equals( edgeZoneGraphZugehoerig.getSource().getDBM() ) &&
                    s.getHistory().getElements().size() != 0
                    && sZugehoerig.getHistory().getElements().size() != 0 && s.getHistory().getElements().get( 0 ).equals( sZugehoerig.getHistory().getElements().get( 0 ) );

			boolean fall3 = edgeZoneGraph != edgeZoneGraphZugehoerig &&
                    transitionZoneGraph.getSync().getChannelName().equals( transitionZoneGraphZugehoerig.getSync().getChannelName() ) && transitionZoneGraph.getSync().getSyncType() == transitionZoneGraphZugehoerig.getSync().getSyncType() && (s.getState().trim().split( "," )[0].equals( sZugehoerig.getState().trim().split( "," )[0] ) || s.getState().trim().split( "," )[1].equals( sZugehoerig.getState().trim().split( "," )[1] )) && s.getHistory().getElements().size() == sZugehoerig.getHistory().getElements().size() &&
                    sTarget.getState().equals( sZugehoerigTarget.getState() ) &&
                    sTarget.getDBM().equals( sZugehoerigTarget.getDBM() ) && sTarget.getHistory().getElements().size() == sZugehoerigTarget.getHistory().getElements().size();

			if ( edgeZoneGraph == edgeZoneGraphZugehoerig ) {
				continue;
			}

			boolean zusammengehoerend = aehnlicheKanten( edgeZoneGraph, edgeZoneGraphZugehoerig );
			if ( zusammengehoerend ) {
				edges.add( edgeZoneGraphZugehoerig );
			}
		}
		return edges;
	}

	/**
	 * Endpoint lists are updated only for an edge the graph does not yet contain, so repeated
	 * additions leave no duplicates there.
	 */
	private void addEdgeToZoneGraph( ZoneGraph<HZone> zoneGraph, HZone previousZone, HZone toZone, Edge edge ) {
		if ( zoneGraph.getEdges().contains( edge ) ) {
			return;
		}
		previousZone.addOutgoingTransition( edge );
		toZone.addIncomingTransition( edge );
		zoneGraph.addTransition( edge );
	}

	/**
	 * Two edges belong together when these hold: their sources have the same history size, their
	 * transitions share channel and sync type, and the source states share the first or second
	 * comma-separated part. If so, both sides are walked backwards one level of incoming edges at
	 * a time. They match once an edge from each side leaves the same source zone object with the
	 * same channel and sync type. The walk ends when either side runs out of predecessors.
	 */
	private boolean aehnlicheKanten( Edge firstEdge, Edge secondEdge ) {
		if ( ((HZone) firstEdge.getSource()).getHistory().size() != ((HZone) secondEdge.getSource()).getHistory().size() ) {
			return false;
		}
		Transition tFirst = edgeToTransitionRelation.get( firstEdge );
		Transition tSecond = edgeToTransitionRelation.get( secondEdge );
		String[] firstEdgeSourceNames = firstEdge.getSource().getState().trim().split( "," );
		String[] secondEdgeSourceNames = secondEdge.getSource().getState().trim().split( "," );

		if ( tFirst.getSync().getChannelName().equals( tSecond.getSync().getChannelName() ) && tFirst.getSync().getSyncType().equals( tSecond.getSync().getSyncType() ) && (firstEdgeSourceNames[0].equals( secondEdgeSourceNames[0] ) || firstEdgeSourceNames[1].equals( secondEdgeSourceNames[1] )) ) {
			Set<Edge> e1Parents = new LinkedHashSet<Edge>();
			Set<Edge> e2Parents = new LinkedHashSet<Edge>();

			Set<Edge> alreadyVisitedEdges = new LinkedHashSet<Edge>();

			e1Parents.add( firstEdge );
			e2Parents.add( secondEdge );
			do {
				Set<Edge> nextEdges1 = new LinkedHashSet<Edge>();
				Set<Edge> nextEdges2 = new LinkedHashSet<Edge>();

				for ( Edge e1 : e1Parents ) {
					if ( alreadyVisitedEdges.contains( e1 ) ) {
						continue;
					}
					for ( Edge e2 : e2Parents ) {
						if ( alreadyVisitedEdges.contains( e2 ) ) {
							continue;
						}



						if ( e1.getSource() == e2.getSource() ) {
							Transition t1 = edgeToTransitionRelation.get( e1 );
							Transition t2 = edgeToTransitionRelation.get( e2 );

							if ( t1.getSync().getChannelName().equals( t2.getSync().getChannelName() ) && t1.getSync().getSyncType().equals( t2.getSync().getSyncType() ) ) {
								return true;
							}
						}
						nextEdges2.addAll( e2.getSource().getIncomingTransitions() );

						alreadyVisitedEdges.add( e2 );
					}
					nextEdges1.addAll( e1.getSource().getIncomingTransitions() );

					alreadyVisitedEdges.add( e1 );
				}
				e1Parents = nextEdges1;
				e2Parents = nextEdges2;
			} while ( e1Parents.size() > 0 && e2Parents.size() > 0 );
		} else {
			return false;
		}

		return false;
	}

	/**
	 * Forward exploration of bezugsAutomat with the same INTERNAL and repetition handling as
	 * create. Edges are recorded in edgeToTransitionRelationBezug.
	 */
	private ZoneGraph<HZone> createZoneGraphOfBezugsAutomat( Automaton bezugsAutomat ) {



		edgeToTransitionRelationBezug = new LinkedHashMap();
		HashMap<HZone, Integer> abbruchListe = new LinkedHashMap();
			


		initClocks( bezugsAutomat );
		hClocks = HashBiMap.create(clocks);
		hClockToK = new LinkedHashMap<>(clockToK);
		previousZoneInRelationToTransition = new LinkedHashMap<Pair<Transition, HZone>, Pair<HZone, HZone>>();

		int chi = hClocks.size() + 1;
		hClocks.put( "χ", chi );
		hClockToK.put( chi, Integer.MAX_VALUE );

		Deque<HZone> worklist = new LinkedList<HZone>();
		Set<HZone> finishedZones = new LinkedHashSet<HZone>();
		Set<HZone> visited = new LinkedHashSet<>();

		Location initialLocation = bezugsAutomat.getInit();

		DBM init = DBM.allClocksEqualZero( clocks.size() );
		HZone initialZone = new HZone( initialLocation.getName().toString(), init, hClocks, this );
		ZoneGraph<HZone> zoneGraph = new ZoneGraph<HZone>( initialZone );

		boolean anEquivalentZoneExistsAtThisMoment = false;

		worklist.add( initialZone );
		int counter = 0;

		while ( !worklist.isEmpty() ) {
			HZone currentZone = worklist.poll();
			finishedZones.add( currentZone );
			if ( visited.contains( currentZone ) ) {

			}
			Location currentLocation = bezugsAutomat.getLocation( currentZone.getState() );

			boolean previousTau = false;
			boolean currentTau = false;
			for ( Transition transition : currentLocation.getOutgoingTransitions() ) {
				if ( transition.getSync().getSyncType() == Synchronization.SyncType.INTERNAL ) {
					currentTau = true;
				}

				for ( Transition t : transition.getSource().getIncommingTransitions() ) {
					if ( t.getSync().getSyncType() == Synchronization.SyncType.INTERNAL ) {
						previousTau = true;
						break;
					}
				}
				Invariant invSource = null;
				Invariant invTarget = null;

				DBM guard = dbmFromGuardOrInvariant( transition.getGuard() );


				DBM invariantOfTarget = invTarget == null ? dbmFromGuardOrInvariant( transition.getTarget().getInvariant() ) : dbmFromGuardOrInvariant( invTarget );

				DBM currentInvariant = invSource == null ? dbmFromGuardOrInvariant( currentLocation.getInvariant() ) : dbmFromGuardOrInvariant( invSource );

				ClockResetSet resets = extractResets( transition );

				DBM dbm = currentZone.getDBM().clone();
				dbm.up();
				dbm.and( currentInvariant );
				dbm.and( guard );

				resetDBM( dbm, resets );

				dbm.and( invariantOfTarget );

				if ( dbm.consistent() ) {
					dbm.normK( clockToK );

					HZone computed = new HZone( transition.getTarget().getName().toString(), dbm, hClocks, currentZone, resets, guard, currentInvariant, invariantOfTarget, previousTau );
					HZone targetZone = null;
					if ( currentTau ) {
						targetZone = computed;
						previousZoneInRelationToTransition.put( new Pair<Transition, HZone>( transition, currentZone ), new Pair( currentZone, targetZone ) );
					} else {
						List<HZone> equZones = gethZones( visited, currentZone, computed );

						anEquivalentZoneExistsAtThisMoment = equZones.size() > 0;

						if ( anEquivalentZoneExistsAtThisMoment ) {
							if ( abbruchListe.containsKey( currentZone ) ) {
								counter = abbruchListe.get( currentZone ) + 1;
								abbruchListe.put( computed, counter );
							} else {
								abbruchListe.put( computed, 1 );
								counter = 1;
							}
						}

						if ( anEquivalentZoneExistsAtThisMoment && counter >= 2 ) {
							if ( previousTau ) {
								for ( Pair<Transition, HZone> tz : previousZoneInRelationToTransition.keySet() ) {
									if ( tz.getKey().getTarget().equals( currentLocation ) && previousZoneInRelationToTransition.get( tz ).getValue().equals( currentZone ) ) {
										HZone previousZone = previousZoneInRelationToTransition.get( tz ).getKey();
										for ( HZone equivalentZone : equZones ) {
											Edge edge = new Edge( previousZone, equivalentZone, extractAction( transition ), resets, guard );
											addEdgeToZoneGraph( zoneGraph, previousZone, equivalentZone, edge );
											edgeToTransitionRelationBezug.put( edge, transition );
										}
									}
								}
							} else {
								for ( HZone equivalentZone : equZones ) {
									Edge edge = new Edge( currentZone, equivalentZone, extractAction( transition ), resets, guard );
									addEdgeToZoneGraph( zoneGraph, currentZone, equivalentZone, edge );
									edgeToTransitionRelationBezug.put( edge, transition );
								}
							}
						} else {
							targetZone = zoneGraph.addZoneWithGeneratedId( computed );
							if ( currentTau == false && previousTau == false ) {
								Edge edge = new Edge( currentZone, targetZone, extractAction( transition ), resets, guard );
								addEdgeToZoneGraph( zoneGraph, currentZone, targetZone, edge );
								edgeToTransitionRelationBezug.put( edge, transition );
							} else if ( currentTau == false && previousTau == true ) {
								for ( Pair<Transition, HZone> tz : previousZoneInRelationToTransition.keySet() ) {
									if ( tz.getKey().getTarget().equals( currentLocation ) && previousZoneInRelationToTransition.get( tz ).getValue().equals( currentZone ) ) {
										HZone previousZone = previousZoneInRelationToTransition.get( tz ).getKey();
										Edge edge = new Edge( previousZone, targetZone, extractAction( transition ), resets, guard );
										addEdgeToZoneGraph( zoneGraph, previousZone, targetZone, edge );
										edgeToTransitionRelationBezug.put( edge, transition );
									}
								}
							}
						}
					}
					if ( (!anEquivalentZoneExistsAtThisMoment || (anEquivalentZoneExistsAtThisMoment && counter <= 1)) && !worklist.contains( targetZone ) && !finishedZones.contains( targetZone ) ) {

						worklist.add( targetZone );
					}
					anEquivalentZoneExistsAtThisMoment = false;
				}
			}
			visited.add( currentZone );

		}
		return zoneGraph;
	}



	/**
	 * Returns the visited zones a computed successor may be folded into. A candidate needs the
	 * same state and an equal DBM. Its history and the successor's must enclose each other over
	 * the last n elements. It must also be currentZone or one of its ancestors. A candidate whose
	 * history is shorter than the last one accepted is skipped, so in set order the result has
	 * non-decreasing history sizes. An empty history on either side never matches, because
	 * enclosesAB returns false for an empty second argument.
	 */
	private List<HZone> gethZones( Set<HZone> visitedZones, HZone currentZone, HZone computed ) {
		int history_size = 0;
		List<HZone> equZones = new LinkedList<HZone>();
		for ( HZone dup : visitedZones ) {
			if ( dup.getState().equals( computed.getState() ) && dup.getDBM().equals( computed.getDBM() ) ) {
				int n = calculateHistoryLengthToCompare( computed.getHistory().size(), dup.getHistory().size() );
				if ( enclosesAB( computed.getHistory(), dup.getHistory(), n ) && enclosesAB( dup.getHistory(), computed.getHistory(), n ) &&
						isTransitiveParentOf( dup, currentZone ) &&
						dup.getHistory().size() >= history_size ) {
					equZones.add( dup );
					history_size = dup.getHistory().size();
				}
			}
		}
		return equZones;
	}

	/**
	 * Number of trailing history elements gethZones compares. Equal lengths compare everything.
	 * Otherwise it is the length difference capped by both lengths: (5,3) gives 2, (7,2) gives 2,
	 * (4,0) gives 0. The result never exceeds either length, which keeps the offsets in
	 * enclosesAB(a, b, n) non-negative.
	 */
	private int calculateHistoryLengthToCompare( int l1, int l2 ) {
		if ( l1 == l2 ) {
			return l1;
		} else {
			int n = l1 - l2;
			n = Math.abs( n );
			n = Math.min( n, l1 );
			n = Math.min( n, l2 );
			return n;
		}
	}

	/**
	 * Backward breadth-first search over incoming edges, comparing zones by identity. A zone
	 * counts as its own parent. alreadyVisited ends the search on cycles. A child without incoming
	 * edges gives false unless it is the parent itself.
	 */
	private boolean isTransitiveParentOf( Zone possibleParent, Zone possibleChild ) {
		if ( possibleChild == possibleParent ) {
			return true;
		}
		Set<Zone> alreadyVisited = new LinkedHashSet<Zone>();
		alreadyVisited.add( possibleChild );
		List<Edge> incommingEdges = new ArrayList<Edge>( possibleChild.getIncomingTransitions() );
		do {
			List<Edge> newEdges = new ArrayList<Edge>();
			for ( Edge incommingEdge : incommingEdges ) {
				Zone incommingEdgeSource = incommingEdge.getSource();
				if ( alreadyVisited.contains( incommingEdgeSource ) ) {
					continue;
				}
				if ( incommingEdgeSource == possibleParent ) {
					return true;
				}
				alreadyVisited.add( incommingEdgeSource );
				newEdges.addAll( incommingEdgeSource.getIncomingTransitions() );
			}
			incommingEdges = newEdges;
		} while ( incommingEdges.size() > 0 );

		return false;
	}

	/**
	 * Same check, aligned at the tail over the shorter length: sizes 2 and 5 compare a[0..1] with
	 * b[3..4]. An empty b gives false.
	 */
	public boolean enclosesAB( History a, History b ) {
		if ( b.getElements().isEmpty() ) {
			return false;
		} else {
			int o1 = 0;
			int o2 = 0;
			int k;
			if ( a.getElements().size() < b.getElements().size() ) {
				o2 = b.getElements().size() - a.getElements().size();
				k = b.getElements().size() - o2;
			} else if ( a.getElements().size() > b.getElements().size() ) {
				o1 = a.getElements().size() - b.getElements().size();
				k = a.getElements().size() - o1;
			} else {
				k = a.getElements().size();
			}

			for ( int i = 0; i < k; i++ ) {
				DBM dbm1 = a.getElements().get( o1 + i );
				DBM dbm2 = b.getElements().get( o2 + i );
				Span span1 = new Span( dbm1, dbm1.getSize() - 1 );
				Span span2 = new Span( dbm2, dbm2.getSize() - 1 );
				if ( !span1.encloses( span2 ) ) {
					return false;
				}
			}

			return true;
		}
	}

	/**
	 * Checks element by element that the spans of a's last n DBMs enclose those of b's last n. For
	 * sizes 5 and 3 with n = 2 it compares a[3..4] with b[1..2]. The span is taken on the last
	 * index of each DBM. n must not exceed either size. With n = 0 the result is true unless b is
	 * empty.
	 */
	public boolean enclosesAB( History a, History b, int n ) {
		if ( b.getElements().isEmpty() ) {
			return false;
		} else {
			int o1 = 0;
			int o2 = 0;
			int k;

			k = n;
			o1 = a.getElements().size() - n;
			o2 = b.getElements().size() - n;

			for ( int i = 0; i < k; i++ ) {
				DBM dbm1 = a.getElements().get( o1 + i );
				DBM dbm2 = b.getElements().get( o2 + i );
				Span span1 = new Span( dbm1, dbm1.getSize() - 1 );
				Span span2 = new Span( dbm2, dbm2.getSize() - 1 );
				if ( !span1.encloses( span2 ) ) {
					return false;
				}
			}

			return true;
		}
	}
}
