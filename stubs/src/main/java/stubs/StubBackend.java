/*
 * Extends the in-memory backend of mongo-java-server so that it answers, on its own data, commands
 * that a MongoDB server offers. handleCommand registers each command as an Op, which currentOp
 * lists and killOp marks, and counts it for serverStatus. dispatch then answers the command
 * itself, hands it to StubUsers or StubMapReduce, or passes it to the library, with view and
 * collection-option handling in between. Connections are registered on their first request and
 * dropped when their channel closes.
 */
package stubs;

import de.bwaldvogel.mongo.MongoCollection;
import de.bwaldvogel.mongo.MongoDatabase;
import de.bwaldvogel.mongo.backend.ArrayFilters;
import de.bwaldvogel.mongo.backend.DefaultQueryMatcher;
import de.bwaldvogel.mongo.backend.Index;
import de.bwaldvogel.mongo.backend.QueryResult;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.exception.MongoServerError;
import de.bwaldvogel.mongo.oplog.NoopOplog;
import de.bwaldvogel.mongo.wire.message.MongoQuery;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import java.net.InetSocketAddress;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for a MongoDB server on this machine: the in-memory backend of mongo-java-server, plus
 * the commands the program sends that the library lacks. Users and roles, SCRAM authentication
 * (StubUsers), currentOp/killOp, mapReduce (StubMapReduce), explain for find and aggregate, views,
 * collMod with validators, and the serverStatus counters the status charts read. All of them work
 * on the server's own data.
 */
public class StubBackend extends MemoryBackend {

  /** One client connection: its id, channel, application name, and the SCRAM and login state of StubUsers. */
  static class Conn {
    final int id;
    final Channel channel;
    String appName;
    final Map<Integer, Object> saslConversations = new ConcurrentHashMap<>();
    final List<Document> authenticatedUsers = new CopyOnWriteArrayList<>();

    Conn(int id, Channel channel) {
      this.id = id;
      this.channel = channel;
    }
  }

  /** One command in progress, as currentOp lists it and killOp marks it. */
  static class Op {
    final int opid;
    final Conn conn;
    final String ns;
    final String command;
    final Document query;
    final long startNanos = System.nanoTime();
    final Thread thread = Thread.currentThread();
    volatile boolean killed;

    Op(int opid, Conn conn, String ns, String command, Document query) {
      this.opid = opid;
      this.conn = conn;
      this.ns = ns;
      this.command = command;
      this.query = query;
    }

    boolean writes() {
      return WRITE_COMMANDS.contains(command.toLowerCase());
    }
  }

  static final Set<String> WRITE_COMMANDS = Set.of("insert", "update", "delete", "findandmodify", "create", "drop",
      "dropdatabase", "createindexes", "dropindexes", "collmod", "renamecollection", "mapreduce", "createuser",
      "updateuser", "dropuser", "createrole", "updaterole", "droprole", "grantrolestouser", "revokerolesfromuser");

  final Map<Channel, Conn> connections = new ConcurrentHashMap<>();
  final Map<Integer, Op> operations = new ConcurrentHashMap<>();
  /** collMod/create options (validator, validationLevel, validationAction) per namespace. */
  final Map<String, Document> collectionOptions = new ConcurrentHashMap<>();
  final AtomicInteger connectionIds = new AtomicInteger();
  final AtomicInteger opIds = new AtomicInteger();
  final Map<String, AtomicLong> opcounters = new ConcurrentHashMap<>();
  final AtomicLong bytesIn = new AtomicLong();
  final AtomicLong bytesOut = new AtomicLong();
  final AtomicLong numRequests = new AtomicLong();
  final Instant started = Instant.now();
  final StubUsers users = new StubUsers(this);
  final StubMapReduce mapReduce = new StubMapReduce(this);

