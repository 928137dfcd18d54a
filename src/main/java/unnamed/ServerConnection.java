package unnamed;

import com.mongodb.MongoClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

/**
 * The program's handle on one connected server: the driver client, the connection settings it was
 * opened with, and what was learnt about the server (version, members, databases). Collection,
 * index and stats lookups are loaded in the background through the {@link ConnectionFactory} and
 * cached here per database, so tree nodes and dialogs can read them without a round trip.
 */
public class ServerConnection {

  /**
   * Raised by {@link #prepareRefresh()}; stats read before the current epoch are fetched again.
   */
  private static volatile long refreshEpoch = 0;

  final ConnectionInfo connectionInfo;
  private MongoClient client;
  private ConnectionFactory factory;
  /**
   * Once set, isConnected is false even though the client is kept. update() can clear it again.
   */
  private volatile boolean closed;

  /**
   * Never changed in place. Writers build a new list and swap it in, so a list a reader already
   * holds stays unchanged.
   */
  private volatile List<String> databaseNames = new ArrayList<>();
  private DatabaseUser databaseUser;
  private String serverVersion;
  /**
   * Parsed from serverVersion; null while that is unknown.
   */
  private int[] version;
  private String featureCompatibilityVersion;
  private boolean replicaSet;
  /**
   * Mixed entries; ReplicaMember and ServerHost items are picked out by type below.
   */
  private List serverAddresses = Collections.emptyList();
  private Supplier<List<ReplicaMember>> serverSupplier;

  /** Collection entries (collections, views, system collections) per database name. */
  private final Map<String, List<NamedConnectionEntry>> namespaces = new ConcurrentHashMap<>();
  /** Index names per "database.collection". */
  private final Map<String, List<String>> indexNames = new ConcurrentHashMap<>();
  private final Map<String, Stats<DocumentNode>> databaseStats = new ConcurrentHashMap<>();
  private final Map<String, Stats<CollectionStats>> collectionStats = new ConcurrentHashMap<>();
  /** Stats requests under way, so a tooltip shown twice does not ask twice. */
  private final Set<String> pendingStats = ConcurrentHashMap.newKeySet();
  private final List<Runnable> updateListeners = new CopyOnWriteArrayList<>();

  /**
   * A null client makes a placeholder for a connection that is not (or no longer) open.
   */
  public ServerConnection(ConnectionInfo connectionInfo, MongoClient client, ConnectionFactory factory) {
    this.connectionInfo = connectionInfo;
    this.client = client;
    this.factory = factory;
  }

  // ---- settings and identity

  public ConnectionInfo getConnectionInfo() {
    return connectionInfo;
  }

  public ConnectionInfo getConfig() {
    return connectionInfo;
  }

  public ConnectionInfo getSettings() {
    return connectionInfo;
  }

  public MongoClient getClient() {
    return client;
  }

  /**
   * The factory that opened this connection; it runs the server-side operations on it.
   */
  public ConnectionFactory getOperationService() {
    return factory;
  }

  public ColorPreferenceStore getColorStore() {
    return connectionInfo.getColorStore();
  }

  public String getDisplayName() {
    return connectionInfo.getName();
  }

  public String getName() {
    return getDisplayName();
  }

  /**
   * Prefix of the tree paths of this connection's databases ("name/db").
   */
  public String getConnectionPath() {
    return getDisplayName();
  }

  /**
   * The server addresses as "host:port", comma separated.
   */
  public String getAddress() {
    // addressesOf sorts and drops duplicates, so the servers "b:2" and "a:1" give "a:1,b:2".
    return addressesOf(connectionInfo).stream().collect(Collectors.joining(","));
  }

  public String getServerUrl() {
    return "mongodb://" + getAddress();
  }

  /**
   * The connection name with user and servers, for tooltips.
   */
  public String getServerDescription() {
    return connectionInfo.toString();
  }

  public String getDetails() {
    return getServerDescription();
  }

  /**
   * The first server this connection talks to.
   */
  public HostPort getConnectionDetails() {
    List<HostPort> addresses = connectionInfo.getServerAddresses();
    // With no servers this gives an empty HostPort rather than null.
    return addresses.isEmpty() ? new HostPort() : addresses.get(0);
  }

