package de.evdaro.variability.featuremodel.transform;

import de.evdaro.common.log.Log;
import de.evdaro.variability.featuremodel.MFeatureModelTransformer;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Reads and stores all importers and exporters registered using the
 * corresponding extension point.
 * 
 */
public class FeatureModelTransformerRegistry {

	/**
	 * The identifier of the feature model transformer extension point.
	 */
	private final static String TRANSFORMER_ID = "de.evdaro.variability.featuremodel.transformer";

	/**
	 * Sorts feature model transformer. As of now, they are sorted in
	 * lexicographical order of their names.
	 * 
	 */
	private static class TransformerComparator implements Comparator<MFeatureModelTransformer> {
		@Override
		public int compare(MFeatureModelTransformer o1, MFeatureModelTransformer o2) {
			return o1.getName().compareTo(o2.getName());
		}
	}

	/**
	 * All registered importers.
	 */
	private static List<MFeatureModelTransformer> importers;

	/**
	 * All registered exporters.
	 */
	private static List<MFeatureModelTransformer> exporters;

	// Initialize the registry for all static access
	static {
		// Both lists must exist before update() runs, because update() starts by clearing them.
		importers = new LinkedList<MFeatureModelTransformer>();
		exporters = new LinkedList<MFeatureModelTransformer>();
		update();
	}

	/**
	 * Updates the registry to check for new additional feature model
	 * transformers.
	 */
	public static void update() {
		// Clear old results
		importers.clear();
		exporters.clear();

		// Search for the transformers
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] config = registry.getConfigurationElementsFor(TRANSFORMER_ID);
		for (IConfigurationElement element : config) {
			try {
				// Builds the class named in the extension's "class" attribute; objects that are
				// not transformers are skipped without a log entry.
				final Object object = element.createExecutableExtension("class");
				if (object instanceof MFeatureModelTransformer) {
					Log.info("Found feature model transformer \"" + ((MFeatureModelTransformer) object).getName() + "\"");
					final MFeatureModelTransformer transformer = (MFeatureModelTransformer) object;
					// A transformer that can both import and export is added to both lists.
					if (transformer.canImport()) {
						importers.add(transformer);
					}
					if (transformer.canExport()) {
						exporters.add(transformer);
					}
				}

			} catch (CoreException ex) {
				// A failing extension is logged and skipped so the remaining extensions still
				// load.
				Log.error(ex.getMessage());
			}
		}

		// Sort both importers and exporters
		Collections.sort(importers, new TransformerComparator());
		Collections.sort(exporters, new TransformerComparator());

		// Warnings
		if (importers.isEmpty()) {
			Log.warn("No importers were found");
		}
		if (exporters.isEmpty()) {
			Log.warn("No exporters were found");
		}
	}

	/**
	 * @return all registered importers
	 */
	public static List<MFeatureModelTransformer> getImporters() {
		// The same static list is returned each time and refilled in place by update(), so holders
		// of it see later updates.
		return importers;
	}

	/**
	 * @return all registered exporters
	 */
	public static List<MFeatureModelTransformer> getExporters() {
		return exporters;
	}

}
