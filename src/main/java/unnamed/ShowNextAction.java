/*
 * Selection handler for the right placeholder column; selecting it pages the owner forward.
 */
package unnamed;

class ShowNextAction implements ColumnSelectionHandler {
    final PagedColumns owner;

    ShowNextAction(PagedColumns owner) {
        this.owner = owner;
    }

    public void onSelected() {
        this.owner.showNext();
    }
}
