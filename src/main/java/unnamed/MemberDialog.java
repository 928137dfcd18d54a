/*
 * A small dialog for entering one server's host and port. populateFrom seeds the fields,
 * onDialogCreated copies them into the text boxes, and okPressed reads them back, so populateFrom
 * must run before the dialog is created. getHostAndPort then returns a new HostPort from the
 * stored values. If the dialog is cancelled, these are still the seeded values.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class MemberDialog extends BaseDialog {
    protected MemberDialog(Shell shell) {
        super(shell);
    }

    private String host = "";
    private int port = 27017;

    public void populateFrom(HostPort a) {
        host = a.getHost();
        port = a.getPort();
    }

    private Text serverText;
    private Text portText;

    @Override
    protected void okPressed() {
        // The host is stored before the port is checked, so after a rejected port the host field
        // already holds the new text.
        this.host = this.serverText.getText();
        try {
            this.port = Integer.parseInt(this.portText.getText());
        } catch (NumberFormatException e) {
            Dialogs.showErrorWithException(this.getShell(), "Error", "Failed to read the port number", e);
            // Returning without calling super keeps the dialog open, so the user can correct the
            // port.
            return;
        }
        super.okPressed();
    }

    public HostPort getHostAndPort() {
        HostPort a = new HostPort();
        a.setHost(host);
        a.setPort(port);
        return a;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        final Composite result = (Composite) super.createDialogArea(parent);

        result.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL, SWT.FILL)
                .setGrab(true, true)
                .setMinimumSize(400, 0)
                .create());
        // A four-column grid: the prompt spans all four cells, and the second row holds Server
        // label, host box, Port label and port box.
        result.setLayout(GridLayoutBuilder.empty()
                .setColumns(4)
                .setEqualWidth(false)
                .setSpacing(10, 5)
                .setMargins(10, 10)
                .setMarginsAll(0, 0, 10, 0)
                .create());

        Label lbl = new Label(result, SWT.NONE);
        lbl.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL, SWT.TOP)
                .setSpan(4, 1)
                .setGrab(true, false)
                .create());
        lbl.setText("Enter the host name or IP address and the port:");

        // These four empty labels fill one whole row of the four-column grid and act as a blank
        // gap below the prompt.
        new Label(result, SWT.NONE);
        new Label(result, SWT.NONE);
        new Label(result, SWT.NONE);
        new Label(result, SWT.NONE);
        new Label(result, SWT.NONE).setText("Server:");

        serverText = new Text(result, SWT.BORDER);
        serverText.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL, SWT.CENTER)
                .setSpan(1, 1)
                .setGrab(true, false)
                .create());

        new Label(result, SWT.NONE).setText("Port:");

        portText = new Text(result, SWT.BORDER);
        // The port box keeps a fixed width hint of 50 and does not grab space, so the host box
        // takes the extra width.
        portText.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.LEFT, SWT.CENTER)
                .setHints(50, SWT.DEFAULT)
                .setSpan(1, 1)
                .setGrab(false, false)
                .create());

        return result;
    }

    @Override
    protected void onDialogCreated() {
        serverText.setText(host);
        // The int is turned into text by string concatenation.
        portText.setText(port + "");
    }
}
