package de.evdaro.copta_analysis.uppaal.trace;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A location of a process. Its id carries the process id as a prefix, e.g. "P0.id1".
 * There are no setters: the fields are only filled by JAXB through field access.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TraceLocation {

    @XmlAttribute(name = "id")
    private String id;

    public String getId() {
        return id;
    }

}