  /**
   * The authenticated user, or null when none is known.
   */
  public DatabaseUser getUser() {
    return databaseUser;
  }

  public DatabaseUser getDatabaseUser() {
    return databaseUser;
  }

  public void setDatabaseUser(DatabaseUser user) {
    this.databaseUser = user;
  }

  public boolean isConnected() {
    return client != null && !closed;
  }

  /**
   * True when both connections reach the same servers (through the same SSH host, if any).
   */
  public boolean isSameServer(ServerConnection other) {
    if (other == null) {
      return false;
    }
    // The same id counts as the same server whatever the addresses.
    if (other == this || Objects.equals(connectionInfo.getId(), other.connectionInfo.getId())) {
      return true;
    }
    if (connectionInfo.isTunnelEnabled() != other.connectionInfo.isTunnelEnabled()) {
      return false;
    }
    // With tunnels on both sides, getHost3 and getPort2 must match as well.
    if (connectionInfo.isTunnelEnabled()
        && !(Objects.equals(connectionInfo.getHost3(), other.connectionInfo.getHost3())
             && connectionInfo.getPort2() == other.connectionInfo.getPort2())) {
      return false;
    }
    // Sets compare regardless of order, so the same servers listed in another order match.
    return addressesOf(connectionInfo).equals(addressesOf(other.connectionInfo));
  }

  private static Set<String> addressesOf(ConnectionInfo info) {
    return info.getServerAddresses().stream()
        .map(HostPort::formatAddress)
        .collect(Collectors.toCollection(TreeSet::new));
  }

  /**
   * Closes the driver client and forgets what was cached; the settings stay usable.
   */
  public void close() {
    // Marked closed first, so isConnected turns false before the client shuts down, and the load
    // methods stop starting new work.
    closed = true;
    if (client != null) {
      client.close();
    }
    namespaces.clear();
    indexNames.clear();
    databaseStats.clear();
    collectionStats.clear();
  }

  /**
   * Takes over the client and server state of a refreshed connection, so views holding this
   * object keep working, and tells the update listeners.
   */
  public void update(ServerConnection other) {
    if (other == null || other == this) {
      return;
    }
    // Both objects now share one client, so closing either one closes it for both.
    this.client = other.client;
    this.factory = other.factory;
    this.closed = other.closed;
    this.databaseNames = new ArrayList<>(other.databaseNames);
    this.databaseUser = other.databaseUser;
    this.serverVersion = other.serverVersion;
    this.version = other.version;
    this.featureCompatibilityVersion = other.featureCompatibilityVersion;
    this.replicaSet = other.replicaSet;
    this.serverAddresses = other.serverAddresses;
    this.serverSupplier = other.serverSupplier;
    namespaces.clear();
    namespaces.putAll(other.namespaces);
    indexNames.clear();
    indexNames.putAll(other.indexNames);
    // Stats are not taken over; they are fetched again when next requested.
    databaseStats.clear();
    collectionStats.clear();
    // Listeners run only after all the state above is in place.
    fireUpdate();
  }

  public void addUpdateListener(Runnable listener) {
    updateListeners.add(listener);
  }

  private void fireUpdate() {
    for (Runnable listener : updateListeners) {
      try {
        listener.run();
      }
      catch (Exception e) {
        Logger.warn(e, "Connection update listener failed");
      }
    }
  }

  /**
   * Makes every connection fetch its stats again when next asked.
   */
  public static void prepareRefresh() {
    // From now on, stats cached before this call read as null until they are fetched again.
    refreshEpoch++;
  }

  // ---- server version and topology

  public void setServerVersion(String serverVersion) {
    this.serverVersion = serverVersion;
    this.version = parseVersion(serverVersion);
  }

  public String getServerVersion() {
    return serverVersion;
  }

  public void setFeatureCompatibilityVersion(String featureCompatibilityVersion) {
    this.featureCompatibilityVersion = featureCompatibilityVersion;
  }

