package de.evdaro.variability.featuremodel.util;

import de.evdaro.variability.featuremodel.MFeature;
import de.evdaro.variability.featuremodel.MFeatureGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * 
 * Utility methods for querying feature models.
 * 
 * 
 */
public class FeatureModelUtils {

	/**
	 * Searches all {@link MFeature features} in the sub-tree of the feature
	 * model beginning with <code>root</code>.
	 * 
	 * @param root
	 *            The root feature of the sub-tree.
	 * @param onlyConcreteFeatures
	 *            Set to <code>true</code> iff only concrete (i.e., non-abstract)
	 *            features are to be found
	 * @return All features in the corresponding subtree.
	 */
	public static Set<MFeature> findFeatures(MFeature root, boolean onlyConcreteFeatures) {
		// Each call builds its own set and merges the children's results, so a feature reached
		// twice appears once.
		Set<MFeature> features = new HashSet<MFeature>();
		if (onlyConcreteFeatures) {
			if (!root.isIsAbstract()) {
				features.add(root);
			}
		} else {
			features.add(root);
		}
		// Recursion
		for (MFeatureGroup group : root.getFeatureGroups()) {
			for (MFeature f : group.getFeatures()) {
				features.addAll(FeatureModelUtils.findFeatures(f, onlyConcreteFeatures));
			}
		}
		return features;
	}

}
