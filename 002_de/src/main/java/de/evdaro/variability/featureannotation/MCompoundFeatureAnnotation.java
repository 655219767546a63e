package de.evdaro.variability.featureannotation;

import org.eclipse.emf.common.util.EList;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>MCompound Feature Annotation</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 *   <li>{@link de.evdaro.variability.featureannotation.MCompoundFeatureAnnotation#getTerms <em>Terms</em>}</li>
 * </ul>
 *
 * @see de.evdaro.variability.featureannotation.FeatureannotationPackage#getMCompoundFeatureAnnotation()
 * @model abstract="true"
 * @generated
 */
public interface MCompoundFeatureAnnotation extends MFeatureAnnotation {
	/**
	 * Returns the value of the '<em><b>Terms</b></em>' containment reference list.
	 * The list contents are of type {@link de.evdaro.variability.featureannotation.MFeatureAnnotation}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Terms</em>' containment reference list.
	 * @see de.evdaro.variability.featureannotation.FeatureannotationPackage#getMCompoundFeatureAnnotation_Terms()
	 * @model containment="true"
	 * @generated
	 */
	EList<MFeatureAnnotation> getTerms();

} // MCompoundFeatureAnnotation
