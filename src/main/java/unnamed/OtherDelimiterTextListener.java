/*
 * Applies the character typed into the Other field as the delimiter and marks the Other radio
 * button selected.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;

class OtherDelimiterTextListener implements ModifyListener {
	final Button button;
	final Text text;
	final CsvImportPage page;

	OtherDelimiterTextListener(CsvImportPage page, Button button, Text text) {
		this.page = page;
		this.button = button;
		this.text = text;
	}

	@Override
	public void modifyText(ModifyEvent event) {

		// Any edit, even clearing the field, selects the Other button.
		button.setSelection(true);

		// An empty field leaves otherDelimiter and the delimiter unchanged.
		if (text.getText().length() > 0) {
			page.otherDelimiter = text.getText().charAt(0);
			if (page.otherDelimiter != page.csvSettings.delimiter) {
				page.csvSettings.delimiter = page.otherDelimiter;
				page.refresh();
			}
		}
	}
}
