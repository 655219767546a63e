/*
 * Checks that generated configurations keep exclude and require constraints between two optional
 * children of root. Each test asks for ten configurations and records, for each one, whether test
 * and test2 appear among root's children. It then asserts the constraint on those two flags.
 */
package org.renvovik.configurator.tests;

import java.util.ArrayList;

import org.renvovik.config.Config;
import org.renvovik.config.Instance;
import org.renvovik.configurator.api.Configurator;
import org.renvovik.configurator.impl.ConfiguratorImpl;
import org.renvovik.configurator.tests.utils.Utils;
import org.renvovik.fm.FM;
import org.junit.Assert;
import org.junit.Test;

public class CrTrCstrTest_genInstance {

	Utils parser = new Utils();
	
	//Exclude constraint: 
	@Test
	public void CrossTreeConstraintsExclude() throws Exception {
		// Both children are 0..1 and gi=0..*, so without the constraint all four combinations
		// could occur. The check rules out only test and test2 appearing together.
		FM fm = parser.getFMfromString("1..1 root gt=0..* gi=0..* { 0..1 test  0..1 test2} [1..1 test exclude 1..1 test2] ");

		Configurator configurator = new ConfiguratorImpl();
		ArrayList<Config> configs = configurator.generateInstance(fm, 10);
		
		Assert.assertTrue(!configs.isEmpty());
		for(Config c: configs){
			Assert.assertNotNull(c.getRoot());
			boolean testExists = false;
			boolean test2Exists = false;
			// Children are matched by type name, so a flag becomes true if any child of that type
			// exists.
			for(Instance i: c.getRoot().getChildren()){
				if(i.getType().getName().equals("test"))
					testExists = true;
				if(i.getType().getName().equals("test2"))
					test2Exists = true;
			}
			//ensures,  just one child exists or neither of them.
			Assert.assertTrue((testExists && !test2Exists)||(!testExists && test2Exists)  || (!testExists && !test2Exists));
		}
	}
	
	//Require constraint: 
	@Test
	public void CrossTreeConstraintsRequire() throws Exception {
		// gi=1..* forces at least one child, so the valid configurations are test2 alone or both
		// children. test alone breaks the require constraint.
		FM fm = parser.getFMfromString("1..1 root gt=1..* gi=1..* { 0..1 test  0..1 test2} [1..1 test require 1..1 test2]");

		Configurator configurator = new ConfiguratorImpl();
		ArrayList<Config> configs = configurator.generateInstance(fm, 10);
		
		Assert.assertTrue(!configs.isEmpty());
		for(Config c: configs){
			Assert.assertNotNull(c.getRoot());
			//constraint can only be true, if at least 1 child exists.
			Assert.assertTrue(c.getRoot().getChildren().size() >= 1);
			boolean testExists = false;
			boolean test2Exists = false;
			for(Instance i: c.getRoot().getChildren()){
				if(i.getType().getName().equals("test"))
					testExists = true;
				if(i.getType().getName().equals("test2"))
					test2Exists = true;
			}
			//if test exists, test2 needs to exist too.
			Assert.assertTrue((testExists && test2Exists)||(!testExists));
		}
	}
}
