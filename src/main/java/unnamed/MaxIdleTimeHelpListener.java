/*
 * Shows a help popup, anchored to the toolbar, that explains the maximum idle time setting, then
 * makes the popup visible and gives it focus.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

class MaxIdleTimeHelpListener extends SelectionAdapter {
    final ConnectionDialog owner;

    final ToolBar toolBar;

    MaxIdleTimeHelpListener(ConnectionDialog panel, ToolBar bar) {
        super();
        this.owner = panel;
        this.toolBar = bar;
    }

    @Override
    public void widgetSelected(SelectionEvent se) {
        // The text suggests 60000 ms to keep connections open through a firewall or load balancer
        // and gives 0, meaning unlimited, as the default; keep both in step with the real field.
        Shell helpTextShell = PopupHelper.openPopupNear(
                this.owner.getShell(),
                "Sets the maximum idle time (in milliseconds) for a connection. " +
                "In some configurations, the connection could be dropped by a firewall or a load " +
                "balancer. Using a value of 60000 ms (60 seconds) may ensure that the connection "
                + "is kept open.\n" + "The default value is '0' and represents 'unlimited' idle time.", 400, 200,
                this.toolBar
         );

        helpTextShell.setVisible(true);
        helpTextShell.setFocus();
    }
}
