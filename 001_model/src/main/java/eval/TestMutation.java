package eval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.tudarmstadt.es.juppaal.Automaton;
import de.tudarmstadt.es.juppaal.NTA;
import de.tudarmstadt.es.juppaal.Transition;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each mutant of the lamp (on? resets x, off! is guarded by x>=2) differs from it in exactly one
 * guard operator or one reset, and reads back as a model.
 */
public class TestMutation {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writesOneMutantPerGuardConstraintAndPerTransition() {
		File out = folder.getRoot();
		new Mutation("automata" + File.separator + "bisimulation" + File.separator + "exampleA.xml",
				out.getPath()).create();

		String[] names = out.list();
		Arrays.sort(names);
		assertEquals(Arrays.asList("exampleA-change-guard-1.xml", "exampleA-reset-1.xml", "exampleA-reset-2.xml"),
				Arrays.asList(names));

		List<Transition> guardMutant = transitions(out, "exampleA-change-guard-1.xml");
		assertEquals("x > 2", guardMutant.get(1).getGuardAsString().trim());
		assertEquals("x=0", guardMutant.get(0).getUpdate().toString());

		// The reset of on? is dropped; the guard mutated before is restored.
		List<Transition> firstReset = transitions(out, "exampleA-reset-1.xml");
		assertNull(firstReset.get(0).getUpdate());
		assertEquals("x>=2", firstReset.get(1).getGuardAsString());

		// off! gains a reset of the only clock, and on? keeps its own.
		List<Transition> secondReset = transitions(out, "exampleA-reset-2.xml");
		assertEquals("x=0", secondReset.get(0).getUpdate().toString());
		assertEquals("x = 0", secondReset.get(1).getUpdate().toString());
	}

	private static List<Transition> transitions(File dir, String name) {
		Automaton ta = new NTA(new File(dir, name).getPath()).getAutomata().get(0);
		return ta.getTransitions();
	}
}
