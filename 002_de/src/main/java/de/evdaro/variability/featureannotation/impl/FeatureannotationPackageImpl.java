package de.evdaro.variability.featureannotation.impl;

import de.evdaro.variability.featureannotation.FeatureannotationFactory;
import de.evdaro.variability.featureannotation.FeatureannotationPackage;
import de.evdaro.variability.featureannotation.MAndCompoundFeatureAnnotation;
import de.evdaro.variability.featureannotation.MCompoundFeatureAnnotation;
import de.evdaro.variability.featureannotation.MFalseAnnotation;
import de.evdaro.variability.featureannotation.MFeatureAnnotation;
import de.evdaro.variability.featureannotation.MOrCompoundFeatureAnnotation;
import de.evdaro.variability.featureannotation.MSingleFeatureAnnotation;
import de.evdaro.variability.featureannotation.MTrueAnnotation;

import de.evdaro.variability.featuremodel.FeaturemodelPackage;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EOperation;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model <b>Package</b>.
 * <!-- end-user-doc -->
 * @generated
 */
public class FeatureannotationPackageImpl extends EPackageImpl implements FeatureannotationPackage {
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private EClass mCompoundFeatureAnnotationEClass = null;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private EClass mOrCompoundFeatureAnnotationEClass = null;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private EClass mFeatureAnnotationEClass = null;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private EClass mSingleFeatureAnnotationEClass = null;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private EClass mAndCompoundFeatureAnnotationEClass = null;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private EClass mTrueAnnotationEClass = null;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private EClass mFalseAnnotationEClass = null;

