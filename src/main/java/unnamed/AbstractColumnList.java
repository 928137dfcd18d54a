/*
 * Implements GridView by forwarding each call unchanged to the wrapped GridView and returning
 * whatever it returns. Subclasses override only the calls whose meaning they change, and they
 * reach the wrapped view through the protected delegate field. Anything not overridden therefore
 * behaves exactly like the delegate, including selection, scrolling, listeners and disposal.
 */
package unnamed;

import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.Comparator;
import java.util.Optional;

import org.eclipse.swt.graphics.Font;

public abstract class AbstractColumnList implements GridView {
  
  /**
   * The wrapped view is set once in the constructor and is never null. Subclasses can call it
   * directly to bypass their own overrides.
   */
  protected final GridView delegate;
  
  public AbstractColumnList(GridView delegate) {
    // Guava's checkNotNull throws NullPointerException, so a missing delegate fails at
    // construction rather than on the first forwarded call.
    Preconditions.checkNotNull(delegate);
    this.delegate = delegate;
  }
  
  @Override
  public int getRowCount() {
    return delegate.getRowCount();
  }
  
  /**
   * This layer adds no index check; the delegate decides what an out-of-range index does.
   */
  @Override
  public DataHolder getRow(int index) {
    return delegate.getRow(index);
  }
  
  @Override
  public int getColumnCount() {
    return delegate.getColumnCount();
  }
  
  @Override
  public Collection getRowsMatching(String filter) {
    return delegate.getRowsMatching(filter);
  }
  
  @Override
  public Optional findRow(int id) {
    return delegate.findRow(id);
  }
  
  @Override
  public int getSelectionIndex() {
    return delegate.getSelectionIndex();
  }
  
  @Override
  public int getTopIndex() {
    return delegate.getTopIndex();
  }
  
  @Override
  public void scrollToRow(int index) {
    delegate.scrollToRow(index);
  }
  
  /**
   * The wrapper holds no state of its own to release, and isDisposed below answers from the
   * delegate, so it reflects this call.
   */
  @Override
  public void dispose() {
    delegate.dispose();
  }
  
  @Override
  public void setSortDirection(int direction) {
    delegate.setSortDirection(direction);
  }
  
  @Override
  public void addColumn(ColumnSpec item) {
    delegate.addColumn(item);
  }
  
  @Override
  public void refreshRow() {
    delegate.refreshRow();
  }
  
  @Override
  public void setLinesVisible(boolean visible) {
    delegate.setLinesVisible(visible);
  }
  
  @Override
  public void setHeaderVisible(boolean markColumn) {
    delegate.setHeaderVisible(markColumn);
  }
  
  @Override
  public void replaceRows(Collection items, Collection columns) {
    delegate.replaceRows(items, columns);
  }
  
  @Override
  public boolean isDisposed() {
    return delegate.isDisposed();
  }
  
  /**
   * The rows are returned as the delegate gives them, so any placeholder or synthetic rows the
   * delegate holds appear here unless a subclass filters them out.
   */
  @Override
  public DataHolder[] getSelectedRows() {
    return delegate.getSelectedRows();
  }
  
  @Override
  public int getSelectedRowCount() {
    return delegate.getSelectedRowCount();
  }
  
  @Override
  public Font getFont() {
    return delegate.getFont();
  }
  
  @Override
  public void removeColumn(ColumnSpec item) {
    delegate.removeColumn(item);
  }
  
  @Override
  public void selectCell(int row, int column) {
    delegate.selectCell(row, column);
  }
  
  @Override
  public Optional getFocusedCell() {
    return delegate.getFocusedCell();
  }
  
  @Override
  public int indexOfColumn(ColumnSpec item) {
    return delegate.indexOfColumn(item);
  }
  
  @Override
  public void addGridListener(TableListener listener) {
    delegate.addGridListener(listener);
  }
  
  @Override
  public void removeGridListener(TableListener listener) {
    delegate.removeGridListener(listener);
  }
  
  @Override
  public boolean setFocus() {
    return delegate.setFocus();
  }
  
  @Override
  public void addRowData(Object data) {
    delegate.addRowData(data);
  }
  
  @Override
  public void removeRowData(Object data) {
    delegate.removeRowData(data);
  }
  
  @Override
  public void setRows(Collection data) {
    delegate.setRows(data);
  }
  
  @Override
  public void removeRow(ColumnSpec data) {
    delegate.removeRow(data);
  }
  
  @Override
  public void setComparator(Comparator comparator) {
    delegate.setComparator(comparator);
  }
}
