package de.evdaro.copta_analysis;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/**
 * The product-based test suite of the SPLC 2018 case study (Fast, Error, not Slow; a=15, b=55,
 * c=5): a test case with the shortest waits per location reachable in that product.
 */
public class MainTest {

	@Test
	public void aTestcasePerReachableLocation() {
		PrintStream out = System.out;
		ByteArrayOutputStream shown = new ByteArrayOutputStream();
		System.setOut(new PrintStream(shown, true));
		try {
			Main.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String[] lines = shown.toString().trim().split("\\R");
		String suite = lines[lines.length - 1];
		assertEquals(new HashSet<>(Arrays.asList("Idle [0 ]", "Approaching [0 approach?]", "Lowering [0 approach?, 0 lower!]",
				"Closed [0 approach?, 0 lower!, 0 down?]", "Raising [0 approach?, 0 lower!, 0 down?, 0 exit?]",
				"Failure [0 approach?, 0 lower!, 15 fault!]")),
				new HashSet<>(Arrays.asList(suite.substring(1, suite.length() - 1).split(", (?=[A-Z])"))));
	}
}
