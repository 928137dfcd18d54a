/*
 * Help button action that opens a popup next to the dialog's service name tool, explaining when
 * the service name field is needed, then shows and focuses it.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;

class ServiceNameHintListener extends SelectionAdapter {

    final ConnectionDialog panel;

    ServiceNameHintListener(ConnectionDialog o) {
        this.panel = o;
    }

    @Override
    public void widgetSelected(SelectionEvent arg0) {
        final Shell shell = PopupHelper.openPopupNear(panel.getShell(),
                "This is used when the service's name is different that the default 'mongodb'.", 400, 200,
                panel.serviceNameTool);
        shell.setVisible(true);
        shell.setFocus();
    }
}
