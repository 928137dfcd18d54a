/*
 * Menu item handler: selecting the item asks the controller, reached through the owning
 * SyncMenuListener, to copy the selection to the clipboard in VALUE mode.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyValueListener3 extends SelectionAdapter {
	
	final SyncMenuListener menuListener;

	CopyValueListener3(SyncMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		menuListener.controller.copySelectionToClipboard(CopyMode.VALUE);
	}
	
}
