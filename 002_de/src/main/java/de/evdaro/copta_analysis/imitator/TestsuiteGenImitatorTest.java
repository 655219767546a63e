package de.evdaro.copta_analysis.imitator;

import static org.junit.Assert.assertEquals;

import de.evdaro.copta_analysis.Casestudies;
import de.evdaro.copta_analysis.model.copta.CoPTAFactory;
import de.evdaro.copta_analysis.renvovik.CardyTransformer;
import de.evdaro.variability.featuremodel.MFeatureModel;

import java.util.Arrays;
import java.util.HashSet;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * Family-based test generation with IMITATOR (../executables/imitator) for the SPLC 2018 case study with its
 * feature model: per location, the test cases found one after the other, each blocked before the next run.
 */
public class TestsuiteGenImitatorTest {

	@Test
	public void testcasesWithFeatureAndParameterConstraintsPerLocation() {
		MFeatureModel fm = new CardyTransformer().importModel(Casestudies.SPLC_2018.getFM(), 0);
		Testsuite suite = TestsuiteGenImitator.imitator(new CoPTAFactory(fm).create(Casestudies.SPLC_2018.getCoPTA()),
				false);

		// Failure needs Error, with its parameter c in 1..10, and Fast, which Approaching's invariant asks for
		assertEquals(new HashSet<>(Arrays.asList(
				"[TrainGateController&&Error&&Fast&&!Slow][b>=50 && b<=60 && c>=1 && c<=10 && a>=10 && a<=20] "
						+ "[Controller.Idle] -> [Controller.Approaching] -> [Controller.Lowering] -> [Controller.Failure]",
				"[TrainGateController&&Error&&Fast&&Slow][b>=60 && b<=60 && c>=1 && c<=10 && a>=20 && a<=20] "
						+ "[Controller.Idle] -> [Controller.Approaching] -> [Controller.Lowering] -> [Controller.Failure]")),
				suite.getTestcases("Controller.Failure").stream().map(Testcase::toString).collect(Collectors.toSet()));
		// every product of the feature model reaches Idle, each in a test case of its own
		assertEquals(8, suite.getTestcases("Controller.Idle").stream().map(t -> t.getFC().toString()).distinct().count());
	}
}
