/*
 * Builds zone graphs of HZone zones that carry a history of DBMs, for a main automaton and for a
 * reference automaton. create first builds the reference graph, then explores the main automaton
 * breadth-first, deriving each successor DBM by delay, source invariant, guard, resets and target
 * invariant. It stops unrolling when a visited ancestor with equal state, DBM and mutually
 * enclosing recent history recurs twice in a row. Internal (tau) steps get no edge of their own;
 * the zone before them is linked to what follows. Reference edges whose χ intervals no related
 * main edge covers are then grafted onto matching main zones, with fields carrying clock and
 * edge-to-transition maps between steps.
 */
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
 * Uses inherited members initClocks, clocks, clockToK, dbmFromGuardOrInvariant, extractResets,
 * resetDBM and extractAction. The extra clock χ is given the index one past the number of existing
 * clocks, and the span and coverage checks read the last DBM index as χ.
 */
public class TauZoneHistoryGraphFactory extends ZoneHistoryGraphFactory {

    private static final Logger logger = LoggerFactory.getLogger(TauZoneHistoryGraphFactory.class);

    /**
     * Clock name to index map of the graph currently being built, copied from the inherited clocks
     * and extended with χ; every HZone created in a run is given this map.
     */
    private BiMap<String, Integer> hClocks;
    /**
     * Maximal constant per clock index, copied from clockToK, with χ mapped to Integer.MAX_VALUE.
     */
    private Map<Integer, Integer> hClockToK;
    /**
     * Value held for getB and setB; it starts at Integer.MAX_VALUE until setB is called.
     */
    private int b = Integer.MAX_VALUE;
    /**
     * Records each internal (tau) step: the key is the transition and the zone it left, the value
     * is that same source zone paired with the zone reached. Later expansions of the reached zone
     * look it up to draw edges from the source zone instead, so the tau step itself leaves no
     * edge.
     */
    private Map<Pair<Transition, HZone>, Pair<HZone, HZone>> previousZoneInRelationToTransition;
    /**
     * Maps each edge added to the main graph to the automaton transition that produced it; the
     * coverage phase, findAllRelatedEdges and aehnlicheKanten read channel name and sync type from
     * it, so every added edge has to be put here.
     */
    private Map<Edge, Transition> edgeToTransitionRelation;
    /**
     * Same mapping for the reference graph, filled by createZoneGraphOfBezugsAutomat and read when
     * create walks the reference edges.
     */
    private Map<Edge, Transition> edgeToTransitionRelationBezug;
    
    
    @Override    
    public void setB(int b) {
        this.b = b;
    }

    @Override    
    public int getB() {
        return b;
    }
    
