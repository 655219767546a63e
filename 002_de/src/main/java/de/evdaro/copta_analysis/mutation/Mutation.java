package de.evdaro.copta_analysis.mutation;

import de.evdaro.copta_analysis.model.Action;
import de.evdaro.copta_analysis.model.copta.CoPTAFactory;
import de.evdaro.copta_analysis.model.copta.CoPTALocation;
import de.evdaro.copta_analysis.model.copta.CoPTAModel;
import de.evdaro.copta_analysis.model.copta.CoPTASystem;
import de.evdaro.copta_analysis.model.copta.CoPTATransition;
import de.evdaro.parser.ConstraintParser;
import de.evdaro.parser.fc.AndFC;
import de.evdaro.parser.fc.AtomarFC;
import de.evdaro.parser.fc.EmptyFC;
import de.evdaro.parser.fc.FeatureConstraint;
import de.evdaro.parser.fc.NegatedFC;
import de.evdaro.parser.fc.OrFC;
import de.evdaro.parser.fc.visitor.FCwithParentheses;
import de.evdaro.parser.fpcc.FPCC;
import de.evdaro.parser.pcc.AndPCC;
import de.evdaro.parser.pcc.AtomarPCC;
import de.evdaro.parser.pcc.ClockOperator;
import de.evdaro.parser.pcc.EmptyPCC;
import de.evdaro.parser.pcc.OrPCC;
import de.evdaro.parser.pcc.ParametricClockConstraint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class implements the mutation operators for CoPTA models
 */
public class Mutation<T> {
	/**
	 * Maps each operator label to its mutants. Each mutant model is the key, and the value is the
	 * mutated transition or location in it.
	 */
	HashMap<String, HashMap<CoPTAModel, ?>> all_mutants = new HashMap<String, HashMap<CoPTAModel, ?>>();
	
	
	/**
	 * the model which should be mutated
	 */
	CoPTAModel model;
	
	/**
	 * Every operator walks one copy of the model and builds each mutant in another one.
	 */
	private CoPTAModel copy() {
		// The factory's clone shares guards and invariants, which the operators change in place, so
		// they are parsed anew from their printed form, with the feature constraint's grouping.
		CoPTAModel copy = new CoPTAFactory().clone(model);
		for (CoPTASystem system : copy.getSystems()) {
			for (CoPTALocation location : system.getLocations()) {
				location.setLocationInvariant(reparsed(location.getLocationInvariant()));
				for (CoPTATransition transition : location.getOutTransitions()) {
					transition.setTransitionGuard(reparsed(transition.getTransitionGuard()));
				}
			}
		}
		return copy;
	}

	private static FPCC reparsed(FPCC fpcc) {
		return new ConstraintParser().parseFPCC("[" + fpcc.getFeatureConstraint().accept(new FCwithParentheses()) + "]"
				+ fpcc.getParametricClockConstraint());
	}
	
	/**
	 * creates mutation operators for model
	 * @param model for which the mutants should be generated
	 */
	public Mutation(CoPTAModel model) {
		this.model = model;
	}
	
	/**
	 * calls all mutation operators and return the number of all mutants
	 * @return amount of mutants 
	 */
	public int create_mutants() {
		// Each operator runs separately and copies its own models, so the order of these calls
		// doesn't change the mutants. A label that is used twice would overwrite the earlier
		// entry.
		all_mutants.put("parameter_replacement", parameterReplacement());
		all_mutants.put("feature_replacement", featureReplacement());
		all_mutants.put("feature_deletion", featureDeletion());
		all_mutants.put("logical_operator_replacement", logicalOperatorReplacement());
		all_mutants.put("negation", featurePresenceConditionNegation());
		all_mutants.put("change_Action", changeAction());
		all_mutants.put("self_loop", selfLoop());
		all_mutants.put("change_Target", changeTarget());
		all_mutants.put("change_Source", changeSource());
		all_mutants.put("change_Guard",changeGuard());
		all_mutants.put("negate_Guard",negateGuard());	
		all_mutants.put("change_Invariant",changeInvariant());		
		all_mutants.put("sink_Location",sinkLocation());		
		all_mutants.put("invert_Reset",invertReset());		
		
		// The whole map is handed to XMLCreator, and its result is what this method returns.
		XMLCreator create = new XMLCreator();
		return create.mutantsToXML(all_mutants);

	}
	
