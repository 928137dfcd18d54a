/*
 * Combo editor that picks a column's BSON type from MappedTable.supportedTypes. The position in
 * that list is the selection index, and UNDEFINED is shown as "Autodetect".
 */
package unnamed;

import org.eclipse.jface.viewers.TableViewer;

public class FieldTypeEditingSupport extends ComboEditingSupport {

	private Runnable onChange = null;
	
	public FieldTypeEditingSupport(TableViewer viewer) {
		super(viewer);
	}

	@Override
	protected Object getValue( Object element ) {
		return toIndex(element);
	}
	
	@Override
	protected Object[] getValues() {
		return getSupportedTypes();
	}
	
	protected BsonType[] getSupportedTypes() {
    	return (BsonType[]) MappedTable.supportedTypes.toArray( new BsonType[ MappedTable.supportedTypes.size() ] );
	}
	
	protected String getTypeLabel(BsonType type) {
		return type == BsonType.UNDEFINED ? "Autodetect" : super.toLabel(type);
	}

	@Override
	protected void applyValue(Object element, Object value) {
		// A null choice is ignored, so the stored type and the row stay unchanged and the callback
		// does not run.
		if(value != null) {
			((MappedColumn)element).setFieldType((BsonType) value);
        	getViewer().update(element, null);
			if(onChange != null) onChange.run();
		}
	}

	@Override
	protected Integer toIndex(Object element) {
		// indexOf returns -1 when the column's current type, for example a JDBC default, is not in
		// supportedTypes.
		return MappedTable.supportedTypes.indexOf( ((MappedColumn)element).getFieldType() );
	}

	public FieldTypeEditingSupport setOnChange(Runnable onChange) {
		this.onChange = onChange;
		return this;
	}

	@Override
	protected String toLabel(Object value) {
		return getTypeLabel((BsonType) value);
	}

}
