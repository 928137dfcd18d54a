/*
 * Menu item handler: when the item is selected it calls refreshSide with the target side on the
 * controller reached through the owning SyncMenuListener.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyDocumentToTargetListener extends SelectionAdapter {

	final SyncMenuListener menuListener;

	CopyDocumentToTargetListener(SyncMenuListener menuListener) {
		this.menuListener = menuListener;	
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		menuListener.controller.refreshSide(FieldSide.TARGET);
	}

}