	/**
	 * This is the *PR*-Mutation operator. It substitutes values in parameters clock constraints  
	 * @return HashMap with all mutants and corresponding mutated PTAs
	 */
	private  HashMap<CoPTAModel, CoPTATransition> parameterReplacement(){
		HashMap<CoPTAModel, CoPTATransition> mutated_transition = new HashMap<CoPTAModel, CoPTATransition>();
		CoPTAModel result;
		// temp is only iterated and never changed. Every mutant is a fresh copy of the model, so a
		// change made for one mutant never reaches another mutant or the model being walked.
		CoPTAModel temp = copy();
		CoPTATransition transition;
		CoPTATransition changing_transition;
		int j;
		for(CoPTASystem system : temp.getSystems()) {
			List<CoPTATransition> transitions = system.getAllTransitions();
			for(Iterator<CoPTATransition> iter_transition = transitions.iterator(); iter_transition.hasNext();) {
				changing_transition = iter_transition.next();
				if (!changing_transition.getTransitionGuard().getParametricClockConstraint().getClass().equals(EmptyPCC.class)) {
					if (changing_transition.getTransitionGuard().getParametricClockConstraint().getClass().equals(AndPCC.class)) {
						AndPCC andpcc = (AndPCC) changing_transition.getTransitionGuard().getParametricClockConstraint();
						j=0;
						// Every element of the conjunction gets its own mutant, so a guard with
						// three elements can yield up to three models.
						for (ParametricClockConstraint pcc : andpcc.getElements()) {
							result = copy();
							transition = getTransition(result, changing_transition);
							// The index j points to the same element in the fresh copy as pcc does
							// in temp. Every element must be an AtomarPCC, otherwise the cast
							// throws ClassCastException.
							AtomarPCC clock = (AtomarPCC) ((AndPCC) transition.getTransitionGuard().getParametricClockConstraint()).getElements().get(j);
							j++;
							if (clock.hasParametricBound()) {
								String value = clock.getBound();
								// Takes the first character of the bound and moves it one code
								// point up. For example, a bound "p" becomes "q".
								int charValue = value.charAt(0);
								value = String.valueOf((char)(charValue+1));
								clock.setBound(value);
								// A mutant is recorded only when the element has a parametric
								// bound. Otherwise the fresh copy is simply dropped.
								mutated_transition.put(result, transition);
							}
						}
					}
					else if (changing_transition.getTransitionGuard().getParametricClockConstraint().getClass().equals(OrPCC.class)) {
						OrPCC orpcc = (OrPCC) changing_transition.getTransitionGuard().getParametricClockConstraint();
						int i = 0;
						// Same as the AND case, one mutant per element of the disjunction.
						for (ParametricClockConstraint pcc : orpcc.getElements()) {
							result = copy();
							transition = getTransition(result, changing_transition);
							AtomarPCC clock = (AtomarPCC) ((OrPCC) transition.getTransitionGuard().getParametricClockConstraint()).getElements().get(i);
							i++;
							if (clock.hasParametricBound()) {
								String value = clock.getBound();
								int charValue = value.charAt(0);
								value = String.valueOf((char)(charValue+1));
								clock.setBound(value);
								mutated_transition.put(result, transition);
							}
						}
					}
					else {
							// A guard that is neither empty, AND nor OR is cast to AtomarPCC.
							result = copy();
							transition = getTransition(result, changing_transition);
							AtomarPCC clock = (AtomarPCC) transition.getTransitionGuard().getParametricClockConstraint();
							if (clock.hasParametricBound()) {
								String value = clock.getBound();
								int charValue = value.charAt(0);
								value = String.valueOf((char)(charValue+1));
								clock.setBound(value);
								mutated_transition.put(result, transition);
							}
					}
				}
			}
		}
		return mutated_transition;
	}
	
	/**
	 * This is the *FR*-Mutation operator. It substitutes features in feature constraints of guards
	 * @return HashMap with all mutants and corresponding mutated PTAs
	 */
	private HashMap<CoPTAModel, CoPTATransition> featureReplacement() { 
		HashMap<CoPTAModel, CoPTATransition> mutated_transition = new HashMap<CoPTAModel, CoPTATransition>();
		CoPTAModel result;
		CoPTAModel temp = copy();
		CoPTATransition transition;
		CoPTATransition changing_transition;
		for(CoPTASystem system : temp.getSystems()) {
			List<CoPTATransition> transitions = system.getAllTransitions();
			// Pool of the string forms of all feature atoms in this system. It is filled
			// completely before any mutant of the system is built, so every transition can draw
			// from all of them.
			List<String> stringFC = new LinkedList<String>();
			for(Iterator<CoPTATransition> iter_transition = transitions.iterator(); iter_transition.hasNext();) {
				changing_transition = iter_transition.next();
				// Transitions without a feature constraint add nothing to the pool and get no
				// mutant.
				if (!changing_transition.getTransitionGuard().getFeatureConstraint().getClass().equals(EmptyFC.class)) {
						if (changing_transition.getTransitionGuard().getFeatureConstraint().getClass().equals(AndFC.class)) {
							for(FeatureConstraint feat : ((AndFC) changing_transition.getTransitionGuard().getFeatureConstraint()).getElements()) {
								stringFC.add(feat.asParametricConstraint());
							}
						}
						else if (changing_transition.getTransitionGuard().getFeatureConstraint().getClass().equals(OrFC.class)) {
							for(FeatureConstraint feat : ((OrFC) changing_transition.getTransitionGuard().getFeatureConstraint()).getElements()) {
								stringFC.add(feat.asParametricConstraint());
							}
						}
						else {
							stringFC.add(changing_transition.getTransitionGuard().getFeatureConstraint().asParametricConstraint());
						}
					}
				}
			// Second pass over the same transitions, now building the mutants.
			for(Iterator<CoPTATransition> iter_transition = transitions.iterator(); iter_transition.hasNext();) {
				changing_transition = iter_transition.next();
				if (!changing_transition.getTransitionGuard().getFeatureConstraint().getClass().equals(EmptyFC.class)) {
					if (changing_transition.getTransitionGuard().getFeatureConstraint().getClass().equals(AndFC.class)) {
						for (int i = 0; i<((AndFC) changing_transition.getTransitionGuard().getFeatureConstraint()).getElements().size(); i++) {
							result = copy();
							transition = getTransition(result, changing_transition);
							FeatureConstraint fc = ((AndFC) transition.getTransitionGuard().getFeatureConstraint()).getElements().get(i);
							int counter = 0;
							// Draws at random until the replacement differs from the current
							// element. The counter stops it after 100 draws, so a pool holding
							// only the current feature can't loop forever, and in that case the
							// element keeps its value. The size check stops get() from being
							// called on an empty pool.
							while (fc.asParametricConstraint().equals(((AndFC) transition.getTransitionGuard().getFeatureConstraint()).getElements().get(i).asParametricConstraint()) && counter < 100 && stringFC.size() > 0) {
								fc =  new AtomarFC(stringFC.get((int) (Math.random() * stringFC.size())));
								counter++;
							}
							// Writes the replacement into the element list of the copied
							// transition and wraps it in a new AndFC, keeping the clock
							// constraint.
							List<FeatureConstraint> output_list = ((AndFC) transition.getTransitionGuard().getFeatureConstraint()).getElements();
							output_list.set(i,fc);
							transition.setTransitionGuard(new FPCC(new AndFC(output_list), transition.getTransitionGuard().getParametricClockConstraint()));
							mutated_transition.put(result, transition);
						}
					}
					else if (changing_transition.getTransitionGuard().getFeatureConstraint().getClass().equals(OrFC.class)) {
						for (int i = 0; i<((OrFC) changing_transition.getTransitionGuard().getFeatureConstraint()).getElements().size(); i++) {
							result = copy();
							transition = getTransition(result, changing_transition);
							FeatureConstraint fc = ((OrFC) transition.getTransitionGuard().getFeatureConstraint()).getElements().get(i);
							int counter = 0;
							while (fc.asParametricConstraint().equals(((OrFC) transition.getTransitionGuard().getFeatureConstraint()).getElements().get(i).asParametricConstraint()) && counter < 100 && stringFC.size() > 0) {
								fc =  new AtomarFC(stringFC.get((int) (Math.random() * stringFC.size())));
								counter++;
							}
							List<FeatureConstraint> output_list = ((OrFC) transition.getTransitionGuard().getFeatureConstraint()).getElements();
							output_list.set(i,fc);
							transition.setTransitionGuard(new FPCC(new OrFC(output_list), transition.getTransitionGuard().getParametricClockConstraint()));
							mutated_transition.put(result, transition);
						}
					}
					else {
							// A single atom or a negated atom. The replacement is a plain feature
							// name, not a constraint object.
							result = copy();
							transition = getTransition(result, changing_transition);
							// The pool is shared by all later transitions of this system, so this
							// removal also applies to them.
							stringFC.remove(transition.getTransitionGuard().getFeatureConstraint().toString());
							String fc = transition.getTransitionGuard().getFeatureConstraint().asParametricConstraint();
							int counter = 0;
							while (fc.equals(transition.getTransitionGuard().getFeatureConstraint().asParametricConstraint()) && counter < 100 && stringFC.size() > 0) {
								fc = stringFC.get((int) (Math.random() * stringFC.size()));
								counter++;
							}
							// A negated atom keeps its negation and only the feature inside it is
							// replaced.
							if (changing_transition.getTransitionGuard().getFeatureConstraint().getClass().equals(NegatedFC.class)) {
								((AtomarFC) ((NegatedFC) transition.getTransitionGuard().getFeatureConstraint()).getFeature()).setFeature(fc);;
							}
							else {
								((AtomarFC) transition.getTransitionGuard().getFeatureConstraint()).setFeature(fc);
							}
							mutated_transition.put(result, transition);
							
					}
				}
			}
		}
		return mutated_transition;
	}
	
