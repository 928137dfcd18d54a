/*
 * Checkbox for restoring users and roles, offered only when the wizard allows it for the current
 * source and oplog replay is not selected.
 */
package unnamed;

class RestoreUsersOption extends RestoreOption {

    RestoreUsersOption(MongoImportWizard wizard, String optionKey, String title, String description, boolean selected) {
        super(wizard, optionKey, title, description, selected);
    }

    @Override
    public boolean isSupported() {
        return super.isSupported() && wizard.canRestoreUsers() && !wizard.oplogReplayOption.getSelected();
    }
}
