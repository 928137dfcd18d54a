/*
 * Shows a help popup, anchored to the toolbar, that describes the server selection timeout, then
 * makes the popup visible and gives it focus.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

class ServerSelectionTimeoutHelpListener extends SelectionAdapter {
    final ConnectionDialog owner;

    final ToolBar toolBar;

    ServerSelectionTimeoutHelpListener(ConnectionDialog panel, ToolBar bar) {
        super();
        this.owner = panel;
        this.toolBar = bar;
    }

    @Override
    public void widgetSelected(SelectionEvent se) {
        // The text covers three ranges: a default of 30000 ms, 0 to fail at once when no server is
        // available, and any negative value to wait without limit.
        Shell helpTextShell = PopupHelper.openPopupNear(
                this.owner.getShell(),
                "Sets the server selection timeout in milliseconds, which defines how long DataDesk " +
                "will wait for server selection to succeed before throwing an exception.\n\n" +
                "Default is 30000. A " +
                "value of 0 means that it will timeout immediately if no server is available. A " +
                "negative value means to wait indefinitely.", 400, 200, this.toolBar);

        helpTextShell.setVisible(true);
        helpTextShell.setFocus();
    }
}
