/*
 * The final, read-only page. It describes the target server and the import source, and for BSON
 * formats it adds a password notice when credentials will be passed. Finish is only possible while
 * this page is showing, and Back depends on the format.
 */
package unnamed;

import com.google.common.base.Strings;

import org.eclipse.jface.wizard.IWizardPage;

public class ImportSummaryPage extends ReadOnlyTextSection {
  final MongoImportWizard wizard;

  protected ImportSummaryPage(MongoImportWizard wizard) {
    super("Import Summary", wizard.getWizardSettings());
    this.wizard = wizard;
  }

  @Override
  protected String getDisplayText() {
    StringBuilder builder = new StringBuilder();

    builder.append("Importing to server:\n\t")
        .append(wizard.connection.getSettings().describe(true))
        .append("\n\n");

    // The source built from the wizard appends its own description here.
    wizard.createImportSource().describeTo(builder);

    switch (wizard.format) {
      case BSON_ARCHIVE:
      case BSON_FOLDER:
        // All three must hold: an authentication mode other than none, a user name, and a stored
        // secret.
        if (!wizard.connection.getSettings().getAuthenticationMode().equals(AuthMethod.NONE)
            && !Strings.isNullOrEmpty(wizard.connection.getSettings().getUserName())
            && wizard.connection.getSettings().hasSecret()) {
          builder.append("\n\n")
              .append("The --password option is required thus making the password visible in the 'Task Manager'");
        }
      default:
        break;
    }
    return builder.toString();
  }

  @Override
  public boolean isPageComplete() {
    // Requiring the current page keeps the wizard from finishing from an earlier page.
    return super.isPageComplete() && isCurrentPage();
  }

  public IWizardPage getNextPage() {
    return null;
  }

  public IWizardPage getPreviousPage() {
    switch (wizard.format) {
      case BSON_ARCHIVE:
      case BSON_FOLDER:
        // BSON imports come from the restore options page. Every other format comes from the
        // preview.
        return wizard.restoreOptionsPage;
      default:
        return wizard.importPreviewPage;
    }
  }
}
