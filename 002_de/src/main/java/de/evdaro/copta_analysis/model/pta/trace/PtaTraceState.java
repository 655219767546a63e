/*
 * Trace state that adds three XML-bound lists: parameter strings, plus integer lists for previous
 * and next states. Each list is written under the name given in its XmlElement annotation. The
 * getters and setters hand out and store the same list objects.
 */
package de.evdaro.copta_analysis.model.pta.trace;

import de.evdaro.copta_analysis.uppaal.model.TraceState;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class PtaTraceState extends TraceState {

	@XmlElement(name="Parameter")
	List<String> Parameter;

	@XmlElement(name="PreviousStates")
	List<Integer> PreviousStates;

	@XmlElement(name="NextStates")
	List<Integer> NextStates;

	public List<String> getParameter() {
		return Parameter;
	}

	public void setParameter(List<String> parameter) {
		Parameter = parameter;
	}

	public List<Integer> getPreviousStates() {
		return PreviousStates;
	}

	public void setPreviousStates(List<Integer> previousStates) {
		PreviousStates = previousStates;
	}

	public List<Integer> getNextStates() {
		return NextStates;
	}

	public void setNextStates(List<Integer> nextStates) {
		NextStates = nextStates;
	}

}
