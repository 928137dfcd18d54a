package unnamed;

import org.eclipse.jface.wizard.IWizardPage;

public class SqlColumnsPage extends SqlPageBase {
  final ImportWizard wizard;

  /**
   * Previous page is the SQL table page and next page is the summary page.
   */
  protected SqlColumnsPage(ImportWizard wizard) {
    this.wizard = wizard;
    super("Configure SQL Columns Import", wizard.getSettings());
  }

  public IWizardPage getNextPage() {
    return wizard.summaryPage;
  }

  public IWizardPage getPreviousPage() {
    return wizard.sqlTablePage;
  }

  @Override
  protected SqlTableTarget getTableTarget() {
    return wizard.sqlTablePage.getTarget();
  }

  public SqlImportOptions createImportOptions() {
    // Combines the target and authentication method from the table page with the columns selected
    // on this page.
    return new SqlImportOptions(wizard,
    wizard.sqlTablePage.targetDatabase,
    wizard.sqlTablePage.targetCollection,
    wizard.sqlTablePage.getAuthMethod(),
    getTableTarget(),
    getSelectedColumns(),
    getColumnTypes()
  );
}
}
