/*
 * Keeps the list of open connection nodes and starts the connection, tree-refresh and database
 * operations that the window's menus call. attach must run before anything that touches the
 * window, because it sets the window field, hands the window this same node list and takes the
 * task manager from it. Connections open through a dialog, by saved id, or on a background thread
 * that adds the node through Display.syncExec. Collection, index, database, validator and rename
 * operations confirm or ask for input first. They then pass CommandRunner.startThread a worker
 * task and a follow-up task that share a list or holder filled by the worker. GridFS calls are
 * forwarded to the shared DocumentOps instance.
 */
package unnamed;

import com.google.common.base.Strings;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import com.mongodb.DBRef;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Timer;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

/**
 * Controller behind the main window. It owns the list of open connection nodes and starts the
 * database operations. Most operations ask the user to confirm on the UI thread, then run on a
 * worker thread through CommandRunner with a second task for the follow-up.
 */
public class AppController implements ConnectionView {
   /**
    * Holds ConnectionNode nodes, one per open connection. The window gets this same list in attach, so
    * adding or removing here changes what the navigation tree shows once it is refreshed.
    */
   final List connectionNodes = new ArrayList();
   /**
    * Stays null until attach runs, so every method that reads window.getShell() or refreshes the
    * tree needs attach to have been called first.
    */
   AppWindow window = null;
   ConnectionManager3 connectionManager;
   private ConnectionListController connectionRegistry;
   private ServerStore serverStore;
   private JsonToBsonParser jsonCodec;
   private DocsViewController dispatcher;
   private DocumentOps documentOps;
   private MongoUserManager treeViewFactory;
   private TableViewFactory tableViewFactory;
   /**
    * Set in attach from the window's operations field; getTaskManager returns null before that.
    */
   private TaskManager serverInfo;
   /**
    * Null until attach builds it around the window's start page.
    */
   private UpdateChecker shellSession;
   private Timer timer;
   private FunctionStore themes;
   private FormatProvider formats;

   /**
    * Builds the collaborators once per controller. The same ServerStore goes to DefaultDispatcher
    * and is also returned as the cell editor factory, so both share one instance.
    */
   public AppController() {
      this.connectionManager = new ConnectionManager3(new ConnectionFactory());
      this.connectionRegistry = new ConnectionListController();
      this.serverStore = new ServerStore();
      this.jsonCodec = new JsonToBsonParser();
      this.dispatcher = new DefaultDispatcher(this.serverStore);
      this.documentOps = new DocumentOps();
      this.treeViewFactory = new MongoUserManager();
      this.tableViewFactory = new TableViewFactory();
      this.shellSession = null;
      this.themes = new DefaultTheme();
      this.formats = new DefaultFormat();
   }

   @Override
   public FunctionStore getFunctionStore() {
      return this.themes;
   }

   @Override
   public FormatProvider getFormatProvider() {
      return this.formats;
   }

   /**
    * Gives the window this controller as its backend and the live node list as its navigation
    * input. Later adds and removes on connectionNodes show in the tree after a refresh, with no
    * need to call setNavigationInput again.
    */
   public void attach(AppWindow window) {
      this.window = window;
      window.setBackend(this);
      window.setNavigationInput(this.connectionNodes);
      this.serverInfo = window.operations;
      this.shellSession = new UpdateChecker(window.getStartPage());
   }

   /**
    * Scans the nodes with reference equality on the connection, not equals, so only the exact
    * ServerConnection object matches. With nodes for connections A and B, passing B returns 1, and
    * a connection never added returns -1.
    */
   int indexOfConnection(ServerConnection connection) {
      int count = this.connectionNodes.size();

      for (int index = 0; index < count; index++) {
         if (((ConnectionNode) this.connectionNodes.get(index)).getConnection() == connection) {
            return index;
         }
      }

      return -1;
   }

   public int getConnectionNodeCount() {
      return this.connectionNodes.size();
   }

   @Override
   public ConnectionManager3 getConnectionManager() {
      return this.connectionManager;
   }

   @Override
   public ConnectionListController getConnectionListController() {
      return this.connectionRegistry;
   }

   @Override
   public ServiceCallbacks getTreeViewFactory() {
      return this.treeViewFactory;
   }

   @Override
   public ServiceCallbacks getTableViewFactory() {
      return this.tableViewFactory;
   }

   /**
    * A new scanner is made on each call, so callers share no scanner state.
    */
   @Override
   public SchemaScanner getSchemaScanner() {
      return new MongoSchemaScanner();
   }

   @Override
   public CompositeWithCallbacks createQueryBuilder(Composite parent, ViewCallbacks callbacks) {
      return new QueryBuilderComposite(parent, callbacks);
   }

   /**
    * showDialog returns null when nothing was chosen; the window is refreshed either way.
    */
   @Override
   public void connect() {
      // The dialog is modal on the window's shell, and the result is cast to ServerConnection.
      ServerConnection connection = (ServerConnection) this.connectionManager.showDialog(this.window.getShell());
      if (connection != null) {
         this.addConnectionNode(connection);
      }

      this.refreshWindow();
   }

