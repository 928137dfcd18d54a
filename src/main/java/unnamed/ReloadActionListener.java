package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Collection menu "Add View Here...": opens the view editor for the selected collection.
 */
class ReloadActionListener extends SelectionAdapter {
    final MainForm owner;

    ReloadActionListener(MainForm owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.mainWindow.addViewSelected();
    }
}
