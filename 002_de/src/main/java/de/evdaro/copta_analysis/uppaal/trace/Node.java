package de.evdaro.copta_analysis.uppaal.trace;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A node represents a step in the run of an UPPAAL model. A run of an UPPAAL model
 * corresponds with a run of the time automaton that corresponds to the model. This is informally
 * the part of an automaton: n0 ->e0 n1 ->e1 n2, where n0 - n2 are nodes that represent the
 * individual state and edge[0-1] represent the transitions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Node {

    /**
     * There are no setters. The fields are only ever filled by JAXB through field access.
     */
    @XmlAttribute(name = "id")
    private String id;
    @XmlAttribute(name = "location_vector")
    private String locationVector;
    /**
     * Kept as the raw attribute string. No DbmInstance object is looked up or linked here.
     */
    @XmlAttribute(name = "dbm_instance")
    private String dbm;
    @XmlAttribute(name = "variable_vector")
    private String variableVector;

    public String getId() {
        return id;
    }

    public String getLocationVector() {
        return locationVector;
    }

    public String getDbm() {
        return dbm;
    }

    public String getVariableVector() {
        return variableVector;
    }

}
