package de.evdaro.copta_analysis.imitator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.evdaro.copta_analysis.Casestudies;
import de.evdaro.copta_analysis.model.copta.CoPTAFactory;
import de.evdaro.copta_analysis.renvovik.CardyTransformer;
import de.evdaro.variability.featuremodel.MFeatureModel;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * Minimum and maximum delay test generation for the SPLC 2018 case study with its feature model: the fastest test
 * case of each location (no location has a greatest delay, Idle having no invariant) and the products that group
 * them.
 */
public class TestsuiteGenMMDTest {

	@Test
	public void fastestTestcasesAndProducts() {
		MFeatureModel fm = new CardyTransformer().importModel(Casestudies.SPLC_2018.getFM(), 0);
		Testsuite suite = TestsuiteGenMMD.gen(new CoPTAFactory(fm).create(Casestudies.SPLC_2018.getCoPTA()), 0);

		// the fault comes a time units after Lowering is entered, so the fastest way to Failure has a at its least
		assertEquals(Arrays.asList("[TrainGateController&&Error&&Fast&&!Slow][b>=50 && b<=60 && c>=1 && c<=10 && a>=10 "
				+ "&& a<=10] [Controller.Idle] -> [Controller.Approaching] -> [Controller.Lowering] -> [Controller.Failure]"),
				suite.getTestcases("Controller.Failure").stream().map(Testcase::toString).collect(Collectors.toList()));
		// one product (a test case without locations) for each feature selection of the fastest test cases
		Set<Set<String>> fastest = new HashSet<>();
		Set<Set<String>> products = new HashSet<>();
		for (Testcase t : suite.getTestcases()) {
			Set<String> literals = new HashSet<>(Arrays.asList(t.getFC().toString().split("&&")));
			(t.toString().endsWith("] ") ? products : fastest).add(literals);
		}
		assertEquals(4, products.size());
		assertEquals(fastest, products);
		// Fast and Slow together leave a = 20 and b = 60 only
		assertTrue(suite.getTestcases().stream()
				.anyMatch(t -> t.toString().startsWith("[TrainGateController&&Slow&&!Error&&Fast][a == 20 && b == 60")));
	}
}
