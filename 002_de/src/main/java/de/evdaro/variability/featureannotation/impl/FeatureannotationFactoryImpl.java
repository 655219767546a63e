package de.evdaro.variability.featureannotation.impl;

import de.evdaro.variability.featureannotation.*;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;

import org.eclipse.emf.ecore.impl.EFactoryImpl;

import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model <b>Factory</b>.
 * <!-- end-user-doc -->
 * @generated
 */
public class FeatureannotationFactoryImpl extends EFactoryImpl implements FeatureannotationFactory {
	/**
	 * Creates the default factory implementation.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static FeatureannotationFactory init() {
		try {
			FeatureannotationFactory theFeatureannotationFactory = (FeatureannotationFactory)EPackage.Registry.INSTANCE.getEFactory(FeatureannotationPackage.eNS_URI);
			if (theFeatureannotationFactory != null) {
				return theFeatureannotationFactory;
			}
		}
		catch (Exception exception) {
			EcorePlugin.INSTANCE.log(exception);
		}
		return new FeatureannotationFactoryImpl();
	}

	/**
	 * Creates an instance of the factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public FeatureannotationFactoryImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EObject create(EClass eClass) {
		switch (eClass.getClassifierID()) {
			case FeatureannotationPackage.MOR_COMPOUND_FEATURE_ANNOTATION: return createMOrCompoundFeatureAnnotation();
			case FeatureannotationPackage.MSINGLE_FEATURE_ANNOTATION: return createMSingleFeatureAnnotation();
			case FeatureannotationPackage.MAND_COMPOUND_FEATURE_ANNOTATION: return createMAndCompoundFeatureAnnotation();
			case FeatureannotationPackage.MTRUE_ANNOTATION: return createMTrueAnnotation();
			case FeatureannotationPackage.MFALSE_ANNOTATION: return createMFalseAnnotation();
			default:
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public MOrCompoundFeatureAnnotation createMOrCompoundFeatureAnnotation() {
		MOrCompoundFeatureAnnotationImpl mOrCompoundFeatureAnnotation = new MOrCompoundFeatureAnnotationImpl();
		return mOrCompoundFeatureAnnotation;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public MSingleFeatureAnnotation createMSingleFeatureAnnotation() {
		MSingleFeatureAnnotationImpl mSingleFeatureAnnotation = new MSingleFeatureAnnotationImpl();
		return mSingleFeatureAnnotation;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public MAndCompoundFeatureAnnotation createMAndCompoundFeatureAnnotation() {
		MAndCompoundFeatureAnnotationImpl mAndCompoundFeatureAnnotation = new MAndCompoundFeatureAnnotationImpl();
		return mAndCompoundFeatureAnnotation;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public MTrueAnnotation createMTrueAnnotation() {
		MTrueAnnotationImpl mTrueAnnotation = new MTrueAnnotationImpl();
		return mTrueAnnotation;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public MFalseAnnotation createMFalseAnnotation() {
		MFalseAnnotationImpl mFalseAnnotation = new MFalseAnnotationImpl();
		return mFalseAnnotation;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public FeatureannotationPackage getFeatureannotationPackage() {
		return (FeatureannotationPackage)getEPackage();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @deprecated
	 * @generated
	 */
	@Deprecated
	public static FeatureannotationPackage getPackage() {
		return FeatureannotationPackage.eINSTANCE;
	}

} //FeatureannotationFactoryImpl
