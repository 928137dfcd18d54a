/*
 * Supplies the document field that should fill a given table column.
 */
package unnamed;

@FunctionalInterface
public interface FieldSource {
    Field2 getField(DocumentNode node, ColumnDefinition column);
}
