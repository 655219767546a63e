/*
 * Trace subclass that adds an XML-bound list of PtaTraceState entries. With FIELD access, JAXB
 * binds the PtaStates field directly under the element name ptaStates.
 */
package de.evdaro.copta_analysis.model.pta.trace;

import de.evdaro.copta_analysis.uppaal.model.Trace;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class PtaTrace extends Trace {

	@XmlElement(name="ptaStates")
	private List<PtaTraceState> PtaStates;
	
	public List<PtaTraceState> getPtaStates() {
		return PtaStates;
	}

	public void setPtaStates(List<PtaTraceState> ptaStates) {
		PtaStates = ptaStates;
	}
	
}