  /**
   * "4.0.3-rc1" gives {4, 0, 3}; missing or unreadable parts count as 0, a null text gives null.
   */
  private static int[] parseVersion(String text) {
    if (text == null) {
      return null;
    }
    int[] parts = new int[3];
    String[] split = text.trim().split("[.\\-]");
    for (int i = 0; i < parts.length && i < split.length; i++) {
      try {
        // "\\D.*" cuts at the first non-digit, so "3rc1" gives 3. An empty or oversized part
        // throws and stops the loop, leaving the rest at 0.
        parts[i] = Integer.parseInt(split[i].replaceAll("\\D.*", ""));
      }
      catch (NumberFormatException e) {
        break;
      }
    }
    return parts;
  }

  private static boolean atLeast(int[] actual, int major, int minor, int patch) {
    if (actual == null) {
      return false;
    }
    int[] wanted = {major, minor, patch};
    for (int i = 0; i < wanted.length; i++) {
      // The first differing part decides; equal versions pass. For example, 4.0.3 is at least
      // 4.0.0.
      if (actual[i] != wanted[i]) {
        return actual[i] > wanted[i];
      }
    }
    return true;
  }

  /**
   * False while the server version is unknown.
   */
  public boolean isVersionAtLeast(int major, int minor) {
    return atLeast(version, major, minor, 0);
  }

  public boolean isVersionAtLeast(int major, int minor, int patch) {
    return atLeast(version, major, minor, patch);
  }

  /**
   * Checks the feature compatibility version, which can lag behind the binary version; falls back
   * to the server version when it is unknown.
   */
  public boolean isFeatureCompatible(int major, int minor) {
    if (featureCompatibilityVersion == null) {
      return isVersionAtLeast(major, minor);
    }
    return atLeast(parseVersion(featureCompatibilityVersion), major, minor, 0);
  }

  public void setReplicaSet(boolean replicaSet) {
    this.replicaSet = replicaSet;
  }

  /**
   * An oplog only exists on replica set members.
   */
  public boolean supportsOplog() {
    return replicaSet;
  }

  public void setServerAddresses(List serverAddresses) {
    this.serverAddresses = serverAddresses == null ? Collections.emptyList() : serverAddresses;
  }

  public List getServerAddresses() {
    return serverAddresses;
  }

  /**
   * Set for replica sets: recomputes the members and their state on each call.
   */
  public void setServerSupplier(Supplier<List<ReplicaMember>> serverSupplier) {
    this.serverSupplier = serverSupplier;
  }

  public List<ReplicaMember> getReplicaSetMembers() {
    if (serverSupplier != null) {
      try {
        // A copy, so callers may change it.
        return new ArrayList<>(serverSupplier.get());
      }
      catch (Exception e) {
        Logger.warn(e, "Failed to read the replica set members");
      }
    }
    // Used when there is no supplier or it fails.
    return (List<ReplicaMember>) serverAddresses.stream()
        .filter(a -> a instanceof ReplicaMember)
        .collect(Collectors.toList());
  }

  public boolean isSharded() {
    return serverAddresses.stream().anyMatch(a -> a instanceof ServerHost);
  }

  // ---- databases

  public List<String> getDatabaseNames() {
    return databaseNames;
  }

  public void setDatabaseNames(List<String> names) {
    this.databaseNames = names == null ? new ArrayList<>() : new ArrayList<>(names);
  }

  /**
   * Lists a database that was just created (it exists on the server once it holds a collection).
   */
  public void createDatabase(String name) {
    if (!databaseNames.contains(name)) {
      List<String> names = new ArrayList<>(databaseNames);
      names.add(name);
      databaseNames = names;
    }
  }

  /**
   * Forgets a database that was dropped, with everything cached for it.
   */
  public void dropDatabase(String name) {
    List<String> names = new ArrayList<>(databaseNames);
    names.remove(name);
    databaseNames = names;
    forgetDatabase(name);
  }

  private void forgetDatabase(String database) {
    namespaces.remove(database);
    databaseStats.remove(database);
    String prefix = database + ".";
    // The prefix includes the dot, so forgetting "db" keeps the entries of "db2".
    indexNames.keySet().removeIf(k -> k.startsWith(prefix));
    collectionStats.keySet().removeIf(k -> k.startsWith(prefix));
  }

