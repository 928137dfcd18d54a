/*
 * Applies one fixed sort order when its menu item is chosen. It records the order on the menu,
 * notifies the menu's listeners, sorts the chosen fields by the schema's field order, then
 * refreshes the viewer so the new order shows.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SortOrderSelectListener extends SelectionAdapter {

	final SortOrderMenu owner;
	private final SortOrder order;

	SortOrderSelectListener(final SortOrderMenu owner, final SortOrder order) {
		this.owner = owner;
		this.order = order;
	}

	@Override
	public void widgetSelected(final SelectionEvent event) {
		owner.selectedOrder = order;
		owner.listeners.forEach(it -> it.update(owner.selectedOrder));
		// Sorting happens while holding the result object's monitor, so other code synchronizing
		// on that object never sees the list half-sorted.
		synchronized (owner.view.getResult()) {
			owner.selectedOrder.sort(owner.view.schemaDocument.getFieldOrder(), owner.view.chosenFields);
		}
		owner.view.chosenViewer.refresh();
	}

}
