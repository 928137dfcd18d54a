/*
 * Lets a table cell pick the SQL type of each field's column from a combo. The combo offers every
 * SqlType, each rendered as its name for the model's current dialect. The picked text is mapped
 * back to a SqlType and stored as the column's type hint.
 */
package unnamed;

import java.util.Arrays;
import java.util.stream.Collectors;

public class SqlTypeEditingSupport extends ComboEditingSupport {

    final ColumnMappingTable context;

    public SqlTypeEditingSupport(ColumnMappingTable context) {
        super(context.tableViewer);
        this.context = context;
    }

    @Override
    public String[] getValues() {
        return Arrays.stream(SqlType.values())
                .map(x -> x.getSqlType(context.sourceModel.getDialect()))
                .collect(Collectors.toList())
                .toArray(new String[0]);
    }

    @Override
    protected Integer toIndex(Object element) {
        Field2 column = (Field2) element;
        // The combo index is the hint's ordinal, which lines up with getValues because both follow
        // the order of SqlType.values().
        return context.sourceModel.getColumn(column).typeHint
                .ordinal();
    }

    @Override
    protected void applyValue(Object element, Object value) {
        String typeName = (String) value;
        setSqlType(element, typeName);
    }

    @Override
    protected Object getValue(Object element) {
        return toIndex(element);
    }

    protected void setSqlType(Object element, String value) {
        // Get the column we are referencing and set the new type
        Field2 column = (Field2) element;
        // The text is compared with each type's name for the current dialect and the first match
        // wins. Text that matches no type falls back to JSON.
        context.sourceModel.getColumn(column).typeHint = Arrays.stream(SqlType.values())
                .filter(x -> value.equals(
                        x.getSqlType(context.sourceModel.getDialect())))
                .findFirst()
                .orElse(SqlType.JSON);

        // Trigger an update on this element
        context.tableViewer.update(element, null);
    }
}
