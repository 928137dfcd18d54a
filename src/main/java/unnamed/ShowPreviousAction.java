/*
 * Selection handler for the left placeholder column; selecting it pages the owner backward.
 */
package unnamed;

class ShowPreviousAction implements ColumnSelectionHandler {
    final PagedColumns owner;

    ShowPreviousAction(PagedColumns owner) {
        this.owner = owner;
    }

    public void onSelected() {
        this.owner.showPrevious();
    }
}
