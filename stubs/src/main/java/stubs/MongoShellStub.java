/*
 * Imitates the interactive shell as a small process. It parses the flags in main, then runs a loop
 * in repl that gathers input lines until Rhino sees a complete statement. Each statement is
 * evaluated against the JavaScript library in LIBRARY, and its value is printed through
 * __shellPrint. The library's Mongo, DB and collection objects reach the Java driver only through
 * Bridge and Connection. Values cross between the two sides as extended JSON strings, built by
 * __toEJ and read back by __fromEJ.
 */
package stubs;

import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.MongoClientURI;
import com.mongodb.MongoCommandException;
import com.mongodb.MongoCredential;
import com.mongodb.MongoException;
import com.mongodb.ServerAddress;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.bson.BsonDocument;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;
import org.bson.types.ObjectId;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/**
 * Stand-in for the 'mongo' shell program, for this machine (no MongoDB tools are installed here).
 * It answers --help with the options the program checks and --version with a 3.4 version; run
 * otherwise (the program passes --norc --nodb) it reads JavaScript from its input, one complete
 * statement at a time, evaluates it with Rhino and prints what the statement gives, as a shell
 * does: documents as shell JSON (ObjectId(...), ISODate(...), NumberLong(...)), cursors as their
 * first 20 documents, errors as "E QUERY ... @(shell):line:column". The shell objects (Mongo, db,
 * collections, cursors, shellHelper for use/show/help, print, printjson, tojson) are the small
 * JavaScript library below; they send server commands (find, getMore, insert, update, delete,
 * count, aggregate, distinct, listCollections, listDatabases, buildInfo ...) through the Java
 * driver to the server named by new Mongo("mongodb://host:port/").
 */
public class MongoShellStub {

  static final String VERSION = "3.4.24";

  static final Set<String> VALUE_OPTIONS = Set.of("--sslCAFile", "--sslPEMKeyFile", "--sslPEMKeyPassword");
  /**
   * All five SSL flags and the three SSL value options are only recognised and then dropped;
   * Connection builds its client from the URI alone. With --ssl the real shell would connect over
   * TLS using these files.
   */
  static final Set<String> FLAG_OPTIONS = Set.of("--nodb", "--norc", "--ssl", "--sslAllowInvalidCertificates",
      "--sslAllowInvalidHostnames");

  static PrintStream out;

  static final java.util.function.Function<String, String> JSON_QUOTE = text -> "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";

  public static void main(String[] args) throws Exception {
    out = new PrintStream(new java.io.FileOutputStream(java.io.FileDescriptor.out), true, "UTF-8");
    for (int i = 0; i < args.length; i++) {
      String a = args[i];
      if (a.equals("--help") || a.equals("-h")) {
        out.println("MongoDB shell version v" + VERSION + " (stand-in)");
        out.println("usage: mongo --nodb [options]   then JavaScript on the input; connect with new Mongo(\"mongodb://host:port/\")");
        out.println("Options:");
        out.println("  --nodb                                don't connect to mongod on startup");
        out.println("  --norc                                will not run the \".mongorc.js\" file on start up");
        out.println("  -h [ --help ]                         show this usage information");
        out.println("  --version                             show version information");
        out.println("SSL options (accepted; the stand-in server has no TLS, so they change nothing):");
        out.println("  --ssl                                 use SSL for all connections");
        out.println("  --sslCAFile arg                       Certificate Authority file for SSL");
        out.println("  --sslPEMKeyFile arg                   PEM certificate/key file for SSL");
        out.println("  --sslPEMKeyPassword arg               password for key in PEM file for SSL");
        out.println("  --sslAllowInvalidCertificates         allow connections to servers with non-valid certificates");
        out.println("  --sslAllowInvalidHostnames            allow connections to servers with non-matching hostnames");
        return;
      } else if (a.equals("--version")) {
        out.println("MongoDB shell version v" + VERSION);
        return;
      } else if (VALUE_OPTIONS.contains(a)) {
        // Skips the argument that follows a value option, so "--sslCAFile ca.pem" uses up two
        // entries of args. The file name is never read or checked, unlike the real shell, which
        // loads it for TLS. A value option given last makes i step past the end, and the loop
        // simply ends.
        i++;
      } else if (!FLAG_OPTIONS.contains(a)) {
        out.println("Error parsing command line: unrecognised option '" + a + "'");
        out.println("try 'mongo --help' for more information");
        System.exit(2);
      }
    }
    repl();
  }

