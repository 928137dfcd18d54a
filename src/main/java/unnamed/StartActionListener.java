package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Relays the start button to the form's callbacks; the selection event itself is not used.
 */
class StartActionListener extends SelectionAdapter {
    final MainForm owner;

    StartActionListener(MainForm owner) {
        this.owner = owner;
    }

    /**
     * Runs on each selection and asks the callbacks to start.
     */
    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.mainWindow.openSelectedCollection();
    }
}
