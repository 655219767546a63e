package de.evdaro.copta_analysis.uppaal.trace;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * An edge of a process, with its labels as UPPAAL text: the guard (a parametric clock
 * constraint), the synchronisation (e.g. "_start!") and the clock resets (e.g. "x = 0"). Its id
 * carries the process id as a prefix, e.g. "P0.Edge1".
 * There are no setters: the fields are only filled by JAXB through field access.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TraceEdge {

    @XmlAttribute(name = "id")
    private String id;
    @XmlAttribute(name = "guard")
    private String guard;
    @XmlAttribute(name = "sync")
    private String sync;
    @XmlAttribute(name = "reset")
    private String reset;

    public String getId() {
        return id;
    }

    public String getGuard() {
        return guard;
    }

    public String getSync() {
        return sync;
    }

    public String getReset() {
        return reset;
    }

}
