package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;

/**
 * Listener for the bookmark drop-down: the arrow shows the menu, otherwise
 * the query dialog is opened when no bookmark is set
 */
class DropdownMenuListener extends SelectionAdapter {
    final Menu menu;
    final AbstractQueryPanel owner;

    DropdownMenuListener(AbstractQueryPanel owner, Menu menu) {
        super();
        this.owner = owner;
        this.menu = menu;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (e.detail == SWT.ARROW) {
            // Dropdown menu area selected
            Rectangle bounds = owner.bookmarkItem.getBounds();
            Point point = new Point(bounds.x, bounds.y + bounds.height);

            Point location = owner.toolBar2.toDisplay(point);
            menu.setLocation(location.x, location.y);
            menu.setVisible(true);
        } else {
            // A plain click does nothing while a bookmark is set; otherwise the query dialog opens
            // with an empty string.
            if (owner.bookmark == null) {
                owner.openQueryDialog("");
            }
        }
    }
}
