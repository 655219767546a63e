package de.evdaro.variability.featureannotation;

import de.evdaro.variability.featureannotation.impl.FeatureannotationPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EOperation;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * <!-- begin-user-doc --> The <b>Package</b> for the model. It contains
 * accessors for the meta objects to represent
 * <ul>
 * <li>each class,</li>
 * <li>each feature of each class,</li>
 * <li>each operation of each class,</li>
 * <li>each enum,</li>
 * <li>and each data type</li>
 * </ul>
 * <!-- end-user-doc -->
 * 
 * @see de.evdaro.variability.featureannotation.FeatureannotationFactory
 * @model kind="package"
 * @generated
 */
public interface FeatureannotationPackage extends EPackage {
	/**
	 * The package name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNAME = "featureannotation";

	/**
	 * The package namespace URI.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNS_URI = "platform:/plugin/de.evdaro.variability.featureannotation/model/Featureannotation.ecore";

	/**
	 * The package namespace name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNS_PREFIX = "de.evdaro.variability";

	/**
	 * The singleton instance of the package.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	FeatureannotationPackage eINSTANCE = FeatureannotationPackageImpl
			.init();

	/**
	 * The meta object id for the '{@link de.evdaro.variability.featureannotation.impl.MCompoundFeatureAnnotationImpl
	 * <em>MCompound Feature Annotation</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see de.evdaro.variability.featureannotation.impl.MCompoundFeatureAnnotationImpl
	 * @see de.evdaro.variability.featureannotation.impl.FeatureannotationPackageImpl#getMCompoundFeatureAnnotation()
	 * @generated
	 */
	int MCOMPOUND_FEATURE_ANNOTATION = 0;

	/**
	 * The feature id for the '<em><b>Terms</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MCOMPOUND_FEATURE_ANNOTATION__TERMS = 0;

	/**
	 * The number of structural features of the '<em>MCompound Feature Annotation</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MCOMPOUND_FEATURE_ANNOTATION_FEATURE_COUNT = 1;

	/**
	 * The operation id for the '<em>Evaluate</em>' operation.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MCOMPOUND_FEATURE_ANNOTATION___EVALUATE__ELIST_ELIST = 0;

	/**
	 * The operation id for the '<em>Is CNF</em>' operation.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MCOMPOUND_FEATURE_ANNOTATION___IS_CNF = 1;

	/**
	 * The number of operations of the '<em>MCompound Feature Annotation</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MCOMPOUND_FEATURE_ANNOTATION_OPERATION_COUNT = 2;

	/**
	 * The meta object id for the '{@link de.evdaro.variability.featureannotation.impl.MOrCompoundFeatureAnnotationImpl
	 * <em>MOr Compound Feature Annotation</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see de.evdaro.variability.featureannotation.impl.MOrCompoundFeatureAnnotationImpl
	 * @see de.evdaro.variability.featureannotation.impl.FeatureannotationPackageImpl#getMOrCompoundFeatureAnnotation()
	 * @generated
	 */
	int MOR_COMPOUND_FEATURE_ANNOTATION = 1;

	/**
	 * The feature id for the '<em><b>Terms</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MOR_COMPOUND_FEATURE_ANNOTATION__TERMS = MCOMPOUND_FEATURE_ANNOTATION__TERMS;

	/**
	 * The number of structural features of the '<em>MOr Compound Feature Annotation</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MOR_COMPOUND_FEATURE_ANNOTATION_FEATURE_COUNT = MCOMPOUND_FEATURE_ANNOTATION_FEATURE_COUNT + 0;

	/**
	 * The operation id for the '<em>Evaluate</em>' operation.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MOR_COMPOUND_FEATURE_ANNOTATION___EVALUATE__ELIST_ELIST = MCOMPOUND_FEATURE_ANNOTATION___EVALUATE__ELIST_ELIST;

	/**
	 * The operation id for the '<em>Is CNF</em>' operation.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MOR_COMPOUND_FEATURE_ANNOTATION___IS_CNF = MCOMPOUND_FEATURE_ANNOTATION___IS_CNF;

	/**
	 * The number of operations of the '<em>MOr Compound Feature Annotation</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MOR_COMPOUND_FEATURE_ANNOTATION_OPERATION_COUNT = MCOMPOUND_FEATURE_ANNOTATION_OPERATION_COUNT + 0;

	/**
	 * The meta object id for the '{@link de.evdaro.variability.featureannotation.impl.MFeatureAnnotationImpl
	 * <em>MFeature Annotation</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see de.evdaro.variability.featureannotation.impl.MFeatureAnnotationImpl
	 * @see de.evdaro.variability.featureannotation.impl.FeatureannotationPackageImpl#getMFeatureAnnotation()
	 * @generated
	 */
	int MFEATURE_ANNOTATION = 2;