    /**
     * list pairs a transition and its source and target location with two locations whose
     * invariants replace the real source and target invariants when the transition matches;
     * bezugsAutomat is the reference automaton. The reference graph is built first because
     * createZoneGraphOfBezugsAutomat also resets hClocks, hClockToK and
     * previousZoneInRelationToTransition, which this run then rebuilds for the main automaton.
     */
    @Override
    public ZoneGraph<HZone> create(Automaton automaton,ArrayList<Pair<Pair<Transition, Pair<Location, Location>>,Pair<Location, Location>>> list, Automaton bezugsAutomat) {
    	// Also fills edgeToTransitionRelationBezug, which the grafting phase below depends on.
    	ZoneGraph<HZone> bezugsZoneGraph = createZoneGraphOfBezugsAutomat(bezugsAutomat);

    	
    	//Speichert Kanten aus dem ZoneGraph auf Transitionen aus dem Automaten.
    	edgeToTransitionRelation = new LinkedHashMap<Edge, Transition>();
    	
    	// Counts, per zone, how many consecutive equivalent-zone hits led to it along its path; a
    	// successor inherits its parent's count plus one, and a count of two stops the unrolling.
    	HashMap<HZone, Integer> abbruchListe= new LinkedHashMap<HZone, Integer>();
    	
    	boolean specific=false;
    	
        // Re-reads the clocks for the main automaton, replacing those of the reference automaton;
        // reference zones keep the separate hClocks map they were built with.
        initClocks(automaton);
        hClocks = HashBiMap.create(clocks);
        hClockToK = new LinkedHashMap<Integer, Integer>(clockToK);

        previousZoneInRelationToTransition = new LinkedHashMap<Pair<Transition, HZone>, Pair<HZone, HZone>>(); 
        
        // χ takes the index after the existing clocks; with two entries in clocks, chi is 3.
        int chi = hClocks.size() + 1;
        hClocks.put("χ", chi);

        hClockToK.put(chi, Integer.MAX_VALUE);



        // The FIFO worklist gives breadth-first order. finishedZones holds every zone ever polled
        // and keeps zones from being queued twice, while visited holds only zones whose outgoing
        // transitions are all processed and is the candidate pool for gethZones.
        Deque<HZone> worklist = new LinkedList<HZone>();
        Set<HZone> finishedZones = new LinkedHashSet<HZone>();
        Set<HZone> visited = new LinkedHashSet<HZone>();

        Location initialLocation = automaton.getInit();
        // The initial zone puts all clocks at zero at the initial location and is built without a
        // parent zone.
        DBM init = DBM.allClocksEqualZero(clocks.size());
        HZone initialZone = new HZone(initialLocation.getName().toString(), init, hClocks,this);
        ZoneGraph<HZone> zoneGraph = new ZoneGraph<HZone>(initialZone);
        

        // Set per transition from the equivalence check and reset to false after each transition,
        // so it only reflects the transition being processed.
        boolean anEquivalentZoneExistsAtThisMoment=false;

        HZone computed = null;
        HZone targetZone = null;


      worklist.add(initialZone);
      
      // Shared across all zones and transitions: it keeps the count from the last equivalent-zone
      // hit and is only overwritten when a new hit occurs.
      int counter=0;


        while (!worklist.isEmpty()) {

            HZone currentZone = worklist.poll();
            finishedZones.add(currentZone);
            visited.contains(currentZone);
            Location currentLocation = automaton.getLocation(currentZone.getState());
            // Both flags describe the location rather than one transition: previousTau turns true
            // if any transition entering currentLocation is internal, and currentTau stays true
            // for every transition examined after the first internal one in this loop.
            boolean previousTau=false;
            boolean currentTau=false;



            for (Transition transition : currentLocation.getOutgoingTransitions()) {
            	if(transition.getSync().getSyncType()==Synchronization.SyncType.INTERNAL) {//Feststellen, ob der aktuelle Zeitplan einem tau-Knoten anhaengt
            		currentTau=true;
            	}
            	
            	// transition.getSource() is currentLocation, so this scan gives the same answer
            	// for each outgoing transition.
            	for(Transition t:transition.getSource().getIncommingTransitions()) {
            		if(t.getSync().getSyncType()==Synchronization.SyncType.INTERNAL) {//Feststellen, ob eine Transition, die in diese Transition fuehrt diese tau-Transition ist
                		previousTau=true;
                		break;
                	}
            	}
                
            	Invariant invSource=null;
            	Invariant invTarget=null;
            	
            	/**
            	 * Alte TAP wird uninnoviert, so dass die TAP den Automaten des originalen Modells entspricht. Die TA sind nun aber nicht mehr in der selben Reihenfolge,
            	 * somit muessen wir uns den Automaten der Transition besorgen, um an seine entsprechenden Transitionen und Locations zu kommen, prüfung ob es einen unterschied in den invarianten gibt
            	 * 
            	 * falls ja, übernehme ich diese in den betroffenen transitionen. 
            	 */
            
            	DBM guard = dbmFromGuardOrInvariant(transition.getGuard());
            	
            	// Looks for an entry of list describing this transition: guard, sync and update
            	// must be equal and source and target names must match. A missing invariant
            	// becomes an empty Invariant. The loop has no break, so when several entries
            	// match, the last one decides.
            	for(Pair<Pair<Transition, Pair<Location, Location>>, Pair<Location, Location>>pair:list) {
            		Transition t=pair.getKey().getKey();
            		Location from=pair.getKey().getValue().getKey();
            		Location to=pair.getKey().getValue().getValue();
            		
            		if((t.getGuard().equals(transition.getGuard()))&&(t.getSync().equals(transition.getSync()))&&(t.getUpdate().equals(transition.getUpdate()))&&(from.getName().toString().equals(transition.getSource().getName().toString()))&&(to.getName().toString().equals(transition.getTarget().getName().toString()))) {
            			Location LocInvSource=pair.getValue().getKey();
            			Location LocInvTarget=pair.getValue().getValue();
            			
            			
            			invSource= (LocInvSource.getInvariant()==null)?new Invariant():(Invariant) LocInvSource.getInvariant().clone();
            			invTarget= (LocInvTarget.getInvariant()==null)?new Invariant():(Invariant) LocInvTarget.getInvariant().clone();
            			
            			specific=true;
            		}
            	}
            	
            	//invariantOfTarget wird anhand der Transition berechnet. Entweder die Invariante der targetLocation oder die spezifische aus der LOAD.
            	DBM invariantOfTarget = (invTarget==null)?dbmFromGuardOrInvariant(transition.getTarget().getInvariant()):dbmFromGuardOrInvariant(invTarget);  
            	//currentInvariant wird anhand der Transition berechnet. Entweder die Invariante der currentLocation oder die spezifische aus der LOAD.
            	DBM currentInvariant = (invSource==null)?dbmFromGuardOrInvariant(currentLocation.getInvariant()):dbmFromGuardOrInvariant(invSource);
           
            	
            	ClockResetSet resets = extractResets(transition);
                // Successor zone: the clone leaves currentZone's DBM as it is, up lets time pass,
                // then the source invariant and guard are applied, resets follow, and the target
                // invariant is required; close() after the guard and after the resets brings the
                // matrix back to canonical form before the next step.
                DBM dbm = currentZone.getDBM().clone();
                dbm.up();
                dbm.and(currentInvariant);
                dbm.and(guard);
                dbm.close();
                resetDBM(dbm, resets);
                dbm.close();
                dbm.and(invariantOfTarget);
                // An inconsistent DBM means the transition cannot be taken from this zone, so no
                // successor, edge or worklist entry is produced.
                if (dbm.consistent()) {
                    // Normalised with the inherited clockToK before the zone is built and
                    // compared.
                    dbm.normK(clockToK);

                    // The new zone is linked to currentZone together with the resets, guard, both
                    // invariants and the previousTau flag; it is not in zoneGraph yet.
                    computed = new HZone(transition.getTarget().getName().toString(), dbm, hClocks, currentZone, resets, guard, currentInvariant, invariantOfTarget, previousTau);

                    
                    //Falls die aktuelle Location ein Vorgänger eines tau-Knotens ist
                if(currentTau) {
                	// Tau successor: recorded but not added to zoneGraph and no edge drawn; it
                	// still goes on the worklist below, since anEquivalentZoneExistsAtThisMoment
                	// is false at this point.
                	targetZone=computed;
                	previousZoneInRelationToTransition.put(new Pair<>(transition,currentZone),new Pair<>(currentZone,targetZone));

                }
                else {
                	
                	int history_size=0;
                	//equZones enthaelt alle Zonen, die mit 'computed' in einer gegenseitigen (transitiven)Verbindung stehen und fuer die enclose(A)==enclose(B) gilt.
                    List<HZone> equZones=gethZones(visited,currentZone,computed);


                	anEquivalentZoneExistsAtThisMoment=(equZones.size()>0);
                	
                	if(equZones.size()>0) {
                		
                		//Speichert, wie oft wir eine Zone hatten, für die es eine aequivalente Zone (equZones) gab. Wenn "counter" groesser gleich 2, muessen wir zuruecksetzen.
                		if(abbruchListe.containsKey(currentZone)) {
                			counter=abbruchListe.get(currentZone)+1;
                			abbruchListe.put(computed, counter);
                		}else {
                			abbruchListe.put(computed, 1);
                			counter=1;
                		}
                		
                		
                	}
                    
           			 
           		 // Second consecutive hit: computed is dropped and edges go to every equivalent
           		 // zone instead, closing a loop in the graph.
           		 if(anEquivalentZoneExistsAtThisMoment&&counter>=2) {
           				if(previousTau) {
           		           	// Looks up recorded tau steps that reached currentZone at this
           		           	// location and connects their source zone to each equivalent, skipping
           		           	// the tau step.
           		           	for(Pair<Transition, HZone>tz:previousZoneInRelationToTransition.keySet()) {
	       		           		if(tz.getKey().getTarget().equals(currentLocation)&&previousZoneInRelationToTransition.get(tz).getValue().equals(currentZone)) {
	       		           			HZone previousZone=previousZoneInRelationToTransition.get(tz).getKey();
	       		           			for(HZone equivalentZone: equZones) {
	       		           				Edge edge = new Edge(previousZone, equivalentZone, extractAction(transition), resets, guard);
	       		           				addEdgeToZoneGraph(zoneGraph, previousZone, equivalentZone, edge);
	       		           				edgeToTransitionRelation.put(edge, transition);
	       		           			}
	       		           		}
	       		           	}
           				}
           				else {
           					// No internal transition enters this location: currentZone is
           					// connected directly to every equivalent zone.
           					for(HZone equivalentZone: equZones) {
       		       				Edge edge = new Edge(currentZone, equivalentZone, extractAction(transition), resets, guard);
       		       				addEdgeToZoneGraph(zoneGraph, currentZone, equivalentZone, edge);
       		       				edgeToTransitionRelation.put(edge, transition);
       		       				}
           				}
           				

           				
               		 }else {
                    	
             	       // First hit or no hit: computed becomes a new graph zone, and the zone
             	       // returned by the graph is used as edge target and worklist entry.
             	       targetZone = zoneGraph.addZoneWithGeneratedId(computed);

    		 	       // currentTau is false in this branch, so an edge from currentZone is drawn
    		 	       // exactly when no transition enters currentLocation internally.
    		 	       if(!currentTau&&!previousTau) {
       		           	Edge edge = new Edge(currentZone,targetZone, extractAction(transition), resets, guard);
       		                addEdgeToZoneGraph(zoneGraph, currentZone, targetZone, edge);
       		               edgeToTransitionRelation.put(edge, transition);

       		           	}       		           	
           		           	//Falls der Vorgaenger des aktuellen Zeitplans ein tau-Knoten ist und die aktuelle Zone selbst nicht tau ist
       					else if(!currentTau&&previousTau) {                    

	       		           	// The edge starts at the zone before the recorded tau step, so the
	       		           	// internal step leaves no edge in the graph.
	       		           	for(Pair<Transition, HZone>tz:previousZoneInRelationToTransition.keySet()) {
	       		           		if(tz.getKey().getTarget().equals(currentLocation)&&previousZoneInRelationToTransition.get(tz).getValue().equals(currentZone)) {
	       		           			HZone previousZone=previousZoneInRelationToTransition.get(tz).getKey();
	       		           			Edge edge = new Edge(previousZone, targetZone, extractAction(transition), resets, guard);
	       		           			addEdgeToZoneGraph(zoneGraph, previousZone, targetZone, edge);
	       		           			edgeToTransitionRelation.put(edge, transition);
	       		           					
	       		           		}
	       		           	}
       					}

                }
                }
                // prüfung, da nicht geguckt werden muss, wenn es eine endlosschleife gibt
                	if((!anEquivalentZoneExistsAtThisMoment) || (anEquivalentZoneExistsAtThisMoment&&counter<=1)) {
                		if (!worklist.contains(targetZone)&&!finishedZones.contains(targetZone)){
							worklist.add(targetZone);
                    	}
					}
                	anEquivalentZoneExistsAtThisMoment=false;

                	

                }
            }

            // Marked visited only after all its transitions, so later gethZones calls can fold
            // successors into it.
            visited.add(currentZone);
        }

        /*
         * Kanten des Zonengraphen des Bezugsautomaten, deren Verhalten im zoneGraph noch nicht abgedeckt ist,
         * werden hier in den zoneGraph uebernommen.
         */


        Deque<HZone> worklistSpecial = new LinkedList<HZone>();
        // finishedZonesSpecial is the same set object as finishedZones, so clearing it also
        // empties the set used by the first loop.
        Set<HZone> finishedZonesSpecial = finishedZones;
        finishedZonesSpecial.clear();

        // Snapshot of the main graph's edges taken before any reference edge is grafted, so the
        // comparisons below ignore edges added in this phase.
        List<Edge> edgesOfZoneGraph= new ArrayList<Edge>(zoneGraph.getEdges());
        
        Transition transitionBezugsZoneGraph;
        HZone hZoneBezugsZoneGraph;
        HZone hZoneZoneGraph;
        Transition transitionZoneGraph;
        
        if(bezugsZoneGraph.getEdges().size()!=0) {
        for(Edge edgeBezugsZoneGraph: bezugsZoneGraph.getEdges()) {

        	// Each reference edge is checked on its own; addTransition stays true when no main
        	// edge matches, so behaviour with no counterpart is grafted.
        	boolean addTransition=true;
        	// The reference edge's transition comes from edgeToTransitionRelationBezug, filled
        	// when the reference graph was built.
        	transitionBezugsZoneGraph=edgeToTransitionRelationBezug.get(edgeBezugsZoneGraph);
        	hZoneBezugsZoneGraph=((HZone)(edgeBezugsZoneGraph.getSource()));
        	

        	
        	for(Edge edgeZoneGraph: edgesOfZoneGraph) {
        		hZoneZoneGraph=((HZone)(edgeZoneGraph.getSource())); 
        		transitionZoneGraph=edgeToTransitionRelation.get(edgeZoneGraph);
        		
        		// A main edge matches when the part of its source name before the first comma
        		// equals the reference source name, both sources have equally long histories, and
        		// both transitions share channel name and sync type. Example: reference source 'A'
        		// matches main source 'A,q'.
        		if(hZoneBezugsZoneGraph.getState().toString().equals(hZoneZoneGraph.getState().toString().trim().split(",")[0])&&hZoneBezugsZoneGraph.getHistory().size()==hZoneZoneGraph.getHistory().size()&&(transitionBezugsZoneGraph.getSync().getChannelName().equals(transitionZoneGraph.getSync().getChannelName()))&&(transitionBezugsZoneGraph.getSync().getSyncType()==transitionZoneGraph.getSync().getSyncType())) {
        			
        			// Only the first matching main edge is used: its related edges, their target
        			// histories and the shortest of those, capped by the reference target's
        			// history length, decide coverage. Example: target histories of length 4 and 6
        			// and a reference target history of 5 give 4 positions to compare.
        			Set<Edge>relatedEdges=findAllRelatedEdges(automaton, edgesOfZoneGraph, edgeZoneGraph);
        			
        			
        			List<List<DBM>>histories=getAllHistories(relatedEdges);
        			
        			int lengthOfShortestHistory=getLengthOfShortestHistory(histories);
        			
        			HZone targetBezug=((HZone)(edgeBezugsZoneGraph.getTarget()));
        			
        			int currentLengthOfShortestHistory=Math.min(lengthOfShortestHistory, targetBezug.getHistory().getElements().size());
        			
        			addTransition=behaviorIsNotCovered(histories, targetBezug, currentLengthOfShortestHistory);
            	
        			break;
        		}
        	}
        	
        	// Grafting: the reference transition is applied to every main zone that matches the
        	// reference source.
        	if(addTransition) { 
                boolean previousTau=false;
                boolean currentTau=false;
                
                if(transitionBezugsZoneGraph.getSync().getSyncType()==Synchronization.SyncType.INTERNAL) {//Feststellen, ob der aktuelle Zeitplan einem tau-Knoten anhaengt
            		currentTau=true;
            	}
        		
        		// Sucht alle Zonen, deren erster Namensteil dem Quellzustand der Kante entspricht und deren History gleich lang ist.
            	List<HZone> sourceZones=findAllSourceZonesForEdge(edgeBezugsZoneGraph,zoneGraph);
           
            	
            	for(HZone currentZone:sourceZones) {
                	String[] names=currentZone.getState().trim().split(",");
            		// The new zone keeps the second comma part of the main zone's name and puts
            		// the reference target in front; main zone 'A,q' and target 'B' give 'B,q'.
            		// Source names need at least one comma, else names[1] throws.
            		String nameOfnewState= edgeBezugsZoneGraph.getTarget().getState().trim() + "," + names[1];

            		
                 	// Invariants come from the reference automaton's locations, a missing
                 	// invariant counting as an empty one, and list is not consulted here.
                 	Location sourceBezugsAutomat=bezugsAutomat.getLocation(edgeBezugsZoneGraph.getSource().getState());
	            	Location targetBezugsAutomat=bezugsAutomat.getLocation(edgeBezugsZoneGraph.getTarget().getState());

                	Invariant invSourceSpecial=(sourceBezugsAutomat.getInvariant()==null)?new Invariant():(Invariant) sourceBezugsAutomat.getInvariant().clone();
            		Invariant invTargetSpecial=(targetBezugsAutomat.getInvariant()==null)?new Invariant():(Invariant) targetBezugsAutomat.getInvariant().clone();
                	
        		
            		
                	DBM guardSpecial=dbmFromGuardOrInvariant(transitionBezugsZoneGraph.getGuard());
                    DBM invariantOfTargetSpecial = dbmFromGuardOrInvariant(invTargetSpecial);  
                    //invSource sind die Invarianten der SourceLocation
                    DBM currentInvariantSpecial = dbmFromGuardOrInvariant(invSourceSpecial);
                    
                    ClockResetSet resetsSpecial = extractResets(transitionBezugsZoneGraph);
                    
                    DBM dbmSpecial=calculateNewDBM(currentZone,guardSpecial,invariantOfTargetSpecial,currentInvariantSpecial,resetsSpecial);
                  
                    if (dbmSpecial.consistent()) {
                    	boolean anEquivalentZoneExistsAtThisMomentSpecial=false;

                        dbmSpecial.normK(clockToK);
                        
                        
                        // Zones added here get previousTau false, so the equivalent-zone edges
                        // below start at currentZone.
                        previousTau=false;
                        
                        HZone newZone=new HZone(nameOfnewState,dbmSpecial,hClocks,currentZone,resetsSpecial,guardSpecial, currentInvariantSpecial, invariantOfTargetSpecial, false);
                        HZone newHZoneSpecial=null;
                        
                        if(!currentTau) {//Feststellen, ob der aktuelle Zeitplan einem tau-Knoten anhaengt
                        //gethZones gibt alle passenden besuchten Knoten zurueck, die (transitiv) parent von currentZone sind
                        List<HZone> equZones=gethZones(visited,currentZone,newZone);
                    	
                    	anEquivalentZoneExistsAtThisMomentSpecial=(equZones.size()>0);
                    	if(anEquivalentZoneExistsAtThisMomentSpecial) {
                    		// counter gibt an, wie oft hintereinander ein aequivalenter Knoten vorhanden war
                    		counter++;
                    		
                    	}
                    	Location currentLocation=automaton.getLocation(currentZone.getState());
                    	
                    	// Second counted hit: the grafted successor is folded into the equivalent
                    	// zones rather than added.
                    	if(anEquivalentZoneExistsAtThisMomentSpecial&&counter>=2) {
                    			if(previousTau) {
                    	           	for(Pair<Transition, HZone>tz:previousZoneInRelationToTransition.keySet()) {
          		           		if(tz.getKey().getTarget().equals(currentLocation)&&previousZoneInRelationToTransition.get(tz).getValue().equals(currentZone)) {
          		           			HZone previousZone=previousZoneInRelationToTransition.get(tz).getKey();
          		           			for(HZone equivalentZone: equZones) {
          		           				Edge edge = new Edge(previousZone, equivalentZone, extractAction(transitionBezugsZoneGraph), resetsSpecial, guardSpecial);
          		           				addEdgeToZoneGraph(zoneGraph, previousZone, equivalentZone, edge);
          		           						          		           				
          		           				edgeToTransitionRelation.put(edge, transitionBezugsZoneGraph);
          		           			}
          		           			}
          		           		}
                    			}
                    			else {
                    				for(HZone equivalentZone: equZones) {
          		       							Edge edge = new Edge(currentZone, equivalentZone, extractAction(transitionBezugsZoneGraph), resetsSpecial, guardSpecial);
          		       							addEdgeToZoneGraph(zoneGraph, currentZone, equivalentZone, edge);
          		       							edgeToTransitionRelation.put(edge, transitionBezugsZoneGraph);
          		       						}
                    			}
                    		}else {

                    			// The graft is skipped when the graph already has an edge from
                    			// currentZone to an equal zone with the same action, guard and
                    			// resets; the scan runs over all edges without stopping early.
                    			boolean containsEdge=false;
                    			for(Edge e: zoneGraph.getEdges()) {
                    				if(e.getSource().equals(currentZone)&&e.getTarget().equals(newZone)&&e.getAction().equals(extractAction(transitionBezugsZoneGraph))&&e.getGuard().equals(guardSpecial)&&e.getResets().equals(resetsSpecial)) {
                    					containsEdge=true;
                    				}
                    			}
                    			if(!containsEdge) {
         	           			// Only a graft with no such existing edge adds newZone to the
         	           			// graph.
         	           			newHZoneSpecial=zoneGraph.addZoneWithGeneratedId(newZone);
	    		 	       

         	       		           	//Falls weder die aktuelle noch die vorherige Transition tau ist
  		    		 	       if(!currentTau&&!previousTau) {
	 		    		 	    	   Edge edge = new Edge(currentZone,newHZoneSpecial, extractAction(transitionBezugsZoneGraph), resetsSpecial, guardSpecial);
	 		    		 	            
	 		    		 	   		addEdgeToZoneGraph(zoneGraph, currentZone, newHZoneSpecial, edge);
		    		                
	 		    		 	   		edgeToTransitionRelation.put(edge, transitionBezugsZoneGraph);

         	       		           	}  
         	           	           	//Falls der Vorgaenger des aktuellen Zeitplans ein tau-Knoten ist und die aktuelle Zone selbst nicht tau ist
									else if(!currentTau&&previousTau) {                    
		    	       		           	
										 	for(Pair<Transition, HZone>tz:previousZoneInRelationToTransition.keySet()) {
		  		    		           		if(tz.getKey().getTarget().equals(currentLocation)&&previousZoneInRelationToTransition.get(tz).getValue().equals(currentZone)) {
		  		    		           			HZone previousZone=previousZoneInRelationToTransition.get(tz).getKey();
		  		    		           			Edge edge = new Edge(previousZone, newHZoneSpecial, extractAction(transitionBezugsZoneGraph), resetsSpecial, guardSpecial);
		  		    		           			addEdgeToZoneGraph(zoneGraph, previousZone, newHZoneSpecial, edge);
		  		    		           			edgeToTransitionRelation.put(edge, transitionBezugsZoneGraph);
		  		    		           					
		  		    		           		}
		  		    		           	}
									}
                    			}
                    			
                    		}
                    	}else {
                            // Internal reference transition: the zone is only recorded as a tau
                            // step and is not added to zoneGraph.
                            newHZoneSpecial=newZone;
                            previousZoneInRelationToTransition.put(new Pair<>(transitionBezugsZoneGraph,currentZone),new Pair<>(currentZone,newHZoneSpecial));

                    	}


                    // prüfung, damit nicht zu erst geguckt werden muss, wenn es eine endlosschleife gibt
                    	if((!anEquivalentZoneExistsAtThisMomentSpecial) || (anEquivalentZoneExistsAtThisMomentSpecial&&counter<=1)) {
                    		if (!worklistSpecial.contains(newHZoneSpecial)&&!finishedZonesSpecial.contains(newHZoneSpecial)){
									worklistSpecial.add(newHZoneSpecial);
                        	}
    					}
                		
                    	// Resetting at two lets the next grafted edge start a fresh count.
                    	if(counter>=2) counter=0;
                        
                    	
                	}
               	 
               	 
            	}
           }
          }
        }
        
        worklistSpecial.clear();
        // Each iteration expands a grafted zone with the reference automaton's transitions, using
        // the first name part as the location and carrying the second part into successor names;
        // it follows the first loop's structure but takes location invariants directly.
        while (!worklistSpecial.isEmpty()) {//Solang es noch Knoten in der Worklist gibt

            //Hier wird von hinten hinzugefuegt und weggenommen --> DFS 
            HZone currentHZone = worklistSpecial.pollLast();
            visited.contains(currentHZone);
            // The location comes from bezugsAutomat by the part of the zone name before the first
            // comma.
            Location currentLocation = bezugsAutomat.getLocation(currentHZone.getState().trim().split(",")[0]);
            boolean previousTau=false;
            boolean currentTau=false;



            for (Transition transition : currentLocation.getOutgoingTransitions()) {

            	if(transition.getSync().getSyncType()==Synchronization.SyncType.INTERNAL) {//Feststellen, ob der aktuelle Zeitplan einem tau-Knoten anhaengt
            		currentTau=true;
            	}
            	
            	for(Transition t:transition.getSource().getIncommingTransitions()) {
            		if(t.getSync().getSyncType()==Synchronization.SyncType.INTERNAL) {//Feststellen, ob eine Transition, die in diese Transition fuehrt diese tau-Transition ist
                		previousTau=true;
                		break;
                	}
            	}
            	
            	Invariant invSource=null;
            	Invariant invTarget=null;
            	DBM guard = dbmFromGuardOrInvariant(transition.getGuard());
            	// Invariants come from the transition's own source and target locations, with a
            	// missing one treated as empty.
            	Location LocInvSource=transition.getSource();
    			Location LocInvTarget=transition.getTarget();
    			invSource= (LocInvSource.getInvariant()==null)?new Invariant():(Invariant) LocInvSource.getInvariant().clone();
    			invTarget= (LocInvTarget.getInvariant()==null)?new Invariant():(Invariant) LocInvTarget.getInvariant().clone();
    			specific=true;
	                
	            	DBM invariantOfTarget = dbmFromGuardOrInvariant(invTarget);  
	                //invSource sind die Invarianten der SourceLocation
	                DBM currentInvariant = dbmFromGuardOrInvariant(invSource);

                ClockResetSet resets = extractResets(transition);
            	DBM dbm = calculateNewDBM(currentHZone,guard,invariantOfTarget,currentInvariant,resets);
                if (dbm.consistent()) {
                    dbm.normK(clockToK);
                    // Example: target 'C' reached from zone 'B,q' gives 'C,q'; the zone name needs
                    // a comma for index 1.
                    String nameOfNewZone= transition.getTarget().getName().toString() + "," + currentHZone.getState().trim().split(",")[1];
                    computed = new HZone(nameOfNewZone, dbm, hClocks, currentHZone, resets, guard, currentInvariant, invariantOfTarget, previousTau);
                    
                    targetZone=null;
                    
                    //Falls die aktuelle Location ein Vorgänger eines tau-Knotens ist
                if(currentTau) {
                	targetZone=computed;
                	previousZoneInRelationToTransition.put(new Pair<>(transition,currentHZone),new Pair<>(currentHZone,targetZone));

                }
                else {
                	
                	int history_size=0;
                	//equZones enthaelt alle Zonen, die mit 'computed' in einer gegenseitigen (transitiven)Verbindung stehen und fuer die enclose(A)==enclose(B) gilt.
                    List<HZone> equZones=gethZones(visited,currentHZone,computed);


                	anEquivalentZoneExistsAtThisMoment=(equZones.size()>0);
                	if(anEquivalentZoneExistsAtThisMoment) {
                 	
                		// Same per-path counting through abbruchListe as in the first loop.
                		if(abbruchListe.containsKey(currentHZone)) {
                   			counter=abbruchListe.get(currentHZone)+1;
                   			abbruchListe.put(computed, counter);
                			}else {
                			abbruchListe.put(computed, 1);
                			counter=1;
                			}
                		
                	}
                    
            			 
           		 if(anEquivalentZoneExistsAtThisMoment&&counter>=2) {
           				if(previousTau) {
           		           	for(Pair<Transition, HZone>tz:previousZoneInRelationToTransition.keySet()) {
	       		           		if(tz.getKey().getTarget().equals(currentLocation)&&previousZoneInRelationToTransition.get(tz).getValue().equals(currentHZone)) {
	       		           			HZone previousZone=previousZoneInRelationToTransition.get(tz).getKey();
	       		           			for(HZone equivalentZone: equZones) {
	       		           				Edge edge = new Edge(previousZone, equivalentZone, extractAction(transition), resets, guard);
	       		           				addEdgeToZoneGraph(zoneGraph, previousZone, equivalentZone, edge);
	       		           				edgeToTransitionRelation.put(edge, transition);
	       		           			}
	       		           		}
	       		           	}
           				}
           				else {
           					for(HZone equivalentZone: equZones) {
       		       				Edge edge = new Edge(currentHZone, equivalentZone, extractAction(transition), resets, guard);
       		       				addEdgeToZoneGraph(zoneGraph, currentHZone, equivalentZone, edge);
       		       				edgeToTransitionRelation.put(edge, transition);
       		       				}
           				}
           				

           				
               		 }else {
                    	
             	       // The zone returned by the graph becomes the target of the edges and the
             	       // next worklist entry.
             	       targetZone = zoneGraph.addZoneWithGeneratedId(computed);
             	   
    		 	       if(!currentTau&&!previousTau) {
       		           	Edge edge = new Edge(currentHZone,targetZone, extractAction(transition), resets, guard);
       		                addEdgeToZoneGraph(zoneGraph, currentHZone, targetZone, edge);

       		           	edgeToTransitionRelation.put(edge, transition);
       		           	}       		           	
           		           	//Falls der Vorgaenger des aktuellen Zeitplans ein tau-Knoten ist und die aktuelle Zone selbst nicht tau ist
       					else if(!currentTau&&previousTau) {                    

	       		           	for(Pair<Transition, HZone>tz:previousZoneInRelationToTransition.keySet()) {
	       		           		if(tz.getKey().getTarget().equals(currentLocation)&&previousZoneInRelationToTransition.get(tz).getValue().equals(currentHZone)) {
	       		           			HZone previousZone=previousZoneInRelationToTransition.get(tz).getKey();
	       		           			Edge edge = new Edge(previousZone, targetZone, extractAction(transition), resets, guard);
	       		           			addEdgeToZoneGraph(zoneGraph, previousZone, targetZone, edge);
	       		           			edgeToTransitionRelation.put(edge, transition);
	       		           					
	       		           		}
	       		           	}
       					}

                }
                }
                // prüfung, damit nicht zu erst geguckt werden muss, wenn es eine endlosschleife gibt
                	if((!anEquivalentZoneExistsAtThisMoment) || (anEquivalentZoneExistsAtThisMoment&&counter<=1)) {
                		// Appended without checking for duplicates; since pollLast takes from the
                		// same end, it is expanded next.
                		worklistSpecial.addLast(targetZone);
    					}

                	// Here the count is reset only after it exceeds two.
                	if(counter>2)counter=0;
                	anEquivalentZoneExistsAtThisMoment=false;

                	
                }
            }

            // Becomes a candidate for later gethZones calls.
            visited.add(currentHZone);
        }
        
        return zoneGraph;

        
    }
    
