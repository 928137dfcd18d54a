/*
 * Opens a drop-down menu under a toolbar item when the item is selected, after first calling the
 * owner's onClose.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

@SuppressWarnings("restriction")
class ToolbarDropdownListener extends SelectionAdapter {

  
  final ToolItem toolItem;
  final ToolBar toolBar;
  final Menu menu;
  final GridFsBrowser owner;

  ToolbarDropdownListener(GridFsBrowser owner, ToolItem toolItem, ToolBar toolBar, Menu menu) {
    this.owner = owner;
    this.toolItem = toolItem;
    this.toolBar = toolBar;
    this.menu = menu;
  }

  public void widgetSelected(SelectionEvent event) {
    
    owner.onClose();
    
    // Position the menu below and vertically aligned with the drop down
    // tool button.
    final Rectangle toolItemBounds = toolItem.getBounds();
    // Item bounds are relative to the toolbar, so the bottom-left corner is computed there and
    // converted to display coordinates, which Menu.setLocation expects. An item at x 40, y 2 with
    // height 24 gives the toolbar point (40, 26).
    Point p = new Point(toolItemBounds.x, toolItemBounds.y + toolItemBounds.height);
    p = toolBar.toDisplay(p);
    menu.setLocation(p.x, p.y);
    menu.setVisible(true);
  }

}
