/*
 * Implements FormatProvider for MongoDB map-reduce through the legacy driver API. It builds the
 * mapReduce command document from an options map, runs it on a background thread, and reports
 * progress and results to a MapReduceListener. runMapReduce hands a RunMapReduceTask to
 * CommandRunner together with a CompletionTask that reports to the same listener. previewMapReduce
 * rewrites the map function so each emit records its source document, swaps in a stub reduce and
 * inline output, and then reuses runMapReduce through a PreviewListener. The class also checks
 * sharding on a background task, checks JSON syntax, validates functions, builds find/sort/limit
 * call lists, and converts options to and from script text.
 */
package unnamed;

import com.google.common.base.Strings;
import com.google.common.io.Files;
import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import org.pmw.tinylog.Logger;

public class DefaultFormat implements FormatProvider {
    /**
     * While this is true, the three validate methods below return null, which means accepted,
     * without parsing the function. The field is static, so the setting holds for every instance.
     */
    public static boolean skipValidation = true;

    protected com.mongodb.DB getDatabase(ServerConnection connection, String db) {
        // Assumes the connection's client is a MongoClient; any other client type fails this cast
        // with ClassCastException.
        MongoClient serverConnection = (MongoClient) connection.getClient();
        return serverConnection.getDB(db);
    }


    @Override
    public void checkSharded(ServerConnection connection, String db, String collection, Consumer result, Consumer error) {
        // One ResultCallback serves two roles: it is the consumer that receives the task's
        // Boolean, and it is the completion argument to startThread.
        ResultCallback callback = new ResultCallback(result, error);
        CommandRunner.startThread(new ShardedCheckTask(this, callback, connection, db, collection), null, callback);
    }

    protected boolean isShardedCollection(ServerConnection connection, String database, String collection) {
        DBCollection coll = getDatabase(connection, database).getCollection(collection);

        CommandResult stats = coll.getStats();

        // A missing "sharded" field counts as not sharded; a present one is read as a Boolean.
        return stats.get("sharded") != null && ((Boolean)stats.get("sharded")).booleanValue();
    }

    @Override
    public void runMapReduce(ServerConnection connection, String db, String collection, String map, String reduce, Map options, MapReduceListener listener) {
        // A null options map becomes an empty one, which buildMapReduceCommand then rejects
        // because it has no output action.
        Map theOptions = null != options ? options : Collections.EMPTY_MAP;

        // The CompletionTask is given the same listener as the task, so a failure or the final
        // refresh reaches the listener that received the results.
        CommandRunner.startThread(new RunMapReduceTask(this, collection, map, reduce, theOptions,
                        connection, db, listener),
                null,
                new CompletionTask(this, listener));
    }

    @Override
    public void previewMapReduce(ServerConnection connection, String database, String collection, String map, Map options, MapReduceListener listener, boolean keepIds) {

        // Servers older than 3.2 get an error through the listener, and no job starts.
        if (!connection.isVersionAtLeast(3, 2)) {
            listener.setError(new Exception("map() preview is not supported for MongoDB versions < 3.2."), true);
            return;
        }

        try {
            // The caller's options map is changed in place, so it must be mutable; a null or
            // unmodifiable map throws here and is reported by the catch below. Finalize and the
            // output collection are dropped and output is forced inline, so a preview writes no
            // collection.
            options.remove(MapReduceKeys.FINALIZE);
            options.remove(MapReduceKeys.REDUCE);
            options.remove(MapReduceKeys.OUT);
            options.put(MapReduceKeys.OUT_ACTION, OutAction.INLINE);


            final String _id = "this._id";
            // The header swaps the global emit for one that emits a key document and an empty
            // value. The key document holds the source _id, the whole source document, the emitted
            // key and value, and a random uuid, so separate emits are unlikely to share a key for
            // the stub reduce to merge. The footer restores the original emit.
            final String decorateHeader = "var _____original_emit_MC_preview = emit;" +
                    "var _____id_MC_preview = " + _id + ";" +
                    "var _____doc_MC_preview = this;" +
                    "emit = function (key, value) {" +
                    "_____original_emit_MC_preview({_id: _____id_MC_preview,source_document:_____doc_MC_preview,key:key,value:value,uuid:Math.random()}, {});" +
                    "};\n";

            final String decorateFooter = "\nemit = _____original_emit_MC_preview;";

            // The header goes before the function body, and the footer goes both at its end and
            // before each return statement directly in the body.
            String modifiedMapFunction = FunctionDecorator.decorate(map, decorateHeader, decorateFooter);
            String reduce = "function (key, values) { return {}; }";

            options.put(MapReduceKeys.MAP, modifiedMapFunction);
            options.put(MapReduceKeys.REDUCE, reduce);

            // The decorated map runs through the normal path, but its listener is wrapped so that
            // rows are reshaped before they reach the caller's listener.
            runMapReduce(connection, database, collection, modifiedMapFunction, reduce, options, new PreviewListener(this, listener, keepIds));

        } catch (Throwable error) {
            // Any failure while preparing, including one from the decorator, is logged and passed
            // to the listener instead of being thrown.
            Logger.error(error);
            listener.setError(error, true);
        }
    }

