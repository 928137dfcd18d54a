/*
 * Adapts a CellEditorSource to JFace's EditingSupport for one table column: the viewer's canEdit,
 * getValue, getCellEditor and setValue calls are each handed to the source unchanged.
 */
package unnamed;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;

class CellEditingSupport extends EditingSupport {

    final CellEditorSource source;
    final ColumnTableComposite owner;

    CellEditingSupport(ColumnTableComposite owner, ColumnViewer viewer, CellEditorSource source) {
        super(viewer);
        this.owner = owner;
        this.source = source;
    }

    @Override
    protected CellEditor getCellEditor(Object element) {
        // The editor is parented on the owner's current table, and telemetry is logged only when
        // the source returns an editor, so a null result starts no edit and logs nothing.
        final CellEditor editor = source.createEditor(element, owner.table);
        if (editor != null)
            TelemetryReporter.INSTANCE.logInlineEditStarted();
        return editor;
    }

    @Override
    protected boolean canEdit(Object element) {
        return source.canEdit(element);
    }

    @Override
    protected Object getValue(Object element) {
        return source.getValue(element);
    }

    @Override
    protected void setValue(Object element, Object value) {
        source.setValue(element, value);
    }

}
