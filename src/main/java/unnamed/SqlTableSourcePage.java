/*
 * Wizard page pairing a source SQL table, chosen through the base schema panel, with a target
 * MongoDB database and collection typed into two text fields. validate runs the base checks first
 * and then checks the target names in a fixed order. performFinish copies the typed names into
 * package-visible fields before the base finish. Next leads to the column mapping page.
 */
package unnamed;

import com.google.common.base.Strings;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class SqlTableSourcePage extends SchemaPanel {
    final MongoImportWizard wizard;

    /**
     * Package-visible, so other classes in the package can read the committed names after
     * performFinish.
     */
    String targetDatabase;
    String targetCollection;

    private Text databaseText;
    private Text collectionText;

    protected SqlTableSourcePage(MongoImportWizard wizard) {
        super("Select Source SQL Table && Target MongoDB Collection", wizard.connectionListController, wizard.getWizardSettings());
        this.wizard = wizard;

        // A null scope or subject becomes an empty string, so the text fields never receive null.
        this.targetDatabase = Strings.nullToEmpty(wizard.scope);
        this.targetCollection = Strings.nullToEmpty(wizard.subject);

        modeLabelText = "Import mode:";
        targetLabelText = "Choose Source SQL Table:";
        connectButtonText = "Connect to Source SQL Server";
    }

    /**
     * The target fields are laid out before the base mode controls. The Text fields stay null
     * until this runs, and both validation and performFinish read them.
     */
    @Override
    protected void createModeControls(Composite parent) {
        (new Label(parent, SWT.NONE)).setText("Target database:");
        this.databaseText = new Text(parent, SWT.BORDER | SWT.SINGLE);
        this.databaseText.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
        this.databaseText.setText(this.targetDatabase);
        (new Label(parent, SWT.NONE)).setText("Target collection:");
        this.collectionText = new Text(parent, SWT.BORDER | SWT.SINGLE);
        this.collectionText.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
        this.collectionText.setText(this.targetCollection);

        super.createModeControls(parent);
    }

    @Override
    public IWizardPage getNextPage() {
        // Next comes column mapping for the chosen table.
        return this.wizard.sqlColumnsPage;
    }

    @Override
    public IWizardPage getPreviousPage() {
        return this.wizard.importFormatPage;
    }

    @Override
    public String validate() {
        // The first failure wins, and an empty string means valid. Unlike the collection source
        // page, there is no self-import check.
        String basePlaceholder = super.validate();
        if (!Strings.isNullOrEmpty(basePlaceholder)) {
            return basePlaceholder;
        }

        // Example: database "shop" with an empty collection passes both database checks and stops
        // at the required-collection message.
        if (this.databaseText.getText().isEmpty()) {
            return "A target database name is required for import";
        }

        if (!NameValidator.isValidDatabaseName(this.databaseText.getText())) {
            return "Invalid target database name";
        }

        if (this.collectionText.getText().isEmpty()) {
            return "A target collection name is required for import";
        }

        if (!NameValidator.isValidCollectionName(this.collectionText.getText())) {
            return "Invalid target collection name";
        }

        // The namespace rule is applied to the pair last, after each name has passed on its own.
        if (!NameValidator.isValidNamespace(this.databaseText.getText(), this.collectionText.getText())) {
            return "Invalid target collection namespace";
        }

        return "";
    }

    @Override
    public boolean performFinish() {
        // Stores the typed names before the base finish runs.
        this.targetDatabase = this.databaseText.getText();
        this.targetCollection = this.collectionText.getText();
        return super.performFinish();
    }
}
