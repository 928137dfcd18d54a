/*
 * Marks a mongodump flag as supported only when the inherited check passes and the wizard's
 * optionSelection exists and accepts this key.
 */
package unnamed;

public class BaseServerOptionPage extends OptionField {
    final ExportWizard wizard;

    public BaseServerOptionPage(ExportWizard wizard, String optionKey, String label, String description, boolean selected) {
        super(optionKey, label, description, selected);
        this.wizard = wizard;
        setNamer(wizard.getWizardSettings().getNode("BSONOptionButton"));
    }

    @Override
    public boolean isSupported() {
        return super.isSupported() && wizard.optionSelection != null && wizard.optionSelection.isOptionSupported(optionKey);
    }
}
