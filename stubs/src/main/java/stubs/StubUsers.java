/*
 * Serves MongoDB's user and role commands and the SCRAM login over documents in admin.system.users
 * and admin.system.roles. Role references resolve through the fixed BUILTIN table or through
 * stored role documents. createUser derives the SCRAM keys in credentials. saslStart keeps a Scram
 * entry on the connection, and saslContinue later checks the client proof against that entry.
 */
package stubs;

import de.bwaldvogel.mongo.MongoCollection;
import de.bwaldvogel.mongo.bson.BinData;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.exception.MongoServerError;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Users, roles and SCRAM-SHA-1/SCRAM-SHA-256 login of the stand-in server (see StubBackend). As in
 * MongoDB, users live in admin.system.users and user-defined roles in admin.system.roles, both
 * keyed "db.name"; a user's password is kept only as SCRAM salt, storedKey and serverKey. Logins are
 * checked against those keys, but the server does not restrict what a connection may do.
 */
class StubUsers {

  /** Built-in roles: name, then the roles it holds, its database actions and its cluster actions. */
  static final Map<String, String[]> BUILTIN = new LinkedHashMap<>();
  static final Set<String> ADMIN_ONLY = Set.of("readAnyDatabase", "readWriteAnyDatabase", "dbAdminAnyDatabase",
      "userAdminAnyDatabase", "clusterMonitor", "clusterAdmin", "root");

  static {
    // Each built-in role gets only these short action lists, on one database or on the cluster;
    // MongoDB's built-in roles grant more actions than are listed here.
    String read = "changeStream collStats dbHash dbStats find killCursors listCollections listIndexes";
    String write = "convertToCapped createCollection createIndex dropCollection dropIndex insert remove renameCollectionSameDB update";
    String dbAdmin = "bypassDocumentValidation collMod collStats compact convertToCapped createCollection createIndex dbStats "
        + "dropCollection dropDatabase dropIndex enableProfiler listCollections listIndexes reIndex renameCollectionSameDB validate";
    String userAdmin = "changeCustomData changePassword createRole createUser dropRole dropUser grantRole revokeRole "
        + "setAuthenticationRestriction viewRole viewUser";
    BUILTIN.put("read", new String[] {"", read, ""});
    BUILTIN.put("readWrite", new String[] {"", read + " " + write, ""});
    BUILTIN.put("dbAdmin", new String[] {"", dbAdmin, ""});
    BUILTIN.put("userAdmin", new String[] {"", userAdmin, ""});
    BUILTIN.put("dbOwner", new String[] {"readWrite dbAdmin userAdmin", "", ""});
    BUILTIN.put("readAnyDatabase", new String[] {"", read, "listDatabases"});
    BUILTIN.put("readWriteAnyDatabase", new String[] {"", read + " " + write, "listDatabases"});
    BUILTIN.put("dbAdminAnyDatabase", new String[] {"", dbAdmin, "listDatabases"});
    BUILTIN.put("userAdminAnyDatabase", new String[] {"", userAdmin, "listDatabases"});
    BUILTIN.put("clusterMonitor", new String[] {"", "", "connPoolStats getCmdLineOpts getLog hostInfo inprog listDatabases serverStatus top"});
    // clusterAdmin here inherits only clusterMonitor; in MongoDB it also holds clusterManager and
    // hostManager.
    BUILTIN.put("clusterAdmin", new String[] {"clusterMonitor", "", "killAnyCursor killop shutdown"});
    // root here lacks the backup and restore roles that MongoDB's root also inherits.
    BUILTIN.put("root", new String[] {"readWriteAnyDatabase dbAdminAnyDatabase userAdminAnyDatabase clusterAdmin", "", ""});
  }

  final StubBackend backend;
  final SecureRandom random = new SecureRandom();

  StubUsers(StubBackend backend) {
    this.backend = backend;
  }

  MongoCollection<?> users(boolean create) {
    return backend.collection("admin", "system.users", create);
  }

  MongoCollection<?> roles(boolean create) {
    return backend.collection("admin", "system.roles", create);
  }

  static Document find(MongoCollection<?> collection, Document query) {
    if (collection != null) {
      for (Document document : collection.handleQuery(query)) {
        return document;
      }
    }
    return null;
  }

