/*
 * Keeps csvSettings.noHeader as the inverse of the header checkbox and rebuilds the preview on
 * every toggle.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class HeaderCheckListener extends SelectionAdapter {
	final Button button;
	final CsvImportPage page;

	HeaderCheckListener(CsvImportPage page, Button button) {
		this.page = page;
		this.button = button;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// A ticked box means the file has a header, so noHeader becomes false.
		page.csvSettings.noHeader = !button.getSelection();
		page.refresh();
	}
}
