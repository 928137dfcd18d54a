package unnamed;

import org.eclipse.jface.wizard.IWizardPage;

public class ImportSummaryPage extends ReadOnlyTextSection {
  final ImportWizard wizard;

  protected ImportSummaryPage(ImportWizard wizard) {
    this.wizard = wizard;
    super("Import Summary", wizard.getSettings());
  }

  @Override
  protected String getDisplayText() {
    StringBuilder builder = new StringBuilder();

    // Server, then the selection description, then an optional password warning.
    builder.append("Importing to server:\n\t")
        .append(wizard.connections.getConnection().getServerName())
        .append("\n\n");

    wizard.getSelection().describe(builder);

    switch (wizard.importFormat) {
      case BSON_ARCHIVE:
      case BSON_FOLDER:
        // The warning is shown only when authentication is on, a user name is set and a password
        // is required.
        if (!wizard.connections.getConnection().getAuthMode().equals(AuthMethod.NONE)
            && !wizard.connections.getConnection().getUserName().isEmpty()
            && wizard.connections.getConnection().requiresPassword()) {
          builder.append("\n\n")
              .append("The --password option is required thus making the password visible in the 'Task Manager'");
        }
      // The BSON cases fall through into the break on purpose.
      default:
        break;
    }
    return builder.toString();
  }

  @Override
  public boolean isPageComplete() {
    // Finishing is allowed only while this summary is the page on screen.
    return super.isPageComplete() && isCurrentPage();
  }

  public IWizardPage getNextPage() {
    return null;
  }

  public IWizardPage getPreviousPage() {
    // BSON formats go back to the archive options page; every other format returns this page
    // itself.
    switch (wizard.importFormat) {
      case BSON_ARCHIVE:
      case BSON_FOLDER:
        return wizard.archiveOptionsPage;
      default:
        return wizard.summaryPage;
    }
  }
}
