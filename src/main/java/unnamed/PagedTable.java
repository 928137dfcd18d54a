/*
 * Shows a GridView's rows a page at a time while the full list stays in rows. When more rows exist
 * than fit, the delegate receives the first visibleRowCount rows plus a MorePlaceholder holding
 * the hidden count. expandVisibleRows widens the page, redisplays it and notifies the refresh
 * listeners. Columns are wrapped in PlaceholderAwareProvider, and columnMap translates between the
 * caller's columns and their wrappers. Selection, scrolling and index calls are filtered or
 * clamped around the placeholder row.
 */
package unnamed;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public final class PagedTable extends AbstractColumnList {
  
  private final int minRowCount;
  private int visibleRowCount;
  /**
   * This list excludes the 'More' placeholder, if any.
   */
  private ImmutableList rows = ImmutableList.of();
  /**
   * Maps each caller column to its wrapper in insertion order, which is the order handed to the
   * delegate. The map is rebuilt on every replaceRows.
   */
  private LinkedHashMap columnMap = new LinkedHashMap();
  private final List refreshListeners = new ArrayList();
  
  private PagedTable(GridView delegate, int minRowCount) {
    super(delegate);
    // A requested minimum of 0 or less becomes 1.
    this.minRowCount = Math.max(1, minRowCount);
    this.visibleRowCount = this.minRowCount;
  }
  
  public static PagedTable create(GridView table, int minRowCount) {
    return new PagedTable(table, minRowCount);
  }
  
  public void addRefreshListener(Updatable listener) {
    refreshListeners.add(listener);
  }
  
  public PagedTableState saveState() {
    PagedTableState state = new PagedTableState(this);
    state.visibleRowCount = visibleRowCount;
    return state;
  }
  
  public void restoreState(PagedTableState state) {
    if (state == null)
      return;
    visibleRowCount = state.visibleRowCount;
    refreshVisibleRows();
  }
  
  @Override
  public DataHolder[] getSelectedRows() {
    // Any selected placeholder row is dropped, so the count below can be one less than the
    // delegate's.
    return Arrays.stream(delegate.getSelectedRows())
        .filter(dh -> !(dh.getData() instanceof MorePlaceholder))
        .collect(Collectors.toList()).toArray(new DataHolder[0]);
  }
  
  @Override
  public int getSelectedRowCount() {
    return getSelectedRows().length;
  }
  
  @Override
  public void setComparator(Comparator comparator) {
    delegate.setComparator(comparator);
  }
  
  final void expandVisibleRows() {
    // Grows by half each time: 10 becomes 15, then 22; Math.max makes it grow by at least one row
    // and Math.min caps it at the row count.
    double experimentalIncrement = visibleRowCount * 1.5;
    visibleRowCount = (int) Math.min(rows.size(), Math.max(visibleRowCount + 1, experimentalIncrement));
    refreshVisibleRows();
    refreshListeners.forEach((Consumer<Updatable>) Updatable::update);
  }
  
  @Override
  public void replaceRows(Collection data, Collection columns) {
    columnMap = new LinkedHashMap();
    for (ColumnSpec column : (Collection<ColumnSpec>) columns) {
      columnMap.put(column, wrapColumn(column));
    }
    rows = ImmutableList.copyOf(data);
    // Keeps the current page size but caps it at the new row count; refreshVisibleRows may then
    // raise it back to minRowCount.
    visibleRowCount = Math.min(rows.size(), visibleRowCount);
    refreshVisibleRows();
  }
  
  @SuppressWarnings("unchecked")
  private void refreshVisibleRows() {
    // With minRowCount 10, a table of 3 rows has a page size of 3. Replacing those rows with 30
    // keeps the page at 3, and this step raises it to min(30, max(3, 10)) = 10.
    if (rows.size() > visibleRowCount) {
      // increase visibleRowCount if it's less than minRowCount and there are enough elements
      visibleRowCount = Math.min(rows.size(), Math.max(visibleRowCount, minRowCount));
    }
    List wrappedColumnSpecs = (List) columnMap.values().stream().collect(Collectors.toList());
    if (rows.size() > visibleRowCount) {
      List visibleRows = (List) rows.stream().limit(visibleRowCount).collect(Collectors.toList());
      // With 25 rows and a page of 10, the delegate gets 11 rows, the last being a placeholder for
      // the 15 hidden rows.
      visibleRows.add(new MorePlaceholder(rows.size() - visibleRowCount));
      delegate.replaceRows(visibleRows, wrappedColumnSpecs);
    } else {
      delegate.replaceRows(rows, wrappedColumnSpecs);
    }
  }
  
  private ForwardingColumnSpec wrapColumn(ColumnSpec column) {
    // The original column's editor and label sources are copied onto the wrapper, which also keeps
    // a reference back to this table.
    ForwardingColumnSpec wrapped = new PlaceholderAwareProvider(this, column);
    wrapped.setEditorSource(column.getEditorSource());
    wrapped.setLabelSource(column.getLabelSource());
    return wrapped;
  }
  
  @Override
  public int getRowCount() {
    return rows.size();
  }
  
  @Override
  public DataHolder getRow(int index) {
    if (index >= 0 && index < rows.size())
      return () -> rows.get(index);
    return null;
  }
  
  @Override
  public int getSelectionIndex() {
    int selection = delegate.getSelectionIndex();
    // The placeholder sits at index visibleRowCount, so selecting it reports no selection (-1).
    if (selection >= visibleRowCount)
      return -1;
    return selection;
  }
  
  @Override
  public int getTopIndex() {
    int top = delegate.getTopIndex();
    // The value is clamped to the last real row shown, for example 9 with a page of 10.
    // scrollToRow and selectCell apply the same clamp.
    if (top >= visibleRowCount) {
      return visibleRowCount - 1;
    }
    return top;
  }
  
  @Override
  public void scrollToRow(int index) {
    if (index >= visibleRowCount)
      index = visibleRowCount - 1;
    delegate.scrollToRow(index);
  }
  
  @Override
  public void selectCell(int row, int column) {
    if (row >= visibleRowCount) {
      row = visibleRowCount - 1;
    }
    delegate.selectCell(row, column);
  }
  
  @Override
  public void setFilter(PropertyStore filter) {
    delegate.setFilter(filter);
  }
  
  @Override
  public Collection getRowsMatching(String filter) {
    // Each result is cast to a column wrapper and replaced by its original through unwrapColumn;
    // null stays null.
    return (Collection) delegate.getRowsMatching(filter).stream()
        .map(item -> unwrapColumn((ColumnSpec) item))
        .collect(Collectors.toList());
  }
  
  @Override
  public Optional findRow(int id) {
    return delegate.findRow(id).map(item -> unwrapColumn((ColumnSpec) item));
  }
  
  @Override
  public void addColumn(ColumnSpec item) {
    delegate.addColumn(item != null
        ? (ForwardingColumnSpec) columnMap.computeIfAbsent(item, k -> wrapColumn(item)) : null);
  }
  
  @Override
  public void removeColumn(ColumnSpec item) {
    delegate.removeColumn(toWrapped(item));
  }
  
  @Override
  public Optional getFocusedCell() {
    return delegate.getFocusedCell().map(item -> unwrapColumn((ColumnSpec) item));
  }
  
  private ColumnSpec unwrapColumn(ColumnSpec item) {
    return item != null ? ((ForwardingColumnSpec) item).getDelegate() : null;
  }
  
  private ForwardingColumnSpec toWrapped(ColumnSpec item) {
    return item != null ? (ForwardingColumnSpec) columnMap.get(item) : null;
  }
  
  @Override
  public int indexOfColumn(ColumnSpec column) {
    return delegate.indexOfColumn(toWrapped(column));
  }
  
  @Override
  public void removeRow(ColumnSpec data) {
    delegate.removeRow(toWrapped(data));
  }
}
