/*
 * Column label provider that shows a StageEntry through describe(false) and gives null text for
 * any other element.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class StageLabelProvider extends ColumnLabelProvider {
    final AggregationComposite owner;

    StageLabelProvider(AggregationComposite owner) {
        this.owner = owner;
    }

    @Override
    public String getText(Object e) {
        if( !(e instanceof StageEntry) )
            return null;

        return ((StageEntry) e).describe(false);
    }

}