    /**
     * Scans every zone of zoneGraph and keeps those whose first name part equals the edge's source
     * state and whose history is as long as the edge source's. Example: edge source 'A' with
     * history size 2 matches 'A,q' and 'A,r' of size 2 but not 'A,s' of size 3.
     */
    private List<HZone> findAllSourceZonesForEdge(Edge edge, ZoneGraph<HZone> zoneGraph) {
    	List<HZone> sourceZones = new ArrayList<>();
    	for(HZone zone: zoneGraph.getZones()) {
    		if(edge.getSource().getState().toString().equals(zone.getState().trim().split(",")[0])&&((HZone)(edge.getSource())).getHistory().size()==zone.getHistory().size()) {
    			sourceZones.add(zone);
    		}
    	}
    	return sourceZones;
    }
    
    /**
     * Same step order as the first loop's successor computation: delay, source invariant, guard,
     * resets, target invariant, on a clone so currentZone is untouched; no close() is called
     * between steps, and the caller checks consistent() and normalises.
     */
    private DBM calculateNewDBM(HZone currentZone,DBM guard,DBM invariantOfTarget,DBM currentInvariant, ClockResetSet resets) {
    	
    	
    	DBM dbmSpecial = currentZone.getDBM().clone();
        dbmSpecial.up();
        dbmSpecial.and(currentInvariant);
        dbmSpecial.and(guard);
        resetDBM(dbmSpecial, resets);
        dbmSpecial.and(invariantOfTarget);
    	return dbmSpecial;
    }
    