	/**
	 * This is the *FD*-Mutation operator. It deletes features from feature constraints of guards
	 * @return HashMap with all mutants and corresponding mutated PTAs
	 */
	
	private HashMap<CoPTAModel, CoPTATransition> featureDeletion() {
		HashMap<CoPTAModel, CoPTATransition> mutated_transition = new HashMap<CoPTAModel, CoPTATransition>();
		CoPTAModel result;
		CoPTAModel temp = copy();
		CoPTATransition transition;
		FeatureConstraint fc;
		CoPTATransition changing_transition;
		for(CoPTASystem system : temp.getSystems()) {
			List<CoPTATransition> transitions = system.getAllTransitions();
			for(Iterator<CoPTATransition> iter_transition = transitions.iterator(); iter_transition.hasNext();) {
				changing_transition = iter_transition.next();
				if (!changing_transition.getTransitionGuard().getFeatureConstraint().getClass().equals(EmptyFC.class)) {
					if (changing_transition.getTransitionGuard().getFeatureConstraint().getClass().equals(AndFC.class)) {
						for (int i = 0; i<((AndFC) changing_transition.getTransitionGuard().getFeatureConstraint()).getElements().size(); i++) {
							result = copy();
							transition = getTransition(result, changing_transition);
							fc = ((AndFC) transition.getTransitionGuard().getFeatureConstraint()).getElements().get(i);
							// Roughly half the time the element becomes an EmptyFC, otherwise its
							// negation. Each element produces its own mutant.
							if (Math.random() > 0.5) {
								fc =  new EmptyFC();
							}
							else {
								fc =  new NegatedFC(new EmptyFC());
							}
							List<FeatureConstraint> output_list = ((AndFC) transition.getTransitionGuard().getFeatureConstraint()).getElements();
							output_list.set(i,fc);
							transition.setTransitionGuard(new FPCC(new AndFC(output_list), transition.getTransitionGuard().getParametricClockConstraint()));
							mutated_transition.put(result, transition);
						}
					}
					else if (changing_transition.getTransitionGuard().getFeatureConstraint().getClass().equals(OrFC.class)) {
						for (int i = 0; i<((OrFC) changing_transition.getTransitionGuard().getFeatureConstraint()).getElements().size(); i++) {
							result = copy();
							transition = getTransition(result, changing_transition);
							fc = ((OrFC) transition.getTransitionGuard().getFeatureConstraint()).getElements().get(i);
							if (Math.random() > 0.5) {
								fc =  new EmptyFC();
							}
							else {
								fc =  new NegatedFC(new EmptyFC());
							}
							List<FeatureConstraint> output_list = ((OrFC) transition.getTransitionGuard().getFeatureConstraint()).getElements();
							output_list.set(i,fc);
							transition.setTransitionGuard(new FPCC(new OrFC(output_list), transition.getTransitionGuard().getParametricClockConstraint()));
							mutated_transition.put(result, transition);
						}
					}
					else {
							result = copy();
							transition = getTransition(result, changing_transition);
							// A single atom is turned into the feature name "true" or "false",
							// with a chance of about one half each.
							String fcString = "";
							if (Math.random() > 0.5) {
								fcString = "true";
							}
							else {
								fcString = "false";
							}
							// A negated atom keeps its negation and only the inner feature is
							// replaced.
							if (changing_transition.getTransitionGuard().getFeatureConstraint().getClass().equals(NegatedFC.class)) {
								((AtomarFC) ((NegatedFC) transition.getTransitionGuard().getFeatureConstraint()).getFeature()).setFeature(fcString);;
							}
							else {
								((AtomarFC) transition.getTransitionGuard().getFeatureConstraint()).setFeature(fcString);
							}
							mutated_transition.put(result, transition);
							
					}
				}
			}
		}
		return mutated_transition;
	}
	
