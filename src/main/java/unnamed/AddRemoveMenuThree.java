/*
 * Fills the popup menu of the dialog's match fields table each time it opens: an Add item that
 * calls addMatchField and a Remove item that calls removeMatchFields.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Popup menu of the match fields table.
 */
class AddRemoveMenuThree extends MenuAdapter {
  final ComparisonConfigDialog owner;
  final Menu menu;

  AddRemoveMenuThree(final ComparisonConfigDialog owner, final Menu menu) {
    this.owner = owner;
    this.menu = menu;
  }

  @Override
  public void menuShown(final MenuEvent evt) {
    // The items are rebuilt each time so "Remove" follows the current selection.
    for (MenuItem item : menu.getItems()) {
      // Disposing the old items first keeps the menu from gaining two more items each time it is
      // shown.
      item.dispose();
    }
    MenuItem addItem = new MenuItem(menu, SWT.PUSH);
    addItem.setText("Add");
    addItem.addListener(SWT.Selection, e -> owner.addMatchField());
    MenuItem removeItem = new MenuItem(menu, SWT.PUSH);
    removeItem.setText("Remove");
    // Remove is greyed out while no row of the table is selected.
    removeItem.setEnabled(owner.matchFieldsTable.getSelectionCount() > 0);
    removeItem.addListener(SWT.Selection, e -> owner.removeMatchFields());
  }
}