    /**
     * For each of the last currentLengthOfShortestHistory history positions, aligned from the end,
     * projects the reference DBM and every DBM in histories onto χ alone and asks DBMSolver
     * whether a χ value lies in the reference interval but in none of the others. The first such
     * position returns true; if there is none, or the length is zero, the behaviour counts as
     * covered and false is returned.
     */
    private boolean behaviorIsNotCovered(List<List<DBM>> histories, HZone targetBezug, int currentLengthOfShortestHistory) {
		
			for(int elementNr=0;elementNr<currentLengthOfShortestHistory;elementNr++) {
    		// End alignment: with a reference history of 5 and a length of 3, positions 2, 3 and 4
    		// are read.
    		DBM historyBezug=targetBezug.getHistory().getElements().get((targetBezug.getHistory().getElements().size()-currentLengthOfShortestHistory)+elementNr);
    	    
    		
		    // χ is taken as the last DBM index; entry [χ][0] bounds χ from above and entry [0][χ]
		    // from below in the usual DBM layout, and each is copied with its strictness into a
		    // one-clock DBM as entry (1,0) or (0,1).
		    DBM dbmA = new DBM(1);
		    int chiNr=historyBezug.getSize()-1;
		    dbmA.and(1, 0, historyBezug.getElements()[chiNr][0].isStrict(), historyBezug.getElements()[chiNr][0].getBound());
		    
		    DBM dbmA2 = new DBM(1);
		    dbmA2.and(0, 1, historyBezug.getElements()[0][chiNr].isStrict(), historyBezug.getElements()[0][chiNr].getBound());
    		
			ArrayList<And>dbmElemente=new ArrayList<>();
	    	for(List<DBM> h:histories) {
	    		DBM dbm=h.get((h.size()-currentLengthOfShortestHistory)+elementNr);
	    		
			    int chiDBM=dbm.getSize()-1;
			    
	    		DBM d = new DBM(1);
			    d.and(1, 0, dbm.getElements()[chiDBM][0].isStrict(), dbm.getElements()[chiDBM][0].getBound());
	    		DBM d2 = new DBM(1);
			    d2.and(0, 1, dbm.getElements()[0][chiDBM].isStrict(), dbm.getElements()[0][chiDBM].getBound());
			 
	    		dbmElemente.add(new And(d,d2));
	    	}
	    	
	    	// histories must not be empty, or get(0) fails; in create the matched edge itself is
	    	// among the related edges.
	    	Or d= new Or(dbmElemente.get(0));
	    	for(int i=1;i<dbmElemente.size();i++) d=new Or(d,dbmElemente.get(i));
	    	
	    	// Satisfiable means some χ value fits the reference step but no main history. Example:
	    	// reference interval [2,5] against main intervals [2,3] and [3,4] leaves 5 uncovered,
	    	// so true; against [1,6] nothing is left.
	    	And result=new And(new Neg(d),new And(dbmA,dbmA2));
	    	
			
			if(DBMSolver.isSolvable(result, 1)) {
				return true; // es gibt ein Verhalten der Bezugshistorie, das von keiner der Historien in "histories" abgedeckt ist
								// also hier gibt es ein Verhalten, das eine neue Kante notwendig macht
			}
			
		}
		
		
		return false;
	}
    
