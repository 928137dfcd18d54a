package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * File menu "Open SQL": opens a SQL tab for the active tab or the selection.
 */
class ExecuteActionListener extends SelectionAdapter {
    final MainForm owner;

    ExecuteActionListener(MainForm owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.mainWindow.openSqlForEditor(this.owner.context);
    }
}
