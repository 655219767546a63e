package de.evdaro.variability.featureannotation.impl;

import de.evdaro.variability.featureannotation.FeatureannotationPackage;
import de.evdaro.variability.featureannotation.MFalseAnnotation;
import de.evdaro.variability.featuremodel.MFeature;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>MFalse Annotation</b></em>'.
 * <!-- end-user-doc -->
 *
 * @generated
 */
public class MFalseAnnotationImpl extends MFeatureAnnotationImpl implements MFalseAnnotation {
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected MFalseAnnotationImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	protected EClass eStaticClass() {
		return FeatureannotationPackage.Literals.MFALSE_ANNOTATION;
	}

	/**
	 * <!-- begin-user-doc -->
	 * Never satisfied.
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	@Override
	public boolean evaluate(EList<MFeature> selectedFeatures, EList<MFeature> unselectedFeatures) {
		return false;
	}

} //MFalseAnnotationImpl
