package de.evdaro.copta_analysis.model.converter;

import de.evdaro.copta_analysis.renvovik.ClauseCatcher;
import de.evdaro.copta_analysis.model.copta.CoPTALocation;
import de.evdaro.copta_analysis.model.copta.CoPTAModel;
import de.evdaro.copta_analysis.model.copta.CoPTASystem;
import de.evdaro.copta_analysis.model.copta.CoPTATransition;
import de.evdaro.copta_analysis.model.pta.Pta;
import de.evdaro.copta_analysis.model.pta.PtaLocation;
import de.evdaro.copta_analysis.model.pta.PtaNetwork;
import de.evdaro.copta_analysis.model.pta.PtaTransition;
import de.evdaro.copta_analysis.model.pta.util.Encoder;
import de.evdaro.copta_analysis.util.FMUtil;
import de.evdaro.parser.fc.FeatureConstraint;
import de.evdaro.parser.fpcc.FPCC;
import de.evdaro.parser.pc.AndPC;
import de.evdaro.parser.pcc.AndPCC;
import de.evdaro.parser.pcc.EmptyPCC;
import de.evdaro.parser.pcc.ParametricClockConstraint;
import de.evdaro.parser.pcc.visitor.PCCNameUsageVisitor;
import de.evdaro.parser.pcc.visitor.PCCPrefixAdderVisitor;
import de.evdaro.variability.featuremodel.MFeatureModel;

import java.util.Arrays;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class CoPTAtoPTA {
	public static final String PARAMETER_PREFIX = "param_";
	public static final String CLOCK_PREFIX = "clk_";
	public static final String FEATURE_PREFIX = "feature_";
	// visitors
	private final FCtoPCCVisitor fcToPCC;
	private final PCCPrefixAdderVisitor pccPrefixAdder;
	private final PCCNameUsageVisitor clocksAndParams;
	private final PCCNameUsageVisitor features;

	/**
	 * The name-usage visitors are fields, so they collect over the convertFPCC calls of one convert
	 * call, which clears them first and reads them only after all systems are built.
	 */
	public CoPTAtoPTA() {
		fcToPCC = new FCtoPCCVisitor(FEATURE_PREFIX);
		pccPrefixAdder = new PCCPrefixAdderVisitor(CLOCK_PREFIX, PARAMETER_PREFIX);
		clocksAndParams = new PCCNameUsageVisitor();
		clocksAndParams.clear();
		features = new PCCNameUsageVisitor();
		features.clear();
	}

	/**
	 * Converts a CoPTAModel to an equivalent PtaNetwork. Additionally prefixes for
	 * clocks, parameters and features are added to the model. Features are
	 * converted to parameters with value 1.
	 */
	public PtaNetwork convert(CoPTAModel coptaModel) {
		PtaNetwork ptaNetwork = new PtaNetwork(PARAMETER_PREFIX, CLOCK_PREFIX, FEATURE_PREFIX, coptaModel.getName());
		clocksAndParams.clear();
		features.clear();
		for (CoPTASystem coptaSystem : coptaModel.getSystems()) {
			Pta pta = new Pta(coptaSystem.getName(), ptaNetwork);
			// Locations are matched by reference, so two locations with the same name or contents
			// stay distinct.
			Map<CoPTALocation, PtaLocation> locationMap = new IdentityHashMap<>();
			// All locations are created before any transition so every transition target is
			// already in locationMap.
			for (CoPTALocation coptaLocation : coptaSystem.getLocations()) {
				ParametricClockConstraint invariant = convertFPCC(coptaLocation.getLocationInvariant());
				PtaLocation ptaLocation = new PtaLocation(coptaLocation.getName(), invariant);
				locationMap.put(coptaLocation, ptaLocation);
				pta.add(ptaLocation);
			}
			for (CoPTALocation coptaLocation : coptaSystem.getLocations()) {
				for (CoPTATransition coptaTransition : coptaLocation.getOutTransitions()) {
					PtaLocation target = locationMap.get(coptaTransition.getTargetLocation());
					ParametricClockConstraint guard = convertFPCC(coptaTransition.getTransitionGuard());
					PtaTransition ptaTransition = new PtaTransition(target,
							convertResets(coptaTransition.getClockResets()), guard, coptaTransition.getAction());
					// Reset clocks are added here because a clock that is only reset never appears
					// in a constraint and so is not seen by clocksAndParams.
					ptaNetwork.addAllClocks(ptaTransition.getResets());
					pta.addSynclab(ptaTransition.getAction());
					locationMap.get(coptaLocation).addOutgoingTransition(ptaTransition);
				}
			}
			pta.setInitalLocation(locationMap.get(coptaSystem.getInitialLocation()));
			ptaNetwork.add(pta);
		}
		MFeatureModel fm = coptaModel.getFeatureModel();
		// Without a feature model, no feature or parameter constraints are encoded, but the
		// network is still returned.
		if (fm != null) {
			ClauseCatcher clauseCatcher = ClauseCatcher.create(fm, FEATURE_PREFIX);
			FeatureConstraint fc = clauseCatcher.toFC();
			AndPC pc = FMUtil.getParameterConstraint(fm);
			for (Pta pta : ptaNetwork) {
				Encoder enc = new Encoder(ptaNetwork, pta);
				enc.encode(fc);
				enc.encode(pc);
			}
		}
		// These identifiers come from convertFPCC calls in the loops above, so this must run after
		// every guard and invariant is converted.
		ptaNetwork.addAllClocks(clocksAndParams.getIdentifiersLHS());
		for (String p : coptaModel.getParameters()) {
			// Model parameters get PARAMETER_PREFIX so they match the prefixed names inside the
			// converted constraints.
			ptaNetwork.addParameter(ptaNetwork.addParameterPrefix(p));
		}
		ptaNetwork.addAllFeatureParameters(features.getIdentifiersLHS());
		return ptaNetwork;
	}

	/**
	 * converts a FPCC to a PCC.
	 */
	ParametricClockConstraint convertFPCC(FPCC fpcc) {
		ParametricClockConstraint pcc = fpcc.getParametricClockConstraint();
		// accept returns the prefixed constraint, so it is reassigned. Names are then collected
		// from the prefixed form.
		pcc = pcc.accept(pccPrefixAdder); // add prefixes to clocks and parameters
		pcc.accept(clocksAndParams); // collect information for pta.
		// add prefix to features such that variable names don't overlap and convert
		// thereafter to a PCC
		ParametricClockConstraint fc = fpcc.getFeatureConstraint().accept(fcToPCC);
		fc.accept(features); // collect information for pta
		// create new AndPCC with all contraints.
		if (pcc instanceof EmptyPCC) {
			return fc;
		} else if (fc instanceof EmptyPCC) {
			return pcc;
		} else {
			return new AndPCC(Arrays.asList(pcc, fc));
		}
	}

	/**
	 * For example, {x, y} becomes the sorted set {clk_x, clk_y}.
	 */
	private Set<String> convertResets(Collection<String> resets) {
		Set<String> result = new TreeSet<>();
		for (String clk : resets) {
			result.add(CLOCK_PREFIX + clk);
		}
		return result;
	}
}
