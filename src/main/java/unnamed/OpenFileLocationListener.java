/*
 * Opens the folder that holds the certificate file with the operating system's default handler. A
 * null or empty path does nothing.
 */
package unnamed;

import com.google.common.base.Strings;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

/**
 * Open the folder containing the file externally.
 * 
 *
 */
class OpenFileLocationListener extends SelectionAdapter {
    final SslCertificateField certificateField;
    OpenFileLocationListener(SslCertificateField certificateField) {
    	this.certificateField = certificateField;
    }
    @Override
    public void widgetSelected(SelectionEvent e) {
    	if (!Strings.isNullOrEmpty(certificateField.path)) {
    		// getParent returns null for a bare file name such as "cert.pem" with no directory
    		// part, and then nothing is launched.
    		Path parentPath = Paths.get(certificateField.path).getParent();
    		if (null != parentPath) {
    			Program.launch(parentPath.toString());
    		}
    	}
    }
}
