/*
 * Supplies a table column's text saying whether each stage entry is included in or excluded from
 * the pipeline.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class EnabledLabelProvider extends ColumnLabelProvider {
    final AggregationComposite aggregation;

    EnabledLabelProvider(AggregationComposite aggregation) {
        this.aggregation = aggregation;
    }

    @Override
    public String getText(Object element) {
        // Elements that are not stage entries get an empty string rather than null, so their cell
        // stays blank.
        String text = "";
        if (element instanceof StageEntry) {
            text = ((StageEntry) element).enabled ? "Included in the pipeline" : "Excluded from the pipeline";
        }
        return text;
    }
}
