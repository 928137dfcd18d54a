/*
 * Labels each SchemaTree row with its TreeNodeWrapper's label: the connection, type, schema or
 * table name.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class TableNameLabelProvider extends ColumnLabelProvider {

    final SchemaTree owner;

    TableNameLabelProvider(SchemaTree owner) {
        this.owner = owner;
    }

    @Override
    public String getText(Object element) {
        return ((TreeNodeWrapper) element).getLabel();
    }
}
