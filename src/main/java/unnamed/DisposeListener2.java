/*
 * Cleans up the owner view when its widget is disposed: it unregisters the view from the operation
 * starter if one is set, clears results while a query is running, and drops both document
 * references.
 */
package unnamed;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DisposeListener2 implements DisposeListener {

    final AbstractDocumentsView owner;

    DisposeListener2(AbstractDocumentsView owner) {
        this.owner = owner;
    }


    @Override
    public void widgetDisposed(DisposeEvent e) {
        if (owner.operationStarter != null) {
            owner.operationStarter.unregister(owner);
        }
        if (owner.isQueryRunning()) {
            owner.clearResults();
        }
        owner.addedDocuments = null;
        owner.documentBuffer = null;
    }
}
