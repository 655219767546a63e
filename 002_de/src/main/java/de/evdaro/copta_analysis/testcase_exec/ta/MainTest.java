package de.evdaro.copta_analysis.testcase_exec.ta;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Generates the test suite of an automaton and executes each test case on it.
 */
public class MainTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static String log(String automaton) {
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		try {
			Main.main(new String[] { automaton });
		} finally {
			System.setErr(err);
		}
		return log.toString();
	}

	@Test
	public void eachTestcaseOfThePulsgeberSucceeds() {
		String text = log("../001_model/automata/pulsgeber.xml");
		assertTrue(text, text.contains("Testcase \"warten [0 ]\" succeeded in initial Location!"));
		assertTrue(text, text.contains("Testcase \"gepulst [3 c!]\" succeeded!"));
	}

	@Test
	public void everyLocationOfAChainOfThirteenGetsItsTestcase() throws Exception {
		// L0 -e0!-> L1 -e1!-> ... -e11!-> L12: e<i>! at x>=i+1 resets x, L<i> holds x<=i+1
		StringBuilder locations = new StringBuilder();
		StringBuilder transitions = new StringBuilder();
		StringBuilder channels = new StringBuilder("chan e0");
		for (int i = 0; i <= 12; i++) {
			locations.append("<location id=\"id" + i + "\"><name>L" + i + "</name>"
					+ (i < 12 ? "<label kind=\"invariant\">x &lt;= " + (i + 1) + "</label>" : "") + "</location>");
		}
		for (int i = 0; i < 12; i++) {
			channels.append(i > 0 ? ", e" + i : "");
			transitions.append("<transition><source ref=\"id" + i + "\"/><target ref=\"id" + (i + 1) + "\"/>"
					+ "<label kind=\"guard\">x &gt;= " + (i + 1) + "</label><label kind=\"synchronisation\">e" + i
					+ "!</label><label kind=\"assignment\">x = 0</label></transition>");
		}
		File chain = folder.newFile("chain.xml");
		Files.writeString(chain.toPath(), "<nta><declaration>clock x;\n" + channels + ";</declaration><template><name>Chain</name>"
				+ locations + "<init ref=\"id0\"/>" + transitions + "</template><system>system Chain;</system></nta>");

		String text = log(chain.getPath());
		assertTrue(text, text.contains("Testcase \"L10 [1 e0!, 2 e1!, 3 e2!, 4 e3!, 5 e4!, 6 e5!, 7 e6!, 8 e7!, 9 e8!, 10 e9!]\" succeeded!"));
		assertTrue(text, text.contains("Testcase \"L12 [1 e0!, 2 e1!, 3 e2!, 4 e3!, 5 e4!, 6 e5!, 7 e6!, 8 e7!, 9 e8!, 10 e9!, 11 e10!, 12 e11!]\" succeeded!"));
	}
}
