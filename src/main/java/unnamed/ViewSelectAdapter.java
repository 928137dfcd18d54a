/*
 * On selection, refreshes the panel's view, then shows the selected document's JSON only if the
 * selection state's getAllowInsert is true; otherwise an information dialog asks the user to
 * select a specific document.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ViewSelectAdapter extends SelectionAdapter {
    final AbstractQueryPanel panel;

    ViewSelectAdapter(AbstractQueryPanel abstractquerypanel) {
        super();
        panel = abstractquerypanel;
    }

    @Override
    public void widgetSelected(
            SelectionEvent selectionevent) {
        panel.refreshView();
        if (!panel.getSelectionState().getAllowInsert()) {
            Dialogs.openInformation(panel.getShell(), "View",
                    "Please select the specific document to view.");
            return;
        } else {
            panel.viewDocumentJson();
            return;
        }
    }
}
