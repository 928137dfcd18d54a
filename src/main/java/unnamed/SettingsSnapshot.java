/*
 * Captures the operations view's filter controls, namely the operation type toggles, the slow
 * operations toggle and the chosen database and collection, when constructed, and writes them back
 * with restore. Construction reads the widgets directly, so it must run while they exist. restore
 * resets the toggles, assigns the view's database and collection fields, reselects the database
 * combo and reloads the collections.
 */
package unnamed;

public class SettingsSnapshot {
    public final boolean noneTypeSelected;
    public final boolean updateTypeSelected;
    public final boolean insertTypeSelected;
    public final boolean queryTypeSelected;
    public final boolean getMoreTypeSelected;
    public final boolean removeTypeSelected;
    public final boolean killCursorsTypeSelected;
    public final boolean slowOpsSelected;
    public final String databaseName;
    public final String collectionName;
    final CurrentOperationsView panel;

    public SettingsSnapshot(CurrentOperationsView view) {
        this.panel = view;
        this.noneTypeSelected = view.noneTypeItem.getSelection();
        this.updateTypeSelected = view.updateTypeItem.getSelection();
        this.insertTypeSelected = view.insertTypeItem.getSelection();
        this.queryTypeSelected = view.queryTypeItem.getSelection();
        this.getMoreTypeSelected = view.getMoreTypeItem.getSelection();
        this.removeTypeSelected = view.removeTypeItem.getSelection();
        this.killCursorsTypeSelected = view.killCursorsTypeItem.getSelection();
        this.slowOpsSelected = view.slowOpsItem.getSelection();
        // Index 0 of each combo counts as no choice and is stored as an empty string; only later
        // indices keep the combo's text.
        this.databaseName = view.databaseCombo.getSelectionIndex() > 0 ? view.databaseCombo.getText() : "";
        this.collectionName = view.collectionCombo.getSelectionIndex() > 0 ? view.collectionCombo.getText() : "";
    }

    public void restore() {
        this.panel.noneTypeItem.setSelection(this.noneTypeSelected);
        this.panel.updateTypeItem.setSelection(this.updateTypeSelected);
        this.panel.insertTypeItem.setSelection(this.insertTypeSelected);
        this.panel.queryTypeItem.setSelection(this.queryTypeSelected);
        this.panel.getMoreTypeItem.setSelection(this.getMoreTypeSelected);
        this.panel.removeTypeItem.setSelection(this.removeTypeSelected);
        this.panel.killCursorsTypeItem.setSelection(this.killCursorsTypeSelected);
        this.panel.slowOpsItem.setSelection(this.slowOpsSelected);
        // An empty saved database keeps the view's current database, while the collection is
        // always overwritten, possibly with an empty string.
        this.panel.database = this.databaseName.isEmpty() ? this.panel.database : this.databaseName;
        this.panel.collection = this.collectionName;
        // Combo indices are one past the client's database list: a name at list index 2 selects
        // combo index 3, and an empty or unknown name (indexOf gives -1) selects index 0.
        this.panel.databaseCombo.select(this.panel.getClient().getDatabaseNames().indexOf(this.databaseName) + 1);
        this.panel.reloadCollections();
    }
}
