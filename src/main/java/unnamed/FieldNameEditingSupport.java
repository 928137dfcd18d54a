/*
 * Edits a column's document field name in a table cell. The value is trimmed, stored in the owning
 * table's name map, the row is redrawn and the optional callback runs.
 */
package unnamed;

import org.eclipse.jface.viewers.TableViewer;

public class FieldNameEditingSupport extends TextEditingSupport {

	protected Runnable onChange = null;

	public FieldNameEditingSupport(TableViewer viewer) {
		super(viewer);
	}

	@Override
	protected Object getValue(Object element) {
		return ((MappedColumn)element).getFieldName();
	}

	@Override
	protected void setValue(Object element, Object value) {
		((MappedColumn)element).setFieldName( TextUtils.asString(value).trim() );
		getViewer().update(element, null);
		if(onChange != null) onChange.run();
	}

	public FieldNameEditingSupport setOnChange(Runnable onChange) {
		this.onChange = onChange;
		return this;
	}

	
}
