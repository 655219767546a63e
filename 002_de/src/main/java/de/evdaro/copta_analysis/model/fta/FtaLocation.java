/*
 * Location type of the fta model, holding a FeaturedClockConstraint invariant.
 */
package de.evdaro.copta_analysis.model.fta;

public class FtaLocation {
	
	private FeaturedClockConstraint invariant;

}
