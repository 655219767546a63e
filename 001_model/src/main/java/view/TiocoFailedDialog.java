package view;

import javafx.scene.control.Alert;

/**
 * Shows a dialog to inform the user that tioco was violated by the SUT and shows the corresponding output sets.
 */
public class TiocoFailedDialog {
    public TiocoFailedDialog(String outImpl, String outSpec) {
        Alert alert = new Alert(Alert.AlertType.WARNING);
        alert.setTitle("Tioco was violated");
        alert.setHeaderText("output set of implementation: "+outImpl+System.lineSeparator()
                +"output set of specification: "+outSpec);
        // Blocks until the user closes the alert. It must run on the JavaFX application thread.
        alert.showAndWait();
    }
}
