/*
 * Asks the user for a connection URI in an input dialog and, when it is confirmed with OK, passes
 * the value to the connection dialog's import.
 */
package unnamed;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ImportUriListener extends SelectionAdapter {
    final ConnectionDialog owner;

    ImportUriListener(ConnectionDialog panel) {
        super();
        this.owner = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent se) {
        final String title = "Import URI";
        InputDialog inputDialog = new InputDialog(this.owner.getShell(), title, "Enter your connection URI:", "", null);
        // Cancel skips the import; trimming drops any whitespace pasted around the URI.
        if (inputDialog.open() == org.eclipse.jface.window.Window.OK) {
            this.owner.importUri(inputDialog.getValue().trim(), true);
        }
    }
}
