/*
 * Column-header selection handler that asks the tree editor to sort on the array elements' own
 * values, passing this column's description and the clicked SWT header column.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

class ArrayValueSortListener extends SelectionAdapter {
	final TreeEditor table;
	final ColumnInfo3 column;
	final TableColumn tableColumn;
	
	ArrayValueSortListener(TreeEditor table, ColumnInfo3 column, TableColumn tableColumn){
		this.table = table;
		this.column = column;
		this.tableColumn = tableColumn;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.table.applySort(this.column, this.tableColumn, SortKind.ARRAY_ELEMENT_VALUE);
	}
}
