/*
 * Fills the JSON view's context menu through the owner's buildContextMenu each time that menu is
 * shown, without first disposing the items already in it.
 */
package unnamed;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

class TreeContextMenuListener extends MenuAdapter {

    final AbstractDocumentsView owner;

    TreeContextMenuListener(AbstractDocumentsView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void menuShown(MenuEvent e) {
        Menu menu = owner.resultController.getJsonView().getContextMenu();
        owner.buildContextMenu(menu);
    }
}
