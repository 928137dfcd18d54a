/*
 * Copies the Combo's new selection index into the owning OptionCombo, then passes the matching
 * option to that combo's listeners.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OptionComboSelectionListener extends SelectionAdapter {
    final OptionCombo owner;

    OptionComboSelectionListener(OptionCombo optionCombo) {
        this.owner = optionCombo;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.selectedIndex = owner.combo.getSelectionIndex();
        owner.notifyListeners(owner.getSelectedOption());
    }
}
