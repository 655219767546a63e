/*
 * JAXB-bound holder for one clock bound read from XML attributes, constraining the difference of
 * two clocks. toString prints it as clock1 - clock2 followed by the comparator and the bound. For
 * example, with comp "<" and bound "5" it prints x - y < 5.
 */
package de.evdaro.copta_analysis.uppaal.trace;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class ClockBound {

    @XmlAttribute private String clock1;
    @XmlAttribute private String clock2;
    @XmlAttribute private String bound;
    @XmlAttribute private String comp;

    @Override
    public String toString() {
        return clock1 +" - "+clock2+" "+comp+" "+bound;
    }

    public String getClock1() {
        return clock1;
    }

    public void setClock1(String clock1) {
        this.clock1 = clock1;
    }

    public String getClock2() {
        return clock2;
    }

    public void setClock2(String clock2) {
        this.clock2 = clock2;
    }

    public String getBound() {
        return bound;
    }

    public void setBound(String bound) {
        this.bound = bound;
    }

    public String getComp() {
        return comp;
    }

    public void setComp(String comp) {
        this.comp = comp;
    }

}
