package de.evdaro.variability.featureannotation.impl;

import de.evdaro.variability.featureannotation.FeatureannotationPackage;
import de.evdaro.variability.featureannotation.MAndCompoundFeatureAnnotation;
import de.evdaro.variability.featureannotation.MFeatureAnnotation;
import de.evdaro.variability.featuremodel.MFeature;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>MAnd Compound Feature Annotation</b></em>'.
 * <!-- end-user-doc -->
 *
 * @generated
 */
public class MAndCompoundFeatureAnnotationImpl extends MCompoundFeatureAnnotationImpl implements MAndCompoundFeatureAnnotation {
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected MAndCompoundFeatureAnnotationImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	protected EClass eStaticClass() {
		return FeatureannotationPackage.Literals.MAND_COMPOUND_FEATURE_ANNOTATION;
	}

	/**
	 * <!-- begin-user-doc -->
	 * Satisfied if all terms are.
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	@Override
	public boolean evaluate(EList<MFeature> selectedFeatures, EList<MFeature> unselectedFeatures) {
		for (MFeatureAnnotation term : getTerms()) {
			if (!term.evaluate(selectedFeatures, unselectedFeatures)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * <!-- begin-user-doc -->
	 * A conjunction is in CNF if each of its terms is a literal or a clause.
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	@Override
	public boolean isCNF() {
		for (MFeatureAnnotation term : getTerms()) {
			if (term instanceof MAndCompoundFeatureAnnotation || !term.isCNF()) {
				return false;
			}
		}
		return true;
	}

} //MAndCompoundFeatureAnnotationImpl
