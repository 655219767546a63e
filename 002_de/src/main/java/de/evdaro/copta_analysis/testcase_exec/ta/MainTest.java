package de.evdaro.copta_analysis.testcase_exec.ta;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Generates the test suite of a shipped automaton and executes each test case on it.
 */
public class MainTest {

	@Test
	public void eachTestcaseOfThePulsgeberSucceeds() {
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		try {
			Main.main(new String[] { "../001_model/automata/pulsgeber.xml" });
		} finally {
			System.setErr(err);
		}
		String text = log.toString();
		assertTrue(text, text.contains("Testcase \"warten [0 ]\" succeeded in initial Location!"));
		assertTrue(text, text.contains("Testcase \"gepulst [3 c!]\" succeeded!"));
	}
}
