/*
 * Sends focus that lands on the filter box composite on to its inner text control, so keystrokes
 * go straight into the field.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FilterFocusAdapter extends FocusAdapter {
	final FilterTextBox filterBox;

	FilterFocusAdapter(FilterTextBox filterBox) {
		this.filterBox = filterBox;
	}

	@Override
	public void focusGained(FocusEvent e) {
		filterBox.text.setFocus();
	}
}
