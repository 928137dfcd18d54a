package unnamed;

import com.mongodb.BasicDBList;
import com.mongodb.CommandResult;
import com.mongodb.DBObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.pmw.tinylog.Logger;

 /**
  * Background job that builds the mapReduce command, runs it, and feeds the outcome to the
  * listener. When a limit is set on a sharded collection, it asks the listener whether to run
  * without the limit and cancels if the answer is no. Output settings and the start time are
  * reported before the command runs. The end time and running=false are reported after it. From a
  * successful reply it reports success, counts, timing, the output target and any inline rows.
  */
 class RunMapReduceTask extends DbTask {
    final String collection;
    final String map;
    final String reduce;
    final Map options;
    final ServerConnection connection;
    final String db;
    final MapReduceListener listener;
    final DefaultFormat owner;

    RunMapReduceTask(DefaultFormat owner, String collection, String map, String reduce, Map options,
                            ServerConnection connection, String db, MapReduceListener listener) {
        this.owner = owner;
        this.collection = collection;
        this.map = map;
        this.reduce = reduce;
        this.options = options;
        this.connection = connection;
        this.db = db;
        this.listener = listener;
    }

    @Override
    public void execute() {
        // Invalid options throw IllegalArgumentException here, before anything is sent to the
        // server.
        DBObject mapReduceCmd = DefaultFormat.buildMapReduceCommand(collection, map, reduce, options);

        if (mapReduceCmd.containsField(MapReduceKeys.LIMIT)) {
            // The sharding lookup costs an extra server call, so it is made only when a limit is
            // present.
            boolean shouldSkipLimit = owner.isShardedCollection(connection, db, collection);

            if (shouldSkipLimit) {
                boolean shouldRun = listener.confirm("Limit not supported when MapReducing sharded collections.\n\n" +
                        "Run for ALL documents (that satisfy query)?");

                if (!shouldRun) {
                    // On refusal the command is never sent, and nothing except the cancel is
                    // reported.
                    listener.cancel();
                    return;
                } else
                    mapReduceCmd.removeField(MapReduceKeys.LIMIT);

            }
        }


        // These flags are reported whenever they are set, even for inline or replace runs whose
        // command leaves them out.
        Boolean isSharded = (Boolean) options.get(MapReduceKeys.SHARDED);
        if (null != isSharded)
            listener.setSharded(isSharded);

        Boolean isNonAtomic = (Boolean) options.get(MapReduceKeys.NON_ATOMIC);
        if (null != isNonAtomic)
            listener.setNonAtomic(isNonAtomic);

        // The output action is non-null here, because buildMapReduceCommand throws without one.
        listener.setOutputAction((OutAction) options.get(MapReduceKeys.OUT_ACTION));
        listener.setStartTime(new Date());

        CommandResult result = owner.getDatabase(connection, db).command(mapReduceCmd);

        listener.setEndTime(new Date());
        // The running flag is cleared before the error check, so the listener leaves its running
        // state even when the reply carries an error.
        listener.setRunning(false);

        // A failed reply is thrown as its exception, so success and every field below are reported
        // only for successful runs.
        if (null != result.getException())
            throw result.getException();
        else
            listener.setSuccess(true);

        Logger.debug(result);

        if (result.containsField("counts")) {
            DBObject counts = (DBObject) result.get("counts");

            // Counts are read through Number because the reply may hold them as int or double. For
            // example, {input: 100, emit: 250, output: 40} gives input 100, output 40 and emit
            // 250.
            listener.setInputCount(((Number) counts.get("input")).longValue());
            listener.setOutputCount(((Number) counts.get("output")).longValue());
            listener.setEmitCount(((Number) counts.get("emit")).longValue());
        }

        if (result.containsField("timeMillis"))
            listener.setTimeMillis(((Number) result.get("timeMillis")).longValue());

        if (result.containsField("result")) {
            // The server sends a plain collection name when the output stays in the input db.
            if (result.get("result") instanceof DBObject) {
                DBObject resultCollection = (DBObject) result.get("result");

                // For example, {result: {collection: "c", db: "d"}} reports collection "c" in db
                // "d", while {result: "c"} reports "c" in this task's db.
                listener.setResultCollection(resultCollection.get("collection").toString());
                listener.setResultDb(resultCollection.get("db").toString());
            } else {
                listener.setResultCollection(result.get("result").toString());
                listener.setResultDb(db);
            }
        }

        if (result.containsField("results")) {
            BasicDBList resultSet = (BasicDBList) result.get("results");

            List pathResults = new ArrayList(resultSet.size());

            for (Object obj : resultSet) {
                DBObject o = (DBObject) obj;

                // Each inline row is labelled with its _id as text; for example, _id 5 gives "5".
                pathResults.add(BsonValueFormatter.findKeyPath(o, "" + o.get("_id")));
            }

            listener.setResults(pathResults);
        }
    }
}
