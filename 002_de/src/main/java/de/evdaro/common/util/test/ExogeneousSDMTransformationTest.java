/*
 * Abstract JUnit base for tests of model-to-model transformations driven by XMI files.
 * integrate(name) loads <name>.xmi from the input folder for this integration and lets the
 * subclass transform it. It then runs the post-processing and report hooks and saves a non-null
 * result under the output folder. Last, it loads the expected <name>.xmi and compares both models
 * through the subclass's unparse strings. Subclasses supply the integration name, the
 * transformation, the unparser and the setup; the other hooks do nothing by default.
 */
package de.evdaro.common.util.test;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.junit.Assert;
import org.junit.Before;

public abstract class ExogeneousSDMTransformationTest<Source, Target extends EObject> {

	/*
	 * Protected Interface
	 */
	protected String inPath = "resources/sdmLanguageTestData/in/";
	protected String expectedPath = "resources/sdmLanguageTestData/expected/";
	protected String outPath = "resources/sdmLanguageTestData/out/";

	protected Source inputModel;
	protected Target outputModel;

	/**
	 * Assigned while this class's fields initialise, before subclass constructors and field
	 * initialisers run, so integrationName() must not read subclass state.
	 */
	protected String integrationName = integrationName();

	protected EPackage sourcePackage;

	protected EPackage targetPackage;

	abstract protected String integrationName();

	protected String pathToSMA;

	public ExogeneousSDMTransformationTest(EPackage sourcePackage,
			EPackage targetPackage) {
		this.sourcePackage = sourcePackage;
		this.targetPackage = targetPackage;
	}

	public String getExpectedPath() {
		// The directory getters add the integration name and a slash; for example, name "foo"
		// gives "resources/sdmLanguageTestData/expected/foo/".
		return expectedPath + integrationName + "/";
	}

	public String getFullInpath() {
		return inPath + integrationName + "/";
	}

	public String getFullOutpath() {
		return outPath + integrationName + "/";
	}

	public String getOutPath() {
		return outPath + integrationName + "/";
	}

	/**
	 * Receives the transformation result even when it is null.
	 */
	public void postProcessing(Target model) {
		// derived tests should overwrite this to do post processing
	}

	public void integrate(final String testCaseName) {
		try {
			setInputModel(testCaseName);
			reportInputModelLoaded();
			// inputModel is null at this point if loading failed, since setInputModel swallows
			// every exception.
			Target created = performTransformation();
			reportTransformationCompleted();
			postProcessing(created);
			reportPostProcessingCompleted();

			// A null result is not saved, but it still reaches compareWithExpected, which then
			// fails the test either way.
			if (created != null) {
				saveOutput(testCaseName, created);
				reportOutputModelSaved();
			}
			compareWithExpected(testCaseName, created);
		} catch (IOException e) {
			Assert.fail("IOException during Integration!");
			e.printStackTrace();
		} catch (InterruptedException e) {
			Assert.fail("IOException during compare of created and expected!");
			e.printStackTrace();
		}

	}

	public EPackage getInputPackage() {
		return sourcePackage;
	}

	public EPackage getOutputPackage() {
		return targetPackage;
	}

	/**
	 * Unlike getExpectedPath, this returns the base directory without the integration name; the
	 * same holds for getInpath and getOutpath.
	 */
	public String getExpectedpath() {
		return expectedPath;
	}

	public String getInpath() {
		return inPath;
	}

	public String getOutpath() {
		return outPath;
	}

	public String getIntegrationName() {
		return integrationName;
	}

	public EPackage getSourcePackage() {
		return sourcePackage;
	}

	public EPackage getTargetPackage() {
		return targetPackage;
	}

	public String getPathToSMA() {
		return pathToSMA;
	}

	protected void compare(final Target expected, final Target created)
			throws InterruptedException {
		// Two models match when their unparsed strings are equal; override this to compare them
		// another way.
		Assert.assertEquals(unparse(expected), unparse(created));
	}

	abstract public Target performTransformation() throws IOException;

	abstract public String unparse(Target model);

	@Before
	abstract public void Setup();

	/**
	 * Runs only after a compare that did not throw.
	 */
	protected void wrapUp() {
		// overwrite in derived test cases
	}

	protected void compareWithExpected(final String testCaseName,
			final Target created) throws InterruptedException {
		Target expected = loadExpected(testCaseName);
		// The expected model is checked first, so when both models are missing, the failure
		// message names the expected one.
		if (expected == null)
			Assert.fail("no expected model");
		else if (created == null)
			Assert.fail("no created model");
		else {
			compare(expected, created);
			wrapUp();
		}
	}

	protected void reportOutputModelSaved() {
		// hook for derived test cases
	}

	protected void reportPostProcessingCompleted() {
		// hook for derived test cases
	}

	protected void reportTransformationCompleted() {
		// hook for derived test cases
	}

	protected void reportInputModelLoaded() {
		// hook for derived test cases
	}

	protected void saveOutput(final String testCaseName, Target created) {
		// Registers the XMI factory in the global registry on every call, so .xmi URIs resolve
		// even if nothing else has set it up.
		Resource.Factory.Registry reg = Resource.Factory.Registry.INSTANCE;
		Map<String, Object> m = reg.getExtensionToFactoryMap();
		m.put("xmi", new XMIResourceFactoryImpl());

		ResourceSet set = new ResourceSetImpl();
		Resource resource = set.createResource(URI.createURI(getFullOutpath()
				+ testCaseName + ".xmi"));
		resource.getContents().add(created);
		try {
			// A failed save is only printed; the comparison still runs on the model held in
			// memory.
			resource.save(Collections.EMPTY_MAP);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected void setInputModel(final String testCaseName) {
		try {
			getSourcePackage();

			Resource.Factory.Registry reg = Resource.Factory.Registry.INSTANCE;
			Map<String, Object> m = reg.getExtensionToFactoryMap();
			m.put("xmi", new XMIResourceFactoryImpl());

			// Obtain a new resource set
			ResourceSet set = new ResourceSetImpl();

			// Get the resource
			URI uri = URI.createURI(getFullInpath() + testCaseName + ".xmi");
			// Passing true already loads the file; load on a resource that is already loaded
			// returns without reading it again.
			Resource res = set.getResource(uri, true);
			res.load(Collections.EMPTY_MAP);

			// Takes the first root object and casts it without a check; any failure, such as a
			// missing file or an empty resource, leaves inputModel null instead of failing here.
			inputModel = (Source) res.getContents().get(0);

		} catch (Exception e) {
			inputModel = null;
		}
	}

	protected Target loadExpected(final String testCaseName) {
		try {
			getOutputPackage();

			Resource.Factory.Registry reg = Resource.Factory.Registry.INSTANCE;
			Map<String, Object> m = reg.getExtensionToFactoryMap();
			m.put("xmi", new XMIResourceFactoryImpl());

			// Obtain a new resource set
			ResourceSet set = new ResourceSetImpl();

			// Get the resource
			URI uri = URI.createURI(getExpectedPath() + testCaseName + ".xmi");
			Resource res = set.getResource(uri, true);
			res.load(Collections.EMPTY_MAP);

			// As with the input, any failure gives null, which compareWithExpected reports as "no
			// expected model".
			return (Target) res.getContents().get(0);

		} catch (Exception e) {
			return null;
		}
	}

}
