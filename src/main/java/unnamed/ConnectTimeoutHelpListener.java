/*
 * Shows a help popup, anchored to the toolbar, that explains the connection timeout option, then
 * makes the popup visible and gives it focus.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

class ConnectTimeoutHelpListener extends SelectionAdapter {
    final ConnectionDialog owner;

    final ToolBar toolBar;

    ConnectTimeoutHelpListener(ConnectionDialog panel, ToolBar bar) {
        super();
        this.owner = panel;
        this.toolBar = bar;
    }

    @Override
    public void widgetSelected(SelectionEvent se) {
        // The text states a default of 10000 ms and says that 0 disables the timeout, so it must
        // be kept in step with the value the connection actually uses.
        Shell helpTextShell = PopupHelper.openPopupNear(
                this.owner.getShell(),
                "Sets the connection timeout in milliseconds. A value of 0 means no timeout. It is used " +
                "solely when establishing a new connection.\n\nDefault is 10000.", 400, 200,
                this.toolBar
         );

        helpTextShell.setVisible(true);
        helpTextShell.setFocus();
    }
}
