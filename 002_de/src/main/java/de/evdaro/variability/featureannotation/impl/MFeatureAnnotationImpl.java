package de.evdaro.variability.featureannotation.impl;

import de.evdaro.variability.featureannotation.FeatureannotationPackage;
import de.evdaro.variability.featureannotation.MFeatureAnnotation;

import de.evdaro.variability.featuremodel.MFeature;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.emf.common.util.EList;

import org.eclipse.emf.ecore.EClass;

import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>MFeature Annotation</b></em>'.
 * <!-- end-user-doc -->
 *
 * @generated
 */
public abstract class MFeatureAnnotationImpl extends EObjectImpl implements MFeatureAnnotation {
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected MFeatureAnnotationImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	protected EClass eStaticClass() {
		return FeatureannotationPackage.Literals.MFEATURE_ANNOTATION;
	}

	/**
	 * <!-- begin-user-doc -->
	 * Each concrete annotation evaluates itself.
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	@Override
	public abstract boolean evaluate(EList<MFeature> selectedFeatures, EList<MFeature> unselectedFeatures);

	/**
	 * <!-- begin-user-doc -->
	 * A single, true or false annotation is a literal and thus in CNF; the compound annotations override this.
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	@Override
	public boolean isCNF() {
		return true;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Object eInvoke(int operationID, EList<?> arguments) throws InvocationTargetException {
		switch (operationID) {
			case FeatureannotationPackage.MFEATURE_ANNOTATION___EVALUATE__ELIST_ELIST:
				return evaluate((EList<MFeature>)arguments.get(0), (EList<MFeature>)arguments.get(1));
			case FeatureannotationPackage.MFEATURE_ANNOTATION___IS_CNF:
				return isCNF();
		}
		return super.eInvoke(operationID, arguments);
	}

} //MFeatureAnnotationImpl
