/*
 * Pairs pathTIOA with a zone graph in two final fields, which only the constructor sets.
 */
package model.zonegraph;

public class Testcase {
	private final String pathTIOA;
	private final ZoneGraph zoneGraph;

	public Testcase(String pathTIOA, ZoneGraph zoneGraph) {
		this.pathTIOA = pathTIOA;
		this.zoneGraph = zoneGraph;
	}

	public String getPathTIOA() {
		return this.pathTIOA;
	}

	public ZoneGraph getZoneGraph() {
		return this.zoneGraph;
	}

}
