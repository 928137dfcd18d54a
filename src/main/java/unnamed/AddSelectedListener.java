/*
 * Pressing the " > " button runs the page's addSelectedFields, which copies discovered-tree
 * selections into the chosen list.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddSelectedListener extends SelectionAdapter {

	@Override
	public void widgetSelected(SelectionEvent e) {
		page.addSelectedFields();
	}

	AddSelectedListener(ExportFieldsPage page) {
		this.page = page;
	}

	final ExportFieldsPage page;
}