  /** Counts the bytes that pass on a connection. */
  class ByteCounter extends ChannelDuplexHandler {
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
      if (msg instanceof ByteBuf) {
        bytesIn.addAndGet(((ByteBuf) msg).readableBytes());
      }
      super.channelRead(ctx, msg);
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
      if (msg instanceof ByteBuf) {
        bytesOut.addAndGet(((ByteBuf) msg).readableBytes());
      }
      super.write(ctx, msg, promise);
    }
  }

  Conn conn(Channel channel) {
    return connections.computeIfAbsent(channel, ch -> {
      // Bytes are counted from a connection's first command on.
      ch.pipeline().addFirst(new ByteCounter());
      return new Conn(connectionIds.incrementAndGet(), ch);
    });
  }

  void count(String counter, long n) {
    opcounters.computeIfAbsent(counter, k -> new AtomicLong()).addAndGet(n);
  }

  @Override
  public void handleClose(Channel channel) {
    connections.remove(channel);
    super.handleClose(channel);
  }

  @Override
  public QueryResult handleQuery(MongoQuery query) {
    conn(query.getChannel());
    numRequests.incrementAndGet();
    count("query", 1);
    return super.handleQuery(query);
  }

  @Override
  public Document handleCommand(Channel channel, String databaseName, String command, Document query) {
    Conn conn = conn(channel);
    numRequests.incrementAndGet();
    Object target = query.get(command);
    String ns = databaseName + (target instanceof String ? "." + target : "");
    Op op = new Op(opIds.incrementAndGet(), conn, ns, command, query);
    operations.put(op.opid, op);
    try {
      countOperation(command, query);
      return dispatch(conn, op, databaseName, command, query);
    } finally {
      operations.remove(op.opid);
    }
  }

  void countOperation(String command, Document query) {
    switch (command.toLowerCase()) {
      case "insert": count("insert", sizeOf(query.get("documents"))); break;
      case "update": count("update", sizeOf(query.get("updates"))); break;
      case "delete": count("delete", sizeOf(query.get("deletes"))); break;
      case "find": count("query", 1); break;
      case "getmore": count("getmore", 1); break;
      default: count("command", 1);
    }
  }

  static int sizeOf(Object list) {
    return list instanceof List ? ((List<?>) list).size() : 0;
  }

  /** Name of the one-member replica set this server is the primary of; null for a standalone server. */
  volatile String replicaSetName;

  /** Adds the replica set fields to an isMaster answer ("me" is left out, so any seed name is taken). */
  Document replicaSet(Conn conn, Document isMaster) {
    if (replicaSetName != null) {
      isMaster.append("setName", replicaSetName).append("setVersion", 1).append("hosts", List.of(address(conn)))
          .append("primary", address(conn)).append("secondary", false);
    }
    return isMaster;
  }

  static String address(Conn conn) {
    InetSocketAddress local = (InetSocketAddress) conn.channel.localAddress();
    return local.getAddress().getHostAddress() + ":" + local.getPort();
  }

  Document dispatch(Conn conn, Op op, String db, String command, Document query) {
    switch (command.toLowerCase()) {
      case "ismaster":
        return replicaSet(conn, users.isMaster(conn, query, super.handleCommand(conn.channel, db, command, query)));
      case "replsetgetstatus":
        if (replicaSetName != null) {
          return ok(new Document("set", replicaSetName).append("myState", 1).append("members", List.of(
              new Document("_id", 0).append("name", address(conn)).append("health", 1).append("state", 1).append("stateStr", "PRIMARY"))));
        }
        break;
      case "usersinfo": return users.usersInfo(db, query);
      case "createuser": return users.createUser(db, query);
      case "updateuser": return users.updateUser(db, query);
      case "dropuser": return users.dropUser(db, query);
      case "grantrolestouser": return users.changeUserRoles(db, query, true);
      case "revokerolesfromuser": return users.changeUserRoles(db, query, false);
      case "rolesinfo": return users.rolesInfo(db, query);
      case "createrole": return users.createRole(db, query);
      case "updaterole": return users.updateRole(db, query);
      case "droprole": return users.dropRole(db, query);
      case "saslstart": return users.saslStart(conn, db, query);
      case "saslcontinue": return users.saslContinue(conn, db, query);
      case "currentop": return currentOp(query);
      case "killop": return killOp(query);
      case "mapreduce": return mapReduce.run(op, db, query);
      case "explain": return explain(db, (Document) query.get("explain"));
      case "collmod": return collMod(db, query);
      case "listcollections": return listCollections(conn, db, query);
      case "aggregate":
        if (Boolean.TRUE.equals(query.get("explain"))) {
          return explain(db, query);
        }
        break;
      case "collstats":
        // a server holds the index sizes as totalIndexSize and indexSizes (index name -> size)
        Document stats = super.handleCommand(conn.channel, db, command, query);
        if (stats.get("indexSize") instanceof Document) {
          Document sizes = (Document) stats.remove("indexSize");
          stats.put("totalIndexSize", sizes.values().stream().mapToLong(size -> ((Number) size).longValue()).sum());
          stats.put("indexSizes", sizes);
          stats.put("ok", stats.remove("ok"));
        }
        return stats;
      case "dropdatabase":
        collectionOptions.keySet().removeIf(ns -> ns.startsWith(db + "."));
        break;
      case "insert":
      case "update":
      case "delete":
        if ("system.js".equals(query.get(command))) {
          return writeSystemJs(db, command.toLowerCase(), query);
        }
        break;
      case "find":
        // the feature compatibility version, which clients read from admin.system.version
        if ("admin".equals(db) && "system.version".equals(query.get("find"))) {
          // The reported version is the major.minor part of the buildinfo version, so 3.6.0 gives
          // 3.6. The find's filter, projection and other options are ignored, where a real read of
          // admin.system.version would apply them.
          String version = (String) super.handleCommand(conn.channel, db, "buildinfo", new Document("buildinfo", 1)).get("version");
          Document fcv = new Document("_id", "featureCompatibilityVersion").append("version", version.replaceAll("^(\\d+\\.\\d+).*", "$1"));
          return ok(new Document("cursor", new Document("id", 0L).append("ns", "admin.system.version")
              .append("firstBatch", List.of(fcv))));
        }
        break;
      default:
    }
    if (!"admin".equals(db) || command.equalsIgnoreCase("renameCollection")) {
      Document view = view(db, query.get(command) instanceof String ? (String) query.get(command) : null);
      Document result = viewCommand(conn, db, command, query, view);
      if (result != null) {
        return result;
      }
    }
    return super.handleCommand(conn.channel, db, command, query);
  }

  // ---------------------------------------------------------------- serverStatus

  @Override
  public Document getServerStatus() {
    Document status = super.getServerStatus();
    Document counters = new Document();
    for (String name : List.of("insert", "query", "update", "delete", "getmore", "command")) {
      counters.put(name, opcounters.computeIfAbsent(name, k -> new AtomicLong()).get());
    }
    status.put("opcounters", counters);
    int[] active = new int[2];
    int[] queued = new int[2];
    for (Op op : operations.values()) {
      Thread.State state = op.thread.getState();
      // A real server counts the operations that are queued for its locks or holding them. Here an
      // operation counts as queued when the Java thread running it is blocked or waiting, and as
      // active otherwise. Each is then filed as a reader or a writer by WRITE_COMMANDS.
      int[] bucket = state == Thread.State.BLOCKED || state == Thread.State.WAITING ? queued : active;
      bucket[op.writes() ? 1 : 0]++;
    }
    status.put("globalLock", new Document("totalTime", (System.currentTimeMillis() - started.toEpochMilli()) * 1000L)
        .append("currentQueue", new Document("total", queued[0] + queued[1]).append("readers", queued[0]).append("writers", queued[1]))
        .append("activeClients", new Document("total", active[0] + active[1]).append("readers", active[0]).append("writers", active[1])));
    // The logical byte counts are also given as physicalBytesIn and physicalBytesOut. A real
    // server counts these apart from bytesIn and bytesOut when traffic is compressed.
    status.put("network", new Document("bytesIn", bytesIn.get()).append("bytesOut", bytesOut.get())
        .append("physicalBytesIn", bytesIn.get()).append("physicalBytesOut", bytesOut.get())
        .append("numRequests", numRequests.get()));
    status.put("connections", new Document("current", connections.size()).append("totalCreated", (long) connectionIds.get())
        .append("active", (int) operations.values().stream().map(op -> op.conn).distinct().count()));
    status.put("ok", status.remove("ok"));
    return status;
  }

  // ---------------------------------------------------------------- currentOp / killOp

  Document currentOp(Document query) {
    boolean all = Boolean.TRUE.equals(query.get("$all"));
    Document filter = new Document();
    query.forEach((key, value) -> {
      if (!key.equals("currentOp") && !key.startsWith("$") && !key.equals("lsid")) {
        filter.put(key, value);
      }
    });
    List<Document> inprog = new ArrayList<>();
    Set<Conn> busy = new HashSet<>();
    for (Op op : operations.values()) {
      busy.add(op.conn);
      long micros = (System.nanoTime() - op.startNanos) / 1000;
      Document command = new Document(op.query);
      command.remove("$readPreference");
      command.remove("lsid");
      Thread.State state = op.thread.getState();
      Document entry = describe(op.conn, true).append("opid", op.opid)
          .append("secs_running", micros / 1_000_000).append("microsecs_running", micros)
          .append("op", opType(op.command)).append("ns", op.ns).append("command", command)
          .append("waitingForLock", state == Thread.State.BLOCKED).append("killPending", op.killed);
      inprog.add(entry);
    }
    if (all) {
      for (Conn c : connections.values()) {
        if (!busy.contains(c)) {
          inprog.add(describe(c, false));
        }
      }
    }
    DefaultQueryMatcher matcher = new DefaultQueryMatcher();
    inprog.removeIf(entry -> !filter.isEmpty() && !matcher.matches(entry, filter));
    return ok(new Document("inprog", inprog));
  }

  Document describe(Conn c, boolean active) {
    InetSocketAddress remote = (InetSocketAddress) c.channel.remoteAddress();
    Document entry = new Document("desc", "conn" + c.id).append("connectionId", c.id)
        .append("client", remote == null ? "" : remote.getAddress().getHostAddress() + ":" + remote.getPort());
    if (c.appName != null) {
      entry.append("appName", c.appName);
    }
    if (!c.authenticatedUsers.isEmpty()) {
      entry.append("effectiveUsers", new ArrayList<>(c.authenticatedUsers));
    }
    return entry.append("active", active).append("currentOpTime", Instant.now().toString());
  }

  static String opType(String command) {
    switch (command.toLowerCase()) {
      case "find": return "query";
      case "insert": return "insert";
      case "update": return "update";
      case "delete": return "remove";
      case "getmore": return "getmore";
      default: return "command";
    }
  }

  Document killOp(Document query) {
    Object id = query.get("op");
    if (!(id instanceof Number)) {
      throw new MongoServerError(2, "BadValue", "Did not provide \"op\" field");
    }
    Op op = operations.get(((Number) id).intValue());
    if (op != null) {
      // Long-running work (map-reduce) checks this flag and stops with "operation was interrupted".
      op.killed = true;
    }
    return ok(new Document("info", "attempting to kill op"));
  }

  static void checkKilled(Op op) {
    if (op != null && op.killed) {
      throw new MongoServerError(11601, "Interrupted", "operation was interrupted");
    }
  }

  // ---------------------------------------------------------------- views

  MongoCollection<?> collection(String db, String name, boolean create) {
    if (!create && !listDatabaseNames().contains(db)) {
      return null;
    }
    MongoDatabase database = resolveDatabase(db);
    MongoCollection<?> collection = database.resolveCollection(name, false);
    return collection != null || !create ? collection : database.createCollectionOrThrowIfExists(name);
  }

  /** The view definition stored in db.system.views, or null when the name is no view. */
  Document view(String db, String name) {
    MongoCollection<?> views = name == null ? null : collection(db, "system.views", false);
    if (views == null) {
      return null;
    }
    for (Document view : views.handleQuery(new Document("_id", db + "." + name))) {
      return view;
    }
    return null;
  }

  /** Views, view creation and collection options; null means the library handles the command. */
  @SuppressWarnings("unchecked")
  Document viewCommand(Conn conn, String db, String command, Document query, Document view) {
    String name = query.get(command) instanceof String ? (String) query.get(command) : null;
    switch (command.toLowerCase()) {
      case "create":
        if (query.containsKey("viewOn")) {
          if (view != null || collection(db, name, false) != null) {
            throw new MongoServerError(48, "NamespaceExists", "a view or collection called '" + db + "." + name + "' already exists");
          }
          Document definition = new Document("_id", db + "." + name).append("viewOn", query.get("viewOn"))
              .append("pipeline", query.getOrDefault("pipeline", new ArrayList<>()));
          if (query.containsKey("collation")) {
            definition.append("collation", query.get("collation"));
          }
          collection(db, "system.views", true).addDocument(definition);
          return ok(new Document());
        }
        if (view != null) {
          throw new MongoServerError(48, "NamespaceExists", "a view called '" + db + "." + name + "' already exists");
        }
        // the library refuses capped collections: create a plain one and list the options as given
        Document plain = new Document(query);
        // The collection is made without capped, so it keeps every document. Its size and max are
        // only shown in listCollections, and the oldest documents are never removed as they would
        // be in a real capped collection.
        plain.remove("capped");
        Document result = super.handleCommand(conn.channel, db, command, plain);
        storeOptions(db, name, query);
        return result;
      case "drop":
        if (view != null) {
          collection(db, "system.views", false).deleteDocuments(new Document("_id", view.get("_id")), 1);
          return ok(new Document("ns", db + "." + name));
        }
        collectionOptions.remove(db + "." + name);
        return null;
      case "renamecollection":
        Document options = collectionOptions.remove(name);
        if (options != null) {
          collectionOptions.put((String) query.get("to"), options);
        }
        return null;
      default:
    }
    if (view == null) {
      return "insert".equalsIgnoreCase(command) ? validateInsert(conn, db, name, query) : null;
    }
    String source = (String) view.get("viewOn");
    List<Document> pipeline = new ArrayList<>((List<Document>) view.get("pipeline"));
    switch (command.toLowerCase()) {
      case "aggregate":
        pipeline.addAll((List<Document>) query.get("pipeline"));
        Document aggregate = new Document("aggregate", source);
        query.forEach(aggregate::putIfAbsent);
        aggregate.put("pipeline", pipeline);
        return renameCursor(dispatch(conn, null, db, "aggregate", aggregate), db + "." + name);
      case "find":
        pipeline.addAll(findStages(query));
        Document find = new Document("aggregate", source).append("pipeline", pipeline).append("cursor", new Document());
        return renameCursor(dispatch(conn, null, db, "aggregate", find), db + "." + name);
      case "count":
        if (query.get("query") != null && !((Document) query.get("query")).isEmpty()) {
          pipeline.add(new Document("$match", query.get("query")));
        }
        addNumberStage(pipeline, "$skip", query.get("skip"));
        addNumberStage(pipeline, "$limit", query.get("limit"));
        pipeline.add(new Document("$count", "n"));
        Document counted = dispatch(conn, null, db, "aggregate", new Document("aggregate", source)
            .append("pipeline", pipeline).append("cursor", new Document()));
        List<Document> batch = (List<Document>) ((Document) counted.get("cursor")).get("firstBatch");
        return ok(new Document("n", batch.isEmpty() ? 0 : batch.get(0).get("n")));
      case "insert": case "update": case "delete": case "findandmodify": case "createindexes": case "collmod": case "mapreduce":
        throw new MongoServerError(166, "CommandNotSupportedOnView", "Namespace " + db + "." + name + " is a view, not a collection");
      default:
        return null;
    }
  }

  static List<Document> findStages(Document find) {
    List<Document> stages = new ArrayList<>();
    Document filter = (Document) find.get("filter");
    if (filter != null && !filter.isEmpty()) {
      stages.add(new Document("$match", filter));
    }
    Document sort = (Document) find.get("sort");
    if (sort != null && !sort.isEmpty()) {
      stages.add(new Document("$sort", sort));
    }
    addNumberStage(stages, "$skip", find.get("skip"));
    addNumberStage(stages, "$limit", find.get("limit"));
    Document projection = (Document) find.get("projection");
    if (projection != null && !projection.isEmpty()) {
      stages.add(new Document("$project", projection));
    }
    return stages;
  }

  static void addNumberStage(List<Document> stages, String stage, Object value) {
    if (value instanceof Number && ((Number) value).longValue() != 0) {
      stages.add(new Document(stage, Math.abs(((Number) value).longValue())));
    }
  }

  static Document renameCursor(Document response, String ns) {
    Object cursor = response.get("cursor");
    if (cursor instanceof Document) {
      ((Document) cursor).put("ns", ns);
    }
    return response;
  }

  // ---------------------------------------------------------------- validators and listCollections

  void storeOptions(String db, String name, Document query) {
    Document options = collectionOptions.computeIfAbsent(db + "." + name, k -> new Document());
    for (String key : List.of("validator", "validationLevel", "validationAction", "capped", "size", "max", "storageEngine", "collation")) {
      if (query.containsKey(key)) {
        options.put(key, query.get(key));
      }
    }
    if (options.containsKey("validator")) {
      options.putIfAbsent("validationLevel", "strict");
      options.putIfAbsent("validationAction", "error");
    }
    if (options.isEmpty()) {
      collectionOptions.remove(db + "." + name);
    }
  }

  Document collMod(String db, Document query) {
    String name = (String) query.get("collMod");
    if (view(db, name) != null) {
      throw new MongoServerError(166, "CommandNotSupportedOnView", "Namespace " + db + "." + name + " is a view, not a collection");
    }
    if (collection(db, name, false) == null) {
      throw new MongoServerError(26, "NamespaceNotFound", "ns does not exist");
    }
    storeOptions(db, name, query);
    return ok(new Document());
  }

  /** With validationAction "error" and a level other than "off", inserts must match the validator. */
  @SuppressWarnings("unchecked")
  Document validateInsert(Conn conn, String db, String name, Document query) {
    Document options = collectionOptions.get(db + "." + name);
    if (options == null || !options.containsKey("validator") || "off".equals(options.get("validationLevel"))
        || !"error".equals(options.get("validationAction"))) {
      return null;
    }
    DefaultQueryMatcher matcher = new DefaultQueryMatcher();
    List<Document> documents = (List<Document>) query.get("documents");
    // Unlike a real server, the first failing document ends the insert even when ordered is false,
    // so later valid documents are not written. With validationAction "warn" nothing is checked or
    // logged. Only insert commands reach this check, so updates are never validated.
    for (int i = 0; i < documents.size(); i++) {
      if (!matcher.matches(documents.get(i), (Document) options.get("validator"))) {
        List<Document> valid = documents.subList(0, i);
        Document result = valid.isEmpty() ? ok(new Document("n", 0))
            : super.handleCommand(conn.channel, db, "insert", new Document(query).append("documents", new ArrayList<>(valid)));
        result.put("writeErrors", List.of(new Document("index", i).append("code", 121).append("errmsg", "Document failed validation")));
        return result;
      }
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  Document listCollections(Conn conn, String db, Document query) {
    Document response = "admin".equals(db) ? cursorResponse(db + ".$cmd.listCollections", new ArrayList<>())
        : super.handleCommand(conn.channel, db, "listCollections", query);
    Document cursor = (Document) response.get("cursor");
    List<Document> batch = (List<Document>) cursor.get("firstBatch");
    for (Document entry : batch) {
      Document options = collectionOptions.get(db + "." + entry.get("name"));
      if (options != null) {
        entry.put("options", options.clone());
      }
    }
    MongoCollection<?> views = collection(db, "system.views", false);
    if (views != null) {
      for (Document view : views.queryAll()) {
        Document options = new Document("viewOn", view.get("viewOn")).append("pipeline", view.get("pipeline"));
        if (view.containsKey("collation")) {
          options.append("collation", view.get("collation"));
        }
        batch.add(new Document("name", ((String) view.get("_id")).substring(db.length() + 1)).append("type", "view")
            .append("options", options).append("info", new Document("readOnly", true)));
      }
    }
    // a server lists db.system.js (stored functions) with the collections once it exists
    if (collection(db, "system.js", false) != null) {
      batch.add(new Document("name", "system.js").append("type", "collection").append("options", new Document()));
    }
    Document filter = (Document) query.get("filter");
    if (filter != null && !filter.isEmpty()) {
      DefaultQueryMatcher matcher = new DefaultQueryMatcher();
      batch.removeIf(entry -> !matcher.matches(entry, filter));
    }
    return response;
  }

  /**
   * Writes to db.system.js, where a server keeps stored JavaScript functions; the memory backend
   * refuses writes to every system collection, so they are made on the collection itself.
   */
  Document writeSystemJs(String db, String command, Document query) {
    MongoCollection<?> functions = collection(db, "system.js", true);
    List<?> items = (List<?>) query.get("insert".equals(command) ? "documents" : "update".equals(command) ? "updates" : "deletes");
    int n = 0;
    int modified = 0;
    List<Document> upserted = new ArrayList<>();
    List<Document> writeErrors = new ArrayList<>();
    // Each item is tried even after a write error, whatever the command's ordered flag says. A
    // real server stops at the first error of an ordered write.
    for (int i = 0; i < items.size(); i++) {
      Document item = (Document) items.get(i);
      try {
        if ("insert".equals(command)) {
          List<Document> errors = functions.insertDocuments(List.of(item), true);
          if (errors.isEmpty()) {
            n++;
          } else {
            writeErrors.add(errors.get(0).append("index", i));
          }
        } else if ("update".equals(command)) {
          Document result = functions.updateDocuments((Document) item.get("q"), (Document) item.get("u"), ArrayFilters.empty(),
              Boolean.TRUE.equals(item.get("multi")), Boolean.TRUE.equals(item.get("upsert")), NoopOplog.get());
          n += ((Number) result.get("n")).intValue();
          modified += result.get("nModified") instanceof Number ? ((Number) result.get("nModified")).intValue() : 0;
          if (result.get("upserted") != null) {
            upserted.add(new Document("index", i).append("_id", result.get("upserted")));
          }
        } else {
          n += functions.deleteDocuments((Document) item.get("q"), ((Number) item.get("limit")).intValue());
        }
      } catch (MongoServerError e) {
        writeErrors.add(new Document("index", i).append("code", e.getCode()).append("errmsg", e.getMessageWithoutErrorCode()));
      }
    }
    Document response = new Document("n", n);
    if ("update".equals(command)) {
      response.append("nModified", modified);
      if (!upserted.isEmpty()) {
        response.append("upserted", upserted);
      }
    }
    if (!writeErrors.isEmpty()) {
      response.append("writeErrors", writeErrors);
    }
    return ok(response);
  }

  static Document cursorResponse(String ns, List<Document> batch) {
    return ok(new Document("cursor", new Document("id", 0L).append("ns", ns).append("firstBatch", batch)));
  }

  static Document ok(Document response) {
    response.put("ok", 1.0);
    return response;
  }

  // ---------------------------------------------------------------- explain

  /** explain (queryPlanner) of a find or aggregate command, from the indexes of the collection. */
  @SuppressWarnings("unchecked")
  Document explain(String db, Document inner) {
    // Only queryPlanner output is produced. dispatch passes just the inner command, so a verbosity
    // asking for executionStats never reaches this method.
    String command = inner.keySet().iterator().next();
    String name = (String) inner.get(command);
    Document view = view(db, name);
    if (command.equalsIgnoreCase("find") && view != null) {
      inner = new Document("aggregate", name).append("pipeline", findStages(inner));
      command = "aggregate";
    }
    if (command.equalsIgnoreCase("aggregate")) {
      List<Document> pipeline = new ArrayList<>((List<Document>) inner.get("pipeline"));
      while (view != null) {
        pipeline.addAll(0, (List<Document>) view.get("pipeline"));
        name = (String) view.get("viewOn");
        view = view(db, name);
      }
      return explainAggregate(db, name, pipeline);
    }
    if (!command.equalsIgnoreCase("find")) {
      throw new MongoServerError(59, "CommandNotFound", "Explain failed due to unknown command: " + command);
    }
    Document filter = (Document) inner.getOrDefault("filter", new Document());
    Document plan = queryPlanner(db, name, filter);
    Document stage = (Document) plan.get("winningPlan");
    Document sort = (Document) inner.get("sort");
    if (sort != null && !sort.isEmpty()) {
      stage = new Document("stage", "SORT").append("sortPattern", sort).append("inputStage", stage);
    }
    if (inner.get("skip") instanceof Number) {
      stage = new Document("stage", "SKIP").append("skipAmount", inner.get("skip")).append("inputStage", stage);
    }
    if (inner.get("limit") instanceof Number) {
      stage = new Document("stage", "LIMIT").append("limitAmount", inner.get("limit")).append("inputStage", stage);
    }
    Document projection = (Document) inner.get("projection");
    if (projection != null && !projection.isEmpty()) {
      stage = new Document("stage", "PROJECTION").append("transformBy", projection).append("inputStage", stage);
    }
    plan.put("winningPlan", stage);
    Document result = new Document("queryPlanner", plan);
    result.put("serverInfo", new Document("host", de.bwaldvogel.mongo.backend.Utils.getHostName()));
    return ok(result);
  }

  Document queryPlanner(String db, String name, Document filter) {
    MongoCollection<?> collection = collection(db, name, false);
    Document stage = new Document("stage", "EOF");
    if (collection != null) {
      stage = new Document("stage", "COLLSCAN").append("filter", filter).append("direction", "forward");
      // The first index whose canHandle accepts the filter wins. A real server instead compares
      // candidate plans and lists the losing ones as rejectedPlans, which stays empty here.
      for (Index<?> index : collection.getIndexes()) {
        if (index.canHandle(filter)) {
          Document keyPattern = new Document();
          index.getKeys().forEach(key -> keyPattern.put(key.getKey(), key.isAscending() ? 1 : -1));
          stage = new Document("stage", "FETCH").append("inputStage", new Document("stage", "IXSCAN")
              .append("keyPattern", keyPattern).append("indexName", index.getName())
              .append("isUnique", index.isUnique()).append("direction", "forward"));
          break;
        }
      }
    }
    return new Document("plannerVersion", 1).append("namespace", db + "." + name).append("indexFilterSet", false)
        .append("parsedQuery", filter).append("winningPlan", stage).append("rejectedPlans", new ArrayList<>());
  }

  /** The stages of a pipeline as 4.0 reports them: a leading $match becomes the $cursor query. */
  Document explainAggregate(String db, String name, List<Document> pipeline) {
    Document match = new Document();
    int first = 0;
    if (!pipeline.isEmpty() && pipeline.get(0).containsKey("$match")) {
      match = (Document) pipeline.get(0).get("$match");
      first = 1;
    }
    List<Document> stages = new ArrayList<>();
    stages.add(new Document("$cursor", new Document("query", match).append("queryPlanner", queryPlanner(db, name, match))));
    stages.addAll(pipeline.subList(first, pipeline.size()));
    return ok(new Document("stages", stages));
  }
}
