/*
 * Handles the owner view's cancel action: if the owner's needsRefresh flag is set, it calls
 * onViewReady; otherwise it only shows an information dialog saying the server-side operation
 * cannot be cancelled.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CancelOperationListener extends SelectionAdapter {

    final AbstractDocumentsView owner;

    CancelOperationListener(AbstractDocumentsView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (owner.needsRefresh) {
            owner.onViewReady();
        } else {
            Dialogs.openInformation(owner.getShell(), "Cancel operation",
                    "The current server-side operation cannot be cancelled.");
        }
    }
}
