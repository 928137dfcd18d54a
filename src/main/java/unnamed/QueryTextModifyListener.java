/*
 * Any edit to the query text clears the preset combo, so it no longer claims that the text matches
 * a preset.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class QueryTextModifyListener implements ModifyListener {

    final RemoveDialog dialog;

    QueryTextModifyListener(RemoveDialog removeDialog) {
        dialog = removeDialog;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        // Deselects only when something is selected.
        if (dialog.presetCombo.getSelectionIndex() != -1) {
            dialog.presetCombo.deselectAll();
        }
    }
}
