/*
 * Finds the query tab for the owner's context and calls removeDocuments(false) on it. When there
 * is no tab, or the tab is a ViewDocumentsPanel, the click is ignored.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleEditListener extends SelectionAdapter {
    final MainForm owner;

    ToggleEditListener(MainForm owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        QueryTabsPanel activeTab = this.owner.mainWindow.findQueryTab(this.owner.context);
        if (activeTab != null && !(activeTab instanceof ViewDocumentsPanel)) {
            activeTab.removeDocuments(false);
        }
    }
}
