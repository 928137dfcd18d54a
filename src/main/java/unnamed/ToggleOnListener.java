/*
 * On selection, adds a where group to the composite, passing true to addWhereGroup.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleOnListener extends SelectionAdapter {

    final QueryBuilderComposite composite;

    ToggleOnListener(QueryBuilderComposite composite) {
        this.composite = composite;
    }

    @Override
    public void widgetSelected(SelectionEvent evt) {
        composite.addWhereGroup(true);
    }
}
