/*
 * Explores the specification's zone graph depth first and hands out one NextStep per call. The
 * caller passes each step to the Tester before asking for the next one. From the current states,
 * transitions that the specification run has not yet visited become candidates. The first
 * candidate is taken, and a copy of the path so far is pushed with the rest. At a dead end, a
 * saved path that still has unvisited alternatives is popped, a reset step is returned, and its
 * steps are replayed before exploring goes on. Exploring ends when no such path is left.
 */
package model.tioco.strategy;

import com.google.common.collect.Range;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import model.tioco.NextStep;
import model.tioco.Ranges;
import model.tioco.Run;
import model.tioco.Tester;
import model.tioco.ZoneDBMPair;
import model.zonegraph.DBM;
import model.zonegraph.DelayActionPair;
import model.zonegraph.Edge;
import model.zonegraph.Zone;
import model.zonegraph.action.IAction;

public class DepthFirstTestingStrategy implements TestingStrategy {
	private Tester tester;
	/**
	 * Steps taken from the initial zone on the current trace; after a reset they are replayed from
	 * index 0.
	 */
	private Path currentPath;
	/**
	 * Used as a LIFO stack of fork points. Each entry holds the steps leading to the fork and the
	 * transitions not chosen there.
	 */
	private final Deque<Path> stack;
	/**
	 * True while a popped path is being replayed, with index pointing at the next step to hand
	 * out.
	 */
	private boolean following;
	/**
	 * Stays true until reset, and nextStep returns empty while it holds.
	 */
	private boolean finished;
	private int index;
	
	public DepthFirstTestingStrategy(Tester tester) {
		this.tester = tester;
		currentPath = new Path();
		stack = new LinkedList<>();
		reset();
	}
	
	@Override
	public void handleTraceElement(IAction action) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void handleTraceElement(int delay) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public Optional<NextStep> nextStep() {
		if(finished) {
			return Optional.empty();
		}
		
		// When the replay runs past the last step, this same call goes on to explore from the
		// state the replay reached.
		if(following) {
			Optional<NextStep> nextStep = currentPath.get(index);
			index += 1;
			if(nextStep.isPresent()) {
				// follow the path
				return nextStep;
			}
			else {
				// ends here; go on as dead end
				following = false;
			}
		}
		
		// Candidates are filtered against the transitions that the specification run reports as
		// visited.
		Predicate<NextStep> notVisitedYet = step -> !tester.getSpec().getVisitedTransitions().contains(step.getTransition());
		
		List<NextStep> possibleTransitions = getPossibleNextSteps(tester.getCurrentStates())
				.stream().filter(notVisitedYet).collect(Collectors.toList());

		Optional<NextStep> nextStep;
		
		if(!possibleTransitions.isEmpty()) {
			// for fork: pick one, push others to stack
			nextStep = Optional.of(possibleTransitions.remove(0)); 
			// The copy is taken before the chosen step is added, so replaying it leads back to the
			// fork state itself.
			if(!possibleTransitions.isEmpty()) {
				Path path = new Path(currentPath);
				List<Edge> transitions = possibleTransitions.stream().map(NextStep::getTransition).collect(Collectors.toList());
				path.setReachableTransitions(transitions);
				stack.addFirst(path);
			}
			
			// Compared by reference: a step leaving the initial zone starts a new path, so
			// currentPath holds only steps from the initial zone.
			if(!currentPath.isEmpty() && nextStep.get().getTransition().getSource() == tester.getSpec().getInitialZone()) {
				// avoid paths jump from the end of one path to the beginning of another
				currentPath.clear();
			}
			currentPath.add(nextStep.get());

		} else { // == isEmpty()
			// dead end
			nextStep = popNextPathFromStack();
		}
		
		return nextStep;
	}
	
	@SuppressWarnings("unused")
	private void printDebugInfo(Optional<NextStep> nextStep) {
		System.out.println("Following: " + following);
		System.out.println("Current Path: " + currentPath);
		System.out.println("Index: " + index);
		System.out.println("Stack: " + stack);
		System.out.println("Finished: " + finished);
		System.out.println("Next Step: " + (nextStep.isPresent() ? nextStep.get() : "null"));
		System.out.println();
		System.out.println();
	}
	
	/**
	 * Discards saved paths whose open transitions have all been visited since on other branches.
	 * For the first one left, it sets following and index 0 and returns a reset step, so the next
	 * calls replay that path.
	 */
	private Optional<NextStep> popNextPathFromStack() {
		do {
			// take the most recently pushed path
			currentPath = stack.pollFirst();
		} while(currentPath != null && tester.getSpec().getVisitedTransitions().containsAll(currentPath.getReachableTransitions()));
		
		if(currentPath == null) {
			// empty stack
			finished = true;
			return Optional.empty();
		} else {
			following = true;
			index = 0;
			return Optional.of(new NextStep());
		}
	}

	/**
	 * For each state, time first elapses inside the zone's own DBM. The epsilon-expanded state is
	 * used only if nextSteps is still empty. Because nextSteps is shared across states, one step
	 * found for an earlier state skips the expansion for all later states.
	 */
	static Collection<NextStep> getPossibleNextSteps(Collection<ZoneDBMPair> currentStates) {
		List<NextStep> nextSteps = new ArrayList<>();
		
		// First try, if it is possible to go without an epsilon-transition
		for(ZoneDBMPair state : currentStates) {
			// check time intervals until each transition
			ZoneDBMPair stateExpanded = expandClockEvaluationWithoutEpsilon(state);
			getPossibleNextSteps(nextSteps, stateExpanded);
			
			// possibly need an epsilon transition to reach the target state
			stateExpanded = Run.expandClockEvaluation(state);
			if(nextSteps.isEmpty()) {
				// forbid epsilon, if action transitions are possible
				getPossibleNextSteps(nextSteps, stateExpanded);
			}
		}
		return nextSteps;
	}

	/**
	 * Self-loops are skipped. Each other transition with a time interval from the DBM gives a step
	 * whose delay range is passed through Ranges.reduceToLowerBound.
	 */
	private static void getPossibleNextSteps(List<NextStep> nextSteps, ZoneDBMPair state) {
		for(Edge t : state.zone.getOutgoingTransitions()) {
			if(t.getTarget() == state.zone) {
				continue;
			}
			Optional<Range<Integer>> interval = Run.getTimeInterval(state.dbm, t, state.zone.getClocks());
			if(interval.isPresent()) {
				// transition is possible
				nextSteps.add(new NextStep(t, new DelayActionPair(Ranges.reduceToLowerBound(interval.get()), t.getAction())));
			}
		}
	}

	/**
	 * Works on a clone: up lets time elapse, and intersecting with the zone's DBM keeps the clocks
	 * inside that zone.
	 */
	private static ZoneDBMPair expandClockEvaluationWithoutEpsilon(ZoneDBMPair state) {
		Zone zone = state.zone;
		DBM dbm = state.dbm.clone();
		dbm.up();
		dbm.and(zone.getDBM());
		return new ZoneDBMPair(zone, dbm);
	}

	/**
	 * Also fully resets the tester. The constructor calls this, so a null tester fails at
	 * construction.
	 */
	@Override
	public void reset() {
		following = false;
		finished = false;
		currentPath = new Path();
		stack.clear();
		tester.fullReset();
	}
	
	public boolean isFinished() {
		return finished;
	}
}
