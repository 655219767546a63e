package de.evdaro.variability.featureannotation;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>MFalse Annotation</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 * </ul>
 *
 * @see de.evdaro.variability.featureannotation.FeatureannotationPackage#getMFalseAnnotation()
 * @model
 * @generated
 */
public interface MFalseAnnotation extends MFeatureAnnotation {
} // MFalseAnnotation