	/**
	 * This is the *LR*-Mutation operator. It replaces AND with OR or vice versa in feature constraints of guards
	 * @return HashMap with all mutants and corresponding mutated PTAs
	 */
	private HashMap<CoPTAModel, CoPTATransition> logicalOperatorReplacement() {
		HashMap<CoPTAModel, CoPTATransition> mutated_transition = new HashMap<CoPTAModel, CoPTATransition>();
		CoPTAModel result;
		CoPTAModel temp = copy();
		CoPTATransition transition;
		CoPTATransition changing_transition;
		for(CoPTASystem system : temp.getSystems()) {
			List<CoPTATransition> transitions = system.getAllTransitions();
			for(Iterator<CoPTATransition> iter_transition = transitions.iterator(); iter_transition.hasNext();) {
				changing_transition = iter_transition.next();
				if (!changing_transition.getTransitionGuard().getFeatureConstraint().getClass().equals(EmptyFC.class)) {
					if (changing_transition.getTransitionGuard().getFeatureConstraint().getClass().equals(AndFC.class)) {
						result = copy();
						transition = getTransition(result, changing_transition);
						// Both branches are separate ifs, but a constraint has only one class, so
						// at most one mutant per transition comes from here.
						OrFC feature  = new OrFC(((AndFC) changing_transition.getTransitionGuard().getFeatureConstraint()).getElements());
						transition.setTransitionGuard(new FPCC(feature, transition.getTransitionGuard().getParametricClockConstraint()));
						mutated_transition.put(result, transition);
					}  
					if (changing_transition.getTransitionGuard().getFeatureConstraint().getClass().equals(OrFC.class)) {
						result = copy();
						transition = getTransition(result, changing_transition);
						AndFC feature  = new AndFC(((OrFC) changing_transition.getTransitionGuard().getFeatureConstraint()).getElements());
						transition.setTransitionGuard(new FPCC(feature, transition.getTransitionGuard().getParametricClockConstraint()));
						mutated_transition.put(result, transition);
					}
				}
			}
		}
		return mutated_transition;
	}
	
	/**
	 * This is the *NFPC*-Mutation operator. It replaces an feature condition phi with not phi
	 * @return HashMap with all mutants and corresponding mutated PTAs
	 */
	private HashMap<CoPTAModel, CoPTATransition> featurePresenceConditionNegation() {
		HashMap<CoPTAModel, CoPTATransition> mutated_transition = new HashMap<CoPTAModel, CoPTATransition>();
		CoPTAModel result;
		CoPTAModel temp = copy();
		CoPTATransition transition;
		CoPTATransition changing_transition;
		for(CoPTASystem system : temp.getSystems()) {
			List<CoPTATransition> transitions = system.getAllTransitions();
			for(Iterator<CoPTATransition> iter_transition = transitions.iterator(); iter_transition.hasNext();) {
				changing_transition = iter_transition.next();
				if (!changing_transition.getTransitionGuard().getFeatureConstraint().getClass().equals(EmptyFC.class)) {
					if (changing_transition.getTransitionGuard().getFeatureConstraint().getClass().equals(AndFC.class)) {
						List<FeatureConstraint> elements = ((AndFC) changing_transition.getTransitionGuard().getFeatureConstraint()).getElements();
						// One mutant per element, with only that element's negation flipped. A
						// NegatedFC becomes a plain atom again, and any other element gets wrapped
						// in NegatedFC.
						for (int i=0; i<elements.size(); i++) {
								result = copy();
								transition = getTransition(result, changing_transition);
								List<FeatureConstraint> result_elements = ((AndFC) transition.getTransitionGuard().getFeatureConstraint()).getElements();
								if (elements.get(i).getClass().equals(NegatedFC.class)) {
									// Assumes the string form of a NegatedFC is the inner atom
									// with one leading character. substring(1) strips that
									// character.
									result_elements.set(i, new AtomarFC(elements.get(i).asParametricConstraint().substring(1)));
								}
								else {
									result_elements.set(i, new NegatedFC(elements.get(i)));
								}
								transition.setTransitionGuard(new FPCC(new AndFC(result_elements), transition.getTransitionGuard().getParametricClockConstraint()));
								mutated_transition.put(result, transition);
						}
						// One more mutant negates the whole conjunction: not(a AND b) equals (not
						// a) OR (not b). With elements a, b it yields the guard (not a) OR (not
						// b).
						List<FeatureConstraint> result_elements = new LinkedList<FeatureConstraint>();
						for (int i=0; i<elements.size(); i++) {
							if (elements.get(i).getClass().equals(NegatedFC.class)) {
								result_elements.add(new AtomarFC(elements.get(i).asParametricConstraint().substring(1)));
							}
							else {
								result_elements.add(new NegatedFC(elements.get(i)));
							}
						}
						result = copy();
						transition = getTransition(result, changing_transition);
						transition.setTransitionGuard(new FPCC(new OrFC(result_elements), transition.getTransitionGuard().getParametricClockConstraint()));
						mutated_transition.put(result, transition);
					}
					else if (changing_transition.getTransitionGuard().getFeatureConstraint().getClass().equals(OrFC.class)) {
						// Same construction for a disjunction: one mutant per flipped element and
						// one with all elements flipped: not(a OR b) equals (not a) AND (not b).
						List<FeatureConstraint> elements = ((OrFC) changing_transition.getTransitionGuard().getFeatureConstraint()).getElements();
						for (int i=0; i<elements.size(); i++) {
								result = copy();
								transition = getTransition(result, changing_transition);
								List<FeatureConstraint> result_elements = ((OrFC) transition.getTransitionGuard().getFeatureConstraint()).getElements();
								if (elements.get(i).getClass().equals(NegatedFC.class)) {
									result_elements.set(i, new AtomarFC(elements.get(i).asParametricConstraint().substring(1)));
								}
								else {
									result_elements.set(i, new NegatedFC(elements.get(i)));
								}
								transition.setTransitionGuard(new FPCC(new OrFC(result_elements), transition.getTransitionGuard().getParametricClockConstraint()));
								mutated_transition.put(result, transition);
						}
						List<FeatureConstraint> result_elements = new LinkedList<FeatureConstraint>();
						for (int i=0; i<elements.size(); i++) {
							if (elements.get(i).getClass().equals(NegatedFC.class)) {
								result_elements.add(new AtomarFC(elements.get(i).asParametricConstraint().substring(1)));
							}
							else {
								result_elements.add(new NegatedFC(elements.get(i)));
							}
						}
						result = copy();
						transition = getTransition(result, changing_transition);
						transition.setTransitionGuard(new FPCC(new AndFC(result_elements), transition.getTransitionGuard().getParametricClockConstraint()));
						mutated_transition.put(result, transition);
					}
					else {
							// A single atom, negated or not, is wrapped in one more NegatedFC.
							result = copy();
							transition = getTransition(result, changing_transition);
							FeatureConstraint fc = transition.getTransitionGuard().getFeatureConstraint();
							fc = new NegatedFC(fc);
							transition.setTransitionGuard(new FPCC(fc, transition.getTransitionGuard().getParametricClockConstraint()));
							mutated_transition.put(result, transition);
					}
				}
			}
		}
		return mutated_transition;
	}
		
