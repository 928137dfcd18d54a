/*
 * Rebuilds the tree view's popup menu from scratch each time it is shown and removes every item's
 * accelerator when it is hidden.
 */
package unnamed;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class TreeChangeListener extends MenuAdapter {

    final AbstractDocumentsView owner;

    TreeChangeListener(AbstractDocumentsView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void menuShown(MenuEvent e) {
        // remove existing ones first
        Menu menu = owner.resultController.getTreeView().getPopupMenu();
        // Disposing the previous items before buildContextMenu runs keeps each opening from
        // stacking a second copy of the entries.
        for (MenuItem item : menu.getItems()) {
            item.dispose();
        }
        // now build a new one
        owner.buildContextMenu(menu);
    }


    @Override
    public void menuHidden(MenuEvent e) {
        Menu menu = owner.resultController.getTreeView().getPopupMenu();
        // remove accelerators
        for (MenuItem item : menu.getItems()) {
            // Setting the accelerator to 0 drops its key binding while the menu is closed.
            item.setAccelerator(0);
        }
    }
}
