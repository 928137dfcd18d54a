/*
 * Each click on the ">>" button opens a pop-up menu with three items beside that button.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class AddMenuDropdownListener extends SelectionAdapter {

	@Override
	public void widgetSelected(SelectionEvent e) {
		// A new menu is built on every click, and each item's listener is constructed with this
		// listener, whose page and button fields are package-visible.
		final Menu addMenu = new Menu(page.getShell(), SWT.POP_UP);
		final MenuItem item0 = new MenuItem(addMenu, SWT.PUSH);
		item0.setText("&Add All Fields");
		item0.addSelectionListener(new DisableOnSelectListener(this));
		final MenuItem item1 = new MenuItem(addMenu, SWT.PUSH);
		item1.setText("Add &Leaf Fields Only (omit parent fields)");
		item1.addSelectionListener(new EnableOnSelectListener(this));
		final MenuItem item2 = new MenuItem(addMenu, SWT.PUSH);
		item2.setText("Add &Top-Level Fields Only");
		item2.addSelectionListener(new RunOnSelectListener(this));
		// The button's location is passed through the button's own toDisplay to get the menu's
		// screen position.
		addMenu.setLocation(button.toDisplay(button.getLocation().x, button.getLocation().y));
		addMenu.setVisible(true);
	}

	AddMenuDropdownListener(ExportFieldsPage page, Button button) {
		this.page = page;
		this.button = button;
	}

	final Button button;

	final ExportFieldsPage page;
}