  static List<Document> findAll(MongoCollection<?> collection, Document query) {
    List<Document> found = new ArrayList<>();
    if (collection != null) {
      collection.handleQuery(query).forEach(found::add);
    }
    return found;
  }

  /** Names given as "name", {user|role: name, db: db} or a list of those, as {_id: "db.name"} queries. */
  static List<Document> names(Object arg, String field, String db) {
    List<Document> queries = new ArrayList<>();
    if (arg instanceof List) {
      for (Object item : (List<?>) arg) {
        queries.addAll(names(item, field, db));
      }
    } else if (arg instanceof String) {
      queries.add(new Document("_id", db + "." + arg));
    } else if (arg instanceof Document) {
      Document named = (Document) arg;
      queries.add(new Document("_id", named.getOrDefault("db", db) + "." + named.get(field)));
    }
    return queries;
  }

  /** {role, db} documents from a roles argument, names given as strings meaning this database. */
  static List<Document> roleRefs(Object arg, String db) {
    List<Document> refs = new ArrayList<>();
    if (arg instanceof List) {
      for (Object item : (List<?>) arg) {
        Document ref = item instanceof Document ? (Document) item : new Document("role", item).append("db", db);
        refs.add(new Document("role", ref.get("role")).append("db", ref.getOrDefault("db", db)));
      }
    }
    return refs;
  }

  // ---------------------------------------------------------------- roles

  static boolean isBuiltin(String role, String db) {
    return BUILTIN.containsKey(role) && (!ADMIN_ONLY.contains(role) || "admin".equals(db));
  }

  /** A role as rolesInfo shows it (without inherited fields), or null when it does not exist. */
  Document role(String name, String db) {
    if (isBuiltin(name, db)) {
      String[] def = BUILTIN.get(name);
      List<Document> subRoles = new ArrayList<>();
      for (String sub : def[0].split(" ")) {
        if (!sub.isEmpty()) {
          subRoles.add(new Document("role", sub).append("db", db));
        }
      }
      List<Document> privileges = new ArrayList<>();
      if (!def[1].isEmpty()) {
        privileges.add(new Document("resource", new Document("db", name.endsWith("AnyDatabase") ? "" : db).append("collection", ""))
            .append("actions", List.of(def[1].split(" "))));
      }
      if (!def[2].isEmpty()) {
        privileges.add(new Document("resource", new Document("cluster", true)).append("actions", List.of(def[2].split(" "))));
      }
      return new Document("role", name).append("db", db).append("isBuiltin", true).append("roles", subRoles)
          .append("privileges", privileges);
    }
    Document stored = find(roles(false), new Document("_id", db + "." + name));
    if (stored == null) {
      return null;
    }
    return new Document("role", name).append("db", db).append("isBuiltin", false)
        .append("roles", stored.get("roles")).append("privileges", stored.get("privileges"));
  }

  Document requireRole(Document ref) {
    Document role = role((String) ref.get("role"), (String) ref.get("db"));
    if (role == null) {
      throw new MongoServerError(31, "RoleNotFound", "Could not find role: " + ref.get("role") + "@" + ref.get("db"));
    }
    return role;
  }

  /** Adds the roles reachable from refs, and their privileges merged by resource. */
  @SuppressWarnings("unchecked")
  void inherit(List<Document> refs, Set<Document> roles, Map<Document, Set<String>> privileges) {
    for (Document ref : refs) {
      Document role = role((String) ref.get("role"), (String) ref.get("db"));
      if (role != null && roles.add(new Document("role", ref.get("role")).append("db", ref.get("db")))) {
        for (Document privilege : (List<Document>) role.get("privileges")) {
          privileges.computeIfAbsent((Document) privilege.get("resource"), k -> new TreeSet<>())
              .addAll((Collection<String>) privilege.get("actions"));
        }
        inherit((List<Document>) role.get("roles"), roles, privileges);
      }
    }
  }

  static List<Document> privilegeList(Map<Document, Set<String>> privileges) {
    List<Document> list = new ArrayList<>();
    privileges.forEach((resource, actions) -> list.add(new Document("resource", resource).append("actions", new ArrayList<>(actions))));
    return list;
  }

