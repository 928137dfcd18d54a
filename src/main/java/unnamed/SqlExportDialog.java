/*
 * Builds the first SQL export page, with a table name field, a database-format combo, three table
 * checkboxes and a schema checkbox with its text field. Each control starts from the SqlFormat
 * loaded from the store and gets a small listener that writes each change straight into that
 * shared object's fields. Nothing is written to the store until performFinish calls save.
 */
package unnamed;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page that edits the SQL export options held in a SqlFormat loaded from the given store;
 * values are written back only in performOk.
 */
public class SqlExportDialog extends AbstractWizardPage {

	/**
	 * The listeners assign this object's fields directly, and getOptions hands this same object to
	 * other pages.
	 */
	final SqlFormat options;

	public SqlExportDialog(PropertyStore store) {
		super("Choose SQL format options", store);

		// All listeners write into this one SqlFormat, so the mapping page can read the same
		// instance through getOptions.
		this.options = new SqlFormat(store);
	}

	public SqlFormat getOptions() {
		return options;
	}

	@Override
	protected void createContent(Composite container) {
		// General options
		Composite generalOptions = new Composite(container, SWT.NONE);
		generalOptions.setLayout(GridLayoutBuilder.empty().setMargins(0, 0).setColumns(2).create());

		Label tableNameLabel = new Label(generalOptions, SWT.NONE);
		tableNameLabel.setText("SQL Table Name:");
		// Both labels get the same hint so that the field and the combo line up in the second
		// column.
		tableNameLabel.setLayoutData(GridDataBuilder.defaults().setHints(110, -1).create());

		Text tableNameField = new Text(generalOptions, SWT.BORDER);
		// String.valueOf shows a null tableName as the text "null" instead of throwing.
		tableNameField.setText(String.valueOf(options.tableName));
		tableNameField.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
		tableNameField.addModifyListener(new TableNameListener(this, tableNameField));

		Label sqlFormatLabel = new Label(generalOptions, SWT.NONE);
		sqlFormatLabel.setText("SQL Format:");
		sqlFormatLabel.setLayoutData(GridDataBuilder.defaults().setHints(110, -1).create());

		Combo sqlFormat = new Combo(generalOptions, SWT.DROP_DOWN | SWT.READ_ONLY);
		// Combo items follow the order of DatabaseType.values(), so a combo index and formatIndex
		// name the same constant.
		sqlFormat.setItems(Arrays.stream(DatabaseType.values()).map(e -> e.getDisplayName())
				.collect(Collectors.toList()).toArray(new String[0]));
		// Clamps the stored index into range; with four types, 7 selects index 3 and -1 selects 0.
		// formatIndex keeps the unclamped value until the user picks an entry, because select does
		// not fire the selection listener.
		sqlFormat.select(Math.max(0, Math.min(options.formatIndex, DatabaseType.values().length - 1)));
		sqlFormat.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
		sqlFormat.addSelectionListener(new SqlFormatListener(this, sqlFormat));
		sqlFormat.setToolTipText("Select the SQL format that is closest to the database server you are targeting.\n" +
		  "Formats with a minimal server version will enable additional export features, but are less compatible.");

		// Table options
		Button createTable = new Button(container, SWT.CHECK);
		// All three checkboxes exist before any listener is attached, because the create-table
		// listener holds references to the other two.
		Button dropTable = new Button(container, SWT.CHECK);
		Button autoIncrement = new Button(container, SWT.CHECK);

		createTable.setText("Add 'CREATE TABLE' statement");
		createTable.addSelectionListener(new CreateTableToggleListener(this, dropTable, createTable, autoIncrement));
		createTable.setSelection(options.addCreateTable);

		dropTable.setText("Add 'DROP TABLE IF EXISTS' statement");
		dropTable.setSelection(options.addDropTable);
		dropTable.addSelectionListener(new DropTableToggleListener(this, dropTable));

		autoIncrement.setText("Use an extra, automatically incremented column as primary key, instead of MongoDB's _id field");
		autoIncrement.setSelection(options.useAutoIncrementPrimaryKey);
		autoIncrement.addSelectionListener(new PrimaryKeyToggleListener(this, autoIncrement));
		autoIncrement.setToolTipText("Select this if your _id field causes collision when importing the generated SQL file.");

		// Schema options
		Composite schemaComposite = new Composite(container, SWT.NONE);
		schemaComposite.setLayout(GridLayoutBuilder.empty().setMargins(0, 0).setColumns(2).create());
		schemaComposite.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());

		Button schemaCheck = new Button(schemaComposite, SWT.CHECK);
		Text schemaName = new Text(schemaComposite, SWT.BORDER);
		schemaName.setLayoutData(GridDataBuilder.defaults().setHints(SwtUtils.scale(200), -1).create());

		schemaCheck.setText("Target a specific schema/database:");
		schemaCheck.setToolTipText("Uses fully qualified identifiers to make the script independent of the selected/active database or schema.");
		schemaCheck.addSelectionListener(new SchemaToggleListener(this, schemaName, schemaCheck));

		// The checkbox starts ticked only when the stored schema converts to a non-empty string.
		// The field's enabled state is set directly because setSelection does not run
		// SchemaToggleListener.
		boolean useSchema = !TextUtils.asString(options.schemaName).isEmpty();
		schemaCheck.setSelection(useSchema);
		schemaName.setEnabled(useSchema);
		schemaName.setText(TextUtils.asString(options.schemaName));
		// The modify listener is added after setText, so filling the field here does not itself
		// write schemaName.
		schemaName.addModifyListener(new SchemaTextListener(this, schemaName));
	}

	@Override
	public boolean performFinish() {
		// Persists everything edited in the shared SqlFormat, including changes from any other
		// page holding it, before the base class finishes.
		options.save();
		return super.performFinish();
	}
}
