/*
 * The row has three columns: a growing host field, a fixed " Port: " label and a port field with a
 * width hint of 50. activate splits a stored HostPort into the two fields, and save parses them
 * back into a new HostPort.
 */
package unnamed;

import java.util.function.Supplier;

import lombok.Getter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Edits a HostPort as a host field and a port field on one row.
 */
public class ServerAddressEditor extends SettingEditor {

	@Getter
	private Text hostText;

	@Getter
	private Text portText;

    public ServerAddressEditor(final Composite parent,
                               final FieldDescriptor desc,
                               final Supplier supp) {
        super(parent, desc, supp);
    }

	@Override
	protected void createControl(final Composite parent) {

		final Composite area = new Composite(parent, SWT.NONE);
		area.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(3).create());
		area.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());

		this.hostText = new Text(area, SWT.SINGLE | SWT.BORDER);
		this.hostText.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());

		final Label label = new Label(area, SWT.NONE);
		label.setText(" Port: ");
		label.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER).create());

		this.portText = new Text(area, SWT.SINGLE | SWT.BORDER);
		this.portText.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER).setHints(50, -1).create());

	}

	@Override
	public void activate() {

		final HostPort serverAddress = (HostPort) get();
		// A null value leaves both fields as they are instead of failing.
		if (serverAddress == null) {
			return;
		}

		this.hostText.setText(serverAddress.getHost());
		// Concatenating with "" turns the int port into text, e.g. 8080 into "8080".
		this.portText.setText(serverAddress.getPort() + "");

	}

	@Override
	public void save() {

		final String host = this.hostText.getText();
		// Only the port is trimmed; the host text is stored exactly as typed.
		final String port = this.portText.getText().trim();

		// Example: " 8080 " parses to 8080, while "80a" throws NumberFormatException, which is
		// rethrown with the untrimmed text so the caller sees what was typed.
		try {
			set(new HostPort(host, Integer.parseInt(port)));
		} catch (NumberFormatException e) {
			throw new RuntimeException("Invalid port number: " + this.portText.getText(), e);
		}

	}

}
