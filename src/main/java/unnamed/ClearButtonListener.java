/*
 * Closes the validate dialog with return code 3, the id its Clear button is created with, so
 * callers can tell Clear from OK and Cancel.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearButtonListener extends SelectionAdapter {
    final ValidateDialog dialog;

    ClearButtonListener(ValidateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.dialog.setReturnCode(3);
        this.dialog.close();
    }
}
