package de.evdaro.variability.featureannotation.impl;

import de.evdaro.variability.featureannotation.FeatureannotationPackage;
import de.evdaro.variability.featureannotation.MCompoundFeatureAnnotation;
import de.evdaro.variability.featureannotation.MFeatureAnnotation;
import de.evdaro.variability.featureannotation.MOrCompoundFeatureAnnotation;
import de.evdaro.variability.featuremodel.MFeature;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>MOr Compound Feature Annotation</b></em>'.
 * <!-- end-user-doc -->
 *
 * @generated
 */
public class MOrCompoundFeatureAnnotationImpl extends MCompoundFeatureAnnotationImpl implements MOrCompoundFeatureAnnotation {
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected MOrCompoundFeatureAnnotationImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	protected EClass eStaticClass() {
		return FeatureannotationPackage.Literals.MOR_COMPOUND_FEATURE_ANNOTATION;
	}

	/**
	 * <!-- begin-user-doc -->
	 * Satisfied if any term is.
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	@Override
	public boolean evaluate(EList<MFeature> selectedFeatures, EList<MFeature> unselectedFeatures) {
		for (MFeatureAnnotation term : getTerms()) {
			if (term.evaluate(selectedFeatures, unselectedFeatures)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * <!-- begin-user-doc -->
	 * A disjunction is a clause if all of its terms are literals.
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	@Override
	public boolean isCNF() {
		return getTerms().stream().noneMatch(MCompoundFeatureAnnotation.class::isInstance);
	}

} //MOrCompoundFeatureAnnotationImpl
