/*
 * Defines a table: its name, catalog and columns keyed by name in insertion order, plus a primary
 * key list that can be set only once. The column list is a lazy cache that addColumn clears and
 * refreshColumns rebuilds. Package code that reads columnList directly must refresh it first.
 */
package unnamed;

import static com.google.common.base.Preconditions.checkNotNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class TableSchema {

    private final String name;
    private final TableInfo2 catalog;
    private final Map<String,ColumnDefinition> columnMap;
    /**
     * A null value means the cache is stale; it is rebuilt from columnMap on demand.
     */
    List<ColumnDefinition> columnList = null;
    
    /**
     * A null value means the keys are unset; after they are set, setPrimaryKeys refuses further
     * calls.
     */
    private List<ColumnDefinition> primaryKeys = null;

    public TableSchema() {
        this(null, null);
    }

    public TableSchema(String name) {
        this(name, null);
    }

    public TableSchema(String name, TableInfo2 catalog) {
        this.columnMap = new LinkedHashMap<>();
        this.name = name;
        this.catalog = catalog;
    }

    public TableSchema(TableSchema schema) {
        this.columnMap = new LinkedHashMap<>();
        this.name = schema.name;
        this.catalog = schema.catalog;
        schema.columnMap.forEach( (name, def) -> columnMap.put( name, new ColumnDefinition(def) ) );
        // primary keys must be re-selected in the provided def 
        setPrimaryKeys( schema.getPrimaryKeys().stream().map( ColumnDefinition::getName ).collect( Collectors.toList() ) );
        refreshColumns();
	}

	public final boolean hasColumn(String name) {
        checkNotNull(name);
        return columnMap.containsKey(name);
    }

    public final ColumnDefinition addColumn(String name, SqlType type) {
        checkNotNull(name);
        checkNotNull(type);
        if (columnMap.containsKey(name)) {
            throw new IllegalArgumentException("A column with name `" + name + "` was already added.");
        }
        // The index is the column's zero-based insertion position.
        ColumnDefinition column = new ColumnDefinition(columnMap.size(), name, type );
        columnMap.put(name, column);
        columnList = null;
        return column;
    }

    public final Optional<ColumnDefinition> findColumn(String name) {
        checkNotNull(name);
        return Optional.ofNullable(columnMap.get(name));
    }

    public final String getName() {
        return name;
    }

    public final TableInfo2 getCatalog() {
        return catalog;
    }

	public final List<ColumnDefinition> getColumns() {
		refreshColumns();
    	return Collections.unmodifiableList( columnList );
    }

	final void refreshColumns() {
		columnList = columnList == null ? columnMap.entrySet().stream().map(Map.Entry::getValue).collect(Collectors.toList()) : columnList;
	}

	public ColumnDefinition getColumn(int col) {
		refreshColumns();
		// Throws IndexOutOfBoundsException for a position outside 0 to count - 1.
		return columnList.get(col);
	}	
	
	public void setPrimaryKeyNames( String... names ) {
		setPrimaryKeys( Arrays.asList( names ) );
	}
	
	@Deprecated
	public Optional<ColumnDefinition> getFirstPrimaryKey() {
		return primaryKeys == null || primaryKeys.isEmpty() ? Optional.empty() : Optional.of( primaryKeys.get(0) );
	}

	public List<ColumnDefinition> getPrimaryKeys() {
		return primaryKeys != null ? primaryKeys : Collections.emptyList();
	}
	
	// set primary keys based on selected column names
	public void setPrimaryKeys(List<String> keyColumns) {
		if( primaryKeys != null ) {
			throw new IllegalArgumentException( "A primary key has already been set.");
		}
		// collect specified defs
		List<ColumnDefinition> defs = keyColumns.stream().map( it -> findColumn(it)
				.orElseThrow( () -> new IllegalArgumentException("A column named `" + it + "` does not exist.") ) )
			.collect( Collectors.toList() );
		// Every name must exist and be non-nullable; on failure, the keys stay unset.
		if( defs.stream().anyMatch( ColumnDefinition::isNullable 	) ) {
			throw new IllegalArgumentException("All primary key columns must be non-nullable.");
		}
		primaryKeys = Collections.unmodifiableList(defs);
	}

	
	public int getColumnCount() {
		refreshColumns();
		return columnMap.size();
	}

	public String getId() {
		// identifier from the table name and the hashes of its sorted column names
		return name + getColumns().stream().map( ColumnDefinition::getName ).sorted().map( String::hashCode ).reduce( 0, (a,b) -> 547 * a + b );
	}





}
