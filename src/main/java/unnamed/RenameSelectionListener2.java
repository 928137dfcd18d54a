/*
 * Selection handler that renames the single function selected in the list of the
 * StoredFunctionsPanel it holds.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RenameSelectionListener2 extends SelectionAdapter {
    final StoredFunctionsPanel panel;

    RenameSelectionListener2(StoredFunctionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        super.widgetSelected(e);
        // While the list is disabled the click is ignored without any message.
        if (panel.functionList.isEnabled()) {
            // Exactly one selection leads to the rename; none or several only show an information
            // dialog, and nothing is renamed.
            if (panel.functionList.getSelectionCount() > 1)
                Dialogs.openInformation(panel.getShell(), "Rename function",
                        "Please select only one function to rename.");
            else if (panel.functionList.getSelectionCount() == 1)
                panel.renameFunction(panel.functionList.getSelection()[0]);
            else
                Dialogs.openInformation(panel.getShell(), "Rename function",
                        "Please select the function you would like to rename.");
        }
    }
}
