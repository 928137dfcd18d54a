/*
 * Handles EraseItem events for CellFocusBorderHighlighter. Only items painted with the FOCUSED
 * detail are handled; the column being erased is looked up in the focus cell's row and compared
 * with the focus cell. The matching cell gets the border, and every other cell is passed to
 * paintUnfocusedCell.
 */
package unnamed;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class FocusCellPaintListener implements Listener {

    final CellFocusBorderHighlighter highlighter;

    FocusCellPaintListener(CellFocusBorderHighlighter highlighter) {
        this.highlighter = highlighter;
    }
    
    @Override
    public void handleEvent(Event event) {
        // drawFocusBorder clears this bit afterwards, so the default focus drawing is suppressed
        // only for the bordered cell.
        if ((event.detail & SWT.FOCUSED) > 0) {

            ViewerCell focusCell = highlighter.getFocusCell();
            // without a focus cell there is nothing to draw
            if (focusCell == null) {
                return;
            }
            ViewerRow viewerRow = focusCell.getViewerRow();
            Assert.isNotNull(viewerRow,"Internal structure invalid. Item without associated row is not possible.");
            // event.index is the column being erased, so the row and column together identify the
            // cell.
            ViewerCell cell = viewerRow.getCell(event.index);

            // only draw cell focus on cell where focus is
            if (focusCell != null && (cell.equals(focusCell))) {
                highlighter.drawFocusBorder(event, cell);
            } else {
                highlighter.paintUnfocusedCell(event, cell);
            }
        }
    }
}