   @Override
   public void connectWithListener(ConnectionInfo config, ProgressListener listener, HostPort hostPort) {
      // The authorize and connect steps run off the UI thread, and every node change or dialog is
      // pushed back to it through syncExec. The NamedThread name tags the thread in thread dumps
      // and logs.
      NamedThread thread = new NamedThread(() -> {
         try {
            ConnectionInfo authorized = this.connectionManager.authorizeConnection(config, this.window.getShell());
            // A null result from authorizeConnection ends the thread quietly: no node is added and
            // no message is shown.
            if (authorized == null) {
               return;
            }

            ServerConnection connection = this.connectionManager.getConnectionStore().connect(authorized, listener, hostPort);
            if (connection != null) {
               // If the user cancelled while connect was still running, a connection that did open
               // is closed instead of being added to the tree. A failure while closing it is still
               // reported.
               if (listener.isCancelled()) {
                  try {
                     connection.close();
                  } catch (Throwable closeError) {
                     Display.getDefault().syncExec(() -> {
                        Dialogs.showException(this.window.getShell(), "Error Closing Cancelled Connection", closeError);
                     });
                  }
               } else {
                  // syncExec blocks this thread until the node is appended and revealed on the UI
                  // thread, which keeps every change to connectionNodes on that thread.
                  Display.getDefault().syncExec(() -> {
                     this.addConnectionNode(connection);
                  });
               }
            }
         } catch (ConnectionException connectionError) {
            // After a cancel, connect failures are only logged at debug level, so a cancelled
            // attempt shows no error dialog. Without a cancel, a ConnectionException shows just
            // its message, while any other Throwable shows the full exception.
            if (listener.isCancelled()) {
               Logger.debug(connectionError);
               return;
            }

            Display.getDefault().syncExec(() -> {
               Dialogs.showError(this.window.getShell(), "Error Connecting to Replica Member", connectionError.getMessage());
            });
         } catch (Throwable error) {
            if (listener.isCancelled()) {
               Logger.debug(error);
               return;
            }

            Display.getDefault().syncExec(() -> {
               Dialogs.showException(this.window.getShell(), "Error Connecting", error);
            });
         }
      }, "AppController::connect");
      thread.start();
   }

   private void refreshWindow() {
      this.window.refreshLicenseListener();
   }

   @Override
   public void connectById(UUID id) {
      // A null result means no connection was opened for this saved id, so only the window refresh
      // happens.
      ServerConnection connection = this.connectionManager.openConnection(id, this.window.getShell());
      if (connection != null) {
         this.addConnectionNode(connection);
      }

      this.refreshWindow();
   }

   /**
    * New nodes are appended, so the indexes of nodes already in the list stay the same. The tree
    * is refreshed before revealDatabase so the viewer already holds the new node when it is
    * revealed.
    */
   private void addConnectionNode(ServerConnection connection) {
      ConnectionNode node = new ConnectionNode(connection);
      this.connectionNodes.add(node);
      this.window.refreshNavigationTree();
      this.window.revealDatabase(node);
   }

   @Override
   public void closeConnection(ServerConnection connection) {
      // A connection that has no node is ignored entirely: nothing is logged and it is not closed
      // here.
      int index = this.indexOfConnection(connection);
      if (index < 0) {
         return;
      }

      // The order matters: tabs are closed and the node removed before the connection manager
      // closes the connection, and the tree is refreshed last so it no longer lists the node.
      TelemetryReporter.INSTANCE.logDisconnected(connection.getConfig());
      this.window.closeTabsForConnection(connection);
      this.connectionNodes.remove(index);
      this.connectionManager.closeConnection(connection);
      this.window.refreshNavigationTree();
   }

   @Override
   public void refreshNode(ServerConnection connection, Object node) {
      // prepareRefresh is static on ServerConnection and runs before any node is looked at.
      ServerConnection.prepareRefresh();
      if (node instanceof IndexNode) {
         // An index node is replaced by its collection, so the refresh target and the tree
         // selection below are the collection rather than the index.
         node = ((IndexNode) node).getCollection();
      }
      // The import jobs pass the name of the database they wrote to: its collection names are
      // read again.
      if (node instanceof String) {
         connection.refreshDatabase((String) node);
      }

      // target holds the node after that substitution and may be a database-name String, a
      // CollectionNode or another node. It is passed unchanged to ConnectionRefreshListener3.
      Object target = node;
      TreePath[] expandedPaths = this.window.getNavigationTree().getTreeViewer().getExpandedTreePaths();
      HashSet expandedNames = new HashSet();

      // remember the expanded nodes below this connection as dotted paths
      for (TreePath path : expandedPaths) {
         // Only paths whose first segment is this connection's own node, matched by reference, are
         // recorded. Expanded paths under other connections are left out.
         if (path.getFirstSegment() instanceof ConnectionNode && ((ConnectionNode) path.getFirstSegment()).getConnection() == connection) {
            StringBuilder builder = new StringBuilder();

            // Segment 0 is the connection node, so the name is built from segment 1 onward. For
            // example, segments whose toString gives shop and orders produce shop.orders. A path
            // holding only the connection node produces an empty name and is skipped.
            for (int segment = 1; segment < path.getSegmentCount(); segment++) {
               if (segment > 1) {
                  builder.append('.');
               }

               builder.append(path.getSegment(segment).toString());
            }

            String name = builder.toString();
            if (!name.isEmpty()) {
               expandedNames.add(name);
            }
         }
      }

      if (target instanceof CollectionNode) {
         CollectionNode collection = (CollectionNode) target;
         // A collection target is selected in the tree before the refresh starts.
         this.window.getNavigationTree().selectObject(collection, true);
      }

      // The refresh runs through the connection manager with a fresh connection dialog.
      // ConnectionRefreshListener3 gets the remembered expanded names and the target so it can act
      // on them once the refresh ends.
      this.connectionManager.refreshConnection(connection, this.window.createConnectionDialog(), new ConnectionRefreshListener3(this, expandedNames, target));
   }

