/*
 * An edit attempt on the left placeholder pages the owner backward instead; canEdit stays false.
 */
package unnamed;

class ShowPreviousEditor implements CellEditorSource {
    final PagedColumns owner;

    ShowPreviousEditor(PagedColumns owner) {
        this.owner = owner;
    }

    public boolean canEdit(Object element) {
        this.owner.showPrevious();
        return false;
    }
}
