/*
 * Builds a cursor for the query on the given connection inside execute, runs explain on it, and
 * adds the plan, converted to a document node from the root key path, to the shared QueryResult.
 */
package unnamed;

class ExplainJob extends DbTask {
    final QueryDetails query;
    final ServerConnection connection;
    final QueryResult document;
    final DefaultDispatcher owner;

    ExplainJob(DefaultDispatcher owner, QueryDetails query, ServerConnection connection, QueryResult document) {
        this.owner = owner;
        this.query = query;
        this.connection = connection;
        this.document = document;
    }

    @Override
    public void execute() {
        DocumentNode node = BsonValueFormatter.findKeyPath(query.getCursor(connection).explain(), "");
        document.addResult(node);
    }
}
