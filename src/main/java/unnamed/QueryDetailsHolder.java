/*
 * Passes a QueryDetails straight to the QueryResult constructor.
 */
package unnamed;

@SuppressWarnings("serial")
public class QueryDetailsHolder extends QueryResult {

	public QueryDetailsHolder(QueryDetails queryDetails) {
		super(queryDetails);
	}
}
