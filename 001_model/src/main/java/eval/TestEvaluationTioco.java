package eval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The tioco evaluation prints a runtime for every file, once for the zone graph and once for the
 * depth-first run, and the size of each automaton.
 */
public class TestEvaluationTioco {

	@Test
	public void printsFiguresForEveryFile() {
		final PrintStream stdout = System.out;
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
		try {
			EvaluationTioco.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		final String printed = buffer.toString(StandardCharsets.UTF_8);

		final String eval = "automata" + File.separator + "eval" + File.separator;
		for (String file : new String[] {"automata" + File.separator + "one-shot.xml", eval + "train-gate-controller.xml",
				eval + "av-protocol.xml", eval + "collision-avoidance.xml", eval + "gear-control.xml",
				eval + "time-dependent-light-switch.xml"}) {
			assertEquals(file, 2, printed.split("Average Runtime for " + file + " : ", -1).length - 1);
		}
		assertTrue(printed.contains("4 locations, 5 transitions, 2 clocks"));
	}
}
