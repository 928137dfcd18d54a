/*
 * Handles the top-level-only pop-up item by calling the dialog's addAllFields, reached through the
 * menu listener's owner field.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddTopLevelFieldsListener extends SelectionAdapter {

    final AddFieldsMenuListener owner;

    AddTopLevelFieldsListener(AddFieldsMenuListener owner) {
        this.owner = owner;
    }

    @Override public void widgetSelected(SelectionEvent evt) {
        owner.owner.addAllFields();
    }
}