    @Override
    public String checkSyntax(String queryString) {
        try {
            new JsonToBsonParser().parse(queryString);
        } catch (JsonParseException e) {
            // Returns the parser's message, or "Parsing error" when it has none; null means the
            // text parsed. Only JsonParseException is caught, so other exceptions propagate.
            return null != e.getMessage() ? e.getMessage() : "Parsing error";
        }

        return null;
    }


    @Override
    public String validateMapFunction(String map) {
        if (skipValidation) return null;

        JsFunctionValidator validator = new JsFunctionValidator(map);

        // A non-null result is the message, with every validator error joined by commas. A valid
        // function that declares any parameter is also rejected.
        if (!validator.isValid()) {
            return "Invalid map function: " + String.join(", ", validator.getErrors());
        } else if (!validator.getArguments().isEmpty()) {
            return "map function should expect no arguments";
        }

        return null;
    }

    @Override
    public String validateReduceFunction(String reduce) {
        if (skipValidation) return null;

        JsFunctionValidator validator = new JsFunctionValidator(reduce);

        if (!validator.isValid()) {
            return "Invalid reduce function: " + String.join(", ", validator.getErrors());
        } else if (validator.getArguments().size() != 2) {
            return "reduce function should expect 2 arguments: 'key' & 'values'";
        }

        return null;
    }

    @Override
    public String validateFinalizeFunction(String finalize) {
        if (skipValidation) return null;
        JsFunctionValidator validator = new JsFunctionValidator(finalize);

        if (!validator.isValid()) {
            return "Invalid finalize() function: " + String.join(", ", validator.getErrors());
        } else if (validator.getArguments().size() != 2)
            return "Invalid finalize() function: Should expect two arguments.";

        return null;
    }

    protected static DBObject buildMapReduceCommand(String collection, String map, String reduce, Map options) {
        // Parses the option stored under the given key as JSON into a document; a parse failure
        // becomes an IllegalArgumentException carrying the parser's message.
        Function<String, Object> getJson = key -> {
            try {
                return new JsonToBsonParser().parse(options.get(key).toString());
            } catch (JsonParseException e) {
                throw new IllegalArgumentException(e.getMessage());
            }
        };

        // mapReduce is put first because the server takes the first field of a command document as
        // the command name, and BasicDBObject keeps insertion order.
        DBObject mapReduceCmd = new BasicDBObject(MapReduceKeys.MAP_REDUCE, collection);
        mapReduceCmd.put(MapReduceKeys.MAP, map);
        mapReduceCmd.put(MapReduceKeys.REDUCE, reduce);


        DBObject out = new BasicDBObject();

        // The output action must be stored in the options as an OutAction instance; a plain string
        // here fails the cast.
        OutAction outAction = (OutAction) options.get(MapReduceKeys.OUT_ACTION);

        if (null == outAction)
            throw new IllegalArgumentException("Output action must be specified: inline, merge, reduce, replace");

        // OutAction's key becomes the field name. For example, INLINE gives out {inline: 1}, and
        // REPLACE with out "res" and db "other" gives {replace: "res", db: "other"}.
        if (outAction == OutAction.INLINE) {
            out.put(OutAction.INLINE.toString(), 1);
        } else { // either one of out.replace, out.merge, out.reduce
            String outCollection = (String) options.get(MapReduceKeys.OUT);

            if (null == outCollection || outCollection.isEmpty())
                throw new IllegalArgumentException("Output collection must be specified");

            out.put(outAction.toString(), outCollection);

            if (options.containsKey(MapReduceKeys.DB))
                out.put(MapReduceKeys.DB, options.get(MapReduceKeys.DB).toString());

            // sharded and nonAtomic go into the out document only for merge and reduce, and only
            // when they are set; for replace they are not added.
            if (outAction == OutAction.MERGE || outAction == OutAction.REDUCE) {
                Boolean sharded = (Boolean) options.get(MapReduceKeys.SHARDED);
                if (null != sharded)
                    out.put(MapReduceKeys.SHARDED, sharded);

                Boolean nonAtomic = (Boolean) options.get(MapReduceKeys.NON_ATOMIC);
                if (null != nonAtomic)
                    out.put(MapReduceKeys.NON_ATOMIC, nonAtomic);
            }
        }

        mapReduceCmd.put(MapReduceKeys.OUT, out);

        if (options.containsKey(MapReduceKeys.QUERY))
            mapReduceCmd.put(MapReduceKeys.QUERY, getJson.apply(MapReduceKeys.QUERY));

        // finalize is passed as raw text, while query, sort and scope are parsed into documents.
        if (options.containsKey(MapReduceKeys.FINALIZE))
            mapReduceCmd.put(MapReduceKeys.FINALIZE, options.get(MapReduceKeys.FINALIZE).toString());

        if (options.containsKey(MapReduceKeys.SORT))
            mapReduceCmd.put(MapReduceKeys.SORT, getJson.apply(MapReduceKeys.SORT));

        if (options.containsKey(MapReduceKeys.SCOPE))
            mapReduceCmd.put(MapReduceKeys.SCOPE, getJson.apply(MapReduceKeys.SCOPE));

        if (options.containsKey(MapReduceKeys.LIMIT)) {
            int limit;
            try {
                // The limit may be an Integer or anything whose text Integer.decode reads. For
                // example, "20" gives 20, "0x14" gives 20, and "024" gives 20 as octal; other text
                // is rejected.
                limit = (Integer) options.get(MapReduceKeys.LIMIT);
            } catch (ClassCastException e) {
                try {
                    limit = Integer.decode(options.get(MapReduceKeys.LIMIT).toString());
                } catch (NumberFormatException ne) {
                    throw new IllegalArgumentException("Invalid 'limit' object");
                }
            }

            // Zero and negative limits are rejected rather than treated as no limit.
            if (limit <= 0)
                throw new IllegalArgumentException("Limit must be positive");
            mapReduceCmd.put(MapReduceKeys.LIMIT, limit);
        }

        return mapReduceCmd;
    }

