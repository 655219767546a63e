/*
 * Drives a Run over the automaton loaded from "blink-then-beep-2.xml" through a trace of delays
 * and actions, checking the output set after each step and the allowed actions at the start, in
 * the middle and at the end. Each handleTraceElement call replaces the run's current states, so
 * the assertions only hold in this order.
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

public class TestBlinkThenBeep {
    private final DelayActionPair[] enforcedAndSafe = new DelayActionPair[]{
            DelayActionPair.ENFORCED_DELTA,
            DelayActionPair.SAFE_DELTA
    };

    @Test
    public void testBlinkThenBeep2() throws IOException {
        Run run = new Run(new ZoneGraphFactory().create(ZoneGraphUtil.PATH_AUTOMATA + "blink-then-beep-2.xml"));

        CustomAction an = new CustomAction("an?");

        // At the start, "an?" is the only input or output edge whose interval contains delay 0.
        Set<IAction> inputs = run.getAllowedActions();
        Assert.assertEquals(1, inputs.size());
        Assert.assertTrue(inputs.contains(an));

        // Delays 0, 1 and 2 are applied, 3 time units in all, and no output may become due during
        // them.
        for (int d = 0; d < 3; d++) {
            Collection<DelayActionPair> out = run.getOutputSet();
            Assert.assertThat(out, IsIterableContainingInAnyOrder.containsInAnyOrder(enforcedAndSafe));
            run.handleTraceElement(d);
        }

        CustomAction aufblinken = new CustomAction("aufblinken!");
        CustomAction piepton = new CustomAction("piepton!");

        run.handleTraceElement(new CustomAction("an?"));

        Collection<DelayActionPair> out = run.getOutputSet();
        Assert.assertEquals(2, out.size());
        Assert.assertTrue(out.contains(
                new DelayActionPair(Range.singleton(1), aufblinken)));
        Assert.assertTrue(out.contains(
                new DelayActionPair(Range.singleton(1), piepton)));

        // The outputs are due at delay 1, not 0, so no action is allowed.
        inputs = run.getAllowedActions();
        Assert.assertEquals(0, inputs.size());

        run.handleTraceElement(1);

        out = run.getOutputSet();
        Assert.assertEquals(2, out.size());
        Assert.assertTrue(out.contains(
                new DelayActionPair(Range.singleton(0), aufblinken)));
        Assert.assertTrue(out.contains(
                new DelayActionPair(Range.singleton(0), piepton)));

        // Afterwards some current state has no output interval (enforced quiescence) and some
        // expanded state has no upper clock bound (safe quiescence), while "piepton!" may come at
        // any delay from 0 to 1.
        run.handleTraceElement(aufblinken);

        out = run.getOutputSet();
        Assert.assertThat(out, IsIterableContainingInAnyOrder.containsInAnyOrder(
                DelayActionPair.ENFORCED_DELTA,
                DelayActionPair.SAFE_DELTA,
                new DelayActionPair(Range.singleton(0), aufblinken),
                new DelayActionPair(Range.closed(0, 1), piepton)
        ));

        // A second "aufblinken!" leaves only quiescence, and "an?" is allowed again at delay 0.
        run.handleTraceElement(aufblinken);
        out = run.getOutputSet();
        Assert.assertThat(out, IsIterableContainingInAnyOrder.containsInAnyOrder(enforcedAndSafe));

        inputs = run.getAllowedActions();
        Assert.assertEquals(1, inputs.size());
        Assert.assertTrue(inputs.contains(an));
    }
}
