/*
 * Collects log output streams contributed through the Eclipse extension point named by OUTPUT_ID.
 * update() runs once when the class loads and rebuilds the shared list. It instantiates each
 * element's class attribute and keeps only the OutputStreams. Log reads that list when it
 * initialises.
 */
package de.evdaro.common.log;

import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class OutputStreamRegistry {

	private static final String OUTPUT_ID = "de.evdaro.common.log.output";

	private static List<OutputStream> outputs = new LinkedList<OutputStream>();

	static {
		update();
	}

	public static void update() {
		// Clearing first means a repeated call replaces the list rather than adding to it.
		outputs.clear();

		IExtensionRegistry registry = Platform.getExtensionRegistry();

		// Outside an Eclipse runtime there is no extension registry, hence no contributed outputs.
		IConfigurationElement[] config = registry == null ? new IConfigurationElement[0] : registry
				.getConfigurationElementsFor(OUTPUT_ID);
		// A single CoreException ends the whole scan: streams found before it are kept, and later
		// elements are skipped.
		try {
			for (IConfigurationElement e : config) {

				Object object = e.createExecutableExtension("class");
				if (object instanceof OutputStream) {
					Log.info("Found log output \""
							+ object.getClass()
									.getSimpleName() + "\"");
					outputs.add((OutputStream) object);
				}

			}
		} catch (CoreException ex) {
			Log.error(ex.getMessage());
		}
		if (outputs.isEmpty()) {
			Log.warn("No engines were found");
		}

	}

	/**
	 * Returns the live list, which a later update() clears and refills.
	 */
	public static List<OutputStream> getOutputs() {
		return outputs;
	}
}
