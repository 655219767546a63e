/*
 * JUnit tests that run the bisimulation evaluations and the checker on sample automata and inspect
 * what they print or build. Tests that check printed output run their job through printed, which
 * points System.out at a UTF-8 buffer and puts the old stream back afterwards; the captured text
 * is then matched against the expected verdict or CSV line. Small automata are built from edge
 * strings by automaton and location, and productEdges renders the composite automaton from
 * CompositeZoneHistoryGraphFactory as "source sync target" strings. The PaPTA tests write pta.xml,
 * x.xml and ta.xml into the working directory and read them back in the same test.
 */
package eval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

import de.evdaro.copta_analysis.model.Action;
import de.evdaro.copta_analysis.model.ActionType;
import de.evdaro.copta_analysis.model.pta.Pta;
import de.evdaro.copta_analysis.model.pta.PtaLocation;
import de.evdaro.copta_analysis.model.pta.PtaNetwork;
import de.evdaro.copta_analysis.model.pta.PtaTransition;
import de.evdaro.parser.pcc.AtomarPCC;
import de.evdaro.parser.pcc.ClockOperator;
import de.evdaro.parser.pcc.EmptyPCC;
import de.tudarmstadt.es.juppaal.Automaton;
import de.tudarmstadt.es.juppaal.Location;
import de.tudarmstadt.es.juppaal.NTA;
import de.tudarmstadt.es.juppaal.Transition;
import de.tudarmstadt.es.juppaal.labels.Synchronization;
import de.tudarmstadt.es.juppaal.labels.Synchronization.SyncType;
import model.bisim.BisimulationChecker;
import model.bisim.CompositeZoneHistoryGraphFactory;
import model.pta.PaPTA;

/**
 * The bisimulation evaluations print a verdict with its CSV line, and the self-bisimulation
 * figures for every file and bound.
 */
public class TestBisimulation {

	/**
	 * The path is relative, so the tests must run from a directory that holds
	 * automata/bisimulation; File.separator keeps it platform-neutral.
	 */
	private static final String BISIM = "automata" + File.separator + "bisimulation" + File.separator;

	@Test
	public void runPrintsVerdictAndCsvLine() {
		String bisimilar = printed(() -> new Bisimulation(new File(BISIM + "exampleA.xml"),
				new File(BISIM + "exampleB.xml"), 3).run());
		assertTrue(bisimilar.contains("Result of bisimulation check: true"));
		// (?s) lets .* cross earlier lines and \R matches any line break, so the output must end
		// with the line "3,true,", two numbers made of digits and dots, and an integer. The first
		// argument is the failure message, so a mismatch shows the whole output.
		assertTrue(bisimilar, bisimilar.matches("(?s).*\\R3,true,[0-9.]+,[0-9.]+,[0-9]+\\R"));

		// Two automata under automata/bisimulation/not, checked with the same bound 3, must give a
		// false verdict in the last line.
		String notBisimilar = printed(() -> new Bisimulation(new File(BISIM + "not" + File.separator + "one-guard-3.xml"),
				new File(BISIM + "not" + File.separator + "one-guard-5.xml"), 3).run());
		assertTrue(notBisimilar, notBisimilar.matches("(?s).*\\R3,false,[0-9.]+,[0-9.]+,[0-9]+\\R"));
	}

	@Test
	public void everyMoveOfTheSecondAutomatonIsMatchedByTheFirst() {
		// q reaches a! after either of two internal moves, p directly
		Automaton p = automaton("p", "p0>p1 a! x>=1");
		// q branches at q0 into internal t1 or t2, both guarded by x>=1, and only then offers a!.
		// p offers a! directly under the same guard.
		Automaton q = automaton("q", "q0>q1 t1 x>=1", "q1>q2 a!", "q0>q3 t2 x>=1", "q3>q4 a!");
		assertTrue(new BisimulationChecker(p, q).check());
	}

	@Test
	public void strictAndNonStrictInvariantsAreNotBisimilar() {
		// only the second can still wait at x = 3
		Automaton strict = new Automaton("strict");
		strict.setInit(new Location(strict, "l0"));
		strict.getInit().setInvariant("x<3");
		Automaton nonStrict = new Automaton("nonStrict");
		nonStrict.setInit(new Location(nonStrict, "l0"));
		nonStrict.getInit().setInvariant("x<=3");
		// At x = 3 only nonStrict can still wait in l0, so that delay has no match and check
		// returns false.
		assertFalse(new BisimulationChecker(strict, nonStrict).check());
	}

