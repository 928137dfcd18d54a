/*
 * Runs the dialog's JSON check on the query whenever the Validate button is clicked.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ValidateButtonListener extends SelectionAdapter {

    final RemoveDialog dialog;

    ValidateButtonListener(RemoveDialog removeDialog) {
        dialog = removeDialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.validateQuery();
    }
}
