/*
 * Renders a match summary's target-id count as the cell text.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class SecondCountLabelProvider extends ColumnLabelProvider {
    final DocumentTable owner;

    SecondCountLabelProvider(DocumentTable owner) {
        this.owner = owner;
    }

    @Override
    public String getText(Object element) {
		// Rows that are not match summaries show an empty cell.
		if (element instanceof MatchSummary) {
			MatchSummary summary = (MatchSummary) element;
			return "" + summary.getTargetIds().size();

		} else return "";
    }


}
