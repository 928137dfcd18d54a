/*
 * Supplies a table column with a one-line, trimmed form of each stage entry's specification.
 * Strings pass through unchanged, and any other element gives null.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class TrimmedTextLabelProvider extends ColumnLabelProvider {
    final AggregationComposite aggregation;

    TrimmedTextLabelProvider(AggregationComposite aggregation) {
        this.aggregation = aggregation;
    }

    @Override
    public String getText(Object element) {
        String text = null;
        if (element instanceof StageEntry) {
            text = ((StageEntry) element).specification;
            // A null specification becomes an empty string, so trim and replaceAll never run on
            // null.
            text = text == null ? "" : text;
            text = text.trim();
            // Runs of whitespace, including newlines, collapse to one space: for example, "{
            // $match:\n   {} }" becomes "{ $match: {} }".
            text = text.replaceAll("\\s+", " ");
        } else {
            if (element instanceof String) {
                text = (String) element;
            }
        }
        return text;
    }
}
