/*
 * Gathers the feature constraints along a transition trace: each transition's guard and its target
 * location's invariant, followed by the initial location's invariant.
 */
package de.evdaro.copta_analysis.testcase_exec.copta;

import de.evdaro.copta_analysis.model.copta.CoPTALocation;
import de.evdaro.copta_analysis.model.copta.CoPTATransition;
import de.evdaro.parser.fc.FeatureConstraint;

import java.util.ArrayList;
import java.util.List;

public class ConstraintCollector {

	public static List<FeatureConstraint> collectFC (CoPTALocation initLoc, List<CoPTATransition> transitionTrace ) {
		List<FeatureConstraint> fcList = new ArrayList<FeatureConstraint>();
		
		for (CoPTATransition trans: transitionTrace) {
			fcList.add(trans.getTransitionGuard().getFeatureConstraint());
			fcList.add(trans.getTargetLocation().getLocationInvariant().getFeatureConstraint());
		}
		// Added after the loop, so it comes last even when the trace is empty.
		fcList.add(initLoc.getLocationInvariant().getFeatureConstraint());
		
		return fcList;
	}
	
}
