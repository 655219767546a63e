package de.evdaro.copta_analysis.uppaal.trace;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * The locations the processes are in at a node, as a list of location ids.
 * There are no setters: the fields are only filled by JAXB through field access.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class LocationVector {

    @XmlAttribute(name = "id")
    private String id;
    @XmlAttribute(name = "locations")
    private String locations;

    public String getId() {
        return id;
    }

    public String getLocations() {
        return locations;
    }

}
