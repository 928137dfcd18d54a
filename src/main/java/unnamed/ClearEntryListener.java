/*
 * Clears the certificate field from its context menu by calling setPath with an empty path and no
 * subject. This cancels any pending load, empties the subject dropdown and blanks the text box.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Clear the text entry box for the path.
 * 
 *
 */
class ClearEntryListener extends SelectionAdapter {
    final SslCertificateField certificateField;
    ClearEntryListener(SslCertificateField certificateField) {
    	this.certificateField = certificateField;
    }
    @Override
    public void widgetSelected(SelectionEvent e) {
    	certificateField.setPath("", null);
    }
}
