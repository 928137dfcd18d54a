package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Relays the stop button to the callbacks.
 */
class StopActionListener extends SelectionAdapter {
    final MainForm owner;

    StopActionListener(MainForm owner) {
        this.owner = owner;
    }

    /**
     * The event details are ignored.
     */
    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.mainWindow.createIndexSelected();
    }
}