    /**
     * Returns Integer.MAX_VALUE for an empty list; create caps it with the reference target's
     * history length.
     */
    private int getLengthOfShortestHistory(List<List<DBM>>histories) {
    	int lengthOfShortestHistory=Integer.MAX_VALUE;
    	for(List<DBM> hist:histories) {
    		lengthOfShortestHistory=Math.min(lengthOfShortestHistory, hist.size());
    	}
    	
    	return lengthOfShortestHistory;
    }
    
    /**
     * Copies the history of each edge target that is an HZone, in the order of the edge
     * collection; other targets are skipped.
     */
    private List<List<DBM>> getAllHistories(Collection<Edge> edges){
    	List<List<DBM>>histories= new ArrayList<>();
    	
    	for(Edge e:edges) {
    		if(e.getTarget() instanceof HZone) {
    			HZone target=(HZone) e.getTarget();
    			histories.add(new ArrayList<DBM>(target.getHistory().getElements()));
    		}
    	}
    	
    	return histories;
    }
    
    /**
     * Starts with edgeZoneGraph and adds every other snapshot edge that aehnlicheKanten accepts;
     * the LinkedHashSet keeps insertion order and drops duplicates. Every edge passed in has to be
     * in edgeToTransitionRelation, since its transition's sync is read.
     */
    private Set<Edge> findAllRelatedEdges(Automaton automaton,Collection<Edge> edgesOfZoneGraph,Edge edgeZoneGraph) {
		Set<Edge>edges=new LinkedHashSet<>();
		edges.add(edgeZoneGraph);
		//Aus welcher Transition ist diese Kante erzeugt worden?
		Transition transitionZoneGraph=edgeToTransitionRelation.get(edgeZoneGraph);
    	
    	for(Edge edgeZoneGraphZugehoerig: edgesOfZoneGraph) {
    		Transition transitionZoneGraphZugehoerig=edgeToTransitionRelation.get(edgeZoneGraphZugehoerig);
    		HZone s=((HZone)edgeZoneGraph.getSource());
    		HZone sZugehoerig=((HZone)edgeZoneGraphZugehoerig.getSource());
    		HZone sTarget=((HZone)edgeZoneGraph.getTarget());
    		HZone sZugehoerigTarget=((HZone)edgeZoneGraphZugehoerig.getTarget());
    		boolean fall1=((edgeZoneGraph!=edgeZoneGraphZugehoerig)&&(edgeZoneGraph.getSource().equals(edgeZoneGraphZugehoerig.getSource()))&&(transitionZoneGraph.getSync().getChannelName().equals(transitionZoneGraphZugehoerig.getSync().getChannelName()))&&(transitionZoneGraph.getSync().getSyncType()==transitionZoneGraphZugehoerig.getSync().getSyncType()));
    		boolean fall2=((edgeZoneGraph!=edgeZoneGraphZugehoerig)&&(transitionZoneGraph.getSync().getChannelName().equals(transitionZoneGraphZugehoerig.getSync().getChannelName()))&&(transitionZoneGraph.getSync().getSyncType()==transitionZoneGraphZugehoerig.getSync().getSyncType())&&automaton.getLocation(edgeZoneGraph.getSource().getState()).equals(automaton.getLocation(edgeZoneGraphZugehoerig.getSource().getState()))&&edgeZoneGraph.getSource().getDBM().equals(edgeZoneGraphZugehoerig.getSource().getDBM())&&(s.getHistory().getElements().size()!=0)&&(sZugehoerig.getHistory().getElements().size()!=0)&&s.getHistory().getElements().get(0).equals(sZugehoerig.getHistory().getElements().get(0)));
    		
    		boolean fall3=((edgeZoneGraph!=edgeZoneGraphZugehoerig)&&(transitionZoneGraph.getSync().getChannelName().equals(transitionZoneGraphZugehoerig.getSync().getChannelName()))&&(transitionZoneGraph.getSync().getSyncType()==transitionZoneGraphZugehoerig.getSync().getSyncType())&&(s.getState().trim().split(",")[0].equals(sZugehoerig.getState().trim().split(",")[0])||s.getState().trim().split(",")[1].equals(sZugehoerig.getState().trim().split(",")[1]))&&(s.getHistory().getElements().size()==sZugehoerig.getHistory().getElements().size()&&sTarget.getState().equals(sZugehoerigTarget.getState())&&sTarget.getDBM().equals(sZugehoerigTarget.getDBM())&&sTarget.getHistory().getElements().size()==sZugehoerigTarget.getHistory().getElements().size())); // prüfen um einen schritt voraus
    	
    		
    		if(edgeZoneGraph==edgeZoneGraphZugehoerig) continue; // edgeZoneGraph mit sich selbst zu vergleichen macht wenig sinn
    		
    			boolean zusammengehoerend=aehnlicheKanten(edgeZoneGraph,edgeZoneGraphZugehoerig);
    			if(zusammengehoerend) {
    				edges.add(edgeZoneGraphZugehoerig);
    			}
    		
    	}
    	

		return edges;
    	
    }
    
    
    /**
     * Registers the edge on its source zone, its target zone and the graph, unless the graph
     * already contains an equal edge, in which case nothing changes.
     */
    private void addEdgeToZoneGraph(ZoneGraph<HZone> zoneGraph, HZone previousZone, HZone toZone, Edge edge) {
        if(zoneGraph.getEdges().contains(edge)) {
            return;
        }

        previousZone.addOutgoingTransition(edge);
        toZone.addIncomingTransition(edge);
        zoneGraph.addTransition(edge);
    }
    