   @Override
   public CompletionProcessor createCompletionProcessor(FunctionRegistry registry) {
      return new CompletionProposalComputer(FieldKeyCompletionProcessor.create(registry));
   }

   @Override
   public void cancelTask(QueryFetch key) {
      this.dispatcher.cancelTask(key);
   }

   @Override
   public void setShell(Shell shell) {
      this.window.updateShell(shell);
   }

   @Override
   public ValueCodec2 getValueCodec() {
      return new BsonValueFormatter();
   }

   @Override
   public void refreshIdentifiers() {
      // Both the value formatter and the JSON parser take the same zone from AppSettings, so dates
      // are shown and parsed in one time zone. Both setters are static, so every formatter and
      // parser instance is affected.
      BsonValueFormatter.setTimeZone(AppSettings.getInstance().getTimeZone());
      JsonToBsonParser.setZone(AppSettings.getInstance().getTimeZone());
   }

   @Override
   public CellEditorFactory getCellEditorFactory() {
      return this.serverStore;
   }

   @Override
   public DocsViewController getDocsViewController() {
      return this.dispatcher;
   }

   @Override
   public TaskManager getTaskManager() {
      return this.serverInfo;
   }

   @Override
   public MenuActions getMenuActions() {
      return new ValueComparator();
   }

   @Override
   public void clearCollections(List collections) {
      // A null or empty list does nothing. The connection of the first node is the one named in
      // the prompt for the whole list.
      if (collections != null && collections.size() != 0) {
         ServerConnection connection = ((CollectionNode) collections.get(0)).getConnection();
         if (connection == null) {
            Dialogs.openWarning(this.window.getShell(), "Clear Collection", "No connection found");
            return;
         }

         boolean confirmed;
         if (collections.size() == 1) {
            // A return of 0 from openMessage counts as confirmation; any other value, including
            // closing the dialog, cancels.
            confirmed = 0 == Dialogs.openMessage(this.window.getShell(), "Clear Collection", "Clear collection\n" + ((CollectionNode) collections.get(0)).getDatabaseName() + "."
                     + ((CollectionNode) collections.get(0)).getName() + "\non\n" + connection.getDisplayName() + " ?\n\nThis operation cannot be undone.", 3, "&Clear Collection",
                     "&Cancel", false);
         } else {
            confirmed = 0 == Dialogs.openMessage(this.window.getShell(), "Clear Collections",
                  "Clear " + collections.size() + " collections\non\n" + connection.getDisplayName() + " ?\n\nThis operation cannot be undone.", 3, "&Clear Collections", "&Cancel", false);
         }

         if (!confirmed) {
            return;
         }

         // EmptyCollectionsJob fills this list on the worker thread. CollectionsUpdateTask then
         // reads it, so only collections that were actually cleared get updated.
         final ArrayList cleared = new ArrayList();
         CommandRunner.startThread(new EmptyCollectionsJob(this, collections, cleared), null, new CollectionsUpdateTask(this, cleared));
      }
   }

   @Override
   public void dropCollections(List nodes) {
      if (nodes != null && nodes.size() != 0) {
         // The first node decides the wording for the whole list: a CollectionNode gives
         // collection, and anything else gives view. For example, three view nodes give a message
         // built as Drop 3 plus StringUtils2.pluralize of view.
         String kind = nodes.get(0) instanceof CollectionNode ? "collection" : "view";
         ServerConnection connection = ((ChildNode) nodes.get(0)).getConnection();
         if (connection == null) {
            Dialogs.openWarning(this.window.getShell(), "Drop Collection", "No connection found");
            return;
         }

         boolean confirmed;
         if (nodes.size() == 1) {
            confirmed = 0 == Dialogs.openMessage(this.window.getShell(), "Drop " + StringUtils2.capitalize(kind), "Drop " + kind + "\n"
                  + ((ChildNode) nodes.get(0)).getDatabaseName() + "." + ((ChildNode) nodes.get(0)).getName() + "\non\n" + connection.getDisplayName()
                  + " ?\n\nThis operation cannot be undone.", 3, "&Drop " + StringUtils2.capitalize(kind), "&Cancel", false);
         } else {
            confirmed = 0 == Dialogs.openMessage(this.window.getShell(), "Drop " + StringUtils2.capitalize(kind), "Drop " + nodes.size() + " " + StringUtils2.pluralize(kind) + "\non\n"
                  + connection.getDisplayName() + " ?\n\nThis operation cannot be undone.", 3, "&Drop " + StringUtils2.pluralize(kind), "&Cancel", false);
         }

         if (!confirmed) {
            return;
         }

         this.dropCollectionsNow(nodes);
      }
   }

