/*
 * Holds one value slot per column of a TableSchema, filled by column name. setValue looks the
 * column up, requires the value's SqlType to be exactly the column's, and stores the value at the
 * column's index. Slots never set stay null, and toMap builds a view keyed by name.
 */
package unnamed;

import com.google.common.base.Preconditions;

import java.util.List;
import java.util.Optional;

public class Row {

	ColumnValue2[] values;

	TableSchema table;

	public Row(TableSchema table) {
		Preconditions.checkNotNull(table);
		List<ColumnDefinition> columns = table.getColumns();
		this.table = table;
		this.values = new ColumnValue2[columns.size()];
	}

	public void setValue(String columnName, ColumnValue2 value) {
		Preconditions.checkNotNull(columnName);
		Preconditions.checkNotNull(value);

		Optional<ColumnDefinition> columnOptional = table.findColumn(columnName);

		if (!columnOptional.isPresent()) {
			throw new IllegalArgumentException(
					"Table contains no column named '" + columnName
							+ "'.");
		}

		if (columnOptional.get().getType() != value.getType()) {
			throw new IllegalArgumentException("Value of type '"
					+ value.getType()
					+ "' cannot be assigned to column of type '"
					+ columnOptional.get().getType() + "'.");
		}

		values[columnOptional.get().getIndex()] = value;
	}

	/**
	 * Returns the internal array itself, so writes to it change the row.
	 */
	public ColumnValue2[] getValues() {
		return values;
	}

	public TableSchema getTable() {
		return table;
	}

	public RowMap toMap() {
		return new RowMap(this);
	}

}
