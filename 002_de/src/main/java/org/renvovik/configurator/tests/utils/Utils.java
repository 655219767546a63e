/*
 * Parses Cardy model text into an FM object through a standalone Xtext setup. Each call builds a
 * fresh injector and resource set.
 */
package org.renvovik.configurator.tests.utils;

import com.google.inject.Injector;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.renvovik.fm.FM;
import org.renvovik.fm.FmPackage;
import org.renvovik.xtext.CardyStandaloneSetupGenerated;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.resource.XtextResourceSet;

public class Utils {
	
	public Utils() {
		// Global registration lets EMF resolve the FM namespace URI.
		EPackage.Registry.INSTANCE.put("http://renvovik.org/fm", FmPackage.eINSTANCE);
	}
	
	public FM getFMfromString(String CardyModel) throws IOException {
		
		@SuppressWarnings("unchecked")
		final Injector injector = new CardyStandaloneSetupGenerated().createInjectorAndDoEMFRegistration();
        final XtextResourceSet rs = injector.getInstance(XtextResourceSet.class);
        // Nothing is read from this URI; its extension picks the resource factory.
        final Resource resource = rs.createResource(
                URI.createURI("dummy.cardy"));
        InputStream in = new ByteArrayInputStream(CardyModel.getBytes());
	    resource.load(in, rs.getLoadOptions());
	    // Empty contents make get(0) throw; a non-FM root fails the cast.
	    return (FM) resource.getContents().get(0);

	}
	
	

}
