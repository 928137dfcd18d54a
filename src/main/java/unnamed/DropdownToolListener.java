/*
 * Handles a drop-down tool item. A click on the arrow pops up the given menu just below the item,
 * and a click on the button part saves the MapReduceTab. The item, toolbar and menu must belong
 * together, because the menu position comes from the item's bounds within that toolbar.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

class DropdownToolListener extends SelectionAdapter {

    final ToolItem toolItem;
    final ToolBar toolBar;
    final Menu dropdownMenu;
    final MapReduceTab tab;

    DropdownToolListener(MapReduceTab tab, ToolItem item, ToolBar bar, Menu menu) {
        this.tab = tab;
        this.toolItem = item;
        this.toolBar = bar;
        this.dropdownMenu = menu;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // SWT sets detail to ARROW only when the arrow part of a drop-down item is clicked.
        if (event.detail == SWT.ARROW) {
            final Rectangle rect = toolItem.getBounds();
            Point pt = new Point(rect.x, rect.y + rect.height);
            // Item bounds are relative to the toolbar, but menus are placed in display
            // coordinates, so the point must be converted first.
            pt = toolBar.toDisplay(pt);
            dropdownMenu.setLocation(pt.x, pt.y);
            dropdownMenu.setVisible(true);
        } else {
            // clicking the button does a "Save"
            tab.save();
        }
    }

}
