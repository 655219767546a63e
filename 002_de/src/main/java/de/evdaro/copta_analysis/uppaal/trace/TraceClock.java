package de.evdaro.copta_analysis.uppaal.trace;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A clock of a process, e.g. id "P0.x" and name "x"; the id is what the clock bounds
 * of a DbmInstance refer to.
 * There are no setters: the fields are only filled by JAXB through field access.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TraceClock {

    @XmlAttribute(name = "id")
    private String id;
    @XmlAttribute(name = "name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
