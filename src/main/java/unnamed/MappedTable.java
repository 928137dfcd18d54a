/*
 * Links a SQL table schema to document mappings kept in a PropertyStore. The constructor seeds the
 * field name map once. getElements supplies MappedColumn rows to the viewer. query turns the
 * selected columns into an aliased, typed schema, runs a paged select and returns the documents it
 * reads.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class MappedTable {
	
	/**
	 * The order of this list gives the combo indexes in FieldTypeEditingSupport, and UNDEFINED
	 * comes first as the autodetect choice.
	 */
	static final List supportedTypes = Arrays.asList( 
			BsonType.UNDEFINED, BsonType.STRING, 
			BsonType.NUMBER, BsonType.NUMBER_INT, BsonType.NUMBER_LONG, BsonType.NUMBER_DECIMAL,
			BsonType.BOOLEAN, BsonType.DATE, BsonType.TIMESTAMP, BsonType.BINARY, BsonType.REGEX, BsonType.OBJECT_ID,
			BsonType.ARRAY, BsonType.OBJECT, BsonType.NULL);
	
	
	
	private final QueryExecution connection;
	private final TableSchema schema;
	final PropertyStore nameMap;
	final PropertyStore fieldTypeMap;	
	
	public MappedTable(QueryExecution connection, TableSchema schema, PropertyStore propMap) {
		this.connection = Objects.requireNonNull(connection, "connection is null");
		// Requires an open connection from the start, so that query can use it later.
		if(connection.isClosed()) throw new IllegalStateException("SQL connection is closed");
		this.schema = Objects.requireNonNull(schema, "SQL Table Schema is null");
		this.nameMap = propMap.getNode("nameMap");
		this.fieldTypeMap = propMap.getNode("fieldTypeMap");
		
		// initialize document mappings
		if( !propMap.getBoolean("isInitialized", false ) ) {
			
			List<ColumnDefinition> primaryKeys = schema.getPrimaryKeys();
			// Primary keys are mapped onto _id only when no column is already named _id or _id
			// followed by a dotted suffix.
			if( !primaryKeys.isEmpty() && schema.getColumns().stream().map( ColumnDefinition::getName )
					.noneMatch( it -> it.matches("^_id([.].*)?$") ) ) {
				if( primaryKeys.size() == 1 ) {
					nameMap.setProperty( primaryKeys.get(0).getName(), "_id");
				}
				else {
					// With a composite key, each key column becomes a subfield: keys a and b map
					// to "_id.a" and "_id.b".
					primaryKeys.stream().map( ColumnDefinition::getName ).forEach( name -> 
						nameMap.setProperty( name, "_id." + name) );
				}
			}
			// map the other columns to the same name 
			schema.getColumns().stream().map( ColumnDefinition::getName ).forEach( it -> 
				nameMap.setProperty(it, nameMap.getProperty(it, it)) 
			);
			// The flag stops later constructions from overwriting mappings the user has since
			// edited.
			propMap.setProperty("isInitialized", true );
		}
	}

	public TableSchema buildSchema(List<MappedColumn> columns) {
		TableSchema q = new TableSchema( schema.getName(), schema.getCatalog() );
		columns.forEach( col -> {
			// Columns not found in the schema are skipped; the others copy their definition, with
			// the field type as data type and the field name as alias.
			schema.findColumn( col.getColumnName() ).ifPresent( def -> 
				q.addColumn( def.getName(), def.getType() ).setNullable( def.isNullable() ).setJdbcType( def.getJdbcType() ).setAutoIncrement( def.isAutoIncrement() )
					.setDataType( col.getFieldType() ).setAlias( col.getFieldName() )
			);
		} );
		return q;
	}

	public List query(List<MappedColumn> columns, int limit, QueryOptions mapper) {
		// handle case with no columns selected
		if( columns.isEmpty() ) {
			// Returns limit empty documents, for example three for a limit of 3; a negative limit
			// gives an empty list.
			return IntStream.range(0, limit).boxed().map( it -> new DocumentNode() ).collect( Collectors.toList() );
		}
		
		// construct query
		SqlDialect dialect = connection.getDialect();
		ParameterizedQuery q;
		
		TableSchema sch = buildSchema(columns);
		
		dialect.createTable( sch );			
		q = dialect.buildPagedQuery( sch.getName(), Collections.emptyList(), 
				columns.stream().map( MappedColumn::getColumnName ).collect( Collectors.toList() ), limit );
	
		// validate field names 
		FieldNameValidator nameValidator = new FieldNameValidator(mapper);
		// Field names are checked before the statement runs.
		nameValidator.validate( columns.stream().map( MappedColumn::getFieldName )	);

		// try-with-resources closes the cursor, and null documents are dropped from the result.
		try( ResultCursor cursor = new ResultCursor( connection.executePrepared( q, Collections.emptyList() ), mapper ) ) {
			return (List) cursor.stream().filter( Objects::nonNull ).collect( Collectors.toList() );
		}
		
	}

	Object[] getElements() {
		if( schema != null ) { 
			List primaryKeys = schema.getPrimaryKeys();
			// Marks a column as a key when the schema's primary key list contains its definition.
			return schema.getColumns().stream().map( it -> new MappedColumn(this, it, primaryKeys.contains(it) ) ).toArray();
		}
		return new Object[0];
	}
	
	
}
