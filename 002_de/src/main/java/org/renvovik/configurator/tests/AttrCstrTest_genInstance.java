package org.renvovik.configurator.tests;

import java.util.ArrayList;

import org.renvovik.config.Config;
import org.renvovik.config.IntAttrInst;
import org.renvovik.configurator.impl.ConfiguratorImpl;
import org.renvovik.configurator.tests.utils.Utils;
import org.junit.Assert;
import org.junit.Test;

/**
 * Counts all configs of small models, so that a config that is missing or found twice shows.
 */
public class AttrCstrTest_genInstance {

	Utils parser = new Utils();

	//A -> attribute bounds: 31 values without Fast, 11 with it
	@Test
	public void implWithAttribute() throws Exception {
		ArrayList<Config> configs = new ConfiguratorImpl().generateInstance(
				parser.getFMfromString("1..1 root gt=0..* gi=0..* {0..1 Fast x:Integer 0..30} [Fast -> x >= 10 && x <= 20]"), 100);

		Assert.assertEquals(42, configs.size());
		for (Config c : configs) {
			int x = ((IntAttrInst) c.getRoot().getAttributes().get(0)).getVal();
			Assert.assertTrue(x >= 0 && x <= 30);
			Assert.assertTrue(c.getRoot().getChildren().isEmpty() || (x >= 10 && x <= 20));
		}
	}

	//A <-> B also holds when neither exists
	@Test
	public void biImplNeither() throws Exception {
		ArrayList<Config> configs = new ConfiguratorImpl().generateInstance(
				parser.getFMfromString("1..1 root gt=0..* gi=0..* {0..1 test 0..2 test2} [test <-> test2]"), 10);

		// neither, test with one test2, test with two test2
		Assert.assertEquals(3, configs.size());
		int withoutChildren = 0;
		for (Config c : configs) {
			if (c.getRoot().getChildren().isEmpty()) {
				withoutChildren++;
			}
		}
		Assert.assertEquals(1, withoutChildren);
	}

	//A && (B <-> C): A, with B and C both or neither
	@Test
	public void biImplInsideAnd() throws Exception {
		ArrayList<Config> configs = new ConfiguratorImpl().generateInstance(
				parser.getFMfromString("1..1 root gt=0..* gi=0..* {0..1 test 0..1 test2 0..1 test3} [test && (test2 <-> test3)]"), 10);

		// test alone, and test with test2 and test3
		Assert.assertEquals(2, configs.size());
		for (Config c : configs) {
			Assert.assertEquals("test", c.getRoot().getChildren().get(0).getType().getName());
		}
	}
}
