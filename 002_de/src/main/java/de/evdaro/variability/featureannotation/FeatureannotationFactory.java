package de.evdaro.variability.featureannotation;

import de.evdaro.variability.featureannotation.impl.FeatureannotationFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * <!-- begin-user-doc -->
 * The <b>Factory</b> for the model.
 * It provides a create method for each non-abstract class of the model.
 * <!-- end-user-doc -->
 * @see de.evdaro.variability.featureannotation.FeatureannotationPackage
 * @generated
 */
public interface FeatureannotationFactory extends EFactory {
	/**
	 * The singleton instance of the factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	FeatureannotationFactory eINSTANCE = FeatureannotationFactoryImpl.init();

	/**
	 * Returns a new object of class '<em>MOr Compound Feature Annotation</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>MOr Compound Feature Annotation</em>'.
	 * @generated
	 */
	MOrCompoundFeatureAnnotation createMOrCompoundFeatureAnnotation();

	/**
	 * Returns a new object of class '<em>MSingle Feature Annotation</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>MSingle Feature Annotation</em>'.
	 * @generated
	 */
	MSingleFeatureAnnotation createMSingleFeatureAnnotation();

	/**
	 * Returns a new object of class '<em>MAnd Compound Feature Annotation</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>MAnd Compound Feature Annotation</em>'.
	 * @generated
	 */
	MAndCompoundFeatureAnnotation createMAndCompoundFeatureAnnotation();

	/**
	 * Returns a new object of class '<em>MTrue Annotation</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>MTrue Annotation</em>'.
	 * @generated
	 */
	MTrueAnnotation createMTrueAnnotation();

	/**
	 * Returns a new object of class '<em>MFalse Annotation</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>MFalse Annotation</em>'.
	 * @generated
	 */
	MFalseAnnotation createMFalseAnnotation();

	/**
	 * Returns the package supported by this factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the package supported by this factory.
	 * @generated
	 */
	FeatureannotationPackage getFeatureannotationPackage();

} //FeatureannotationFactory
