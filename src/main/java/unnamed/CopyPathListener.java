/*
 * Copies the certificate field's current path to the system clipboard as plain text when chosen
 * from the field's context menu.
 */
package unnamed;

import com.google.common.base.Strings;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.pmw.tinylog.Logger;

/**
 * Copy path to clipboard.
 * 
 *
 */
class CopyPathListener extends SelectionAdapter {
    final Composite parent;
    final SslCertificateField certificateField;
    CopyPathListener(SslCertificateField certificateField, Composite parent) {
    	this.certificateField = certificateField;
    	this.parent = parent;
    }
    @Override
    public void widgetSelected(SelectionEvent e) {
        try {
            // A new clipboard is made on the parent shell's display for each click and disposed
            // right after, since SWT clipboards hold native resources.
            Clipboard clipboard = new Clipboard(parent.getShell().getDisplay());
            TextTransfer textTransfer = TextTransfer.getInstance();
            // A null path is copied as an empty string.
            clipboard.setContents(new String[]{Strings.nullToEmpty(certificateField.path)}, new Transfer[]{textTransfer});
            clipboard.dispose();
        } catch (Throwable t) {
        	// Errors are logged here instead of propagating into the event loop.
        	Logger.error(t, "Clipboard error with copy path");
        }
    }
}
