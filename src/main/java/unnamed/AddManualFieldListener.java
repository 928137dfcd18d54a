/*
 * Clicking the Add button passes the text box's content to the page as a chosen field, then
 * empties the box.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddManualFieldListener extends SelectionAdapter {

	@Override
	public void widgetSelected(SelectionEvent e) {
		page.addManualField();
		page.manualFieldText.setText("");
	}

	AddManualFieldListener(ExportFieldsPage page) {
		this.page = page;
	}

	final ExportFieldsPage page;
}