	/**
	 * This is the *AA*-Mutation operator. It replaces the action of a transition with another occurring action
	 * @return HashMap with all mutants and corresponding mutated PTAs
	 */
	private HashMap<CoPTAModel, CoPTATransition> changeAction() {
		HashMap<CoPTAModel, CoPTATransition> mutated_transition = new HashMap<CoPTAModel, CoPTATransition>();
		CoPTAModel result;
		CoPTAModel temp = copy();
		CoPTATransition transition;
		for(CoPTASystem system : temp.getSystems()) {
			List<CoPTATransition> transitions = system.getAllTransitions();
			// Every transition gets exactly one mutant with a randomly chosen action.
			for(CoPTATransition changing_transition : transitions) {
				Action changing_action = changing_transition.getAction();
				// The current action is removed so that the draw can't return it. Without another
				// action in the system the transition gets no mutant.
				List<Action> actions = system.getAllActions();
				actions.remove(changing_action);
				if (actions.isEmpty()) {
					continue;
				}
				Action new_action = actions.get((int) (Math.random() * actions.size()));
				result  = copy();
				transition = getTransition(result, changing_transition);
				transition.setAction(new_action);
				// Looks the changed transition up again in result, which finds the same object
				// because it is matched against its own string.
				mutated_transition.put(result, getTransition(result, transition));
			}
		}
		return mutated_transition;
	}

	
	/**
	 * This is the *SL*-Mutation operator. It introduces for all transitions out of locations self loops and replaces therefore the former target location with the source location
	 * @return HashMap with all mutants and corresponding mutated PTAs
	 */
	private HashMap<CoPTAModel, CoPTATransition> selfLoop() {
		HashMap<CoPTAModel, CoPTATransition> mutated_transition = new HashMap<CoPTAModel, CoPTATransition>();
		CoPTAModel temp = copy();
		CoPTAModel result;
		CoPTATransition transition;
		for(CoPTASystem system : temp.getSystems()) {
			Collection<CoPTALocation> locations = system.getLocations();
			for(CoPTALocation loc : locations) {
				// One mutant for each outgoing transition of each location.
				List<CoPTATransition> transitions = loc.getOutTransitions();
				for(CoPTATransition changing_transition : transitions) {
					result  = copy();
					transition = getTransition(result, changing_transition);
					// The target is set to the copy of the source location inside result. A
					// location from temp would tie the mutant to the model that is being walked.
					transition.setTargetLocation(getLocation(result, loc));
					mutated_transition.put(result, getTransition(result, transition));
				}
			}
		}
		return mutated_transition;
	}
	
	/**
	 * This is the *TC*-Mutation operator. It replaces the source locations of a transition with another location
	 * @return HashMap with all mutants and corresponding mutated PTAs
	 */
	private HashMap<CoPTAModel, CoPTATransition> changeSource() {
		HashMap<CoPTAModel, CoPTATransition> mutated_transition = new HashMap<CoPTAModel, CoPTATransition>();
		CoPTAModel result;
		CoPTAModel temp = copy();
		CoPTATransition changing_transition;
		CoPTALocation new_source;
		for(Iterator<CoPTASystem> iter_system = temp.getSystems().iterator(); iter_system.hasNext();) {
			CoPTASystem system = iter_system.next();
			Collection<CoPTALocation> locations = system.getLocations();
			for(Iterator<CoPTALocation> iter_location = locations.iterator(); iter_location.hasNext();) {
				CoPTALocation loc = iter_location.next();
				List<CoPTATransition> transitions = loc.getOutTransitions();
				for(Iterator<CoPTATransition> iter_transition = transitions.iterator(); iter_transition.hasNext();) {
					changing_transition = iter_transition.next();
					// The candidates are all locations except the source and the current target.
					// With three locations a, b, c and a transition a to b, only c is left. Without
					// a candidate (two locations, or one for a self loop) the transition gets no
					// mutant.
					ArrayList<CoPTALocation> newLoc = new ArrayList<CoPTALocation>(locations);
					newLoc.remove(loc);
					newLoc.remove(changing_transition.getTargetLocation());
					if (newLoc.isEmpty()) {
						continue;
					}
					// Random choice, so repeated runs may pick different sources.
					new_source = newLoc.get((int) (Math.random() * newLoc.size()));
					result = copy();
					// The transition is first added to the new source and then removed from the
					// old one. removeTransition only searches the location it is given, so the
					// copy just added stays in place.
					getLocation(result, new_source).addOutTransition(getTransition(result, changing_transition));
					// The location is looked up in result, so the equals() check in
					// removeTransition compares locations of the same model.
					removeTransition(result, getLocation(result, loc), changing_transition);
					mutated_transition.put(result, getTransition(result,changing_transition));
				}
			}
		}
		return mutated_transition;
	}

