/*
 * Wizard page showing the mongorestore option controls taken from the wizard's general, users and
 * oplog option maps, flattened into one stream in that order. Each control gets a button and a
 * listener that re-enables every control. validate reports the first non-blank error from a
 * selected text option.
 */
package unnamed;

import com.google.common.base.Strings;

import java.util.Collection;
import java.util.stream.Stream;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;

public class RestoreOptionsPage extends AbstractWizardPage {

    final MongoImportWizard wizard;

    protected RestoreOptionsPage(MongoImportWizard wizard) {
        super("Set mongorestore Options", wizard.getWizardSettings());
        this.wizard = wizard;
    }

    @Override
    protected void createContent(Composite parent) {
        // Buttons are created for all controls before any listener is attached; each call builds a
        // new stream.
        getOptionControls().forEach(option -> option.createButton(parent));
        getOptionControls().forEach(option -> option.addSelectionListener(new RestoreOptionListener(this)));
    }

    @Override
    public IWizardPage getNextPage() {
        return this.wizard.importSummaryPage;
    }

    @Override
    public IWizardPage getPreviousPage() {
        switch (this.wizard.format) {
            case BSON_ARCHIVE:
                // An archive import skips the preview, so going back returns to the page
                // registered for that format.
                return (IWizardPage) wizard.pagesByFormat.get(wizard.format);
            default:
                return this.wizard.importPreviewPage;
        }
    }

    @Override
    public void refresh() {
        getOptionControls().forEach(control -> control.setEnabled(true));
        super.refresh();
    }

    @Override
    public String validate() {
        // Unselected options are ignored, and null or blank errors count as none, so an empty
        // result means the page is valid.
        return getOptionControls()
                .filter(OptionField::getSelected)
                .filter(TextOption.class::isInstance).map(TextOption.class::cast)
                .map(TextOption::getValidationError)
                .map(Strings::nullToEmpty).map(String::trim)
                .filter(m -> !m.isEmpty()).findFirst().orElse("");
    }

    protected Stream<? extends OptionField> getOptionControls() {
        // Builds a new stream on each call, because a stream can be consumed only once.
        return Stream.of(this.wizard.generalOptions.values(), this.wizard.usersOptions.values(), this.wizard.oplogOptions.values())
                .flatMap(Collection::stream);
    }
}
