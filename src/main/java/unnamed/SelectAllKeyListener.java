/*
 * Selects every table row on Ctrl+A, or Cmd+A on macOS, because SWT.MOD1 is the platform's primary
 * modifier key.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class SelectAllKeyListener extends KeyAdapter {
    final ConnectionsTable owner;

    SelectAllKeyListener(ConnectionsTable table) {
        super();
        this.owner = table;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (((e.stateMask & SWT.MOD1) > 0) && ((e.keyCode == 'A') || (e.keyCode == 'a'))) {
            owner.table.selectAll();
            // Clearing doit stops the widget from handling the keystroke any further.
            e.doit = false;
        }
    }
}
