/*
 * Shows a resizable license dialog whose text is read line by line from a classpath resource into
 * a read-only text area when the dialog area is built. Accepting stores the application's current
 * long version as the accepted license version and saves the settings before the dialog closes.
 * Only okPressed writes settings, so declining records nothing.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

public class EulaDialog extends TitleAreaDialog {

	private final Class owner;

	public EulaDialog(Class owner, Shell parentShell) {
		super(parentShell);
		this.owner = owner;
	}

	@Override
	public void create() {
		// The buttons exist only after super.create builds the contents, so they are relabelled
		// after this call.
		super.create();

		setTitle("Northwind Tools Inc.");
		setMessage("End user license agreement", 1);

		getButton(0).setText("I ACCEPT");
		getButton(1).setText("Decline");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite)super.createDialogArea(parent);

		Composite container = new Composite(area, 0);
		container.setLayoutData(GridDataBuilder.fillDefaults().align(4, 4).grab(true, true).create());
		container.setLayout(GridLayoutBuilder.fillDefaults().numColumns(2).equalWidth(false).create());

		loadEulaText(container);

		return area;
	}

	private void loadEulaText(Composite parent) {
		Text eulaTextArea = new Text(parent, 578);
		eulaTextArea.setLayoutData(GridDataBuilder.swtDefaults().grab(true, true).create());
		eulaTextArea.setEditable(false);

		try {
			// The reader decodes the resource with the platform default charset.
			BufferedReader reader = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/t3/utils/gui/3T-EULA.txt")));
			Throwable primaryError = null;
			try {
				StringBuilder builder = new StringBuilder();

				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
					// readLine strips line endings and a '\n' is added after every line, so the
					// text always ends with a newline.
					builder.append('\n');
				}
				// The text is set only after the whole file is read, so a failed read leaves the
				// area empty.
				eulaTextArea.setText(builder.toString());
			} catch (Throwable readError) {
				primaryError = readError;
				throw readError;
			} finally {
				if (reader != null) {
					// Follows the try-with-resources pattern: if reading failed, a close failure
					// is attached as suppressed and the read failure is the one rethrown.
					if (primaryError != null) {
						try {
							reader.close();
						} catch (Throwable closeError) {
							primaryError.addSuppressed(closeError);
						}
					} else {
						reader.close();
					}
				}
			}
		} catch (IOException e) {
			// An IOException is only logged here, and the empty dialog area is still returned.
			Logger.error(e, "Unable to read Northwind EULA file.", new Object[0]);
		}
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected void okPressed() {
		AppSettings.getInstance().setEulaVersion(AppLicenseManager.getManifestInfo().getLongVersion());
		AppSettings.getInstance().save();
		// The settings are saved before super.okPressed closes the dialog.
		super.okPressed();
	}

	@Override
	protected Point getInitialSize() {
		return new Point(SwtUtils.scaleX(600), SwtUtils.scaleY(600));
	}
}
