package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Relays the reset button to the callbacks; it takes no tab argument.
 */
class ResetActionListener2 extends SelectionAdapter {
    final MainForm owner;

    ResetActionListener2(MainForm owner) {
        this.owner = owner;
    }

    /**
     * The event details are ignored.
     */
    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.mainWindow.openValidatorSelected();
    }
}
