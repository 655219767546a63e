/*
 * Network type that FtaFactory.create returns; it declares no members.
 */
package de.evdaro.copta_analysis.model.fta;

public class FtaNetwork {
}
