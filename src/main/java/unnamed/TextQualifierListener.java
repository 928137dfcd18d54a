/*
 * Uses the first character of the qualifier field as csvSettings.encapsulator and refreshes the
 * preview only when that character changes.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * Clearing the field stores a double quote as the qualifier.
 */
class TextQualifierListener implements ModifyListener {
	final Text text;
	final CsvImportPage page;

	TextQualifierListener(CsvImportPage page, Text text) {
		this.page = page;
		this.text = text;
	}

	@Override
	public void modifyText(ModifyEvent arg0) {

		char qualifier;

		// The field has no text limit; for "ab" only 'a' is used.
		if (text.getText().length() == 0)
			qualifier = '\"';
		else
			qualifier = text.getText().charAt(0);

		if (qualifier != page.csvSettings.encapsulator) {
			page.csvSettings.encapsulator = qualifier;
			page.refresh();
		}
	}
}
