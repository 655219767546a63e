package de.evdaro.copta_analysis.uppaal.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * One <state> of a Trace: the active locations, the clock values and the outgoing transitions,
 * each kept as text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TraceState {

	@XmlElement(name = "Locations")
	private List<String> Locations;

	@XmlElement(name = "Clocks")
	private List<String> Clocks;

	@XmlElement(name = "Transitions")
	private List<String> Transitions;

	public List<String> getLocations() {
		return Locations;
	}

	public void setLocations(List<String> locations) {
		Locations = locations;
	}

	public List<String> getClocks() {
		return Clocks;
	}

	public void setClocks(List<String> clocks) {
		Clocks = clocks;
	}

	public List<String> getTransitions() {
		return Transitions;
	}

	public void setTransitions(List<String> transitions) {
		Transitions = transitions;
	}
}
