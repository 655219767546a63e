/*
 * Runs an implementation and a specification in lockstep over one shared trace and keeps a tioco
 * verdict that stays false once it fails. Both models must be set before anything happens. Until
 * then, steps are ignored and queries return an empty collection or true. Steps arrive as actions,
 * integer delays or NextStep objects, and each one goes to both runs. holdsTioco then checks that
 * every output the implementation offers is also allowed by the specification, using Tioco.holds.
 */
package model.tioco;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import model.zonegraph.DelayActionPair;
import model.zonegraph.Edge;
import model.zonegraph.Testable;
import model.zonegraph.ZoneGraph;
import model.zonegraph.action.IAction;

import view.GraphView;

/**
 * Wrapper for implementation and specification. Implementation and specification may be equal (also {@link GraphView}s).
 */
public class Tester {
	/**
	 * Declared as Testable so that an implementation which is a GraphView can be asked for its
	 * state ids, though both setters here store a Run.
	 */
	private Testable runImpl;
	private Run runSpec;
	
	/** This holds as long as tioco is not falsified. */
	private boolean tiocoHolds = true;
	
	/**
	 * True until both setImplementation and setSpecification have been called; nearly every public
	 * method checks it first.
	 */
	private boolean notReady() {
		return runImpl == null || runSpec == null;
	}
	
	/**
	 * Restarts both runs for a new trace but leaves tiocoHolds as it is, so a failure seen on an
	 * earlier trace still shows after a reset step.
	 */
	public void reset() {
		if(notReady()) {
			return;
		}
		runImpl.reset();
		runSpec.reset();
	}
	
	/**
	 * Also clears the verdict. Both setters call it, so replacing either model starts from a
	 * passing verdict, even while the other model is still missing.
	 */
	public void fullReset() {
		tiocoHolds = true;
		if(notReady()) {
			return;
		}
		runImpl.reset();
		runSpec.fullReset();
	}

	public Set<IAction> getAllowedInputs() {
		if(notReady()) {
			return Collections.emptySet();
		}
		return runSpec.getAllowedActions();
	}

	public Collection<DelayActionPair> getOutputSetImpl() {
		if(notReady()) {
			return Collections.emptyList();
		}
		return runImpl.getOutputSet();
	}
	
	public Collection<DelayActionPair> getOutputSetSpec() {
		if(notReady()) {
			return Collections.emptyList();
		}
		return runSpec.getOutputSet();
	}

	public void handleTraceElement(IAction action) {
		if(notReady()) {
			return;
		}
		runImpl.handleTraceElement(action);
		runSpec.handleTraceElement(action);
	}
	
	public void handleTraceElement(int delay) {
		if(notReady()) {
			return;
		}
		runImpl.handleTraceElement(delay);
		runSpec.handleTraceElement(delay);
	}
	/**
	 * A delay step carries a range, and only its lower endpoint reaches the runs, so a step with
	 * delay [3..3] advances both by 3. Any step that is neither a reset nor an action is handled
	 * as a delay.
	 */
	public void handleNextStep(NextStep nextStep) {
		if(nextStep == null || notReady()) {
			return;
		}
		if(nextStep.isReset()) {
			reset();
		}
		else if(nextStep.isAction()) {
			handleTraceElement(nextStep.getAction());
		}
		else {
			handleTraceElement(nextStep.getDelay().lowerEndpoint());
		}
	}
	
	/**
	 * @return {@code false} after failing tioco.
	 */
	public boolean holdsTioco() {
		if(notReady()) {
			return true;
		}
		// Once false, the output sets are no longer compared, and the verdict stays false until
		// fullReset. A trace that the implementation cannot follow (φ) asks nothing of it.
		if(tiocoHolds && !getOutputSetImpl().contains(DelayActionPair.PHI)) {
			tiocoHolds = Tioco.holds(getOutputSetImpl(), getOutputSetSpec());
		}
		return tiocoHolds;
	}

	public void setImplementation(ZoneGraph zg) {
		runImpl = new Run(zg);
		fullReset();
	}

	public void setSpecification(ZoneGraph zg) {
		runSpec = new Run(zg);
		fullReset();
	}

	public Set<Integer> getCurrentStateIdsSpec() {
		if(notReady()) {
			return Collections.emptySet();
		}
		return runSpec.getCurrentStateIds();
	}

	public Set<Integer> getCurrentStateIdsImpl() {
		// State ids of the implementation exist only when it is a GraphView; otherwise the set is
		// empty.
		if(notReady() || !(runImpl instanceof GraphView)) {
			return Collections.emptySet();
		}
		return ((GraphView)runImpl).getCurrentStateIds();
	}

	/**
	 * This getter has no readiness check and returns null until a specification has been set.
	 */
	public Run getSpec() {
		return runSpec;
	}
	
	public List<ZoneDBMPair> getCurrentStates() {
		if(notReady()) {
			return Collections.emptyList();
		}
		return runSpec.getCurrentStates();
	}

	public Set<Edge> getMarkedTransitionsSpec() {
		if(notReady()) {
			return Collections.emptySet();
		}
		return runSpec.getVisitedTransitions();
	}
}
