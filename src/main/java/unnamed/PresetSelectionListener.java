/*
 * Fills the query editor with the preset the user just picked in the combo.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PresetSelectionListener extends SelectionAdapter {

    final RemoveDialog dialog;

    PresetSelectionListener(RemoveDialog removeDialog) {
        dialog = removeDialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.updatePresetQuery();
    }
}
