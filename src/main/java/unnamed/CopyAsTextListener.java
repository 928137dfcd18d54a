/*
 * Menu listener that copies the current selection of a ResultsView to the clipboard in the
 * plain-text value mode.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyAsTextListener extends SelectionAdapter {
	final ResultsView view;

	CopyAsTextListener(ResultsView view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		view.copySelectionToClipboard(CopyMode.VALUE_AS_TEXT);
	}
}
