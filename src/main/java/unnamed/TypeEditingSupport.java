/*
 * Lets the file table edit a file's content type in place. A string cell editor from the factory
 * shows the type of a GridFsFile, and each committed value goes to the browser's
 * changeContentType.
 */
package unnamed;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;

public class TypeEditingSupport extends EditingSupport {
    protected final GridFsBrowser owner;
    protected final TableViewer viewer;
    protected final CellEditorFactory cellEditorFactory;

    public TypeEditingSupport(GridFsBrowser owner, TableViewer viewer, CellEditorFactory cellEditorFactory) {
        super(viewer);
        this.owner = owner;
        this.viewer = viewer;
        this.cellEditorFactory = cellEditorFactory;
    }

    protected CellEditor getCellEditor(Object element) {
        return this.cellEditorFactory.createCellEditor(BsonType.STRING, this.viewer.getTable());
    }

    /**
     * Only GridFsFile rows can be edited. Null and any other element return false, so getValue and
     * setValue only ever handle files here.
     */
    protected boolean canEdit(Object element) {
        if (element == null) {
            return false;
        }
        if (element instanceof GridFsFile) {
            return true;
        }
        return false;
    }

    protected Object getValue(Object element) {
        if (element == null) {
            return "";
        }
        if (element instanceof GridFsFile) {
            GridFsFile file = (GridFsFile) element;
            String contentType = file.getType();
            // A file with no type shows as an empty string instead of null, so the text editor
            // always has a String to display.
            if (contentType == null) {
                return "";
            }
            return contentType;
        }
        return "";
    }

    protected void setValue(Object element, Object value) {
        if (element == null) {
            return;
        }
        if (element instanceof GridFsFile) {
            GridFsFile file = (GridFsFile) element;
            // The value is cast to String, which matches the STRING cell editor created in
            // getCellEditor.
            this.owner.changeContentType(file, (String) value);
        }
    }
}
