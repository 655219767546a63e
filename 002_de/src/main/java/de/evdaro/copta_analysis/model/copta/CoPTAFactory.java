/*
 * Turns UPPAAL automata into CoPTA models. create reads each XML file through NTA, converts every
 * automaton with createSystem and, when a feature model was given, collects the left-hand
 * identifiers of its parameter constraint as the model's parameters. createSystem registers the
 * initial location first, then the other locations with their parsed invariants, then each
 * transition with its clock resets, sync action and parsed guard, attached to its source location.
 * Spaces in location and action names become underscores. clone rebuilds a model's location graph
 * with new location and transition objects while reusing the invariants, guards, actions and
 * parameter set.
 */
package de.evdaro.copta_analysis.model.copta;

import de.evdaro.copta_analysis.model.Action;
import de.evdaro.copta_analysis.model.ActionType;
import de.evdaro.copta_analysis.model.ClockResetSet;
import de.evdaro.copta_analysis.util.FMUtil;
import de.evdaro.parser.ConstraintParser;
import de.evdaro.parser.pc.AndPC;
import de.evdaro.parser.pc.visitor.PCNameUsageVisitor;
import de.evdaro.variability.featuremodel.MFeatureModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import de.tudarmstadt.es.juppaal.Automaton;
import de.tudarmstadt.es.juppaal.Location;
import de.tudarmstadt.es.juppaal.NTA;
import de.tudarmstadt.es.juppaal.Transition;

/**
 * The {@link CoPTAFactory} builds CoPTAs.
 *
 */
public class CoPTAFactory {
	/**
	 * Name given to models built by the create methods; it is read at each call, so setCoptaName
	 * must run before create to take effect.
	 */
	private String coptaName = "copta_name";
	/**
	 * A sync label must start with a letter or underscore, continue with letters, digits,
	 * underscores or whitespace, and end in exactly one ! or ?; "send msg!" matches, while "" and
	 * "a!!" do not.
	 */
	private final Pattern patternForActions = Pattern.compile("[a-zA-Z_][a-zA-Z_0-9\\s]*[!\\?]");
	private final Pattern patternForLocations = Pattern.compile("[a-zA-Z_][a-zA-Z_0-9\\s]*");
	
	private ConstraintParser constraintParser = new ConstraintParser();
	private final MFeatureModel fm;
	

	/**
	 * Creates the {@link CoPTAFactory}.
	 */
	@Deprecated
	public CoPTAFactory() {
		this.fm = null;
	}

	/**
	 * With a null fm, as in the deprecated constructor, create collects no parameters and the
	 * built model's feature set is empty.
	 */
	public CoPTAFactory(MFeatureModel fm) {
		this.fm = fm;
	}

	/**
	 * Returns a CoPTA generated from UPPAAL XML files.
	 * @param automatonFiles The names of the input UPPAAL .xml files.
	 * @return A {@link CoPTAModel} of the input UPPAAL systems.
	 */
	public CoPTAModel create(String... automatonFiles) {
		List<CoPTASystem> systems = new ArrayList<>();
		PCNameUsageVisitor params = new PCNameUsageVisitor();
		for (String file : automatonFiles) {
			systems.addAll(getSystems(file));

		}
		// Parameters are the left-hand identifiers of the feature model's parameter constraint;
		// without a feature model this visit is skipped.
		if (fm != null) {
			AndPC pc = FMUtil.getParameterConstraint(fm);
			pc.accept(params);
		}
		
		CoPTAModel copta = new CoPTAModel(this.coptaName, systems, fm);
		copta.setParameters(params.getIdentifiersLHS());
		return copta;
	}

	private List<CoPTASystem> getSystems(String automatonFile) {
		List<CoPTASystem> systems = new ArrayList<>();
		
		// One file may hold several templates; each becomes its own system, in the order NTA
		// returns them.
		List<Automaton> automata = new NTA(automatonFile).getAutomata();
		for (Automaton automaton : automata) {
			systems.add(createSystem(automaton));
		}
		return systems;
	}

