package de.evdaro.variability.maki.dice.core;

import de.evdaro.variability.featuremodel.MFeature;

import java.util.Comparator;

/**
 * Orders features by id and then by name; a missing id or name comes first.
 */
public class PlainEFMFeatureComparator implements Comparator<MFeature> {

	private static final Comparator<String> NULLS_FIRST = Comparator.nullsFirst(Comparator.<String>naturalOrder());

	@Override
	public int compare(MFeature f1, MFeature f2) {
		int byId = NULLS_FIRST.compare(f1.getId(), f2.getId());
		return byId != 0 ? byId : NULLS_FIRST.compare(f1.getName(), f2.getName());
	}

}
