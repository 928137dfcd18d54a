/*
 * Removes every function document whose _id is in the given list in one query and reports how many
 * were deleted to its DeleteCallback. DefaultTheme.removeFunctions creates it.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.WriteResult;

import java.util.List;

class DeleteFunctionsTask extends DbTask {
    final ServerConnection context;
    final String dbName;
    final List functionIds;
    final DeleteCallback callback;
    final DefaultTheme store;

    DeleteFunctionsTask(DefaultTheme outer, ServerConnection in, String dbname, List names, DeleteCallback cb) {
        store = outer;
        this.context = in;
        this.dbName = dbname;
        this.functionIds = names;
        this.callback = cb;
    }

    @Override
    public void execute() {
        DBCollection coll = store.getCollection2(context, dbName);
        // Ids absent from the collection are simply not matched; an empty list deletes nothing and
        // reports zero.
        WriteResult deletionResult = coll.remove(new
                BasicDBObject("_id", new BasicDBObject("$in", this.functionIds)));
        callback.setDeletedCount(deletionResult.getN());
    }
}