	public CoPTAModel clone(CoPTAModel model) {
		List<CoPTASystem> nSystems = new ArrayList<>();
		
		for (CoPTASystem system : model.getSystems()) {
			CoPTASystem nSystem = new CoPTASystem(system.getName());
			
			//create nodes
			for(CoPTALocation loc : system.getLocations()) 
				nSystem.add(new CoPTALocation(loc.getName(), loc.getLocationInvariant()));
			
			
			//create edges
			for(CoPTALocation loc : system.getLocations()) {
				for(CoPTATransition t : loc.getOutTransitions()) {
					// Looking up by name works because a system keys its locations by name, so
					// each name maps to exactly one copied location.
					CoPTALocation nLoc = nSystem.getLocation(loc.getName());
					CoPTALocation target = nSystem.getLocation(t.getTargetLocation().getName());
					// The copy constructor reuses the action, guard and clock-reset set, so only
					// the locations and transition objects are new.
					nLoc.addOutTransition(new CoPTATransition(t, target));
				}
			}
			
			nSystem.setInitialLocation(nSystem.getLocation(system.getInitialLocation().getName()));
			
			nSystems.add(nSystem);
		}
		
		
		// This constructor leaves the feature set unset; setFeatureModel below fills it from the
		// copied feature model, and the parameter set is handed over as the same instance.
		CoPTAModel nModel = new CoPTAModel(model.getName(), nSystems);
		nModel.setFeatureModel(model.getFeatureModel());
		nModel.setParameters(model.getParameters());
		return nModel;
	}

	@Deprecated
	public CoPTAModel create(Automaton automaton) {
		List<CoPTASystem> systems = new ArrayList<>(1);
		systems.add(createSystem(automaton));
		return new CoPTAModel(coptaName, systems);
	}
	
	/**
	 * Returns a parsed UPPAAL template as CoPTA system.
	 */
	public CoPTASystem createSystem(Automaton automaton) {
		Map<String, CoPTALocation> locations = new HashMap<>();
		
		Location init = automaton.getInit();
		// The initial location is added before the others, so a later location with the same name
		// makes addLocation throw.
		if(init == null || init.getName() == null)
			throw new IllegalArgumentException("A CoPTA needs a correctly named initial location.");
		CoPTALocation initOfCopta = addLocation(locations, init);
		
		//add locations and invariants
		for (Location loc : automaton.getLocations())
			if (loc != init)
				addLocation(locations, loc);
		
		//add transitions and clock resets
		for (Transition t : automaton.getTransitions()) {
			// Source and target are looked up by their underscored names, which are the keys
			// addLocation stores.
			CoPTATransition coptaTransition = new CoPTATransition(locations.get(getName(t.getTarget())));
			if (t.getUpdate() != null)
				new ClockResetSet(t.getUpdate().toString()).forEach(coptaTransition::addClockReset);
			// A transition without a sync yields "", which the action pattern rejects, so every
			// edge must carry a ! or ? label.
			coptaTransition.setAction(extractAction(t));
			coptaTransition.setTransitionGuard(constraintParser.parseFPCC(t.getGuardAsString()));
			
			locations.get(getName(t.getSource())).addOutTransition(coptaTransition);
		}
		
		String systemName = automaton.getName() == null ? "system_name" : automaton.getName().toString();
		return new CoPTASystem(systemName, locations, initOfCopta);
	}
	

	private CoPTALocation addLocation(Map<String, CoPTALocation> locations, Location loc) {
		if(loc.getName() == null || loc.getName().toString().isEmpty())
			throw new IllegalArgumentException("A CoPTA location needs a name.");
		if (patternForLocations.matcher(loc.getName().toString()).matches() == false)
			throw new IllegalArgumentException("Not a valid definition of a location name: " + loc.getName());
		String name = getName(loc);
		CoPTALocation coptaLocation = new CoPTALocation(name);
		// Uniqueness is checked after spaces become underscores, so "a b" and "a_b" collide as
		// "a_b".
		if (locations.put(name, coptaLocation) != null)
			throw new IllegalArgumentException("A CoPTA location name must be unique: " + name + " found at least twice.");
		coptaLocation.setLocationInvariant(constraintParser.parseFPCC(loc.getInvariantAsString()));
		return coptaLocation;		
	}
	
	private Action extractAction(Transition transition) {
		ActionType type = null;
		String def = transition.getSync() == null ? "" : transition.getSync().toString();
		if (patternForActions.matcher(def).matches() == false)
			throw new IllegalArgumentException("Not a valid definition of an action: " + def);
		
		// Example: "coin?" gives IN with name "coin"; "send msg!" gives OUT with name "send_msg".
		if(def.endsWith("!"))
			type = ActionType.OUT;
		else if (def.endsWith("?"))
			type = ActionType.IN;
		else 
			throw new IllegalArgumentException("Not a valid definition of an action: " + def);
		
		String name = def.substring(0,def.length() - 1).replace(' ', '_');
		return new Action(name, type);
	}
	
	private static String getName(Location loc) {
		// Only plain spaces are replaced; tabs or other whitespace that the name patterns accept
		// stay in the name.
		return loc.getName().toString().replace(' ', '_');
	}


	public String getCoptaName() {
		return coptaName;
	}


	public void setCoptaName(String coptaName) {
		this.coptaName = coptaName;
	}
	
}
