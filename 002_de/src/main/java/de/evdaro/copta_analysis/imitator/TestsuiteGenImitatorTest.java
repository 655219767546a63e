package de.evdaro.copta_analysis.imitator;

import static org.junit.Assert.assertEquals;

import de.evdaro.copta_analysis.Casestudies;
import de.evdaro.copta_analysis.model.converter.CoPTAtoPTA;
import de.evdaro.copta_analysis.model.copta.CoPTAFactory;
import de.evdaro.copta_analysis.model.copta.CoPTAModel;
import de.evdaro.copta_analysis.model.pta.PtaNetwork;
import de.evdaro.copta_analysis.renvovik.CardyTransformer;
import de.evdaro.parser.fc.AndFC;
import de.evdaro.parser.fc.AtomarFC;
import de.evdaro.parser.fc.FeatureConstraint;
import de.evdaro.parser.fc.NegatedFC;
import de.evdaro.parser.pc.AndPC;
import de.evdaro.parser.pc.AtomarPC;
import de.evdaro.parser.pc.ParameterConstraint;
import de.evdaro.parser.pcc.ClockOperator;
import de.evdaro.variability.featuremodel.MFeatureModel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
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

	/**
	 * Extra of a small door is reached only with Late and d 3..4. A blocking clause blocks the configurations that
	 * satisfy all of its conjunction, also where the conjunction nests another as its last element.
	 */
	@Test
	public void blockingClausesWithNestedConjunctions() throws IOException {
		MFeatureModel fm = new CardyTransformer().importModel(Casestudies.SPLC_2018.getFM(), 0);
		CoPTAModel door = door();

		// Late with d = 3 blocked: Extra is left with d = 4
		assertEquals("[Door&&Late][d>=4 && d<=4] [Door.Idle] -> [Door.Extra]", extra(door,
				and(new AtomarFC("Late")), and(and(new AtomarPC("d", ClockOperator.GREATER_EQUAL, 3),
						new AtomarPC("d", ClockOperator.LESS_EQUAL, 3)))));
		// only Door and not Late blocked, with any d of 3..4: Extra is left for Late
		assertEquals("[Door&&Late][d>=3 && d<=4] [Door.Idle] -> [Door.Extra]", extra(door,
				and(new AtomarFC("Door"), and(new NegatedFC("Late"))), and(new AtomarPC("d", ClockOperator.GREATER_EQUAL, 3),
						new AtomarPC("d", ClockOperator.LESS_EQUAL, 4))));
		// a converter used before for another model declares only this model's clocks and features
		CoPTAtoPTA converter = new CoPTAtoPTA();
		converter.convert(new CoPTAFactory(fm).create(Casestudies.SPLC_2018.getCoPTA()));
		PtaNetwork again = converter.convert(door);
		assertEquals(new CoPTAtoPTA().convert(door).getClocks(), again.getClocks());
		assertEquals(new CoPTAtoPTA().convert(door).getFeatureParameters(), again.getFeatureParameters());
	}

	/** The first test case IMITATOR finds for Door.Extra after blocking fc and pc, or null. */
	private static String extra(CoPTAModel door, FeatureConstraint fc, ParameterConstraint pc) {
		PtaNetwork net = new CoPTAtoPTA().convert(door);
		net.block(fc, pc);
		File main = new File("pta.imi");
		File states = new File("pta-statespace.states");
		new FileGenerator(net).generateMainFile("Door", "Extra", main);
		Testcase testcase = TestsuiteGenImitator.extractTestcase(
				TestsuiteGenImitator.runEFsynthesis(main, states, "Extra", "Door"), "Door.Extra", states, net);
		main.delete();
		states.delete();
		return testcase == null ? null : testcase.toString();
	}

	private static AndFC and(FeatureConstraint... elements) {
		return new AndFC(new ArrayList<>(Arrays.asList(elements)));
	}

	private static AndPC and(ParameterConstraint... elements) {
		return new AndPC(new ArrayList<>(Arrays.asList(elements)));
	}

	/** Idle --[Late]t>=d--> Extra, with d 2..4 and, with Late, 3..4. */
	private static CoPTAModel door() throws IOException {
		Path dir = Files.createTempDirectory("door");
		Path cardy = Files.writeString(dir.resolve("door.cardy"), "1..1 Door gt=1..2 gi=1..2 { 0..1 Late "
				+ "d:Integer 0..100 }\n[Door -> d >= 2 && d <= 4]\n[Late -> d >= 3]\n");
		Path xml = Files.writeString(dir.resolve("Door.xml"), "<nta><declaration>clock t; chan go;</declaration>"
				+ "<template><name>Door</name><location id=\"i\"><name>Idle</name></location><location id=\"e\">"
				+ "<name>Extra</name></location><init ref=\"i\"/><transition><source ref=\"i\"/><target ref=\"e\"/>"
				+ "<label kind=\"guard\">[Late]t&gt;=d</label><label kind=\"synchronisation\">go!</label></transition>"
				+ "</template><system>system Door;</system></nta>");
		for (Path file : Arrays.asList(dir, cardy, xml)) {
			file.toFile().deleteOnExit();
		}
		return new CoPTAFactory(new CardyTransformer().importModel(cardy.toString(), 0)).create(xml.toString());
	}
}
