/*
 * Handles a tool page's browse button. It opens a file chooser, and when a file is picked it
 * switches the page to user-specified mode, stores the path and shows it in the path field.
 * Cancelling the chooser leaves everything unchanged.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.TabFolder;
import org.pmw.tinylog.Logger;

class BrowseExecutableListener extends SelectionAdapter {
    final TabFolder folder;
    final Button onPathButton;
    final Button userPathButton;
    final ToolPage owner;

    BrowseExecutableListener(ToolPage page, TabFolder folder,
            Button onPathButton, Button userPathButton) {
        owner = page;
        this.folder = folder;
        this.onPathButton = onPathButton;
        this.userPathButton = userPathButton;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        try {
            FileDialog dialog = new FileDialog(folder.getShell(),
                    SWT.OPEN);
            dialog.setText("Select Executable Path");
            String path = dialog.open();
            if (path != null) {
                // The radios are set by hand because setSelection fires no selection events, so
                // locationSource is also set directly below.
                onPathButton.setSelection(false);
                userPathButton.setSelection(true);
                owner.locationSource = ConnectionMode2.USER_SPECIFIED;
                owner.executablePath = path;

                // Setting the text also fires the page's modify listener, which writes the same
                // value to executablePath.
                owner.pathText.setText(path);
                owner.pathText.setSelection(path.length());
                owner.pathText.setFocus();
            }
        } catch (Throwable e) {
            Dialogs.showErrorWithException(folder.getShell(), "Execution Error",
                    "Could not execute the operation. Please try again.", e);
            Logger.error(e,
                    "Could not execute the operation. Please try again.");
        }
    }
}
