/*
 * JFace editing support that edits cells with one shared text cell editor, created once on the
 * given parent. Every element is editable and gets that editor; subclasses still supply getValue
 * and setValue, and they can override getTextEditor to choose an editor per element.
 */
package unnamed;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;

public abstract class TextEditingSupport extends EditingSupport {
    private final TextCellEditor textEditor;

    public TextEditingSupport(ColumnViewer viewer, Composite parent) {
        super(viewer);
        this.textEditor = new TextCellEditor(parent);
    }

    /**
     * The table and tree variants use the viewer's own control as the editor's parent.
     */
    public TextEditingSupport(TableViewer viewer) {
        this(viewer, viewer.getTable());
    }

    public TextEditingSupport(TreeViewer viewer) {
        this(viewer, viewer.getTree());
    }

    protected TextCellEditor getTextEditor(Object element) {
        return this.textEditor;
    }

    protected boolean canEdit(Object element) {
        return true;
    }

    protected CellEditor getCellEditor(Object element) {
        return this.getTextEditor(element);
    }
}
