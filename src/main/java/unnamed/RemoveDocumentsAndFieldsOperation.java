/*
 * Removes the documents matching an optional query, then removes selected items from individual
 * documents, summing the counts in the inherited affectedCount. Document removal runs first and
 * must remove at least one document when a query is given. The per-document removals go to the
 * dispatcher's removeSelectedItems, one call per map entry.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;
import com.mongodb.WriteResult;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.math3.util.Pair;

class RemoveDocumentsAndFieldsOperation extends ReadOnlyGuardedOperation {

    RemoveDocumentsAndFieldsOperation(DefaultDispatcher manager, ServerConnection connection, String databaseName, String collection,
              BasicDBObject query, LinkedHashMap updatesByTarget, BsonValueFormatter pathResolver) {
        super(manager);
        this.manager = manager;
        this.connection = connection;
        this.databaseName = databaseName;
        this.collection = collection;
        this.query = query;
        this.updatesByTarget = updatesByTarget;
        this.pathResolver = pathResolver;
    }

    final DefaultDispatcher manager;

    final ServerConnection connection;
    final String databaseName;
    final String collection;
    final BasicDBObject query;
    /**
     * Keys are DocumentNode instances; values are Pairs whose first part is cast to List and whose
     * second part is cast to Map.
     */
    final LinkedHashMap updatesByTarget;
    final BsonValueFormatter pathResolver;

    @Override
    public void execute() {
        // Reset so the total starts at zero; with a null query only the per-target counts are
        // added.
        affectedCount = 0;
        DBCollection coll = ((MongoClient) connection.getClient()).getDB(databaseName).getCollection(collection);

        if (query != null) {
            WriteResult wr = coll.remove(query, WriteConcern.ACKNOWLEDGED);

            affectedCount = wr.getN();

            if (affectedCount < 1) {
                throw new IllegalStateException("Failed to remove document(s)");
            }
        }

        // Targets run in insertion order; each value's Pair supplies the Map and the List to
        // removeSelectedItems in the order second, first.
        for (Object oTarget : updatesByTarget.keySet()) {
            DocumentNode target = (DocumentNode) oTarget;
            Pair value = (Pair) updatesByTarget.get(target);
            // Each target's document id is resolved through pathResolver, and the returned count
            // is added to the total. For example, 2 documents removed plus targets returning 1 and
            // 3 gives 6.
            affectedCount += manager.removeSelectedItems(coll, target.getDocumentId(pathResolver),
                    (Map) value.getSecond(), (List) value.getFirst());
        }
    }

}