   /**
    * Starts the drop with no confirmation. dropCollections calls it only after the user agrees,
    * and other callers can use it directly. DropCollectionsTask fills dropped, and
    * CollectionsRemovalTask reads it afterwards.
    */
   @Override
   public void dropCollectionsNow(List nodes) {
      final ArrayList dropped = new ArrayList();
      CommandRunner.startThread(new DropCollectionsTask(this, nodes, dropped), null, new CollectionsRemovalTask(this, dropped));
   }

   @Override
   public void dropIndexes(List indexes) {
      // Unlike the other drop methods, no connection lookup happens before the prompt; the index
      // nodes are handed to DropIndexesTask as they are.
      if (indexes != null && indexes.size() != 0) {
         boolean confirmed;
         if (indexes.size() == 1) {
            confirmed = 0 == Dialogs.openMessage(this.window.getShell(), "Drop Index",
                  "Drop index " + ((IndexNode) indexes.get(0)).getName() + " ?\n\nThis operation cannot be undone.", 3, "&Drop Index", "&Cancel", false);
         } else {
            confirmed = 0 == Dialogs.openMessage(this.window.getShell(), "Drop Indices",
                  "Drop " + indexes.size() + " indices?\n\nThis operation cannot be undone.", 3, "&Drop Indices", "&Cancel", false);
         }

         if (!confirmed) {
            return;
         }

         // DropIndexesTask fills this list on the worker thread, and IndexesRemovalTask reads it
         // in the follow-up task.
         final ArrayList dropped = new ArrayList();
         CommandRunner.startThread(new DropIndexesTask(this, indexes, dropped), null, new IndexesRemovalTask(this, dropped));
      }
   }

   /**
    * Matches connection nodes by equal config id rather than by object, so a node whose connection
    * has the same saved configuration id matches. The break stops the search after the first
    * matching node whether or not the database or collection was found there. Null is returned
    * when nothing matches.
    */
   final CollectionNode findCollectionNode(ServerConnection connection, String databaseName, String collectionName) {
      for (ConnectionNode server : (List<ConnectionNode>) this.connectionNodes) {
         if (!server.getConnection().getConfig().getId().equals(connection.getConfig().getId())) {
            continue;
         }

         DatabaseNode database = server.getDatabaseNamed(databaseName);
         if (database != null) {
            CollectionNode collection = database.findCollection(collectionName);
            if (collection != null) {
               return collection;
            }
         }
         break;
      }

      return null;
   }

   @Override
   public void createIndex(ServerConnection connection, String databaseName, String collectionName, IndexOptions index, boolean background, String comment, Function onResult, Consumer onDone) {
      // Converts the IndexOptions keys and options to DBObjects, then hands off to the private
      // overload that starts the task.
      this.createIndex(connection, databaseName, collectionName, BsonValueFormatter.toDBObject(index.getKeys()), BsonValueFormatter.toDBObject(index.getOptions()), background, comment, onResult, onDone);
   }

   private void createIndex(ServerConnection connection, String databaseName, String collectionName, DBObject keys, DBObject options, boolean background, String comment, Function onResult,
         Consumer onDone) {
      // Without an explicit name, one is derived from the key document through
      // DocumentUtils.buildKey. The name ends up in options, so both tasks below see the same
      // indexName.
      if (!options.containsField("name")) {
         options.put("name", DocumentUtils.buildKey(keys));
      }

      final String indexName = (String) options.get("name");
      // A one-element array serves as a mutable flag shared by CreateIndexTask and
      // ConfirmIndexTask. It starts as false.
      final boolean[] succeeded = new boolean[]{false};
      CommandRunner.startThread(new CreateIndexTask(this, connection, databaseName, collectionName, background, comment, succeeded, keys, options, indexName), null,
            new ConfirmIndexTask(this, connection, databaseName, collectionName, succeeded, comment, indexName, onResult, onDone));
   }

   @Override
   public void loadIndexInfo(ServerConnection connection, String databaseName, String collectionName, String indexName, Function onLoaded) {
      // Created here and filled by TextIndexUpdateJob; IndexInfoCallback hands it to onLoaded.
      final IndexOptions index = new IndexOptions();
      CommandRunner.startThread(new TextIndexUpdateJob(this, connection, databaseName, collectionName, indexName, index), null, new IndexInfoCallback(this, onLoaded, index));
   }

   @Override
   public DocumentNode getDocumentNode(String json) {
      return BsonValueFormatter.findKeyPath(this.jsonCodec.parseDocumentWith(json, true), "");
   }

   @Override
   public void renameCollection(CollectionNode collection) {
      // A null collection returns silently. A missing database or connection is shown through
      // showCollectionError instead.
      if (collection == null) {
         return;
      }

      final DatabaseNode database = collection.getDatabase();
      if (database == null) {
         this.window.showCollectionError(new Exception("Couldn't determine database of this collection"));
         return;
      }

      ServerConnection connection = collection.getConnection();
      if (connection == null) {
         this.window.showCollectionError(new Exception("Currently not connected"));
         return;
      }

      String message = "Rename collection\n" + collection.getDatabaseName() + "." + collection.getName() + "\non\n" + connection.getDisplayName()
            + " ?\n\nWarning:\nYou cannot use renaming with sharded collections.\n\nWarning:\nThis operation obtains a global write lock and\nwill block other operations until it has completed.\n";
      InputDialog dialog = new InputDialog(this.window.getShell(), "Rename Collection", message, collection.getName(), null);
      // Any result other than 0 means the dialog was cancelled, and nothing is renamed.
      if (0 != dialog.open()) {
         return;
      }

      // The entered name goes straight to RenameCollectionJob. Unlike renameView, no existing-name
      // check runs before the job starts.
      String newName = dialog.getValue();
      CommandRunner.startThread(new RenameCollectionJob(this, connection, database, collection, newName), null, new RenameCollectionCallback(this, collection, newName));
   }