    @Override
    public String toJavaScript(Map options, Map mapFunctions) {
        return new MapReduceScriptWriter(new OptionsParser()).buildScript(options, mapFunctions);
    }

    @Override
    public Map parseOptions(String source) {
        return OptionsParser.parse(source);
    }

    @Override
    public List buildQuery(String query, String sort, int limit) {
        try {
            List queries = new ArrayList();

            // A null query or sort counts as empty, and both are trimmed before parsing.
            String queryString = Strings.nullToEmpty(query).trim();
            String sortString = Strings.nullToEmpty(sort).trim();

            try {
                // The list always starts with a find call; sort is added only for non-blank text
                // and limit only when it is positive. So query "{}" with sort "" and limit 0
                // yields a list holding only find.
                queries.add(new MethodCallParams("find", new JsonToBsonParser().parse(queryString)));
            } catch (JsonParseException e) {
                throw new Exception("Invalid query string");
            }

            if (!sortString.isEmpty() ) {
                try {
                    queries.add(new MethodCallParams("sort", new JsonToBsonParser().parse(sortString)));
                } catch (JsonParseException e) {
                    throw new Exception("Invalid sort string");
                }
            }

            if (limit > 0)
                queries.add(new MethodCallParams("limit", limit));

            return queries;
        } catch (Throwable error) {
            // Rethrows the error unchanged, checked exceptions included, though the method
            // declares none. The throw keyword only satisfies the compiler, since sneakyThrow
            // never returns.
            throw sneakyThrow(error);
        }
    }

    /**
     * Round-trip check: reads a script file, parses its options, writes them back as script text,
     * and parses that text again, printing each stage; errors are logged.
     */
    public static void main(String[] args) {
        try {
            String mapSource = Files.toString(new File("/home/devuser/psuite/map_reduce_test/test_enron3.js"), Charset.defaultCharset());

            System.out.println("Input file:\n--- START ---\n" + mapSource + "\n--- END ---");

            FormatProvider format = new DefaultFormat();

            Map options = format.parseOptions(mapSource);

            System.out.println("\n\nOptions read are:");
            options.forEach((BiConsumer<String, Object>) (k, v) -> System.out.println("\t" + k + ": " + v));

            System.out.println("\nAnd back!");
            String mapReduceScript = format.toJavaScript(options, null);
            System.out.println(mapReduceScript);

            System.out.println("\n\nAnd back-to-back again");

            options = format.parseOptions(mapReduceScript);

            System.out.println("Options read are:");
            options.forEach((BiConsumer<String, Object>) (k, v) -> System.out.println("\t" + k + ": '" + v + "'"));

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    // rethrows any exception, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original throwable leaves unchanged.
        throw (T) thrown;
    }
}
