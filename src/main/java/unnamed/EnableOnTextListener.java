/*
 * Keeps the Create button in step with the name field: after each edit it is enabled only when the
 * trimmed name is non-empty.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class EnableOnTextListener implements ModifyListener {
    final AddCollectionDialog owner;

    EnableOnTextListener(AddCollectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void modifyText(ModifyEvent event) {
        this.owner.createButton.setEnabled(this.owner.collectionNameText.getText().trim().length() > 0);
    }
}