   @Override
   public void renameView(ViewNode view) {
      if (view == null) {
         return;
      }

      final DatabaseNode database = view.getDatabase();
      if (database == null) {
         this.window.showCollectionError(new Exception("Couldn't determine database of this view"));
         return;
      }

      ServerConnection connection = view.getConnection();
      if (connection == null) {
         this.window.showCollectionError(new Exception("Currently not connected"));
         return;
      }

      InputDialog dialog = new InputDialog(this.window.getShell(), "Rename View",
            "Rename view '" + database.getName() + "." + view.getName() + "' to:", view.getName(), null);
      if (0 != dialog.open()) {
         return;
      }

      String newName = dialog.getValue();
      // The new name is checked against the database's existing views before any job starts, and a
      // clash is shown as a collection error.
      if (database.findView(newName) != null) {
         this.window.showCollectionError(new Exception("A view with the name '" + newName + "' already exists."));
         return;
      }

      // Views are renamed through RecreateCollectionJob; RenameCollectionItemCallback then applies
      // the new name to the view node.
      CommandRunner.startThread(new RecreateCollectionJob(this, connection, database, view, newName), null, new RenameCollectionItemCallback(this, view, newName));
   }

   /**
    * size and max are written only when capped is true and their value is positive; zero or a
    * negative value leaves them out. For example, capped true with size 0 and max 100 gives
    * {capped: true, max: 100}. autoIndexId is written only when it is false.
    */
   private static DBObject applyCappedOptions(DBObject options, boolean capped, boolean autoIndexId, int size, int max) {
      if (capped) {
         options.put("capped", true);
         if (size > 0) {
            options.put("size", size);
         }

         if (max > 0) {
            options.put("max", max);
         }
      }

      if (!autoIndexId) {
         options.put("autoIndexId", false);
      }

      return options;
   }

   private static DBObject applyFlags(DBObject options, boolean usePowerOf2Sizes) {
      if (usePowerOf2Sizes) {
         // Sets flags to 1. applyStorageEngine can later OR further bits into this same field.
         options.put("flags", 1);
      }

      return options;
   }

   private static DBObject applyStorageEngine(DBObject options, boolean noPadding, String storageEngine) throws JsonParseException {
      if (noPadding) {
         // Keeps any bits already set. If applyFlags stored 1, this gives 1 | 2 = 3; with no flags
         // field yet, it gives 2.
         Integer flags = (Integer) options.get("flags");
         options.put("flags", (flags == null ? 0 : flags) | 2);
      }

      if (!Strings.isNullOrEmpty(storageEngine)) {
         // The storage engine text is parsed as a JSON document. A parse failure is thrown to
         // createCollection, and an empty document adds nothing.
         JsonToBsonParser parser = new JsonToBsonParser();
         BasicDBObject engine = parser.parse(storageEngine);
         if (engine.size() > 0) {
            options.put("storageEngine", engine);
         }
      }

      return options;
   }

   private static DBObject applyValidator(DBObject options, ValidatorConfig validator) throws JsonParseException {
      if (validator != null) {
         // The validator document is converted first, but it is written only when it has at least
         // one field. validationLevel and validationAction go in only together with it.
         DBObject document = BsonValueFormatter.toDBObject(validator.document);
         if (validator.document.getFieldCount() > 0) {
            options.put("validator", document);
            options.put("validationLevel", validator.validationLevel);
            options.put("validationAction", validator.validationAction);
         }
      }

      return options;
   }

   @Override
   public void createCollection(DatabaseNode database, String name, boolean capped, int size, int max, boolean autoIndexId, boolean usePowerOf2Sizes, boolean noPadding, String storageEngine,
         ValidatorConfig validator, Optional collation) {
      // A null database returns silently. A missing server node or connection is reported through
      // showCollectionError, and no job starts.
      if (database == null) {
         return;
      }

      ConnectionNode server = database.getServer();
      if (server == null) {
         this.window.showCollectionError(new Exception("No connection found"));
         return;
      }

      ServerConnection connection = server.getConnection();
      if (connection == null) {
         this.window.showCollectionError(new Exception("Currently not connected"));
         return;
      }

      BasicDBObject options = new BasicDBObject();
      applyCappedOptions(options, capped, autoIndexId, size, max);
      // Options are added according to server version: flags only from 2.6, noPadding and
      // storageEngine from 3.0, the validator from 3.2. Older servers silently ignore the matching
      // arguments. For example, a 3.0 server gets flags and storage engine settings but no
      // validator.
      if (connection.isVersionAtLeast(2, 6)) {
         applyFlags(options, usePowerOf2Sizes);
      }

      if (connection.isVersionAtLeast(3, 0)) {
         try {
            applyStorageEngine(options, noPadding, storageEngine);
         } catch (JsonParseException e) {
            this.window.showCollectionError(new Exception("Invalid storage engine configuration."));
            return;
         }
      }

      if (connection.isVersionAtLeast(3, 2)) {
         try {
            applyValidator(options, validator);
         } catch (JsonParseException e) {
            this.window.showCollectionError(new Exception("Invalid validator."));
            return;
         }
      }

      // Collation is added whenever it is present, with no version check.
      collation.ifPresent((value) -> {
         options.put("collation", value);
      });
      CommandRunner.startThread(new CreateCollectionJob(this, connection, database, name, options), null, new CreateCollectionCallback(this, database, name));
   }

