/*
 * Checks that on merge-guard-with-invariant, used as both models, the depth-first strategy yields
 * epsilon at delay 0, a delay of 3 and out!, and then stops.
 */
package model.tioco.strategy;

import com.google.common.collect.Range;

import model.zonegraph.DelayActionPair;
import model.zonegraph.ZoneGraph;
import model.zonegraph.ZoneGraphFactory;
import model.zonegraph.ZoneGraphUtil;
import model.zonegraph.action.Actions;
import model.zonegraph.action.IAction;

import org.hamcrest.core.IsEqual;
import org.junit.Assert;
import org.junit.Test;

public class TestMergeGuardWithInvariant extends TestDFS {
	private final IAction out = Actions.fromString("out!");

	@Test
	public void testMergeGuardWithInvariant() {
		// merge-guard-with-invariant.xml
		ZoneGraph zg = new ZoneGraphFactory().create(ZoneGraphUtil.PATH_AUTOMATA + "merge-guard-with-invariant.xml");
		tester.setImplementation(zg);
		tester.setSpecification(zg);

		nextStep = dfs.nextStep();
		Assert.assertTrue(nextStep.isPresent());
		Assert.assertThat(nextStep.get().getDelayActionPair(), IsEqual.equalTo(new DelayActionPair(Range.singleton(0), Actions.EPSILON)));

		assertDelay(Range.singleton(3));
		assertAction(out);
		// There is only one path and no fork is saved, so the stack is empty at the dead end and
		// the strategy finishes without a reset step.
		assertFinished();
	}
}
