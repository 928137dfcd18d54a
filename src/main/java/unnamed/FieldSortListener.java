/*
 * Header click handler that sorts rows by a named field: it stores the field and the editor's
 * current rows in the column's sort state, steps the direction, hands the state to the sorter,
 * mirrors it on the table header and refreshes the viewer.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

class FieldSortListener extends SelectionAdapter {
	final TreeEditor table;
	final ColumnInfo3 column;
	final String path;
	final TableColumn tableColumn;
	
	FieldSortListener(TreeEditor table, ColumnInfo3 column, String path, TableColumn tableColumn){
		this.table = table;
		this.column = column;
		this.path = path;
		this.tableColumn = tableColumn;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Moving to a different field or sort kind resets the direction to 0, so the toggle below
		// starts a fresh cycle instead of continuing the previous one.
		if (this.column.sort.kind != SortKind.FIELD ||
			!this.column.sort.field.equals(this.path)) {
			this.column.sort.direction = 0;
		}
		this.column.sort.path = this.table.getCurrentRows();
		this.column.sort.field = this.path;
		this.column.sort.kind = SortKind.FIELD;
		this.column.sort.direction = this.table.sorter.toggleDirection(this.column.sort.direction);
		this.table.sorter.setSortState(this.column.sort);
		
		this.table.table.setSortDirection(this.column.sort.direction);
		this.table.table.setSortColumn(this.tableColumn);
		
		this.table.cellViewer.refresh();
	}
}
