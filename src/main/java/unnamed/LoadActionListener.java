package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * File menu "Open Script": opens a script into the active editor tab.
 */
class LoadActionListener extends SelectionAdapter {
    final MainForm owner;

    LoadActionListener(MainForm owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.mainWindow.openScriptFor(this.owner.context);
    }
}
