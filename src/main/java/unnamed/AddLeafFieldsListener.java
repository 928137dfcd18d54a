/*
 * Handles the leaf-only pop-up item by calling addDiscoveredFields with true on the dialog,
 * reached through the menu listener.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddLeafFieldsListener extends SelectionAdapter {

    final AddFieldsMenuListener owner;

    AddLeafFieldsListener(AddFieldsMenuListener owner) {
        this.owner = owner;
    }

    @Override public void widgetSelected(SelectionEvent evt) {
        owner.owner.addDiscoveredFields(true);
    }
}
