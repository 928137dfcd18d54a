/*
 * The "Scan for more fields" menu item calls startScan, which marks a scan as running and wakes a
 * waiting scanner.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class StartScanListener extends SelectionAdapter {

	@Override
	public void widgetSelected(SelectionEvent e) {
		page.startScan();
	}

	StartScanListener(ExportFieldsPage page) {
		this.page = page;
	}

	final ExportFieldsPage page;
}
