/*
 * Shows a help popup next to the given toolbar saying that the read preference applies whenever
 * the connection involves a replica set. The popup is then made visible and given focus.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Listener for the read preference help popup.
 *
 */
class ReadPreferenceHelpListener extends SelectionAdapter {

    private final ConnectionDialog dialog;
    private final ToolBar toolBar;

    ReadPreferenceHelpListener(ConnectionDialog dialog, ToolBar toolBar) {
        this.dialog = dialog;
        this.toolBar = toolBar;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        final String text = "Read Preference will be applied if the connection involves a Replica Set (even if it is "
                + " behind a mongos";
        final Shell popup = PopupHelper.openPopupNear(dialog.getShell(), text, 400, 200, toolBar);
        popup.setVisible(true);
        popup.setFocus();
    }
}
