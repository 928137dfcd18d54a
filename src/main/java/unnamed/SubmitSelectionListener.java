/*
 * Selecting the widget adds a manually entered field through addManualField, then empties
 * manualFieldText, the same two steps SubmitKeyListener3 runs on Enter.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SubmitSelectionListener extends SelectionAdapter {

    final FieldChooserDialog owner;

    SubmitSelectionListener(FieldChooserDialog owner) {
        this.owner = owner;
    }

    @Override public void widgetSelected(SelectionEvent selEvent) {

        owner.addManualField();
        owner.manualFieldText.setText("");

    }

}
