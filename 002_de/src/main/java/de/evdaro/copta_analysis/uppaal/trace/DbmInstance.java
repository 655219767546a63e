/*
 * Groups the clock bounds of one DBM instance as parsed from XML, identified by an id attribute,
 * with each clockbound child element unmarshalled into a ClockBound.
 */
package de.evdaro.copta_analysis.uppaal.trace;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class DbmInstance {

    /**
     * No name is given, so JAXB derives it from the field name: the XML attribute "id".
     */
    @XmlAttribute private String Id;
    @XmlElement(name="clockbound") List<ClockBound> clockBounds;

    @Override
    public String toString() {
        // An instance without clockbound elements leaves the list null, so it prints "[]", the
        // same text an empty list would give.
        if (clockBounds == null) {
            return "[]";
        }
        return clockBounds.toString();
    }

    public List<ClockBound> getClockBounds() {
        return clockBounds;
    }

    public void setClockBounds(List<ClockBound> clockBounds) {
        this.clockBounds = clockBounds;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }
}
