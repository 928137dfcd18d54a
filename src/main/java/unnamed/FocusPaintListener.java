/*
 * Handles SWT.EraseItem for a table and chooses how CellFocusStrategy paints each selected cell.
 * The cell equal to the highlighter's focus cell goes to paintSelectedCell, and any other selected
 * cell goes to paintFocusCell. Items without the SELECTED bit are left to default drawing.
 */
package unnamed;

import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class FocusPaintListener implements Listener {

    final ActionTableViewer viewer;
    final CellFocusStrategy highlighter;


    FocusPaintListener(final CellFocusStrategy highlighter, final ActionTableViewer viewer) {
        this.highlighter = highlighter;
        this.viewer = viewer;
    }


    @Override
    public void handleEvent(final Event event) {
        if ((event.detail & SWT.SELECTED) > 0) {
            final ViewerCell focusCell = this.highlighter.getFocusCell();
            // event.index is the column being erased, so each column of a row is looked up and
            // compared separately.
            final ViewerCell cell = this.viewer.getCellFromItem(event.item, event.index);
            // When no cell has focus yet, every selected cell takes the paintFocusCell branch.
            if (focusCell != null && cell.equals(focusCell)) {
                this.highlighter.paintSelectedCell(event, cell);
            } else {
                this.highlighter.paintFocusCell(event, cell);
            }
        }
    }
}