   @Override
   public void addGridFsBucket(DatabaseNode database) {
      if (database == null) {
         return;
      }

      ConnectionNode server = database.getServer();
      if (server == null) {
         Dialogs.showError(this.window.getShell(), "Add GridFS Bucket", "No connection found");
         return;
      }

      ServerConnection connection = server.getConnection();
      if (connection == null) {
         Dialogs.showError(this.window.getShell(), "Add GridFS Bucket", "Currently not connected");
         return;
      }

      InputDialog dialog = new InputDialog(this.window.getShell(), "Add GridFS Bucket", "Bucket Name", "", null);
      if (0 != dialog.open()) {
         return;
      }

      String bucketName = dialog.getValue();
      // A bucket counts as existing if either of its two collections exists. For example, a bucket
      // named fs is rejected when fs.chunks or fs.files is found.
      if (database.hasCollection(bucketName + ".chunks") || database.hasCollection(bucketName + ".files")) {
         Dialogs.showError(this.window.getShell(), "Add GridFS Bucket", "A bucket '" + bucketName + "' already exists!");
         return;
      }

      CommandRunner.startThread(new CreateGridFsBucketJob(this, connection, database, bucketName), null, new CreateGridFsBucketCallback(this, database, bucketName));
   }

   @Override
   public void addDatabase(ConnectionNode server) {
      if (server == null) {
         return;
      }

      ServerConnection connection = server.getConnection();
      if (connection == null) {
         this.window.showAddDatabaseError(new Exception("Currently not connected"));
         return;
      }

      // name keeps the last entry, so each retry reopens the dialog filled with the text that was
      // rejected.
      String name = "";
      String illegalChars = "/\\.\" $";
      String windowsIllegalChars = "*<>:|?";

      // ask again until a valid name is entered or the dialog is cancelled
      while (true) {
         // The loop runs until a name is accepted, which starts the job and returns, or until the
         // dialog is cancelled.
         InputDialog dialog = new InputDialog(this.window.getShell(), "Add Database", "Database Name", name, null);
         if (0 != dialog.open()) {
            return;
         }

         name = dialog.getValue();
         // Empty names and names longer than 63 characters are rejected and the dialog opens
         // again. A name made of exactly 63 characters passes this check.
         if (Strings.isNullOrEmpty(name) || name.length() > 63) {
            MessageDialog.openInformation(this.window.getShell(), "Illegal Database Name",
                  name + "\n\nMongoDB database names must not be empty or longer than 63 characters.");
         } else if (StringUtils2.containsAny(name, "/\\.\" $")) {
            MessageDialog.openInformation(this.window.getShell(), "Illegal Database Name", name
                  + "\n\nThe database name contains illegal characters. MongoDB database names must not contain the following characters:\n\n" + "/\\.\" $");
         } else {
            // These characters only trigger a warning. For example, a:b passes the checks above
            // and then asks for confirmation. Any choice other than 0 sends the user back to the
            // name dialog.
            if (StringUtils2.containsAny(name, "*<>:|?")) {
               int choice = Dialogs.openMessage(this.window.getShell(), "Database Name",
                     name + "\n\nPlease note:\nThe database name contains characters that can only be used with MongoDB servers running on Mac OS or Linux.\nIf your MongoDB server is running on Windows, please make sure your database name does not contain any of the following characters:\n\n" + "*<>:|?",
                     4, "Add Database", IDialogConstants.CANCEL_LABEL, true);
               if (0 != choice) {
                  continue;
               }
            }

            // A final copy of the name is handed to both UseDatabaseJob and UseDatabaseCallback.
            final String databaseName = name;
            CommandRunner.startThread(new UseDatabaseJob(this, connection, databaseName), null, new UseDatabaseCallback(this, server, databaseName));
            return;
         }
      }
   }

   @Override
   public void dropDatabases(List databases) {
      // A null or empty list does nothing. The first database's connection is named in the prompt,
      // and DropDatabasesJob records what it dropped in the shared list for DropDatabasesDoneTask.
      if (databases != null && databases.size() != 0) {
         ServerConnection connection = ((DatabaseNode) databases.get(0)).getConnection();
         if (connection == null) {
            Dialogs.openWarning(this.window.getShell(), "Drop Databases", "No connection found");
            return;
         }

         boolean confirmed;
         if (databases.size() == 1) {
            confirmed = 0 == Dialogs.openMessage(this.window.getShell(), "Drop Database",
                  "Drop database\n" + ((DatabaseNode) databases.get(0)).getName() + "\non\n" + connection.getDisplayName() + " ?\n\nThis operation cannot be undone.", 3,
                  "&Drop Database", "&Cancel", false);
         } else {
            confirmed = 0 == Dialogs.openMessage(this.window.getShell(), "Drop Databases",
                  "Drop " + databases.size() + " databases\non\n" + connection.getDisplayName() + "?\n\nThis operation cannot be undone.", 3, "&Drop Databases", "&Cancel", false);
         }

         if (!confirmed) {
            return;
         }

         final ArrayList dropped = new ArrayList();
         CommandRunner.startThread(new DropDatabasesJob(this, databases, dropped), null, new DropDatabasesDoneTask(this, dropped));
      }
   }

