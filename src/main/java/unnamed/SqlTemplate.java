/*
 * Builds SQL text piece by piece, noting the offset of each placeholder as it is appended. bind
 * then copies the text between those offsets and inserts each value formatted by the dialect.
 * Values are matched to placeholders by position, in the order addPlaceholder was called.
 */
package unnamed;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

abstract class SqlTemplate implements SqlQuery {

	private final StringBuilder sql = new StringBuilder();
	private final SqlDialect formatter;
	private final String placeholder;
	private final List placeholders = new ArrayList();
	
	public SqlTemplate(SqlDialect formatter, String placeholder) {
		Preconditions.checkNotNull(formatter);
		Preconditions.checkNotNull(placeholder);
		this.formatter = formatter;
		this.placeholder = placeholder;
	}
	
	public final void append(String value) {
		Preconditions.checkNotNull(value);
		sql.append(value);
	}
	
	public final void addPlaceholder(ColumnDefinition definition) {
		// The offset is taken before the marker is appended, so it points at the marker's first
		// character.
		placeholders.add(new ParamPlaceholder(sql.length(), definition));
		append(placeholder);
	}

	@Override
	public final String toSqlString() {
		return sql.toString();
	}

	@Override
	public final SqlStatement bind(List values) {
		Preconditions.checkNotNull(values);
		// Exactly one value is required for each placeholder; any other count throws before any
		// text is built.
		if(placeholders.size() != values.size()) throw new IllegalArgumentException("You need to provide values for all "+placeholders.size()+" parameters to instantiate the query: " + toSqlString());

		StringBuilder sb = new StringBuilder();
		int index = 0;

		for(int i = 0; i < values.size(); i++) {
			ColumnValue2 value = (ColumnValue2) values.get(i);
			ParamPlaceholder placeholder = (ParamPlaceholder) placeholders.get(i);
			sb.append(sql.subSequence(index, placeholder.index));
			// Example: in "a=? AND b=?" the placeholders sit at 2 and 10. The first pass copies
			// "a=", then moves to 3; the second pass copies " AND b=" and moves to 11.
			index = placeholder.index + this.placeholder.length();

			// A null value for a non-nullable column is replaced by a value of the same type that
			// holds its default value.
			if(!placeholder.definition.isNullable() && value.getValue() == null) {
				// If the value is null, take the primitive default value if the corresponding
				// column is not nullable
				value = new ColumnValue2(value.getType(), value.getDefaultValue());
			}

			
			sb.append(formatter.formatValue(value));
		}	

		// Copies any text after the last placeholder. In the example above the index ends at 11,
		// the full length, so nothing is added.
		if(index < sql.length()) {
			sb.append(sql.subSequence(index, sql.length()));
		}

		return new BoundSqlQuery(this, sb);
	}
}
