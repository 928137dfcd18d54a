/*
 * Looks up the query tab for the owner's current context and calls its sidebar toggle. When no tab
 * matches, the click does nothing.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CommitEditListener extends SelectionAdapter {
    final MainForm owner;

    CommitEditListener(MainForm owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        QueryTabsPanel activeTab = this.owner.mainWindow.findQueryTab(this.owner.context);
        if (activeTab != null) {
            activeTab.toggleSidebarOrSwitch();
        }
    }
}
