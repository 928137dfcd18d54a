/*
 * Checkbox for --oplogReplay, offered only when the wizard allows replay for the current source
 * and user restore is not selected.
 */
package unnamed;

class OplogReplayOption extends RestoreOption {

    OplogReplayOption(MongoImportWizard wizard, String optionKey, String title, String description, boolean selected) {
        super(wizard, optionKey, title, description, selected);
    }

    @Override
    public boolean isSupported() {
        return super.isSupported() && wizard.canReplayOplog() && !wizard.restoreUsersOption.getSelected();
    }
}
