/*
 * Lets a table cell edit the column name that the mapping table's source model holds for each
 * field row; both reading and writing look the column up by the row's field, so an edit changes
 * the model directly and then refreshes that one row.
 */
package unnamed;

public class ColumnNameEditingSupport extends TextEditingSupport {

    final ColumnMappingTable context;

    public ColumnNameEditingSupport(ColumnMappingTable context) {
       super(context.tableViewer);
       this.context = context;
    }

    @Override
    protected Object getValue(Object element) {
        return context.sourceModel.getColumn((Field2) element).name;
    }

    @Override
    protected void setValue(Object element, Object value) {
        context.sourceModel.getColumn((Field2) element).name =
                TextUtils.asString(value);

        // Trigger an update on this element
        context.tableViewer.update(element, null);
    }
}