    /**
     * Two edges are related when their sources have equally long histories, their transitions
     * share channel name and sync type, their source names share the first or second comma part,
     * and walking backwards over incoming edges reaches a pair, one from each side, leaving the
     * very same zone object with matching channel and sync type.
     */
    private boolean aehnlicheKanten(Edge firstEdge, Edge secondEdge) {
    	if(((HZone)(firstEdge.getSource())).getHistory().size()!=((HZone)(secondEdge.getSource())).getHistory().size()) return false;
    	Transition tFirst=edgeToTransitionRelation.get(firstEdge);
    	Transition tSecond=edgeToTransitionRelation.get(secondEdge);
    	
    	String[] firstEdgeSourceNames=firstEdge.getSource().getState().trim().split(",");
    	String[] secondEdgeSourceNames=secondEdge.getSource().getState().trim().split(",");
    	
    	// When the first name parts differ, both source names need a comma, else index 1 throws.
    	// Example: sources 'A,q' and 'B,q' pass on the second part.
    	if((tFirst.getSync().getChannelName().equals(tSecond.getSync().getChannelName()))&&(tFirst.getSync().getSyncType().equals(tSecond.getSync().getSyncType()))&&(firstEdgeSourceNames[0].equals(secondEdgeSourceNames[0])||firstEdgeSourceNames[1].equals(secondEdgeSourceNames[1]))) {
    			Set<Edge> e1Parents=new LinkedHashSet<Edge>();
    			Set<Edge> e2Parents=new LinkedHashSet<Edge>();
    			
    			Set<Edge> alreadyVisitedEdges=new LinkedHashSet<Edge>();

    			e1Parents.add(firstEdge);
    			e2Parents.add(secondEdge);
    		
    		
    		// Rueckwaerts ueber die eingehenden Kanten suchen, ob beide Kanten einen gemeinsamen Ursprung mit gleicher Aktion haben
    		do {
    			Set<Edge> nextEdges1=new LinkedHashSet<>();
    			Set<Edge> nextEdges2=new LinkedHashSet<>();
    			for(Edge e1:e1Parents) {
    				if(alreadyVisitedEdges.contains(e1))continue;
    				for(Edge e2:e2Parents) {
    					if(alreadyVisitedEdges.contains(e2))continue;
    					// Sources are compared by identity; in the first round this compares the
    					// two given edges, so edges leaving the same zone with the same channel
    					// and sync type are related at once.
    					if(e1.getSource()==e2.getSource()) {
    						Transition t1=edgeToTransitionRelation.get(e1);
    						Transition t2=edgeToTransitionRelation.get(e2);
    						if(t1.getSync().getChannelName().equals(t2.getSync().getChannelName())&&t1.getSync().getSyncType().equals(t2.getSync().getSyncType())) {
    							return true;
    						}
    					}
    					
    					nextEdges2.addAll(e2.getSource().getIncomingTransitions());
    					alreadyVisitedEdges.add(e2);
    				}
    				nextEdges1.addAll(e1.getSource().getIncomingTransitions());
    				alreadyVisitedEdges.add(e1);
    			} 

    			// Both frontiers move one step back per round, and edges in alreadyVisitedEdges
    			// are skipped, so cycles in the graph cannot keep the walk going; the result is
    			// false once either frontier is empty.
    			e1Parents=nextEdges1;
    			e2Parents=nextEdges2;
    		}while(e1Parents.size()>0&&e2Parents.size()>0);
    	}
    	return false;
    	
    }
    
