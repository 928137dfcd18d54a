/*
 * Keyboard shortcuts for the import table: Space toggles the checks of the selected rows, Enter
 * checks them and Delete unchecks them.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class TableKeyboardListener extends KeyAdapter {

    final ImportConnectionsDialog dialog;

    TableKeyboardListener(ImportConnectionsDialog o) {
        this.dialog = o;
    }

    @Override
    public void keyPressed(KeyEvent e) {

        if (e.keyCode == SWT.SPACE) {
            dialog.toggleSelectedChecked();
            // Setting doit to false cancels the key's default handling, so the table does not act
            // on the same key a second time.
            e.doit = false;
        } else if (e.keyCode == SWT.CR) {
            dialog.setSelectedChecked(true);
            e.doit = false;
        } else if (e.keyCode == SWT.DEL) {
            dialog.setSelectedChecked(false);
            e.doit = false;
        }

    }
}
