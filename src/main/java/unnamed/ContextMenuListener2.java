/*
 * Rebuilds the comparison table's context menu each time it opens, so its items always match the
 * viewer's current selection. Both the configure item and the remove item are enabled only while
 * something is selected, and their listeners reach the editor through this object's owner field.
 */
package unnamed;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.MenuItem;

class ContextMenuListener2 extends MenuAdapter {
  final ComparisonEditor owner;

  ContextMenuListener2(final ComparisonEditor owner) {
    this.owner = owner;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void menuShown(final MenuEvent e) {
    super.menuShown(e);

    // The old items are disposed first. Without this, every showing would add another
    // configure/remove pair to the menu.
    MenuItem[] tableItems = owner.tableMenu.getItems();
    for (MenuItem item : tableItems) {
      item.dispose();
    }

    ISelection selection = owner.comparisonViewer.getSelection();

    MenuItem configureItem = new ActionMenuItem(owner.tableMenu, SWT.NONE);
    configureItem.setText("&Configure...");
    configureItem.setEnabled(!selection.isEmpty());
    configureItem.addSelectionListener(new ConfigureMenuListener2(this));

    MenuItem removeItem = new ActionMenuItem(owner.tableMenu, SWT.NONE);
    removeItem.setText("&Remove from comparison list");
    removeItem.setEnabled(!selection.isEmpty());
    removeItem.addSelectionListener(new RemoveMenuListener2(this));
  }
}
