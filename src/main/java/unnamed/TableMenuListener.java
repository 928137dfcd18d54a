package unnamed;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Context menu of the GridFS file table: rebuilt from the current selection each time it opens.
 */
class TableMenuListener extends MenuAdapter {
  final GridFsBrowser owner;
  final Menu menu;

  TableMenuListener(GridFsBrowser owner, Menu menu) {
    this.owner = owner;
    this.menu = menu;
  }

  @Override
  public void menuShown(MenuEvent event) {
    // Old items are disposed first, so entries built for an earlier selection don't pile up.
    for (MenuItem item : menu.getItems()) {
      item.dispose();
    }
    owner.fillContextMenu(menu);
  }
}
