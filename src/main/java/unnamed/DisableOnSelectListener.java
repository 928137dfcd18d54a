package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Adds every discovered field, parents included, to the chosen fields.
 */
class DisableOnSelectListener extends SelectionAdapter {

	final AddMenuDropdownListener owner;

	DisableOnSelectListener(final AddMenuDropdownListener owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent event) {
		owner.page.addDiscoveredFields(true);
	}

}
