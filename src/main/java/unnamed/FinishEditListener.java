/*
 * Finds the query tab for the owner's context and inserts a document there. Nothing happens when
 * no tab is found or the tab is a ViewDocumentsPanel.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FinishEditListener extends SelectionAdapter {
    final MainForm owner;

    FinishEditListener(MainForm owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        QueryTabsPanel activeTab = this.owner.mainWindow.findQueryTab(this.owner.context);
        if (activeTab != null && !(activeTab instanceof ViewDocumentsPanel)) {
            activeTab.insertDocument();
        }
    }
}
