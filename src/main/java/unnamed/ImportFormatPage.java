/*
 * The first wizard page, where the import format is chosen. A selection writes wizard.format, and
 * the next page is looked up by format in wizard.pagesByFormat. For both BSON formats, validate
 * creates the wizard's delegate on first use and requires it. For the SQL table format it requires
 * a license feature. An archive import also needs the delegate to support the archive option.
 */
package unnamed;

import org.eclipse.jface.wizard.IWizardPage;

public class ImportFormatPage extends BaseWizardPage {
  final MongoImportWizard wizard;

  public ImportFormatPage(MongoImportWizard wizard) {
    super(
        "Choose Import Format",
        wizard.getWizardSettings(),
        wizard.formats,
        70,
        15
    );
    this.wizard = wizard;
  }

  protected void setFormat(ImportFormat format) {
    selectValue(format);
    // Keeps the widget and the wizard's format in step.
    wizard.format = format;
  }

  @Override
  public String validate() {
    switch (wizard.format) {

      case BSON_FOLDER:
      case BSON_ARCHIVE: {
        // Created once and kept on the wizard. Later pages call isOptionSupported on it.
        if (wizard.delegate == null) {
          wizard.delegate = (Delegate) wizard.supplier.get();
        }
        if (wizard.delegate == null) {
          return "A 'mongorestore' executable is required. Please configure the settings in Edit -> Preferences... window.";
        }
        break;
      }

      case SQL_LIVE_TABLE: {
        // A missing license aborts validation with an exception instead of returning a message.
        if (!AppLicenseManager.requireFeature(this.getShell(), LicensedFeature.SQL_IMPORT)) {
          throw new FilterException(this);
        }
      }
    }

    // For an archive, a null delegate has already returned above, so the delegate is set here.
    if ( wizard.format.equals(ImportFormat.BSON_ARCHIVE)
          && !wizard.delegate.isOptionSupported("--archive")
    ) {
      return "The current version of 'mongorestore' does not support import from a mongodump archive";
    }

    return "";
  }

  protected ImportFormat getFormat() {
    return wizard.format;
  }

  public IWizardPage getNextPage() {
    return wizard.pagesByFormat.get(wizard.format);
  }

  public IWizardPage getPreviousPage() {
    return null;
  }

  @Override
  protected void onValueChanged(Object value) {
    super.onValueChanged(value);
    // Nothing selected keeps the previous format.
    if (value != null) {
      wizard.format = (ImportFormat) value;
    }
  }

  @Override
  protected Object getDefaultValue() {
    // The initial selection is the format already stored on the wizard.
    return getFormat();
  }

}
