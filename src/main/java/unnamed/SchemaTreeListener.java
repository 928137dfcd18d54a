/*
 * Tracks which table the user picked in the owning SchemaPanel's tree and starts loading that
 * table's columns, logging the outcome.
 */
package unnamed;

import java.util.Objects;
import java.util.stream.Collectors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TreeItem;
import org.pmw.tinylog.Logger;

class SchemaTreeListener extends SelectionAdapter {
    final SchemaPanel owner;

    SchemaTreeListener(SchemaPanel abstractPanel) {
        this.owner = abstractPanel;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        TreeItem[] treeItems = owner.schemaTree.getTree().getSelection();
        // No selection clears the chosen table, so validate reports it as missing.
        if (treeItems == null || treeItems.length == 0) {
            owner.table = null;
            return;
        }

        // Only the first selected item counts; its data must be a TreeNodeWrapper holding the node
        // value.
        Object value = ((TreeNodeWrapper) treeItems[0].getData()).getData();
        if (value instanceof TableInfo2) {
            TableInfo2 table = (TableInfo2) value;
            // Reselecting the same table skips a second column load.
            if (!Objects.equals(table, owner.table)) {
                // The table is stored before its columns finish loading, so a failed load leaves
                // it selected; the failure is only logged as a warning.
                owner.table = table;
                owner.schemaTree.loadColumns(table).whenComplete((tableSchema, err) -> {
                    if (err != null) {
                        Logger.warn(err);
                        return;
                    }

                    Logger.debug("SQL Table Schema:\n{0}", String.join("\t\n", ((TableSchema) tableSchema).getColumns()
                            .stream()
                            .map(ColumnDefinition::toString)
                            .collect(Collectors.toList())));
                });
            }

        } else {
            owner.table = null;
        }
    }
}
