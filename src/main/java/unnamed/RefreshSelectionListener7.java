/*
 * On selection, regenerates the composite's where, projection and sort texts in that order,
 * without running the query.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshSelectionListener7 extends SelectionAdapter {

    final QueryBuilderComposite composite;

    RefreshSelectionListener7(QueryBuilderComposite composite) {
        this.composite = composite;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        composite.updateWhereText();
        composite.updateProjectionText();
        composite.updateSortText();
    }
}
