package unnamed;

/**
 * Editing of the connection search results: the rows only point at tree nodes, so no cell is
 * editable.
 */
class SearchResultEditorSource implements CellEditorSource {
  final ConnectionTreePanel panel;

  SearchResultEditorSource(ConnectionTreePanel panel) {
    this.panel = panel;
  }

  @Override
  public boolean canEdit(Object element) {
    return false;
  }
}
