package model.tioco.strategy;

import java.util.Optional;

import model.tioco.NextStep;
import model.tioco.Tester;
import model.zonegraph.action.IAction;

/**
 * The user chooses every action and delay; they are handed to the tester as they come.
 */
public class ManualTestingStrategy implements TestingStrategy {
	private final Tester tester;

	public ManualTestingStrategy(Tester tester) {
		this.tester = tester;
	}

	@Override
	public void handleTraceElement(IAction action) {
		tester.handleTraceElement(action);
	}

	@Override
	public void handleTraceElement(int delay) {
		tester.handleTraceElement(delay);
	}

	@Override
	public Optional<NextStep> nextStep() {
		return Optional.empty();
	}

	@Override
	public void reset() {
		tester.fullReset();
	}
}
