/*
 * Asserts that the automata in each listed pair are not bisimilar, checking both argument orders.
 * JUnit passes the two strings of each array to the constructor. Each test loads the first
 * automaton of each file under ZoneGraphUtil.PATH_AUTOMATA_BISIM and requires check() to return
 * false, so the result must be false whichever automaton comes first.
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
 * A test suite to check that {automatonA} and {automatonB}
 * are not bisimilar.
 */
@RunWith(Parameterized.class)
public class TestBisimulationCheckerFalse {
    /**
     * Paths are relative to the bisimulation automata directory, and "../../" entries climb two
     * levels above it; the Paths.get entries use the platform separator while the others use "/"
     * literally.
     */
    private static Collection<String[]> testcases =
            Arrays.asList(
                    new String[][]{
                            {"reset-problem.xml", "reset-problem-without-reset.xml"},
                            {"branching_A.xml", "branching_B.xml"},
                            {"../../blink-then-beep.xml", "../../blink-then-beep-2.xml"},
                            {"../../impl/tioa-impl.xml", "../../impl/tioa-spec.xml"},
                            {"not/init-inv-1.xml", "not/init-inv-2.xml"},
                            {Paths.get("not", "one-guard-3.xml").toString(), Paths.get("not", "one-guard-5.xml").toString()},
                            {Paths.get("paper", "fig2a.xml").toString(), Paths.get("paper", "fig2b.xml").toString()},
                    }
            );

    private String automatonA;
    private String automatonB;

    /**
     * Element 0 of each array becomes automatonA and element 1 becomes automatonB.
     */
    public TestBisimulationCheckerFalse(String automatonA, String automatonB) {
        this.automatonA = automatonA;
        this.automatonB = automatonB;
    }

    @Test(timeout = 5000L)
    public void checkNoBisimulationAB() {
        // The two-argument constructor is used, so no history bound is passed; File.separator
        // joins the base directory and the relative name.
        BisimulationChecker checker = new BisimulationChecker(
                new NTA(ZoneGraphUtil.PATH_AUTOMATA_BISIM + File.separator + automatonA).getAutomata().get(0),
                new NTA(ZoneGraphUtil.PATH_AUTOMATA_BISIM + File.separator + automatonB).getAutomata().get(0)
        );
        // The 5-second timeout applies to this single check.
        Assert.assertFalse(checker.check());
    }

    @Test(timeout = 5000L)
    public void checkNoBisimulationBA() {
        // The order is swapped relative to checkNoBisimulationAB.
        BisimulationChecker checker = new BisimulationChecker(
                new NTA(ZoneGraphUtil.PATH_AUTOMATA_BISIM + File.separator + automatonB).getAutomata().get(0),
                new NTA(ZoneGraphUtil.PATH_AUTOMATA_BISIM + File.separator + automatonA).getAutomata().get(0)
        );
        Assert.assertFalse(checker.check());
    }

    /**
     * The list itself is returned, and the name shows both strings, e.g. "0: reset-problem.xml and
     * reset-problem-without-reset.xml".
     */
    @Parameterized.Parameters(name = "{index}: {0} and {1}")
    public static Collection<String[]> data() {
        return testcases;
    }

}
