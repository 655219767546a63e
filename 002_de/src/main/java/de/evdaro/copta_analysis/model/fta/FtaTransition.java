/*
 * Transition type of the fta model package, declaring no members.
 */
package de.evdaro.copta_analysis.model.fta;

public class FtaTransition {

}
