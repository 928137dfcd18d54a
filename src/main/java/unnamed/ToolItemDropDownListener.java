/*
 * Selection handler for a drop-down tool item. A click on the arrow pops up the given menu under
 * the item, and any other click saves the owning script.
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

class ToolItemDropDownListener extends SelectionAdapter {
    final ToolItem toolItem;
    final ToolBar toolBar;
    final Menu dropDownMenu;
    final ScriptEditor owner;

    ToolItemDropDownListener(final ScriptEditor owner,
                             final ToolItem toolItem, final ToolBar toolBar, final Menu dropDownMenu) {
        this.owner = owner;
        this.toolItem = toolItem;
        this.toolBar = toolBar;
        this.dropDownMenu = dropDownMenu;
    }

    @Override
    public void widgetSelected(final SelectionEvent event) {
        // SWT reports a click on the drop-down arrow with detail ARROW; any other click on the
        // item saves the owner's script instead.
        if (event.detail == SWT.ARROW) {
            final Rectangle rect = toolItem.getBounds();
            // The item's bottom-left corner in toolbar coordinates, converted to display
            // coordinates because Menu.setLocation expects them. Bounds x 40, y 0, height 24 give
            // (40, 24) before conversion.
            final Point pt = new Point(rect.x, rect.y + rect.height);
            final Point location = toolBar.toDisplay(pt);
            dropDownMenu.setLocation(location.x, location.y);
            // Showing the menu opens it at the location just set.
            dropDownMenu.setVisible(true);
        } else {
            owner.save();
        }
    }
}
