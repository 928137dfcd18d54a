/*
 * Selection handler that asks the shared view to copy its current selection to the clipboard in
 * field mode, on every widget selection.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Copies the selected field with its name.
 */
class FieldChoiceListener extends SelectionAdapter {

    final ServerStatusBaseView view;

    FieldChoiceListener(ServerStatusBaseView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.copySelectionToClipboard(CopyMode.FIELD);
    }
}
