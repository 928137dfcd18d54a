/*
 * Handles the paste button: reads file paths from the system clipboard and imports the file when
 * exactly one is present, warning otherwise.
 */
package unnamed;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PasteFileListener extends SelectionAdapter {

    final BinaryDataPanel panel;

    PasteFileListener(BinaryDataPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        try {

            Clipboard clipboard = new Clipboard(panel.getDisplay());
            // FileTransfer yields the copied files as an array of path strings, or null when the
            // clipboard holds no files.
            String[] filesData = (String[]) clipboard.getContents( FileTransfer.getInstance() );
            // The clipboard is disposed right after reading, since it holds native resources.
            clipboard.dispose();

            // Zero files or more than one file each end with a warning and no change to the value.
            if ((filesData == null) || (filesData.length <= 0)) {
                Dialogs.openWarning(panel.getShell(), "Clipboard is empty", "Clipboard contains no files.");
                return;
            }
            else if (filesData.length > 1) {
                Dialogs.openWarning(panel.getShell(), "Too many input files in the clipboard", "You can paste only one file at once.");
                return;
            }

            // Importing goes through importFile, so the same size confirmations apply as for the
            // import button.
            panel.importFile(filesData[0]);
        }
        catch (Throwable ex) {
            Dialogs.openError(panel.getShell(), "Paste File", "Could not paste file" , ex);
        }
    }
}