  static void repl() throws Exception {
    // the program reads stdout and stderr as one stream: library notices (logging set-up) stay out
    System.setErr(new PrintStream(java.io.OutputStream.nullOutputStream()));
    Context cx = Context.enter();
    cx.setLanguageVersion(Context.VERSION_ES6);
    cx.setOptimizationLevel(-1);
    cx.getWrapFactory().setJavaPrimitiveWrap(false);
    ScriptableObject scope = cx.initStandardObjects();
    ScriptableObject.putProperty(scope, "__bridge", Context.javaToJS(new Bridge(scope), scope));
    cx.evaluateString(scope, LIBRARY, "shell-library", 1, null);
    Function shellPrint = (Function) scope.get("__shellPrint", scope);

    out.println("MongoDB shell version v" + VERSION);
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    StringBuilder chunk = new StringBuilder();
    String line;
    while ((line = in.readLine()) != null) {
      chunk.append(line).append('\n');
      String source = chunk.toString();
      if (!cx.stringIsCompilableUnit(source)) {
        continue;
      }
      chunk.setLength(0);
      if (source.trim().isEmpty()) {
        continue;
      }
      if (source.trim().equals("it")) {
        source = "__it()";
      } else if (source.trim().equals("exit")) {
        break;
      } else if (source.trim().matches("(use|show|help)(\\s[^\\n]*)?")) {
        String[] words = source.trim().split("\\s+", 2);
        source = "shellHelper(" + JSON_QUOTE.apply(words[0]) + ", " + JSON_QUOTE.apply(words.length > 1 ? words[1] : "") + ")";
      }
      try {
        Object result = cx.evaluateString(scope, source, "(shell)", 1, null);
        shellPrint.call(cx, scope, scope, new Object[] {result});
      } catch (RhinoException e) {
        printError(e);
      } catch (RuntimeException e) {
        // Java exceptions thrown out of the bridge end up here, for example a driver timeout while
        // no server answers. The position is always reported as 1:1, whereas the real shell
        // reports where the failing call sits in the statement.
        out.println(now() + " E QUERY    [thread1] Error: " + e.getMessage() + " :");
        out.println("@(shell):1:1");
      }
      out.flush();
    }
    System.exit(0);
  }

  static void printError(RhinoException e) {
    String message;
    if (e instanceof EcmaError) {
      message = ((EcmaError) e).getName() + ": " + ((EcmaError) e).getErrorMessage();
    } else if (e instanceof JavaScriptException) {
      Object value = ((JavaScriptException) e).getValue();
      message = value instanceof Scriptable ? Context.toString(value) : "uncaught exception: " + Context.toString(value);
    } else if (e instanceof org.mozilla.javascript.EvaluatorException) {
      message = "SyntaxError: " + e.details();
    } else {
      message = "Error: " + e.details();
    }
    out.println(now() + " E QUERY    [thread1] " + message + " :");
    out.println("@(shell):" + Math.max(1, e.lineNumber()) + ":" + Math.max(1, e.columnNumber()));
  }

  static String now() {
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    return f.format(new Date());
  }

  /** The Java side of the shell library: server connections and values JavaScript lacks. */
  public static class Bridge {
    final Scriptable scope;

    Bridge(Scriptable scope) {
      this.scope = scope;
    }

    public void print(String text) {
      out.println(text);
    }

    public Connection connect(String uri) {
      return new Connection(uri);
    }

    public String newObjectId() {
      return new ObjectId().toHexString();
    }

    public double objectIdTime(String hex) {
      return new ObjectId(hex).getDate().getTime();
    }

