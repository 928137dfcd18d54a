/*
 * Enables the passphrase controls while the no-passphrase checkbox is cleared and disables them
 * while it is ticked, updating on each selection.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class InvertSelectionListener extends SelectionAdapter {
    final ConnectionDialog owner;

    InvertSelectionListener(ConnectionDialog panel) {
        super();
        this.owner = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent se) {
        ConnectionDialog.setPassphraseEnabled(this.owner, !this.owner.noPassphraseCheck.getSelection());
    }
}
