package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Collection menu "Add/Edit Validator...": edits the validator of the selected collection.
 */
class ResetActionListener2 extends SelectionAdapter {
    final MainForm owner;

    ResetActionListener2(MainForm owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.mainWindow.openValidatorSelected();
    }
}
