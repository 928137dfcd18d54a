/*
 * Copies the selected value as text from whichever kind of tab the main window finds for the
 * current context. A query tab takes priority over a GridFS browser, which takes priority over a
 * stats view. If none of the three lookups finds a tab, nothing happens.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyValueAsTextListener4 extends SelectionAdapter {
    final MainForm owner;

    CopyValueAsTextListener4(MainForm mainForm) {
        owner = mainForm;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        // All three lookups run on every selection, even when the first one already found a tab.
        // owner.context is read at event time, so a setContext call affects the next copy.
        QueryTabsPanel findCollectionTab = owner.mainWindow.findQueryTab(owner.context);
        GridFsBrowser findValidatorTab = owner.mainWindow.findGridFsTab(owner.context);
        ServerStatusBaseView findStatsTab = owner.mainWindow.findStatsTab(owner.context);
        if (findCollectionTab != null) {
            findCollectionTab.copySelectionToClipboard(CopyMode.VALUE_AS_TEXT);
        } else if (findValidatorTab != null) {
            findValidatorTab.copySelectedValues();
        } else if (findStatsTab != null) {
            findStatsTab.copySelectionToClipboard(CopyMode.VALUE_AS_TEXT);
        }
    }
}
