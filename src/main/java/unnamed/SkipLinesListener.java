/*
 * Turns the spinner's text into the start line for parsing, forcing it into the spinner's range
 * before storing it and refreshing.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Spinner;

class SkipLinesListener implements ModifyListener {
	final Spinner spinner;
	final CsvImportPage page;

	SkipLinesListener(CsvImportPage page, Spinner spinner) {
		this.page = page;
		this.spinner = spinner;
	}

	@Override
	public void modifyText(ModifyEvent event) {

		int selection;

		try {
			// Text that is not a number resets to 1, meaning start at the first line.
			selection = Integer.parseInt(spinner.getText());
		} catch (final NumberFormatException e) {
			selection = 1;
			spinner.setSelection(selection);
		}

		// Example: typing 250 with maximum 100 sets the spinner to 100 and startLine to 99.
		if (selection > spinner.getMaximum()) {
			selection = spinner.getMaximum();
			spinner.setSelection(selection);
		} else {
			if (selection < spinner.getMinimum()) {
				selection = spinner.getMinimum();
				spinner.setSelection(selection);
			}
		}

		page.csvSettings.startLine = selection - 1; // -1 because: 0 means skip no
													// lines, 1 skips first line in
													// the iterator
		page.refresh();
	}
}
