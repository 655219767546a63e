/*
 * Helpers for tests that build, save and compare zone graphs. Graphs and testcases are read from
 * and written to JSON through one Gson setup with the project's own serializers, and a testcase
 * pairs a path to an automaton XML file with the graph expected from it. runTestcase builds the
 * actual graph with ZoneGraphFactory and hands both graphs to graphsAreEqual, which gathers every
 * difference in zones and edges into one failure message. All paths are relative to the working
 * directory.
 */
package model.zonegraph;

import com.google.common.base.Charsets;
import com.google.common.collect.Sets;
import com.google.common.io.CharSink;
import com.google.common.io.Files;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import json.ActionSerializer;
import json.PlainActionSerializer;
import json.TransitionSerializer;
import json.ZoneGraphSerializer;
import json.ZoneSerializer;

import model.zonegraph.action.IAction;
import model.zonegraph.action.PlainAction;

import org.junit.Assert;

public class ZoneGraphUtil {
    public static final String PATH_AUTOMATA = "automata" + File.separatorChar;
    public static final String PATH_AUTOMATA_BISIM = PATH_AUTOMATA + "bisimulation" + File.separatorChar;
    public static final String PATH_ZONEGRAPHS = "json" + File.separatorChar + "zone_graphs" + File.separatorChar;
    public static final String PATH_TESTCASES = PATH_ZONEGRAPHS + "testcase" + File.separatorChar;

    public static final String PATH_ZONE_VALUATION_GRAPHS = "json" + File.separatorChar + "bisim" + File.separatorChar;

    /**
     * The initial zones are checked first, so a mismatch there fails at once and no zone or edge
     * differences are reported. Zones match when their state names and DBMs are equal; ids and
     * edges play no part.
     */
    public static void graphsAreEqual(ZoneGraph expected, ZoneGraph actual) {
        Assert.assertEquals(expected.getInitialZone(), actual.getInitialZone());
        StringBuilder msg = new StringBuilder();
        Sets.SetView<Zone> inExpectedNotInActual =
                Sets.difference(expected.getZones(), actual.getZones());
        Sets.SetView<Zone> inActualNotInExpected =
                Sets.difference(actual.getZones(), expected.getZones());
        if (!inExpectedNotInActual.isEmpty()) {
            msg.append("in expected zg but not in actual zg: ").append(System.lineSeparator())
                    .append(inExpectedNotInActual).append(System.lineSeparator());
        }
        if (!inActualNotInExpected.isEmpty()) {
            msg.append("in actual zg but not in expected zg: ").append(System.lineSeparator())
                    .append(inActualNotInExpected).append(System.lineSeparator());
        }

        // Edges are compared with List.contains, so multiplicity is ignored: an edge listed twice
        // in one graph and once in the other shows up in neither list.
        List<Edge> transitionsInExpectedNotInActual = new ArrayList<>();
        List<Edge> transitionsInActualNotInExpected = new ArrayList<>();
        Collection<Edge> expectedTransitions = expected.getEdges();
        Collection<Edge> actualTransitions = actual.getEdges();
        for (Edge t : expectedTransitions) {
            if (!actualTransitions.contains(t)) {
                transitionsInExpectedNotInActual.add(t);
            }
        }
        for (Edge t : actualTransitions) {
            if (!expectedTransitions.contains(t)) {
                transitionsInActualNotInExpected.add(t);
            }
        }
        if (!transitionsInExpectedNotInActual.isEmpty()) {
            msg.append("transitions in expected zg but not in actual zg: ").append(System.lineSeparator())
                    .append(transitionsInExpectedNotInActual).append(System.lineSeparator());
        }
        if (!transitionsInActualNotInExpected.isEmpty()) {
            msg.append("transitions in actual zg but not in expected zg: ").append(System.lineSeparator())
                    .append(transitionsInActualNotInExpected).append(System.lineSeparator());
        }
        // An empty message means both zone differences and both edge lists were empty.
        if (msg.length() > 0) {
            Assert.fail(msg.toString());
        }
    }

    public static void runTestcase(String file) throws IOException {
        // The file is decoded explicitly as UTF-8, whereas loadZoneGraphFromTestcase and
        // loadZoneGraph use FileReader and the platform's default charset.
        try (BufferedReader rd =
                new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            StringBuilder content = new StringBuilder();
            // readLine drops line terminators and the lines are joined with nothing between them;
            // JSON parses the same, since line breaks outside strings are only whitespace.
            for (String line; (line = rd.readLine()) != null;) {
                content.append(line);
            }

            Testcase testcase = createTestcaseFromJSON(content.toString());
            graphsAreEqual(testcase.getZoneGraph(),
                    new ZoneGraphFactory().create(testcase.getPathTIOA()));
        }
    }

