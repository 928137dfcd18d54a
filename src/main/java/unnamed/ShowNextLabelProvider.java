/*
 * Labels every cell of the right placeholder column with "..." and a tooltip asking for a
 * double-click to see more.
 */
package unnamed;

class ShowNextLabelProvider extends ColumnLabelProvider2 {
    final PagedColumns owner;

    ShowNextLabelProvider(PagedColumns owner) {
        this.owner = owner;
    }

    public String getText(Object element) {
        return "...";
    }

    public String getToolTipText(Object element) {
        return "Double-click to view more";
    }
}
