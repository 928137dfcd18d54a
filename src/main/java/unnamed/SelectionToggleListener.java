/*
 * Enables the max size and max documents fields only while cappedButton is selected, and disables
 * both again when it is cleared, so they always follow the check box.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionToggleListener extends SelectionAdapter {
    final AddCollectionDialog owner;

    SelectionToggleListener(AddCollectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.maxSizeText.setEnabled(this.owner.cappedButton.getSelection());
        this.owner.maxDocumentsText.setEnabled(this.owner.cappedButton.getSelection());
    }
}