   /**
    * This find method and the others down to cancelOperation forward unchanged to DocumentOps,
    * under different method names, such as findByName to listByName or openFile to editFileName.
    * The boolean results come straight from DocumentOps.
    */
   @Override
   public boolean findByName(ServerConnection connection, String databaseName, String collectionName, GridFsView context, String query, int skip, int limit, GridFsField callback, int batchSize) {
      return this.documentOps.listByName(connection, databaseName, collectionName, context, query, skip, limit, callback, batchSize);
   }

   @Override
   public boolean findById(ServerConnection connection, String databaseName, String collectionName, GridFsView context, String query, int skip, int limit, GridFsField callback, int batchSize) {
      return this.documentOps.listById(connection, databaseName, collectionName, context, query, skip, limit, callback, batchSize);
   }

   @Override
   public boolean findByDate(ServerConnection connection, String databaseName, String collectionName, GridFsView context, String query, boolean option, int skip, int limit, GridFsField callback, int batchSize) {
      return this.documentOps.listByUploadDate(connection, databaseName, collectionName, context, query, option, skip, limit, callback, batchSize);
   }

   @Override
   public boolean findBySize(ServerConnection connection, String databaseName, String collectionName, GridFsView context, String query, boolean option, int skip, int limit, GridFsField callback, int batchSize) {
      return this.documentOps.listBySize(connection, databaseName, collectionName, context, query, option, skip, limit, callback, batchSize);
   }

   @Override
   public boolean findByType(ServerConnection connection, String databaseName, String collectionName, GridFsView context, String query, int skip, int limit, GridFsField callback, int batchSize) {
      return this.documentOps.listByType(connection, databaseName, collectionName, context, query, skip, limit, callback, batchSize);
   }

   @Override
   public boolean findByMd5(ServerConnection connection, String databaseName, String collectionName, GridFsView context, String query, int skip, int limit, GridFsField callback, int batchSize) {
      return this.documentOps.listByMd5(connection, databaseName, collectionName, context, query, skip, limit, callback, batchSize);
   }

   @Override
   public void saveFiles(ServerConnection connection, String databaseName, String collectionName, GridFsView context, List documents, String text) {
      this.documentOps.writeFilesToDirectory(connection, databaseName, collectionName, context, documents, text);
   }

   @Override
   public void removeFiles(ServerConnection connection, String databaseName, String collectionName, GridFsView context, List documents) {
      this.documentOps.removeFiles(connection, databaseName, collectionName, context, documents);
   }

   @Override
   public void addFiles(ServerConnection connection, String databaseName, String collectionName, GridFsView context, List documents, boolean firstOption, boolean secondOption) {
      this.documentOps.addFiles(connection, databaseName, collectionName, context, documents, firstOption, secondOption);
   }

   @Override
   public void openFile(ServerConnection connection, String databaseName, String collectionName, GridFsView context, GridFsFile change) {
      this.documentOps.editFileName(connection, databaseName, collectionName, context, change);
   }

   @Override
   public void renameFile(ServerConnection connection, String databaseName, String collectionName, GridFsView context, GridFsFile change, String text) {
      this.documentOps.renameFile(connection, databaseName, collectionName, context, change, text);
   }

   @Override
   public boolean updateMetaData(ServerConnection connection, String databaseName, String collectionName, GridFsView context, GridFsFile change, String text) {
      return this.documentOps.setFileMetadata(connection, databaseName, collectionName, context, change, text);
   }

   @Override
   public void changeContentType(ServerConnection connection, String databaseName, String collectionName, GridFsView context, GridFsFile change, String text) {
      this.documentOps.setFileType(connection, databaseName, collectionName, context, change, text);
   }

   @Override
   public void cancelOperation(GridFsView context) {
      this.documentOps.cancelThread(context);
   }

   @Override
   public void clearRecent() {
      this.connectionManager.clearRecent();
   }

   @Override
   public Collection getConnections() {
      return this.connectionManager.getRecentConnections();
   }

   /**
    * Closes only the connections that still report isConnected. The node list itself is not
    * cleared here. The static DocsViewController executors are shut down last.
    */
   public void dispose() {
      for (ConnectionNode server : (List<ConnectionNode>) this.connectionNodes) {
         ServerConnection connection = server.getConnection();
         if (null != connection && connection.isConnected()) {
            this.connectionManager.closeConnection(connection);
         }
      }

      DocsViewController.shutdownExecutors();
   }

   @Override
   public ChangeSummary toChangeSummary(Field2 field) {
      // The default summary has a null id and empty database and collection names. It is returned
      // for any field that is not a DBREF or whose value is not a DBRef object.
      ChangeSummary summary = new ChangeSummary(null, "", "");
      if (field.getType() != BsonType.DBREF) {
         return summary;
      }

      if (!(field.getValue() instanceof DBRef)) {
         return summary;
      }

      // The id, database name and collection name are copied from the driver's DBRef into the
      // three fields. The database name can be null for a reference that names no database.
      DBRef ref = (DBRef) field.getValue();
      summary.first = ref.getId();
      summary.second = ref.getDatabaseName();
      summary.third = ref.getCollectionName();
      return summary;
   }

