/*
 * Handles the "Add All Fields" pop-up item by reaching through the menu listener to its dialog and
 * calling addDiscoveredFields with false.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddAllFieldsListener extends SelectionAdapter {

    final AddFieldsMenuListener owner;

    AddAllFieldsListener(AddFieldsMenuListener owner) {
        this.owner = owner;
    }

    @Override public void widgetSelected(SelectionEvent evt) {
        owner.owner.addDiscoveredFields(false);
    }
}
