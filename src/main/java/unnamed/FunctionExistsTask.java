/*
 * Reports through its ResultCallback whether a document with the given _id exists in the function
 * collection. DefaultTheme.functionExists creates and starts it.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;

class FunctionExistsTask extends DbTask {
    final ServerConnection context;
    final String dbName;
    final String functionId;
    final ResultCallback callback;
    final DefaultTheme store;

    FunctionExistsTask(DefaultTheme outer, ServerConnection in, String dbname, String id, ResultCallback cb) {
        store = outer;
        this.context = in;
        this.dbName = dbname;
        this.functionId = id;
        this.callback = cb;
    }

    @Override
    public void execute() {
        DBCollection coll = store.getCollection2(context, dbName);
        // Only presence matters; a document without a value field still counts as existing.
        DBObject fun = coll.findOne(new BasicDBObject("_id", functionId));
        if (fun == null) {
            callback.setResult(false);
        } else {
            callback.setResult(true);
        }
    }
}
