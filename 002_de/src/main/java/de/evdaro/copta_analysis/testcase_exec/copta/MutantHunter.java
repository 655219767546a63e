package de.evdaro.copta_analysis.testcase_exec.copta;

import de.evdaro.copta_analysis.renvovik.CardyTransformer;
import de.evdaro.copta_analysis.model.copta.CoPTAFactory;
import de.evdaro.copta_analysis.model.copta.CoPTAModel;
import de.evdaro.copta_analysis.mutation.Mutation;
import de.evdaro.copta_analysis.testsuite_gen.Configuration;
import de.evdaro.copta_analysis.testsuite_gen.Testsuite;
import de.evdaro.copta_analysis.testsuite_gen.TestsuiteGenPBP;
import de.evdaro.variability.featuremodel.MFeatureModel;

import java.io.File;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MutantHunter {
	private CoPTAModel originalCopta;
	private Map<String, Integer> parameterValuation;
	/**
	 * Resolved against the working directory. The directory must exist, because listFiles returns
	 * null otherwise.
	 */
	private final String mutantsDirectory = "../mutants/";
	private Logger logger = LoggerFactory.getLogger(MutantHunter.class);

	/**
	 * Creates a MutantHunter to test a test suite against all mutants.
	 * 
	 * @param copta base model
	 * @param parameterValuation entries correspond to the parameter valuation for the CoPTA model
	 */
	public MutantHunter(CoPTAModel copta, Map<String, Integer> parameterValuation) {
		this.originalCopta = copta;
		this.parameterValuation = parameterValuation;
	}
	
	/**
	 * Creates mutants of the original model.
	 * 
	 * @return Returns the result of the mutant creation
	 */
	public int createMutants() {
		return new Mutation<>(originalCopta).create_mutants();
	}
	
	/**
	 * Executes the created testsuite against every mutant in the predefined folder.
	 * 
	 * @return Returns the number of killed mutants, can be compared to the number of created mutants
	 */
	public int executeMutants() {
		// the mutants get the feature model of the original model
		int killedMutants = 0;
		new CardyTransformer();
		MFeatureModel fm = originalCopta.getFeatureModel();  
				
		TestsuiteGenPBP gen = new TestsuiteGenPBP(originalCopta);
		// The configuration is fixed: Fast and Error are selected and Slow is deselected.
		// Generation and every execution share it, so all mutants run the same product.
		Configuration config = new Configuration();
		config.select("Fast");
		config.select("Error");
		config.deselect("Slow");
		gen.setConfig(config);
		// The suite is generated once from the original model and reused for each mutant.
		Testsuite testsuite = gen.createTestsuite(parameterValuation);
		
		File mutantFolder = new File(mutantsDirectory);
		// matches needs the whole name to fit. Word characters, any one character, then xml is
		// accepted, e.g. m_12.xml, while a name with a hyphen is skipped.
		File[] listOfMutantFiles = mutantFolder.listFiles(f -> f.isFile() && f.getName().matches("\\w+.xml")); // list of all xml files in the mutantsDirectory
		for (File mutant : listOfMutantFiles) { // for each mutant we have a testcase exec engine
			logger.info("\n\nExecuting mutant " + "\"" + mutant.getName());
			CoPTAModel copta = new CoPTAFactory().create(mutant.getPath());
			copta.setFeatureModel(fm); 
			TestcaseExecutor tce = new TestcaseExecutor(copta, config);
			// A mutant counts as killed when executeTestsuite returns false.
			if (tce.executeTestsuite(testsuite) == false) killedMutants++;
		}
		
		return killedMutants;
	}
}
