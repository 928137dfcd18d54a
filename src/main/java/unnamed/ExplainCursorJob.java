/*
 * Runs explain on an already built cursor and adds the returned plan, converted to a document node
 * from the root key path "", to the shared QueryResult.
 */
package unnamed;

import com.mongodb.DBCursor;

class ExplainCursorJob extends DbTask {
    final DBCursor cursor;
    final QueryResult document;
    final DefaultDispatcher owner;

    ExplainCursorJob(DefaultDispatcher owner, DBCursor cursor, QueryResult document) {
        this.owner = owner;
        this.cursor = cursor;
        this.document = document;
    }

    @Override
    public void execute() {
        DocumentNode node = BsonValueFormatter.findKeyPath(cursor.explain(), "");
        document.addResult(node);
    }
}
