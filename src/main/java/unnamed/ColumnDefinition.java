/*
 * Describes one table column: a fixed position, name and SqlType set at construction, plus mutable
 * attributes (JDBC type, nullability, auto-increment flag, BSON data type, alias) changed through
 * setters that return the same instance so calls can be chained. The copy constructor duplicates
 * all eight fields, and getLabel shows the alias in place of the name when one is set.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

public class ColumnDefinition implements Cloneable {
	private final String name;
	private final SqlType type;
	private final int index;
	private JdbcType jdbcType = null;
	private  boolean nullable = true;
	private  boolean autoIncrement;
	private BsonType dataType = null;
	private String alias = "";
	/**
	 * Package-private; a null name or type throws NullPointerException before any field is
	 * assigned.
	 */
	ColumnDefinition(int index, String name, SqlType type) {
		Preconditions.checkNotNull(name);
		Preconditions.checkNotNull(type);
		this.index = index;
		this.name = name;
		this.type = type;
	}
	public ColumnDefinition(final ColumnDefinition cloneable) {
		name = cloneable.name;
		type = cloneable.type;
		index = cloneable.index;
		this.jdbcType = cloneable.jdbcType;
		this.nullable = cloneable.nullable;
		this.autoIncrement = cloneable.autoIncrement;
		this.dataType = cloneable.dataType;
		this.alias = cloneable.alias;
	}
	public String getName() {
		return name;
	}
	public SqlType getType() {
		return type;
	}

	public int getIndex() {
		return index;
	}

	public boolean isNullable() {
		return nullable;
	}

	public ColumnDefinition setNullable(boolean nullable) {
		this.nullable = nullable;
		return this;
	}
	public ColumnDefinition setAutoIncrement(boolean autoIncrement) {
		// Only INT32 and INT64 may take true; false is accepted for every type. The check runs
		// before the assignment, so a rejected call leaves the flag unchanged.
		switch (getType()) {
		case INT32: case INT64: break;
		default:if (autoIncrement)
					throw new IllegalArgumentException("Only integer columns can be auto-incremented.");
		};
		this.autoIncrement=autoIncrement;
		return this;
	}
	public BsonType getDataType() {
		return dataType;
	}
	public ColumnDefinition setDataType(BsonType dataType) {
		this.dataType=dataType;
		return this;
	}
	public String getLabel() {
		return Strings.isNullOrEmpty(alias ) ? getName() : alias ;
	}
	public ColumnDefinition setAlias(String alias ) {
		this.alias =alias;
		return this;
	}

	public boolean isAutoIncrement() {
		return autoIncrement;
	}

	public JdbcType getJdbcType() {
		return jdbcType;
	}
	public ColumnDefinition setJdbcType(JdbcType jdbcType) {
		this.jdbcType=jdbcType;
		return this;
	}
	@Override
	public String toString() {
		// An unset JDBC type prints as "null", e.g. index 3 and name id give "(#3) id", then the
		// type, then "(null)".
		return String.format("(#%d) %s %s (%s)", index, name, type, jdbcType);
	}

}
