/*
 * Holds an implementation and a specification automaton read from XML files, turns each into a
 * zone graph and hands it to a Tester, and runs testing through a replaceable strategy that wraps
 * that same Tester. Loading either model or switching strategy first resets the tester, the
 * strategy and the pending step, so no earlier progress survives. Each nextStep call first applies
 * the step returned by the call before it to the tester, then asks the strategy for a new one.
 */
package model.tioco;

import de.tudarmstadt.es.juppaal.Automaton;
import de.tudarmstadt.es.juppaal.NTA;

import java.io.File;
import java.util.Optional;

import model.tioco.strategy.DepthFirstTestingStrategy;
import model.tioco.strategy.ManualTestingStrategy;
import model.tioco.strategy.RandomTestingStrategy;
import model.tioco.strategy.TestingStrategy;
import model.zonegraph.ZoneGraph;
import model.zonegraph.ZoneGraphFactory;
import model.zonegraph.action.IAction;

public class TestSupervisor {

    /**
     * Created once and passed to every strategy, so all strategies act on the same models and
     * state.
     */
    private final Tester tester;
    /**
     * Null only while the constructor runs, before switchToManual assigns it.
     */
    private TestingStrategy testingStrategy;
    /**
     * The step last handed out, kept so the next nextStep call can apply it to the tester.
     */
    private Optional<NextStep> nextStep;

    /**
     * Empty until a valid file with at least one automaton has been loaded.
     */
    private Optional<Automaton> tioaImpl;
    private Optional<Automaton> tioaSpec;

    private Optional<ZoneGraph> zgImpl;
    private Optional<ZoneGraph> zgSpec;

    public TestSupervisor() {
        this.tioaImpl = Optional.empty();
        this.tioaSpec = Optional.empty();
        this.zgImpl = Optional.empty();
        this.zgSpec = Optional.empty();
        // The tester must exist before switchToManual, because reset calls its fullReset.
        this.tester = new Tester();
        this.nextStep = Optional.empty();
        switchToManual();
    }

    /**
     * A path that fails checkFile clears the implementation instead of throwing, and the reset
     * after either branch drops any run in progress.
     */
    public void loadImpl(String pathTIOA) {
        if (!checkFile(pathTIOA)) {
            setImpl(null);
        } else {
            setImpl(new NTA(pathTIOA));
        }
        reset();
    }

    /**
     * Only the first automaton of the network is used. On null or an empty network the fields are
     * cleared but the tester is not called, so it keeps whatever graph it was last given.
     */
    private void setImpl(NTA nta) {
        if (nta != null && !nta.getAutomata().isEmpty()) {
            Automaton tioa = nta.getAutomata().get(0);
            tioaImpl = Optional.of(tioa);
            zgImpl = Optional.of(new ZoneGraphFactory().create(tioa));
            tester.setImplementation(zgImpl.get());
        } else {
            tioaImpl = Optional.empty();
            zgImpl = Optional.empty();
        }
    }

    public void loadSpec(String pathTIOA) {
        if (!checkFile(pathTIOA)) {
            setSpec(null);
        } else {
            setSpec(new NTA(pathTIOA));
        }
        reset();
    }

    /**
     * Mirrors setImpl for the specification side.
     */
    private void setSpec(NTA nta) {
        if (nta != null && !nta.getAutomata().isEmpty()) {
            Automaton tioa = nta.getAutomata().get(0);
            tioaSpec = Optional.of(tioa);
            zgSpec = Optional.of(new ZoneGraphFactory().create(tioa));
            tester.setSpecification(zgSpec.get());
        } else {
            tioaSpec = Optional.empty();
            zgSpec = Optional.empty();
        }
    }

    /**
     * True only for an existing regular file whose name after its last dot is exactly "xml". With
     * no dot, lastIndexOf gives -1 and substring(0) takes the whole name, so a file named "xml"
     * passes. A SecurityException from the check also gives false.
     */
    private static boolean checkFile(String path) {
        File file = new File(path);

        try {
            String name = file.getName();
            if (file.isFile() && name.substring(name.lastIndexOf(".") + 1).equals("xml")) {
                return true;
            } else {
                return false;
            }
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * reset runs before the assignment, so the tester and pending step are cleared and the new
     * strategy starts fresh.
     */
    public void switchToManual() {
        reset();
        testingStrategy = new ManualTestingStrategy(tester);
    }

    public void switchToDepthFirst() {
        reset();
        testingStrategy = new DepthFirstTestingStrategy(tester);
    }

    public void switchToRandom() {
        reset();
        testingStrategy = new RandomTestingStrategy(tester);
    }

    /**
     * The null check covers the first call from the constructor. Emptying nextStep keeps a stale
     * step from being applied on the next nextStep call.
     */
    public void reset() {
        tester.fullReset();
        if (testingStrategy != null) {
            testingStrategy.reset();
        }
        nextStep = Optional.empty();
    }

    /**
     * Observed actions and delays go to the current strategy, not straight to the tester.
     */
    public void handleTraceElement(IAction action) {
        testingStrategy.handleTraceElement(action);
    }

    public void handleTraceElement(int delay) {
        testingStrategy.handleTraceElement(delay);
    }

    /**
     * Returns empty when the strategy has no further step, and then nothing is applied on the
     * following call.
     */
    public Optional<NextStep> nextStep() {
        // Use the last nextStep to apply update to Tester before switching to next step
        nextStep.ifPresent(tester::handleNextStep);
        nextStep = testingStrategy.nextStep();
        return nextStep;
    }

    public Tester getTester() {
        return tester;
    }

    public Optional<Automaton> getTioaImpl() {
        return tioaImpl;
    }

    public Optional<Automaton> getTioaSpec() {
        return tioaSpec;
    }

    public Optional<ZoneGraph> getZgImpl() {
        return zgImpl;
    }

    public Optional<ZoneGraph> getZgSpec() {
        return zgSpec;
    }
}