	/**
	 * The number of structural features of the '<em>MFeature Annotation</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MFEATURE_ANNOTATION_FEATURE_COUNT = 0;

	/**
	 * The operation id for the '<em>Evaluate</em>' operation.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MFEATURE_ANNOTATION___EVALUATE__ELIST_ELIST = 0;

	/**
	 * The operation id for the '<em>Is CNF</em>' operation.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MFEATURE_ANNOTATION___IS_CNF = 1;

	/**
	 * The number of operations of the '<em>MFeature Annotation</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MFEATURE_ANNOTATION_OPERATION_COUNT = 2;

	/**
	 * The meta object id for the '{@link de.evdaro.variability.featureannotation.impl.MSingleFeatureAnnotationImpl
	 * <em>MSingle Feature Annotation</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see de.evdaro.variability.featureannotation.impl.MSingleFeatureAnnotationImpl
	 * @see de.evdaro.variability.featureannotation.impl.FeatureannotationPackageImpl#getMSingleFeatureAnnotation()
	 * @generated
	 */
	int MSINGLE_FEATURE_ANNOTATION = 3;

	/**
	 * The feature id for the '<em><b>Feature</b></em>' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MSINGLE_FEATURE_ANNOTATION__FEATURE = 0;

	/**
	 * The feature id for the '<em><b>Negated</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MSINGLE_FEATURE_ANNOTATION__NEGATED = 1;

	/**
	 * The number of structural features of the '<em>MSingle Feature Annotation</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MSINGLE_FEATURE_ANNOTATION_FEATURE_COUNT = 2;

	/**
	 * The operation id for the '<em>Evaluate</em>' operation.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MSINGLE_FEATURE_ANNOTATION___EVALUATE__ELIST_ELIST = 0;

	/**
	 * The operation id for the '<em>Is CNF</em>' operation.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MSINGLE_FEATURE_ANNOTATION___IS_CNF = 1;

	/**
	 * The number of operations of the '<em>MSingle Feature Annotation</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MSINGLE_FEATURE_ANNOTATION_OPERATION_COUNT = 2;

	/**
	 * The meta object id for the
	 * '{@link de.evdaro.variability.featureannotation.impl.MAndCompoundFeatureAnnotationImpl <em>MAnd Compound Feature
	 * Annotation</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see de.evdaro.variability.featureannotation.impl.MAndCompoundFeatureAnnotationImpl
	 * @see de.evdaro.variability.featureannotation.impl.FeatureannotationPackageImpl#getMAndCompoundFeatureAnnotation()
	 * @generated
	 */
	int MAND_COMPOUND_FEATURE_ANNOTATION = 4;

	/**
	 * The feature id for the '<em><b>Terms</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MAND_COMPOUND_FEATURE_ANNOTATION__TERMS = MCOMPOUND_FEATURE_ANNOTATION__TERMS;

	/**
	 * The number of structural features of the '<em>MAnd Compound Feature Annotation</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MAND_COMPOUND_FEATURE_ANNOTATION_FEATURE_COUNT = MCOMPOUND_FEATURE_ANNOTATION_FEATURE_COUNT + 0;

	/**
	 * The operation id for the '<em>Evaluate</em>' operation.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MAND_COMPOUND_FEATURE_ANNOTATION___EVALUATE__ELIST_ELIST = MCOMPOUND_FEATURE_ANNOTATION___EVALUATE__ELIST_ELIST;

	/**
	 * The operation id for the '<em>Is CNF</em>' operation.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MAND_COMPOUND_FEATURE_ANNOTATION___IS_CNF = MCOMPOUND_FEATURE_ANNOTATION___IS_CNF;

	/**
	 * The number of operations of the '<em>MAnd Compound Feature Annotation</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MAND_COMPOUND_FEATURE_ANNOTATION_OPERATION_COUNT = MCOMPOUND_FEATURE_ANNOTATION_OPERATION_COUNT + 0;

	/**
	 * The meta object id for the '{@link de.evdaro.variability.featureannotation.impl.MTrueAnnotationImpl <em>MTrue Annotation</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see de.evdaro.variability.featureannotation.impl.MTrueAnnotationImpl
	 * @see de.evdaro.variability.featureannotation.impl.FeatureannotationPackageImpl#getMTrueAnnotation()
	 * @generated
	 */
	int MTRUE_ANNOTATION = 5;

