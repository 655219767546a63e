package org.renvovik.boundanalyzer.frontend.impl;

import java.io.IOException;

import org.junit.Assert;
import org.junit.Test;
import org.renvovik.configurator.impl.CfmToClaferImpl;
import org.renvovik.configurator.tests.utils.Utils;
import org.renvovik.fm.FM;
import org.renvovik.fm.Feature;

/**
 * The analysis of a feature, a group and an attribute on the Clafer text that CfmToClaferImpl
 * writes (its enum declarations come before the root feature).
 */
public class BoundanalyzerFrontendTest {

	@Test
	public void tightensFeatureGroupAndAttribute() throws IOException {
		// x and color count in the group of root, so one of A and B is there; A needs B, so B is
		// always there, and the group reaches 4 at most
		FM fm = new Utils().getFMfromString("1..1 root gt=1..* gi=3..5 { 0..1 A gi=0..1 { 0..1 C } 0..1 B "
				+ "x:Integer 0..50 color:red green } [A -> B] [B -> x >= 10 && x <= 20] [1..1 A exclude 1..1 C]");
		String clafer = new CfmToClaferImpl().claferizeFM(fm);
		BoundanalyzerFrontendImpl frontend = new BoundanalyzerFrontendImpl();
		Feature root = fm.getRoot();
		Feature a = root.getChildren().get(0);

		assertInterval(0, 1, frontend.analyzeFi(clafer, a));
		assertInterval(1, 1, frontend.analyzeFi(clafer, root.getChildren().get(1)));
		assertInterval(0, 0, frontend.analyzeFi(clafer, a.getChildren().get(0)));
		assertInterval(3, 4, frontend.analyzeGi(clafer, root));
		assertInterval(10, 20, frontend.analyzeAttribute(clafer, root, root.getAttributes().get(0)));
	}

	@Test
	public void findsAFeatureByItsWholeName() throws IOException {
		FM fm = new Utils().getFMfromString("1..1 root gt=0..* gi=0..* { 0..1 LightBar 0..1 Light 1..1 Radio } [1..1 Radio require 1..1 Light]");
		Feature light = fm.getRoot().getChildren().get(1);
		assertInterval(1, 1, new BoundanalyzerFrontendImpl().analyzeFi(new CfmToClaferImpl().claferizeFM(fm), light));
	}

	@Test
	public void findsAnAttributeByItsWholeName() throws IOException {
		FM fm = new Utils().getFMfromString("1..1 root gt=0..* gi=0..* { size:Integer 0..5 data_size:Integer 10..20 }");
		Feature root = fm.getRoot();
		assertInterval(0, 5, new BoundanalyzerFrontendImpl().analyzeAttribute(new CfmToClaferImpl().claferizeFM(fm), root,
				root.getAttributes().get(0)));
	}

	private void assertInterval(int lb, int ub, BoundanalyzerFrontendImpl.Interval interval) {
		Assert.assertEquals(lb + ".." + ub, interval.getLb() + ".." + interval.getUb());
	}
}
