/*
 * Wizard page for a collection-to-collection import. The base tree view picks the source
 * collection, and two added text fields name the target database and collection. validate runs the
 * base checks first, then rejects importing a collection onto itself, then checks the target
 * names. The typed names are copied into fields only in performFinish. createImportTask combines
 * those fields with the wizard, the base preview and the current target into a CollectionMapping,
 * which also serves as this page's preview.
 */
package unnamed;

import com.google.common.base.Strings;

import java.util.Objects;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class CollectionSourcePage extends CollectionTreeView {
    final MongoImportWizard wizard;

    private String targetDatabase;
    private String targetCollection;

    private Text databaseText;
    private Text collectionText;

    public CollectionSourcePage(MongoImportWizard wizard) {
        super("Choose Source Collection", wizard.connectionManager, true, wizard.getWizardSettings());
        this.wizard = wizard;

        // A null scope or subject from the wizard becomes an empty string, so the text fields
        // never receive null.
        this.targetDatabase = Strings.nullToEmpty(wizard.scope);
        this.targetCollection = Strings.nullToEmpty(wizard.subject);

        modeLabelText = "Import mode:";
        targetLabelText = "Choose Source Collection:";
        connectButtonText = "Connect to Source";

        active = false;
    }

    /**
     * Adds the target database and collection rows before the base mode controls. Both Text fields
     * stay null until this runs, and validate and performFinish both read them.
     */
    @Override
    protected void createModeControls(Composite parent) {
        // target db/collection controls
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

    /**
     * Uses the stored target names, which are refreshed from the text fields only in
     * performFinish, not the live text.
     */
    public CollectionMapping createImportTask() {
        return new CollectionMapping(
                this.wizard,
                super.getTargetPreview(),
                this.targetDatabase,
                this.targetCollection,
                getCurrentTarget()
        );
    }

    @Override
    public boolean performFinish() {
        // Copies the typed names before the base finish runs, so whatever that triggers sees the
        // final target.
        this.targetDatabase = this.databaseText.getText();
        this.targetCollection = this.collectionText.getText();
        return super.performFinish();
    }

    @Override
    public IWizardPage getNextPage() {
        return this.wizard.importPreviewPage;
    }

    @Override
    public IWizardPage getPreviousPage() {
        return this.wizard.importFormatPage;
    }

    @Override
    public String validate() {
        // Returns the first problem as a message; an empty string means the page is valid.
        String basePlaceholder = super.validate();
        if (!Strings.isNullOrEmpty(basePlaceholder)) {
            return basePlaceholder;
        }

        // Builds the typed target on the wizard's own connection, so it can be compared with the
        // chosen source.
        CollectionTarget currentTarget = CollectionTarget.of(
                this.wizard.connection,
                this.databaseText.getText(),
                this.collectionText.getText()
        );

        // Example: source db1.users with targets typed as db1 and users on the same connection
        // compares equal and is rejected. Objects.equals also accepts a null selected target.
        if (Objects.equals(resolveSelectedTarget(), currentTarget)) {
            return "Cannot import a collection to itself.\n\nPlease choose another source or target.";
        }

        // Emptiness is checked before the name validators, so an empty field gets the more
        // specific message.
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

        if (!NameValidator.isValidNamespace(this.databaseText.getText(), this.collectionText.getText())) {
            return "Invalid target collection namespace";
        }

        return "";
    }

    @Override
    public ExportOptions getTargetPreview() {
        return createImportTask();
    }
}
