/*
 * Switches a filter box between hint mode and input mode as its text control gains or loses focus.
 */
package unnamed;

import java.util.Optional;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class FilterFocusListener2 implements FocusListener {
	final FilterTextBox filterBox;

	FilterFocusListener2(FilterTextBox filterBox) {
		this.filterBox = filterBox;
	}

	@Override
	public void focusGained(FocusEvent e) {
		// An absent filter means the hint is showing; gaining focus replaces it with empty input.
		if (!filterBox.getFilterText().isPresent()) {
			filterBox.applyFilterText(Optional.of(""));
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Losing focus with nothing typed restores the hint through reset.
		if (((String) filterBox.getFilterText().orElse("")).isEmpty()) {
			filterBox.reset();
		}
	}
}
