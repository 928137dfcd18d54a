/*
 * The ✕ button removes every selected field from the chosen list and refreshes the chosen tree.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveSelectedListener3 extends SelectionAdapter {

	@Override
	public void widgetSelected(SelectionEvent e) {
		page.removeSelectedFields();
	}

	RemoveSelectedListener3(ExportFieldsPage page) {
		this.page = page;
	}

	final ExportFieldsPage page;
}
