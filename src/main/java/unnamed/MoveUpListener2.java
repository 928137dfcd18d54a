/*
 * Pressing the ↑ button moves the first selected chosen field one place up.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MoveUpListener2 extends SelectionAdapter {

	@Override
	public void widgetSelected(SelectionEvent e) {
		page.moveSelectedUp();
	}

	MoveUpListener2(ExportFieldsPage page) {
		this.page = page;
	}

	final ExportFieldsPage page;
}
