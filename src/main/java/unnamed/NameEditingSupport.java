/*
 * Lets the file table edit a file's name in place. A string cell editor from the factory shows the
 * GridFsFile name, and each committed value is handed to the browser's renameFile.
 */
package unnamed;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;

public class NameEditingSupport extends EditingSupport {
    protected final GridFsBrowser owner;
    protected final TableViewer viewer;
    protected final CellEditorFactory cellEditorFactory;

    public NameEditingSupport(GridFsBrowser owner, TableViewer viewer, CellEditorFactory cellEditorFactory) {
        super(viewer);
        this.owner = owner;
        this.viewer = viewer;
        this.cellEditorFactory = cellEditorFactory;
    }

    protected CellEditor getCellEditor(Object element) {
        return this.cellEditorFactory.createCellEditor(BsonType.STRING, this.viewer.getTable());
    }

    /**
     * Every row is editable, even rows that are not GridFsFile. For those rows getValue shows an
     * empty string and setValue drops the edit.
     */
    protected boolean canEdit(Object element) {
        return true;
    }

    protected Object getValue(Object element) {
        if (element == null) {
            return "";
        }
        if (element instanceof GridFsFile) {
            GridFsFile file = (GridFsFile) element;
            return file.getName();
        }
        return "";
    }

    protected void setValue(Object element, Object value) {
        if (element == null) {
            return;
        }
        if (element instanceof GridFsFile) {
            GridFsFile file = (GridFsFile) element;
            // The committed value is cast to String, which matches the STRING cell editor created
            // in getCellEditor.
            this.owner.renameFile(file, (String) value);
        }
    }
}
