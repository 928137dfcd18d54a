/*
 * Menu listener that calls exportDocuments on the Exportable it was given; the boolean result is
 * ignored.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExportDocumentsListener extends SelectionAdapter {
	
	final Exportable panel;
	
	ExportDocumentsListener(Exportable panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.exportDocuments();
	}
}
