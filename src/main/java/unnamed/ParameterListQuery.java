/*
 * Placeholder query that also carries a table schema and a list of column definitions, returned as
 * the query's parameters.
 */
package unnamed;

import java.util.List;

class ParameterListQuery extends PlaceholderQuery implements ParameterizedQuery {

	private final TableSchema root;
	private final List parameters;
	
	final PostgresDialect context;
	
	public ParameterListQuery(PostgresDialect context, TableSchema root, List parameters) {
		super(context);
		this.context = context;
		this.root = root;
		this.parameters = parameters;
	}
	
	@Override
	public TableSchema getParameters() {
		return root;
	}

	@Override
	public ColumnDefinition getParameter(int index) {
		// Elements must be ColumnDefinition instances; an index outside the list throws
		// IndexOutOfBoundsException.
		return (ColumnDefinition) parameters.get(index);
	}
}
