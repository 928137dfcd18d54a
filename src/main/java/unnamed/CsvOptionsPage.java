package unnamed;

import org.eclipse.jface.wizard.IWizardPage;

public class CsvOptionsPage extends CsvImportPage {
  final MongoImportWizard wizard;

  public CsvOptionsPage(MongoImportWizard wizard) {
    super(wizard.csvFilePage.getSourceView(), "CSV Options",  wizard.getWizardSettings());
    this.wizard = wizard;
  }

  public IWizardPage getNextPage() {
    return wizard.importPreviewPage;
  }

  public IWizardPage getPreviousPage() {
    return wizard.csvFilePage;
  }
}
