/*
 * Handles the import button: asks for a file in an open dialog and passes the path to the panel's
 * importFile, which applies the size confirmations and loads the bytes.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;
import org.pmw.tinylog.Logger;

class ImportFileListener extends SelectionAdapter {

    final BinaryDataPanel panel;

    ImportFileListener(BinaryDataPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        try {
            FileDialog importDialog = new FileDialog(panel.getShell());
            importDialog.setText("Select file to import");
            // The single "*" filter lets any file be picked.
            importDialog.setFilterExtensions(new String[]{"*"});

            String fileName = importDialog.open();
            // The dialog returns null when cancelled, and then nothing is loaded.
            if (null != fileName) {
                panel.importFile(fileName);
            }
        }
        catch (Throwable ex) {
            // Any error or throwable is both shown to the user and logged.
            Dialogs.openError(panel.getShell(), "Execution Error", "Could not execute the operation. Please try again.", ex);
            Logger.error(ex, "Could not execute the operation. Please try again.");
        }
    }
}
