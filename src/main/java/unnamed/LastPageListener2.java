/*
 * Toolbar listener that calls loadLastPage on the view, ignoring any details of the selection
 * event.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LastPageListener2 extends SelectionAdapter {
	
	final ResultDocumentsView panel;
	
	LastPageListener2(ResultDocumentsView panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		 panel.loadLastPage();
	}
}
