/*
 * Menu selection handler that asks the controller of the owning SyncMenuListener to delete a
 * document.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeleteDocumentListener extends SelectionAdapter {

	final SyncMenuListener owner;

	DeleteDocumentListener(SyncMenuListener synchronization) {
		owner = synchronization;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		owner.controller.deleteDocument();
	}
}