	@Test
	public void productKeepsMovesOfTheFirstAndInterleavesInternalMovesOfTheSecond() {
		// a! of p has no partner where q moves internally, and stays in the product
		Automaton p = automaton("p", "p0>p1 a!");
		Automaton q = automaton("q", "q0>q1 t", "q1>q2 a!");
		// The list is compared in order, so the expectation also fixes the order in which the
		// product emits edges. First comes a! of p alone at p0,q0, then q's internal t from each
		// location of p, then a joint a! at p0,q1.
		assertEquals(List.of("p0,q0 a! p1,q0", "p0,q0 t p0,q1", "p1,q0 t p1,q1", "p0,q1 a! p1,q2"), productEdges(p, q));
		// internal moves of q are there once, also where the first automaton has no move
		Automaton s = new Automaton("s");
		s.setInit(new Location(s, "s0"));
		// s has a single location and no edges, so the only product edge is q's internal move.
		assertEquals(List.of("s0,q0 t s0,q1"), productEdges(s, q));
		Automaton r = automaton("r", "r0>r1 a!", "r0>r2 b!");
		// r has two edges leaving r0, yet q's t from r0,q0 must appear exactly once, not once per
		// edge of r.
		assertEquals(1, Collections.frequency(productEdges(r, q), "r0,q0 t r0,q1"));
	}

	/** Edges "source>target sync [guard]", a bare sync name being internal; the first source is initial. */
	private static Automaton automaton(String name, String... edges) {
		Automaton automaton = new Automaton(name);
		for (String edge : edges) {
			// Splitting on single blanks means a guard must contain no blank, e.g. "x>=1" rather
			// than "x >= 1".
			String[] parts = edge.split(" ");
			String[] ends = parts[0].split(">");
			Transition transition = new Transition(automaton, location(automaton, ends[0]), location(automaton, ends[1]));
			// Only one trailing ! or ? is stripped, and that suffix picks the type: "a!" gives
			// name a as INITIATOR, while "t1" stays t1 as INTERNAL.
			String sync = parts[1].replaceAll("[!?]$", "");
			transition.setSync(new Synchronization(sync, parts[1].endsWith("!") ? SyncType.INITIATOR
					: parts[1].endsWith("?") ? SyncType.RECEIVER : SyncType.INTERNAL));
			// A missing guard is set as the empty string rather than left unset.
			transition.setGuard(parts.length > 2 ? parts[2] : "");
		}
		// The source of the first edge is the first location created, because the constructor
		// arguments above are evaluated left to right.
		automaton.setInit(automaton.getLocations().get(0));
		return automaton;
	}

	private static Location location(Automaton automaton, String name) {
		// Reusing a location with the same name makes edges that share an end share one Location
		// object.
		return automaton.getLocation(name) != null ? automaton.getLocation(name) : new Location(automaton, name);
	}

	/** The edges of the product of a and b as "source sync target". */
	private static List<String> productEdges(Automaton a, Automaton b) {
		List<String> edges = new ArrayList<>();
		// getKey() picks the product automaton out of the pair the factory returns.
		for (Transition t : new CompositeZoneHistoryGraphFactory().createCompositeAutomaton(a, b).getKey().getTransitions()) {
			// The expected strings assume that a sync prints as its name, with ! for an initiator
			// and no suffix for an internal move.
			edges.add(t.getSource().getName() + " " + t.getSync() + " " + t.getTarget().getName());
		}
		return edges;
	}

	@Test
	public void oldEvaluationPrintsFiguresForEveryFileAndBound() {
		String printed = printed(() -> BisimulationOld.main(new String[0]));
		String eval = "automata" + File.separator + "eval" + File.separator;
		for (String file : new String[] {"train-gate-controller.xml", "collision-avoidance.xml", "gear-control.xml"}) {
			// The file name is the failure message, so a missing file is reported by name.
			assertTrue(file, printed.contains("Results for " + eval + file));
		}
		// 14 bounds for each of the 3 files; the warm-up run prints nothing.
		assertEquals(3 * 14, printed.split("Number of zones: ", -1).length - 1);
		// split with limit -1 keeps trailing empty pieces, so a match at the very end still
		// counts; the number of matches is the number of pieces minus one. Bound 300 must be
		// reported once for each of the three files.
		assertEquals(3, printed.split("b = 300: ", -1).length - 1);
	}

