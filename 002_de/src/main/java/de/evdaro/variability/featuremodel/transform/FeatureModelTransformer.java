package de.evdaro.variability.featuremodel.transform;

import de.evdaro.variability.featuremodel.impl.FeaturemodelFactoryImpl;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IExecutableExtensionFactory;

/**
 * A factory class that is used as executable extension for the feature model
 * transformer extension point.
 * 
 */
public class FeatureModelTransformer implements IExecutableExtensionFactory {

	/**
	 * Each call hands the extension registry a transformer made by the EMF factory singleton.
	 */
	@Override
	public Object create() throws CoreException {
		return FeaturemodelFactoryImpl.eINSTANCE.createMFeatureModelTransformer();
	}

}