	/**
	 * This is the *TC*-Mutation operator. It replaces the target locations of a transition with another location
	 * @return HashMap with all mutants and corresponding mutated PTAs
	 */
	private HashMap<CoPTAModel, CoPTATransition> changeTarget() {
		HashMap<CoPTAModel, CoPTATransition> mutated_transition = new HashMap<CoPTAModel, CoPTATransition>();
		CoPTAModel result;
		CoPTAModel temp = copy();
		CoPTATransition transition;
		for(CoPTASystem system : temp.getSystems()) {
			Collection<CoPTALocation> locations = system.getLocations();
			for(CoPTALocation loc : locations) {
				List<CoPTATransition> transitions = loc.getOutTransitions();
				for(CoPTATransition changing_transition : transitions) {
					// Same candidate rule as for the source: the own source and current target are
					// left out, and without a candidate the transition gets no mutant.
					ArrayList<CoPTALocation> newLoc = new ArrayList<CoPTALocation>(locations);
					newLoc.remove(loc);
					newLoc.remove(changing_transition.getTargetLocation());
					if (newLoc.isEmpty()) {
						continue;
					}
					// The target is a location of temp, not one looked up in result.
					CoPTALocation target = newLoc.get((int) (Math.random() * newLoc.size()));
					result  = copy();
					transition = getTransition(result, changing_transition);
					transition.setTargetLocation(target);
					mutated_transition.put(result, getTransition(result, transition));
				}
			}
		}
		return mutated_transition;
	}
	
	/**
	 * This is the *CGCO*-Mutation operator. It replaces the operator of the first parametric clock constraint of a guard with one of the other operators
	 * @return HashMap with all mutants and corresponding mutated PTAs
	 */
	private HashMap<CoPTAModel, CoPTATransition> changeGuard() {
		HashMap<CoPTAModel, CoPTATransition> mutated_transition = new HashMap<CoPTAModel, CoPTATransition>();
		CoPTAModel result;
		CoPTAModel temp = copy();
		ClockOperator operator;
		CoPTATransition result_transition;
		Iterator iterator;
		ParametricClockConstraint pcc;
		for(CoPTASystem system : temp.getSystems()) {
			List<CoPTATransition> transitions = system.getAllTransitions();
			for(CoPTATransition changing_transition : transitions) {
				if (!changing_transition.getTransitionGuard().getParametricClockConstraint().getClass().equals(EmptyPCC.class)) {
					if (changing_transition.getTransitionGuard().getParametricClockConstraint().getClass().equals(AndPCC.class)) {
						result = copy();
						result_transition = getTransition(result, changing_transition);
						// Only the first element of the conjunction gets a new operator. An empty
						// element list yields no mutant.
						iterator = ((AndPCC) result_transition.getTransitionGuard().getParametricClockConstraint()).getElements().iterator();
						if (iterator.hasNext()) {
							pcc = (ParametricClockConstraint) iterator.next();
							operator = ((AtomarPCC) pcc).getOperator();
							// changeOperatorHelper returns only operators that differ from the
							// current one.
							operator = changeOperatorHelper(operator).get((int) (Math.random() * 4));
							((AtomarPCC) pcc).setOperator(operator);
							mutated_transition.put(result, getTransition(result, result_transition));
							result = copy();
						}
					}
					else if (changing_transition.getTransitionGuard().getParametricClockConstraint().getClass().equals(OrPCC.class)) {
						result = copy();
						result_transition = getTransition(result, changing_transition);
						// Same as the AND case: only the first element of the disjunction is
						// changed.
						iterator = ((OrPCC) result_transition.getTransitionGuard().getParametricClockConstraint()).getElements().iterator();
						if (iterator.hasNext()) {
							pcc = (ParametricClockConstraint) iterator.next();
							operator = ((AtomarPCC) pcc).getOperator();
							operator = changeOperatorHelper(operator).get((int) (Math.random() * 4));
							((AtomarPCC) pcc).setOperator(operator);
							mutated_transition.put(result, getTransition(result, result_transition));
							result = copy();
						}
					}
					else {
							result = copy();
							result_transition = getTransition(result, changing_transition);
							// A guard that is neither empty, AND nor OR has to be an AtomarPCC,
							// otherwise the cast throws ClassCastException.
							operator = ((AtomarPCC) result_transition.getTransitionGuard().getParametricClockConstraint()).getOperator();
							operator = changeOperatorHelper(operator).get((int) (Math.random() * 4));
							((AtomarPCC) result_transition.getTransitionGuard().getParametricClockConstraint()).setOperator(operator);
							mutated_transition.put(result, result_transition);
					}
				}
			}
		}
		return mutated_transition;
	}
	
	/**
	 * This is a helper function to get all operators not the passed one
	 * @param operator which should be replaced
	 * @return list with all operators which are not the passed one
	 */
	private ArrayList<ClockOperator> changeOperatorHelper(ClockOperator operator) {
		// Returns the four operators other than the given one. Any operator that has no case here
		// gives null.
		ArrayList<ClockOperator> ops = null;
		switch(operator) {
			case LESS : 	ops = new ArrayList<ClockOperator>();
							ops.add(ClockOperator.GREATER);
							ops.add(ClockOperator.LESS_EQUAL);
							ops.add(ClockOperator.EQUAL);
							ops.add(ClockOperator.GREATER_EQUAL);
							break;
			case LESS_EQUAL : 	ops = new ArrayList<ClockOperator>();
							    ops.add(ClockOperator.GREATER);
							    ops.add(ClockOperator.GREATER_EQUAL);
							    ops.add(ClockOperator.EQUAL);
							    ops.add(ClockOperator.LESS);
							    break;
			case GREATER : 	ops = new ArrayList<ClockOperator>(); 
						    ops.add(ClockOperator.LESS);
						    ops.add(ClockOperator.GREATER_EQUAL);
						    ops.add(ClockOperator.LESS_EQUAL);
						    ops.add(ClockOperator.EQUAL);
						    break;
			case GREATER_EQUAL : 	ops = new ArrayList<ClockOperator>();
			    				    ops.add(ClockOperator.GREATER);
			   					    ops.add(ClockOperator.LESS_EQUAL);
			   					    ops.add(ClockOperator.EQUAL);
			   					    ops.add(ClockOperator.LESS);
			   					    break;
			case EQUAL : 	ops = new ArrayList<ClockOperator>();
							ops.add(ClockOperator.GREATER);
							ops.add(ClockOperator.LESS_EQUAL);
							ops.add(ClockOperator.GREATER_EQUAL);
							ops.add(ClockOperator.LESS);
							break;
		}
		return ops;
	}
	
