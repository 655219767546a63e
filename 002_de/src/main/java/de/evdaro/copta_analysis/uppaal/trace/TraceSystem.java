/*
 * Holds the processes of a trace's system and finds edges, locations and processes by id. Edge and
 * location lookups are passed on to the process that owns them.
 */
package de.evdaro.copta_analysis.uppaal.trace;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class TraceSystem {

    @XmlElement(name = "process")
    List<TraceProcess> processes;

    //Dotted Id
    public TraceEdge getEdge(String combinedId) {
        // Splits on a literal dot: "P.e" gives process P and edge e, which TraceProcess joins back
        // to "P.e". An id without a dot throws ArrayIndexOutOfBoundsException, and any parts after
        // the second are ignored.
        String[] split = combinedId.split("\\.");
        return getEdge(split[0], split[1]);
    }

    public TraceEdge getEdge(String processId, String edgeId) {
        return getProcess(processId).getEdge(edgeId);
    }

    public TraceLocation getLoc(String combinedId) {
        String[] split = combinedId.split("\\.");
        return getLoc(split[0], split[1]);
    }

    public TraceLocation getLoc(String processId, String locId) {
        return getProcess(processId).getLoc(locId);
    }

    public TraceProcess getProcess(String processId) {
        return processes.stream().filter(p -> p.getId().equals(processId)).findAny().get();
    }

    public List<TraceProcess> getProcesses() {
        return processes;
    }

    public void setProcesses(List<TraceProcess> processes) {
        this.processes = processes;
    }

}
