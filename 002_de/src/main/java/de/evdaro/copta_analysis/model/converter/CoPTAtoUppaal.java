/*
 * Builds a UPPAAL network (NTA) from a CoPTA model: each system becomes an automaton whose
 * locations, guarded transitions, clock resets and channel synchronisations mirror the source,
 * followed by per-automaton clock declarations, one global channel declaration and a system line.
 * One overload copies the clock-constraint part of each invariant and guard and ignores feature
 * constraints; the other keeps only the constraints whose feature constraint holds under a
 * configuration, with parameters substituted by fixed values. Both share one clock-collecting
 * visitor that is cleared per system. An optional dummy automaton offers a send and a receive on
 * every channel used.
 */
package de.evdaro.copta_analysis.model.converter;

import de.evdaro.copta_analysis.model.Action;
import de.evdaro.copta_analysis.model.ActionType;
import de.evdaro.copta_analysis.model.copta.CoPTALocation;
import de.evdaro.copta_analysis.model.copta.CoPTAModel;
import de.evdaro.copta_analysis.model.copta.CoPTASystem;
import de.evdaro.copta_analysis.model.copta.CoPTATransition;
import de.evdaro.copta_analysis.testsuite_gen.Configuration;
import de.evdaro.copta_analysis.uppaal.UppaalUtil;
import de.evdaro.parser.fc.FeatureConstraint;
import de.evdaro.parser.fpcc.FPCC;
import de.evdaro.parser.pcc.EmptyPCC;
import de.evdaro.parser.pcc.ParametricClockConstraint;
import de.evdaro.parser.pcc.visitor.PCCNameUsageVisitor;
import de.evdaro.parser.pcc.visitor.PCCPrefixAdderVisitor;
import de.evdaro.parser.pcc.visitor.ParameterSubstitution;

import java.util.Arrays;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import de.tudarmstadt.es.juppaal.Automaton;
import de.tudarmstadt.es.juppaal.Declaration;
import de.tudarmstadt.es.juppaal.Location;
import de.tudarmstadt.es.juppaal.NTA;
import de.tudarmstadt.es.juppaal.SystemDeclaration;
import de.tudarmstadt.es.juppaal.Transition;
import de.tudarmstadt.es.juppaal.labels.Synchronization;
import de.tudarmstadt.es.juppaal.labels.Synchronization.SyncType;
import de.tudarmstadt.es.juppaal.labels.Update;

public class CoPTAtoUppaal {
	public static final String CLOCK_PREFIX = "clk_";
	/**
	 * Name of the extra automaton; it is also appended to the system line and qualifies the dummy
	 * clock in getDummyClock.
	 */
	private static final String DUMMY_SYSTEM = "Dummy";
	/**
	 * The only clock declared by the dummy automaton.
	 */
	private String dummyClock = "t";
	private final PCCPrefixAdderVisitor pccPrefixAdder;
	/**
	 * Gathers the names in visited constraints; getIdentifiersLHS is read as clocks to declare for
	 * the current automaton.
	 */
	private final PCCNameUsageVisitor clockCollector;
	/**
	 * Decides whether convert adds the dummy automaton and whether getSystemDecl lists it.
	 */
	private boolean createDummy;

	public CoPTAtoUppaal(boolean createDummy) {
		pccPrefixAdder = new PCCPrefixAdderVisitor(CLOCK_PREFIX, "");
		clockCollector = new PCCNameUsageVisitor();
		this.createDummy = createDummy;
		clockCollector.clear();
	}

	/**
	 * Returns the substituted clock-constraint text only if the configuration satisfies the
	 * feature constraint, otherwise empty; clocks are collected from the constraint after
	 * substitution, and only for kept constraints.
	 */
	protected Optional<String> fpccToStr(FPCC fpcc, ParameterSubstitution substitution, Configuration config) {
		FeatureConstraint fc = fpcc.getFeatureConstraint();
		if (config.eval(fc)) {
			ParametricClockConstraint pcc = fpcc.getParametricClockConstraint();
			pcc = pcc.accept(substitution);
			pcc.accept(clockCollector);
			return Optional.of(pcc.toString());
		}
		return Optional.empty();
	}

