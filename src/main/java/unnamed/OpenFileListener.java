/*
 * Asks the operating system to open the certificate file with its associated program. A null or
 * empty path does nothing.
 */
package unnamed;

import com.google.common.base.Strings;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

/**
 * Open file externally.
 * 
 *
 */
class OpenFileListener extends SelectionAdapter {
    final SslCertificateField certificateField;
    OpenFileListener(SslCertificateField certificateField) {
    	this.certificateField = certificateField;
    }
    @Override
    public void widgetSelected(SelectionEvent e) {
    	if (!Strings.isNullOrEmpty(certificateField.path)) {
    		// The boolean result of Program.launch is not checked here.
    		Program.launch(certificateField.path);
    	}
    }
}
