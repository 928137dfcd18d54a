/*
 * Dialog for following a reference ID: it shows the ID and lets the user pick the target database
 * and collection from editable combos filled from the server connection. Picking a database
 * reloads the collection list through DatabaseSelectionListener. The chosen names are copied into
 * the fields only when "Go to" is pressed, and callers read them through getDatabase and
 * getCollection after the dialog closes.
 */
package unnamed;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ReferenceDialog extends BaseDialog {

	protected ServerConnection connection;
	protected String referenceId;
	protected String database;
	protected String collection;
	/**
	 * Package-visible so DatabaseSelectionListener can read the database text and refill the
	 * collection combo.
	 */
	Combo comboDatabase;
	Combo comboCollection;

	public ReferenceDialog(Shell parentShell, ServerConnection connection, String referenceId, String database,
			String collection) {
		super(parentShell);
		this.connection = connection;
		this.referenceId = referenceId;
		this.database = database;
		this.collection = collection;
		setTitle("Follow Reference");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite containerDialog = (Composite) super.createDialogArea(parent);

		containerDialog.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setHints(450, -1)
				.setGrab(true, true).create());

		Label labelTitle = new Label(containerDialog, SWT.NONE);
		labelTitle.setText("Reference ID:");

		Label labelReference = new Label(containerDialog, SWT.NONE);
		labelReference.setText(referenceId);

		Label labelDatabase = new Label(containerDialog, SWT.NONE);
		labelDatabase.setText("Select target database:");

		// DROP_DOWN combos are editable, so a name not in the list can be typed in.
		comboDatabase = new Combo(containerDialog, SWT.DROP_DOWN);
		comboDatabase.setLayoutData(
				GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());
		// The given database is set as text before the list is filled, and the initial collection
		// list below is loaded for this text.
		comboDatabase.setText(database);
		for (String dbName : (List<String>) connection.getDatabaseNames()) {
			comboDatabase.add(dbName);
		}
		comboDatabase.addSelectionListener(new DatabaseSelectionListener(this));

		Label labelCollection = new Label(containerDialog, SWT.NONE);
		labelCollection.setText("Select target collection where the ID is defined:");

		comboCollection = new Combo(containerDialog, SWT.DROP_DOWN);
		comboCollection.setLayoutData(
				GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());
		comboCollection.setText(collection);
		// Loaded once for the initial database; later changes arrive only through a selection
		// event on the database combo.
		for (String collName : (List<String>) connection.getCollectionNames(comboDatabase.getText(), false, null)) {
			comboCollection.add(collName);
		}

		return containerDialog;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, "Go to", true);
		createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
	}

	@Override
	protected void okPressed() {
		// Read before super.okPressed, which closes the dialog and disposes the combos.
		database = comboDatabase.getText();
		collection = comboCollection.getText();
		super.okPressed();
	}

	/**
	 * Keeps the constructor's value when the dialog was cancelled, since only okPressed overwrites
	 * it.
	 */
	public String getDatabase() {
		return database;
	}

	public String getCollection() {
		return collection;
	}

}
