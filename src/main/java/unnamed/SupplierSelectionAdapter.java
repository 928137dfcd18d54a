/*
 * Runs the supplier once per widget selection and discards its result; default selection does
 * nothing.
 */
package unnamed;

import java.util.function.Supplier;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SupplierSelectionAdapter extends SelectionAdapter {

	final Supplier action;

	SupplierSelectionAdapter(Supplier action) {
		this.action = action;
	}

	public void widgetSelected(SelectionEvent event) {
		action.get();
	}
}
