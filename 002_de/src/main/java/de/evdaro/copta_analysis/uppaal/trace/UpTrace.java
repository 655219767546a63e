/*
 * Root of an unmarshalled trace document: the system with its processes, plus lists of location
 * vectors, nodes, transitions and DBM instances, and the test goal string the Trace superclass
 * asks for. Node attributes such as location_vector and dbm_instance hold ids as plain strings, to
 * be matched against these lists.
 */
package de.evdaro.copta_analysis.uppaal.trace;

import de.evdaro.copta_analysis.uppaal.model.Trace;

import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * XML interface for an UPPAAL trace.
 */
@XmlRootElement(name = "trace")
@XmlAccessorType(XmlAccessType.FIELD)
public class UpTrace extends Trace {

    @XmlElement(name = "system")
    private TraceSystem system;
    @XmlElement(name = "location_vector")
    private List<LocationVector> LocationVector;
    @XmlElement(name = "node")
    private List<Node> nodes;
    @XmlElement(name = "transition")
    private List<TraceTransition> Transitions;
    @XmlElement(name = "dbm_instance")
    private List<DbmInstance> DbmInstances;
    /**
     * Though unannotated, it is still bound under FIELD access, as an element named after the
     * field.
     */
    private String Testgoal;

    public List<LocationVector> getLocationVector() {
        return LocationVector;
    }

    public void setLocationVector(List<LocationVector> locationVector) {
        LocationVector = locationVector;
    }

    public List<TraceTransition> getTransitions() {
        return Transitions;
    }

    public void setTransitions(List<TraceTransition> transitions) {
        Transitions = transitions;
    }

    public List<DbmInstance> getDbmInstances() {
        // Absent dbm_instance elements give an empty list here, and getNodes does the same,
        // whereas the other list getters may return null.
        if (DbmInstances == null) {
            return Collections.emptyList();
        }
        return DbmInstances;
    }

    public void setDbmInstances(List<DbmInstance> dbmInstances) {
        DbmInstances = dbmInstances;
    }

    public TraceSystem getSystem() {
        return system;
    }

    public void setSystem(TraceSystem system) {
        this.system = system;
    }

    @Override
    public String getTestgoal() {
        return Testgoal;
    }

    @Override
    public void setTestgoal(String testgoal) {
        Testgoal = testgoal;
    }

    public List<Node> getNodes() {
        return (nodes == null ? Collections.emptyList() : nodes);
    }

}
