/*
 * A CSV field-settings page that edits the CSV file page's shared options. It must be built after
 * that page exists, and it sits between the options page and the preview.
 */
package unnamed;

import org.eclipse.jface.wizard.IWizardPage;

public class CsvFormatPage extends DataGridPanel {
  final MongoImportWizard wizard;

  public CsvFormatPage(MongoImportWizard wizard) {
    super(wizard.csvFilePage.getSourceView(), "CSV Options", wizard.valueCodec, wizard.getWizardSettings());
    this.wizard = wizard;
  }

  public IWizardPage getNextPage() {
    return wizard.importPreviewPage;
  }

  public IWizardPage getPreviousPage() {
    return wizard.csvOptionsPage;
  }
}
