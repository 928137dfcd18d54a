package unnamed;

import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Links one ColumnSpec to its widget pair, and lives only as long as the current table.
 */
class ColumnBinding {

    /** Underlying widget column. */
    public final TableColumn column;
    /** Underlying widget viewer column. */
    public final TableViewerColumn viewerColumn;
    /** ColumnSpec model. */
    public final ColumnSpec spec;
    /** Index of the column. */
    public int index;
    /** SelectionListener instance. */
    public SelectionAdapter selectionAdapter;

    /**
     * Create new {@link ColumnBinding}.
     *
     * @param spec         ColumnSpec model instance
     * @param viewerColumn viewer column
     * @param index        columns index
     */
    public ColumnBinding(ColumnSpec spec, TableViewerColumn viewerColumn, int index) {
        this.spec = spec;
        this.viewerColumn = viewerColumn;
        // Taken from the viewer column, so both fields always refer to the same widget.
        this.column = viewerColumn.getColumn();
        this.index = index;
    }

}
