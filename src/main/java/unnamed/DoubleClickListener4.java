/*
 * On a double click in the stage viewer, finds the cell under the mouse and, if its element is a
 * stage entry, selects that stage's tab and focuses the tab's control.
 */
package unnamed;

import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;

class DoubleClickListener4 extends MouseAdapter
{
    final CTabFolder tabFolder;
    final AggregationComposite context;
    
    DoubleClickListener4(AggregationComposite context, CTabFolder tabFolder) {
        this.context = context;
        this.tabFolder = tabFolder;
    }

    @Override
    public void mouseDoubleClick(MouseEvent event) {
        final ViewerCell cell = this.context.stageViewer.getCell(new Point(event.x, event.y));
        // A click outside any cell gives a null cell, which then fails the instanceof check.
        final Object item = (cell != null) ? cell.getElement() : null;
        if (item instanceof StageEntry) {
            // stageNum is used directly as the tab index, so stage 2 selects the tab at index 2.
            this.tabFolder.setSelection(((StageEntry)item).stageNum);
            this.context.focusTabControl(this.tabFolder.getSelection());
        }
    }
}
