/*
 * A TableViewer subclass that lets callers move both the row selection and the focused cell to a
 * given row and column. setFocusCellManager stores the manager and uses reflection to look up the
 * non-public setFocusCell method on TableViewerFocusCellManager's superclass. selectCell clamps
 * the indices, selects the row's data element and invokes that method on the stored manager. Until
 * setFocusCellManager has found the method, selectCell does nothing.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Widget;
import org.pmw.tinylog.Logger;

public class ActionTableViewer extends TableViewer {

    /**
     * Stays null if setFocusCellManager was never called or the lookup failed, and selectCell
     * returns early in that case.
     */
    private Method setFocusCellMethod = null;
    private TableViewerFocusCellManager focusCellManager = null;


    public ActionTableViewer(final Table table) {
        super(table);
    }


    /**
     * Exposes the protected getViewerRowFromItem so FocusPaintListener can turn a paint event's
     * item and column index into a ViewerCell.
     */
    public ViewerCell getCellFromItem(final Widget item, final int columnIndex) {
        return this.getViewerRowFromItem(item).getCell(columnIndex);
    }

    public void setFocusCellManager(final TableViewerFocusCellManager focusCellManager) {
        this.focusCellManager = focusCellManager;
        // setFocusCell is not public, so it is reached by reflection on the manager's superclass.
        try {
            this.setFocusCellMethod = TableViewerFocusCellManager.class.getSuperclass().getDeclaredMethod("setFocusCell", ViewerCell.class);
        } catch (NoSuchMethodException e) {
            Logger.error("Failed to get handle on setFocusCell!");
            return;
        }
        // Needed so invoke can call the non-public method. The early return above skips this when
        // the lookup failed.
        this.setFocusCellMethod.setAccessible(true);
    }

    public void selectCell(int rowIndex, int columnIndex) {
        if (this.setFocusCellMethod == null) {
            return;
        }
        // A table with no columns or no rows has no cell to focus.
        if (this.getTable().getColumnCount() == 0) {
            return;
        }
        if (this.getTable().getItemCount() == 0) {
            return;
        }
        // Out-of-range rows are clamped to the nearest valid row. For example, with 5 items,
        // rowIndex 9 becomes 4 and -3 becomes 0.
        if (rowIndex < 0) {
            rowIndex = 0;
        } else if (rowIndex >= this.getTable().getItemCount()) {
            rowIndex = this.getTable().getItemCount() - 1;
        }
        final ViewerRow viewerRowFromItem = getViewerRowFromItem(this.getTable().getItem(rowIndex));
        // The selection is built from the row's data element, and the true flag asks the viewer to
        // reveal it.
        this.setSelection(new StructuredSelection(viewerRowFromItem.getItem().getData()), true);
        // Columns are clamped the same way as rows. For example, with 3 columns, 7 becomes 2.
        if (columnIndex < 0) {
            columnIndex = 0;
        } else if (columnIndex >= this.getTable().getColumnCount()) {
            columnIndex = this.getTable().getColumnCount() - 1;
        }

        try {
            // Failures are only logged. The row selection made above stays in place even if the
            // focus cell could not be set.
            this.setFocusCellMethod.invoke(this.focusCellManager, viewerRowFromItem.getCell(columnIndex));
        } catch (IllegalAccessException e) {
            Logger.error(e.getMessage());
        } catch (InvocationTargetException e) {
            Logger.error(e.getMessage());
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

}
