/*
 * Sorts the file table by MD5 when the MD5 column header is selected, by passing this column and
 * GridFsField.MD5 to the owner's sortByColumn.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

@SuppressWarnings("restriction")
class Md5ColumnSortListener extends SelectionAdapter {

  
  final TableColumn column;
  final GridFsBrowser owner;

  Md5ColumnSortListener(GridFsBrowser owner, TableColumn column) {
    this.owner = owner;
    this.column = column;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    
    owner.sortByColumn(column, GridFsField.MD5);
  }


}
