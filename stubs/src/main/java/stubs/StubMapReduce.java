/*
 * Runs a mapReduce command with Rhino. Each document picked by query, sort and limit is passed to
 * map as its this. Emitted values are grouped by key in ascending key order, then reduced and
 * finalized. The results are either returned inline or written to a collection by replace, merge
 * or reduce.
 */
package stubs;

import de.bwaldvogel.mongo.MongoCollection;
import de.bwaldvogel.mongo.backend.ArrayFilters;
import de.bwaldvogel.mongo.backend.QueryParameters;
import de.bwaldvogel.mongo.backend.ValueComparator;
import de.bwaldvogel.mongo.bson.BsonJavaScript;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.exception.MongoServerError;
import de.bwaldvogel.mongo.exception.MongoServerException;
import de.bwaldvogel.mongo.oplog.NoopOplog;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Wrapper;

/**
 * The mapReduce command of the stand-in server (see StubBackend): runs the JavaScript map, reduce
 * and finalize functions with Rhino over the collection's documents, and returns the results inline
 * or writes them to a collection (replace, merge or reduce). killOp stops a running job.
 */
class StubMapReduce {

  /** Interpreted contexts that check every 10000 instructions whether killOp marked the job. */
  static final ContextFactory FACTORY = new ContextFactory() {
    @Override
    protected Context makeContext() {
      Context cx = super.makeContext();
      cx.setOptimizationLevel(-1);
      cx.setInstructionObserverThreshold(10000);
      return cx;
    }

    @Override
    protected void observeInstructionCount(Context cx, int instructionCount) {
      StubBackend.checkKilled((StubBackend.Op) cx.getThreadLocal("op"));
    }
  };

  final StubBackend backend;

  StubMapReduce(StubBackend backend) {
    this.backend = backend;
  }

  static String source(Object code) {
    return code instanceof BsonJavaScript ? ((BsonJavaScript) code).getCode() : code == null ? null : code.toString();
  }

  @SuppressWarnings("unchecked")
  Document run(StubBackend.Op op, String db, Document query) {
    long start = System.currentTimeMillis();
    String name = (String) query.get(query.keySet().iterator().next());
    if (backend.view(db, name) != null) {
      throw new MongoServerError(166, "CommandNotSupportedOnView", "Namespace " + db + "." + name + " is a view, not a collection");
    }
    Object out = query.get("out");
    if (out == null) {
      throw new MongoServerError(9, "FailedToParse", "'out' has to be a string or an object");
    }
    Document output = out instanceof Document ? (Document) out : new Document("replace", out);
    String action = output.keySet().stream().filter(k -> List.of("inline", "replace", "merge", "reduce").contains(k))
        .findFirst().orElseThrow(() -> new MongoServerError(13522, "Location13522", "please specify one of [replace|merge|reduce|inline] in 'out' object"));
    Context cx = FACTORY.enterContext();
    try {
      cx.putThreadLocal("op", op);
      ScriptableObject scope = cx.initStandardObjects();
      // The helpers that MongoDB's server-side JavaScript adds and reduce functions often use.
      cx.evaluateString(scope, "Array.sum = function(a) { var s = 0; for (var i = 0; i < a.length; i++) s += a[i]; return s; };"
          + "Array.avg = function(a) { return a.length ? Array.sum(a) / a.length : null; };", "helpers", 1, null);
      Object scopeVars = query.get("scope");
      if (scopeVars instanceof Document) {
        ((Document) scopeVars).forEach((key, value) -> ScriptableObject.putProperty(scope, key, toJs(cx, scope, value)));
      }
      Map<Object, List<Object>> emitted = new TreeMap<>(ValueComparator.asc());
      int[] emits = new int[1];
      ScriptableObject.putProperty(scope, "emit", new BaseFunction() {
        @Override
        public Object call(Context c, Scriptable s, Scriptable thisObj, Object[] args) {
          if (args.length != 2) {
            throw new MongoServerError(16795, "Location16795", "emit takes 2 args");
          }
          emitted.computeIfAbsent(toJava(args[0]), k -> new ArrayList<>()).add(toJava(args[1]));
          emits[0]++;
          return null;
        }
      });
      Function map = compile(cx, scope, query.get("map"), "map");
      Function reduce = compile(cx, scope, query.get("reduce"), "reduce");
      Function finalize = query.get("finalize") == null ? null : compile(cx, scope, query.get("finalize"), "finalize");

      int input = 0;
      MongoCollection<?> collection = backend.collection(db, name, false);
      if (collection != null) {
        Document selector = new Document("$query", query.getOrDefault("query", new Document())).append("$orderby", query.get("sort"));
        int limit = query.get("limit") instanceof Number ? ((Number) query.get("limit")).intValue() : 0;
        for (Document document : collection.handleQuery(new QueryParameters(selector, 0, limit))) {
          StubBackend.checkKilled(op);
          map.call(cx, scope, (Scriptable) toJs(cx, scope, document), new Object[0]);
          input++;
        }
      }
      int[] reduces = new int[1];
      List<Document> results = new ArrayList<>();
      for (Map.Entry<Object, List<Object>> entry : emitted.entrySet()) {
        Object value = entry.getValue().get(0);
        if (entry.getValue().size() > 1) {
          // Reduce runs once per key, over all the values emitted for that key. MongoDB can call
          // reduce several times for the same key and feed earlier results back in, so a reduce
          // function that only works in a single pass passes here but not against the server.
          value = reduce(cx, scope, reduce, entry.getKey(), entry.getValue());
          reduces[0]++;
        }
        if (finalize != null) {
          value = toJava(finalize.call(cx, scope, scope, new Object[] {toJs(cx, scope, entry.getKey()), toJs(cx, scope, value)}));
        }
        results.add(new Document("_id", entry.getKey()).append("value", value));
      }

      Document response = new Document();
      if (action.equals("inline")) {
        response.put("results", results);
      } else {
        String outDb = output.get("db") instanceof String ? (String) output.get("db") : db;
        String outName = (String) output.get(action);
        write(cx, scope, action, outDb, outName, results, reduce, finalize);
        response.put("result", output.get("db") instanceof String ? new Document("db", outDb).append("collection", outName) : outName);
      }
      response.put("timeMillis", (int) (System.currentTimeMillis() - start));
      response.put("counts", new Document("input", input).append("emit", emits[0]).append("reduce", reduces[0])
          .append("output", results.size()));
      return StubBackend.ok(response);
    } catch (RhinoException e) {
      throw new MongoServerError(139, "JSInterpreterFailure", e.getMessage());
    } finally {
      Context.exit();
    }
  }

