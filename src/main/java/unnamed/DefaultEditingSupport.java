/*
 * Editing support for a column that can't be edited: canEdit always returns false, so the viewer
 * never asks for a cell editor, and the value accessors return null or do nothing.
 */
package unnamed;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;

/**
 * Default editing support that never allows editing.
 */
public class DefaultEditingSupport extends EditingSupport {

	public DefaultEditingSupport(final ColumnViewer viewer) {
		super(viewer);
	}

	@Override
	protected CellEditor getCellEditor(final Object element) {
		return null;
	}

	@Override
	protected boolean canEdit(final Object element) {
		return false;
	}

	@Override
	protected Object getValue(final Object element) {
		return null;
	}

	@Override
	protected void setValue(final Object element, final Object value) {
	}

}
