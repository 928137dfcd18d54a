/*
 * Shows each field's SQL column type as its type hint rendered for the model's dialect. For four
 * of the dialects, the tooltip also explains when a JSON hint falls back to another type.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class SqlTypeLabelProvider extends ColumnLabelProvider {

    final ColumnMappingTable context;

    public SqlTypeLabelProvider(ColumnMappingTable context) {
        this.context = context;
    }

    @Override
    public String getText(Object element) {
        Field2 model = (Field2) element;
        return context.sourceModel.getColumn(model).typeHint
                .getSqlType(context.sourceModel.getDialect());
    }

    @Override
    public String getToolTipText(Object element) {
        String fallbackDescription = "";
        Field2 model = (Field2) element;

        switch (context.sourceModel.getDialect()) {
        case MSSQL:
        case MYSQL:
        case POSTGRE:
        case ORACLE:
            // We have not selected a SQL format that supports native JSON columns
            if (context.sourceModel.getColumn(model).typeHint == SqlType.JSON) {
                // The note names the JSON type as rendered for MYSQL_5_7 next to the type that
                // getText renders for the current dialect, so the user sees what JSON became.
                fallbackDescription = "\n\nSince you did not select a SQL format that supports "
                        + SqlType.JSON.getSqlType(DatabaseType.MYSQL_5_7)
                        + ", we need to fallback to " + getText(element) + ".";
            }

            break;

        // Any other dialect gets the plain tooltip without a fallback note.
        default:
            break;
        }
        return "The field at '" + TextUtils.abbreviate(model.getPath(), 80)
                + "' will be stored in a SQL column with type "
                + getText(element)
                + "." + fallbackDescription;
    }
}