  static Function compile(Context cx, Scriptable scope, Object code, String name) {
    String source = source(code);
    if (source == null) {
      throw new MongoServerError(9, "FailedToParse", "'" + name + "' must be a function");
    }
    return cx.compileFunction(scope, source, name, 1, null);
  }

  Object reduce(Context cx, Scriptable scope, Function reduce, Object key, List<Object> values) {
    Object[] jsValues = values.stream().map(v -> toJs(cx, scope, v)).toArray();
    return toJava(reduce.call(cx, scope, scope, new Object[] {toJs(cx, scope, key), cx.newArray(scope, jsValues)}));
  }

  /** replace: the collection gets exactly the results; merge: results overwrite same _id; reduce: reduced with the old value. */
  void write(Context cx, Scriptable scope, String action, String db, String name, List<Document> results,
      Function reduce, Function finalize) {
    MongoCollection<?> target = backend.collection(db, name, false);
    if (action.equals("replace") && target != null) {
      target.deleteDocuments(new Document(), 0);
    }
    if (target == null) {
      target = backend.collection(db, name, true);
    }
    for (Document result : results) {
      Document idQuery = new Document("_id", result.get("_id"));
      if (action.equals("reduce")) {
        for (Document old : target.handleQuery(idQuery)) {
          Object value = reduce(cx, scope, reduce, result.get("_id"), List.of(old.get("value"), result.get("value")));
          if (finalize != null) {
            value = toJava(finalize.call(cx, scope, scope, new Object[] {toJs(cx, scope, result.get("_id")), toJs(cx, scope, value)}));
          }
          result.put("value", value);
        }
      }
      try {
        target.updateDocuments(idQuery, result, ArrayFilters.empty(), false, true, NoopOplog.get());
      } catch (MongoServerException e) {
        throw new MongoServerError(16001, "Location16001", "could not write map-reduce output: " + e.getMessage());
      }
    }
  }

  /** BSON to JavaScript: numbers become JS numbers, documents objects, lists arrays, dates Dates. */
  static Object toJs(Context cx, Scriptable scope, Object value) {
    if (value instanceof Document) {
      Scriptable object = cx.newObject(scope);
      ((Document) value).forEach((key, v) -> ScriptableObject.putProperty(object, key, toJs(cx, scope, v)));
      return object;
    }
    if (value instanceof List) {
      return cx.newArray(scope, ((List<?>) value).stream().map(v -> toJs(cx, scope, v)).toArray());
    }
    if (value instanceof Number) {
      return ((Number) value).doubleValue();
    }
    if (value instanceof Instant) {
      return cx.newObject(scope, "Date", new Object[] {(double) ((Instant) value).toEpochMilli()});
    }
    if (value == null || value instanceof String || value instanceof Boolean) {
      return value;
    }
    return Context.javaToJS(value, scope);
  }

  /** JavaScript to BSON, the reverse of toJs; JS numbers come back as doubles, as in MongoDB. */
  static Object toJava(Object value) {
    if (value instanceof Wrapper) {
      return ((Wrapper) value).unwrap();
    }
    if (value instanceof NativeArray) {
      List<Object> list = new ArrayList<>();
      NativeArray array = (NativeArray) value;
      for (int i = 0; i < array.getLength(); i++) {
        list.add(toJava(array.get(i, array)));
      }
      return list;
    }
    if (value instanceof Function) {
      return new BsonJavaScript(Context.toString(value));
    }
    if (value instanceof Scriptable) {
      Scriptable object = (Scriptable) value;
      if ("Date".equals(object.getClassName())) {
        return Instant.ofEpochMilli((long) Context.toNumber(object));
      }
      Document document = new Document();
      for (Object id : object.getIds()) {
        String key = id.toString();
        document.put(key, toJava(id instanceof Integer ? object.get((Integer) id, object) : object.get(key, object)));
      }
      return document;
    }
    if (value instanceof Number) {
      return ((Number) value).doubleValue();
    }
    if (value instanceof CharSequence) {
      return value.toString();
    }
    return value == org.mozilla.javascript.Undefined.instance ? null : value;
  }
}
