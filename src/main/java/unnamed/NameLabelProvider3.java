/*
 * Supplies a table column with the operator name of each stage entry.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class NameLabelProvider3 extends ColumnLabelProvider {
    final AggregationComposite aggregation;

    NameLabelProvider3(AggregationComposite aggregation) {
        this.aggregation = aggregation;
    }

    @Override
    public String getText(Object element) {
        // Elements that are not stage entries yield null rather than an empty string.
        String operator = null;
        if (element instanceof StageEntry) {
            operator = ((StageEntry) element).operator;
        }
        return operator;
    }
}