  @SuppressWarnings("unchecked")
  Document rolesInfo(String db, Document query) {
    Object arg = query.get("rolesInfo");
    boolean showPrivileges = Boolean.TRUE.equals(query.get("showPrivileges"));
    List<Document> found = new ArrayList<>();
    if (arg instanceof Number) {
      for (Document stored : findAll(roles(false), new Document("db", db))) {
        found.add(role((String) stored.get("role"), db));
      }
      if (Boolean.TRUE.equals(query.get("showBuiltinRoles"))) {
        BUILTIN.keySet().stream().filter(name -> isBuiltin(name, db)).forEach(name -> found.add(role(name, db)));
      }
    } else {
      for (Document name : names(arg, "role", db)) {
        String id = (String) name.get("_id");
        int dot = id.indexOf('.');
        Document role = role(id.substring(dot + 1), id.substring(0, dot));
        if (role != null) {
          found.add(role);
        }
      }
    }
    for (Document role : found) {
      Set<Document> inherited = new LinkedHashSet<>();
      Map<Document, Set<String>> privileges = new LinkedHashMap<>();
      inherit(List.of(new Document("role", role.get("role")).append("db", role.get("db"))), inherited, privileges);
      inherited.remove(new Document("role", role.get("role")).append("db", role.get("db")));
      role.put("inheritedRoles", new ArrayList<>(inherited));
      if (showPrivileges) {
        role.put("inheritedPrivileges", privilegeList(privileges));
      } else {
        role.remove("privileges");
      }
    }
    return StubBackend.ok(new Document("roles", found));
  }

  Document createRole(String db, Document query) {
    String name = (String) query.get("createRole");
    if (role(name, db) != null) {
      throw new MongoServerError(51002, "Location51002", "Role \"" + name + "@" + db + "\" already exists");
    }
    // A missing roles field becomes an empty list, and missing privileges are stored as an empty
    // list; MongoDB rejects createRole unless both fields are given.
    List<Document> subRoles = roleRefs(query.get("roles"), db);
    subRoles.forEach(this::requireRole);
    roles(true).addDocument(new Document("_id", db + "." + name).append("role", name).append("db", db)
        .append("privileges", query.getOrDefault("privileges", new ArrayList<>())).append("roles", subRoles));
    return StubBackend.ok(new Document());
  }

  Document updateRole(String db, Document query) {
    String name = (String) query.get("updateRole");
    Document stored = find(roles(false), new Document("_id", db + "." + name));
    if (stored == null) {
      throw new MongoServerError(31, "RoleNotFound", "Role " + name + "@" + db + " not found");
    }
    Document update = new Document();
    if (query.containsKey("privileges")) {
      update.put("privileges", query.get("privileges"));
    }
    if (query.containsKey("roles")) {
      List<Document> subRoles = roleRefs(query.get("roles"), db);
      subRoles.forEach(this::requireRole);
      update.put("roles", subRoles);
    }
    roles(false).updateDocuments(new Document("_id", stored.get("_id")), new Document("$set", update),
        de.bwaldvogel.mongo.backend.ArrayFilters.empty(), false, false, de.bwaldvogel.mongo.oplog.NoopOplog.get());
    return StubBackend.ok(new Document());
  }

  /** Drops the role and takes it out of every user and role that held it, as MongoDB does. */
  Document dropRole(String db, Document query) {
    String name = (String) query.get("dropRole");
    if (isBuiltin(name, db)) {
      throw new MongoServerError(2, "BadValue", "Cannot drop built-in role: " + name + "@" + db);
    }
    if (roles(false) == null || roles(false).deleteDocuments(new Document("_id", db + "." + name), 1) == 0) {
      throw new MongoServerError(31, "RoleNotFound", "Role " + name + "@" + db + " not found");
    }
    Document pull = new Document("$pull", new Document("roles", new Document("role", name).append("db", db)));
    for (MongoCollection<?> collection : new MongoCollection<?>[] {users(false), roles(false)}) {
      if (collection != null) {
        collection.updateDocuments(new Document(), pull, de.bwaldvogel.mongo.backend.ArrayFilters.empty(), true, false,
            de.bwaldvogel.mongo.oplog.NoopOplog.get());
      }
    }
    return StubBackend.ok(new Document());
  }

  // ---------------------------------------------------------------- users

