/*
 * Refreshes the given export source page each time the watched widget is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshOnSelectListener2 extends SelectionAdapter {

	final ExportSourcePage page;

	RefreshOnSelectListener2(final ExportSourcePage page) {
		this.page = page;
	}

	@Override
	public void widgetSelected(final SelectionEvent event) {
		page.refresh();
	}

}
