package de.evdaro.copta_analysis.uppaal.trace;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A step of the trace from one node to the next over the edge with the given id.
 * There are no setters: the fields are only filled by JAXB through field access.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TraceTransition {

    @XmlAttribute(name = "from")
    private String from;
    @XmlAttribute(name = "to")
    private String to;
    @XmlAttribute(name = "edge")
    private String edge;

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getEdge() {
        return edge;
    }

}
