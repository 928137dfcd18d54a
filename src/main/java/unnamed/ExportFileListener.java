/*
 * Handles the export button: asks for a save path in a file dialog and passes it to the panel's
 * exportFile, which writes the current bytes.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;
import org.pmw.tinylog.Logger;

class ExportFileListener extends SelectionAdapter {

    final BinaryDataPanel panel;

    ExportFileListener(BinaryDataPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        try {
            FileDialog importDialog = new FileDialog(panel.getShell(), SWT.SAVE);
            importDialog.setText("Select target");
            importDialog.setFilterExtensions(new String[]{"*.*"});
            // Makes the dialog ask for confirmation before an existing file is chosen as the
            // target.
            importDialog.setOverwrite(true);

            String fileName = importDialog.open();
            // The dialog returns null when cancelled, and then nothing is written.
            if (null != fileName) {
                panel.exportFile(fileName);
            }
        }
        catch (Throwable ex) {
            // Any error or throwable is both shown to the user and logged.
            Dialogs.openError(panel.getShell(), "Execution Error", "Could not execute the operation. Please try again.", ex);
            Logger.error(ex, "Could not execute the operation. Please try again.");
        }

    }
}
