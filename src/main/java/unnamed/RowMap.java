/*
 * Builds, once at construction, an unmodifiable insertion-ordered map from each column's name to
 * the row's value at the same position; later changes to the row's slots do not show up in it.
 */
package unnamed;

import com.google.common.collect.ForwardingMap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Read-only view of a row's values keyed by column name.
 */
public class RowMap extends ForwardingMap {

	private final Map map;

	@Override
	protected Map delegate() {
		return map;
	}
	final Row row;

	protected RowMap(Row src) {
		this.row=src;
		Map fmap = new LinkedHashMap<>();
		for (int i = 0; i < row.table.getColumnCount(); i++) {
			// A duplicate column name keeps one entry at its first position, holding the later
			// column's value.
			fmap.put(row.table.getColumn(i).getName(), row.values[i]);
		}
		this.map=Collections.unmodifiableMap(fmap);
	}


	public Row getRow() {
		return row;
	}


	public ColumnValue2 getColumnValue(Object key){
		return (ColumnValue2) super.get(key);
	}

	@Override
	public Object get(Object key) {
		return getColumnValue(key);
	}



}
