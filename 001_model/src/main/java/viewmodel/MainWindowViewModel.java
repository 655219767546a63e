/*
 * Holds the JavaFX state of a testing window and turns its button handlers into calls on a
 * TestSupervisor, whose Tester is then read back into observable labels, lists and sets. Every
 * handler that changes the test run ends by calling update(), which copies the tester's output
 * sets, allowed inputs, current zone ids and marked spec transitions into the observables. Loading
 * an implementation or specification stores the automaton and zone graph from the supervisor;
 * listeners on the two automaton properties rebuild their product. The reset button stays disabled
 * until both zone graphs are loaded.
 */
package viewmodel;

import de.tudarmstadt.es.juppaal.Automaton;

import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableSet;

import model.ta.ProductFactory;
import model.tioco.NextStep;
import model.tioco.TestSupervisor;
import model.tioco.Tester;
import model.zonegraph.Edge;
import model.zonegraph.ZoneGraph;
import model.zonegraph.action.Actions;
import model.zonegraph.action.IAction;

import view.TiocoFailedDialog;

/**
 * Manages the state of the MainWindow.
 */
public class MainWindowViewModel {
    private static final boolean BISIM = true;

    /*
    Properties to display which changes frequently.
     */
    private final SimpleStringProperty btnNextStepLabel = new SimpleStringProperty();
    private final SimpleStringProperty tfDelay = new SimpleStringProperty();
    private final SimpleStringProperty tfTioaImpl = new SimpleStringProperty();
    private final SimpleStringProperty tfTioaSpec = new SimpleStringProperty();
    private final SimpleStringProperty labelOutSetImpl = new SimpleStringProperty();
    private final SimpleStringProperty labelOutSetSpec = new SimpleStringProperty();

    /**
     * Manual mode is selected from the start, matching hboxManualVisible being true, so the manual
     * controls show before any strategy is applied.
     */
    private final SimpleBooleanProperty toggleManualSelected = new SimpleBooleanProperty(true);

    private final SimpleBooleanProperty toggleDepthFirstSelected = new SimpleBooleanProperty();

    private final SimpleBooleanProperty toggleRandomSelected = new SimpleBooleanProperty();

    private final SimpleBooleanProperty hboxDepthFirstVisible = new SimpleBooleanProperty();
    private final SimpleBooleanProperty hboxManualVisible = new SimpleBooleanProperty(true);

    /*
    Is bound to zgImpl/zgSpec, i.e. is updated automatically.
     */
    private final BooleanBinding btnResetDisabled;
    /*
    Selected manual action in the ComboBox on manual mode.
     */
    private final SimpleStringProperty manualActionSelectedItem = new SimpleStringProperty();
    /*
    Is displayed in the ComboBox on manual mode.
     */
    private final ObservableList<String> manualActionItems = FXCollections.observableArrayList();
    /*
    Copied from tester.getCurrentStateIdsImpl() on each update.
     */
    private final ObservableSet<Integer> currentZonesImpl = FXCollections.observableSet();
    /*
    Copied from tester.getCurrentStateIdsSpec() on each update.
     */
    private final ObservableSet<Integer> currentZonesSpec = FXCollections.observableSet();
    /*
    Copied from tester.getMarkedTransitionsSpec() on each update.
     */
    private final ObservableSet<Edge> markedTransitionsSpec = FXCollections.observableSet();

    /*
    Automata and zone graphs, set when loading.
     */
    private final SimpleObjectProperty<Automaton> tioaImpl = new SimpleObjectProperty<>();
    private final SimpleObjectProperty<Automaton> tioaSpec = new SimpleObjectProperty<>();
    /**
     * Written only by computeProduct(); it is null unless both tioaImpl and tioaSpec hold an
     * automaton.
     */
    SimpleObjectProperty<Automaton> tioaProduct = new SimpleObjectProperty<>();

    private final SimpleObjectProperty<ZoneGraph<?>> zgImpl = new SimpleObjectProperty<>();
    private final SimpleObjectProperty<ZoneGraph<?>> zgSpec = new SimpleObjectProperty<>();

