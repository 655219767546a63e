package model.tioco.strategy;

import java.util.Optional;

import model.tioco.NextStep;
import model.zonegraph.action.IAction;

/**
 * Decides the steps of a test run. Manual strategies take the steps from the user, automatic ones
 * propose them through {@link #nextStep()}.
 */
public interface TestingStrategy {

	void handleTraceElement(IAction action);

	void handleTraceElement(int delay);

	/**
	 * @return the step to apply next, or empty if the strategy has none
	 */
	Optional<NextStep> nextStep();

	void reset();
}
