/*
 * Text option for --oplogLimit, offered only when the base support checks pass and oplog replay is
 * currently selected.
 */
package unnamed;

class OplogLimitOption extends RestoreTimestampOption {

    OplogLimitOption(MongoImportWizard wizard, String optionKey, String title, String description, boolean selected) {
        super(wizard, optionKey, title, description, selected);
    }

    @Override
    public boolean isSupported() {
        return super.isSupported() && wizard.oplogReplayOption.getSelected();
    }
}
