package unnamed;

/**
 * id is the zero-based position of the clicked entry, counted from the left.
 */
public interface BreadcrumbSelectionListener {

    /**
     * Handler that gets called when an item in the breadcrumb is selected.
     *
     * @param id    the index of the item.
     * @param label the label text of the selected item.
     */
    public void onItemSelected(int id, String label);
}
