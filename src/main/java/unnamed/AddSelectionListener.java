/*
 * When its widget is selected, constructs a JsFunctionEditor given only the panel, without loading
 * any stored function.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddSelectionListener extends SelectionAdapter {
    final StoredFunctionsPanel panel;

    AddSelectionListener(StoredFunctionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        super.widgetSelected(e);
        new JsFunctionEditor(panel);
    }
}
