/*
 * Orders match-summary rows by how many target ids each holds, following the table's current sort
 * direction.
 */
package unnamed;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

class SecondCountComparator extends ViewerComparator {
    final SortBySecondCountListener listener;

    SecondCountComparator(SortBySecondCountListener listener) {
        this.listener = listener;
    }

    @Override
    public int compare(Viewer viewer, Object e1, Object e2) {
        MatchSummary p1 = (MatchSummary) e1;
        MatchSummary p2 = (MatchSummary) e2;
		// Ascending by target-id count; for example, 1 versus 4 compares as negative.
		int rc = Integer.compare(p1.getTargetIds().size(), p2.getTargetIds().size());
		// SWT.UP flips this to descending.
		if (listener.owner.table.getSortDirection() == SWT.UP) rc = -rc;
        return rc;
    }
}
