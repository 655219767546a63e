/*
 * Maps one numbered solution of a Clafer instance model to a configuration of the feature model.
 */
package org.renvovik.configurator.api;

import org.renvovik.config.Config;
import org.renvovik.fm.FM;
import org.clafer.instance.InstanceModel;

public interface ClaferInstanceToConfig {
	
	Config createFMInstance(InstanceModel model, FM fm, int nrSolution);

}
