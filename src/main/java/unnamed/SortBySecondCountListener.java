/*
 * Header-click handler for the target-count column, with the same three-state click cycle as the
 * other sort listeners.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

class SortBySecondCountListener extends SelectionAdapter {
    final DocumentTable owner;
	final TableColumn column;

    SortBySecondCountListener(DocumentTable owner, TableColumn column) {
        this.owner = owner;
        this.column = column;
    }


    @Override
    public void widgetSelected(SelectionEvent event) {
        // The first click on this column installs the target-count comparator at SWT.DOWN, which
        // gives ascending counts.
        if (owner.sortColumn != column) {
            owner.sortColumn = column;
            owner.table.setSortDirection(SWT.DOWN);
            owner.table.setSortColumn(column);
			owner.viewer.setComparator(new SecondCountComparator(this));


        } else {
            // Later clicks cycle the direction, and a result of 0 drops sorting and forgets the
            // column.
            owner.table.setSortDirection(DocumentTable.cycleSortFlag(owner.table.getSortDirection()));
            if (owner.table.getSortDirection() == 0) {
                owner.table.setSortColumn(null);
				owner.viewer.setComparator(null);
                owner.sortColumn = null;
            }
        }

		// Refresh re-applies the comparator, or its absence, to the shown rows.
		owner.viewer.refresh();

    }
}
