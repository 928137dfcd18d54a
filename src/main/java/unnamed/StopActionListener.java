package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Collection menu "Add Index...": opens the index editor for the selected collection.
 */
class StopActionListener extends SelectionAdapter {
    final MainForm owner;

    StopActionListener(MainForm owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.mainWindow.openIndexEditor();
    }
}
