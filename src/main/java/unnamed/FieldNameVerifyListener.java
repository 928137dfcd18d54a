/*
 * Vetoes any edit to the add-field name box whose inserted text contains a period by setting doit
 * to false; pasted text with a period is rejected whole, not filtered.
 */
package unnamed;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

class FieldNameVerifyListener implements VerifyListener {
    final AddFieldDialog dialog;

    FieldNameVerifyListener(AddFieldDialog dialog) {
        this.dialog = dialog;
    }

    public void verifyText(VerifyEvent e) {
        // don't allow a "." in the field name
        if (e.text.indexOf('.') >= 0) {
            e.doit = false;
        }
    }
}
