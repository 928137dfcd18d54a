/*
 * The "Stop scan" menu item calls stopScan, which marks the scan idle, reloads the fields and
 * resets the scan menu.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class StopScanListener extends SelectionAdapter {

	@Override
	public void widgetSelected(SelectionEvent e) {
		page.stopScan();
	}

	StopScanListener(ExportFieldsPage page) {
		this.page = page;
	}

	final ExportFieldsPage page;
}
