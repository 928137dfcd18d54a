/*
 * Lists the _id of every function document in the collection, as strings in ascending _id order,
 * for its FunctionListCallback.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;

import java.util.ArrayList;
import java.util.Date;

import org.pmw.tinylog.Logger;

class ListFunctionIdsTask extends DbTask {
    final ServerConnection context;
    final String dbName;
    final FunctionListCallback callback;
    final DefaultTheme store;

    ListFunctionIdsTask(DefaultTheme outer, ServerConnection in, String dbname, FunctionListCallback cb) {
        store = outer;
        this.context = in;
        this.dbName = dbname;
        this.callback = cb;
    }

    @Override
    public void execute() {
        DBCollection coll = store.getCollection2(context, dbName);
        // The database does the sorting, so the list is already ordered and needs no sort here.
        DBCursor fns = coll.find().sort(new BasicDBObject("_id", 1));
        // The timestamp is taken after the query is set up but before any of its documents are
        // read.
        callback.setTimestamp(new Date());
        ArrayList list = new ArrayList();
        fns.forEach(o -> {
            Object id = o.get("_id");
                // Skip documents without an _id field or with null _id to avoid NPE from toString()
                if (id != null) {
                    list.add(id.toString());
                } else {
                    Logger.error("Document with null _id found: " + o);
                }
        });
        callback.setResult(list);
    }
}
