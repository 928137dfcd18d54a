/*
 * Column-header selection handler that asks the tree editor to sort by array index, passing along
 * this column's description and the SWT header column it was attached to.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

class ArrayIndexSortListener extends SelectionAdapter {
	final TreeEditor table;
	final ColumnInfo3 column;
	final TableColumn tableColumn;
	
	ArrayIndexSortListener(TreeEditor table, ColumnInfo3 column, TableColumn tableColumn){
		this.table = table;
		this.column = column;
		this.tableColumn = tableColumn;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.table.applySort(this.column, this.tableColumn, SortKind.ARRAY_INDEX);
	}
}
