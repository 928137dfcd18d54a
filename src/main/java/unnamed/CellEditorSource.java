package unnamed;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * Interface to handle editing of a cell of a table.
 */
public interface CellEditorSource {
    /**
     * Defaults give a read-only column; returning null means no editor opens and no telemetry is
     * logged.
     */
    default CellEditor createEditor(Object element, Composite parent) {
        return null;
    }

    default boolean canEdit(Object element) {
        return false;
    }

    default Object getValue(Object element) {
        return null;
    }

    default void setValue(Object element, Object value) {
        // Do nothing
    }

}
