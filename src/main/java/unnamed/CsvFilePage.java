/*
 * A wizard page that picks a CSV file, a target database and collection, and an insertion mode.
 * Browsing for a file fills any empty target field from the file's name or folder. validate checks
 * the names and then hands the source to the CSV format and options pages, turning read errors
 * into messages. performFinish copies the widget values into fields, and getCsvSource reads them.
 * The shared sourceView holds the CSV options that the other CSV pages edit.
 */
package unnamed;

import com.google.common.base.Strings;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

public class CsvFilePage extends BaseFilePage {
  /**
   * Created with the page, so the format and options pages can take it in their constructors once
   * this page exists.
   */
  private final CsvOptions sourceView = new CsvOptions(getWizardSettings());
  private String targetDatabase;
  private String targetCollection;
  private ImportClashPolicy insertionMode;
  private Text databaseText;
  private Text collectionText;
  private Combo insertionModeCombo;
  final MongoImportWizard wizard;


  protected CsvFilePage(MongoImportWizard wizard) {
    super("Select CSV file to import", true, wizard.getWizardSettings());
    this.wizard = wizard;
    targetDatabase = Strings.nullToEmpty(wizard.scope);
    targetCollection = Strings.nullToEmpty(wizard.subject);
    // Overwrite is the default until the combo is read at finish.
    insertionMode = ImportClashPolicy.OVERWRITE_EXISTING;
  }

  @Override
  protected void createPathRow(Composite parent, GridLayoutBuilder layoutBuilder) {
    super.createPathRow(parent, layoutBuilder);

    Composite container = new Composite(parent, SWT.NONE);
    container.setLayout(
        GridLayoutBuilder.defaultSpacing()
            .setSpacing(5, 5)
            .setColumns(2)
            .create()
    );
    container.setLayoutData(GridDataBuilder.fillAll().create());

    Label targetDbLabel = new Label(container, SWT.NONE);
    targetDbLabel.setText("Target database:");

    databaseText = new Text(container, SWT.SINGLE | SWT.BORDER);
    databaseText.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
    databaseText.setText(targetDatabase);
    databaseText.setData("@@_3T_COMPONENT_ID_@@", "IMPORT_CSV_TARGET_DB_TEXT");

    Label collectionLabel = new Label(container, SWT.NONE);
    collectionLabel.setText("Target collection:");

    collectionText = new Text(container, SWT.SINGLE | SWT.BORDER);
    collectionText.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
    collectionText.setText(targetCollection);

    Label collectionMode = new Label(container, SWT.NONE);
    collectionMode.setText("Insertion mode:");
    insertionModeCombo = new Combo(container, SWT.READ_ONLY);
    // Items are added in enum order, so a combo index equals the enum ordinal. Both select and
    // performFinish rely on this.
    Stream.of(ImportClashPolicy.values()).map(ImportClashPolicy::getDescription).forEach(insertionModeCombo::add);
    insertionModeCombo.select(insertionMode.ordinal());
  }

  @Override
  public boolean performFinish() {
    targetDatabase = databaseText.getText();
    targetCollection = collectionText.getText();
    try {
      // With nothing selected the index is -1, which throws here. The mode then becomes null,
      // which validate reports.
      insertionMode = ImportClashPolicy.values()[insertionModeCombo.getSelectionIndex()];
    } catch (IndexOutOfBoundsException ioobe) {
      insertionMode = null;
    }
    return super.performFinish();
  }

  @Override
  protected String browseFile() {
    try {
      FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
      dialog.setText("Select CSV file to import");
      dialog.setFilterExtensions(new String[]{"*.csv","*"});
      dialog.setFilterNames(new String[]{ "CSV File (*.csv)", "All Files (*.*)" });
      String filePath = dialog.open();
      if (filePath != null) {
        // Derive default database and collection names from the file name
        Path path = Paths.get(filePath);
        // The last path element is the file name.
        String fileName = path.getName(path.getNameCount() - 1).toString();
        // Strips a ".csv" suffix in any letter case, so "Orders.CSV" becomes "Orders".
        if (fileName.toLowerCase().endsWith(".csv")) fileName = fileName.substring(0, fileName.length() - 4);
        // For "/data/shop.orders.csv" the name is "shop.orders" and the dot is at 4, giving
        // database "shop" and collection "orders".
        int dotPosition = fileName.indexOf('.');
        // Fields the user already filled are kept. Only empty ones get defaults.
        if (databaseText.getText().isEmpty()) {
          // For "/data/orders.csv" there is no dot, so the parent folder "data" becomes the
          // database. A leading dot, as in ".x", also falls back to the folder.
          if (dotPosition > 0) {
            databaseText.setText(fileName.substring(0, dotPosition));
          } else if (path.getNameCount() > 1) {
            databaseText.setText(path.getName(path.getNameCount() - 2).toString());
          }
        }
        if (collectionText.getText().isEmpty()) {
          // A trailing dot, as in "shop.", leaves nothing after it, so the whole name "shop."
          // becomes the collection.
          if (dotPosition > 0 && dotPosition + 1 < fileName.length()) {
            collectionText.setText(fileName.substring(dotPosition + 1, fileName.length()));
          } else {
            collectionText.setText(fileName);
          }
        }
      }
      // Null when the dialog is cancelled.
      return filePath;
    } catch (Throwable t) {
      Dialogs.showError(getShell(), "Execution Error", "Could not execute the operation. Please try again.", t);
      Logger.error(t, "Could not execute the operation. Please try again.");
    }
    return null;
  }

  @Override
  protected String getClipboardText() {
    return "Import CSV from Clipboard";
  }

  @Override
  protected String getFileText() {
    return "Select CSV file to import";
  }

  @Override
  protected String checkPath(String path) {
    return validatePath(path, false, true);
  }

  @Override
  public String validate() {

    String msg = super.validate();
    if (!Strings.isNullOrEmpty(msg)) return msg;

    // Emptiness is checked before format, so a blank field gets the more specific message.
    if (databaseText.getText().isEmpty()) {
      return "A target database name is required for CSV import";
    }
    if (!NameValidator.isValidDatabaseName(databaseText.getText())) {
      return "Invalid target database name";
    }
    if (collectionText.getText().isEmpty()) {
      return "A target collection name is required for CSV import";
    }
    if (!NameValidator.isValidCollectionName(collectionText.getText())) {
      return "Invalid target collection name";
    }
    if (!NameValidator.isValidNamespace(databaseText.getText(), collectionText.getText())) {
      return "Invalid target collection namespace";
    }
    if (insertionMode == null) return "Please select an insertion mode";

    // A valid file is passed on to both the format page and the options page; an IOException's
    // message (thrown undeclared by the file source) becomes the validation message.
    try {
      wizard.csvFormatPage.setCsvSource(getSource());
      wizard.csvOptionsPage.setCsvSource2(getSource());
    } catch (Exception e) {
      Logger.debug(e);
      return e.getMessage();
    }

    return ""; // OK
  }

  public IWizardPage getPreviousPage() {
    return wizard.importFormatPage;
  }

  public IWizardPage getNextPage() {
    return wizard.csvOptionsPage;
  }

  /**
   * Reads the values stored by performFinish together with the current source.
   */
  public NamedItem getCsvSource() {
    return new NamedItem(targetDatabase, targetCollection, getSource(), insertionMode);
  }


  public CsvOptions getSourceView() {
    return sourceView;
  }

}
