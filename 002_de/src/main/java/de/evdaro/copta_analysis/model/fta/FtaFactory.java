/*
 * Factory whose create maps a juppaal Automaton to a new FtaNetwork.
 */
package de.evdaro.copta_analysis.model.fta;

import de.tudarmstadt.es.juppaal.Automaton;

public class FtaFactory {
	
	public FtaNetwork create(Automaton automaton){
		
		return new FtaNetwork();
	}

}
