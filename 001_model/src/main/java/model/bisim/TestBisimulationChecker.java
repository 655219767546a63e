/*
 * Checks that the checker reports hand-chosen pairs of automata as bisimilar. JUnit runs each pair
 * from data() twice, once in each argument order. Each file is loaded from the bisimulation
 * automata folder, and only the first automaton of each network is compared.
 */
package model.bisim;

import de.tudarmstadt.es.juppaal.NTA;

import java.io.File;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collection;

import model.zonegraph.ZoneGraphUtil;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

/**
 * Test correct check of automaton bisimulation
 * on hand-selected testcases.
 * See TestBisimulationCheckerAllAutomata for
 * a test that checks all automata.
 */
@RunWith(Parameterized.class)
public class TestBisimulationChecker {

    private String automatonA;
    private String automatonB;

    /**
     * File names are relative to ZoneGraphUtil.PATH_AUTOMATA_BISIM. Paths.get builds the names in
     * subfolders with the platform's separator. The last pair compares a file with itself.
     */
    private static Collection<String[]> testcases = Arrays.asList(new String[][] {
            {"exampleA.xml", "exampleB.xml"},
            {"exampleA2.xml", "exampleB2.xml"},
            {"super-simpleA.xml", "super-simpleB.xml"},
            {"super-simpleA.xml", "super-simpleC.xml"},
            {"super-simpleB.xml", "super-simpleC.xml"},
            {"post-stability-single.xml", "post-stability.xml"},
            {"non-determinism.xml", "non-determinism-single.xml"},
            {Paths.get("artificial_clock", "cycle-2-states.xml").toString(), Paths.get("artificial_clock", "cycle-3-states.xml").toString()},
            {"ta-presentation.xml", "ta-presentation-with-reset.xml"},
            {Paths.get("paper", "coffee-machine.xml").toString(), Paths.get("paper", "coffee-machine.xml").toString()},
    });

    public TestBisimulationChecker(String automatonA, String automatonB) {
        this.automatonA = automatonA;
        this.automatonB = automatonB;
    }

    /**
     * Fails if the check takes longer than 5000 ms, so a check that never ends fails instead of
     * blocking the test run.
     */
    @Test(timeout = 5000)
    public void checkBisimulationAB() throws Exception {
        // The network is parsed from the file, and get(0) keeps only its first automaton.
        BisimulationChecker checker = new BisimulationChecker(
                new NTA(ZoneGraphUtil.PATH_AUTOMATA_BISIM + File.separator + automatonA).getAutomata().get(0),
                new NTA(ZoneGraphUtil.PATH_AUTOMATA_BISIM + File.separator + automatonB).getAutomata().get(0));
        Assert.assertTrue(automatonA + " is not bisimilar to  " + automatonB, checker.check());
    }

    @Test(timeout = 5000)
    public void checkBisimulationBA() throws Exception {
        BisimulationChecker checker = new BisimulationChecker(
                new NTA(ZoneGraphUtil.PATH_AUTOMATA_BISIM + File.separator + automatonB).getAutomata().get(0),
                new NTA(ZoneGraphUtil.PATH_AUTOMATA_BISIM + File.separator + automatonA).getAutomata().get(0));
        Assert.assertTrue(automatonB + " is not bisimilar to  " + automatonA, checker.check());
    }

    /**
     * Each case is named by its index and the two file names, so a failing pair can be seen in the
     * report.
     */
    @Parameterized.Parameters(name= "{index}: {0} and {1}")
    public static Collection<String[]> data() {
        return testcases;
    }
}
