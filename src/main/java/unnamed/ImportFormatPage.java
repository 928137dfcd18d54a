package unnamed;

import org.eclipse.jface.wizard.IWizardPage;

public class ImportFormatPage extends BaseWizardPage {
  final ImportWizard wizard;

  public ImportFormatPage(ImportWizard wizard) {
    this.wizard = wizard;
    super(
        "Choose Import Format",
        wizard.getSettings(),
        wizard.formatViewer,
        70,
        15
    );
  }

  /**
   * Keeps the page value and the wizard's import format in step.
   */
  protected void setFormat(ImportFormat format) {
    super.setValue(format);
    wizard.importFormat = format;
  }

  @Override
  public String validate() {
    switch (wizard.importFormat) {

      case BSON_FOLDER:
      case BSON_ARCHIVE: {
        // The restore tool is looked up lazily the first time a BSON format is validated.
        if (wizard.restoreTool == null) {
          wizard.restoreTool = wizard.delegateSupplier.get();
        }
        if (wizard.restoreTool == null) {
          return "A 'mongorestore' executable is required. Please configure the settings in Edit -> Preferences... window.";
        }
        break;
      }

      case SQL_LIVE_TABLE: {
        // Without the SQL import feature a FilterException is thrown instead of a message being
        // returned.
        if (!AppLicenseManager.requireFeature(this.getShell(), LicensedFeature.SQL_IMPORT)) {
          throw new FilterException(this);
        }
      }
    }

    // restoreTool is non-null here for an archive, because the BSON case above returns early when
    // it is missing.
    if ( wizard.importFormat.equals(ImportFormat.BSON_ARCHIVE)
          && !wizard.restoreTool.supportsOption("--archive")
    ) {
      return "The current version of 'mongorestore' does not support import from a mongodump archive";
    }

    return "";
  }

  protected ImportFormat getFormat() {
    return wizard.importFormat;
  }

  public IWizardPage getNextPage() {
    // The next page depends on the chosen format; a format with no entry in the map gives null.
    return wizard.formatPages.get(wizard.importFormat);
  }

  public IWizardPage getPreviousPage() {
    return null;
  }

  @Override
  protected void setValue(Object value) {
    setFormat((ImportFormat) value);
  }

  @Override
  protected Object getValue() {
    return getFormat();
  }

}