  @SuppressWarnings("unchecked")
  Document usersInfo(String db, Document query) {
    Object arg = query.get("usersInfo");
    List<Document> found = new ArrayList<>();
    if (arg instanceof Number) {
      found.addAll(findAll(users(false), new Document("db", db)));
    } else {
      for (Document name : names(arg, "user", db)) {
        found.addAll(findAll(users(false), name));
      }
    }
    List<Document> result = new ArrayList<>();
    for (Document stored : found) {
      Document user = stored.clone();
      Document credentials = (Document) user.remove("credentials");
      user.put("mechanisms", new ArrayList<>(credentials.keySet()));
      if (Boolean.TRUE.equals(query.get("showPrivileges"))) {
        Set<Document> inherited = new LinkedHashSet<>();
        Map<Document, Set<String>> privileges = new LinkedHashMap<>();
        inherit((List<Document>) user.get("roles"), inherited, privileges);
        user.put("inheritedRoles", new ArrayList<>(inherited));
        user.put("inheritedPrivileges", privilegeList(privileges));
      }
      result.add(user);
    }
    return StubBackend.ok(new Document("users", result));
  }

  Document createUser(String db, Document query) {
    String name = (String) query.get("createUser");
    if (find(users(false), new Document("_id", db + "." + name)) != null) {
      throw new MongoServerError(51003, "Location51003", "User \"" + name + "@" + db + "\" already exists");
    }
    Object pwd = query.get("pwd");
    if (!(pwd instanceof String) && !"$external".equals(db)) {
      throw new MongoServerError(2, "BadValue", "Must provide a 'pwd' field for all user documents, except those with '$external' as the user's source db");
    }
    // A missing roles field gives an empty list here, while MongoDB requires roles in createUser;
    // any mechanisms field is not read, so a user with a password always gets both SCRAM-SHA-1 and
    // SCRAM-SHA-256 credentials.
    List<Document> roles = roleRefs(query.get("roles"), db);
    roles.forEach(this::requireRole);
    Document user = new Document("_id", db + "." + name).append("userId", UUID.randomUUID()).append("user", name).append("db", db)
        .append("credentials", pwd instanceof String ? credentials(name, (String) pwd) : new Document());
    if (query.get("customData") instanceof Document) {
      user.append("customData", query.get("customData"));
    }
    users(true).addDocument(user.append("roles", roles));
    return StubBackend.ok(new Document());
  }

  Document existingUser(String db, String name) {
    Document user = find(users(false), new Document("_id", db + "." + name));
    if (user == null) {
      throw new MongoServerError(11, "UserNotFound", "Could not find user \"" + name + "\" for db \"" + db + "\"");
    }
    return user;
  }

  void setUser(Document user, Document update) {
    users(false).updateDocuments(new Document("_id", user.get("_id")), new Document("$set", update),
        de.bwaldvogel.mongo.backend.ArrayFilters.empty(), false, false, de.bwaldvogel.mongo.oplog.NoopOplog.get());
  }

  Document updateUser(String db, Document query) {
    String name = (String) query.get("updateUser");
    Document user = existingUser(db, name);
    Document update = new Document();
    if (query.get("pwd") instanceof String) {
      update.put("credentials", credentials(name, (String) query.get("pwd")));
    }
    if (query.get("customData") instanceof Document) {
      update.put("customData", query.get("customData"));
    }
    if (query.containsKey("roles")) {
      List<Document> roles = roleRefs(query.get("roles"), db);
      roles.forEach(this::requireRole);
      update.put("roles", roles);
    }
    if (!update.isEmpty()) {
      setUser(user, update);
    }
    return StubBackend.ok(new Document());
  }

  Document dropUser(String db, Document query) {
    String name = (String) query.get("dropUser");
    existingUser(db, name);
    users(false).deleteDocuments(new Document("_id", db + "." + name), 1);
    return StubBackend.ok(new Document());
  }

  @SuppressWarnings("unchecked")
  Document changeUserRoles(String db, Document query, boolean grant) {
    String name = (String) query.get(grant ? "grantRolesToUser" : "revokeRolesFromUser");
    Document user = existingUser(db, name);
    List<Document> roles = new ArrayList<>((List<Document>) user.get("roles"));
    for (Document ref : roleRefs(query.get("roles"), db)) {
      requireRole(ref);
      roles.remove(ref);
      if (grant) {
        roles.add(ref);
      }
    }
    setUser(user, new Document("roles", roles));
    return StubBackend.ok(new Document());
  }

  // ---------------------------------------------------------------- SCRAM

