/*
 * Menu item handler: when the item is selected it calls resetSide with the target side on the
 * controller reached through the owning SyncMenuListener.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyDocumentFromTargetListener extends SelectionAdapter {

	final SyncMenuListener menuListener;

	CopyDocumentFromTargetListener(SyncMenuListener menuListener) {
		this.menuListener = menuListener;	
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		menuListener.controller.resetSide(FieldSide.TARGET);
	}

}
