/*
 * Shows a help popup, anchored to the toolbar, that explains the socket timeout, then makes the
 * popup visible and gives it focus.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

class SocketTimeoutHelpListener extends SelectionAdapter {
    final ConnectionDialog owner;

    final ToolBar toolBar;

    SocketTimeoutHelpListener(ConnectionDialog panel, ToolBar bar) {
        super();
        this.owner = panel;
        this.toolBar = bar;
    }

    @Override
    public void widgetSelected(SelectionEvent se) {
        // Unlike the connect timeout, this applies to every socket read and write, not only to
        // opening a connection; its default of 0 means no timeout.
        Shell helpTextShell = PopupHelper.openPopupNear(
                this.owner.getShell(),
                "Sets the socket timeout in milliseconds. It is used for I/O socket read and write operations Socket.setSoTimeout(int)\n\nDefault is 0 and means no timeout.", 400, 200,
                this.toolBar
         );

        helpTextShell.setVisible(true);
        helpTextShell.setFocus();
    }
}
