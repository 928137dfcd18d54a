/*
 * One table column seen as a document field. The field name and type are not kept here; they are
 * read and written in the owning table's PropertyStore nodes under the column name. All instances
 * for the same column therefore share those edits.
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;

public class MappedColumn implements CollectionSupplier {

	protected final String name;
	protected final ColumnDefinition column;
	protected final boolean primaryKey;
	final MappedTable table;

	protected MappedColumn(MappedTable table, ColumnDefinition column, boolean primaryKey) {
		this.table = table;
		this.name = column.getName();
		this.column = column;
		this.primaryKey = primaryKey;
	}

	public SqlType getSqlType() {
		return column.getType();
	}
	
	public JdbcType getTypeInfo() {
		return column.getJdbcType();
	}

	public void setFieldName(String text) {
		
		table.nameMap.setProperty( name, text );
	}

	public String getColumnName() {
		return name;
	}

	public String getFieldName() {
		// Falls back to the column name when no mapping is stored.
		return table.nameMap.getProperty( name, name );
	}

	public void setFieldType(BsonType type) {
		table.fieldTypeMap.setProperty( name, type.toString() );
	}

	public BsonType getFieldType() {
		BsonType type = BsonType.fromJsonName( table.fieldTypeMap.getProperty( name ) );
		// A stored entry that does not resolve to a supported type gives way to the JDBC type's
		// default dataType.
		return MappedTable.supportedTypes.contains( type ) ? type : 
			column.getJdbcType().dataType;
	}	

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		MappedColumn nameMapping = (MappedColumn) o;
		// Equality uses only the name and the definition, not the table or the key flag.
		if( !name.equals( nameMapping.name ) ) return false;
		return column.equals( nameMapping.column );
	}

	@Override
	public int hashCode() {
		int result = name.hashCode();
		result = 31 * result + column.hashCode();
		return result;
	}

	@Override
	public Collection getItems() {
		return Collections.singletonList(name);
	}

}
