/*
 * Routes a remove request on the panel's function list: one selected name goes to removeFunction,
 * several go to removeFunctions, and none shows a hint dialog. Nothing happens while the list is
 * disabled, which keeps placeholder entries out of removal.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveSelectionListener extends SelectionAdapter {
    final StoredFunctionsPanel panel;

    RemoveSelectionListener(StoredFunctionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        super.widgetSelected(e);
        if (panel.functionList.isEnabled()) {
            List names = Arrays.asList(panel.functionList.getSelection());
            if (names.size() == 1)
                panel.removeFunction((String) names.get(0));
            else if (names.size() > 1)
                panel.removeFunctions(names);
            else
                Dialogs.openInformation(panel.getShell(), "Remove function(s)",
                        "Please select the function you would like to remove from the database.");
        }
    }
}
