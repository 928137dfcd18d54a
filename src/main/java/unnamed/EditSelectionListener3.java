/*
 * Handles the edit action of the stored functions panel: several selected functions are edited
 * together, a single one is opened by name, and an empty selection asks the user to choose;
 * nothing happens while the list is disabled.
 */
package unnamed;

import java.util.Arrays;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditSelectionListener3 extends SelectionAdapter {
    final StoredFunctionsPanel panel;

    EditSelectionListener3(StoredFunctionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        super.widgetSelected(e);
        if (panel.functionList.isEnabled()) {
            // The selection count picks the case, e.g. two selected names go to editFunctions as
            // one list.
            if (panel.functionList.getSelectionCount() > 1)
                panel.editFunctions(Arrays.asList(panel.functionList.getSelection()));
            else if (panel.functionList.getSelectionCount() == 1) {
                String name = panel.functionList.getSelection()[0];
                panel.openFunction(name);
            } else
                Dialogs.openInformation(panel.getShell(), "Edit function(s)",
                        "Please select the function you would like to edit.");
        }
    }
}
