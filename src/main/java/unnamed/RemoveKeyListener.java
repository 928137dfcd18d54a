/*
 * Removes the selected rows from the export list when Delete or Backspace is pressed in the table;
 * other keys are left alone.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class RemoveKeyListener extends KeyAdapter {

    final ExportConnectionsDialog dialog;

    RemoveKeyListener(ExportConnectionsDialog o) {
        this.dialog = o;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.keyCode == SWT.DEL || e.keyCode == SWT.BS) {
            dialog.removeSelected();
        }
    }
}
