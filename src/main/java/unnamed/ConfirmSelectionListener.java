/*
 * On each selection of its widget, asks the add-collection dialog to work out again whether its
 * button bar is visible.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConfirmSelectionListener extends SelectionAdapter {
    final AddCollectionDialog owner;

    ConfirmSelectionListener(AddCollectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.updateButtonBarVisibility();
    }
}
