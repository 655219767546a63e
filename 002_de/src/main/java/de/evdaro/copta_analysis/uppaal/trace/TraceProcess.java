/*
 * Holds one process of a trace's system as read from XML: its id, name, clocks, locations and
 * edges. Edge and location ids in the XML carry the process id as a prefix, so lookups by a local
 * id rebuild the full id before matching.
 */
package de.evdaro.copta_analysis.uppaal.trace;

import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class TraceProcess {

    @XmlAttribute(name = "id")
    private String Id;
    @XmlAttribute(name = "name")
    private String Name;

    @XmlElement(name = "clock")
    private List<TraceClock> clocks;

    @XmlElement(name = "location")
    private List<TraceLocation> Locations;

    @XmlElement(name = "edge")
    private List<TraceEdge> Edges;


    /**
     * For process id P and edgeId e this matches an edge whose id is P.e; with no match, get()
     * throws NoSuchElementException.
     */
    public TraceEdge getEdge(String edgeId) {
        return Edges.stream().filter(e -> e.getId().equals(Id+"."+edgeId)).findAny().get();
    }

    public TraceLocation getLoc(String locId) {
        return Locations.stream().filter(e -> e.getId().equals(Id + "." + locId)).findAny().get();
    }

    public List<TraceEdge> getEdges() {
        // Missing edge elements leave the field null, and callers get an empty list instead;
        // getLocations and getClocks pass null through.
        if (Edges == null) {
            return Collections.emptyList();
        }
        return Edges;
    }

    public void setEdges(List<TraceEdge> edges) {
        Edges = edges;
    }

    public List<TraceLocation> getLocations() {
        return Locations;
    }

    public void setLocations(List<TraceLocation> locations) {
        Locations = locations;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public List<TraceClock> getClocks() {
        return clocks;
    }

    public void setClocks(List<TraceClock> clocks) {
        this.clocks = clocks;
    }
}
