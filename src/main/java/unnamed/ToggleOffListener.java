/*
 * On selection, adds a where group to the composite, passing false to addWhereGroup.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleOffListener extends SelectionAdapter {

    final QueryBuilderComposite composite;

    ToggleOffListener(QueryBuilderComposite composite) {
        this.composite = composite;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        composite.addWhereGroup(false);
    }
}
