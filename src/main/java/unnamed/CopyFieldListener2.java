/*
 * Menu item handler: selecting the item asks the controller, reached through the owning
 * SyncMenuListener, to copy the selection to the clipboard in FIELD mode.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyFieldListener2 extends SelectionAdapter {
	
	final SyncMenuListener menuListener;

	CopyFieldListener2(SyncMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		menuListener.controller.copySelectionToClipboard(CopyMode.FIELD);
	}
	
}
