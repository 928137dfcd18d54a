/*
 * Pressing the ↓ button moves the first selected chosen field one place down.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MoveDownListener3 extends SelectionAdapter {

	@Override
	public void widgetSelected(SelectionEvent e) {
		page.moveSelectedDown();
	}

	MoveDownListener3(ExportFieldsPage page) {
		this.page = page;
	}

	final ExportFieldsPage page;
}
