package model.tioco.strategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Random;

import model.tioco.NextStep;
import model.tioco.Tester;
import model.zonegraph.action.IAction;

/**
 * Random walk through the specification: each step is picked at random among the steps possible
 * in the current states. The walk ends where no step is possible.
 */
public class RandomTestingStrategy implements TestingStrategy {
	private final Tester tester;
	private final Random random = new Random();

	public RandomTestingStrategy(Tester tester) {
		this.tester = tester;
		reset();
	}

	@Override
	public void handleTraceElement(IAction action) {
		// Like the depth-first strategy, this one chooses its steps itself.
		throw new UnsupportedOperationException();
	}

	@Override
	public void handleTraceElement(int delay) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Optional<NextStep> nextStep() {
		List<NextStep> possibleSteps = new ArrayList<>(DepthFirstTestingStrategy.getPossibleNextSteps(tester.getCurrentStates()));
		if (possibleSteps.isEmpty()) {
			return Optional.empty();
		}
		return Optional.of(possibleSteps.get(random.nextInt(possibleSteps.size())));
	}

	@Override
	public void reset() {
		tester.fullReset();
	}
}