	/**
	 * The number of structural features of the '<em>MTrue Annotation</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MTRUE_ANNOTATION_FEATURE_COUNT = MFEATURE_ANNOTATION_FEATURE_COUNT + 0;

	/**
	 * The operation id for the '<em>Evaluate</em>' operation.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MTRUE_ANNOTATION___EVALUATE__ELIST_ELIST = MFEATURE_ANNOTATION___EVALUATE__ELIST_ELIST;

	/**
	 * The operation id for the '<em>Is CNF</em>' operation.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MTRUE_ANNOTATION___IS_CNF = MFEATURE_ANNOTATION___IS_CNF;

	/**
	 * The number of operations of the '<em>MTrue Annotation</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MTRUE_ANNOTATION_OPERATION_COUNT = MFEATURE_ANNOTATION_OPERATION_COUNT + 0;

	/**
	 * The meta object id for the '{@link de.evdaro.variability.featureannotation.impl.MFalseAnnotationImpl <em>MFalse Annotation</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see de.evdaro.variability.featureannotation.impl.MFalseAnnotationImpl
	 * @see de.evdaro.variability.featureannotation.impl.FeatureannotationPackageImpl#getMFalseAnnotation()
	 * @generated
	 */
	int MFALSE_ANNOTATION = 6;

	/**
	 * The number of structural features of the '<em>MFalse Annotation</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MFALSE_ANNOTATION_FEATURE_COUNT = MFEATURE_ANNOTATION_FEATURE_COUNT + 0;

	/**
	 * The operation id for the '<em>Evaluate</em>' operation.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MFALSE_ANNOTATION___EVALUATE__ELIST_ELIST = MFEATURE_ANNOTATION___EVALUATE__ELIST_ELIST;

	/**
	 * The operation id for the '<em>Is CNF</em>' operation.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MFALSE_ANNOTATION___IS_CNF = MFEATURE_ANNOTATION___IS_CNF;

	/**
	 * The number of operations of the '<em>MFalse Annotation</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MFALSE_ANNOTATION_OPERATION_COUNT = MFEATURE_ANNOTATION_OPERATION_COUNT + 0;


	/**
	 * Returns the meta object for class '{@link de.evdaro.variability.featureannotation.MCompoundFeatureAnnotation <em>MCompound Feature Annotation</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>MCompound Feature Annotation</em>'.
	 * @see de.evdaro.variability.featureannotation.MCompoundFeatureAnnotation
	 * @generated
	 */
	EClass getMCompoundFeatureAnnotation();

	/**
	 * Returns the meta object for the containment reference list '{@link de.evdaro.variability.featureannotation.MCompoundFeatureAnnotation#getTerms <em>Terms</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Terms</em>'.
	 * @see de.evdaro.variability.featureannotation.MCompoundFeatureAnnotation#getTerms()
	 * @see #getMCompoundFeatureAnnotation()
	 * @generated
	 */
	EReference getMCompoundFeatureAnnotation_Terms();

	/**
	 * Returns the meta object for class '{@link de.evdaro.variability.featureannotation.MOrCompoundFeatureAnnotation <em>MOr Compound Feature Annotation</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>MOr Compound Feature Annotation</em>'.
	 * @see de.evdaro.variability.featureannotation.MOrCompoundFeatureAnnotation
	 * @generated
	 */
	EClass getMOrCompoundFeatureAnnotation();

	/**
	 * Returns the meta object for class '{@link de.evdaro.variability.featureannotation.MFeatureAnnotation <em>MFeature Annotation</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>MFeature Annotation</em>'.
	 * @see de.evdaro.variability.featureannotation.MFeatureAnnotation
	 * @generated
	 */
	EClass getMFeatureAnnotation();

