/*
 * When the Other radio button is clicked, fills an empty Other field with the current delimiter
 * and, if the button is now selected, applies the stored otherDelimiter and refreshes.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;

class OtherDelimiterButtonListener extends SelectionAdapter {
	final Text text;
	final Button button;
	final CsvImportPage page;

	OtherDelimiterButtonListener(CsvImportPage page, Text text, Button button) {
		this.page = page;
		this.text = text;
		this.button = button;
	}

	@Override
	public void widgetSelected(SelectionEvent arg0) {

		if (text.getText().isEmpty()) {
			// setText fires the text's modify listener, which copies this character into
			// otherDelimiter, so the check below finds no change and skips the refresh.
			text.setText(String.valueOf(page.csvSettings.delimiter));
		}

		if (button.getSelection()) {
			// Refreshing only on a real change avoids rereading the source when the same delimiter
			// is chosen again.
			if (page.otherDelimiter != page.csvSettings.delimiter) {
				page.csvSettings.delimiter = page.otherDelimiter;
				page.refresh();
			}
		}
	}
}
