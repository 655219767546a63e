package org.renvovik.xtext;

import com.google.inject.Injector;

import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.resource.IResourceServiceProvider;

/**
 * Gives the workbench the Cardy services for ".cardy" (plugin.xml, extension point
 * org.eclipse.xtext.extension_resourceServiceProvider): those of the language set up as outside
 * Eclipse, with one injector (the workbench keeps one instance of this class).
 */
public class CardyResourceServiceProvider implements IResourceServiceProvider.Provider {

	private Injector injector;

	@Override
	public synchronized IResourceServiceProvider get(URI uri, String contentType) {
		if (injector == null) {
			injector = new CardyStandaloneSetup().createInjectorAndDoEMFRegistration();
		}
		return injector.getInstance(IResourceServiceProvider.class);
	}
}
