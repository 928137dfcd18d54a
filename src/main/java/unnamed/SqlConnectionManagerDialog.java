/*
 * Configures the ConnectionDialogBase parent as a blocking, modal, resizable window titled SQL
 * Connection Manager and supplies it the controller passed in.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class SqlConnectionManagerDialog
        extends ConnectionDialogBase {
    private final ConnectionListController manager;

    public SqlConnectionManagerDialog(Shell parentShell, ConnectionListController manager) {
        super(parentShell, false);
        this.manager = manager;
        setBlockOnOpen(true);
        setShellStyle(SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.TITLE | SWT.RESIZE);
        setTitle("SQL Connection Manager");
        setSizeKey("SQLConnectionManagerWindow_");
    }

    protected ConnectionListController getController() {
        return manager;
    }

    /**
     * getManager and getController return the same controller, so overriding getController also
     * changes what the parent receives.
     */
    @Override
    protected ConnectionListController getManager() {
        return getController();
    }
}
