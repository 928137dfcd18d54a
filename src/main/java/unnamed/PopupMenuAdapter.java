package unnamed;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Attached to each new popup menu, and reads owner.popupMenu at event time.
 */
class PopupMenuAdapter extends MenuAdapter {

    final ColumnTableComposite owner;

    PopupMenuAdapter(ColumnTableComposite owner) {
        this.owner = owner;
    }

    @Override
    public void menuHidden(MenuEvent e) {
        owner.listeners.forEach(l -> l.menuHidden(owner.popupMenu));
    }

    @Override
    public void menuShown(MenuEvent e) {
        // Clear the previous items; the listeners fill the menu anew each time it is shown.
        for (MenuItem item : owner.popupMenu.getItems())
            item.dispose();
        owner.listeners.forEach(l -> l.menuShown(owner.popupMenu));
    }

}