	/**
	 * Returns the meta object for the '{@link de.evdaro.variability.featureannotation.MFeatureAnnotation#evaluate(org.eclipse.emf.common.util.EList, org.eclipse.emf.common.util.EList) <em>Evaluate</em>}' operation.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the '<em>Evaluate</em>' operation.
	 * @see de.evdaro.variability.featureannotation.MFeatureAnnotation#evaluate(org.eclipse.emf.common.util.EList, org.eclipse.emf.common.util.EList)
	 * @generated
	 */
	EOperation getMFeatureAnnotation__Evaluate__EList_EList();

	/**
	 * Returns the meta object for the '{@link de.evdaro.variability.featureannotation.MFeatureAnnotation#isCNF() <em>Is CNF</em>}' operation.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the '<em>Is CNF</em>' operation.
	 * @see de.evdaro.variability.featureannotation.MFeatureAnnotation#isCNF()
	 * @generated
	 */
	EOperation getMFeatureAnnotation__IsCNF();

	/**
	 * Returns the meta object for class '{@link de.evdaro.variability.featureannotation.MSingleFeatureAnnotation <em>MSingle Feature Annotation</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>MSingle Feature Annotation</em>'.
	 * @see de.evdaro.variability.featureannotation.MSingleFeatureAnnotation
	 * @generated
	 */
	EClass getMSingleFeatureAnnotation();

	/**
	 * Returns the meta object for the reference '{@link de.evdaro.variability.featureannotation.MSingleFeatureAnnotation#getFeature <em>Feature</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the reference '<em>Feature</em>'.
	 * @see de.evdaro.variability.featureannotation.MSingleFeatureAnnotation#getFeature()
	 * @see #getMSingleFeatureAnnotation()
	 * @generated
	 */
	EReference getMSingleFeatureAnnotation_Feature();

	/**
	 * Returns the meta object for the attribute '{@link de.evdaro.variability.featureannotation.MSingleFeatureAnnotation#isNegated <em>Negated</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Negated</em>'.
	 * @see de.evdaro.variability.featureannotation.MSingleFeatureAnnotation#isNegated()
	 * @see #getMSingleFeatureAnnotation()
	 * @generated
	 */
	EAttribute getMSingleFeatureAnnotation_Negated();

	/**
	 * Returns the meta object for class '{@link de.evdaro.variability.featureannotation.MAndCompoundFeatureAnnotation <em>MAnd Compound Feature Annotation</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>MAnd Compound Feature Annotation</em>'.
	 * @see de.evdaro.variability.featureannotation.MAndCompoundFeatureAnnotation
	 * @generated
	 */
	EClass getMAndCompoundFeatureAnnotation();

	/**
	 * Returns the meta object for class '{@link de.evdaro.variability.featureannotation.MTrueAnnotation <em>MTrue Annotation</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>MTrue Annotation</em>'.
	 * @see de.evdaro.variability.featureannotation.MTrueAnnotation
	 * @generated
	 */
	EClass getMTrueAnnotation();

	/**
	 * Returns the meta object for class '{@link de.evdaro.variability.featureannotation.MFalseAnnotation <em>MFalse Annotation</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>MFalse Annotation</em>'.
	 * @see de.evdaro.variability.featureannotation.MFalseAnnotation
	 * @generated
	 */
	EClass getMFalseAnnotation();

	/**
	 * Returns the factory that creates the instances of the model.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the factory that creates the instances of the model.
	 * @generated
	 */
	FeatureannotationFactory getFeatureannotationFactory();

	/**
	 * <!-- begin-user-doc -->
	 * Defines literals for the meta objects that represent
	 * <ul>
	 * <li>each class,</li>
	 * <li>each feature of each class,</li>
	 * <li>each operation of each class,</li>
	 * <li>each enum,</li>
	 * <li>and each data type</li>
	 * </ul>
	 * <!-- end-user-doc -->
	 * @generated
	 */
	interface Literals {
		/**
		 * The meta object literal for the '{@link de.evdaro.variability.featureannotation.impl.MCompoundFeatureAnnotationImpl <em>MCompound Feature Annotation</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see de.evdaro.variability.featureannotation.impl.MCompoundFeatureAnnotationImpl
		 * @see de.evdaro.variability.featureannotation.impl.FeatureannotationPackageImpl#getMCompoundFeatureAnnotation()
		 * @generated
		 */
		EClass MCOMPOUND_FEATURE_ANNOTATION = eINSTANCE.getMCompoundFeatureAnnotation();

