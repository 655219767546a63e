/*
 * Checks the conversion of feature models, written in a compact text notation, into Clafer AST
 * models. Each test parses a model string with Utils and passes it to createAstModel. That helper
 * turns the model into Clafer source text, writes it to a temporary .cfr file and loads it back
 * through the same converter. The tests then inspect cardinalities or child counts of the
 * resulting clafers. The testCard overloads and testCardinality compare exact lower and upper
 * bounds, where an unbounded upper bound is expected as Integer.MAX_VALUE. One test compares the
 * source text of two converters instead of loading a model.
 */
package org.renvovik.configurator.tests;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.renvovik.configurator.api.CfmToClafer;
import org.renvovik.configurator.impl.CfmToClaferImpl;
import org.renvovik.configurator.tests.utils.Utils;
import org.renvovik.fm.FM;
import org.clafer.ast.AstConcreteClafer;
import org.clafer.ast.AstModel;
import org.clafer.ast.Card;
import org.junit.Assert;
import org.junit.Test;

import lombok.SneakyThrows;

public class BasicTests_CFMtoClafer {
	
	/**
	 * Turns the compact notation into an FM; JUnit creates a fresh test-class instance, and so a
	 * fresh Utils, for each test method.
	 */
	Utils parser = new Utils();

	//groupcardinality XOR to ClaferCard
	@Test
	public void groupCards_XOR() throws Exception {
		FM fm = parser.getFMfromString("1..1 root gt=xor gi=xor {1..1 test}");
		AstModel claferModel = createAstModel(fm);
		
		//testing root
		AstConcreteClafer root = claferModel.getAbstractRoot().getChildren().get(0);
		// The feature card comes from the leading 1..1 and the group card from gi, so gi=xor is
		// expected to become a group card of 1..1.
		testCard(root, 1, 1, 1, 1);
		//testing test
		AstConcreteClafer test = root.getChildren().get(0);
		testCard(test, 1, 1);
	}
	
	//groupcardinality OR to ClaferCard
	@Test
	public void groupCards_OR() throws Exception {
		FM fm = parser.getFMfromString("1..1 root gt=or gi=or {1..1 test}");
		AstModel claferModel = createAstModel(fm);
		
		//testing root
		AstConcreteClafer root = claferModel.getAbstractRoot().getChildren().get(0);
		// gi=or is expected to become a group card of 1..Integer.MAX_VALUE, meaning one or more
		// children.
		testCard(root, 1, 1, 1, Integer.MAX_VALUE);
		//testing test
		AstConcreteClafer test = root.getChildren().get(0);
		testCard(test, 1, 1);
	}
	
	//groupcardinality unbounded to ClaferCard
	@Test
	public void groupCards_Unbounded() throws Exception {
		FM fm = parser.getFMfromString("1..1 root gt=2..* gi=3..* {1..* test}");
		AstModel claferModel = createAstModel(fm);
		
		//testing root
		AstConcreteClafer root = claferModel.getAbstractRoot().getChildren().get(0);
		// Only gi is checked against the group card: gi=3..* gives 3..Integer.MAX_VALUE, while
		// gt=2..* has no bearing on the values asserted here.
		testCard(root, 1, 1, 3, Integer.MAX_VALUE);
		//testing test
		AstConcreteClafer test = root.getChildren().get(0);
		// The child's 1..* feature card yields an upper bound of Integer.MAX_VALUE.
		testCard(test, 1, Integer.MAX_VALUE);
	}
	
	//test single integerAttribute
	@Test
	public void integerSingleAttribute() throws Exception {
		// A single integer attribute is expected to appear as exactly one child clafer under root.
		FM fm = parser.getFMfromString("1..1 root gt=2..* gi=3..* { blub:Integer 2..3 }");
		AstModel claferModel = createAstModel(fm);
		
		//test root
		Assert.assertTrue(claferModel.getAbstractRoot().getChildren().get(0).getChildren().size() == 1);
	}
	
	//testing single enumAttribute
	@Test
	public void enumSingleAttribute() throws Exception {
		// The assertion reads the abstract root's third child and expects it to hold exactly one
		// child.
		FM fm = parser.getFMfromString("1..1 root gt=2..* gi=3..* { blub:a b }");
		AstModel claferModel = createAstModel(fm);
		
		//test root
		Assert.assertTrue(claferModel.getAbstractRoot().getChildren().get(2).getChildren().size() == 1);
	}
	