   @Override
   public void loadValidator(ServerConnection connection, String databaseName, String collectionName, Function onLoaded) {
      // Filled by ValidatorLoader on the worker thread and handed to onLoaded afterwards.
      ValidatorConfig validator = new ValidatorConfig();
      CommandRunner.startThread(new ValidatorLoader(this, connection, databaseName, collectionName, validator), null, new ResultCallbackTask(this, validator, onLoaded));
   }

   @Override
   public void updateValidator(ServerConnection connection, String databaseName, String collectionName, ValidatorConfig validator, Consumer onDone) {
      // ValidatorUpdateTask runs the update on the worker thread, and ErrorCallbackTask then runs
      // with onDone.
      CommandRunner.startThread(new ValidatorUpdateTask(this, connection, databaseName, collectionName, validator), null, new ErrorCallbackTask(this, onDone));
   }

   @Override
   public Supplier createExportAction(Shell shell, ResultSupplier supplier, String executableName, PreferenceSection section, Consumer onConfigured) {
      // Nothing is looked up when this method is called. Each call of the returned Supplier runs
      // the lookup and may show dialogs on the given shell, so it belongs on the UI thread.
      return () -> {
         Delegate executable = null;
         String title = executableName;
         String message = "";

         try {
            executable = supplier.get();
         } catch (ExecutableLookupException e) {
            // On a disposed shell, no message is built at this point.
            if (!SwtUtils.isDisposed(shell)) {
               ConnectionMode2 shellType = e.getSettings().getLocation();
               // BUNDLED and ON_PATH get the path-not-set text. Other locations pick between the
               // not-set and invalid-location texts by whether the exception carries a path.
               switch (shellType) {
               case BUNDLED:
               case ON_PATH:
                  message = String.format(
                        "A little configuration is required before we get going.\n\nThis option requires access to a '%s' executable in order to operate. It is called '%s' on Mac and Linux systems or '%s.exe' on Windows systems, and can be found in the 'bin' directory of your local MongoDB installation.\n\nThe current settings state to use the '%s' executable at a specified file path, but the file path is currently not set.\n\nPlease select 'Configure' below if you wish to update the settings.",
                        executableName, executableName, executableName, executableName);
                  break;
               default:
                  if (Strings.isNullOrEmpty(e.getPath())) {
                     message = String.format(
                           "A little configuration is required before we get going.\n\nThis option requires access to a '%s' executable in order to operate. It is called '%s' on Mac and Linux systems or '%s.exe' on Windows systems, and can be found in the 'bin' directory of your local MongoDB installation.\n\nThe current settings state to use the '%s' executable at a specified file path, but the file path is currently not set.\n\nPlease select 'Configure' below if you wish to update the settings.",
                           executableName, executableName, executableName, executableName);
                  } else {
                     message = String.format(
                           "A little configuration is required before we get going.\n\nThis option requires access to a '%s' executable in order to operate. It is called '%s' on Mac and Linux systems or '%s.exe' on Windows systems, and can be found in the 'bin' directory of your local MongoDB installation.\n\nThe current settings state to use the '%s' executable at a specified file path, but it is currently set to an invalid location.\n\nPlease select 'Configure' below if you wish to update the settings.",
                           executableName, executableName, executableName, executableName);
                  }
               }
            }
         } catch (Exception e) {
            // Any other lookup failure is logged at debug level, and its message is added to the
            // text shown to the user.
            Logger.debug(e);
            message = String.format(
                  "A little configuration is required before we get going.\n\nThis option requires access to a '%s' executable in order to operate. It is called '%s' on Mac and Linux systems or '%s.exe' on Windows systems, and can be found in the 'bin' directory of your local MongoDB installation.\n\nThere was an error locating an executable:\n\n%s\n\nPlease select 'Configure' below if you wish to update the settings.",
                  executableName, executableName, executableName, e.getMessage());
         }

         // Covers a lookup that returned null without throwing, and also the disposed-shell case
         // above: both end up with the generic could-not-locate text.
         if (message.isEmpty() && executable == null) {
            message = String.format(
                  "A little configuration is required before we get going.\n\nThis option requires access to a '%s' executable in order to operate. It is called '%s' on Mac and Linux systems or '%s.exe' on Windows systems, and can be found in the 'bin' directory of your local MongoDB installation.\n\nA valid executable could not be located.\n\nPlease select 'Configure' below if you wish to update the shell settings.",
                  executableName, executableName, executableName);
         }

         // An empty message means the first lookup worked, and that executable is returned at
         // once. Otherwise, choosing Configure (result 0) opens the preferences for the given
         // section, with the license type taken from the effective license.
         if (!message.isEmpty() && 0 == Dialogs.openMessage(shell, title, message, 3, "Configure", "Cancel", true)) {
            PreferencesDialog.show(shell, section,
                  new LicenseManager2().getEffectiveLicense().isCommercial() ? LicenseType.CommercialLicenseUser : LicenseType.NonCommercialLicenseUser, onConfigured);

            try {
               // After the preferences dialog, the lookup is tried exactly once more. A failure is
               // logged, and the Supplier then returns null.
               executable = supplier.get();
            } catch (Exception e) {
               Logger.error(e);
            }
         }

         return executable;
      };
   }
}