		/**
		 * The meta object literal for the '<em><b>Terms</b></em>' containment reference list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference MCOMPOUND_FEATURE_ANNOTATION__TERMS = eINSTANCE.getMCompoundFeatureAnnotation_Terms();

		/**
		 * The meta object literal for the '{@link de.evdaro.variability.featureannotation.impl.MOrCompoundFeatureAnnotationImpl <em>MOr Compound Feature Annotation</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see de.evdaro.variability.featureannotation.impl.MOrCompoundFeatureAnnotationImpl
		 * @see de.evdaro.variability.featureannotation.impl.FeatureannotationPackageImpl#getMOrCompoundFeatureAnnotation()
		 * @generated
		 */
		EClass MOR_COMPOUND_FEATURE_ANNOTATION = eINSTANCE.getMOrCompoundFeatureAnnotation();

		/**
		 * The meta object literal for the '{@link de.evdaro.variability.featureannotation.impl.MFeatureAnnotationImpl <em>MFeature Annotation</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see de.evdaro.variability.featureannotation.impl.MFeatureAnnotationImpl
		 * @see de.evdaro.variability.featureannotation.impl.FeatureannotationPackageImpl#getMFeatureAnnotation()
		 * @generated
		 */
		EClass MFEATURE_ANNOTATION = eINSTANCE.getMFeatureAnnotation();

		/**
		 * The meta object literal for the '<em><b>Evaluate</b></em>' operation.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EOperation MFEATURE_ANNOTATION___EVALUATE__ELIST_ELIST = eINSTANCE.getMFeatureAnnotation__Evaluate__EList_EList();

		/**
		 * The meta object literal for the '<em><b>Is CNF</b></em>' operation.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EOperation MFEATURE_ANNOTATION___IS_CNF = eINSTANCE.getMFeatureAnnotation__IsCNF();

		/**
		 * The meta object literal for the '{@link de.evdaro.variability.featureannotation.impl.MSingleFeatureAnnotationImpl <em>MSingle Feature Annotation</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see de.evdaro.variability.featureannotation.impl.MSingleFeatureAnnotationImpl
		 * @see de.evdaro.variability.featureannotation.impl.FeatureannotationPackageImpl#getMSingleFeatureAnnotation()
		 * @generated
		 */
		EClass MSINGLE_FEATURE_ANNOTATION = eINSTANCE.getMSingleFeatureAnnotation();

		/**
		 * The meta object literal for the '<em><b>Feature</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference MSINGLE_FEATURE_ANNOTATION__FEATURE = eINSTANCE.getMSingleFeatureAnnotation_Feature();

		/**
		 * The meta object literal for the '<em><b>Negated</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute MSINGLE_FEATURE_ANNOTATION__NEGATED = eINSTANCE.getMSingleFeatureAnnotation_Negated();

		/**
		 * The meta object literal for the '{@link de.evdaro.variability.featureannotation.impl.MAndCompoundFeatureAnnotationImpl <em>MAnd Compound Feature Annotation</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see de.evdaro.variability.featureannotation.impl.MAndCompoundFeatureAnnotationImpl
		 * @see de.evdaro.variability.featureannotation.impl.FeatureannotationPackageImpl#getMAndCompoundFeatureAnnotation()
		 * @generated
		 */
		EClass MAND_COMPOUND_FEATURE_ANNOTATION = eINSTANCE.getMAndCompoundFeatureAnnotation();

		/**
		 * The meta object literal for the '{@link de.evdaro.variability.featureannotation.impl.MTrueAnnotationImpl <em>MTrue Annotation</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see de.evdaro.variability.featureannotation.impl.MTrueAnnotationImpl
		 * @see de.evdaro.variability.featureannotation.impl.FeatureannotationPackageImpl#getMTrueAnnotation()
		 * @generated
		 */
		EClass MTRUE_ANNOTATION = eINSTANCE.getMTrueAnnotation();

		/**
		 * The meta object literal for the '{@link de.evdaro.variability.featureannotation.impl.MFalseAnnotationImpl <em>MFalse Annotation</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see de.evdaro.variability.featureannotation.impl.MFalseAnnotationImpl
		 * @see de.evdaro.variability.featureannotation.impl.FeatureannotationPackageImpl#getMFalseAnnotation()
		 * @generated
		 */
		EClass MFALSE_ANNOTATION = eINSTANCE.getMFalseAnnotation();

	}

} //FeatureannotationPackage
