package org.renvovik.fm.util;

import java.util.ArrayList;
import java.util.List;

import org.renvovik.fm.FM;
import org.renvovik.fm.Feature;

/** Helpers on feature models. */
public class FmUtil {

	/** All features of the model, the root first, each feature before its children. */
	public static List<Feature> getAllFeatures(FM fm) {
		List<Feature> features = new ArrayList<>();
		addFeatures(fm.getRoot(), features);
		return features;
	}

	private static void addFeatures(Feature feature, List<Feature> features) {
		features.add(feature);
		for (Feature child : feature.getChildren()) {
			addFeatures(child, features);
		}
	}
}