  /**
   * Drops what is cached for the database and loads its collection names again.
   */
  public void refreshDatabase(String database) {
    forgetDatabase(database);
    loadCollectionNames(database, error -> {
      if (error != null) {
        Logger.warn(error, "Failed to refresh database {0}", database);
      }
      fireUpdate();
    });
  }

  /**
   * Drops the cached indexes and stats of one collection and loads its indexes again.
   */
  public void refreshCollection(String database, String collection) {
    clearCollectionCache(database, collection);
    loadIndexNames(database, collection, true, error -> fireUpdate());
  }

  public void clearCollectionCache(String database, String collection) {
    indexNames.remove(database + "." + collection);
    collectionStats.remove(database + "." + collection);
  }

  // ---- collections, views, system collections and buckets

  /**
   * Names of the collections (views excluded) cached for the database, or null when they are not
   * loaded yet. System collections are left out unless asked for.
   */
  public List<String> getCollectionNames(String database, boolean includeSystem) {
    List<NamedConnectionEntry> entries = namespaces.get(database);
    return entries == null ? null : collectionNames(entries, includeSystem, false);
  }

  /**
   * Like {@link #getCollectionNames(String, boolean)}, but reads the names from the server when
   * they are not cached; never null. A null includeViews counts as false.
   */
  public List<String> getCollectionNames(String database, boolean includeSystem, Boolean includeViews) {
    // On a cache miss this waits for the server and may throw IllegalStateException.
    return collectionNames(entriesOf(database), includeSystem, Boolean.TRUE.equals(includeViews));
  }

  /**
   * Reads the names from the server now (and caches them); all kinds when includeAll is set,
   * else the collections without system ones.
   */
  public List<String> listCollectionNames(String database, boolean includeAll) {
    List<NamedConnectionEntry> entries = fetchNamespaces(database);
    // includeAll admits both system collections and views.
    return collectionNames(entries, includeAll, includeAll);
  }

  private static List<String> collectionNames(List<NamedConnectionEntry> entries, boolean includeSystem, boolean includeViews) {
    return entries.stream()
        .filter(e -> e.name != null)
        .filter(e -> includeViews || e.kind != CollectionType.VIEW)
        .filter(e -> includeSystem || !isSystemCollection(null, e.name))
        .map(e -> e.name)
        .sorted()
        .collect(Collectors.toList());
  }

  /**
   * Cached system collection names of the database, or null when not loaded.
   */
  public List<String> getSystemCollectionNames(String database) {
    List<NamedConnectionEntry> entries = namespaces.get(database);
    if (entries == null) {
      return null;
    }
    return entries.stream()
        .filter(e -> e.name != null && isSystemCollection(database, e.name))
        .map(e -> e.name)
        .sorted()
        .collect(Collectors.toList());
  }

  /**
   * Cached GridFS bucket names of the database (a "x.files" with its "x.chunks" gives "x"), or
   * null when not loaded.
   */
  public List<String> getBucketNames(String database) {
    List<String> names = getCollectionNames(database, false);
    if (names == null) {
      return null;
    }
    return names.stream()
        .filter(n -> n.endsWith(".files"))
        .map(n -> n.substring(0, n.length() - ".files".length()))
        .filter(bucket -> names.contains(bucket + ".chunks"))
        .collect(Collectors.toList());
  }

  /**
   * Cached views of the database, or null when not loaded.
   */
  public List<ViewInfo> getViews(String database) {
    List<NamedConnectionEntry> entries = namespaces.get(database);
    return entries == null ? null : viewsOf(entries);
  }

  /**
   * The views of the database, read from the server when they are not cached; never null.
   */
  public List<ViewInfo> listViews(String database) {
    return viewsOf(entriesOf(database));
  }

  /**
   * The view of that name, read from the server if needed; null when it is not a view.
   */
  public ViewInfo findView(String database, String name) {
    return viewsOf(entriesOf(database)).stream()
        .filter(v -> Objects.equals(v.name, name))
        .findFirst()
        .orElse(null);
  }

