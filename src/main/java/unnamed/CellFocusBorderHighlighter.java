/*
 * Replaces the viewer's default focus rendering with a two-line rectangle drawn around the focused
 * cell of a ColumnViewer. The constructor registers a FocusCellPaintListener for EraseItem events,
 * and that listener calls drawFocusBorder only for the cell that has focus. When focus moves,
 * focusCellChanged redraws both the new cell and the previously focused cell, so the border
 * appears in one place and is erased from the other.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.FocusCellHighlighter;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;

public class CellFocusBorderHighlighter extends FocusCellHighlighter {
    /**
     * The cell that had focus before the latest change; it is kept so its border can be repainted
     * away when focus moves on.
     */
    private ViewerCell focusedCell;

    public CellFocusBorderHighlighter(ColumnViewer viewer) {
        super(viewer);
        installListener(viewer);
    }
    
    /**
     * Draws an outer rectangle and an inner one inset by 2 pixels; for bounds 10,5,100,20 the
     * inner rectangle is 12,7,96,16.
     */
    final void drawFocusBorder(Event event, ViewerCell cell) {
        GC gc = event.gc;
        Rectangle bounds = event.getBounds();
        gc.drawRectangle(bounds.x, bounds.y, bounds.width, bounds.height);
        gc.drawRectangle(bounds.x + 2, bounds.y + 2, bounds.width - 4,
                bounds.height - 4);

        // mask out the cell focus drawing in the default cell refresh
        event.detail = event.detail & ~SWT.FOCUSED;
    }

    final void paintUnfocusedCell(Event event, ViewerCell cell) {
        // nothing to do
    }
    
    /**
     * EraseItem fires before an item is painted, so the border is drawn during the viewer's normal
     * paint cycle.
     */
    private void installListener(ColumnViewer viewer) {
        final FocusCellPaintListener fcPaintListener = new FocusCellPaintListener(this);
        viewer.getControl().addListener(SWT.EraseItem, fcPaintListener);
    }

    protected Color getSelectedCellBackgroundColor(ViewerCell cell) {
    	return null;
    }

    protected Color getSelectedCellForegroundColor(ViewerCell cell) {
    	return null;
        
    }
    @Override
    protected void focusCellChanged(ViewerCell cell) {
        super.focusCellChanged(cell);
        if (cell != null) {
            Rectangle bounds = cell.getBounds();
            // In column 0 the repaint starts at x 0 and reaches the cell's right edge, covering
            // any area left of the cell; for x 20 and width 80 it repaints 0 to 100. The leading +
            // on bounds.width is a unary plus.
            int x = cell.getColumnIndex()==0?0: bounds.x;
            int width = cell.getColumnIndex()==0? bounds.x + bounds.width: + bounds.width;  
            cell.getControl().redraw(x, bounds.y, width, bounds.height, true);
        }
        // Repaints the old cell so its border disappears; without this step the previous border
        // would stay on screen.
        if (this.focusedCell!=null) {
            
            Rectangle bounds = this.focusedCell.getBounds();
            int x = this.focusedCell.getColumnIndex()==0?0: bounds.x;
            int width = this.focusedCell.getColumnIndex()==0? bounds.x + bounds.width: + bounds.width;  
            this.focusedCell.getControl().redraw(x, bounds.y, width, bounds.height, true);
        }
        
        
        
        
        // Stored only after both redraws, so the next change repaints this cell as the old one.
        this.focusedCell = cell;
    }
}
