/*
 * Sorts match-summary rows by the escaped display text of one field, in the direction the table
 * currently shows.
 */
package unnamed;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

class FieldComparator extends ViewerComparator {
    final SortByFieldListener listener;

    FieldComparator(SortByFieldListener listener) {
        this.listener = listener;
    }

    @Override
    public int compare(Viewer viewer, Object e1, Object e2) {
        MatchSummary p1 = (MatchSummary) e1;
        MatchSummary p2 = (MatchSummary) e2;
        // Uses the same display-and-escape path as the field's label provider, so the sort order
        // follows the visible cell text.
        String s1 = StringEscapers.JAVA_ESCAPER.escape(listener.owner.rowSorter.toDisplayString(p1.get(listener.fieldSpec.fieldName)));
        String s2 = StringEscapers.JAVA_ESCAPER.escape(listener.owner.rowSorter.toDisplayString(p2.get(listener.fieldSpec.fieldName)));
        // Null text counts as empty, so it sorts before any non-empty value in ascending order.
        if (s1 == null) s1 = "";
        if (s2 == null) s2 = "";

        int rc = s1.compareTo(s2);
        // SWT.UP inverts the natural string order.
        if (listener.owner.table.getSortDirection() == SWT.UP) rc = -rc;
        return rc;
    }
}
