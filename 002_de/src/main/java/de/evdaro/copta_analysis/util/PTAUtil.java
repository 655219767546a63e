/*
 * Translates a PTA network into a juppaal NTA with one automaton per PTA. Locations are copied
 * with their invariants, and transitions with their guards and converted resets.
 */
package de.evdaro.copta_analysis.util;

import de.evdaro.copta_analysis.model.converter.CoPTAtoUppaal;
import de.evdaro.copta_analysis.model.pta.Pta;
import de.evdaro.copta_analysis.model.pta.PtaLocation;
import de.evdaro.copta_analysis.model.pta.PtaNetwork;
import de.evdaro.copta_analysis.model.pta.PtaTransition;

import java.util.IdentityHashMap;
import java.util.Map;

import de.tudarmstadt.es.juppaal.Automaton;
import de.tudarmstadt.es.juppaal.Location;
import de.tudarmstadt.es.juppaal.NTA;
import de.tudarmstadt.es.juppaal.Transition;

public class PTAUtil {

    public static NTA toNTA(PtaNetwork net) {

        NTA nta = new NTA();
        for (Pta pta : net) {
            Automaton ta = new Automaton(pta.getName());

            // Keyed by identity, so two distinct location objects that compare equal still map to
            // separate UPPAAL locations.
            Map<PtaLocation, Location> locationMap = new IdentityHashMap<>();

            // Locations
            for (PtaLocation loc : pta.getLocations()) {
                Location l = new Location(ta, loc.getName());
                l.setInvariant(loc.getInvariant().toString());
                locationMap.put(loc, l);
            }

            // Transitions
            for (PtaLocation loc : pta.getLocations()) {
                Location l = locationMap.get(loc);
                for (PtaTransition tr : loc.getTransitions()) {
                    Transition t = new Transition(ta, l, locationMap.get(tr.getTarget()));
                    t.setGuard(tr.getGuard().toString());
                    t.addUpdate(CoPTAtoUppaal.convertResets(tr.getResets()));
                }
            }

            ta.setInit(locationMap.get(pta.getInitalLocation()));

            nta.addAutomaton(ta);

        }

        return nta;

    }

}
