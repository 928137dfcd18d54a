/*
 * Button handler for Validate JSON that runs the dialog's JSON check with the success message
 * enabled, discarding the parsed result.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ValidateJsonListener2 extends SelectionAdapter
{
    final UserEditDialog dialog;

    ValidateJsonListener2(UserEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.dialog.validateJson(true);
    }
}