	//attributes with different names
	@Test
	public void MultipleAttributes() throws Exception {
		// One integer and one enum attribute are expected to give the abstract root's third child
		// two children.
		FM fm = parser.getFMfromString("1..1 root gt=2..* gi=3..* { blub:Integer 2..3 blub3:Enum testEnum}");
		AstModel claferModel = createAstModel(fm);
		
		//test root
		Assert.assertTrue(claferModel.getAbstractRoot().getChildren().get(2).getChildren().size() == 2);
	}
	
	//a converter used for a second model writes only that model's enum declarations
	@Test
	public void enumDeclarationsOfTheConvertedModelOnly() throws Exception {
		// The converter first converts one model and then a second. The text it returns for the
		// second must equal what a fresh converter returns, so no enum declaration from the first
		// model may carry over.
		CfmToClafer converter = new CfmToClaferImpl();
		converter.claferizeFM(parser.getFMfromString("1..1 root gt=2..* gi=3..* { blub:a b }"));
		FM fm = parser.getFMfromString("1..1 root gt=2..* gi=3..* { blub2:c d }");
		Assert.assertEquals(new CfmToClaferImpl().claferizeFM(fm), converter.claferizeFM(fm));
	}
	
	// ----------------------------------------
	// HELPER - METHODS
	// ----------------------------------------
	
	private void testCard(AstConcreteClafer clafer, int fiLb, int fiUb) {
		// Checks only the feature cardinality; used for leaf clafers whose group card is not
		// asserted.
		Assert.assertNotNull(clafer);
		testCardinality(fiLb, fiUb, clafer.getCard());
	}
	
	/**
	 * Checks the feature card against fiLb..fiUb and the group card against giLb..giUb, failing
	 * first on a null clafer.
	 */
	private void testCard(AstConcreteClafer clafer, int fiLb, int fiUb, int giLb, int giUb) {
		Assert.assertNotNull(clafer);
		testCardinality(fiLb, fiUb, clafer.getCard());
		testCardinality(giLb, giUb, clafer.getGroupCard());
	}
	
	/**
	 * Fails on a null card or null bounds before comparing. Both bounds must match exactly, so an
	 * unbounded end has to be passed as Integer.MAX_VALUE.
	 */
	private void testCardinality(int expLb, int expUb, Card iv) {
		Assert.assertNotNull(iv);
		Assert.assertNotNull(iv.getLow());
		Assert.assertNotNull(iv.getHigh());
		Assert.assertTrue( expLb == iv.getLow() );
		Assert.assertTrue( expUb == iv.getHigh() );
	}
	
	/**
	 * SneakyThrows lets checked exceptions from claferizeFM and returnModel escape without a
	 * throws clause. The same converter instance writes the text and reads the file back.
	 */
	@SneakyThrows
	private AstModel  createAstModel(FM fm) {
		CfmToClafer cfmtoclaferConverter = new CfmToClaferImpl();
    	String ClaferString = cfmtoclaferConverter.claferizeFM(fm);
        
        // Assigned in the next try block; if creating the temp file fails, the catch throws, so
        // the path is never used before it is set.
        String fileName = "";
        
        //Writing ClaferString to temporary file
        try  {
            File tempFile = File.createTempFile("Configurator", ".cfr");
            // Removes the file when the JVM exits, so temporary models do not pile up across test
            // runs.
            tempFile.deleteOnExit();
            fileName = tempFile.getAbsolutePath();
        } catch (IOException ioe){
            throw new IllegalStateException("Configurator Error: Creation of temporary cfr-File failed. Aborting...");
        }

        // try-with-resources closes the writer before the file is read back, so the whole text
        // reaches the file first.
        try(FileWriter fw = new FileWriter(fileName) ) {
            fw.write(ClaferString);
        } catch(IOException ioe) {
            throw new IllegalStateException("Configurator Error: Couldn't write to temporary cfr-File. Aborting...");
        }
		
		// Builds the AST model from the file path that was just written, not from the string.
		return cfmtoclaferConverter.returnModel(fileName);
	}

}
