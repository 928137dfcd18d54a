package unnamed;

import org.eclipse.jface.wizard.IWizardPage;

public class CsvOptionsPage extends CsvImportPage {
  final MongoImportWizard wizard;

  public CsvOptionsPage(MongoImportWizard wizard) {
    super(wizard.csvFilePage.getSourceView(), "CSV Options",  wizard.getWizardSettings());
    this.wizard = wizard;
  }

  public IWizardPage getNextPage() {
    // The field page (names, types, included columns) follows the delimiter options.
    return wizard.csvFormatPage;
  }

  public IWizardPage getPreviousPage() {
    return wizard.csvFilePage;
  }
}
