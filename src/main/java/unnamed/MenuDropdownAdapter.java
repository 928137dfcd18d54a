/*
 * Handles selection of the panel's run tool item: a selection whose detail is 4 pops up the given
 * menu just below runItem, and any other selection calls onPageChanged with the page size and 0.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;

/*
 * MenuDropdownAdapter 处理运行按钮事件
 */
class MenuDropdownAdapter extends SelectionAdapter {
    final ToolBar toolBar;
    final Menu menu;
    final AbstractQueryPanel panel;

    MenuDropdownAdapter(AbstractQueryPanel panel, ToolBar bar, Menu menu) {
        super();
        this.panel = panel;
        toolBar = bar;
        this.menu = menu;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionevent) {
        if (selectionevent.detail == 4) {
            // Tool item bounds are relative to the toolbar, so the bottom-left corner is converted
            // with toDisplay before placing the menu; bounds (40, 2, 24, 22) give toolbar point
            // (40, 24).
            Rectangle rectangle = panel.runItem.getBounds();
            Point point = new Point(rectangle.x, rectangle.y
                    + rectangle.height);
            Point point1 = toolBar.toDisplay(point);
            menu.setLocation(point1.x, point1.y);
            menu.setVisible(true);
        } else {
            panel.onPageChanged(panel.pageSize, 0);
        }
    }
}
