/*
 * Custom-paints the selected row of an ActionTableViewer and tracks its focused cell. The
 * constructor registers a FocusPaintListener for SWT.EraseItem, which calls paintSelectedCell for
 * the focused cell of a selected row and paintFocusCell for every other selected cell. Both
 * methods fill the background and clear the SELECTED bit. When the focus moves, focusCellChanged
 * redraws the old and new cells so each is repainted with its new colours.
 */
package unnamed;

import org.eclipse.jface.viewers.FocusCellHighlighter;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

public class CellFocusStrategy extends FocusCellHighlighter {

    /**
     * Assigned only on Windows. paintFocusCell reads it only on Windows, so it is never used while
     * null.
     */
    private Color selectionBackground;


    public CellFocusStrategy(final ActionTableViewer viewer) {
        super(viewer);
        this.installListener(viewer);
        if (Platform2.isWindows()) {
            this.selectionBackground = ColorCache.muted(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION));
        }
    }

    /**
     * Fills the focused cell with the system list selection colours. On Mac it returns before
     * changing anything, so the SELECTED bit stays set and native drawing is used.
     */
    final void paintSelectedCell(final Event event, final ViewerCell cell) {
        if (Platform2.isMac()) {
            return;
        }
        final GC gc = event.gc;
        final Color backgroundColor = cell.getItem().getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION);
        final Color foregroundColor = cell.getItem().getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
        gc.setBackground(backgroundColor);
        gc.setForeground(foregroundColor);
        gc.fillRectangle(event.getBounds());
        // Clearing SELECTED keeps the platform from drawing its own selection background over this
        // fill.
        event.detail &= ~SWT.SELECTED;
    }

    /**
     * Paints the non-focused cells of a selected row: muted selection colour on Windows, gray
     * elsewhere, with the row's own foreground for that column. It fills the cell bounds rather
     * than the event bounds.
     */
    final void paintFocusCell(final Event event, final ViewerCell cell) {
        final GC gc = event.gc;
        if (Platform2.isWindows()) {
            gc.setBackground(this.selectionBackground);
        } else {
            gc.setBackground(event.display.getSystemColor(SWT.COLOR_GRAY));
        }
        gc.setForeground(cell.getViewerRow().getForeground(cell.getColumnIndex()));
        gc.fillRectangle(cell.getBounds());
        event.detail &= ~SWT.SELECTED;
    }

    private void installListener(final ActionTableViewer viewer) {
        final FocusPaintListener listener = new FocusPaintListener(this, viewer);
        viewer.getControl().addListener(SWT.EraseItem, listener);
    }

    @Override
    protected void focusCellChanged(final ViewerCell oldCell, final ViewerCell newCell) {
        super.focusCellChanged(oldCell, newCell);
        // The first column is redrawn from the left edge of the control.
        if (oldCell != null) {
            final Rectangle bounds = oldCell.getBounds();
            // The fourth argument to redraw is a width. For column 0 with bounds x=20 and
            // width=100, the area redrawn is x 0 with width 120; other columns keep x and width as
            // they are. Starting one pixel higher and adding one to the height covers the line
            // just above the cell.
            final int left = oldCell.getColumnIndex() == 0 ? 0 : bounds.x;
            final int right = oldCell.getColumnIndex() == 0 ? bounds.x + bounds.width : bounds.width;
            oldCell.getControl().redraw(left, bounds.y - 1, right, bounds.height + 1, true);
        }
        if (newCell != null) {
            // Same bounds calculation as for the old cell, so both the cell losing focus and the
            // cell gaining it are repainted.
            final Rectangle bounds = newCell.getBounds();
            final int left = newCell.getColumnIndex() == 0 ? 0 : bounds.x;
            final int right = newCell.getColumnIndex() == 0 ? bounds.x + bounds.width : bounds.width;
            newCell.getControl().redraw(left, bounds.y - 1, right, bounds.height + 1, true);
        }
    }
}
