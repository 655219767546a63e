/*
 * Checks the exact sequence of steps that depth-first testing produces on blink-then-beep-2, which
 * serves as both implementation and specification. It begins with an epsilon step at delay 0 and
 * goes through five traces, each ended by a reset step. It then finishes. The helpers nest, so
 * that each trace is built from the same an, epsilon, delay 1 core.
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

public class TestBlinkThenBeep2 extends TestDFS {
	private final IAction an = Actions.fromString("an?");
	private final IAction aufblinken = Actions.fromString("aufblinken!");
	private final IAction piepton = Actions.fromString("piepton!");

	@Test
	public void testBlinkThenBeep2DFS() {
		// blink-then-beep-2
		ZoneGraph zg = new ZoneGraphFactory().create(ZoneGraphUtil.PATH_AUTOMATA + "blink-then-beep-2.xml");
		tester.setImplementation(zg);
		tester.setSpecification(zg);

		// The first step is asked for without feeding anything, since no step exists yet.
		nextStep = dfs.nextStep();
		Assert.assertTrue(nextStep.isPresent());
		Assert.assertThat(nextStep.get().getDelayActionPair(), IsEqual.equalTo(new DelayActionPair(Range.singleton(0), Actions.EPSILON)));

		assertTrace();
		assertAction(an);
		assertReset();
		// This expands to delay 0, an, epsilon at 0, delay 1, aufblinken and delay 0, followed by
		// aufblinken after it.
		assertTraceToBlink2();
		assertAction(aufblinken);
		assertReset();
		assertTraceToBlink2();
		assertAction(piepton);
		assertReset();
		assertTraceToBlink();
		assertAction(aufblinken);
		assertReset();
		assertTraceToBlink();
		assertAction(piepton);
		assertReset();
		// The last branch replays to a fork that begins with delay 0, then ends in piepton where
		// earlier traces had aufblinken.
		assertDelay(Range.singleton(0));
		assertTraceToBlink0();
		assertAction(piepton);
		
		assertFinished();
	}
	
	private void assertTraceToBlink2() {
		assertTraceToBlink();
		assertDelay(Range.singleton(0));
	}
	
	private void assertTraceToBlink() {
		assertDelay(Range.singleton(0));
		assertTrace();
	}

	private void assertTrace() {
		assertTraceToBlink0();
		assertAction(aufblinken);
	}

	private void assertTraceToBlink0() {
		assertAction(an);
		assertPair(new DelayActionPair(Range.singleton(0), Actions.EPSILON));
		assertDelay(Range.singleton(1));
	}
}