  private static List<ViewInfo> viewsOf(List<NamedConnectionEntry> entries) {
    List<ViewInfo> views = new ArrayList<>();
    for (NamedConnectionEntry entry : entries) {
      if (entry.kind != CollectionType.VIEW) {
        continue;
      }
      ViewInfo view = new ViewInfo();
      view.name = entry.name;
      // Without an options document the view has only its name.
      if (entry.filter != null) {
        Object viewOn = entry.filter.getValue("viewOn");
        view.viewOn = viewOn == null ? null : viewOn.toString();
        view.sourceName = view.viewOn;
        view.sourceCollection = view.viewOn;
        view.pipeline = entry.filter.findField("pipeline");
      }
      views.add(view);
    }
    // String.valueOf lets null names sort without throwing.
    views.sort((a, b) -> String.valueOf(a.name).compareTo(String.valueOf(b.name)));
    return views;
  }

  /**
   * Returns the cached names at once (null when none are cached) or loads them in the background;
   * the callback gets null or the error once they are in.
   */
  public List<String> loadCollectionNames(String database, boolean includeSystem, Consumer<Throwable> callback) {
    // When not connected, this returns the cached names or an empty list, and the callback is
    // never called.
    if (namespaces.containsKey(database) || !isConnected()) {
      List<String> names = getCollectionNames(database, includeSystem);
      return names == null ? new ArrayList<>() : names;
    }
    loadCollectionNames(database, callback);
    // Null tells the caller to wait for the callback.
    return null;
  }

  /**
   * Always reads the names again in the background; the callback gets null or the error.
   */
  public void loadCollectionNames(String database, Consumer<Throwable> callback) {
    if (!isConnected() || factory == null) {
      if (callback != null) {
        // The callback gets the error at once, before this method returns.
        callback.accept(new IllegalStateException("Not connected to " + getDisplayName()));
      }
      return;
    }
    factory.loadCollectionInfos(this, database, entries -> {
      // The whole entry list of the database is replaced.
      namespaces.put(database, new ArrayList<>(entries));
      if (callback != null) {
        callback.accept(null);
      }
      return null;
    }, error -> {
      if (callback != null) {
        callback.accept(error);
      }
    });
  }

  /**
   * As {@link #loadCollectionNames(String, boolean, Consumer)}, returning the cached view names.
   */
  public List<String> loadViewNames(String database, Consumer<Throwable> callback) {
    if (loadCollectionNames(database, true, callback) == null) {
      return null;
    }
    List<ViewInfo> views = getViews(database);
    return views == null ? new ArrayList<>() : views.stream().map(v -> v.name).collect(Collectors.toList());
  }

  public List<String> loadSystemCollectionNames(String database, Consumer<Throwable> callback) {
    if (loadCollectionNames(database, true, callback) == null) {
      return null;
    }
    List<String> names = getSystemCollectionNames(database);
    return names == null ? new ArrayList<>() : names;
  }

  public List<String> loadBucketNames(String database, Consumer<Throwable> callback) {
    if (loadCollectionNames(database, true, callback) == null) {
      return null;
    }
    List<String> names = getBucketNames(database);
    return names == null ? new ArrayList<>() : names;
  }

  /**
   * Reads the names of a database that is not cached yet; meant for background threads.
   */
  public void preloadCollections(String database, boolean includeSystem, Consumer<Throwable> callback) {
    try {
      // Returns at once when the database is cached; otherwise it waits for the server.
      entriesOf(database);
      if (callback != null) {
        callback.accept(null);
      }
    }
    catch (Exception e) {
      Logger.debug(e, "Failed to preload the collections of {0}", database);
      if (callback != null) {
        callback.accept(e);
      }
    }
  }

  private List<NamedConnectionEntry> entriesOf(String database) {
    List<NamedConnectionEntry> entries = namespaces.get(database);
    return entries != null ? entries : fetchNamespaces(database);
  }

