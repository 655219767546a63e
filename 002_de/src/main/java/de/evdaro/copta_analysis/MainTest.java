package de.evdaro.copta_analysis;

import static org.junit.Assert.assertEquals;

import de.evdaro.copta_analysis.model.Action;
import de.evdaro.copta_analysis.model.converter.CoPTAtoUppaal;
import de.evdaro.copta_analysis.model.copta.CoPTAFactory;
import de.evdaro.copta_analysis.model.copta.CoPTALocation;
import de.evdaro.copta_analysis.model.copta.CoPTAModel;
import de.evdaro.copta_analysis.model.copta.CoPTATransition;
import de.evdaro.copta_analysis.testsuite_gen.Configuration;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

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

	/**
	 * A transition without synchronisation (the dummy action) adds no channel to the network of a product, as it
	 * adds none to the network of the whole model.
	 */
	@Test
	public void dummyTransitionsGetNoChannel() {
		CoPTAModel copta = new CoPTAFactory().create(Casestudies.SPLC_2018.getCoPTA());
		CoPTALocation idle = copta.getSystems().get(0).getLocation("Idle");
		idle.addOutTransition(new CoPTATransition(idle, Action.DUMMY));
		Configuration config = new Configuration();
		Arrays.asList("Fast", "Error", "Slow").forEach(config::select);

		assertEquals(new CoPTAtoUppaal(true).convert(copta).getDeclarations().toString(), new CoPTAtoUppaal(true)
				.convert(copta, config, Map.of("a", 15, "b", 55, "c", 5)).getDeclarations().toString());
	}
}
