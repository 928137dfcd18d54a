package unnamed;

import java.util.Collection;
import java.util.Comparator;
import java.util.Optional;

import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Font;

/**
 * Describes a table that holds a list of data objects.
 * <p>
 * Specifications decide how values in each row (a data object and it's associated columns) are transformed into a visual
 * representation.
 */
public interface GridView {
	/**
	 * @return number of objects in list.
	 */
	int getRowCount();

	DataHolder getRow(int i);

	int getColumnCount();

	/**
	 * Returns all rows whose values contain the given substring.
	 *
	 * @param filterText - string to search with.
	 * @return rows whose objects contained the substring.
	 */
	Collection getRowsMatching(String filterText);

	/**
	 * Returns a row by index wrapped in an Optional, for callers that may pass an index with no
	 * row.
	 */
	Optional findRow(int i);

	int getSelectionIndex();

	int getTopIndex();

	void scrollToRow(int y);

	void dispose();

	void setSortDirection(int direction);

	void addColumn(ColumnSpec columnSpec);

	void refreshRow();

	void replaceRows(Collection oldValues, Collection newValues);

	void setLinesVisible(boolean showLines);

	void setHeaderVisible(boolean showHeader);

	boolean isDisposed();

	DataHolder[] getSelectedRows();

	int getSelectedRowCount();

	Font getFont();

	void removeColumn(ColumnSpec columnSpec);

	void selectCell(int index, int column);

	Optional getFocusedCell();

	int indexOfColumn(ColumnSpec column);

	/**
	 * Registers the focus listener through a new adapter.
	 */
	default void addFocusListener(FocusListener focusListener) {
		addGridListener(new GridFocusAdapter(this, focusListener));
	}

	void addGridListener(TableListener gridFocusAdapter);

	void removeGridListener(TableListener focusTableListener);

	boolean setFocus();

	void addRowData(Object deleted);

	void removeRowData(Object changedRow);

	void setRows(Collection deleted);

	void removeRow(ColumnSpec columnSpec);

	void setComparator(Comparator gridComparator);

	void setFilter(PropertyStore propertyStore);
}
