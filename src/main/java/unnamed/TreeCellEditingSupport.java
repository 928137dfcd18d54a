/*
 * Lets tree cells holding a SchemaNode edit that node's description with a StringCellEditor; other
 * elements get no editor. Edited text is written back to the node, and the viewer then refreshes
 * that element.
 */
package unnamed;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TreeViewer;

public class TreeCellEditingSupport extends EditingSupport {
	protected final TreeViewer treeViewer;
	protected final CellEditorFactory editorFactory;

	public TreeCellEditingSupport( TreeViewer viewer,
			CellEditorFactory editorFactory ) {
		super(viewer);
		this.treeViewer = viewer;
		this.editorFactory = editorFactory;
	}

	@Override
	protected CellEditor getCellEditor( Object element ) {
		if (!(element instanceof SchemaNode)) {
			return null;
		}

		/* create editor */
		return new StringCellEditor(treeViewer.getTree(), editorFactory);
	}

	@Override
	protected boolean canEdit( Object element ) {
		if (element instanceof SchemaNode) {
			return true;
		}
		return false;
	}

	@Override
	protected Object getValue( Object element ) {
		if (element instanceof SchemaNode) {
			return ((SchemaNode) element).getDescription();
		}

		// Elements that are not a SchemaNode read as the empty string.
		return "";
	}

	@Override
	protected void setValue( Object element, Object value ) {
		if (element instanceof SchemaNode) {
			((SchemaNode) element).setDescription((String) value);
			// Passing null as the property list makes JFace refresh the whole element label.
			treeViewer.update(element, null);
		}
	}
}
