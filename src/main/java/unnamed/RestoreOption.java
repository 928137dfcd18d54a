/*
 * Checkbox for one mongorestore flag. The title shows the flag in parentheses, and the state is
 * stored under the wizard's "BSONOptionButton" settings node. It is supported only once a delegate
 * exists and accepts the flag, so the wizard's settings node must be set before construction.
 */
package unnamed;

public class RestoreOption extends OptionField {
    final MongoImportWizard wizard;

    public RestoreOption(MongoImportWizard wizard, String optionKey, String title, String description, boolean selected) {
        super(optionKey, title + " (" + optionKey + ")", description, selected);

        this.wizard = wizard;
        setNamer(wizard.getWizardSettings().getNode("BSONOptionButton"));
    }

    @Override
    public boolean isSupported() {
        return super.isSupported() && wizard.delegate != null && wizard.delegate.isOptionSupported(optionKey);
    }
}
