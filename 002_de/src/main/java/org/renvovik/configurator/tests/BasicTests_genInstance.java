/*
 * Checks instance generation. Each test parses a feature model string, asks
 * ConfiguratorImpl.generateInstance for a number of configurations, and checks that every returned
 * Config obeys the model. The checks cover group cardinalities, counts of root children, ranges of
 * integer attribute values and the allowed values of enum attributes. Attributes are read by
 * index, and the tests expect them in declaration order. The last two tests also fix the exact
 * number of configurations a model admits and expect names with underscores to come through
 * unchanged.
 */
package org.renvovik.configurator.tests;

import java.util.ArrayList;

import org.renvovik.config.Config;
import org.renvovik.config.EnumAttrInst;
import org.renvovik.config.IntAttrInst;
import org.renvovik.configurator.api.Configurator;
import org.renvovik.configurator.impl.ConfiguratorImpl;
import org.renvovik.configurator.tests.utils.Utils;
import org.renvovik.fm.FM;
import org.junit.Assert;
import org.junit.Test;

/**
 *
 * This collection of tests, should check your base configuration of generating instances
 * of your input FM.
 *
 */
public class BasicTests_genInstance {

	/**
	 * Turns the compact notation into an FM; JUnit creates a fresh test instance for each method.
	 */
	Utils parser = new Utils();

	//groupcardinality XOR to ClaferCard.
	@Test
	public void groupCards_XOR() throws Exception {
		FM fm = parser.getFMfromString("1..1 root gt=xor gi=xor {1..1 test}");
		Configurator configurator = new ConfiguratorImpl();
		// Only one configuration is requested; with gi=xor and a single mandatory child, root must
		// have exactly one child.
		ArrayList<Config> configs = configurator.generateInstance(fm, 1);
		
		//testing root
		Assert.assertNotNull(configs.get(0).getRoot());
		//testing group instances
		Assert.assertTrue(configs.get(0).getRoot().getChildren().size() == 1);
	}
	
	//groupcardinality OR to ClaferCard
	@Test
	public void groupCards_OR() throws Exception {

		FM fm = parser.getFMfromString("1..1 root gt=or gi=or {1..1 test}");
		Configurator configurator = new ConfiguratorImpl();
		// Ten configurations are requested, but the checks only need a non-empty list. With one
		// mandatory 1..1 child, every configuration must hold exactly that child.
		ArrayList<Config> configs = configurator.generateInstance(fm, 10);
		
		Assert.assertTrue(!configs.isEmpty());
		for(Config c: configs){
			//test for null on root instance
			Assert.assertNotNull(c.getRoot());
			//test if default is set
			Assert.assertTrue(c.getRoot().getChildren().size() == 1);
		}
		
		//generates instance using child with bigger interval
		fm = parser.getFMfromString("1..1 root gt=or gi=or {1..* test}");
		// The same configurator is reused for a second model whose child is 1..*, so root may hold
		// several test instances but never fewer than one.
		ArrayList<Config> configs2 = configurator.generateInstance(fm, 10);
		Assert.assertTrue(!configs2.isEmpty());
		for(Config c: configs2){
			Assert.assertNotNull(c.getRoot());
			Assert.assertTrue(c.getRoot().getChildren().size() >= 1);
		}
	}
	
	//groupcardinality unbounded to ClaferCard
	@Test
	public void groupCards_Unbounded() throws Exception {
		// gi=3..* requires at least three child instances, and the single 1..* child type must
		// supply them all as repeated instances.
		FM fm = parser.getFMfromString("1..1 root gt=2..* gi=3..* {1..* test}");
		Configurator configurator = new ConfiguratorImpl();
		ArrayList<Config> configs = configurator.generateInstance(fm, 10);
		
		Assert.assertTrue(!configs.isEmpty());
		for(Config c: configs){
			Assert.assertNotNull(c.getRoot());
			Assert.assertTrue(c.getRoot().getChildren().size() >= 3);
		}
	}