	/**
	 * Every transition is kept here, whatever its feature constraint; channels accumulate across
	 * all systems while clocks are gathered per system.
	 */
	public NTA convert(CoPTAModel coptaModel) {
		Set<String> channels = new TreeSet<>();
		NTA nta = new NTA();
		nta.setSystemName(coptaModel.getName());
		for (CoPTASystem coptaSystem : coptaModel.getSystems()) {
			// Clearing per system keeps later automata from declaring clocks found in earlier
			// ones.
			clockCollector.clear();
			Automaton automaton = new Automaton(coptaSystem.getName());
			// build a map from all copta locations to all Uppaal locations.
			Map<CoPTALocation, Location> locationMap = new IdentityHashMap<>();
			// Locations are keyed by identity, so CoPTA locations that compare equal still get
			// separate UPPAAL locations.
			for (CoPTALocation coptaLocation : coptaSystem.getLocations()) {
				Location loc = new Location(automaton, coptaLocation.getName());
				ParametricClockConstraint inv = coptaLocation.getLocationInvariant().getParametricClockConstraint();
				// An empty constraint leaves the UPPAAL location without invariant text.
				if (!(inv instanceof EmptyPCC)) {
					loc.setInvariant(inv.toString());
				}
				inv.accept(clockCollector);
				String comment = coptaLocation.getComment();
				if (comment != null) {
					loc.setComment(comment);
				}
				locationMap.put(coptaLocation, loc);
			}
			// build all transitions
			Set<String> clocks = new TreeSet<>();
			// Transitions are built in a second pass so that every target location is already in
			// the map.
			for (CoPTALocation coptaLocation : coptaSystem.getLocations()) {
				for (CoPTATransition coptaTransition : coptaLocation.getOutTransitions()) {
					Location src = locationMap.get(coptaLocation);
					Location target = locationMap.get(coptaTransition.getTargetLocation());
					Transition t = new Transition(automaton, src, target);
					FPCC guard = coptaTransition.getTransitionGuard();
					// A guard equal to FPCC.TRUE gets no guard text and adds no clocks; other
					// guards contribute only their clock-constraint part.
					if (!guard.equals(FPCC.TRUE)) {
						ParametricClockConstraint g = guard.getParametricClockConstraint();
						t.setGuard(g.toString());
						g.accept(clockCollector);
					}
					// Reset names are written without CLOCK_PREFIX, the same names that are
					// declared from getClockResets below.
					t.setUpdate(convertResets(coptaTransition.getClockResets()));
					Action action = coptaTransition.getAction();
					// Action.DUMMY transitions stay unsynchronised; any other action registers its
					// UPPAAL name as a channel, receiving for IN and initiating for OUT.
					if (!action.equals(Action.DUMMY)) {
						String actionName = UppaalUtil.actionToUppaal(action.getName());
						channels.add(actionName);
						t.setSync(new Synchronization(actionName,
								action.getType() == ActionType.IN ? SyncType.RECEIVER : SyncType.INITIATOR));
					}
					// Reset clocks are declared even when no constraint reads them.
					clocks.addAll(coptaTransition.getClockResets());
					locationMap.get(coptaLocation).addOutgoingTransition(t);
				}
			}
			// build declaration
			clocks.addAll(clockCollector.getIdentifiersLHS());
			// Declared clocks are the union of resets and collected names, e.g. resets {x} and
			// collected {y} give "clock x; clock y; ".
			automaton.setDeclaration(getClockDecl(clocks));
			automaton.setInit(locationMap.get(coptaSystem.getInitialLocation()));
			nta.addAutomaton(automaton);
		}
		// The dummy is built after all systems because it needs the full channel set gathered
		// above.
		if (createDummy) {
			Automaton automaton = new Automaton(DUMMY_SYSTEM);
			automaton.setDeclaration(getClockDecl(Arrays.asList(dummyClock)));
			Location init = new Location(automaton, "Init");
			automaton.setInit(init);
			for (String chan : channels) {
				init.addOutgoingTransition(createDummyTransition(chan, SyncType.INITIATOR, automaton, init));
				init.addOutgoingTransition(createDummyTransition(chan, SyncType.RECEIVER, automaton, init));
			}
			nta.addAutomaton(automaton);
		}
		// The system line and channel declarations are set last, once every channel is known.
		nta.setSystemDeclaration(getSystemDecl(coptaModel.getSystems()));
		nta.setDeclarations(getChannelDecl(channels));
		return nta;
	}

