package tests;

import de.tudarmstadt.es.juppaal.Automaton;
import de.tudarmstadt.es.juppaal.NTA;
import de.tudarmstadt.es.juppaal.Transition;
import de.tudarmstadt.es.juppaal.labels.Synchronization;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JuppaalWriteTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void testWrittenModelReadsBackEqual() throws IOException {
        // As eval.Mutation and PaPTA do: read or build a model, change its edges, write it out.
        NTA nta = new NTA("automata" + File.separatorChar + "pulsgeber.xml");
        Automaton automaton = nta.getAutomata().get(0);
        Transition pulse = automaton.getInit().getOutgoingTransitions().get(0);
        Transition back = new Transition(automaton, pulse.getTarget(), automaton.getInit());
        back.setGuard("x >= 1 && y < 2");
        back.setSync(new Synchronization("tau", Synchronization.SyncType.INTERNAL));
        back.addUpdate("x = 0, y = 0");
        pulse.getTarget().setInvariant("y <= 4");

        File first = folder.newFile("first.xml");
        File second = folder.newFile("second.xml");
        nta.writePrettyLayoutModelToFile(first.getPath());
        new NTA(first.getPath()).writePrettyLayoutModelToFile(second.getPath());

        Assert.assertEquals(Files.readString(first.toPath()), Files.readString(second.toPath()));
        Assert.assertTrue(Files.readString(first.toPath()).contains("x &lt;= 3"));
    }

    @Test
    public void testMissingFilesAreReportedNotThrown() {
        // TestSupervisor checks for an empty automata list; the PaPTA mains write to folders that may not exist.
        Assert.assertTrue(new NTA("automata" + File.separatorChar + "missing.xml").getAutomata().isEmpty());
        new NTA().writeModelToFile(folder.getRoot().getPath() + File.separator + "no-such-folder" + File.separator + "ta.xml");
    }
}