	//test single integerAttribute
	@Test
	public void integerSingleAttribute() throws Exception {
		// The range 1..10 is inclusive at both ends, so the checks below accept both 1 and 10.
		FM fm = parser.getFMfromString("1..1 root gt=2..* gi=1..* { blub:Integer 1..10 }");
		Configurator configurator = new ConfiguratorImpl();
		ArrayList<Config> configs = configurator.generateInstance(fm, 10);
		
		Assert.assertTrue(!configs.isEmpty());
		for(Config c: configs){
			Assert.assertNotNull(c.getRoot());
			//single Integer-Attribute
			Assert.assertTrue(c.getRoot().getAttributes().size() == 1 );
			// The cast fails the test if the attribute was generated with some other instance
			// type.
			IntAttrInst a = (IntAttrInst) c.getRoot().getAttributes().get(0);
			Assert.assertTrue(a.getVal() >= 1 );
			Assert.assertTrue(a.getVal() <= 10 );
		}
	}
	
	//testing single enumAttribute
	@Test
	public void enumSingleAttribute() throws Exception {
		// An enum attribute is declared by listing its values after the colon, here a and b.
		FM fm = parser.getFMfromString("1..1 root gt=2..* gi=1..* { blub:a b }");
		Configurator configurator = new ConfiguratorImpl();
		ArrayList<Config> configs = configurator.generateInstance(fm, 10);
		
		Assert.assertTrue(!configs.isEmpty());
		for(Config c: configs){
			Assert.assertNotNull(c.getRoot());
			//single EnumAttribute
			Assert.assertTrue(c.getRoot().getAttributes().size() == 1 );
			EnumAttrInst a = (EnumAttrInst) c.getRoot().getAttributes().get(0);
			// Enum values are compared by the name their value object returns.
			Assert.assertTrue(a.getVal().getName().equals("a") || a.getVal().getName().equals("b") );
		}
	}
	
	//attributes with different names
	@Test
	public void integerMultipleAttributesFeatures() throws Exception {
		// Three integer attributes with disjoint ranges; the range each value falls in shows it
		// came from the attribute at the matching index.
		FM fm = parser.getFMfromString("1..1 root gt=3..* gi=3..* { blub:Integer 1..10 blub2:Integer 11..20 blub3:Integer 21..30 }");
		Configurator configurator = new ConfiguratorImpl();
		ArrayList<Config> configs = configurator.generateInstance(fm, 10);
		
		Assert.assertTrue(!configs.isEmpty());
		for(Config c: configs){
			Assert.assertNotNull(c.getRoot());
			Assert.assertTrue(c.getRoot().getAttributes().size() == 3 );
			//Integer Attribute with special Interval
			IntAttrInst a = (IntAttrInst) c.getRoot().getAttributes().get(0);
			Assert.assertTrue(a.getVal() >= 1 );
			Assert.assertTrue(a.getVal() <= 10 );
			IntAttrInst a2 = (IntAttrInst) c.getRoot().getAttributes().get(1);
			Assert.assertTrue(a2.getVal() >= 11 );
			Assert.assertTrue(a2.getVal() <= 20 );
			IntAttrInst a3 = (IntAttrInst) c.getRoot().getAttributes().get(2);
			Assert.assertTrue(a3.getVal() >= 21 );
			Assert.assertTrue(a3.getVal() <= 30 );
		}
	}
	
