/*
 * SQL template for the given Postgres dialect that uses "?" as its placeholder marker.
 */
package unnamed;

class PlaceholderQuery extends SqlTemplate {

	final PostgresDialect context;
	
	public PlaceholderQuery(PostgresDialect context) {
		super(context, "?");
		this.context = context;
	}
}
