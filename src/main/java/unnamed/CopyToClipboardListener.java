/*
 * Copy-button handler for the export dialog: it puts the dialog's current URI text on the system
 * clipboard as plain text and reports success or failure in an information box.
 */
package unnamed;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyToClipboardListener extends SelectionAdapter {
    final ExportUriDialog dialog;

    CopyToClipboardListener(ExportUriDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        try {
            // A clipboard is created for each click on the dialog's display and disposed after
            // setContents; any Throwable raised on the way is shown with its message instead of
            // propagating.
            final Clipboard clipboard = new Clipboard(dialog.getShell().getDisplay());
            final TextTransfer textTransfer = TextTransfer.getInstance();
            clipboard.setContents(new String[] { dialog.uriText.getText() }, new Transfer[] { textTransfer });
            clipboard.dispose();

            MessageDialog.openInformation(dialog.getShell(), "Export URI", "The URI was copied to the clipboard.");
        } catch (final Throwable th) {
            MessageDialog.openInformation(dialog.getShell(), "Export URI", "Could not copy URI to the clipboard:\n\n" + th.getMessage());
        }
    }
}
