/*
 * Loads several functions at once and delivers a map from each found _id, as a string, to its code
 * text.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pmw.tinylog.Logger;

class GetFunctionsTask extends DbTask {
    final ServerConnection context;
    final String dbName;
    final List functionIds;
    final ResultCallback callback;
    final DefaultTheme store;

    GetFunctionsTask(DefaultTheme outer, ServerConnection in, String dbname, List names, ResultCallback cb) {
        store = outer;
        this.context = in;
        this.dbName = dbname;
        this.functionIds = names;
        this.callback = cb;
    }

    @Override
    public void execute() {
        DBCollection coll = store.getCollection2(context, dbName);
        DBCursor cursor = coll.find(new BasicDBObject("_id", new BasicDBObject("$in", functionIds)));
        Map results = new HashMap();
        cursor.forEach(f -> {
            // A document whose value cannot be read is logged at debug level and left out, so one
            // bad entry does not fail the batch.
            try {
                String val = store.readValue(f);
                results.put(f.get("_id").toString(), val);
            } catch (Exception ex) {
                Logger.debug(ex);
            }
        });
        // Missing names are tolerated as long as at least one function is found; an empty name
        // list or no matches at all throws instead.
        if (results.isEmpty())
            throw new IllegalStateException("No functions found");
        callback.setResult(results);
    }
}
