/*
 * Checks every automaton found by ZoneGraphUtil.getAllAutomata against itself, since a correct
 * checker must call each automaton bisimilar to itself. Each file is a separate parameterized
 * case, and only the first automaton in the file is used.
 */
package model.bisim;

import de.tudarmstadt.es.juppaal.Automaton;
import de.tudarmstadt.es.juppaal.NTA;

import java.io.File;
import java.util.Collection;
import java.util.stream.Collectors;

import model.zonegraph.ZoneGraphUtil;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

/**
 * Test the consistency of the bisimulation-checker.
 * This is done by checking that each automaton is bisimilar to itself.
 */
@RunWith(Parameterized.class)
public class TestBisimulationCheckerAllAutomata {

    private File file;

    public TestBisimulationCheckerAllAutomata(File file) {
        this.file = file;
    }

    @Test(timeout = 5000)
    public void testConsistency() throws Exception {
        Automaton ta = new NTA(file.getAbsolutePath()).getAutomata().get(0);
        BisimulationChecker checker = new BisimulationChecker(ta, ta);
        Assert.assertTrue("An automaton should always be bisimilar to itself.", checker.check());
    }

    @Parameterized.Parameters(name= "{index}: {0}")
    public static Collection<File[]> data() {
        // Skips files for which TestBisimulationCheckerBounded.contains is true, and files under
        // automata/eval/mutants. Path.startsWith compares whole path elements, so it only matches
        // paths that begin with exactly those folders.
        return ZoneGraphUtil.getAllAutomata().stream()
                .filter(f -> ! TestBisimulationCheckerBounded.contains(f))
                .filter(f -> ! f.toPath().startsWith("automata/eval/mutants"))
                .map(f -> new File[] { f })
                .collect(Collectors.toList());
    }
}
