/*
 * Rebuilds the tree panel's context menu every time the menu is about to be shown, so its items
 * are made fresh on each opening rather than fixed once.
 */
package unnamed;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

class MenuShownListener extends MenuAdapter {

    private final ConnectionTreePanel view;
    private final Menu menu;

    MenuShownListener(ConnectionTreePanel view, Menu menu) {
        this.view = view;
        this.menu = menu;
    }

    @Override
    public void menuShown(MenuEvent e) {
        view.buildContextMenu(menu);
    }

}
