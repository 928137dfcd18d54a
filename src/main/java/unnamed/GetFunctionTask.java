/*
 * Loads one function's code by _id and passes the text to its ResultCallback.
 * DefaultTheme.loadFunction creates it.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;

class GetFunctionTask extends DbTask {
    final ServerConnection context;
    final String dbName;
    final String functionId;
    final ResultCallback callback;
    final DefaultTheme store;

    GetFunctionTask(DefaultTheme outer, ServerConnection in, String dbname, String name, ResultCallback cb) {
        store = outer;
        this.context = in;
        this.dbName = dbname;
        this.functionId = name;
        this.callback = cb;
    }

    @Override
    public void execute() {
        DBCollection coll = store.getCollection2(context, dbName);
        DBObject fun = coll.findOne(new BasicDBObject("_id", functionId));
        // A missing document and a document without a value field both end the task with
        // IllegalStateException instead of a result.
        if (fun == null)
            throw new IllegalStateException("Object does not exist");
        if (!fun.containsField("value"))
            throw new IllegalStateException("Object has no \"value\" field");
        // readValue turns a stored Code value into its source text and any other value into a
        // string.
        callback.setResult(store.readValue(fun));
    }
}
