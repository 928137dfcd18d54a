package unnamed;

import org.eclipse.jface.wizard.IWizardPage;

public class CsvOptionsPage extends CsvImportPage {
  final ImportWizard wizard;

  public CsvOptionsPage(ImportWizard wizard) {
    this.wizard = wizard;
    super(wizard.csvFilePage.getSourceView(), "CSV Options",  wizard.getSettings());
  }

  /**
   * Returns this page itself, so the wizard's next step from here stays on the CSV options page.
   */
  public IWizardPage getNextPage() {
    return wizard.csvOptionsPage;
  }

  public IWizardPage getPreviousPage() {
    return wizard.csvFilePage;
  }
}
