/*
 * Handles a drop-down tool item: clicking the arrow opens its menu just under the item, and
 * clicking the item body adds a stage and selects it in the view that was active.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

class ToolItemMenuAltListener extends SelectionAdapter {
    final ToolItem toolItem;
    final ToolBar toolBar;
    final Menu toolMenu;
    final AggregationComposite comp;
    
    ToolItemMenuAltListener(AggregationComposite comp2, ToolItem item, ToolBar bar, Menu menu) {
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
            // The item's bounds are relative to the tool bar, so its bottom-left corner, for
            // example x 40, y 0 and height 24 giving (40, 24), is converted to display coordinates
            // before the menu is placed.
            final Point point = new Point(bounds.x, bounds.y + bounds.height);
            final Point display = this.toolBar.toDisplay(point);
            this.toolMenu.setLocation(display.x, display.y);
            this.toolMenu.setVisible(true);
        }
        else {
            // Read before addStage so the pipeline or tab choice matches the view shown when the
            // user clicked.
            boolean pipeVisible = this.comp.isPipelineTabSelected();
            final int stageNum = this.comp.addStage();
            if (pipeVisible) {
                this.comp.selectStage(stageNum);
            }
            else {
                this.comp.tabFolder.setSelection(stageNum);
            }
        }
    }
}