	//different enum attributes.
	@Test
	public void enumMultipleAttributesFeatures() throws Exception {
		// The 1..1 test feature adds a child to root, but the checks cover only the three enum
		// attributes.
		FM fm = parser.getFMfromString("1..1 root gt=3..* gi=3..* { blub:a b blub2:c d blub3:e f 1..1 test}");
		Configurator configurator = new ConfiguratorImpl();
		ArrayList<Config> configs = configurator.generateInstance(fm, 10);
		
		Assert.assertTrue(!configs.isEmpty());
		for(Config c: configs){
			Assert.assertNotNull(c.getRoot());
			Assert.assertTrue(c.getRoot().getAttributes().size() == 3 );
			//test if enum had values
			EnumAttrInst a = (EnumAttrInst) c.getRoot().getAttributes().get(0);
			Assert.assertTrue(a.getVal().getName().equals("a") || a.getVal().getName().equals("b") );
			EnumAttrInst a2 = (EnumAttrInst) c.getRoot().getAttributes().get(1);
			Assert.assertTrue(a2.getVal().getName().equals("c") || a2.getVal().getName().equals("d") );
			EnumAttrInst a3 = (EnumAttrInst) c.getRoot().getAttributes().get(2);
			Assert.assertTrue(a3.getVal().getName().equals("e") || a3.getVal().getName().equals("f") );
		}
	}
		
	//mix between IntegerAttr and EnumAttr
	@Test
	public void MultipleAttributes() throws Exception {
		// Mixes two integer attributes with one enum attribute; the casts below also check that
		// each index holds the expected kind.
		FM fm = parser.getFMfromString("1..1 root gt=2..* gi=3..* { blub:Integer 1..10 blub2:Integer 11..20 blub3:a b}");
		Configurator configurator = new ConfiguratorImpl();
		ArrayList<Config> configs = configurator.generateInstance(fm, 10);
		
		Assert.assertTrue(!configs.isEmpty());
		for(Config c: configs){
			Assert.assertNotNull(c.getRoot());
			//check if number is correct
			Assert.assertTrue(c.getRoot().getAttributes().size() == 3 );
			//integer attribute a with special interval
			IntAttrInst a1 = (IntAttrInst) c.getRoot().getAttributes().get(0);
			Assert.assertTrue(a1.getVal() >= 1 );
			Assert.assertTrue(a1.getVal() <= 10 );
			//integer attribute a2 with special interval
			IntAttrInst a2 = (IntAttrInst) c.getRoot().getAttributes().get(1);
			Assert.assertTrue(a2.getVal() >= 11 );
			Assert.assertTrue(a2.getVal() <= 20 );
			//enum attribute
			EnumAttrInst a3 = (EnumAttrInst) c.getRoot().getAttributes().get(2);
			Assert.assertTrue(a3.getVal().getName().equals("a") || a3.getVal().getName().equals("b") );
		}
	}

	//a feature name holding "a_" and an attribute name holding "f_"
	@Test
	public void namesHoldingTheOtherPrefix() throws Exception {
		// Root has one mandatory feature and an attribute whose only possible value is 4, so
		// exactly one configuration exists. The names Extra_Light and buf_size must come through
		// unchanged.
		FM fm = parser.getFMfromString("1..1 root gt=0..* gi=0..* { 1..1 Extra_Light buf_size:Integer 4..4 }");
		ArrayList<Config> configs = new ConfiguratorImpl().generateInstance(fm, 10);

		// Exactly one configuration is expected even though ten are requested, because the model
		// admits no other.
		Assert.assertEquals(1, configs.size());
		Assert.assertEquals("Extra_Light", configs.get(0).getRoot().getChildren().get(0).getType().getName());
		Assert.assertEquals(4, ((IntAttrInst) configs.get(0).getRoot().getAttributes().get(0)).getVal());
	}

	//an enum attribute whose name holds "_i"
	@Test
	public void enumAttributeNameHoldingIntegerSuffix() throws Exception {
		// Two enum values and no other choice in the model give exactly two configurations, one
		// for each value.
		FM fm = parser.getFMfromString("1..1 root gt=0..* gi=0..* { color_ink:red green }");
		ArrayList<Config> configs = new ConfiguratorImpl().generateInstance(fm, 10);

		Assert.assertEquals(2, configs.size());
		for (Config c : configs) {
			// The cast requires color_ink to stay an enum attribute despite the underscore in its
			// name.
			EnumAttrInst a = (EnumAttrInst) c.getRoot().getAttributes().get(0);
			Assert.assertTrue(a.getVal().getName().equals("red") || a.getVal().getName().equals("green"));
		}
	}


}
