/*
 * Supplies the Property column text in the overview table from each row's key; every element must
 * be a PropertyRow.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class KeyLabelProvider2 extends ColumnLabelProvider {
    final ComparisonResultView owner;

    KeyLabelProvider2(ComparisonResultView owner) {
        this.owner = owner;
    }

    @Override
    public String getText(Object element) {
        return ((PropertyRow) element).getKey();
    }
}
