/*
 * Sorts the file table by name when the name column header is selected, by passing this column and
 * GridFsField.NAME to the owner's sortByColumn.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

@SuppressWarnings("restriction")
class NameColumnSortListener extends SelectionAdapter {

  final TableColumn column;
  final GridFsBrowser owner;

  NameColumnSortListener(GridFsBrowser owner, TableColumn column) {
    this.owner = owner;
    this.column = column;
  }

  public void widgetSelected(SelectionEvent e) {
    
    owner.sortByColumn(column, GridFsField.NAME);
  }


}