	/**
	 * Kept invariants and guards have parameters replaced from parameterValuation; location
	 * comments are not copied in this overload.
	 */
	public NTA convert(CoPTAModel coptaModel, Configuration config, Map<String, Integer> parameterValuation) {
		ParameterSubstitution substitution = new ParameterSubstitution(parameterValuation);
		Set<String> channels = new TreeSet<>();
		NTA nta = new NTA();
		nta.setSystemName(coptaModel.getName());
		for (CoPTASystem coptaSystem : coptaModel.getSystems()) {
			clockCollector.clear();
			Automaton automaton = new Automaton(coptaSystem.getName());
			// build a map from all copta locations to all Uppaal locations.
			Map<CoPTALocation, Location> locationMap = new IdentityHashMap<>();
			for (CoPTALocation coptaLocation : coptaSystem.getLocations()) {
				Location loc = new Location(automaton, coptaLocation.getName());
				Optional<String> invariant = fpccToStr(coptaLocation.getLocationInvariant(), substitution, config);
				// A failed feature constraint turns the invariant into "true" instead of removing
				// the location.
				loc.setInvariant(invariant.orElse("true"));
				locationMap.put(coptaLocation, loc);
			}
			// build all transitions
			Set<String> clocks = new TreeSet<>();
			for (CoPTALocation coptaLocation : coptaSystem.getLocations()) {
				for (CoPTATransition coptaTransition : coptaLocation.getOutTransitions()) {
					Optional<String> guard = fpccToStr(coptaTransition.getTransitionGuard(), substitution, config);
					// A failed guard drops the whole transition, so its resets and action add no
					// clocks or channels.
					if (guard.isPresent()) {
						Location src = locationMap.get(coptaLocation);
						Location target = locationMap.get(coptaTransition.getTargetLocation());
						Transition t = new Transition(automaton, src, target);
						t.setGuard(guard.get());
						t.setUpdate(convertResets(coptaTransition.getClockResets()));
						Action action = coptaTransition.getAction();
						// As in convert(CoPTAModel), transitions with Action.DUMMY get no
						// synchronisation and add no channel.
						if (!action.equals(Action.DUMMY)) {
							String actionName = UppaalUtil.actionToUppaal(action.getName());
							channels.add(actionName);
							t.setSync(new Synchronization(actionName,
									action.getType() == ActionType.IN ? SyncType.RECEIVER : SyncType.INITIATOR));
						}
						clocks.addAll(coptaTransition.getClockResets());
						locationMap.get(coptaLocation).addOutgoingTransition(t);
					}
				}
			}
			// build declaration
			clocks.addAll(clockCollector.getIdentifiersLHS());
			automaton.setDeclaration(getClockDecl(clocks));
			automaton.setInit(locationMap.get(coptaSystem.getInitialLocation()));
			nta.addAutomaton(automaton);
		}
		// Same dummy and declaration steps as the first overload, over channels of kept
		// transitions only.
		if (createDummy) {
			Automaton automaton = new Automaton(DUMMY_SYSTEM);
			automaton.setDeclaration(getClockDecl(Arrays.asList(dummyClock)));
			Location init = new Location(automaton, "Init");
			automaton.setInit(init);
			for (String chan : channels) {
				init.addOutgoingTransition(createDummyTransition(chan, SyncType.INITIATOR, automaton, init));
				init.addOutgoingTransition(createDummyTransition(chan, SyncType.RECEIVER, automaton, init));
			}
			nta.addAutomaton(automaton);
		}
		nta.setSystemDeclaration(getSystemDecl(coptaModel.getSystems()));
		nta.setDeclarations(getChannelDecl(channels));
		return nta;
	}