    public static ZoneGraph loadZoneGraphFromTestcase(String file) throws IOException {
        try (BufferedReader rd = new BufferedReader(new FileReader(file))) {
            StringBuilder content = new StringBuilder();
            for (String line; (line = rd.readLine()) != null;) {
                content.append(line);
            }
            return createTestcaseFromJSON(content.toString()).getZoneGraph();
        }
    }

    /**
     * Each call builds a fresh Gson from createGSONBuilder, so every read and write uses the same
     * adapters.
     */
    public static Testcase createTestcaseFromJSON(String json) {
        Gson gson = createGSONBuilder().create();
        return gson.fromJson(json, Testcase.class);
    }

    public static ZoneGraph loadZoneGraph(String file) throws IOException {
        try (BufferedReader rd = new BufferedReader(new FileReader(file))) {
            StringBuilder content = new StringBuilder();
            for (String line; (line = rd.readLine()) != null;) {
                content.append(line);
            }
            return createZoneGraphFromJSON(content.toString());
        }
    }

    public static ZoneGraph createZoneGraphFromJSON(String json) {
        Gson gson = createGSONBuilder().create();
        return gson.fromJson(json, ZoneGraph.class);
    }

    public static String zoneGraphToJSON(ZoneGraph graph) {
        Gson gson = createGSONBuilder().create();
        return gson.toJson(graph);
    }

    public static String testcaseToJSON(Testcase testcase) {
        Gson gson = createGSONBuilder().create();
        return gson.toJson(testcase);
    }

    /**
     * Adapters registered with registerTypeAdapter apply only to the exact declared type, so a
     * subclass of Zone is not handled by ZoneSerializer. HTML escaping is turned off so characters
     * such as <, > and = are written as they are rather than as unicode escapes.
     */
    public static GsonBuilder createGSONBuilder() {
        GsonBuilder gsonBuilder = new GsonBuilder().setPrettyPrinting();
        gsonBuilder.disableHtmlEscaping();
        gsonBuilder.registerTypeAdapter(IAction.class, new ActionSerializer());
        gsonBuilder.registerTypeAdapter(PlainAction.class,
                new PlainActionSerializer());
        gsonBuilder.registerTypeAdapter(ZoneGraph.class,
                new ZoneGraphSerializer());
        gsonBuilder.registerTypeAdapter(Zone.class, new ZoneSerializer());
        gsonBuilder.registerTypeAdapter(Edge.class,
                new TransitionSerializer());
        return gsonBuilder;
    }

    /**
     * For automata "a" the automaton is read from automata/a.xml (with '/' as separator) and the
     * testcase is written under PATH_TESTCASES as a.json. The sink replaces any file already
     * there.
     */
    public static void createTestcase(String automata) throws IOException {
        String pathToTIOA = PATH_AUTOMATA + automata + ".xml";
        ZoneGraph graph = new ZoneGraphFactory().create(pathToTIOA);

        Testcase testcase = new Testcase(pathToTIOA, graph);
        File fileTestcase = new File(PATH_TESTCASES + File.separator + automata + ".json");
        CharSink sink = Files.asCharSink(fileTestcase, Charsets.UTF_8);
        sink.write(testcaseToJSON(testcase));
    }

    /**
     * Only the top level of the directory is listed. endsWith("json") matches any name ending in
     * those letters, with or without a dot.
     */
    public static List<File> getAllZoneGraphFiles() {
        List<File> results = new ArrayList<>();
        for (File file : new File(PATH_ZONEGRAPHS).listFiles()) {
            if (file.isFile() && file.getName().endsWith("json")) {
                results.add(file);
            }
        }
        return results;
    }

    public static List<File> getAllZoneValuationGraphTestcases() {
        List<File> results = new ArrayList<>();
        for (File file : new File(PATH_ZONE_VALUATION_GRAPHS).listFiles()) {
            if (file.isFile() && file.getName().endsWith("json")) {
                results.add(file);
            }
        }
        return results;
    }

    public static List<File> getAllAutomata() {
        List<File> results = new ArrayList<>();
        // listFiles returns null when the directory is missing or unreadable; the recursive helper
        // turns that into an empty result.
        File[] files = new File(PATH_AUTOMATA).listFiles();
        getAllAutomataRec(files, results);
        return results;
    }

    /**
     * Adds every plain file ending in "xml" and descends into everything else. A non-directory
     * entry gives null from listFiles and is skipped by the null check. Order follows listFiles,
     * which has no guaranteed order.
     */
    private static void getAllAutomataRec(File[] files, List<File> results) {
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                if (file.getName().endsWith("xml")) {
                    results.add(file);
                }
            } else {
                getAllAutomataRec(file.listFiles(), results);
            }
        }
    }
}
