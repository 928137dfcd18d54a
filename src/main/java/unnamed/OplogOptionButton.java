/*
 * Extends the inherited support check for the oplog flag: the option is supported only if the
 * wizard's server connection also supports an oplog.
 */
package unnamed;

class OplogOptionButton extends ServerOnlyOption {
    final ExportWizard wizard;

    OplogOptionButton(ExportWizard wizard, String key, String label, String description, boolean defaultValue) {
        super(wizard, key, label, description, defaultValue);
        this.wizard = wizard;
    }

    @Override
    public boolean isSupported() {
        return super.isSupported() && wizard.connection.supportsOplog();
    }
}
