/*
 * Checks that a depth-first testing strategy, run over the one-shot automaton, yields a fixed
 * sequence of steps. The same zone graph serves as both implementation and specification. The test
 * alternates between asking the strategy for a step and applying that step through the tester. It
 * expects an epsilon, then "a!", then an epsilon, then a reset, then "a!" again, and after that
 * the strategy reports it is finished.
 */
package model.tioco.strategy;

import com.google.common.collect.Range;

import java.util.Optional;

import model.tioco.NextStep;
import model.tioco.Tester;
import model.zonegraph.DelayActionPair;
import model.zonegraph.ZoneGraph;
import model.zonegraph.ZoneGraphFactory;
import model.zonegraph.ZoneGraphUtil;
import model.zonegraph.action.Actions;
import model.zonegraph.action.IAction;

import org.hamcrest.core.IsEqual;
import org.junit.Assert;
import org.junit.Test;

public class TestOneShot {

  @Test
  public void testOneShotDFS() {
    final ZoneGraph zg =
        new ZoneGraphFactory()
            .create(ZoneGraphUtil.PATH_AUTOMATA + "one-shot.xml");

    final Tester tester = new Tester();
    tester.setImplementation(zg);
    // Both roles share one zone graph, so the expected steps depend only on that graph and the
    // strategy.
    tester.setSpecification(zg);


    final DepthFirstTestingStrategy dfs = new DepthFirstTestingStrategy(tester);

    final IAction a = Actions.fromString("a!");
    // first step is epsilon with a 0-delay
    final Optional<NextStep> nextStep = dfs.nextStep();
    Assert.assertTrue(nextStep.isPresent());
    Assert.assertThat(nextStep.get().getDelayActionPair(),
        IsEqual.equalTo(new DelayActionPair(Range.singleton(0), Actions.EPSILON)));
    // Each step is applied through the tester before the next is requested, which is the call
    // order the expected sequence is written against.
    tester.handleNextStep(nextStep.get());

    final Optional<NextStep> nextStep2 = dfs.nextStep();
    Assert.assertTrue(nextStep2.isPresent());
    Assert.assertThat(nextStep2.get().getDelayActionPair(),
        IsEqual.equalTo(new DelayActionPair(Range.singleton(0), a)));
    tester.handleNextStep(nextStep2.get());

    // expecting epsilon and a reset
    final Optional<NextStep> nextStep3 = dfs.nextStep();
    Assert.assertThat(nextStep3.get().getDelayActionPair(),
        IsEqual.equalTo(new DelayActionPair(Range.singleton(0), Actions.EPSILON)));
    tester.handleNextStep(nextStep3.get());


    final Optional<NextStep> nextStep4 = dfs.nextStep();
    Assert.assertTrue(nextStep4.isPresent());
    // Only the reset flag is checked here; the delay-action pair of a reset step is not compared.
    Assert.assertTrue(nextStep4.get().isReset());
    tester.handleNextStep(nextStep4.get());

    // start for a second time after the reset
    final Optional<NextStep> nextStep5 = dfs.nextStep();
    // The strategy is not finished yet, because after the reset it starts a second run that still
    // offers "a!".
    Assert.assertFalse(dfs.isFinished());
    Assert.assertThat(nextStep5.get().getDelayActionPair(),
        IsEqual.equalTo(new DelayActionPair(Range.singleton(0), a)));

    Assert.assertFalse(dfs.isFinished());
    tester.handleNextStep(nextStep5.get());

    // The returned step is ignored; only the finished flag matters after the second "a!".
    dfs.nextStep();
    Assert.assertTrue(dfs.isFinished());
  }
}
