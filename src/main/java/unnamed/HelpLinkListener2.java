/*
 * Handles clicks on the help link by showing the help text of the selected history entry in a 200
 * by 100 popup placed near the link.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;

class HelpLinkListener2 extends SelectionAdapter {

    final AbstractFieldDialog dialog;

    HelpLinkListener2(AbstractFieldDialog adialog) {
        dialog = adialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        String text = "";
        // With no selection, or an index outside historyEntries, the popup shows empty text.
        int idx = dialog.historyCombo.getSelectionIndex();
        if ((idx >= 0) && (idx < dialog.historyEntries.size())) {
            text = (String) ((ChangeSummary) dialog.historyEntries.get(idx)).second;
        }
        Shell tip = PopupHelper.openPopupNear(dialog.getShell(), text, 200, 100, dialog.helpLink);
        tip.setVisible(true);
        tip.setFocus();
    }
}
