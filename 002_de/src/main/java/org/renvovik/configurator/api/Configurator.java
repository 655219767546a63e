/*
 * Contract for producing a list of configurations of a feature model, either from the model alone
 * or from given Clafer model text.
 */
package org.renvovik.configurator.api;

import java.util.ArrayList;

import org.renvovik.config.Config;
import org.renvovik.fm.FM;

public interface Configurator {
	
	ArrayList<Config> generateInstance(FM fm, int nrOfInstances);
	
	ArrayList<Config> generateConfigs(FM fm, int nrOfInstances, String clafer_model_input);

}