	@Test
	public void paPTAMainsExportThePTAsAndCheckTheirAbstractions() {
		// the 19 PTAs go to pta.xml; the abstractions of the first two, which differ in a?'s
		// guard, to x.xml, and they are not bisimilar
		String printed = printed(() -> Bisimulation_PaPTA.main(new String[0]));
		// The last line must report bound 100 with a false verdict.
		assertTrue(printed, printed.matches("(?s).*\\R100,false,[0-9.]+,[0-9.]+,[0-9]+\\R"));
		assertEquals(19, new NTA("pta.xml").getAutomata().size());
		assertEquals(2, new NTA("x.xml").getAutomata().size());
		// This output is discarded; only the ta.xml the run leaves behind is checked, and it must
		// hold one automaton.
		printed(() -> model.pta.PaPTATest.main(new String[0]));
		assertEquals(1, new NTA("ta.xml").getAutomata().size());
	}

	@Test
	public void abstractionOfAnEdgeResettingTwoClocksIsReadBackAndChecked() {
		PtaNetwork network = new PtaNetwork("p", "c", "f", "twoResets");
		Pta pta = new Pta("two_resets", network);
		PtaLocation l1 = new PtaLocation("l1", new EmptyPCC());
		PtaLocation l2 = new PtaLocation("l2", new EmptyPCC());
		// The TreeSet holds the two clocks s and t that the edge resets; the edge is guarded by t
		// ≤ p on input action a.
		l1.addOutgoingTransition(new PtaTransition(l2, new TreeSet<>(List.of("s", "t")),
				new AtomarPCC("t", ClockOperator.LESS_EQUAL, "p"), new Action("a", ActionType.IN)));
		pta.add(l1);
		pta.add(l2);
		pta.setInitalLocation(l1);
		PaPTA paPTA = new PaPTA();
		// writes ta.xml
		printed(() -> paPTA.changePTAtoAutomaton(paPTA.makePaPTA(pta)));
		// The generated ta.xml is read back and checked against itself with bound 3. A file that
		// reads back wrongly would not give the true line.
		String self = printed(() -> new Bisimulation(new File("ta.xml"), new File("ta.xml"), 3).run());
		assertTrue(self, self.matches("(?s).*\\R3,true,[0-9.]+,[0-9.]+,[0-9]+\\R"));
	}

	/**
	 * The stream autoflushes, and restoring the old stream in finally keeps later tests printing
	 * to the console even if the job throws.
	 */
	private static String printed(Runnable job) {
		final PrintStream stdout = System.out;
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
		try {
			job.run();
		} finally {
			System.setOut(stdout);
		}
		// The buffer is decoded with the same UTF-8 charset the stream wrote with.
		return buffer.toString(StandardCharsets.UTF_8);
	}

	@Test
	public void anInvariantAndAGuardOfParametricUpperBoundsOnlyAreAbstractedToAlibiUhr() {
		Pta pta = new Pta("upper_bounds", new PtaNetwork("p", "c", "f", "upperBounds"));
		PtaLocation l1 = new PtaLocation("l1", new de.evdaro.parser.pcc.AndPCC(List.of(
				new AtomarPCC("t", ClockOperator.LESS_EQUAL, "p"), new AtomarPCC("t", ClockOperator.LESS, "q"))));
		PtaLocation l2 = new PtaLocation("l2", new EmptyPCC());
		l1.addOutgoingTransition(new PtaTransition(l2, new de.evdaro.parser.pcc.AndPCC(List.of(
				new AtomarPCC("t", ClockOperator.LESS, "p"), new AtomarPCC("t", ClockOperator.LESS_EQUAL, "q")))));
		pta.add(l1);
		pta.add(l2);
		pta.setInitalLocation(l1);
		// makePaPTA changes l1 and its edge in place; its return value is ignored and the
		// assertions read the original objects.
		new PaPTA().makePaPTA(pta);
		// The expectation comes from AtomarPCC's own toString, so it follows that printing rather
		// than a fixed literal.
		String alibiUhr = new AtomarPCC("AlibiUhr", ClockOperator.GREATER_EQUAL, 0).toString();
		assertEquals(alibiUhr, l1.getInvariant().toString());
		assertEquals(alibiUhr, l1.getTransitions().get(0).getGuard().toString());
	}
}