    private TestSupervisor testSupervisor;
    /**
     * Fetched once in the constructor and read by update() on every refresh.
     */
    private Tester tester;

    public MainWindowViewModel(TestSupervisor testSupervisor) {
        this.testSupervisor = testSupervisor;
        this.tester = testSupervisor.getTester();

        // True while either zone graph is null, so reset is enabled only once both loads have
        // produced a zone graph.
        btnResetDisabled = Bindings.or(zgImpl.isNull(), zgSpec.isNull());

        // Either automaton changing, including to null, rebuilds or clears the product.
        tioaImpl.addListener((observable, oldValue, newValue) -> computeProduct());
        tioaSpec.addListener((observable, oldValue, newValue) -> computeProduct());
    }

    /**
     * An empty Optional from the supervisor means no further step, shown as "Finished"; otherwise
     * the label names the next step.
     */
    void nextStep() {
        Optional<NextStep> nextStep = testSupervisor.nextStep();
        if (nextStep.isPresent()) {
            btnNextStepLabel.set("Next Step: " + nextStep.get());
        } else {
            btnNextStepLabel.set("Finished");
        }
        update();
    }

    /**
     * The toggles are checked in the order manual, depth-first, random and the first selected one
     * wins; if none is selected, only update() runs. The automatic modes take one step at once, so
     * update() runs twice for them: once inside nextStep() and once at the end.
     */
    void setTestingStrategy() {
        if (toggleManualSelected.get()) {
            testSupervisor.switchToManual();
            setModeToManual(true);
        } else if (toggleDepthFirstSelected.get()) {
            testSupervisor.switchToDepthFirst();
            nextStep();
            setModeToManual(false);
        } else if (toggleRandomSelected.get()) {
            testSupervisor.switchToRandom();
            nextStep();
            setModeToManual(false);
        }
        update();
    }
    /**
     * true shows the manual box and hides the depth-first box; false does the reverse, so exactly
     * one of the two is visible.
     */
    private void setModeToManual(boolean mode) {
        hboxDepthFirstVisible.set(!mode);
        hboxManualVisible.set(mode);
    }

    void btnPerformDelayClicked() {
        int delay;
        try {
            // Any text that is not a whole int, such as "1.5", an empty field or null, throws and
            // the handler returns with no delay and no update. "12" becomes a 12-unit delay.
            delay = Integer.parseInt(tfDelay.get());
        } catch (Exception ex) {
            return;
        }
        testSupervisor.handleTraceElement(delay);
        update();
    }

    void btnPerformActionClicked() {
        String action = manualActionSelectedItem.get();
        // With no selection the tester is left untouched and update() is not called.
        if (action == null) {
            /*
            Nothing is selected on the manual action combo box.
             */
            return;
        }
        // The selected text is turned back into an action by Actions.fromString before it is
        // passed to the supervisor.
        testSupervisor.handleTraceElement(Actions.fromString(action));
        update();
    }

    /**
     * Loads the tioaImpl/tioaSpec-automata and loads the corresponding zone graphs.
     * Performs the first step if the manual action mode is not selected.
     */
    void reset() {
        loadImpl();
        loadSpec();

        // Checks which box is visible rather than the toggles, so it follows the last mode
        // actually applied by setTestingStrategy(), not a toggle that was clicked but not applied.
        if (!hboxManualVisible.get()) {
            /*
            Automatically perform the first step when not in manual mode.
             */
            nextStep();
        }
    }

    void loadImpl() {
        testSupervisor.loadImpl(tfTioaImpl.get());

        // An empty result from the supervisor stores null, which disables reset through
        // btnResetDisabled and clears the product through the listener.
        tioaImpl.set(testSupervisor.getTioaImpl().orElse(null));
        zgImpl.set(testSupervisor.getZgImpl().orElse(null));

        update();
    }