    /**
     * Builds only the reference-style graph for taP, with location invariants and no grafting; it
     * also replaces the clock maps and fills edgeToTransitionRelationBezug.
     */
    @Override
    public ZoneGraph<HZone> createDeterministic(Automaton taP){
    	return createZoneGraphOfBezugsAutomat(taP);
    }
    
    
    
    /**
     * Same breadth-first exploration as create's first loop, but for one automaton: no list
     * lookup, no close() calls, and edges recorded in edgeToTransitionRelationBezug. It
     * reinitialises clocks, hClocks, hClockToK and previousZoneInRelationToTransition, so callers
     * that need the main automaton's maps have to run it first.
     */
    private ZoneGraph<HZone> createZoneGraphOfBezugsAutomat(Automaton bezugsAutomat) {
    	edgeToTransitionRelationBezug = new LinkedHashMap<Edge, Transition>();
    	
    	 initClocks(bezugsAutomat);
         hClocks = HashBiMap.create(clocks);
         hClockToK = new LinkedHashMap<Integer, Integer>(clockToK);
         

         // Local to this call, so path counts here never mix with those of create's main loop.
         HashMap<HZone, Integer> abbruchListe= new LinkedHashMap<HZone, Integer>();

         
         previousZoneInRelationToTransition = new LinkedHashMap<Pair<Transition, HZone>, Pair<HZone, HZone>>(); 
         
         int chi = hClocks.size() + 1;
         hClocks.put("χ", chi);

         hClockToK.put(chi, Integer.MAX_VALUE);



         Deque<HZone> worklist = new LinkedList<HZone>();
         Set<HZone> finishedZones = new LinkedHashSet<HZone>();
         Set<HZone> visited = new LinkedHashSet<HZone>();

         Location initialLocation = bezugsAutomat.getInit();
         DBM init = DBM.allClocksEqualZero(clocks.size());
         HZone initialZone = new HZone(initialLocation.getName().toString(), init, hClocks,this);
         ZoneGraph<HZone> zoneGraph = new ZoneGraph<HZone>(initialZone);
         


         HZone currentZone;
         Location currentLocation;

         boolean anEquivalentZoneExistsAtThisMoment=false;

         HZone computed = null;
         HZone targetZone = null;


       worklist.add(initialZone);
       
       int counter=0;


         while (!worklist.isEmpty()) {

             currentZone = worklist.poll();
             finishedZones.add(currentZone);
             visited.contains(currentZone);
             currentLocation = bezugsAutomat.getLocation(currentZone.getState());
             boolean previousTau=false;
             boolean currentTau=false;



             for (Transition transition : currentLocation.getOutgoingTransitions()) {
             	if(transition.getSync().getSyncType()==Synchronization.SyncType.INTERNAL) {//Feststellen, ob der aktuelle Zeitplan einem tau-Knoten anhaengt
             		currentTau=true;
             	}
             	
             	for(Transition t:transition.getSource().getIncommingTransitions()) {
             		if(t.getSync().getSyncType()==Synchronization.SyncType.INTERNAL) {//Feststellen, ob eine Transition, die in diese Transition fuehrt diese tau-Transition ist
                 		previousTau=true;
                 		break;
                 	}
             	}
                 
             	Invariant invSource=null;
             	Invariant invTarget=null;
             	
             	DBM guard = dbmFromGuardOrInvariant(transition.getGuard());
             	
             	//invariantOfTarget wird anhand der Transition berechnet. Entweder die Invariante der targetLocation oder die spezifische aus der LOAD.
             	DBM invariantOfTarget = (invTarget==null)?dbmFromGuardOrInvariant(transition.getTarget().getInvariant()):dbmFromGuardOrInvariant(invTarget);  
             	//currentInvariant wird anhand der Transition berechnet. Entweder die Invariante der currentLocation oder die spezifische aus der LOAD.
             	DBM currentInvariant = (invSource==null)?dbmFromGuardOrInvariant(currentLocation.getInvariant()):dbmFromGuardOrInvariant(invSource);
             	
                 ClockResetSet resets = extractResets(transition);
                 DBM dbm = currentZone.getDBM().clone();
                 dbm.up();
                 dbm.and(currentInvariant);
                 dbm.and(guard);
                 resetDBM(dbm, resets);
                 dbm.and(invariantOfTarget);
                 if (dbm.consistent()) {
                     dbm.normK(clockToK);

                     computed = new HZone(transition.getTarget().getName().toString(), dbm, hClocks, currentZone, resets, guard, currentInvariant, invariantOfTarget, previousTau);

                     
                     //Falls die aktuelle Location ein Vorgänger eines tau-Knotens ist
                 if(currentTau) {
                 	targetZone=computed;
                 	previousZoneInRelationToTransition.put(new Pair<>(transition,currentZone),new Pair<>(currentZone,targetZone));

                 }
                 else {
                 	
                 	//equZones enthaelt alle Zonen, die mit 'computed' in einer gegenseitigen (transitiven)Verbindung stehen und fuer die enclose(A)==enclose(B) gilt.
                     List<HZone> equZones=gethZones(visited,currentZone,computed);


                 	anEquivalentZoneExistsAtThisMoment=(equZones.size()>0);
                 	
                 	if(equZones.size()>0) {
                 		
                 		//Speichert, wie oft wir eine Zone hatten, für die es eine aequivalente Zone (equZones) gab. Wenn "counter" groesser gleich 2, muessen wir zuruecksetzen.
                 		if(abbruchListe.containsKey(currentZone)) {
                 			counter=abbruchListe.get(currentZone)+1;
                 			abbruchListe.put(computed, counter);
                 		}else {
                 			abbruchListe.put(computed, 1);
                 			counter=1;
                 		}
                 		
                 		
                 	}
                     
            			 
            		 // Second consecutive hit on this path: fold into the equivalent zones instead
            		 // of unrolling further.
            		 if(anEquivalentZoneExistsAtThisMoment&&counter>=2) {
            				if(previousTau) {
            		           	for(Pair<Transition, HZone>tz:previousZoneInRelationToTransition.keySet()) {
 	       		           		if(tz.getKey().getTarget().equals(currentLocation)&&previousZoneInRelationToTransition.get(tz).getValue().equals(currentZone)) {
 	       		           			HZone previousZone=previousZoneInRelationToTransition.get(tz).getKey();
 	       		           			for(HZone equivalentZone: equZones) {
 	       		           				Edge edge = new Edge(previousZone, equivalentZone, extractAction(transition), resets, guard);
 	       		           				addEdgeToZoneGraph(zoneGraph, previousZone, equivalentZone, edge);
 	       		           				edgeToTransitionRelationBezug.put(edge, transition);
 	       		           			}
 	       		           		}
 	       		           	}
            				}
            				else {
            					for(HZone equivalentZone: equZones) {
        		       				Edge edge = new Edge(currentZone, equivalentZone, extractAction(transition), resets, guard);
        		       				addEdgeToZoneGraph(zoneGraph, currentZone, equivalentZone, edge);
        		       				edgeToTransitionRelationBezug.put(edge, transition);
        		       				}
            				}
            				

            				
                		 }else {
                     	
              	       // First hit or no hit: the successor joins the graph under a generated id.
              	       targetZone = zoneGraph.addZoneWithGeneratedId(computed);

     		 	       if(!currentTau&&!previousTau) {
       		           	Edge edge = new Edge(currentZone,targetZone, extractAction(transition), resets, guard);
       		                addEdgeToZoneGraph(zoneGraph, currentZone, targetZone, edge);
       		               edgeToTransitionRelationBezug.put(edge, transition);

       		           	}       		           	
            		           	//Falls der Vorgaenger des aktuellen Zeitplans ein tau-Knoten ist und die aktuelle Zone selbst nicht tau ist
        					else if(!currentTau&&previousTau) {                    

	       		           	for(Pair<Transition, HZone>tz:previousZoneInRelationToTransition.keySet()) {
	       		           		if(tz.getKey().getTarget().equals(currentLocation)&&previousZoneInRelationToTransition.get(tz).getValue().equals(currentZone)) {
	       		           			HZone previousZone=previousZoneInRelationToTransition.get(tz).getKey();
	       		           			Edge edge = new Edge(previousZone, targetZone, extractAction(transition), resets, guard);
	       		           			addEdgeToZoneGraph(zoneGraph, previousZone, targetZone, edge);
	       		           			edgeToTransitionRelationBezug.put(edge, transition);
	       		           					
	       		           		}
	       		           	}
        					}

                 }
                 }
                 // prüfung, da nicht geguckt werden muss, wenn es eine endlosschleife gibt
                 	if((!anEquivalentZoneExistsAtThisMoment) || (anEquivalentZoneExistsAtThisMoment&&counter<=1)) {
                 		// Folded successors are not queued, which bounds the exploration of
                 		// cycles.
                 		if (!worklist.contains(targetZone)&&!finishedZones.contains(targetZone)){
 							worklist.add(targetZone);
                     	}
 					}
                 	anEquivalentZoneExistsAtThisMoment=false;

                 	

                 }
             }

             visited.add(currentZone);
         }

         return zoneGraph;
    }
    
