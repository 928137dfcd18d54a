/*
 * Reaches the fields page through its owning AddMenuDropdownListener and calls addAllSchemaFields
 * there on each selection.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Adds the top-level fields to the chosen fields.
 */
class RunOnSelectListener extends SelectionAdapter {

	final AddMenuDropdownListener owner;

	RunOnSelectListener(final AddMenuDropdownListener owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent event) {
		owner.page.addAllSchemaFields();
	}

}