    public double parseDate(String text) {
      try {
        return OffsetDateTime.parse(text, DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant().toEpochMilli();
      } catch (DateTimeParseException e) {
        String t = text.length() == 10 ? text + "T00:00:00Z" : text.endsWith("Z") || text.matches(".*[+-]\\d\\d:?\\d\\d$") ? text : text + "Z";
        return OffsetDateTime.parse(t.replaceAll("([+-]\\d\\d)(\\d\\d)$", "$1:$2"), DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant().toEpochMilli();
      }
    }

    public String isoDate(double millis) {
      SimpleDateFormat f = new SimpleDateFormat(millis % 1000 == 0 ? "yyyy-MM-dd'T'HH:mm:ss'Z'" : "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
      f.setTimeZone(TimeZone.getTimeZone("UTC"));
      return f.format(new Date((long) millis));
    }

    /** A dynamic object: a name its prototype chain lacks is looked up with the prototype's _child(name). */
    public Scriptable dynamic(Scriptable prototype) {
      NativeObject o = new NativeObject() {
        @Override
        public Object get(String name, Scriptable start) {
          Object own = super.get(name, start);
          if (own != NOT_FOUND || name.startsWith("_") || name.equals("toJSON")) {
            return own;
          }
          Object inherited = ScriptableObject.getProperty(getPrototype(), name);
          if (inherited != NOT_FOUND) {
            return inherited;
          }
          return ScriptableObject.callMethod(this, "_child", new Object[] {name});
        }
      };
      o.setPrototype(prototype);
      o.setParentScope(scope);
      return o;
    }
  }

  /** One connection of a Mongo object: commands go to the server as extended JSON documents. */
  public static class Connection {
    final MongoClientURI uri;
    MongoClient client;
    final String host;

    Connection(String uri) {
      this.uri = new MongoClientURI(uri, MongoClientOptions.builder().serverSelectionTimeout(10000));
      this.client = new MongoClient(this.uri);
      this.host = String.join(",", this.uri.getHosts());
    }

    public String host() {
      return host;
    }

    /** Runs the command; a command the server refuses answers with its error document, as in a shell. */
    public String command(String db, String json) {
      BsonDocument result;
      try {
        result = client.getDatabase(db).runCommand(BsonDocument.parse(json), BsonDocument.class);
      } catch (MongoCommandException e) {
        result = e.getResponse();
      }
      return result.toJson(JsonWriterSettings.builder().outputMode(JsonMode.EXTENDED).build());
    }

    /** Logs in on a new client with the credential; the old client stays when the login fails. */
    public boolean auth(String db, String user, String password) {
      List<ServerAddress> hosts = new java.util.ArrayList<>();
      for (String h : uri.getHosts()) {
        hosts.add(new ServerAddress(h));
      }
      MongoClient next = new MongoClient(hosts, MongoCredential.createCredential(user, db, password.toCharArray()),
          MongoClientOptions.builder().serverSelectionTimeout(10000).build());
      try {
        next.getDatabase(db).runCommand(new org.bson.Document("ping", 1));
      } catch (MongoException e) {
        next.close();
        return false;
      }
      client.close();
      client = next;
      return true;
    }
  }

  /**
   * The library covers only part of the real shell's API. quit ignores any exit code passed to it
   * and always exits with 0, while the real quit(code) exits with that code. DBQuery.readPref and
   * addOption accept their arguments but never add them to the find command. shellHelper runs only
   * use, show and help.
   */
  static final String LIBRARY = """
      function print() { __bridge.print(Array.prototype.map.call(arguments, function (a) { return String(a); }).join(' ')); }
      function printjson(x) { print(tojson(x)); }
      function quit() { java.lang.System.exit(0); }

      function ObjectId(hex) {
        if (!(this instanceof ObjectId)) return new ObjectId(hex);
        this.str = hex === undefined ? String(__bridge.newObjectId()) : String(hex);
      }
      ObjectId.prototype.tojson = function () { return 'ObjectId("' + this.str + '")'; };
      ObjectId.prototype.toString = ObjectId.prototype.tojson;
      ObjectId.prototype.valueOf = function () { return this.str; };
      ObjectId.prototype.getTimestamp = function () { return new Date(__bridge.objectIdTime(this.str)); };
      ObjectId.prototype.equals = function (o) { return o instanceof ObjectId && o.str === this.str; };

      function NumberLong(v) {
        if (!(this instanceof NumberLong)) return new NumberLong(v);
        this.value = String(v === undefined ? 0 : typeof v === 'number' ? Math.trunc(v) : v);
      }
      NumberLong.prototype.tojson = function () {
        return Math.abs(Number(this.value)) <= 9007199254740991 ? 'NumberLong(' + this.value + ')' : 'NumberLong("' + this.value + '")';
      };
      NumberLong.prototype.toString = NumberLong.prototype.tojson;
      NumberLong.prototype.valueOf = function () { return Number(this.value); };
      NumberLong.prototype.toNumber = NumberLong.prototype.valueOf;

      function NumberInt(v) {
        if (!(this instanceof NumberInt)) return new NumberInt(v);
        this.value = Number(v === undefined ? 0 : v) | 0;
      }
      NumberInt.prototype.tojson = function () { return 'NumberInt(' + this.value + ')'; };
      NumberInt.prototype.toString = NumberInt.prototype.tojson;
      NumberInt.prototype.valueOf = function () { return this.value; };
      NumberInt.prototype.toNumber = NumberInt.prototype.valueOf;

      function NumberDecimal(v) {
        if (!(this instanceof NumberDecimal)) return new NumberDecimal(v);
        this.value = String(v === undefined ? 0 : v);
      }
      NumberDecimal.prototype.tojson = function () { return 'NumberDecimal("' + this.value + '")'; };
      NumberDecimal.prototype.toString = NumberDecimal.prototype.tojson;
      NumberDecimal.prototype.valueOf = function () { return Number(this.value); };

      function BinData(subtype, base64) {
        if (!(this instanceof BinData)) return new BinData(subtype, base64);
        this.type = subtype; this.base64 = String(base64);
      }
      BinData.prototype.tojson = function () { return 'BinData(' + this.type + ',"' + this.base64 + '")'; };
      BinData.prototype.toString = BinData.prototype.tojson;

      function Timestamp(t, i) {
        if (!(this instanceof Timestamp)) return new Timestamp(t, i);
        this.t = t || 0; this.i = i || 0;
      }
      Timestamp.prototype.tojson = function () { return 'Timestamp(' + this.t + ', ' + this.i + ')'; };
      Timestamp.prototype.toString = Timestamp.prototype.tojson;

      var MinKey = { tojson: function () { return 'MinKey'; } };
      var MaxKey = { tojson: function () { return 'MaxKey'; } };

      function ISODate(text) {
        return text === undefined ? new Date() : new Date(__bridge.parseDate(String(text)));
      }

      // shell JSON of a value; nolint keeps it on one line
      function tojson(x, indent, nolint) {
        indent = indent || '';
        if (x === null) return 'null';
        if (x === undefined) return 'undefined';
        switch (typeof x) {
          case 'string': return JSON.stringify(x);
          case 'number': case 'boolean': return String(x);
          case 'function': return String(x);
        }
        if (x instanceof Date) return isNaN(x.getTime()) ? 'ISODate("Invalid Date")' : 'ISODate("' + __bridge.isoDate(x.getTime()) + '")';
        if (x instanceof RegExp) return String(x);
        if (typeof x.tojson === 'function') return x.tojson(indent, nolint);
        var inner = indent + '\\t';
        if (Array.isArray(x)) {
          if (x.length === 0) return '[ ]';
          var items = x.map(function (v) { return tojson(v, inner, nolint); });
          return nolint ? '[ ' + items.join(', ') + ' ]' : '[\\n' + inner + items.join(',\\n' + inner) + '\\n' + indent + ']';
        }
        var keys = Object.keys(x);
        if (keys.length === 0) return '{ }';
        var fields = keys.map(function (k) { return JSON.stringify(k) + ' : ' + tojson(x[k], inner, nolint); });
        return nolint ? '{ ' + fields.join(', ') + ' }' : '{\\n' + inner + fields.join(',\\n' + inner) + '\\n' + indent + '}';
      }
      function tojsononeline(x) { return tojson(x, '', true); }

      // values to and from the extended JSON of the Java side
      function __toEJ(v) {
        if (v === null) return null;
        if (v === undefined) return { $undefined: true };
        switch (typeof v) {
          case 'number': return { $numberDouble: String(v) };
          case 'string': case 'boolean': return v;
          case 'function': return { $code: String(v) };
        }
        if (v instanceof ObjectId) return { $oid: v.str };
        if (v instanceof NumberLong) return { $numberLong: v.value };
        if (v instanceof NumberInt) return { $numberInt: String(v.value) };
        if (v instanceof NumberDecimal) return { $numberDecimal: v.value };
        if (v instanceof Date) return { $date: { $numberLong: String(v.getTime()) } };
        if (v instanceof RegExp) return { $regularExpression: { pattern: v.source, options: (v.ignoreCase ? 'i' : '') + (v.multiline ? 'm' : '') } };
        if (v instanceof BinData) return { $binary: { base64: v.base64, subType: (v.type < 16 ? '0' : '') + v.type.toString(16) } };
        if (v instanceof Timestamp) return { $timestamp: { t: v.t, i: v.i } };
        if (v === MinKey) return { $minKey: 1 };
        if (v === MaxKey) return { $maxKey: 1 };
        if (Array.isArray(v)) return v.map(__toEJ);
        var o = {};
        Object.keys(v).forEach(function (k) { o[k] = __toEJ(v[k]); });
        return o;
      }
      function __fromEJ(json) {
        return JSON.parse(String(json), function (k, v) {
          if (v === null || typeof v !== 'object' || Array.isArray(v)) return v;
          var keys = Object.keys(v);
          if (keys.length === 1) {
            var w = v[keys[0]];
            switch (keys[0]) {
              case '$oid': return new ObjectId(w);
              case '$numberLong': return new NumberLong(w);
              case '$numberInt': return Number(w);
              case '$numberDouble': return Number(w);
              case '$numberDecimal': return new NumberDecimal(w);
              case '$date': return new Date(w instanceof NumberLong ? w.toNumber() : typeof w === 'string' ? __bridge.parseDate(w) : w);
              case '$binary': return new BinData(parseInt(w.subType, 16), w.base64);
              case '$timestamp': return new Timestamp(w.t, w.i);
              case '$regularExpression': return new RegExp(w.pattern, w.options.replace(/[^im]/g, ''));
              case '$minKey': return MinKey;
              case '$maxKey': return MaxKey;
              case '$undefined': return undefined;
              case '$symbol': return w;
            }
          }
          return v;
        });
      }

      // a connection
      function Mongo(uri) {
        if (!(this instanceof Mongo)) return new Mongo(uri);
        uri = uri === undefined ? 'mongodb://127.0.0.1:27017/' : String(uri);
        if (uri.indexOf('mongodb://') !== 0) uri = 'mongodb://' + uri + '/';
        this._conn = __bridge.connect(uri);
        this.host = String(this._conn.host());
      }
      Mongo.prototype.getDB = function (name) { return new DB(this, String(name)); };
      Mongo.prototype.getDBNames = function () {
        return this.getDB('admin').adminCommand({ listDatabases: 1 }).databases.map(function (d) { return d.name; });
      };
      Mongo.prototype.toString = function () { return 'connection to ' + this.host; };
      Mongo.prototype.tojson = Mongo.prototype.toString;
      function connect(uri) { var m = uri.indexOf('/', uri.indexOf('//') + 2); return new Mongo(uri.substring(0, m + 1)).getDB(m < 0 ? 'test' : uri.substring(m + 1) || 'test'); }

      // a database; db.name gives the collection name
      function DB(mongo, name) {
        var db = __bridge.dynamic(DB.prototype);
        db._mongo = mongo; db._name = name;
        return db;
      }
      DB.prototype._child = function (name) { return this.getCollection(name); };
      DB.prototype.getName = function () { return this._name; };
      DB.prototype.getMongo = function () { return this._mongo; };
      DB.prototype.getSiblingDB = function (name) { return new DB(this._mongo, String(name)); };
      DB.prototype.getCollection = function (name) { return new DBCollection(this, String(name)); };
      DB.prototype.runCommand = function (cmd) {
        if (typeof cmd === 'string') { var c = {}; c[cmd] = 1; cmd = c; }
        return __fromEJ(this._mongo._conn.command(this._name, JSON.stringify(__toEJ(cmd))));
      };
      DB.prototype.adminCommand = function (cmd) { return this.getSiblingDB('admin').runCommand(cmd); };
      DB.prototype._check = function (cmd) {
        var r = this.runCommand(cmd);
        if (!r.ok) throw new Error(tojson(r, '', true));
        return r;
      };
      DB.prototype.version = function () { return this._check({ buildInfo: 1 }).version; };
      DB.prototype.auth = function (user, pwd) {
        if (typeof user === 'object') { pwd = user.pwd; user = user.user; }
        if (this._mongo._conn.auth(this._name, String(user), String(pwd))) return 1;
        print('Error: Authentication failed.');
        return 0;
      };
      DB.prototype.getCollectionInfos = function (filter) {
        return new DBCommandCursor(this, this._check({ listCollections: 1, filter: filter || {} })).toArray();
      };
      DB.prototype.getCollectionNames = function () {
        return this.getCollectionInfos().map(function (c) { return c.name; }).sort();
      };
      DB.prototype.createCollection = function (name, options) {
        var cmd = { create: String(name) };
        Object.keys(options || {}).forEach(function (k) { cmd[k] = options[k]; });
        return this.runCommand(cmd);
      };
      DB.prototype.dropDatabase = function () { return this.runCommand({ dropDatabase: 1 }); };
      DB.prototype.stats = function () { return this.runCommand({ dbStats: 1 }); };
      DB.prototype.toString = function () { return this._name; };
      DB.prototype.tojson = DB.prototype.toString;

      // a collection; coll.name gives the sub-collection "coll.name"
      function DBCollection(db, name) {
        var c = __bridge.dynamic(DBCollection.prototype);
        c._db = db; c._name = name;
        return c;
      }
      DBCollection.prototype._child = function (name) { return this._db.getCollection(this._name + '.' + name); };
      DBCollection.prototype.getName = function () { return this._name; };
      DBCollection.prototype.getFullName = function () { return this._db.getName() + '.' + this._name; };
      DBCollection.prototype.getDB = function () { return this._db; };
      DBCollection.prototype.toString = DBCollection.prototype.getFullName;
      DBCollection.prototype.tojson = DBCollection.prototype.getFullName;
      DBCollection.prototype.find = function (query, fields) { return new DBQuery(this, query, fields); };
      DBCollection.prototype.findOne = function (query, fields) {
        var c = this.find(query, fields).limit(-1);
        return c.hasNext() ? c.next() : null;
      };
      DBCollection.prototype.count = function (query) { return this._db._check({ count: this._name, query: query || {} }).n; };
      DBCollection.prototype.distinct = function (key, query) {
        return this._db._check({ distinct: this._name, key: key, query: query || {} }).values;
      };
      DBCollection.prototype.aggregate = function (pipeline, options) {
        if (!Array.isArray(pipeline)) { pipeline = Array.prototype.slice.call(arguments); options = {}; }
        var cmd = { aggregate: this._name, pipeline: pipeline, cursor: {} };
        Object.keys(options || {}).forEach(function (k) { cmd[k] = options[k]; });
        return new DBCommandCursor(this._db, this._db._check(cmd));
      };
      DBCollection.prototype._write = function (cmd) {
        var r = this._db._check(cmd);
        return r;
      };
      DBCollection.prototype._withId = function (doc) {
        if (doc._id === undefined) {
          var d = { _id: new ObjectId() };
          Object.keys(doc).forEach(function (k) { d[k] = doc[k]; });
          return d;
        }
        return doc;
      };
      DBCollection.prototype._throw = function (r) {
        if (r.writeErrors && r.writeErrors.length) throw new Error('WriteError: ' + tojson(r.writeErrors[0], '', true));
      };
      DBCollection.prototype.insert = function (docs) {
        var many = Array.isArray(docs);
        docs = (many ? docs : [docs]).map(this._withId);
        var r = this._write({ insert: this._name, documents: docs, ordered: true });
        var res = { nInserted: r.n };
        if (r.writeErrors && r.writeErrors.length) res.writeError = { code: r.writeErrors[0].code, errmsg: r.writeErrors[0].errmsg };
        return many ? new WriteResult('BulkWriteResult', { writeErrors: r.writeErrors || [], writeConcernErrors: [], nInserted: r.n, nUpserted: 0, nMatched: 0, nModified: 0, nRemoved: 0, upserted: [] })
          : new WriteResult('WriteResult', res);
      };
      DBCollection.prototype.save = function (doc) {
        doc = this._withId(doc);
        return this.update({ _id: doc._id }, doc, true);
      };
      DBCollection.prototype.insertOne = function (doc) {
        doc = this._withId(doc);
        this._throw(this._write({ insert: this._name, documents: [doc] }));
        return { acknowledged: true, insertedId: doc._id };
      };
      DBCollection.prototype.insertMany = function (docs) {
        docs = docs.map(this._withId);
        this._throw(this._write({ insert: this._name, documents: docs }));
        return { acknowledged: true, insertedIds: docs.map(function (d) { return d._id; }) };
      };
      DBCollection.prototype._update = function (q, u, upsert, multi) {
        return this._write({ update: this._name, updates: [{ q: q || {}, u: u, upsert: !!upsert, multi: !!multi }] });
      };
      DBCollection.prototype.update = function (q, u, upsert, multi) {
        if (upsert !== null && typeof upsert === 'object') { multi = upsert.multi; upsert = upsert.upsert; }
        var r = this._update(q, u, upsert, multi);
        var res = { nMatched: r.n - (r.upserted ? r.upserted.length : 0), nUpserted: r.upserted ? r.upserted.length : 0, nModified: r.nModified };
        if (r.upserted) res._id = r.upserted[0]._id;
        if (r.writeErrors && r.writeErrors.length) res.writeError = { code: r.writeErrors[0].code, errmsg: r.writeErrors[0].errmsg };
        return new WriteResult('WriteResult', res);
      };
      DBCollection.prototype._updateResult = function (r) {
        this._throw(r);
        var res = { acknowledged: true, matchedCount: r.n - (r.upserted ? r.upserted.length : 0), modifiedCount: r.nModified };
        if (r.upserted) res.upsertedId = r.upserted[0]._id;
        return res;
      };
      DBCollection.prototype.updateOne = function (q, u, opts) { return this._updateResult(this._update(q, u, opts && opts.upsert, false)); };
      DBCollection.prototype.updateMany = function (q, u, opts) { return this._updateResult(this._update(q, u, opts && opts.upsert, true)); };
      DBCollection.prototype.replaceOne = DBCollection.prototype.updateOne;
      DBCollection.prototype._delete = function (q, limit) {
        return this._write({ delete: this._name, deletes: [{ q: q || {}, limit: limit }] });
      };
      DBCollection.prototype.remove = function (q, justOne) {
        if (justOne !== null && typeof justOne === 'object') justOne = justOne.justOne;
        var r = this._delete(q, justOne ? 1 : 0);
        var res = { nRemoved: r.n };
        if (r.writeErrors && r.writeErrors.length) res.writeError = { code: r.writeErrors[0].code, errmsg: r.writeErrors[0].errmsg };
        return new WriteResult('WriteResult', res);
      };
      DBCollection.prototype.deleteOne = function (q) { var r = this._delete(q, 1); this._throw(r); return { acknowledged: true, deletedCount: r.n }; };
      DBCollection.prototype.deleteMany = function (q) { var r = this._delete(q, 0); this._throw(r); return { acknowledged: true, deletedCount: r.n }; };
      DBCollection.prototype.drop = function () { return !!this._db.runCommand({ drop: this._name }).ok; };
      DBCollection.prototype.createIndex = function (keys, options) {
        var index = { key: keys, name: Object.keys(keys).map(function (k) { return k + '_' + keys[k]; }).join('_') };
        Object.keys(options || {}).forEach(function (k) { index[k] = options[k]; });
        return this._db._check({ createIndexes: this._name, indexes: [index] });
      };
      DBCollection.prototype.ensureIndex = DBCollection.prototype.createIndex;
      DBCollection.prototype.getIndexes = function () {
        return new DBCommandCursor(this._db, this._db._check({ listIndexes: this._name })).toArray();
      };
      DBCollection.prototype.stats = function () { return this._db.runCommand({ collStats: this._name }); };

      // results of the legacy write methods, shown as WriteResult({ ... })
      function WriteResult(kind, fields) {
        var self = this;
        Object.defineProperty(this, '_kind', { value: kind, enumerable: false });
        Object.keys(fields).forEach(function (k) { self[k] = fields[k]; });
      }
      WriteResult.prototype.tojson = function (indent, nolint) {
        var plain = {}, self = this;
        Object.keys(this).forEach(function (k) { plain[k] = self[k]; });
        return this._kind + '(' + tojson(plain, indent, nolint) + ')';
      };

      // a server cursor from a command answer (cursor.firstBatch, cursor.id)
      function DBCommandCursor(db, answer) {
        this._db = db;
        this._batch = answer.cursor.firstBatch;
        this._id = answer.cursor.id;
        this._ns = answer.cursor.ns;
        this._pretty = false;
      }
      DBCommandCursor.prototype.hasNext = function () {
        while (this._batch.length === 0 && this._id && Number(this._id) !== 0) {
          var coll = this._ns.substring(this._ns.indexOf('.') + 1);
          var r = this._db._check({ getMore: this._id, collection: coll });
          this._batch = r.cursor.nextBatch;
          this._id = r.cursor.id;
        }
        return this._batch.length > 0;
      };
      DBCommandCursor.prototype.next = function () {
        if (!this.hasNext()) throw new Error('error hasNext: false');
        return this._batch.shift();
      };
      DBCommandCursor.prototype.forEach = function (f) { while (this.hasNext()) f(this.next()); };
      DBCommandCursor.prototype.map = function (f) { var a = []; while (this.hasNext()) a.push(f(this.next())); return a; };
      DBCommandCursor.prototype.toArray = function () { return this.map(function (d) { return d; }); };
      DBCommandCursor.prototype.itcount = function () { return this.toArray().length; };
      DBCommandCursor.prototype.pretty = function () { this._pretty = true; return this; };
      DBCommandCursor.prototype.shellPrint = function () { __printCursor(this); };

      // a find that runs on first use
      function DBQuery(coll, query, fields) {
        this._coll = coll;
        this._spec = { find: coll.getName(), filter: query || {} };
        if (fields) this._spec.projection = fields;
        this._cursor = null;
        this._pretty = false;
      }
      ['sort', 'skip', 'hint', 'batchSize', 'maxTimeMS', 'min', 'max', 'projection'].forEach(function (m) {
        DBQuery.prototype[m] = function (v) { this._spec[m] = v; return this; };
      });
      DBQuery.prototype.limit = function (n) {
        if (n < 0) { this._spec.limit = -n; this._spec.singleBatch = true; } else if (n) { this._spec.limit = n; }
        return this;
      };
      DBQuery.prototype.readPref = function () { return this; };
      DBQuery.prototype.addOption = function () { return this; };
      DBQuery.prototype.pretty = function () { this._pretty = true; return this; };
      DBQuery.prototype._exec = function () {
        if (!this._cursor) this._cursor = new DBCommandCursor(this._coll.getDB(), this._coll.getDB()._check(this._spec));
        return this._cursor;
      };
      DBQuery.prototype.hasNext = function () { return this._exec().hasNext(); };
      DBQuery.prototype.next = function () { return this._exec().next(); };
      DBQuery.prototype.forEach = function (f) { this._exec().forEach(f); };
      DBQuery.prototype.map = function (f) { return this._exec().map(f); };
      DBQuery.prototype.toArray = function () { return this._exec().toArray(); };
      DBQuery.prototype.itcount = function () { return this._exec().itcount(); };
      DBQuery.prototype.count = function (applySkipLimit) {
        var cmd = { count: this._coll.getName(), query: this._spec.filter };
        if (applySkipLimit) { if (this._spec.skip) cmd.skip = this._spec.skip; if (this._spec.limit) cmd.limit = this._spec.limit; }
        return this._coll.getDB()._check(cmd).n;
      };
      DBQuery.prototype.size = function () { return this.count(true); };
      DBQuery.prototype.shellPrint = function () { this._exec()._pretty = this._pretty; __printCursor(this._exec()); };

      var __lastCursor = null;
      function __printCursor(cursor) {
        for (var n = 0; n < 20 && cursor.hasNext(); n++) {
          var doc = cursor.next();
          print(cursor._pretty ? tojson(doc) : tojson(doc, '', true));
        }
        __lastCursor = cursor.hasNext() ? cursor : null;
        if (__lastCursor) print('Type "it" for more');
      }
      function __it() {
        if (__lastCursor) __printCursor(__lastCursor); else print('no cursor');
      }

      // what the shell shows for the value of a statement
      function __shellPrint(x) {
        if (x === undefined) return;
        if (x !== null && typeof x === 'object' && typeof x.shellPrint === 'function') x.shellPrint();
        else if (typeof x === 'string') print(x);
        else print(tojson(x));
      }

      // use, show and help, as the program sends them: shellHelper("show", "dbs")
      function shellHelper(command, rest) {
        rest = String(rest || '').trim().replace(/;$/, '').trim();
        if (command === 'use') {
          db = db.getSiblingDB(rest);
          print('switched to db ' + rest);
        } else if (command === 'show') {
          if (rest === 'dbs' || rest === 'databases') {
            db.adminCommand({ listDatabases: 1 }).databases.forEach(function (d) {
              print(d.name + '  ' + (Number(d.sizeOnDisk || 0) / 1073741824).toFixed(3) + 'GB');
            });
          } else if (rest === 'collections' || rest === 'tables') {
            db.getCollectionNames().forEach(function (n) { print(n); });
          } else if (rest === 'users') {
            (db.runCommand({ usersInfo: 1 }).users || []).forEach(function (u) { printjson(u); });
          } else if (rest === 'roles') {
            (db.runCommand({ rolesInfo: 1 }).roles || []).forEach(function (r) { printjson(r); });
          } else {
            throw new Error("don't know how to show [" + rest + "]");
          }
        } else if (command === 'help') {
          print('\\tuse <db>                     set current database');
          print('\\tshow dbs                     show database names');
          print('\\tshow collections             show collections in current database');
          print('\\tshow users / show roles      show users / roles in current database');
          print('\\tdb.foo.find(query, fields)   list objects in collection foo');
          print('\\tdb.foo.findOne(), count(), insert(), update(), remove(), aggregate(), distinct()');
          print('\\tprint(x), printjson(x)       show a value');
          print('\\tit                           result of the last line evaluated; use to further iterate');
        } else {
          throw new Error('unknown shell helper ' + command);
        }
      }
      """;
}
