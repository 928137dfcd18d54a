/*
 * Holds an ordered list of column name and SqlType pairs that can be built from a TableSchema and
 * turned back into one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;

public class ColumnPairList extends ArrayList<org.apache.commons.math3.util.Pair<String, SqlType>> {

	public static ColumnPairList fromSchema(TableSchema schema) {
		// columnList is cached lazily and may be null until it is refreshed, so it is rebuilt
		// before it is streamed.
		schema.refreshColumns();
		return schema.columnList.stream().map( it -> 
				new Pair<>( it.getName(), it.getType() ) ).collect( Collectors.toCollection( ColumnPairList::new ) );
	}

	public ColumnPairList withColumn(String name, SqlType type) {
		add( new Pair<>( name, type ) );
		return this;
	}

	public TableSchema toSchema( String table ) {
		TableSchema t = new TableSchema(table);
		// A repeated name makes addColumn throw IllegalArgumentException.
		forEach( it -> t.addColumn(it.getFirst(), it.getSecond() ) );
		return t;
	}
	
	public void forEach(BiConsumer consumer) {
		// Unpacks each pair into its name and type for the consumer.
		super.forEach( it -> consumer.accept( it.getFirst(), it.getSecond() ) );
	}

	public List getNames() {
		return stream().map( Pair::getFirst ).collect( Collectors.toList() );
	}

}
