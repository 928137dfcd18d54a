/*
 * Reads a whole file into memory and writes its bytes as one field of a single matching document
 * with $set, storing the modified count in the inherited affectedCount. A read failure goes to
 * onError instead and no update is sent. An update that changes no document throws.
 */
package unnamed;

import com.google.common.io.Files;
import com.mongodb.BasicDBObject;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;
import com.mongodb.WriteResult;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import org.pmw.tinylog.Logger;

class LoadBinaryFromFileOperation extends ReadOnlyGuardedOperation {

    LoadBinaryFromFileOperation(DefaultDispatcher manager, File file, Consumer onError, String fieldName,
              ServerConnection connection, String databaseName, String collection, BasicDBObject query) {
        super(manager);
        this.manager = manager;
        this.file = file;
        this.onError = onError;
        this.fieldName = fieldName;
        this.connection = connection;
        this.databaseName = databaseName;
        this.collection = collection;
        this.query = query;
    }

    final DefaultDispatcher manager;

    final File file;
    final Consumer onError;
    final String fieldName;

    final ServerConnection connection;
    final String databaseName;
    final String collection;
    final BasicDBObject query;

    @Override
    public void execute() {
        byte[] data;
        try {
            // The entire file is loaded into one byte array, so its size is bounded by memory.
            data = Files.toByteArray(file);
        } catch (IOException e) {
            // After a read failure execute returns normally and leaves affectedCount untouched.
            onError.accept(e);
            return;
        }

        BasicDBObject update = new BasicDBObject("$set", new BasicDBObject(fieldName, data));

        Logger.debug("u=" + update.toString());
        // With upsert false and multi false, at most one existing document is changed and none is
        // created.
        WriteResult wr = ((MongoClient) connection.getClient()).getDB(databaseName).getCollection(collection)
                .update(query, update, false, false, WriteConcern.ACKNOWLEDGED);

        affectedCount = wr.getN();
        // The write result text is both logged and placed in the exception message.
        if (affectedCount < 1) {
            Logger.error(wr.toString());
            throw new IllegalStateException("Document not updated:\n\n" + wr.toString());
        }
    }
}
