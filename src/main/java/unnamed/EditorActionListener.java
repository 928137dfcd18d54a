package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Collection menu "Import...": imports into the active collection tab or the selection.
 */
class EditorActionListener extends SelectionAdapter {
    final MainForm owner;

    EditorActionListener(MainForm owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.mainWindow.importDocuments(this.owner.context);
    }
}
