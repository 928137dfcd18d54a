package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens editing for the tab that is current at click time.
 */
class EditorActionListener extends SelectionAdapter {
    final MainForm owner;

    EditorActionListener(MainForm owner) {
        this.owner = owner;
    }

    /**
     * Reads currentTab when the event fires.
     */
    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.mainWindow.importDocuments(this.owner.context);
    }
}