    void loadSpec() {
        testSupervisor.loadSpec(tfTioaSpec.get());

        // Setting tioaSpec after tioaImpl is already set fires the listener, which builds the
        // product from the pair.
        tioaSpec.set(testSupervisor.getTioaSpec().orElse(null));
        zgSpec.set(testSupervisor.getZgSpec().orElse(null));

        update();
    }


    private void computeProduct() {
        Automaton impl = tioaImpl.get();
        Automaton spec = tioaSpec.get();
        // The product is built only when both sides are present, under the name "product"; one
        // missing side leaves it null.
        if (impl != null && spec != null) {
            tioaProduct.set(new ProductFactory().create(impl, spec, "product"));
        } else {
            tioaProduct.set(null);
        }
    }

    /**
     * Each collection is cleared and then refilled rather than diffed, so observers see every old
     * entry removed and every current entry added on each refresh.
     */
    private void update() {
        labelOutSetImpl.set(tester.getOutputSetImpl().toString());
        labelOutSetSpec.set(tester.getOutputSetSpec().toString());
        manualActionItems.clear();
        // Only the inputs the tester currently allows are offered in the manual combo box, as
        // their toString forms.
        for (IAction input : tester.getAllowedInputs()) {
            manualActionItems.add(input.toString());
        }
        currentZonesImpl.clear();
        currentZonesImpl.addAll(tester.getCurrentStateIdsImpl());
        currentZonesSpec.clear();
        currentZonesSpec.addAll(tester.getCurrentStateIdsSpec());

        markedTransitionsSpec.clear();
        markedTransitionsSpec.addAll(testSupervisor.getTester().getMarkedTransitionsSpec());

        // The check runs on every update, so each refresh made while tioco fails creates another
        // TiocoFailedDialog showing both output sets.
        if (!tester.holdsTioco()) {
            new TiocoFailedDialog(tester.getOutputSetImpl().toString(), tester.getOutputSetSpec().toString());
        }
    }

    /**
     * The getters return the property objects themselves rather than their values, so bindings the
     * view makes on them follow every later change made here.
     */
    SimpleStringProperty getBtnNextStepLabel() {
        return btnNextStepLabel;
    }

    SimpleBooleanProperty getToggleManualSelected() {
        return toggleManualSelected;
    }

    SimpleBooleanProperty getToggleDepthFirstSelected() {
        return toggleDepthFirstSelected;
    }

    SimpleBooleanProperty getToggleRandomSelected() {
        return toggleRandomSelected;
    }

    SimpleBooleanProperty getHboxDepthFirstVisible() {
        return hboxDepthFirstVisible;
    }

    SimpleBooleanProperty getHboxManualVisible() {
        return hboxManualVisible;
    }

    SimpleStringProperty getTfDelay() {
        return tfDelay;
    }

    SimpleObjectProperty<Automaton> getTioaImpl() {
        return tioaImpl;
    }

    SimpleObjectProperty<Automaton> getTioaSpec() {
        return tioaSpec;
    }

    SimpleObjectProperty<ZoneGraph<?>> getZGImpl() {
        return zgImpl;
    }

    SimpleObjectProperty<ZoneGraph<?>> getZGSpec() {
        return zgSpec;
    }

    SimpleStringProperty getTfTioaImpl() {
        return tfTioaImpl;
    }

    SimpleStringProperty getTfTioaSpec() {
        return tfTioaSpec;
    }

    BooleanBinding getBtnResetDisabled() {
        return btnResetDisabled;
    }

    SimpleStringProperty getLabelOutSetImpl() {
        return labelOutSetImpl;
    }

    SimpleStringProperty getLabelOutSetSpec() {
        return labelOutSetSpec;
    }

    SimpleStringProperty getManualActionSelectedItem() {
        return manualActionSelectedItem;
    }

    ObservableList<String> getManualActionItems() {
        return manualActionItems;
    }

    ObservableSet<Integer> getCurrentZonesImpl() {
        return currentZonesImpl;
    }

    ObservableSet<Integer> getCurrentZonesSpec() {
        return currentZonesSpec;
    }

    ObservableSet<Edge> getMarkedTransitionsSpec() {
        return markedTransitionsSpec;
    }
}
