package unnamed;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Rows of the SQL column mapping table: the fields selected for the SQL export, in order.
 */
public class MappingContentProvider implements IStructuredContentProvider {

  final ColumnMappingTable table;

  public MappingContentProvider(ColumnMappingTable table) {
    this.table = table;
  }

  @Override
  public Object[] getElements(Object input) {
    // Any input that is not a SqlFormat falls back to the table's source model.
    SqlFormat format = input instanceof SqlFormat ? (SqlFormat) input : table.sourceModel;
    // Without a model the table is empty; rows follow the order of selectedFields.
    return format == null ? new Object[0] : format.selectedFields.toArray();
  }
}
