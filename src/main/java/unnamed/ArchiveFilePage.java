/*
 * A wizard page that picks a mongodump archive file and can limit the import to one database, or
 * to one collection inside it. Two checkboxes turn the name fields on and off through the two
 * toggle listeners. The enabled state of each text field is what decides whether that filter
 * applies. performFinish turns a disabled field into a null name, and createArchiveOptions packs
 * both names with the chosen source. validate checks the enabled names and checks that a
 * compressed archive can be read by the wizard's delegate.
 */
package unnamed;

import com.google.common.base.Strings;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

public class ArchiveFilePage extends BasePathPage {

  /**
   * Starts as the wizard scope, or empty if there is none. performFinish overwrites it with the
   * field text, or with null when the database filter is off.
   */
  private String databaseName;
  private String collectionName;
  Text databaseText;
  Text collectionText;
  final MongoImportWizard wizard;

  protected ArchiveFilePage(MongoImportWizard wizard) {
    super("Select Archive File to Import (mongorestore --archive)", wizard.getWizardSettings());
    this.wizard = wizard;
    // nullToEmpty keeps setText in createPathRow from getting null. An empty seed leaves the
    // matching filter off.
    databaseName = Strings.nullToEmpty(wizard.scope);
    collectionName = Strings.nullToEmpty(wizard.subject);
  }

  @Override
  protected void createPathRow(Composite parent, GridLayoutBuilder layoutBuilder) {
    super.createPathRow(parent, layoutBuilder);

    Composite container = new Composite(parent, SWT.NONE);
    container.setLayout(GridLayoutBuilder.defaultSpacing().setSpacing(5, 5).setColumns(2).create());
    container.setLayoutData(GridDataBuilder.fillAll().create());

    // The collection checkbox only makes sense under a database filter. The toggle listeners and
    // the initial state below enforce that.
    Button databaseCheckbox = new Button(container, SWT.CHECK);
    databaseCheckbox.setText("Import data only for database ");
    databaseText = new Text(container, SWT.SINGLE | SWT.BORDER);
    databaseText.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
    databaseText.setText(databaseName);

    Button collectionCheckbox = new Button(container, SWT.CHECK);
    collectionCheckbox.setText("Import data only for collection ");
    collectionText = new Text(container, SWT.SINGLE | SWT.BORDER);
    collectionText.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
    collectionText.setText(collectionName);

    // The listeners reach the text fields through the page at event time. Both fields are already
    // assigned here, so no event can find them null.
    databaseCheckbox.addSelectionListener(new DatabaseToggleListener(this, databaseCheckbox, collectionCheckbox));
    collectionCheckbox.addSelectionListener(new CollectionToggleListener(this, collectionCheckbox));

    // Prefilled names switch the filters on. For example, scope "shop" with an empty subject
    // enables and checks the database filter and enables the collection checkbox, but leaves it
    // unchecked and its text disabled.
    databaseText.setEnabled(!databaseText.getText().isEmpty());
    collectionText.setEnabled(databaseText.isEnabled() && !collectionText.getText().isEmpty());
    databaseCheckbox.setSelection(databaseText.isEnabled());
    collectionCheckbox.setEnabled(databaseCheckbox.getSelection());
    collectionCheckbox.setSelection(collectionText.isEnabled());
  }

  @Override
  public boolean performFinish() {
    // Values are read from the widgets before the base finish runs. A null name means no filter.
    databaseName = databaseText.isEnabled() ? databaseText.getText() : null;
    collectionName = collectionText.isEnabled() ? collectionText.getText() : null;
    return super.performFinish();
  }

  @Override
  protected String getDialogTitle() {
    return "Select mongodump archive to import";
  }

  @Override
  protected String selectPath() {
    // A failure to open the dialog is shown and logged, and null is returned as if nothing had
    // been picked.
    try {
      FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
      dialog.setText("Select mongodump archive to import");
      // Extensions and filter names pair by index, so both arrays must keep the same order.
      dialog.setFilterExtensions(new String[]{"*.agz","*.archive","*"});
      dialog.setFilterNames(new String[]{ "GZipped Archive File (*.agz)","Archive File (*.archive)", "All Files (*.*)" });
      return dialog.open();
    } catch (Throwable t) {
      Dialogs.showError(getShell(), "Execution Error", "Could not execute the operation. Please try again.", t);
      Logger.error(t, "Could not execute the operation. Please try again.");
    }
    return null;
  }

  @Override
  protected String validatePath(String path) {
    return validatePath(path, false, true);
  }

  @Override
  public String validate() {
    // Base errors win. An empty string means the page is valid.
    String msg = super.validate();
    if (!Strings.isNullOrEmpty(msg)) return msg;

    if (databaseText.isEnabled() && !NameValidator.isValidDatabaseName(databaseText.getText())) {
      return "Invalid database name";
    }
    if (collectionText.isEnabled() && !NameValidator.isValidCollectionName(collectionText.getText())) {
      return "Invalid collection name";
    }
    // The collection field is only enabled while the database checkbox is checked, so the
    // namespace check always has a database name to combine with.
    if (collectionText.isEnabled() && !NameValidator.isValidNamespace(databaseText.getText(), collectionText.getText())) {
      return "Invalid collection namespace";
    }
    // wizard.delegate is set by the format page's validate for archive imports before this page is
    // reached.
    if (this.isCompressed() && !wizard.delegate.isOptionSupported("--gzip")) {
      return "The selected archive file is compressed but your mongodump executable does not support  compression (the --gzip flag)";
    }
    return ""; // OK
  }

  public IWizardPage getPreviousPage() {
    return wizard.importFormatPage;
  }

  public IWizardPage getNextPage() {
    return wizard.restoreOptionsPage;
  }

  /**
   * Uses the names stored by performFinish. Before that, they still hold the constructor's seeds.
   */
  public DumpEntryBase createArchiveOptions() {
    return new DumpEntryBase(databaseName, collectionName, getSource());
  }
}
