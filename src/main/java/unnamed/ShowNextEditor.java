/*
 * An edit attempt on the right placeholder pages the owner forward instead; canEdit stays false.
 */
package unnamed;

class ShowNextEditor implements CellEditorSource {
    final PagedColumns owner;

    ShowNextEditor(PagedColumns owner) {
        this.owner = owner;
    }

    public boolean canEdit(Object element) {
        this.owner.showNext();
        return false;
    }
}