  static String hashName(String mechanism) {
    return mechanism.equals("SCRAM-SHA-256") ? "SHA-256" : "SHA-1";
  }

  /** The password SCRAM salts: MongoDB's MD5 digest for SHA-1, the SASLprep form for SHA-256. */
  static byte[] scramPassword(String mechanism, String user, String pwd) throws Exception {
    if (mechanism.equals("SCRAM-SHA-256")) {
      // SASLprep, as far as Java has it: non-ASCII spaces become spaces, then NFKC.
      return Normalizer.normalize(pwd.replaceAll("\\p{Zs}", " "), Normalizer.Form.NFKC).getBytes(StandardCharsets.UTF_8);
    }
    byte[] md5 = MessageDigest.getInstance("MD5").digest((user + ":mongo:" + pwd).getBytes(StandardCharsets.UTF_8));
    StringBuilder hex = new StringBuilder();
    for (byte b : md5) {
      hex.append(String.format("%02x", b));
    }
    return hex.toString().getBytes(StandardCharsets.UTF_8);
  }

  static byte[] hmac(String mechanism, byte[] key, byte[] data) throws Exception {
    String algorithm = "Hmac" + hashName(mechanism).replace("-", "");
    Mac mac = Mac.getInstance(algorithm);
    mac.init(new SecretKeySpec(key, algorithm));
    return mac.doFinal(data);
  }

  /** PBKDF2 with the mechanism's HMAC, one block (Hi of RFC 5802). */
  static byte[] salted(String mechanism, byte[] password, byte[] salt, int iterations) throws Exception {
    byte[] block = new byte[salt.length + 4];
    System.arraycopy(salt, 0, block, 0, salt.length);
    block[block.length - 1] = 1;
    byte[] u = hmac(mechanism, password, block);
    byte[] result = u.clone();
    for (int i = 1; i < iterations; i++) {
      u = hmac(mechanism, password, u);
      for (int j = 0; j < result.length; j++) {
        result[j] ^= u[j];
      }
    }
    return result;
  }

