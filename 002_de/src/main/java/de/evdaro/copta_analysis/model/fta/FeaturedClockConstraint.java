/*
 * Marker type used as the invariant type of FtaLocation.
 */
package de.evdaro.copta_analysis.model.fta;

public class FeaturedClockConstraint {

}
