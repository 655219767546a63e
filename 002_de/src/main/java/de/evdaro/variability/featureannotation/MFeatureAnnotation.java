package de.evdaro.variability.featureannotation;

import de.evdaro.variability.featuremodel.MFeature;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc --> A representation of the model object
 * '<em><b>MFeature Annotation</b></em>'. <!-- end-user-doc -->
 *
 * 
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 * </ul>
 *
 * @see de.evdaro.variability.featureannotation.FeatureannotationPackage#getMFeatureAnnotation()
 * @model
 * @generated
 */
public interface MFeatureAnnotation extends EObject {
	/**
	 * <!-- begin-user-doc -->
	 * Evaluates this annotation according to the given sets of selected and unselected features.
	 * @model
	 * <!-- end-user-doc -->
	 * @generated
	 */
	boolean evaluate(EList<MFeature> selectedFeatures, EList<MFeature> unselectedFeatures);

	/**
	 * <!-- begin-user-doc -->
	 * Checks if this annotation is in conjunctive normal form (CNF).
	 * @model
	 * <!-- end-user-doc -->
	 * @generated
	 */
	boolean isCNF();

} // MFeatureAnnotation
