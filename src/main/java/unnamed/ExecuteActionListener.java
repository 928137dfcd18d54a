package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Executes against the tab that is current when clicked.
 */
class ExecuteActionListener extends SelectionAdapter {
    final MainForm owner;

    ExecuteActionListener(MainForm owner) {
        this.owner = owner;
    }

    /**
     * Reads currentTab when the event fires.
     */
    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.mainWindow.openSqlForEditor(this.owner.context);
    }
}
