/*
 * Lets the user retitle a tab through a JFace input dialog opened on the context menu's shell and
 * prefilled with the current title.
 */
package unnamed;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;

class RenameTabAdapter extends SelectionAdapter {

    final Menu menu;

    final CustomTabItem tab;

    final TabContextMenuListener2 listener;

    RenameTabAdapter(TabContextMenuListener2 listener, Menu contextMenu, CustomTabItem tab) {
        this.listener = listener;
        this.menu = contextMenu;
        this.tab = tab;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        final InputDialog dlg = new InputDialog(menu.getShell(), "Rename Tab", "Tab Title", tab.getText(), null);
        // Only OK applies the text; cancel keeps the old title, and with a null validator any
        // entry, even a blank one, is accepted.
        if (dlg.open() == InputDialog.OK) {
            tab.setText(dlg.getValue());
        }
    }

}
