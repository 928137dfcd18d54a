/*
 * Renders a match summary's source-id count as the cell text.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class ChildCountLabelProvider extends ColumnLabelProvider {
    final DocumentTable owner;

    ChildCountLabelProvider(DocumentTable owner) {
        this.owner = owner;
    }

    @Override
    public String getText(Object element) {
		// Rows that are not match summaries get an empty cell instead of failing.
		if (element instanceof MatchSummary) {
			MatchSummary summary = (MatchSummary) element;
			return "" + summary.getSourceIds().size();

		} else return "";
    }


}
