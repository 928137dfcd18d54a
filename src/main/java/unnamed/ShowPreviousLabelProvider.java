/*
 * Labels every cell of the left placeholder column with "..." and a tooltip asking for a
 * double-click to see more.
 */
package unnamed;

class ShowPreviousLabelProvider extends ColumnLabelProvider2 {
    final PagedColumns owner;

    ShowPreviousLabelProvider(PagedColumns owner) {
        this.owner = owner;
    }

    public String getText(Object element) {
        return "...";
    }

    public String getToolTipText(Object element) {
        return "Double-click to view more";
    }
}
