/*
 * Drives a Run over the automaton loaded from "blink-1-time.xml" through a fixed trace of delays
 * and actions, checking the output set after each step and the allowed actions once. Each
 * handleTraceElement call replaces the run's current states, so every assertion depends on the
 * steps before it.
 */
package model.tioco;

import com.google.common.collect.Range;

import java.io.IOException;
import java.util.Collection;
import java.util.Set;

import model.zonegraph.DelayActionPair;
import model.zonegraph.ZoneGraphFactory;
import model.zonegraph.ZoneGraphUtil;
import model.zonegraph.action.CustomAction;
import model.zonegraph.action.IAction;

import org.hamcrest.collection.IsIterableContainingInAnyOrder;
import org.junit.Assert;
import org.junit.Test;

public class TestBlinkOneTime {
    private final DelayActionPair[] enforcedAndSafe = new DelayActionPair[]{
            DelayActionPair.ENFORCED_DELTA,
            DelayActionPair.SAFE_DELTA
    };

    @Test
    public void testBlinkOneTime() throws IOException {
        Run run = new Run(new ZoneGraphFactory().create(ZoneGraphUtil.PATH_AUTOMATA + "blink-1-time.xml"));

        // Delays 0, 1 and 2 are applied in turn; before each one, no current state may offer an
        // output interval, leaving exactly enforced and safe quiescence.
        for (int d = 0; d < 3; d++) {
            Collection<DelayActionPair> out = run.getOutputSet();
            Assert.assertThat(out, IsIterableContainingInAnyOrder.containsInAnyOrder(enforcedAndSafe));
            run.handleTraceElement(d);
        }

        run.handleTraceElement(new CustomAction("an?"));

        Collection<DelayActionPair> out = run.getOutputSet();
        Assert.assertEquals(2, out.size());
        Assert.assertTrue(out.contains(
                new DelayActionPair(Range.singleton(1), new CustomAction("aufblinken!"))));
        Assert.assertTrue(out.contains(
                new DelayActionPair(Range.singleton(1), new CustomAction("piepton!"))));

        // Both outputs are due only at delay 1, and getAllowedActions keeps an edge only if its
        // interval contains 0, so nothing is allowed yet.
        Set<IAction> inputs = run.getAllowedActions();
        Assert.assertEquals(0, inputs.size());

        // A delay of 1 moves both output intervals from [1,1] to [0,0].
        run.handleTraceElement(1);

        out = run.getOutputSet();
        Assert.assertEquals(2, out.size());
        Assert.assertTrue(out.contains(
                new DelayActionPair(Range.singleton(0), new CustomAction("aufblinken!"))));
        Assert.assertTrue(out.contains(
                new DelayActionPair(Range.singleton(0), new CustomAction("piepton!"))));

        run.handleTraceElement(new CustomAction("aufblinken!"));

        out = run.getOutputSet();
        Assert.assertEquals(1, out.size());
        Assert.assertTrue(out.contains(
                new DelayActionPair(Range.singleton(0), new CustomAction("piepton!"))));

        // Only states reached through an epsilon edge whose target invariant admits the shifted
        // clocks survive a delay; with none left, getOutputSet reports PHI alone.
        run.handleTraceElement(1);

        out = run.getOutputSet();
        Assert.assertEquals(1, out.size());
        Assert.assertTrue(out.contains(
                DelayActionPair.PHI));
    }
}
