/*
 * Base class for depth-first strategy tests, with a new Tester and strategy for each test. Each
 * assert helper first passes the last returned step to the Tester and then asks for the next step.
 * It checks the kind and value of that step, so the helpers must be called in the exact order the
 * steps are expected.
 */
package model.tioco.strategy;

import com.google.common.collect.Range;

import java.util.Optional;

import model.tioco.NextStep;
import model.tioco.Tester;
import model.zonegraph.DelayActionPair;
import model.zonegraph.action.IAction;

import org.hamcrest.core.IsEqual;
import org.junit.Assert;
import org.junit.Before;

public class TestDFS {
	protected Tester tester;
	protected DepthFirstTestingStrategy dfs;
	/**
	 * Must be set by a first dfs.nextStep() call before any helper runs, since every helper calls
	 * get on it.
	 */
	protected Optional<NextStep> nextStep;

	/**
	 * The strategy's constructor resets the tester, which with no models set only clears its
	 * verdict.
	 */
	@Before
	public void init() {
		tester = new Tester();
		dfs = new DepthFirstTestingStrategy(tester);
	}

	protected void assertReset() {
		tester.handleNextStep(nextStep.get());
		nextStep = dfs.nextStep();
		Assert.assertTrue(nextStep.isPresent());
		Assert.assertTrue(nextStep.get().isReset());
	}

	protected void assertPair(DelayActionPair pair) {
		tester.handleNextStep(nextStep.get());
		nextStep = dfs.nextStep();
		Assert.assertTrue(nextStep.isPresent());
		Assert.assertThat(nextStep.get().getDelayActionPair(), IsEqual.equalTo(pair));
	}

	/**
	 * Delays are compared as ranges, so an expected delay is given as a range such as
	 * Range.singleton(3).
	 */
	protected void assertDelay(Range<Integer> delay) {
		tester.handleNextStep(nextStep.get());
		nextStep = dfs.nextStep();
		Assert.assertTrue(nextStep.isPresent());
		Assert.assertFalse(nextStep.get().isAction());
		Assert.assertThat(nextStep.get().getDelay(), IsEqual.equalTo(delay));
	}

	protected void assertAction(IAction an) {
		tester.handleNextStep(nextStep.get());
		nextStep = dfs.nextStep();
		Assert.assertTrue(nextStep.isPresent());
		Assert.assertTrue(nextStep.get().isAction());
		Assert.assertThat(nextStep.get().getAction(), IsEqual.equalTo(an));
	}
	
	/**
	 * The last step is still passed to the tester before checking that no step follows and that
	 * the finished flag is set.
	 */
	protected void assertFinished() {
		tester.handleNextStep(nextStep.get());
		Assert.assertFalse(dfs.nextStep().isPresent());
		Assert.assertTrue(dfs.isFinished());
	}
}
