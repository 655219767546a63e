/*
 * Runs zone-graph construction against stored JSON test cases, with one test method per file, and
 * each method hands its file to runTestcase.
 */
package model.zonegraph;

import static model.zonegraph.ZoneGraphUtil.PATH_AUTOMATA;
import static model.zonegraph.ZoneGraphUtil.PATH_TESTCASES;
import static model.zonegraph.ZoneGraphUtil.runTestcase;
import static model.zonegraph.ZoneGraphUtil.zoneGraphToJSON;

import java.io.IOException;

import org.junit.Test;

public class TestZoneGraphFactory {
	
	/**
	 * Builds the zone graph for an automaton file under PATH_AUTOMATA and prints it as JSON to
	 * standard output.
	 */
	private static void printZoneGraph(String automaton) {
		ZoneGraph zone_graph = new ZoneGraphFactory().create(PATH_AUTOMATA + automaton);
		System.out.println(zoneGraphToJSON(zone_graph));
	}
	
	@Test
	public void testBlinkOneTime() throws IOException {
		// The file name, spaces included, is appended straight to PATH_TESTCASES, so that constant
		// must end with a path separator.
		runTestcase(PATH_TESTCASES + "blink-1-time.json");
	}
	
	@Test
	public void testFigure3() throws IOException {
		runTestcase(PATH_TESTCASES + "Figure 3.json");
	}
	
	@Test
	public void testMergeGuardWithInvariant() throws IOException {
		runTestcase(PATH_TESTCASES + "merge-guard-with-invariant.json");
	}
	
	@Test
	public void testOneShot() throws IOException {
		runTestcase(PATH_TESTCASES + "one-shot.json");
	}
	
	@Test
	public void testPulsgeber() throws IOException {
		runTestcase(PATH_TESTCASES + "pulsgeber.json");
	}
	
	@Test
	public void testUnreachable() throws IOException {
		runTestcase(PATH_TESTCASES + "unreachable.json");
	}
	
	@Test
	public void testVendingMachine() throws IOException {
		runTestcase(PATH_TESTCASES + "vending-machine.json");
	}
	
	@Test
	public void testXYAutomata() throws IOException {
		runTestcase(PATH_TESTCASES + "xy-automata.json");
	}
	
}
