/*
 * Pop-up menu with three field sort orders for the export fields page, shown when the widget this
 * adapter listens to is selected. Each item carries a SortOrderSelectListener that stores its
 * order in selectedOrder, notifies the registered listeners and re-sorts the page's chosen fields.
 * The menu starts with case-sensitive alphabetical order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

final class SortOrderMenu extends SelectionAdapter {

	private final Menu menu;
	private final MenuItem caseSensitiveItem;
	private final MenuItem caseInsensitiveItem;
	private final MenuItem naturalItem;
	final List<SortOrderListener> listeners = new ArrayList<>();
	final ExportFieldsPage view;
	SortOrder selectedOrder;

	SortOrderMenu(final ExportFieldsPage view, final Decorations shell) {
		this.view = view;
		// The items are created in display order before buildMenu labels them and attaches their
		// listeners.
		menu = new Menu(shell, SWT.POP_UP);
		caseSensitiveItem = new MenuItem(menu, SWT.PUSH);
		caseInsensitiveItem = new MenuItem(menu, SWT.PUSH);
		naturalItem = new MenuItem(menu, SWT.PUSH);
		buildMenu();
	}

	public void addListener(final SortOrderListener listener) {
		listeners.add(listener);
	}

	private void buildMenu() {

		caseSensitiveItem.setText("Alphabetical case-sensitive");
		caseInsensitiveItem.setText("Alphabetical case-insensitive");
		naturalItem.setText("Natural");

		caseSensitiveItem.addSelectionListener(new SortOrderSelectListener(this, SortOrder.ALPHABETICAL_CASE_SENSITIVE));
		caseInsensitiveItem.addSelectionListener(new SortOrderSelectListener(this, SortOrder.ALPHABETICAL_CASE_INSENSITIVE));
		naturalItem.addSelectionListener(new SortOrderSelectListener(this, SortOrder.NATURAL));

		caseSensitiveItem.setSelection(true);
		selectedOrder = SortOrder.ALPHABETICAL_CASE_SENSITIVE;
		// This runs in the constructor, before addListener can be called, so the list is empty and
		// no listener learns of the initial order.
		listeners.forEach(it -> it.update(selectedOrder));

	}

	@Override
	public void widgetSelected(final SelectionEvent event) {
		menu.setVisible(true);
	}

}