  /**
   * Reads the collection entries from the server, waiting for them, and caches them.
   */
  private List<NamedConnectionEntry> fetchNamespaces(String database) {
    if (!isConnected() || factory == null) {
      // Nothing is cached in this case, so a later call tries again.
      return new ArrayList<>();
    }
    CompletableFuture<List<NamedConnectionEntry>> result = new CompletableFuture<>();
    factory.loadCollectionInfos(this, database, entries -> result.complete(new ArrayList<>(entries)),
        result::completeExceptionally);
    try {
      // Waits until the factory reports success or failure.
      List<NamedConnectionEntry> entries = result.get();
      namespaces.put(database, entries);
      return entries;
    }
    catch (InterruptedException e) {
      // Restores the interrupt flag that get() cleared.
      Thread.currentThread().interrupt();
      throw new IllegalStateException("Interrupted while reading the collections of " + database, e);
    }
    catch (ExecutionException e) {
      // Unwrapped, so the message carries the factory's own error.
      throw new IllegalStateException("Failed to read the collections of " + database, e.getCause());
    }
  }

  /**
   * A collection whose name starts with "system." (the database does not matter).
   */
  public static boolean isSystemCollection(String database, String collection) {
    return collection != null && collection.startsWith("system.");
  }

  // ---- indexes

  /**
   * Cached index names of the collection, or null when they are not loaded yet. The flag is the
   * tree node's isExpandable, which is false for every plain collection, so it does not limit the
   * names.
   */
  public List<String> getIndexNames(String database, String collection, boolean indexable) {
    return indexNames.get(database + "." + collection);
  }

  /**
   * Returns the cached index names at once, else null and loads them in the background; the
   * callback gets null or the error.
   */
  public List<String> loadIndexNames(String database, String collection, boolean indexable, Consumer<Throwable> callback) {
    List<String> cached = getIndexNames(database, collection, indexable);
    if (cached != null) {
      return cached;
    }
    if (!isConnected() || factory == null) {
      // When not connected, this returns an empty list and never calls the callback.
      return new ArrayList<>();
    }
    factory.loadIndexNames(this, database, collection, names -> {
      indexNames.put(database + "." + collection, new ArrayList<>(names));
      if (callback != null) {
        callback.accept(null);
      }
      return null;
    }, error -> {
      if (callback != null) {
        callback.accept(error);
      }
    });
    return null;
  }

  // ---- stats

  /**
   * Cached dbStats of the database, or null when none are cached (then use
   * {@link #requestDatabaseStats(String)}).
   */
  public DocumentNode getDatabaseStats(String database) {
    return current(databaseStats.get(database));
  }

  public void requestDatabaseStats(String database) {
    // add() is false while a request for this key is under way, so a repeat request is dropped.
    if (!isConnected() || factory == null || !pendingStats.add(database)) {
      return;
    }
    factory.loadDatabaseStats(this, database, stats -> {
      // Removed on both outcomes, so a later request can try again.
      pendingStats.remove(database);
      databaseStats.put(database, new Stats<>(new TimestampedStats(stats)));
      return null;
    }, error -> {
      pendingStats.remove(database);
      Logger.debug(error, "Failed to read the stats of database {0}", database);
    });
  }

  public CollectionStats getCollectionStats(String database, String collection) {
    return current(collectionStats.get(database + "." + collection));
  }

  public void requestCollectionStats(String database, String collection) {
    String namespace = database + "." + collection;
    if (!isConnected() || factory == null || !pendingStats.add(namespace)) {
      return;
    }
    factory.loadCollectionStats(this, database, collection, stats -> {
      pendingStats.remove(namespace);
      collectionStats.put(namespace, new Stats<>(new TimestampedStats(stats)));
      return null;
    }, error -> {
      pendingStats.remove(namespace);
      Logger.debug(error, "Failed to read the stats of collection {0}", namespace);
    });
  }

  private static <T> T current(Stats<T> stats) {
    // Stats from an older epoch read as null but stay in the map until they are replaced.
    return stats == null || stats.epoch < refreshEpoch ? null : stats.value;
  }

  /** A stats value with the refresh epoch it was read in. */
  private static final class Stats<T> {
    final T value;
    /**
     * The epoch is taken when the result arrives and is wrapped, not when the request was sent.
     */
    final long epoch = refreshEpoch;

    Stats(T value) {
      this.value = value;
    }
  }
}
