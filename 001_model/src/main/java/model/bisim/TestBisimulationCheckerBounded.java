/*
 * Runs a parameterized JUnit test that checks each listed automaton is bisimilar to itself under
 * every history bound from zero up to that case's bound. JUnit calls data() to get one
 * single-element array per Testcase and builds one test instance from each, and the constructor
 * stores the case and its file. A static set of the cases' files lets other code ask whether a
 * given file belongs to this suite.
 */
package model.bisim;

import de.tudarmstadt.es.juppaal.Automaton;
import de.tudarmstadt.es.juppaal.NTA;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

/**
 * A test suite to check the reflexivity of the bounded bisimulation relation
 * for all the testcases in {@link #testcases}.
 */
@RunWith(Parameterized.class)
public class TestBisimulationCheckerBounded {
    /**
     * Each entry pairs an automaton path, resolved against the working directory, with the largest
     * bound to try; a bound of 9 yields ten checks, for b = 0 through 9.
     */
    private static Collection<Testcase> testcases =
            Arrays.asList(
                    new Testcase("automata/bisimulation/Figure_5.xml", 9),
                    new Testcase("automata/bisimulation/k-cycle.xml", 9),
                    new Testcase("automata/bisimulation/av-protocol-bug.xml", 9),
                    new Testcase("automata/vending-machine.xml", 9),
                    new Testcase("automata/ltioco-2019/coffee-machine-spec.xml", 9),
                    new Testcase("automata/ltioco-2019/coffee-machine-impl.xml", 9),
                    new Testcase("automata/eval/av-protocol.xml", 20),
                    new Testcase("automata/eval/collision-avoidance.xml", 20),
                    new Testcase("automata/eval/ieee-rcp.xml", 20)
            );
    /**
     * Static initializers run in textual order, so this must stay below testcases, which would
     * otherwise still be null here; duplicate files collapse into one entry.
     */
    private static Set<File> files =
            testcases
                    .stream()
                    .map(Testcase::getFile)
                    .collect(Collectors.toSet());

    private Testcase testcase;
    private File file;

    public TestBisimulationCheckerBounded(Testcase testcase) {
        this.testcase = testcase;
        this.file = testcase.file;
    }

    @Test(timeout = 50000L)
    public void boundedHistories() throws Exception {
        // Only the first automaton of the loaded network is checked.
        Automaton ta = new NTA(file.getAbsolutePath()).getAutomata().get(0);
        // The bound is inclusive, and the 50-second timeout covers the whole loop rather than each
        // bound.
        for (int b = 0; b <= this.testcase.b; b++) {
            BisimulationChecker checker = new BisimulationChecker(ta, ta, b);
            // The same automaton is passed as both sides.
            Assert.assertTrue("An automaton should always be bisimilar to itself.", checker.check());
        }
    }

    /**
     * Matching uses File.equals, which compares path names, so an absolute path to a listed file
     * does not match its relative entry.
     */
    public static boolean contains(File ta) {
        return files.contains(ta);
    }

    /**
     * The display name comes from Testcase.toString, e.g. "0: automata/bisimulation/Figure_5.xml
     * with bound 9" on a system using "/" separators.
     */
    @Parameterized.Parameters(name = "{index}: {0}")
    public static Collection<Testcase[]> data() {
        return testcases
                .stream()
                .map(f -> new Testcase[]{f})
                .collect(Collectors.toList());
    }

}
