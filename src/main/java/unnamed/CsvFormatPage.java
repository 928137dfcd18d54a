package unnamed;

import org.eclipse.jface.wizard.IWizardPage;

public class CsvFormatPage extends CsvPanel {
  final ImportWizard wizard;

  public CsvFormatPage(ImportWizard wizard) {
    this.wizard = wizard;
    // Shares the source view of the CSV file page, so both pages work on the same options object.
    super(wizard.csvFilePage.getSourceView(), "CSV Options",  wizard.csvSettings, wizard.getSettings());
  }

  public IWizardPage getNextPage() {
    return wizard.summaryPage;
  }

  public IWizardPage getPreviousPage() {
    // Returns this page itself as the previous page.
    return wizard.csvFormatPage;
  }
}
