/*
 * Orders match-summary rows by how many source ids each holds; it reads the table's current sort
 * direction through the listener that created it.
 */
package unnamed;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

class ChildCountComparator extends ViewerComparator {
    final SortByChildCountListener listener;

    ChildCountComparator(SortByChildCountListener listener) {
        this.listener = listener;
    }

    @Override
    public int compare(Viewer viewer, Object e1, Object e2) {
        MatchSummary p1 = (MatchSummary) e1;
        MatchSummary p2 = (MatchSummary) e2;
		// Ascending by source-id count; for example, rows with 2 and 5 ids compare as negative.
		int rc = Integer.compare(p1.getSourceIds().size(), p2.getSourceIds().size());
		// SWT.UP flips the order, so the first click's SWT.DOWN gives ascending counts.
		if (listener.owner.table.getSortDirection() == SWT.UP) rc = -rc;
        return rc;
    }
}
