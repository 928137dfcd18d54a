/*
 * Supplies the Value column text in the overview table from each row's value; every element must
 * be a PropertyRow.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class ValueLabelProvider2 extends ColumnLabelProvider {
    final ComparisonResultView owner;

    ValueLabelProvider2(ComparisonResultView owner) {
        this.owner = owner;
    }

    @Override
    public String getText(Object element) {
        return ((PropertyRow) element).getValue();
    }
}
