/*
 * Shows, for each field row of the mapping table, the SQL column name held in the source model.
 * Its tooltip names both the field path and that column.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class ColumnNameLabelProvider2 extends ColumnLabelProvider {

    final ColumnMappingTable context;

    public ColumnNameLabelProvider2(ColumnMappingTable context) {
        this.context = context;
    }

    @Override
    public String getText(Object element) {
        Field2 model = (Field2) element;
        return context.sourceModel.getColumn(model).name;
    }

    @Override
    public String getToolTipText(Object element) {
        Field2 model = (Field2) element;
        // The tooltip reuses getText, so it always names the same column the cell shows; both the
        // path and the name are passed to abbreviate with a limit of 80.
        return "The field at '" + TextUtils.abbreviate(model.getPath(), 80)
                + "' will be stored in a SQL column named '"
                + TextUtils.abbreviate(getText(element), 80)
                + "'.\n\nNote that due to database specific naming rules, the final name may change slightly.";
    }
}
