package de.evdaro.copta_analysis.renvovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.evdaro.copta_analysis.Casestudies;
import de.evdaro.copta_analysis.util.FMUtil;
import de.evdaro.variability.featuremodel.MAndFeatureGroup;
import de.evdaro.variability.featuremodel.MEVariabilityType;
import de.evdaro.variability.featuremodel.MFeatureModel;
import de.evdaro.variability.featuremodel.MIntegerFeatureAttribute;
import de.evdaro.variability.featuremodel.MOrFeatureGroup;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * Cardy files converted to the feature model (checkEfm 0, and 1 and 2 with the analysis) and on to
 * CNF and parameter constraints.
 */
public class CardyTransformerTest {

	/** The SPLC 2018 model: an and group of three optional features and three parameter constraints. */
	@Test
	public void shippedModel() {
		MFeatureModel fm = new CardyTransformer().importModel(Casestudies.SPLC_2018.getFM(), 0);
		assertEquals("[TrainGateController, Fast, Error, Slow]",
				fm.getFeatures().stream().map(f -> f.getName()).collect(Collectors.toList()).toString());
		assertEquals(MEVariabilityType.MANDATORY, fm.getRoot().getVariabilityType());
		assertTrue(fm.getRoot().getFeatureGroups().get(0) instanceof MAndFeatureGroup);
		assertEquals(MEVariabilityType.OPTIONAL, fm.getFeatures().get(1).getVariabilityType());
		assertEquals(3, fm.getRoot().getAttributes().stream().filter(MIntegerFeatureAttribute.class::isInstance).count());
		assertEquals("Fast -> ( a >= 10 && a <= 20 && b >= 50 && b <= 60 )", fm.getConstraints().get(0).getCode());
		assertEquals(3, FMUtil.getParameterConstraint(fm).getElements().size());
		assertEquals("(f_TrainGateController) && (!f_Fast || f_TrainGateController) && (!f_Error || f_TrainGateController)"
				+ " && (!f_Slow || f_TrainGateController)", ClauseCatcher.create(fm, "f_").toString());
	}

	/**
	 * An or group (2..* less one attribute) with a cross-tree constraint beside a parameter
	 * constraint: each constraint stays its own, so that both the CNF and the parameter constraint
	 * can read theirs.
	 */
	@Test
	public void orGroupAndCrossTreeConstraint() throws IOException {
		File file = File.createTempFile("small", ".cardy");
		file.deleteOnExit();
		Files.writeString(file.toPath(), "1..1 R gt=2..* gi=2..* { 0..1 A 0..1 B 0..1 C c:Integer 0..9 }\n"
				+ "[1..1 A exclude 1..1 B]\n[C -> c >= 1 && c <= 5]\n");
		MFeatureModel fm = new CardyTransformer().importModel(file.getPath(), 0);
		assertTrue(fm.getRoot().getFeatureGroups().get(0) instanceof MOrFeatureGroup);
		assertEquals("exclude(A,B)", fm.getConstraints().get(0).getCode());
		assertEquals(1, FMUtil.getParameterConstraint(fm).getElements().size());
		ClauseCatcher catcher = ClauseCatcher.create(fm, "f_");
		assertEquals("(f_R) && (!f_A || f_R) && (!f_B || f_R) && (!f_C || f_R) && (!f_R || f_A || f_B || f_C)"
				+ " && (!f_A || !f_B)", catcher.toString());
		catcher.toFC();
	}

	/**
	 * checkEfm 1 tightens the cardinalities: x counts in the group 2..3 of R and A needs B, so B is
	 * always there (R keeps its 1..1 beside the analysed group). checkEfm 2 then excludes the values
	 * of x between its analysed bounds 2..5 that no configuration takes.
	 */
	@Test
	public void analysisTightensCardinalitiesAndAttributeScope() throws IOException {
		File file = File.createTempFile("analysed", ".cardy");
		file.deleteOnExit();
		Files.writeString(file.toPath(), "1..1 R gt=1..* gi=2..3 { 0..2 A 0..1 B x:Integer 0..7 }\n"
				+ "[1..1 A require 1..1 B]\n[B -> x = 2 || x = 5]\n");
		MFeatureModel fm = new CardyTransformer().importModel(file.getPath(), 1);
		assertEquals("[MANDATORY, OPTIONAL, MANDATORY]",
				fm.getFeatures().stream().map(f -> f.getVariabilityType()).collect(Collectors.toList()).toString());
		assertEquals(2, fm.getConstraints().size());

		fm = new CardyTransformer().importModel(file.getPath(), 2);
		assertEquals(MEVariabilityType.MANDATORY, fm.getFeatures().get(2).getVariabilityType());
		assertEquals("[!( 3 <= x && 3 >= x ), !( 4 <= x && 4 >= x )]", fm.getConstraints().subList(2, 4).stream()
				.map(c -> c.getCode()).collect(Collectors.toList()).toString());
	}
}
