package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Adds the leaf fields (no parent fields) to the chosen fields.
 */
class EnableOnSelectListener extends SelectionAdapter {

	final AddMenuDropdownListener owner;

	EnableOnSelectListener(final AddMenuDropdownListener owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent event) {
		owner.page.addDiscoveredFields(false);
	}

}