	/**
	 * This is a helper function to negates operators
	 * @param parameter operator which should be negated
	 * @return the negation of the operator
	 */
	private ClockOperator negateOperatorHelper(ClockOperator parameter) {
		// Maps each operator to its complement, for example LESS to GREATER_EQUAL and GREATER to
		// LESS_EQUAL. An operator with no case gives null.
		ClockOperator operator = null;
		switch(parameter) {
		case LESS : operator = ClockOperator.GREATER_EQUAL;
		break;
		case LESS_EQUAL : 	operator = ClockOperator.GREATER;
		break;
		case GREATER : 	operator = ClockOperator.LESS_EQUAL;
		break;
		case GREATER_EQUAL : 	operator = ClockOperator.LESS;
		break;
		case EQUAL : 	operator = ClockOperator.GREATER;
		break;
	}
	return operator;
	}
	
	/**
	 * This is the *CGO*-Mutation operator. It negates the operator in parametric clock constraints of guards
	 * @return HashMap with all mutants and corresponding mutated PTAs
	 */
	private HashMap<CoPTAModel, CoPTATransition> negateGuard() {
		HashMap<CoPTAModel, CoPTATransition> mutated_transition = new HashMap<CoPTAModel, CoPTATransition>();
		CoPTAModel result;
		CoPTAModel temp = copy();
		ClockOperator operator;
		CoPTATransition result_transition;
		for(CoPTASystem system : temp.getSystems()) {
			List<CoPTATransition> transitions = system.getAllTransitions();
			for(CoPTATransition changing_transition : transitions) {
				if (!changing_transition.getTransitionGuard().getParametricClockConstraint().getClass().equals(EmptyPCC.class)) {
					if (changing_transition.getTransitionGuard().getParametricClockConstraint().getClass().equals(AndPCC.class)) {
						result = copy();
						result_transition = getTransition(result, changing_transition);
						// Each element of the guard is negated in a mutant of its own: element i
						// in the i-th copy.
						for (int i = 0; i<((AndPCC) changing_transition.getTransitionGuard().getParametricClockConstraint()).getElements().size(); i++) {
							ParametricClockConstraint pcc = ((AndPCC) result_transition.getTransitionGuard().getParametricClockConstraint()).getElements().get(i);
							operator = ((AtomarPCC) pcc).getOperator();
							operator = negateOperatorHelper(operator);
							((AtomarPCC) pcc).setOperator(operator);;
							mutated_transition.put(result, result_transition);
							result = copy();
							result_transition = getTransition(result, getTransition(result, changing_transition));
						}
					}
					else if (changing_transition.getTransitionGuard().getParametricClockConstraint().getClass().equals(OrPCC.class)) {
						result = copy();
						result_transition = getTransition(result, changing_transition);
						// Same as the AND case, one negated operator per element.
						for (int i = 0; i<((OrPCC) changing_transition.getTransitionGuard().getParametricClockConstraint()).getElements().size(); i++) {
							ParametricClockConstraint pcc = ((OrPCC) result_transition.getTransitionGuard().getParametricClockConstraint()).getElements().get(i);
							operator = ((AtomarPCC) pcc).getOperator();
							operator = negateOperatorHelper(operator);
							((AtomarPCC) pcc).setOperator(operator);;
							mutated_transition.put(result, result_transition);
							result = copy();
							result_transition = getTransition(result, changing_transition);
						}
					}
					else {
							// A single AtomarPCC guard is negated in place in the copy.
							result = copy();
							result_transition = getTransition(result, changing_transition);
							operator = ((AtomarPCC) result_transition.getTransitionGuard().getParametricClockConstraint()).getOperator();
							operator = negateOperatorHelper(operator);
							((AtomarPCC) result_transition.getTransitionGuard().getParametricClockConstraint()).setOperator(operator);
							mutated_transition.put(result, result_transition);
					}
				}
			}
		}
		return mutated_transition;
	}
	
	/**
	 * This is the *CIN*-Mutation operator. It changes the upper bound in invariants of locations
	 * @return HashMap with all mutants and corresponding mutated PTAs
	 */
	private HashMap<CoPTAModel, CoPTALocation> changeInvariant() {
		HashMap<CoPTAModel, CoPTALocation> mutated_location = new HashMap<CoPTAModel, CoPTALocation>();
		CoPTAModel result;
		CoPTAModel temp = copy();
		CoPTALocation loc;
		AtomarPCC result_pcc;
		for(CoPTASystem system : temp.getSystems()) {
			Collection<CoPTALocation> locations = system.getLocations();
			for(CoPTALocation location : locations) {
				// One fresh model per location. Locations without an invariant clock constraint
				// yield no mutant.
				result = copy();
				loc = getLocation(result, location);
				if (!loc.getLocationInvariant().getParametricClockConstraint().getClass().equals(EmptyPCC.class)) {
					// The invariant has to be a single AtomarPCC, otherwise the cast throws
					// ClassCastException.
					result_pcc = (AtomarPCC) loc.getLocationInvariant().getParametricClockConstraint();
					if (result_pcc.hasConstantBound()) {
						// A constant bound goes up by one, for example "5" becomes "6". A bound
						// that isn't an integer makes parseInt throw NumberFormatException.
						result_pcc.setBound(String.valueOf(Integer.parseInt(result_pcc.getBound()) + 1));
					}
					if (result_pcc.hasParametricBound()) {
						// String concatenation: a parametric bound "p" becomes "p1".
						result_pcc.setBound(result_pcc.getBound() + 1);
					}
					loc.setLocationInvariant(new FPCC(loc.getLocationInvariant().getFeatureConstraint(), result_pcc));
					// The key is the mutated model and the value its mutated location.
					mutated_location.put(result, loc);
				}
			}
		}
		return mutated_location;
	}
	
	
	/**
	 * This is the *LS*-Mutation operator. It redirects each existing transition to a new sink location
	 * @return HashMap with all mutants and corresponding mutated PTAs
	 */
	private HashMap<CoPTAModel, CoPTATransition> sinkLocation() {
		HashMap<CoPTAModel, CoPTATransition> mutated_transition = new HashMap<CoPTAModel, CoPTATransition>();
		CoPTAModel result;
		CoPTAModel temp = copy();
		CoPTATransition transition;
		List<CoPTATransition> transitions;
		for(Iterator<CoPTASystem> iter_system = temp.getSystems().iterator(); iter_system.hasNext();) {
			CoPTASystem system = iter_system.next();
			transitions = system.getAllTransitions();
			// Every transition of the system gets one mutant that points to a new sink.
			for(CoPTATransition changing_transition : transitions) {
				result = copy();
				transition = getTransition(result, changing_transition);
				// The sink is named "id" followed by the current number of locations, so a system
				// with 4 locations gets a sink named "id4".
				CoPTALocation sink = new CoPTALocation("id" + system.getLocations().size());
				transition.setTargetLocation(sink);
				mutated_transition.put(result, transition);
			}
		}
		return mutated_transition;
	}
	
