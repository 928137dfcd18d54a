package unnamed;

import org.eclipse.swt.widgets.Text;

/**
 * Fills in a driver's default port only until the user edits the port text.
 */
public class PortTextUpdater {
    private boolean userEdited = false;
    private final Text portText;

    public PortTextUpdater(Text portText) {
        this.portText = portText;
        portText.addModifyListener(e -> userEdited = true);
    }

    public void updatePort(String port) {
        if (!userEdited) {
            portText.setText(port);
            // setText fires the modify listener; a programmatic change is not a user edit
            userEdited = false;
        }
    }
}
