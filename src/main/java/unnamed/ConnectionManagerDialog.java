/*
 * A modal "Connection Manager" window built on ConnectionDialogBase that works against a
 * ConnectionManager2. Import, export and URI export each open a sub-dialog and hand it this
 * manager as the store. The button bar holds a "Show on startup" checkbox, a "Connect" button that
 * starts disabled, and "Close". Pressing Connect records a telemetry event before the normal OK
 * handling.
 */
package unnamed;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ConnectionManagerDialog extends ConnectionDialogBase {

    private final ConnectionManager2 manager;

    public ConnectionManagerDialog(Shell parentShell, ConnectionManager2 m) {
        // The flag is passed on to ConnectionDialogBase, whose meaning is defined there;
        // setBlockOnOpen(true) makes open() wait until the window closes.
        super(parentShell, true);
        this.manager = m;

        setBlockOnOpen(true);
        setShellStyle(SWT.APPLICATION_MODAL | SWT.TITLE | SWT.CLOSE | SWT.RESIZE);
        setTitle("Connection Manager");
        setSizeKey("ConnectionManagerWindow_");
    }

    protected ConnectionManager2 getManager2() {
        return manager;
    }


    @Override
    protected void onImport() {
        new ImportConnectionsDialog(getShell(), getManager2()).open();
    }

    @Override
    protected void onExport() {
        // Every selected row is exported, in selection order.
        List connections = ((IStructuredSelection) this.tableViewer.getSelection()).toList();
        ExportConnectionsDialog dialog = new ExportConnectionsDialog(getShell(), getManager2());
        dialog.addConnections(connections);
        dialog.open();
    }

    // -------- GUI Construction (interface overrides) --------

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // The checkbox and its spacer come first, so they sit to the left of the buttons.
        createShowOnStartupCheckbox(parent);
        createButton(parent, IDialogConstants.OK_ID, "Connect", true);
        // Connect stays disabled until the base dialog enables it.
        getButton(IDialogConstants.OK_ID).setEnabled(false);
        createButton(parent, IDialogConstants.CANCEL_ID, "Close", false);
    }

    protected void createShowOnStartupCheckbox(Composite parent) {
        // Lets the button-bar composite grab horizontal space so that the spacer can push the
        // buttons to the right.
        parent.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());

        Button c = new Button(parent, SWT.CHECK);
        c.setLayoutData(GridDataBuilder.fillAll().create());
        c.setText("Show on startup");
        c.setSelection(AppSettings.getInstance().isShowOnStartup());
        // Each toggle is saved to the settings at once, not when the dialog closes.
        c.addSelectionListener(new ShowOnStartupListener(this, c));

        Label spacer = new Label(parent, SWT.NONE);
        spacer.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());

        GridLayout layout = (GridLayout) parent.getLayout();
        // JFace's createButton raises the button bar's column count for each button it adds.
        // Controls added directly, like this checkbox and label, must raise it themselves, or the
        // grid would wrap them onto extra rows.
        layout.numColumns += 2;
        layout.makeColumnsEqualWidth = false;
    }


    @Override
    protected void okPressed() {
        // The telemetry call comes first, so it is logged even though super.okPressed() closes the
        // window.
        TelemetryReporter.INSTANCE.logOpenedConnectionFromConnectionManagerList();
        super.okPressed();
    }

    @Override
    protected void onToUri() {
        IStructuredSelection s = (IStructuredSelection) this.tableViewer.getSelection();
        // URI export works on exactly one connection; with no selection or several, nothing
        // happens. The selected row is assumed to be a ConnectionInfo.
        if (s.size() == 1) {
            ExportUriDialog dlg = new ExportUriDialog(getShell());
            dlg.setConnection((ConnectionInfo) s.getFirstElement());
            dlg.setStore(getManager2());
            dlg.setTitle("Export URI");
            dlg.open();
        }
    }


    /**
     * Overrides the base accessor with the narrower ConnectionManager2 type so that callers get
     * the name and URI operations.
     */
    @Override
    protected ConnectionManager2 getManager() {
        return getManager2();
    }
}
