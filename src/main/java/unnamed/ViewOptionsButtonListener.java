/*
 * Opens the view options menu just below the toolbar when its button is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;

class ViewOptionsButtonListener extends SelectionAdapter {

    final ToolBar toolBar;
    final Menu menu;
    final AbstractDocumentsView owner;

    ViewOptionsButtonListener(AbstractDocumentsView owner, ToolBar toolBar, Menu menu) {
        super();
        this.owner = owner;
        this.toolBar = toolBar;
        this.menu = menu;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        Rectangle bounds = toolBar.getBounds();
        // The toolbar's bottom-left corner is mapped to display coordinates through
        // owner.toolbarComposite; bounds of x 10, y 5 and height 24 give the local point (10, 29)
        // before mapping.
        Point point = new Point(bounds.x, bounds.y + bounds.height);
        Point map = owner.toolbarComposite.toDisplay(point);
        menu.setLocation(map.x, map.y);
        menu.setVisible(true);
    }
}
