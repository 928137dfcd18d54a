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
        // The choices follow the declaration order of SqlType, so a type's ordinal is its index in
        // this array.
        return Arrays.stream(SqlType.values())
                .map(x -> x.getSqlType(context.sourceModel.getDatabaseType()))
                .collect(Collectors.toList())
                .toArray(new String[0]);
    }

    @Override
    protected Integer toIndex(Object element) {
        Model2 column = (Model2) element;
        // Relies on the order of getValues to turn the ordinal into the combo index.
        return context.sourceModel.getMapping(column).sqlType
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
        Model2 column = (Model2) element;
        // Maps the chosen name back to the first SqlType with that spelling for the current
        // database. An unmatched name falls back to JSON.
        context.sourceModel.getMapping(column).sqlType = Arrays.stream(SqlType.values())
                .filter(x -> value.equals(
                        x.getSqlType(context.sourceModel.getDatabaseType())))
                .findFirst()
                .orElse(SqlType.JSON);

        // Trigger an update on this element
        context.tableViewer.update(element, null);
    }
}
