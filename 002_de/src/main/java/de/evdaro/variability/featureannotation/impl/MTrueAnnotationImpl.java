package de.evdaro.variability.featureannotation.impl;

import de.evdaro.variability.featureannotation.FeatureannotationPackage;
import de.evdaro.variability.featureannotation.MTrueAnnotation;
import de.evdaro.variability.featuremodel.MFeature;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>MTrue Annotation</b></em>'.
 * <!-- end-user-doc -->
 *
 * @generated
 */
public class MTrueAnnotationImpl extends MFeatureAnnotationImpl implements MTrueAnnotation {
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected MTrueAnnotationImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	protected EClass eStaticClass() {
		return FeatureannotationPackage.Literals.MTRUE_ANNOTATION;
	}

	/**
	 * <!-- begin-user-doc -->
	 * Always satisfied.
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	@Override
	public boolean evaluate(EList<MFeature> selectedFeatures, EList<MFeature> unselectedFeatures) {
		return true;
	}

} //MTrueAnnotationImpl
