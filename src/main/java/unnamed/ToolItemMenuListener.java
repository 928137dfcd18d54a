/*
 * Drop-down tool item handler that shows its menu under the item when the arrow is clicked and
 * otherwise saves through the composite.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

class ToolItemMenuListener extends SelectionAdapter {
    final ToolItem toolItem;
    final ToolBar toolBar;
    final Menu toolMenu;
    final AggregationComposite comp;
    
    ToolItemMenuListener(AggregationComposite comp2, ToolItem item, ToolBar bar, Menu menu) {
        this.comp = comp2;
        this.toolItem = item;
        this.toolBar = bar;
        this.toolMenu = menu;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // detail 4 is the drop-down arrow: show the menu below the tool item
        if (e.detail == 4) {
            final Rectangle bounds = this.toolItem.getBounds();
            // Bounds are in tool bar coordinates; the point at the item's bottom-left edge is
            // mapped to the display so Menu.setLocation, which takes display coordinates, puts the
            // menu just below the item.
            final Point point = new Point(bounds.x, bounds.y + bounds.height);
            final Point display = this.toolBar.toDisplay(point);
            this.toolMenu.setLocation(display.x, display.y);
            this.toolMenu.setVisible(true);
        }
        else {
            this.comp.save();
        }
    }
}