	/**
	 * Creates an instance of the model <b>Package</b>, registered with
	 * {@link org.eclipse.emf.ecore.EPackage.Registry EPackage.Registry} by the package
	 * package URI value.
	 * <p>Note: the correct way to create the package is via the static
	 * factory method {@link #init init()}, which also performs
	 * initialization of the package, or returns the registered package,
	 * if one already exists.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see org.eclipse.emf.ecore.EPackage.Registry
	 * @see de.evdaro.variability.featureannotation.FeatureannotationPackage#eNS_URI
	 * @see #init()
	 * @generated
	 */
	private FeatureannotationPackageImpl() {
		super(eNS_URI, FeatureannotationFactory.eINSTANCE);
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private static boolean isInited = false;

	/**
	 * Creates, registers, and initializes the <b>Package</b> for this model, and for any others upon which it depends.
	 *
	 * <p>This method is used to initialize {@link FeatureannotationPackage#eINSTANCE} when that field is accessed.
	 * Clients should not invoke it directly. Instead, they should simply access that field to obtain the package.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #eNS_URI
	 * @see #createPackageContents()
	 * @see #initializePackageContents()
	 * @generated
	 */
	public static FeatureannotationPackage init() {
		if (isInited) return (FeatureannotationPackage)EPackage.Registry.INSTANCE.getEPackage(FeatureannotationPackage.eNS_URI);

		// Obtain or create and register package
		Object registeredFeatureannotationPackage = EPackage.Registry.INSTANCE.get(eNS_URI);
		FeatureannotationPackageImpl theFeatureannotationPackage = registeredFeatureannotationPackage instanceof FeatureannotationPackageImpl ? (FeatureannotationPackageImpl)registeredFeatureannotationPackage : new FeatureannotationPackageImpl();

		isInited = true;

		// Initialize simple dependencies
		FeaturemodelPackage.eINSTANCE.eClass();

		// Create package meta-data objects
		theFeatureannotationPackage.createPackageContents();

		// Initialize created meta-data
		theFeatureannotationPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theFeatureannotationPackage.freeze();

		// Update the registry and return the package
		EPackage.Registry.INSTANCE.put(FeatureannotationPackage.eNS_URI, theFeatureannotationPackage);
		return theFeatureannotationPackage;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EClass getMCompoundFeatureAnnotation() {
		return mCompoundFeatureAnnotationEClass;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EReference getMCompoundFeatureAnnotation_Terms() {
		return (EReference)mCompoundFeatureAnnotationEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EClass getMOrCompoundFeatureAnnotation() {
		return mOrCompoundFeatureAnnotationEClass;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EClass getMFeatureAnnotation() {
		return mFeatureAnnotationEClass;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EOperation getMFeatureAnnotation__Evaluate__EList_EList() {
		return mFeatureAnnotationEClass.getEOperations().get(0);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EOperation getMFeatureAnnotation__IsCNF() {
		return mFeatureAnnotationEClass.getEOperations().get(1);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EClass getMSingleFeatureAnnotation() {
		return mSingleFeatureAnnotationEClass;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EReference getMSingleFeatureAnnotation_Feature() {
		return (EReference)mSingleFeatureAnnotationEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EAttribute getMSingleFeatureAnnotation_Negated() {
		return (EAttribute)mSingleFeatureAnnotationEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EClass getMAndCompoundFeatureAnnotation() {
		return mAndCompoundFeatureAnnotationEClass;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EClass getMTrueAnnotation() {
		return mTrueAnnotationEClass;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EClass getMFalseAnnotation() {
		return mFalseAnnotationEClass;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public FeatureannotationFactory getFeatureannotationFactory() {
		return (FeatureannotationFactory)getEFactoryInstance();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private boolean isCreated = false;

	/**
	 * Creates the meta-model objects for the package.  This method is
	 * guarded to have no affect on any invocation but its first.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void createPackageContents() {
		if (isCreated) return;
		isCreated = true;

		// Create classes and their features
		mCompoundFeatureAnnotationEClass = createEClass(MCOMPOUND_FEATURE_ANNOTATION);
		createEReference(mCompoundFeatureAnnotationEClass, MCOMPOUND_FEATURE_ANNOTATION__TERMS);

		mOrCompoundFeatureAnnotationEClass = createEClass(MOR_COMPOUND_FEATURE_ANNOTATION);

		mFeatureAnnotationEClass = createEClass(MFEATURE_ANNOTATION);
		createEOperation(mFeatureAnnotationEClass, MFEATURE_ANNOTATION___EVALUATE__ELIST_ELIST);
		createEOperation(mFeatureAnnotationEClass, MFEATURE_ANNOTATION___IS_CNF);

		mSingleFeatureAnnotationEClass = createEClass(MSINGLE_FEATURE_ANNOTATION);
		createEReference(mSingleFeatureAnnotationEClass, MSINGLE_FEATURE_ANNOTATION__FEATURE);
		createEAttribute(mSingleFeatureAnnotationEClass, MSINGLE_FEATURE_ANNOTATION__NEGATED);

		mAndCompoundFeatureAnnotationEClass = createEClass(MAND_COMPOUND_FEATURE_ANNOTATION);

		mTrueAnnotationEClass = createEClass(MTRUE_ANNOTATION);

		mFalseAnnotationEClass = createEClass(MFALSE_ANNOTATION);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private boolean isInitialized = false;

	/**
	 * Complete the initialization of the package and its meta-model.  This
	 * method is guarded to have no affect on any invocation but its first.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void initializePackageContents() {
		if (isInitialized) return;
		isInitialized = true;

		// Initialize package
		setName(eNAME);
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);

		// Obtain other dependent packages
		FeaturemodelPackage theFeaturemodelPackage = (FeaturemodelPackage)EPackage.Registry.INSTANCE.getEPackage(FeaturemodelPackage.eNS_URI);

		// Create type parameters

		// Set bounds for type parameters

		// Add supertypes to classes
		mCompoundFeatureAnnotationEClass.getESuperTypes().add(this.getMFeatureAnnotation());
		mOrCompoundFeatureAnnotationEClass.getESuperTypes().add(this.getMCompoundFeatureAnnotation());
		mSingleFeatureAnnotationEClass.getESuperTypes().add(this.getMFeatureAnnotation());
		mAndCompoundFeatureAnnotationEClass.getESuperTypes().add(this.getMCompoundFeatureAnnotation());
		mTrueAnnotationEClass.getESuperTypes().add(this.getMFeatureAnnotation());
		mFalseAnnotationEClass.getESuperTypes().add(this.getMFeatureAnnotation());

		// Initialize classes, features, and operations; add parameters
		initEClass(mCompoundFeatureAnnotationEClass, MCompoundFeatureAnnotation.class, "MCompoundFeatureAnnotation", IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getMCompoundFeatureAnnotation_Terms(), this.getMFeatureAnnotation(), null, "terms", null, 0, -1, MCompoundFeatureAnnotation.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(mOrCompoundFeatureAnnotationEClass, MOrCompoundFeatureAnnotation.class, "MOrCompoundFeatureAnnotation", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(mFeatureAnnotationEClass, MFeatureAnnotation.class, "MFeatureAnnotation", IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		EOperation op = initEOperation(getMFeatureAnnotation__Evaluate__EList_EList(), ecorePackage.getEBoolean(), "evaluate", 0, 1, IS_UNIQUE, IS_ORDERED);
		addEParameter(op, theFeaturemodelPackage.getMFeature(), "selectedFeatures", 0, -1, IS_UNIQUE, IS_ORDERED);
		addEParameter(op, theFeaturemodelPackage.getMFeature(), "unselectedFeatures", 0, -1, IS_UNIQUE, IS_ORDERED);

		initEOperation(getMFeatureAnnotation__IsCNF(), ecorePackage.getEBoolean(), "isCNF", 0, 1, IS_UNIQUE, IS_ORDERED);

		initEClass(mSingleFeatureAnnotationEClass, MSingleFeatureAnnotation.class, "MSingleFeatureAnnotation", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getMSingleFeatureAnnotation_Feature(), theFeaturemodelPackage.getMFeature(), null, "feature", null, 0, 1, MSingleFeatureAnnotation.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getMSingleFeatureAnnotation_Negated(), ecorePackage.getEBoolean(), "negated", null, 0, 1, MSingleFeatureAnnotation.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(mAndCompoundFeatureAnnotationEClass, MAndCompoundFeatureAnnotation.class, "MAndCompoundFeatureAnnotation", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(mTrueAnnotationEClass, MTrueAnnotation.class, "MTrueAnnotation", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(mFalseAnnotationEClass, MFalseAnnotation.class, "MFalseAnnotation", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		// Create resource
		createResource(eNS_URI);
	}

} //FeatureannotationPackageImpl