	/**
	 * This is the *RT*-Mutation operator. It replaces resets in transition of the other transitions
	 * @return HashMap with all mutants and corresponding mutated PTAs
	 */
	private HashMap<CoPTAModel, CoPTATransition> invertReset() {
		HashMap<CoPTAModel, CoPTATransition> mutated_transition = new HashMap<CoPTAModel, CoPTATransition>();
		CoPTAModel result;
		CoPTAModel temp = copy();
		CoPTATransition transition;
		CoPTATransition changing_transition;
		List<CoPTATransition> transitions;
		for(Iterator<CoPTASystem> iter_system = temp.getSystems().iterator(); iter_system.hasNext();) {
			CoPTASystem system = iter_system.next();
			transitions = system.getAllTransitions();
			for(Iterator<CoPTATransition> iter_transition = transitions.iterator(); iter_transition.hasNext();) {
				changing_transition = iter_transition.next();
				// The draw is made over all transitions of the current system in temp.
				result = copy();
				transition = getTransition(result, changing_transition);
				// The resets come from a transition drawn at random in temp, which can be the
				// transition itself. In that case the mutant keeps its own resets.
				transition.setClockResets(transitions.get((int) (Math.random() * transitions.size())).getClockResets());
				mutated_transition.put(result, transition);
			}
		}
		return mutated_transition;
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Helper functions for mutation operators /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	
	/**
	 * Removes a transition from a location
	 * 
	 * @param model, a CoPTAModel
	 * @param location, a location of model
	 * @param transition, a transition in location
	 */
	private void removeTransition(CoPTAModel model, CoPTALocation location, CoPTATransition transition) {
		boolean finished = false;
		List<CoPTATransition> transitions;
		CoPTALocation loc;
		CoPTATransition trans;
		// finished stops the system loop once the transition has been removed, so only the first
		// match is deleted.
		for(Iterator<CoPTASystem> iter_system = model.getSystems().iterator(); iter_system.hasNext() && !finished;) {
			CoPTASystem system = iter_system.next();
			Collection<CoPTALocation> locations = system.getLocations();
			for(Iterator<CoPTALocation> iter_location = locations.iterator(); iter_location.hasNext();) {
				loc = iter_location.next();
				if (location.equals(loc)) {
					transitions = loc.getOutTransitions();
					for(Iterator<CoPTATransition> iter_transition = transitions.iterator(); iter_transition.hasNext();) {
						trans = iter_transition.next();
						// Transitions are matched by string form, as in getTransition.
						if (trans.toString().equals(transition.toString())) {
							// The loop breaks right after the removal, so the iterator is never
							// used again after the list has changed and no
							// ConcurrentModificationException is thrown.
							transitions.remove(trans);
							finished = true;
							break;
						}
					}
				// Leaves the location loop after the first equal location, whether or not a
				// transition was removed there.
				break;
				}
			}
		}
	}
	
	/**
	 * Returns the same transition in another CoPTAModel as the passed one
	 * 
	 * @param model, a CoPTAModel
	 * @param transition, a based transition in other model
	 * @return transition 
	 */
	private CoPTATransition getTransition(CoPTAModel model, CoPTATransition transition) {
		// Matches by toString(), so two transitions with the same string form can't be told apart
		// and the first one found in system order is returned. Returns null if nothing matches.
		// Callers have to look a transition up before they change anything that shows in its
		// string; afterwards it no longer matches its counterpart in another model.
		List<CoPTATransition> transitions;
		CoPTATransition trans;
		for(Iterator<CoPTASystem> iter_system = model.getSystems().iterator(); iter_system.hasNext();) {
			CoPTASystem system = iter_system.next();
			transitions = system.getAllTransitions();
			for(Iterator<CoPTATransition> iter_transition = transitions.iterator(); iter_transition.hasNext();) {
				trans = iter_transition.next();
				if (trans.toString().equals(transition.toString())) {
					return trans;
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the same location in another CoPTAModel as passed
	 * 
	 * @param model, a CoPTAModel
	 * @param location, a based location in other model
	 * @return location
	 */
	private CoPTALocation getLocation(CoPTAModel model, CoPTALocation location) {
		// Matches by location name and returns the first hit across all systems, or null if none.
		// When two systems use the same name, the location of the earlier system is returned.
		CoPTALocation loca;
		for(Iterator<CoPTASystem> iter_system = model.getSystems().iterator(); iter_system.hasNext();) {
			CoPTASystem system = iter_system.next();
			Collection<CoPTALocation> locations = system.getLocations();
			for(Iterator<CoPTALocation> iter_location = locations.iterator(); iter_location.hasNext();) {
				loca = iter_location.next();
				if (loca.getName().equals(location.getName())) {
					return loca;
				}
			}
		}
		return null;
	}
}
