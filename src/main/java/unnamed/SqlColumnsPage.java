/*
 * The SQL column configuration page. It reads the table schema and targets from the SQL table
 * source page, and createImportOptions combines them with the generated document and copied
 * settings into one import source.
 */
package unnamed;

import org.eclipse.jface.wizard.IWizardPage;

public class SqlColumnsPage extends DatabaseRegistry {
  final MongoImportWizard wizard;

  protected SqlColumnsPage(MongoImportWizard wizard) {
    super("Configure SQL Columns Import", wizard.getWizardSettings());
    this.wizard = wizard;
  }

  public IWizardPage getNextPage() {
    return wizard.importPreviewPage;
  }

  public IWizardPage getPreviousPage() {
    return wizard.sqlTableSourcePage;
  }

  @Override
  protected SqlTableTarget getSourceTable() {
    // The schema comes from the source page on each call, so it follows changes made there.
    return wizard.sqlTableSourcePage.getSchema();
  }

  public SqlImportSource createImportOptions() {
    return new SqlImportSource(wizard,
    wizard.sqlTableSourcePage.targetDatabase,
    wizard.sqlTableSourcePage.targetCollection,
    wizard.sqlTableSourcePage.getExportMode(),
    getSourceTable(),
    generateDocument(),
    copySettings()
  );
}
}
