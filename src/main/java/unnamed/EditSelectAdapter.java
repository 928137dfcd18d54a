/*
 * On selection, refreshes the panel's view, then reads its selection state: when getAllowDelete is
 * true the document is edited, otherwise an information dialog asks the user to pick a specific
 * document.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditSelectAdapter extends SelectionAdapter {
    final AbstractQueryPanel panel;

    EditSelectAdapter(AbstractQueryPanel abstractquerypanel) {
        super();
        panel = abstractquerypanel;
    }

    @Override
    public void widgetSelected(
            SelectionEvent selectionevent) {
        panel.refreshView();
        if (!panel.getSelectionState().getAllowDelete()) {
            Dialogs.openInformation(panel.getShell(), "Edit",
                    "Please select the specific document to edit.");
            return;
        } else {
            panel.editDocument();
            return;
        }
    }
}
