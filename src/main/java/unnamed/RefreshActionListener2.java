package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Collection menu "Analyze Schema...": opens the schema explorer for the selection.
 */
class RefreshActionListener2 extends SelectionAdapter {
    final MainForm owner;

    RefreshActionListener2(MainForm owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.mainWindow.openSchemaExplorer();
    }
}
