package de.evdaro.variability.featureannotation;


/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>MAnd Compound Feature Annotation</b></em>'.
 * <!-- end-user-doc -->
 *
 *
 * @see de.evdaro.variability.featureannotation.FeatureannotationPackage#getMAndCompoundFeatureAnnotation()
 * @model
 * @generated
 */
public interface MAndCompoundFeatureAnnotation extends MCompoundFeatureAnnotation {
} // MAndCompoundFeatureAnnotation