  Document credentials(String user, String pwd) {
    Document credentials = new Document();
    try {
      for (String m : List.of("SCRAM-SHA-1", "SCRAM-SHA-256")) {
        boolean sha256 = m.equals("SCRAM-SHA-256");
        byte[] salt = new byte[sha256 ? 28 : 16];
        random.nextBytes(salt);
        int iterations = sha256 ? 15000 : 10000;
        byte[] saltedPassword = salted(m, scramPassword(m, user, pwd), salt, iterations);
        byte[] storedKey = MessageDigest.getInstance(hashName(m)).digest(hmac(m, saltedPassword, "Client Key".getBytes(StandardCharsets.UTF_8)));
        byte[] serverKey = hmac(m, saltedPassword, "Server Key".getBytes(StandardCharsets.UTF_8));
        Base64.Encoder b64 = Base64.getEncoder();
        credentials.put(m, new Document("iterationCount", iterations).append("salt", b64.encodeToString(salt))
            .append("storedKey", b64.encodeToString(storedKey)).append("serverKey", b64.encodeToString(serverKey)));
      }
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
    return credentials;
  }

  /** The server side of one SCRAM conversation. */
  static class Scram {
    final String mechanism;
    final Document user;
    final Document credential;
    final String clientFirstBare;
    final String serverFirst;
    final String nonce;

    Scram(String mechanism, Document user, Document credential, String clientFirstBare, String serverFirst, String nonce) {
      this.mechanism = mechanism;
      this.user = user;
      this.credential = credential;
      this.clientFirstBare = clientFirstBare;
      this.serverFirst = serverFirst;
      this.nonce = nonce;
    }
  }

  static MongoServerError authFailed() {
    return new MongoServerError(18, "AuthenticationFailed", "Authentication failed.");
  }

  static String payload(Document query) {
    Object payload = query.get("payload");
    byte[] data = payload instanceof BinData ? ((BinData) payload).getData()
        : payload instanceof byte[] ? (byte[]) payload : String.valueOf(payload).getBytes(StandardCharsets.UTF_8);
    return new String(data, StandardCharsets.UTF_8);
  }

  static String attribute(String message, char name) {
    for (String part : message.split(",")) {
      if (part.length() > 1 && part.charAt(0) == name && part.charAt(1) == '=') {
        return part.substring(2);
      }
    }
    throw authFailed();
  }

  Document saslStart(StubBackend.Conn conn, String db, Document query) {
    String mechanism = (String) query.get("mechanism");
    String clientFirst = payload(query);
    // gs2 header "n,," (no channel binding) comes before the bare message.
    int bare = clientFirst.indexOf(',', clientFirst.indexOf(',') + 1) + 1;
    String clientFirstBare = clientFirst.substring(bare);
    String name = attribute(clientFirstBare, 'n').replace("=2C", ",").replace("=3D", "=");
    Document user = find(users(false), new Document("_id", db + "." + name));
    Document credential = user == null ? null : (Document) ((Document) user.get("credentials")).get(mechanism);
    if (credential == null) {
      throw authFailed();
    }
    byte[] serverNonce = new byte[24];
    random.nextBytes(serverNonce);
    String nonce = attribute(clientFirstBare, 'r') + Base64.getEncoder().encodeToString(serverNonce);
    String serverFirst = "r=" + nonce + ",s=" + credential.get("salt") + ",i=" + credential.get("iterationCount");
    int id = conn.saslConversations.size() + 1;
    conn.saslConversations.put(id, new Scram(mechanism, user, credential, clientFirstBare, serverFirst, nonce));
    return StubBackend.ok(new Document("conversationId", id).append("done", false)
        .append("payload", new BinData(serverFirst.getBytes(StandardCharsets.UTF_8))));
  }

  Document saslContinue(StubBackend.Conn conn, String db, Document query) {
    Object id = query.get("conversationId");
    Scram scram = id instanceof Number ? (Scram) conn.saslConversations.get(((Number) id).intValue()) : null;
    if (scram == null) {
      throw new MongoServerError(17, "ProtocolError", "No SASL session state found");
    }
    // The conversation ends with done true on the client-final message; MongoDB does this only
    // when the client asked for skipEmptyExchange, and otherwise waits for one more empty
    // saslContinue, but this stub never reads that option.
    Document reply = new Document("conversationId", ((Number) id).intValue()).append("done", true);
    String clientFinal = payload(query);
    if (!scram.nonce.equals(attribute(clientFinal, 'r'))) {
      throw authFailed();
    }
    String withoutProof = clientFinal.substring(0, clientFinal.lastIndexOf(",p="));
    byte[] authMessage = (scram.clientFirstBare + "," + scram.serverFirst + "," + withoutProof).getBytes(StandardCharsets.UTF_8);
    try {
      Base64.Decoder b64 = Base64.getDecoder();
      byte[] storedKey = b64.decode((String) scram.credential.get("storedKey"));
      byte[] proof = b64.decode(attribute(clientFinal, 'p'));
      byte[] signature = hmac(scram.mechanism, storedKey, authMessage);
      if (proof.length != signature.length) {
        throw authFailed();
      }
      for (int i = 0; i < proof.length; i++) {
        proof[i] ^= signature[i];
      }
      if (!MessageDigest.isEqual(storedKey, MessageDigest.getInstance(hashName(scram.mechanism)).digest(proof))) {
        throw authFailed();
      }
      byte[] serverSignature = hmac(scram.mechanism, b64.decode((String) scram.credential.get("serverKey")), authMessage);
      conn.authenticatedUsers.add(new Document("user", scram.user.get("user")).append("db", scram.user.get("db")));
      return StubBackend.ok(reply.append("payload",
          new BinData(("v=" + Base64.getEncoder().encodeToString(serverSignature)).getBytes(StandardCharsets.UTF_8))));
    } catch (MongoServerError e) {
      throw e;
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** isMaster with saslSupportedMechs "db.user" lists that user's mechanisms, for the driver to pick one. */
  Document isMaster(StubBackend.Conn conn, Document query, Document response) {
    Object client = query.get("client");
    if (client instanceof Document && ((Document) client).get("application") instanceof Document) {
      conn.appName = (String) ((Document) ((Document) client).get("application")).get("name");
    }
    Object mechs = query.get("saslSupportedMechs");
    Document user = mechs instanceof String ? find(users(false), new Document("_id", mechs)) : null;
    if (user != null) {
      response.put("saslSupportedMechs", new ArrayList<>(((Document) user.get("credentials")).keySet()));
    }
    return response;
  }
}
