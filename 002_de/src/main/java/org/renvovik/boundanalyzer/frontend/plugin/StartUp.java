/*
 * Eclipse startup hook that runs once the workbench has started. It creates a
 * BoundanalyzerFrontendImpl validator and has the Xtext injector registered for the .cardy file
 * extension inject that validator's members.
 */
package org.renvovik.boundanalyzer.frontend.plugin;

import com.google.inject.Injector;

import org.renvovik.boundanalyzer.frontend.impl.BoundanalyzerFrontendImpl;
import org.renvovik.xtext.validation.CardyValidator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.ui.IStartup;
import org.eclipse.xtext.resource.IResourceServiceProvider;

public class StartUp implements IStartup {

	// The plug-in ID
	public static final String PLUGIN_ID = "org.renvovik.boundanalyzer_frontend";

	// The shared instance
	private static StartUp plugin;

	/**
	 * Returns the shared instance
	 */
	public static StartUp getDefault() {
		return plugin;
	}

	public void earlyStartup() {
		CardyValidator val = new BoundanalyzerFrontendImpl();
		// The registry resolves a provider from the URI's file extension, so the file named here
		// never has to exist.
		IResourceServiceProvider resourceServiceProvider = IResourceServiceProvider.Registry.INSTANCE.getResourceServiceProvider(URI.createURI("dummy.cardy"));
		Injector injector = resourceServiceProvider.get(Injector.class);
		injector.injectMembers(val);
		System.out.println("test");
	}
}
