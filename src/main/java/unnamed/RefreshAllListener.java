/*
 * Menu item handler: selecting the item calls refresh on the controller reached through the owning
 * SyncMenuListener, then logs a debug message once that call returns.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.pmw.tinylog.Logger;

class RefreshAllListener extends SelectionAdapter {
	
	final SyncMenuListener menuListener;

	RefreshAllListener(SyncMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		menuListener.controller.refresh();
		Logger.debug("All refreshed");
	}
	
}