    /**
     * Candidates are visited zones with equal state string and equal DBM whose last n history
     * elements enclose each other both ways, and that are currentZone or one of its ancestors. A
     * candidate is kept only if its history is at least as long as every one kept so far, and
     * earlier shorter ones stay: sizes 3, 2, 5 in visiting order give [3, 5].
     */
    private List<HZone> gethZones(Set<HZone> visitedZones,HZone currentZone,HZone computed) {
        int history_size=0;
    	List<HZone> equZones=new LinkedList<HZone>();
    	for(HZone dup: visitedZones) {
    		// überprüfung auf selbe state und selben DBM
         	if((dup.getState().equals(computed.getState()))&&(dup.getDBM().equals(computed.getDBM()))){
         		// n never exceeds either history size, so the calls to enclosesAB with n stay in
         		// bounds.
         		int n=calculateHistoryLengthToCompare(computed.getHistory().size(), dup.getHistory().size());
                	
         		// gegenseitiges Einschliessen der letzten n Historieneintraege
        		if((enclosesAB(computed.getHistory(),dup.getHistory(),n))&&(enclosesAB(dup.getHistory(),computed.getHistory(),n))){
                 		if(isTransitiveParentOf(dup, currentZone)) {
                            if(dup.getHistory().size()>=history_size) {
                            	equZones.add(dup);
                            	history_size=dup.getHistory().size();
                            	
                            }
                        }
                    }
         	}
         	
         }
    	return equZones;
    }
    
    /**
     * Equal lengths compare all elements; otherwise n is the difference capped by both lengths.
     * Examples: 4 and 4 give 4; 5 and 3 give 2; 7 and 2 give 2; 0 and 3 give 0, and with n of 0
     * enclosesAB returns true whenever b is non-empty.
     */
    private int calculateHistoryLengthToCompare(int l1,int l2) {
    	
    	if(l1==l2) return l1;
    	
    	int n=l1-l2;
    	n=Math.abs(n);
    	n=Math.min(n, l1);
    	n=Math.min(n, l2);
    	
    	
    	return n;
    }
    
    /*
     * Checkt, ob possibleParent ueber eingehende Kanten (transitiv) ein Vorgaenger von possibleChild ist.
     */
    private boolean isTransitiveParentOf(Zone possibleParent,Zone possibleChild) {
        // A zone counts as its own ancestor, which lets a zone match itself in gethZones.
        if(possibleChild==possibleParent) return true;
        else {
            Set<Zone> alreadyVisited=new LinkedHashSet<>();
            alreadyVisited.add(possibleChild);
            // Breadth-first backwards over incoming edges with zones compared by identity;
            // alreadyVisited expands each source zone once, so the search ends with false when
            // possibleParent is never reached.
            List<Edge> incommingEdges=new ArrayList<>(possibleChild.getIncomingTransitions());
              
            do {
           	 List<Edge> newEdges=new ArrayList<Edge>();
            	for(Edge incommingEdge: incommingEdges) {
            		Zone incommingEdgeSource=incommingEdge.getSource();
                    if(alreadyVisited.contains(incommingEdgeSource)) continue;     
                    if(incommingEdgeSource==possibleParent) return true;
                    
                    alreadyVisited.add(incommingEdgeSource);

                    newEdges.addAll(incommingEdgeSource.getIncomingTransitions());
            	}
            incommingEdges=newEdges;
            
            	
            }while(incommingEdges.size()>0);
        }
        
        return false;
    }
    
    /**
     * Aligns the two histories at their ends and checks, for every position of the shorter one,
     * that the span of a's DBM on its last index (χ) encloses the span of b's. With A of size 3
     * and B of size 4, a[0..2] is compared with b[1..3]. An empty b gives false; an empty a with a
     * non-empty b compares nothing and gives true.
     */
    public boolean enclosesAB(History a,History b) {
    	if(b.getElements().isEmpty()) return false;
    	
    	int k;
    	int o1=0;
    	int o2=0;

    	/* Beispiel
    	 * A : [2,3,4]			|	|		| 		  	
    	 * B : [1,2,3,4]	  	|	|		|			|
    	 * 2 müssen also abgezogen werden==> Dadurch ergibt sich o und k
    	 */  
    	
    	if(a.getElements().size()<b.getElements().size()) {//If Fall ob B eine größere Historie besitzt. So müssen mehr elemente von B übersprungen werden
    		o2=b.getElements().size()-a.getElements().size();
    		k=b.getElements().size()-o2;
    	}else {
 	   		if(a.getElements().size()>b.getElements().size()) {//If Fall ob A eine größere Historie besitzt. So müssen mehr elemente von A übersprungen werden
 	   			o1=a.getElements().size()-b.getElements().size();

	   			k = a.getElements().size()-o1;
 	   		}else {
 	   			k = a.getElements().size();//Anzahl der Historieelemente
 	   		}
 	   		
    	}
    	
        for(int i=0;i<k;i++) {
           DBM dbm1=a.getElements().get(o1+i);
           DBM dbm2=b.getElements().get(o2+i);
           Span span1=new Span(dbm1,dbm1.getSize()-1);
           Span span2=new Span(dbm2,dbm2.getSize()-1);

           if(!span1.encloses(span2)) return false;
        }
        return true;
        
        
  }
    
    

    /**
     * Compares only the last n elements of each history; n must not exceed either size, else the
     * offset turns negative and get fails. An empty b gives false even when n is 0.
     */
    public boolean enclosesAB(History a,History b,int n) {
    	if(b.getElements().isEmpty()) return false;
    	
    	int k;
    	int o1=0;
    	int o2=0;

    	// Verglichen werden jeweils die letzten n Elemente beider Historien
    	k=n;
    	o1=a.getElements().size()-n;
    	o2=b.getElements().size()-n;
    	
        for(int i=0;i<k;i++) {
           DBM dbm1=a.getElements().get(o1+i);
           DBM dbm2=b.getElements().get(o2+i);
           Span span1=new Span(dbm1,dbm1.getSize()-1);
           Span span2=new Span(dbm2,dbm2.getSize()-1);

           if(!span1.encloses(span2)) return false;
        }
        return true;
        
        
  }
}
