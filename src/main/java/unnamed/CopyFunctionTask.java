/*
 * Moves a stored function document to a new _id. It reads the source's value, writes it under the
 * target id, then deletes the source unless both ids are the same. DefaultTheme.renameFunction
 * builds this task and supplies the collection lookup, and the outcome goes to the ResultCallback.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.DuplicateKeyException;

import java.util.function.Supplier;

class CopyFunctionTask extends DbTask {
    final ServerConnection context;
    final String dbName;
    final String sourceId;
    final String targetId;
    final Supplier overwriteCheck;
    final ResultCallback callback;
    final DefaultTheme store;

    CopyFunctionTask(DefaultTheme outer, ServerConnection in, String dbname, String copyFrom, String copyTo, Supplier
            overwriteCheck, ResultCallback cb) {
        store = outer;
        this.context = in;
        this.dbName = dbname;
        this.sourceId = copyFrom;
        this.targetId = copyTo;
        this.overwriteCheck = overwriteCheck;
        this.callback = cb;
    }

    @Override
    public void execute() {
        DBCollection col = store.getCollection2(context, dbName);
        // A missing source ends the task with an exception before anything is written.
        DBObject fun = col.findOne(new BasicDBObject("_id", sourceId));
        if (fun == null) {
            throw new IllegalArgumentException("Function " + sourceId + " not found");
        }
        try {
            col.insert(new BasicDBObject("_id", targetId).append("value", fun.get("value")));
        } catch (DuplicateKeyException ex) {
            // A taken target id is overwritten only when overwriteCheck is null or returns true;
            // otherwise the result is false and the source is kept.
            if (overwriteCheck == null || (Boolean) overwriteCheck.get()) {
                col.update(new BasicDBObject("_id", targetId), new BasicDBObject("$set", new BasicDBObject("value", fun.get("value"))), true, false);
            } else {
                callback.setResult(false);
                return;
            }
        }
        // Reached only after a successful write, so a declined overwrite never loses the source.
        if (!sourceId.equals(targetId)) {
            col.remove(fun);
        }
        callback.setResult(true);
    }
}
