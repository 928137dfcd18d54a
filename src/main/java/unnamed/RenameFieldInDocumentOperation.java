/*
 * Renames one field, possibly nested, inside a single document. It reads the document, checks the
 * rename can proceed, then issues two updates: a $unset of the old path and a $set of the new key
 * with the old value. The checks run in order: document found, nested object found at
 * pathSegments, no field named conflictKey there, and a field named oldKey present. Any failed
 * check throws before anything is written.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;

import java.util.List;

import org.bson.BSONObject;
import org.pmw.tinylog.Logger;

class RenameFieldInDocumentOperation extends ReadOnlyGuardedOperation {

    RenameFieldInDocumentOperation(DefaultDispatcher manager, ServerConnection connection, String databaseName, String collection,
              BasicDBObject query, Object documentId, List pathSegments,
              String conflictKey, String oldKey, String oldKeyPath, String newKey) {
        super(manager);
        this.manager = manager;
        this.connection = connection;
        this.databaseName = databaseName;
        this.collection = collection;
        this.query = query;
        this.documentId = documentId;
        this.pathSegments = pathSegments;
        this.conflictKey = conflictKey;
        this.oldKey = oldKey;
        this.oldKeyPath = oldKeyPath;
        this.newKey = newKey;
    }

    final DefaultDispatcher manager;

    final ServerConnection connection;
    final String databaseName;
    final String collection;
    final BasicDBObject query;
    final Object documentId;
    final List pathSegments;
    final String conflictKey;
    final String oldKey;
    final String oldKeyPath;
    final String newKey;

    @Override
    public void execute() {
        DBCollection coll = ((MongoClient) connection.getClient()).getDB(databaseName).getCollection(collection);

        Logger.debug("q=" + query.toString());
        // Only the first matching document is read, so the query must pick out the intended
        // document.
        DBObject document = coll.findOne(query);

        if (document == null) {
            throw new IllegalArgumentException("Could not find document with id '" + documentId + "'");
        }

        // pathSegments lead from the document root to the object holding the field; null means the
        // path does not resolve.
        BSONObject object = BsonValueFormatter.getNestedObject(document, pathSegments);
        if (object == null) {
            throw new IllegalArgumentException("Could not find field to rename in document with id '" + documentId + "'");
        }

        // conflictKey is tested against the nested object's own keys, while the later $set uses
        // newKey.
        if (object.containsField(conflictKey)) {
            throw new IllegalArgumentException("A field of the new name already exists");
        }

        if (!object.containsField(oldKey)) {
            throw new IllegalArgumentException("Couldn't find field to rename in document with id '" + documentId + "'");
        }

        // The value is read from the fetched copy before the unset, so it can be written back
        // under the new key.
        Object value = object.get(oldKey);
        BasicDBObject update = new BasicDBObject("$unset", new BasicDBObject(oldKeyPath, ""));
        Logger.debug("u=" + update.toString());
        // The two updates are separate acknowledged writes; neither upserts, and each touches at
        // most one document.
        coll.update(query, update, false, false, WriteConcern.ACKNOWLEDGED);

        update = new BasicDBObject("$set", new BasicDBObject(newKey, value));
        Logger.debug("u=" + update.toString());
        coll.update(query, update, false, false, WriteConcern.ACKNOWLEDGED);
    }

}
