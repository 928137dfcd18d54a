/*
 * Column-header selection handler that asks the tree editor to sort by ID_FIELD, which compares
 * rows by their parent's field, handing over the column description and the clicked header column.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

class IdSortListener extends SelectionAdapter {
	final TreeEditor table;
	final ColumnInfo3 column;
	final TableColumn tableColumn;
	
	IdSortListener(TreeEditor table, ColumnInfo3 column, TableColumn tableColumn){
		this.table = table;
		this.column = column;
		this.tableColumn = tableColumn;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.table.applySort(this.column, this.tableColumn, SortKind.ID_FIELD);
	}
}
