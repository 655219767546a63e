/*
 * Checks that each operator of the constraint language limits the generated configurations as
 * expected. Every test parses a root with two optional child types, test and test2, and adds a
 * bracketed constraint. It then asks for ten configurations and, for each one, sets a flag per
 * child type found among root's children before asserting on the flags. Group cardinalities differ
 * from test to test. Where gi starts at 1, the tests also require at least one child.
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

public class CstrLangTest_genInstance {

	Utils parser = new Utils();
	
	//A and B
	@Test
	public void andExpr() throws Exception {
		// test is 0..1 and test2 is 0..2, so test2 may appear twice while its flag records only
		// presence. The check below passes when test is absent or both are present.
		FM fm = parser.getFMfromString("1..1 root gt=1..* gi=1..* {0..1 test 0..2 test2} [test && test2]");

		Configurator configurator = new ConfiguratorImpl();
		ArrayList<Config> configs = configurator.generateInstance(fm, 10);
		
		Assert.assertTrue(!configs.isEmpty());
		for(Config c: configs){
			Assert.assertNotNull(c.getRoot());
			Assert.assertTrue(c.getRoot().getChildren().size() >= 1);
			boolean testExists = false;
			boolean test2Exists = false;
			// Scans every child by type name; a flag stays false when no instance of that type
			// exists.
			for(Instance i: c.getRoot().getChildren()){
				if(i.getType().getName().equals("test"))
					testExists = true;
				if(i.getType().getName().equals("test2"))
					test2Exists = true;
			}
			//if and is fulfilled, both features must exist together.
			Assert.assertTrue((testExists && test2Exists)||(!testExists) );
		}
	}

	//A or B
	@Test
	public void orExpr() throws Exception {
		// With gi=1..* and only these two child types, every configuration must hold at least one
		// of them, which matches the or check.
		FM fm = parser.getFMfromString("1..1 root gt=1..* gi=1..* {0..1 test 0..2 test2} [test || test2]");

		Configurator configurator = new ConfiguratorImpl();
		ArrayList<Config> configs = configurator.generateInstance(fm, 10);
		
		Assert.assertTrue(!configs.isEmpty());
		for(Config c: configs){
			Assert.assertNotNull(c.getRoot());
			Assert.assertTrue(c.getRoot().getChildren().size() >= 1);
			boolean testExists = false;
			boolean test2Exists = false;
			for(Instance i: c.getRoot().getChildren()){
				if(i.getType().getName().equals("test"))
					testExists = true;
				if(i.getType().getName().equals("test2"))
					test2Exists = true;
			}
			//if constraint is true, atleast one of them must exist
			Assert.assertTrue(test2Exists||testExists);
		}
	}

	//A <-> B
	@Test
	public void biImplExpr1() throws Exception {
		// With gi=0..*, an empty root is valid and satisfies the equivalence, since neither child
		// exists.
		FM fm = parser.getFMfromString("1..1 root gt=0..* gi=0..* {0..1 test 0..2 test2} [test <-> test2]");

		Configurator configurator = new ConfiguratorImpl();
		ArrayList<Config> configs = configurator.generateInstance(fm, 10);
		
		Assert.assertTrue(!configs.isEmpty());
		for(Config c: configs){
			Assert.assertNotNull(c.getRoot());
			boolean testExists = false;
			boolean test2Exists = false;
			for(Instance i: c.getRoot().getChildren()){
				if(i.getType().getName().equals("test"))
					testExists = true;
				if(i.getType().getName().equals("test2"))
					test2Exists = true;
			}
			//if and is fulfilled, both features must exist together. otherwise both dont exist
			Assert.assertTrue((testExists && test2Exists)||(!testExists && !test2Exists) );
		}
	}
	
	//A <=> B
	@Test
	public void biImplExpr2() throws Exception {
		// Same check as biImplExpr1, using the <=> spelling of equivalence.
		FM fm = parser.getFMfromString("1..1 root gt=0..* gi=0..* {0..1 test 0..2 test2} [test <=> test2]");

		Configurator configurator = new ConfiguratorImpl();
		ArrayList<Config> configs = configurator.generateInstance(fm, 10);
		
		Assert.assertTrue(!configs.isEmpty());
		for(Config c: configs){
			Assert.assertNotNull(c.getRoot());
			boolean testExists = false;
			boolean test2Exists = false;
			for(Instance i: c.getRoot().getChildren()){
				if(i.getType().getName().equals("test"))
					testExists = true;
				if(i.getType().getName().equals("test2"))
					test2Exists = true;
			}
			//if and is fulfilled, both features must exist together. otherwise both won't exist
			Assert.assertTrue((testExists && test2Exists)||(!testExists && !test2Exists) );
		}
	}
	
	//A -> B
	@Test
	public void implExpr1() throws Exception {
		// gi=1..* rules out an empty root, so the allowed outcomes are test2 alone, or test
		// together with test2.
		FM fm = parser.getFMfromString("1..1 root gt=0..* gi=1..* {0..1 test 0..2 test2} [test -> test2]");
		
		Configurator configurator = new ConfiguratorImpl();
		ArrayList<Config> configs = configurator.generateInstance(fm, 10);
		
		Assert.assertTrue(!configs.isEmpty());
		for(Config c: configs){
			Assert.assertNotNull(c.getRoot());
			Assert.assertTrue(c.getRoot().getChildren().size() >= 1);
			boolean testExists = false;
			boolean test2Exists = false;
			for(Instance i: c.getRoot().getChildren()){
				if(i.getType().getName().equals("test"))
					testExists = true;
				if(i.getType().getName().equals("test2"))
					test2Exists = true;
			}
			//if imply constraint is true: if A exists B needs to exists too.
			Assert.assertTrue((testExists && test2Exists)||(!testExists) );
		}
	}
	
	//A => B
	@Test
	public void implExpr2() throws Exception {
		// Same check as implExpr1, using the => spelling of implication.
		FM fm = parser.getFMfromString("1..1 root gt=0..* gi=1..* {0..1 test 0..2 test2} [test => test2]");

		Configurator configurator = new ConfiguratorImpl();
		ArrayList<Config> configs = configurator.generateInstance(fm, 10);
		
		Assert.assertTrue(!configs.isEmpty());
		for(Config c: configs){
			Assert.assertNotNull(c.getRoot());
			Assert.assertTrue(c.getRoot().getChildren().size() >= 1);
			boolean testExists = false;
			boolean test2Exists = false;
			for(Instance i: c.getRoot().getChildren()){
				if(i.getType().getName().equals("test"))
					testExists = true;
				if(i.getType().getName().equals("test2"))
					test2Exists = true;
			}
			//if imply constraint is true: if A exists B needs to exists too.
			Assert.assertTrue((testExists && test2Exists)||(!testExists) );
		}
	}
	
	//A xor B
	@Test
	public void xorExpr() throws Exception {
		// Both children allow up to two instances. The check fails only when both types appear
		// together, so an empty root also passes.
		FM fm = parser.getFMfromString("1..1 root gt=0..* gi=0..* {0..2 test 0..2 test2} [test xor test2]");

		Configurator configurator = new ConfiguratorImpl();
		ArrayList<Config> configs = configurator.generateInstance(fm, 10);
		
		Assert.assertTrue(!configs.isEmpty());
		for(Config c: configs){
			Assert.assertNotNull(c.getRoot());
			boolean testExists = false;
			boolean test2Exists = false;
			for(Instance i: c.getRoot().getChildren()){
				if(i.getType().getName().equals("test"))
					testExists = true;
				if(i.getType().getName().equals("test2"))
					test2Exists = true;
			}
			//Xor constraint asserts, that just one feature or neither exists.
			Assert.assertTrue((testExists && !test2Exists)||(!testExists && test2Exists) ||(!testExists && !test2Exists) );
		}
	}
		
	// !A
	@Test
	public void notExpr() throws Exception {
		// test is 0..*, so only the constraint keeps it out; test2 is not checked and may appear
		// up to twice.
		FM fm = parser.getFMfromString("1..1 root gt=0..* gi=0..* {0..* test 0..2 test2} [!test]");
		
		Configurator configurator = new ConfiguratorImpl();
		ArrayList<Config> configs = configurator.generateInstance(fm, 10);
		
		Assert.assertTrue(!configs.isEmpty());
		for(Config c: configs){
			Assert.assertNotNull(c.getRoot());
			boolean testExists = false;
			// Only test is tracked, since !test places no limit on test2.
			for(Instance i: c.getRoot().getChildren()){
				if(i.getType().getName().equals("test"))
					testExists = true;
			}
			//test cant exist. => negation fulfilled.
			Assert.assertTrue(!testExists);
		}
	}

}
