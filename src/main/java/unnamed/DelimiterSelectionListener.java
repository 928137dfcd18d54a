/*
 * Applies one fixed delimiter from a shared array when its radio button becomes selected, and
 * refreshes the page preview.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class DelimiterSelectionListener extends SelectionAdapter {
	final Button button;
	final char[] delimiters;
	final int delimiterIndex;
	final CsvImportPage page;

	DelimiterSelectionListener(CsvImportPage page, Button button, char[] delimiters, int delimiterIndex) {
		this.page = page;
		this.button = button;
		this.delimiters = delimiters;
		this.delimiterIndex = delimiterIndex;
	}

	@Override
	public void widgetSelected(SelectionEvent arg0) {

		// SWT fires selection on both the radio losing and the one gaining selection; this check
		// keeps the old button from acting.
		if (button.getSelection()) {
			page.csvSettings.delimiter = delimiters[delimiterIndex];
			page.refresh();
		}
	}
}