	/**
	 * Self-loop on the given location carrying only a sync label, with no guard or update.
	 */
	private static Transition createDummyTransition(String chan, SyncType type, Automaton automaton, Location init) {
		Transition t = new Transition(automaton, init, init);
		t.setSync(new Synchronization(chan, type));
		return t;
	}

	/**
	 * Emits one "chan name;" line per channel, e.g. {a, b} gives "chan a;\nchan b;\n"; an empty
	 * set gives an empty declaration.
	 */
	private static Declaration getChannelDecl(Set<String> actions) {
		StringBuilder sb = new StringBuilder();
		for (String action : actions) {
			sb.append("chan ").append(action).append(";\n");
		}
		return new Declaration(sb.toString());
	}

	/**
	 * Instantiates each system under its UppaalUtil.systemToUppaal name and then lists those
	 * names, e.g. systems A and B give "uA = A(); uB = B(); system uA,uB;" where uA and uB stand
	 * for the converted names.
	 */
	private SystemDeclaration getSystemDecl(Collection<CoPTASystem> systems) {
		StringBuilder sb = new StringBuilder();
		List<String> names = systems.stream().map(CoPTASystem::getName).collect(Collectors.toList());
		if (createDummy) {
			names.add(DUMMY_SYSTEM);
		}
		for (String name : names) {
			sb.append(UppaalUtil.systemToUppaal(name)).append(" = ").append(name).append("(); ");
		}

		sb.append("system ");
		// hasNext decides the separator, so names are joined by commas and only the last is
		// followed by a semicolon.
		Iterator<String> iter = names.iterator();
		while (iter.hasNext()) {
			sb.append(UppaalUtil.systemToUppaal(iter.next()));
			if (iter.hasNext()) {
				sb.append(',');
			} else {
				sb.append(';');
			}
		}
		return new SystemDeclaration(sb.toString());
	}

	/**
	 * Each name becomes "clock name; ", e.g. {x, y} gives "clock x; clock y; "; order and
	 * uniqueness come from the collection passed in.
	 */
	private static Declaration getClockDecl(Collection<String> clocks) {
		StringBuilder sb = new StringBuilder();
		for (String clk : clocks) {
			sb.append("clock ").append(clk).append("; ");
		}
		return new Declaration(sb.toString());
	}

	/**
	 * convert resets.
	 * 
	 * @param resets set of clock that have to be reset. WARNING: the clock don't
	 *               get a prefix.
	 */
	public static Update convertResets(Collection<String> resets) {
		// Joins names as zero assignments in iteration order, e.g. [x, y] gives "x = 0, y = 0"; an
		// empty collection gives an empty update.
		StringBuilder sb = new StringBuilder();
		Iterator<String> iter = resets.iterator();
		if (iter.hasNext()) {
			sb.append(iter.next()).append(" = 0");
			while (iter.hasNext()) {
				sb.append(", ").append(iter.next()).append(" = 0");
			}
		}
		return new Update(sb.toString());
	}

	/**
	 * Qualifies the dummy clock with the dummy system name via UppaalUtil.nameToUppaal, whether or
	 * not createDummy is set.
	 */
	public String getDummyClock() {
		return UppaalUtil.nameToUppaal(DUMMY_SYSTEM, dummyClock);
	}
}
