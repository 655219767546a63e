/*
 * Contract for turning a feature model into Clafer source text and for loading a compiled Clafer
 * model.
 */
package org.renvovik.configurator.api;

import org.renvovik.fm.FM;
import org.clafer.ast.AstModel;

public interface CfmToClafer {
	
	AstModel returnModel(String filename);
	
	String claferizeFM(FM fm);

}
