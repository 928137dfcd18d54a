/*
 * Rebuilds the tree's pop-up menu each time it is shown, so its items always match the current
 * selection.
 */
package unnamed;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

class OpTreeMenuListener extends MenuAdapter {
    final Menu menu;
    final OpTreePanel owner;

    OpTreeMenuListener(OpTreePanel owner, Menu menu) {
        this.owner = owner;
        this.menu = menu;
    }

    @Override
    public void menuShown(MenuEvent e) {
        owner.populateMenu(menu);
    }
}
