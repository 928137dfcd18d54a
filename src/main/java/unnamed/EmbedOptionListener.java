/*
 * Copies the embed checkbox state into the owner's settings and rebuilds the preview each time the
 * checkbox is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EmbedOptionListener extends SelectionAdapter {

    final DatabaseRegistry owner;

    EmbedOptionListener(DatabaseRegistry owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent arg0) {
        owner.settings.setAllowSubDocuments(owner.embedCheckbox.getSelection());
        owner.regeneratePreview();
    }
}
