/*
 * Drives the application's administration features end to end against an in-process MongoServer.
 * setUp seeds databases and collections through a plain MongoClient, opens one connection through
 * the controller and puts its node in the navigation tree. Each test then starts a job or opens a
 * view and pumps the SWT event loop until the server and the tree show the result. All tests share
 * the static server, display, window, controller, connection and server node, so collections a
 * test creates, renames or drops stay that way for later tests. A watchdog on the display timer
 * closes modal dialogs that pop up and records their text in popups. pump and awaitShown give up
 * after ten seconds and report that recorded text.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import com.mongodb.BasicDBObject;
import com.mongodb.MongoClient;
import de.bwaldvogel.mongo.MongoServer;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Administration jobs (42-53) against the MongoDB stand-in. */
class AdminJobsTest {
  /**
   * Started on port 0 in setUp, so the operating system picks a free port; tearDown sets it to
   * null, which stops the watchdog from rescheduling itself.
   */
  static MongoServer server;
  static Display display;
  static AppWindow window;
  static AppController controller;
  /**
   * The one connection every test works through; the controller opens it in setUp and closes it in
   * tearDown.
   */
  static ServerConnection connection;
  /**
   * Tree node for the connection; tests look up database nodes under it, and the add and drop
   * database tests change its children.
   */
  static ConnectionNode serverNode;
  /** Titles of dialogs that opened unasked (errors); the watchdog closes them so nothing blocks. */
  static final List<String> popups = new ArrayList<>();

  /**
   * Runs once before all tests; the seed data is written before the connection is opened and the
   * tree refreshed, and the watchdog starts last, once the window exists.
   */
  @BeforeAll
  static void setUp() throws Exception {
    server = stubs.MongoStubServer.start(0);
    InetSocketAddress a = server.getLocalAddress();
    display = Display.getDefault();
    // The window is kept as a single instance, so an existing one is reused and a new one is
    // created on the default display only when none exists.
    window = AppWindow.getInstance() != null ? AppWindow.getInstance() : AppWindow.createInstance(display);
    controller = new AppController();
    controller.attach(window);
    ConnectionInfo info = new ConnectionInfo();
    info.setName("admin-test");
    info.setServers(new HostPort("127.0.0.1", a.getPort()));
    // A separate client writes one document to each collection the tests use, which makes each
    // database and collection exist on the server; try-with-resources closes it before the
    // application's own connection opens.
    try (MongoClient seed = new MongoClient("127.0.0.1", a.getPort())) {
      seed.getDatabase("shop").getCollection("orders").insertOne(new org.bson.Document("n", 1));
      seed.getDatabase("shop").getCollection("old").insertOne(new org.bson.Document("n", 1));
      seed.getDatabase("shop").getCollection("gone").insertOne(new org.bson.Document("n", 1));
      // people gets an age field for the validator test and later an age index, items gets the sku
      // index, and ops is the target of the long map-reduce that the kill test ends.
      seed.getDatabase("shop").getCollection("people").insertOne(new org.bson.Document("age", 30));
      seed.getDatabase("shop").getCollection("items").insertOne(new org.bson.Document("sku", "a"));
      seed.getDatabase("media").getCollection("x").insertOne(new org.bson.Document("n", 1));
      seed.getDatabase("shop").getCollection("ops").insertOne(new org.bson.Document("n", 1));
      seed.getDatabase("trash").getCollection("t").insertOne(new org.bson.Document("n", 1));
    }
    // The controller's connection manager opens the connection the application uses; client()
    // returns this connection's client.
    connection = controller.getConnectionManager().openConnection(info);
    serverNode = new ConnectionNode(connection);
    // Adding the node to the controller's list and refreshing the tree makes it visible to
    // select() and to the views opened from the tree selection.
    controller.connectionNodes.add(serverNode);
    window.refreshNavigationTree();
    // Starts the self-rescheduling dialog watcher; as a display timer it runs only while pump or
    // awaitShown dispatch events.
    watchdog();
  }

  /**
   * Runs on the display thread every 200 ms. For every visible modal shell other than the main
   * window, it appends the shell title and its label and text contents to popups. It then presses
   * the default button of a "Kill Operation" confirmation, so the kill goes through, and closes
   * any other shell. It stops once the display is disposed or tearDown has cleared server.
   */
  static void watchdog() {
    if (display.isDisposed() || server == null) {
      return;
    }
    for (Shell s : display.getShells()) {
      // The bitmask test accepts any of the three SWT modal styles; modeless shells are left open.
      if (s != window.getShell() && s.isVisible() && (s.getStyle() & (org.eclipse.swt.SWT.APPLICATION_MODAL
          | org.eclipse.swt.SWT.PRIMARY_MODAL | org.eclipse.swt.SWT.SYSTEM_MODAL)) != 0) {
        // Example: a dialog titled Error with one label reading Connection refused is recorded as
        // "Error | Connection refused".
        StringBuilder text = new StringBuilder(s.getText());
        collectText(s, text);
        popups.add(text.toString());
        if (s.getText().equals("Kill Operation")) {
          s.getDefaultButton().notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
        } else {
          s.close();
        }
      }
    }
    // timerExec fires only once, so the watcher registers itself again on every run.
    display.timerExec(200, AdminJobsTest::watchdog);
  }

  /**
   * Walks the control tree depth first and appends each Label and Text value with " | " before it;
   * other composites, such as group boxes, are searched recursively.
   */
  static void collectText(org.eclipse.swt.widgets.Composite c, StringBuilder text) {
    for (org.eclipse.swt.widgets.Control child : c.getChildren()) {
      if (child instanceof org.eclipse.swt.widgets.Label) {
        text.append(" | ").append(((org.eclipse.swt.widgets.Label) child).getText());
      } else if (child instanceof org.eclipse.swt.widgets.Text) {
        text.append(" | ").append(((org.eclipse.swt.widgets.Text) child).getText());
      } else if (child instanceof org.eclipse.swt.widgets.Composite) {
        collectText((org.eclipse.swt.widgets.Composite) child, text);
      }
    }
  }

  /**
   * Closes the application's connection before stopping the server, then clears server so the
   * watchdog stops rescheduling.
   */
  @AfterAll
  static void tearDown() {
    controller.closeConnection(connection);
    server.shutdownNow();
    server = null;
  }

  /**
   * Spins the SWT event loop until done holds or ten seconds pass, so that results handed to the
   * UI thread get dispatched. It sleeps 10 ms only when no event was waiting. The final assertion
   * checks the condition again and fails with the dialog texts the watchdog collected.
   */
  static void pump(BooleanSupplier done) throws InterruptedException {
    long end = System.currentTimeMillis() + 10000;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      if (!display.readAndDispatch()) {
        Thread.sleep(10);
      }
    }
    assertTrue(done.getAsBoolean(), "timed out; dialogs: " + popups);
  }

  /**
   * Tests read the server state through the connection's own client, cast to the legacy driver
   * type.
   */
  static MongoClient client() {
    return (MongoClient) connection.getClient();
  }

  // Job 42: Add a database - the worker and callback that AC.addDatabase starts add the node.
  @Test
  void addDatabaseAddsNode() throws Exception {
    CommandRunner.startThread(new UseDatabaseJob(controller, connection, "newdb"), null, new UseDatabaseCallback(controller, serverNode, "newdb"));
    // The wait is on the tree node, because the node appears only once the callback has run; the
    // server check follows.
    pump(() -> serverNode.getDatabaseNamed("newdb") != null);
    assertTrue(connection.getDatabaseNames().contains("newdb"));
  }

  /**
   * Lists the database's collections on the connection and reloads its collections node, so
   * findCollection sees collections that the seeding client or earlier tests created or dropped.
   */
  static DatabaseNode db(String name) {
    DatabaseNode d = serverNode.getDatabaseNamed(name);
    connection.listCollectionNames(name, true);
    d.getCollectionsNode().reload();
    return d;
  }

  /**
   * Collection names as the server reports them, read through the client and not through the tree.
   */
  static List<String> names(String database) {
    return client().getDatabase(database).listCollectionNames().into(new ArrayList<>());
  }

  // Job 43: Drop a database - DropDatabasesJob drops it on the server, the window takes the node out.
  @Test
  void dropDatabaseRemovesItFromServerAndTree() throws Exception {
    // trash is seeded for this test alone. The same dropped list goes to the job and to the done
    // task, which links the two.
    DatabaseNode trash = serverNode.getDatabaseNamed("trash");
    List<DatabaseNode> dropped = new ArrayList<>();
    CommandRunner.startThread(new DropDatabasesJob(controller, List.of(trash), dropped), null, new DropDatabasesDoneTask(controller, dropped));
    pump(() -> serverNode.getDatabaseNamed("trash") == null);
    assertFalse(client().getDatabaseNames().contains("trash"));
  }

  // Job 44: Add a collection with capped size, storage engine and collation options.
  @Test
  void createCappedCollectionWithCollation() throws Exception {
    DatabaseNode shop = db("shop");
    // Arguments by position: capped with size 4096 and at most 10 documents, autoIndexId on, the
    // two padding flags off, a storage engine string in shell syntax, no result object and a
    // French collation. The assertions below check that each option reached the server.
    controller.createCollection(shop, "capped1", true, 4096, 10, true, false, false, "{ wiredTiger: { configString: 'block_compressor=zlib' } }", null,
        java.util.Optional.of(new BasicDBObject("locale", "fr")));
    pump(() -> names("shop").contains("capped1"));
    org.bson.Document info = client().getDatabase("shop").listCollections().filter(new org.bson.Document("name", "capped1")).first();
    org.bson.Document options = (org.bson.Document) info.get("options");
    assertEquals(true, options.get("capped"));
    // The size may come back as an int or a long, so it is compared through Number.
    assertEquals(4096, ((Number) options.get("size")).intValue());
    assertEquals("fr", ((org.bson.Document) options.get("collation")).get("locale"));
    // The storage engine text used single quotes and unquoted keys, yet it must arrive as a nested
    // document with the config string intact.
    assertEquals("block_compressor=zlib", ((org.bson.Document) ((org.bson.Document) options.get("storageEngine")).get("wiredTiger")).get("configString"));
    // The server creates the collection before the tree learns of it, so the node is waited on
    // separately.
    pump(() -> shop.findCollection("capped1") != null);
  }

  /**
   * Depth-first search for the first control of the given type; each child is tested before its
   * own children, and the result is null when nothing matches.
   */
  static <T> T find(org.eclipse.swt.widgets.Composite parent, Class<T> type) {
    for (org.eclipse.swt.widgets.Control child : parent.getChildren()) {
      if (type.isInstance(child)) {
        return type.cast(child);
      }
      if (child instanceof org.eclipse.swt.widgets.Composite) {
        T found = find((org.eclipse.swt.widgets.Composite) child, type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  // Job 44: the add-collection dialog hands on its collation after it has closed, as AW.createCollectionSelected reads it.
  @Test
  void addCollectionDialogCollationReachesServer() throws Exception {
    DatabaseNode shop = db("shop");
    AddCollectionDialog dialog = new AddCollectionDialog(window.getShell(), connection, "shop");
    dialog.create();
    dialog.collectionNameText.setText("sorted");
    find(dialog.getShell(), CollationEditor.class).setCollation(new BasicDBObject("locale", "de"));
    // okPressed closes the dialog, so its shell becomes null, yet the getters below still return
    // the values entered, which is how the window reads them after the dialog has gone.
    dialog.okPressed();
    assertNull(dialog.getShell());
    // The values are read from the closed dialog in the same order that createCollection takes
    // them.
    controller.createCollection(shop, dialog.getCollectionName(), dialog.isCapped(), dialog.getSize(), dialog.getMax(), dialog.isAutoIndexId(),
        dialog.isPowerOf2Sizes(), dialog.isNoPadding(), dialog.getStorageEngineConfig(), dialog.getResult(), dialog.getCollation());
    pump(() -> names("shop").contains("sorted"));
    org.bson.Document info = client().getDatabase("shop").listCollections().filter(new org.bson.Document("name", "sorted")).first();
    assertEquals("de", ((org.bson.Document) ((org.bson.Document) info.get("options")).get("collation")).get("locale"));
  }

  // Job 45: Rename, clear and drop a collection - server and tree follow.
  @Test
  void renameClearDropCollection() throws Exception {
    DatabaseNode shop = db("shop");
    CollectionNode old = shop.findCollection("old");
    // The job renames the collection on the server and the callback renames the node, so finding
    // the new name in the tree shows that both ran.
    CommandRunner.startThread(new RenameCollectionJob(controller, connection, shop, old, "renamed"), null, new RenameCollectionCallback(controller, old, "renamed"));
    pump(() -> shop.findCollection("renamed") != null);
    assertTrue(names("shop").contains("renamed"));
    assertFalse(names("shop").contains("old"));

    CollectionNode orders = shop.findCollection("orders");
    List<CollectionNode> cleared = new ArrayList<>();
    CommandRunner.startThread(new EmptyCollectionsJob(controller, List.of(orders), cleared), null, new CollectionsUpdateTask(controller, cleared));
    // Waits until cleared holds the one node that was handed in.
    pump(() -> cleared.size() == 1);
    assertEquals(0, client().getDatabase("shop").getCollection("orders").countDocuments());
    assertTrue(names("shop").contains("orders"));

    CollectionNode gone = shop.findCollection("gone");
    // dropCollectionsNow is called directly with the node list, and the wait is on the tree node
    // going away.
    controller.dropCollectionsNow(List.of(gone));
    pump(() -> shop.findCollection("gone") == null);
    assertFalse(names("shop").contains("gone"));
  }

  // Job 46: Add/edit a validator - load (none yet), the edit dialog's OK logic, collMod, load again.
  @Test
  void addValidatorThroughEditDialog() throws Exception {
    // One-element arrays let the lambdas, which may capture only effectively final variables, hand
    // their results out to the test thread.
    ValidatorConfig[] loaded = new ValidatorConfig[1];
    controller.loadValidator(connection, "shop", "people", v -> loaded[0] = (ValidatorConfig) v);
    pump(() -> loaded[0] != null);
    // A collection without a validator loads with no error and a null document.
    assertNull(loaded[0].throwable);
    assertNull(loaded[0].document);

    ValidatorConfig edited = new ValidatorConfig();
    edited.document = BsonValueFormatter.findKeyPath(new JsonToBsonParser().parse("{\"age\": {\"$gte\": 18}}"), "");
    edited.validationLevel = "moderate";
    edited.validationAction = "warn";
    ValidatorEditDialog dialog = new ValidatorEditDialog(window.getShell(), connection, "shop");
    dialog.setSummary("people");
    dialog.setValidator(edited);
    dialog.create();
    dialog.okPressed();
    ValidatorConfig result = dialog.getValidator();
    // OK builds a new ValidatorConfig instead of returning the one passed in, so result, not
    // edited, is what gets sent.
    assertNotSame(edited, result);

    Object[] done = new Object[1];
    // A null error maps to "ok"; any error object is stored as it is, so the assertion message
    // shows it.
    controller.updateValidator(connection, "shop", "people", result, e -> done[0] = e == null ? "ok" : e);
    pump(() -> done[0] != null);
    assertEquals("ok", done[0]);

    loaded[0] = null;
    controller.loadValidator(connection, "shop", "people", v -> loaded[0] = (ValidatorConfig) v);
    pump(() -> loaded[0] != null);
    assertEquals("moderate", loaded[0].validationLevel);
    assertEquals("warn", loaded[0].validationAction);
    // The expected bound is written as 18.0 because the age limit comes back as a double after the
    // JSON round trip.
    assertEquals(new BasicDBObject("age", new BasicDBObject("$gte", 18.0)), BsonValueFormatter.toDBObject(loaded[0].document));
  }

  /** Text of the result tree of a documents view (all levels). */
  static String shown(AbstractDocumentsView view) {
    StringBuilder text = new StringBuilder();
    for (org.eclipse.swt.widgets.TreeItem item : view.resultController.getTreePanel().getTreeViewer().getTree().getItems()) {
      itemText(item, text);
    }
    return text.toString();
  }

  /**
   * Appends every column of the item followed by a space, then a newline, then recurses into the
   * child items. Math.max(1, ...) still reads the first text of a tree without columns. Example: a
   * row with the columns "count" and "1" adds "count 1 \n".
   */
  static void itemText(org.eclipse.swt.widgets.TreeItem item, StringBuilder text) {
    for (int c = 0; c < Math.max(1, item.getParent().getColumnCount()); c++) {
      text.append(item.getText(c)).append(' ');
    }
    text.append('\n');
    for (org.eclipse.swt.widgets.TreeItem child : item.getItems()) {
      itemText(child, text);
    }
  }

  /**
   * Index names come straight from the server's listIndexes and not from the tree.
   */
  static List<String> indexNames(String database, String collection) {
    List<String> result = new ArrayList<>();
    client().getDatabase(database).getCollection(collection).listIndexes().into(new ArrayList<org.bson.Document>()).forEach(d -> result.add(d.getString("name")));
    return result;
  }

  // Job 47: Index manager - add an index in the editor tab, show its properties, open it for modify, drop it.
  @Test
  void indexManagerAddPropertiesModifyDrop() throws Exception {
    CollectionNode items = db("shop").findCollection("items");
    // On a collection the editor opens empty; later in this test the same call on an index node
    // loads that index for changing.
    FilterPanel editor = window.openIndexEditor(items);
    // Selecting the JSON tab, filling both text boxes and firing the create button's Selection
    // event repeats what a user click does.
    editor.tabFolder.setSelection(editor.jsonTab);
    editor.fieldsEditor.setText("{\"sku\": 1}");
    editor.optionsEditor.setText("{\"name\": \"sku_1\", \"unique\": true}");
    editor.createButton.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
    // Completion is read from the status label of the editor.
    pump(() -> "Index built successfully".equals(editor.statusLabel.getText()));
    assertTrue(indexNames("shop", "items").contains("sku_1"));

    // If the collection node has not loaded its index children, a new IndexNode with the same name
    // and parent is built instead.
    IndexNode index = items.getChildNamed("sku_1") != null ? items.getChildNamed("sku_1") : new IndexNode("sku_1", items);
    IndexPropertiesPanel properties = (IndexPropertiesPanel) window.openIndexProperties(index);
    // The properties panel fills in later, so the wait for "unique" makes sure the option rows
    // have arrived before the name is checked.
    pump(() -> shown(properties).contains("unique"));
    assertTrue(shown(properties).contains("sku_1"), shown(properties));

    FilterPanel modify = window.openIndexEditor(index);
    pump(() -> "sku_1".equals(modify.nameText.getText()));
    assertTrue(modify.uniqueButton.getSelection());

    List<IndexNode> dropped = new ArrayList<>();
    // Same pattern as the database drop: one list shared by the task that drops and the task that
    // takes the nodes out of the tree.
    CommandRunner.startThread(new DropIndexesTask(controller, List.of(index), dropped), null, new IndexesRemovalTask(controller, dropped));
    pump(() -> items.getChildNamed("sku_1") == null);
    assertFalse(indexNames("shop", "items").contains("sku_1"));
  }

  // Job 47: expanding a collection in the tree lists its indexes, the nodes that carry the index menus.
  @Test
  void treeListsCollectionIndexes() throws Exception {
    // The index is created through the plain client, so the tree has to find it when the
    // collection is expanded.
    client().getDatabase("shop").getCollection("people").createIndex(new org.bson.Document("age", 1));
    CollectionNode people = db("shop").findCollection("people");
    select(people);
    // Expanding one level asks the tree for the collection's children, which is when the index
    // nodes are loaded.
    window.getNavigationTree().getTreeViewer().expandToLevel(people, 1);
    pump(() -> people.getChildNamed("age_1") != null);
  }

  static List<org.bson.Document> gridFiles() {
    return client().getDatabase("media").getCollection("files.files").find().into(new ArrayList<>());
  }

  // Job 48: GridFS - add a bucket, open its view, add/rename/edit meta data/save/remove a file, drop the bucket.
  @Test
  void gridFsBucketAndFiles(@org.junit.jupiter.api.io.TempDir java.nio.file.Path tmp) throws Exception {
    DatabaseNode media = db("media");
    // A bucket named files must give both files.chunks and files.files, the two collections of a
    // GridFS bucket.
    CommandRunner.startThread(new CreateGridFsBucketJob(controller, connection, media, "files"), null, new CreateGridFsBucketCallback(controller, media, "files"));
    pump(() -> names("media").contains("files.chunks") && names("media").contains("files.files"));

    window.openGridFsBrowser(connection, "media", "files");
    GridFsBrowser browser = window.findGridFsTab(window.editorTabs);
    java.nio.file.Path upload = java.nio.file.Files.writeString(tmp.resolve("hello.txt"), "hello gridfs");
    controller.addFiles(connection, "media", "files", browser, List.of(upload.toFile()), false, false);
    // busy must be false as well, so the table is not being reloaded when row 0 is read.
    pump(() -> browser.fileTable.getItemCount() == 1 && !browser.busy);
    // Each table row carries its GridFsFile as item data.
    GridFsFile file = (GridFsFile) browser.fileTable.getItem(0).getData();
    assertEquals("hello.txt", file.getName());

    controller.renameFile(connection, "media", "files", browser, file, "greeting.txt");
    // The same GridFsFile reference is polled, so the rename has to change that object and not
    // replace it.
    pump(() -> "greeting.txt".equals(file.getName()));
    assertEquals("greeting.txt", gridFiles().get(0).getString("filename"));
    // updateMetaData returns true when it accepts the metadata text; the write itself is waited on
    // through the file's metadata.
    assertTrue(controller.updateMetaData(connection, "media", "files", browser, file, "{\"lang\": \"en\"}"));
    pump(() -> file.getMetadata() != null);
    assertEquals("en", ((org.bson.Document) gridFiles().get(0).get("metadata")).getString("lang"));

    java.nio.file.Path out = java.nio.file.Files.createDirectory(tmp.resolve("out"));
    controller.saveFiles(connection, "media", "files", browser, List.of(file), out.toString());
    // Saving signals completion only through an information dialog; the watchdog closes it and
    // records its text, which is matched here.
    pump(() -> popups.stream().anyMatch(p -> p.contains("1 file(s) written to")));
    // The file is written under its current name, greeting.txt, and not under the name it was
    // uploaded with.
    assertEquals("hello gridfs", java.nio.file.Files.readString(out.resolve("greeting.txt")));

    controller.removeFiles(connection, "media", "files", browser, List.of(file));
    pump(() -> gridFiles().isEmpty() && !browser.busy);

    // Reloads the media collections so findCollection sees the two bucket collections before they
    // are dropped.
    db("media");
    controller.dropCollectionsNow(List.of(media.findCollection("files.files"), media.findCollection("files.chunks")));
    pump(() -> !names("media").contains("files.files") && !names("media").contains("files.chunks"));
  }

  @SuppressWarnings("unchecked")
  static List<org.bson.Document> serverUsers(String database) {
    // usersInfo with 1 lists all users of the database; the users array of the reply is returned
    // as a list of documents.
    return (List<org.bson.Document>) client().getDatabase(database).runCommand(new org.bson.Document("usersInfo", 1)).get("users");
  }

  /**
   * Each role entry is a subdocument; only its role name is kept.
   */
  static List<String> roleNames(org.bson.Document user) {
    List<String> result = new ArrayList<>();
    for (Object role : (List<?>) user.get("roles")) {
      result.add(((org.bson.Document) role).getString("role"));
    }
    return result;
  }

  /**
   * Looks only at top-level tree items whose data is a DatabaseUser; returns null when the user is
   * not listed.
   */
  static DatabaseUser userInTree(UserManagerPanel panel, String name) {
    for (org.eclipse.swt.widgets.TreeItem item : panel.userTree.getItems()) {
      if (item.getData() instanceof DatabaseUser && name.equals(((DatabaseUser) item.getData()).getName())) {
        return (DatabaseUser) item.getData();
      }
    }
    return null;
  }

  // Job 49: Users - the users tab lists them; add (edit dialog OK logic), grant, revoke, drop reach the server.
  @Test
  void usersAddGrantRevokeDrop() throws Exception {
    UserManagerPanel panel = window.openUsersPanel(connection, "shop");
    // Waiting for the user tree to be enabled means the panel's first load has finished.
    pump(() -> panel.userTree.isEnabled());
    ServiceCallbacks users = panel.serviceCallbacks;

    UserEditDialog add = new UserEditDialog(window.getShell(), true, users);
    // The name and role go onto the dialog's user model before create, while the password is typed
    // into the built control after it.
    add.setServerAndDatabase(connection, "shop");
    add.getUser().setName("alice");
    add.getUser().addRole(new Role("read", "shop"));
    add.create();
    add.passwordText.setText("secret");
    add.okPressed();
    // A null shell after OK is awaited as the sign that the add went through.
    pump(() -> add.getShell() == null);
    assertEquals(List.of("read"), roleNames(serverUsers("shop").get(0)));

    // The refresh reloads the tree, so the new user's DatabaseUser object, which the grant, revoke
    // and drop calls need, can be taken from it.
    panel.refresh();
    pump(() -> userInTree(panel, "alice") != null);
    DatabaseUser alice = userInTree(panel, "alice");
    List<Object> done = new ArrayList<>();
    // The grant takes a list of users and a list of roles. Success adds "granted" and failure adds
    // the error. display::asyncExec runs these callbacks on the UI thread, where pump sees them.
    users.loadListPairWithCallback(connection, List.of(alice), List.of(new Role("readWrite", "shop")), r -> done.add("granted"),
        (failed, user, e) -> done.add(e), display::asyncExec);
    pump(() -> !done.isEmpty());
    assertEquals(List.of("granted"), done);
    assertTrue(roleNames(serverUsers("shop").get(0)).containsAll(List.of("read", "readWrite")));

    // The revoke map pairs each user with the roles to take away; the Role object comes from the
    // user's own role list.
    Role read = alice.getRoles().stream().filter(r -> r.getName().equals("read")).findFirst().get();
    done.clear();
    users.loadMapWithCallback(connection, java.util.Map.of(alice, List.of(read)), r -> done.add("revoked"), (failed, user, e) -> done.add(e), display::asyncExec);
    pump(() -> !done.isEmpty());
    assertEquals(List.of("readWrite"), roleNames(serverUsers("shop").get(0)));

    done.clear();
    // The drop names the database and the users to remove, with the same success and failure
    // callbacks.
    users.loadListWithCallback(connection, "shop", List.of(alice), r -> done.add("dropped"), (failed, user, e) -> done.add(e), display::asyncExec);
    pump(() -> !done.isEmpty());
    assertEquals(List.of("dropped"), done);
    assertTrue(serverUsers("shop").isEmpty());
  }

  @SuppressWarnings("unchecked")
  static List<org.bson.Document> serverRoles() {
    // showPrivileges makes each role document in the reply carry its privileges array.
    return (List<org.bson.Document>) client().getDatabase("shop").runCommand(
        new org.bson.Document("rolesInfo", 1).append("showPrivileges", true)).get("roles");
  }

  /** The privilege dialog's OK logic: a collection resource with one action assigned from the list. */
  static Privilege privilegeFor(ServiceCallbacks roles, String collection, String action) {
    PrivilegeDialog dialog = new PrivilegeDialog(window.getShell(), roles);
    // The model starts with a resource on database shop and an empty collection. The chosen action
    // is selected in the available list and assigned, then the collection name is set, so OK
    // produces a resource for that collection with that single action.
    dialog.setPrivilege(new Privilege(PrivilegeFactory.of("shop", "")));
    dialog.setClient(connection);
    dialog.create();
    // get() fails the test when the dialog does not offer the action name.
    Object find = dialog.availableActions.stream().filter(a -> ((Action2) a).getName().equals(action)).findFirst().get();
    dialog.availableViewer.setSelection(new org.eclipse.jface.viewers.StructuredSelection(find));
    dialog.assignSelected();
    dialog.collectionCombo.setText(collection);
    dialog.okPressed();
    return dialog.getPrivilege();
  }

  // Job 50: Roles and privileges - add a role with a privilege, edit it, remove it; the roles tab lists it.
  @Test
  void rolesAddEditRemove() throws Exception {
    RoleManagementPanel panel = window.openRolesPanel(connection, "shop");
    ServiceCallbacks roles = panel.serviceCallbacks;

    RoleDialog add = new RoleDialog(window.getShell(), roles, PanelMode.ADD_NEW_2_6);
    add.setConnection(connection);
    // The model starts with an empty name; the real name is typed into nameText after create.
    Role fresh = new Role("", "shop");
    fresh.setType(RoleType.USER);
    add.setRole(fresh);
    add.create();
    add.nameText.setText("auditor");
    // The privilege is added to the dialog's role model directly, as the privilege dialog's OK
    // would add it.
    add.getRole().getPrivileges().add(privilegeFor(roles, "orders", "find"));
    add.okPressed();
    pump(() -> add.getShell() == null);
    org.bson.Document created = serverRoles().get(0);
    assertEquals("auditor", created.getString("role"));
    // The expected JSON also fixes the field order: resource with db and then collection, followed
    // by actions.
    assertEquals("{\"resource\": {\"db\": \"shop\", \"collection\": \"orders\"}, \"actions\": [\"find\"]}",
        ((List<org.bson.Document>) created.get("privileges")).get(0).toJson());

    panel.refresh();
    // panel.roles holds Role objects once the refresh has loaded them.
    pump(() -> panel.roles.stream().anyMatch(r -> ((Role) r).getName().equals("auditor")));
    Role auditor = (Role) panel.roles.stream().filter(r -> ((Role) r).getName().equals("auditor")).findFirst().get();
    RoleDialog edit = new RoleDialog(window.getShell(), roles, PanelMode.EDIT_2_6);
    edit.setConnection(connection);
    // The edit dialog gets the loaded role, so the new privilege joins the existing find
    // privilege, which gives the count of two checked below.
    edit.setRole(auditor);
    edit.create();
    edit.getRole().getPrivileges().add(privilegeFor(roles, "items", "insert"));
    edit.okPressed();
    pump(() -> edit.getShell() == null);
    assertEquals(2, ((List<?>) serverRoles().get(0).get("privileges")).size());

    List<Object> done = new ArrayList<>();
    // The role list is copied into a mutable ArrayList before it is passed on.
    roles.applyList(connection, new ArrayList<>(List.of(auditor)), r -> done.add("removed"), (failed, role, e) -> done.add(e), display::asyncExec);
    pump(() -> !done.isEmpty());
    assertEquals(List.of("removed"), done);
    assertTrue(serverRoles().isEmpty());
  }

  // Job 50: the role dialog's inherited-roles table lists the roles that OK sends to the server.
  @Test
  void roleDialogListsInheritedRolesItSends() throws Exception {
    RoleManagementPanel panel = window.openRolesPanel(connection, "shop");
    RoleDialog dialog = new RoleDialog(window.getShell(), panel.serviceCallbacks, PanelMode.ADD_NEW_2_6);
    dialog.setConnection(connection);
    Role fresh = new Role("", "shop");
    fresh.setType(RoleType.USER);
    // The inherited role is put on the model before create, so the table is filled from it when
    // the dialog's controls are built.
    fresh.getRoles().add(new Role("read", "shop"));
    dialog.setRole(fresh);
    dialog.create();
    assertEquals(1, dialog.rolesTable.getItemCount());
    assertEquals("read", dialog.rolesTable.getItem(0).getText(0));
    dialog.close();
  }

  static void select(Object node) {
    // Refreshes the viewer so nodes added since the last refresh exist as items, then selects and
    // reveals the node and checks that the first selected item carries it.
    window.getNavigationTree().getTreeViewer().refresh();
    window.getNavigationTree().getTreeViewer().setSelection(new org.eclipse.jface.viewers.StructuredSelection(node), true);
    assertEquals(node, window.getNavigationTree().getSelection()[0].getData());
  }

  /** Waits until a status view has shown its result and is ready for the next refresh. */
  static void awaitShown(AbstractDocumentsView view, String expected) throws InterruptedException {
    long end = System.currentTimeMillis() + 10000;
    // Like pump, but the text must show up while view.busy is false, so the view is not halfway
    // through a refresh; on timeout the message shows busy, the tree text and the dialogs.
    while (!(shown(view).contains(expected) && !view.busy) && System.currentTimeMillis() < end) {
      if (!display.readAndDispatch()) {
        Thread.sleep(10);
      }
    }
    assertTrue(shown(view).contains(expected) && !view.busy, "busy=" + view.busy + " shown=" + shown(view) + " dialogs=" + popups);
  }

  // Job 52: Database and collection statistics from the tree selection; a second refresh works too.
  @Test
  void databaseAndCollectionStatistics() throws Exception {
    DatabaseNode shop = db("shop");
    // The statistics views act on the current tree selection, so select comes before each open.
    select(shop);
    ServerStatusBaseView dbStats = window.openStatsDatabase();
    awaitShown(dbStats, "collections");
    assertTrue(shown(dbStats).contains("shop"), shown(dbStats));
    // A second refresh on the same view must also finish with the statistics shown.
    dbStats.refresh();
    awaitShown(dbStats, "collections");

    ServerStatusBaseView all = window.openAllStats();
    awaitShown(all, "orders");

    // Selecting the collection changes the tree selection, so openStatsCollection reports on
    // shop.orders.
    select(shop.findCollection("orders"));
    ServerStatusBaseView collStats = window.openStatsCollection();
    awaitShown(collStats, "count");
    assertTrue(shown(collStats).contains("shop.orders"), shown(collStats));
    // a server's collStats holds the index sizes as totalIndexSize and indexSizes (a number per index)
    assertTrue(shown(collStats).contains("totalIndexSize") && shown(collStats).contains("indexSizes"), shown(collStats));
  }

  // Job 53: Server status, status charts and build info from a server node.
  @Test
  void serverStatusChartsAndBuildInfo() throws Exception {
    select(serverNode);
    ServerStatusBaseView info = window.openServerInfo();
    awaitShown(info, "version");
    ServerStatusBaseView status = window.openServerStatus();
    awaitShown(status, "opcounters");
    ServerStatusView charts = (ServerStatusView) window.openServerStatusCharts();
    // At least two samples on one chart are awaited before the check that some field holds points.
    pump(() -> charts.charts.stream().anyMatch(c -> c.samples.size() >= 2));
    assertTrue(charts.charts.stream().flatMap(c -> c.fields.stream()).anyMatch(f -> !f.points.isEmpty()));
    charts.dispose();
  }

  /** The operations the view shows whose ns is the given one, after a fresh refresh. */
  static List<DocumentNode> listedOps(CurrentOperationsView view, String ns) throws InterruptedException {
    // Waits out any refresh already running before starting a new one, then waits for that one, so
    // the results read below come from this refresh.
    pump(() -> !view.busy);
    view.refresh();
    pump(() -> !view.busy);
    List<DocumentNode> result = new ArrayList<>();
    for (DocumentNode op : view.queryResult.getResults().getDocuments()) {
      // operations that ended since the last refresh stay listed, marked expired
      if (ns.equals(op.getFieldValue("ns")) && !Boolean.TRUE.equals(op.getFieldValue("expired"))) {
        result.add(op);
      }
    }
    return result;
  }

  // Job 51: Current operations - open from the tree, filter by database, kill a running map-reduce.
  @Test
  void currentOperationsFilterAndKill() throws Exception {
    // The test expects that selecting a database and updating the selection state leaves a current
    // operations tab among the editor tabs.
    select(db("shop"));
    window.getNavigationTree().updateSelectionState();
    CurrentOperationsView view = window.findCurrentOpsTab(window.editorTabs);
    assertNotNull(view);

    Throwable[] outcome = new Throwable[1];
    Thread slow = new Thread(() -> {
      try {
        // The map function busy-waits 20 seconds inside the server, which is long enough to be
        // listed and killed within the ten-second waits; if runCommand returns normally, that
        // counts as a failure.
        client().getDatabase("shop").runCommand(new org.bson.Document("mapReduce", "ops")
            .append("map", new org.bson.BsonJavaScript("function() { var s = new Date().getTime(); while (new Date().getTime() - s < 20000) {} emit(1, 1); }"))
            .append("reduce", new org.bson.BsonJavaScript("function(k, v) { return 1; }"))
            .append("out", new org.bson.Document("inline", 1)));
        outcome[0] = new AssertionError("map-reduce was not killed");
      } catch (Throwable t) {
        // Any throwable, including the expected interruption, is kept for the final assertion.
        outcome[0] = t;
      }
    });
    slow.start();
    long end = System.currentTimeMillis() + 10000;
    // Polls every 50 ms, each time through a full refresh, until the map-reduce on shop.ops is
    // listed or ten seconds pass.
    while (listedOps(view, "shop.ops").isEmpty() && System.currentTimeMillis() < end) {
      Thread.sleep(50);
    }
    List<DocumentNode> running = listedOps(view, "shop.ops");
    assertEquals(1, running.size());

    // Filtering the combo to media must hide the shop.ops operation, and switching back to shop
    // must list it again; listedOps refreshes after each change.
    view.databaseCombo.select(view.databaseCombo.indexOf("media"));
    assertTrue(listedOps(view, "shop.ops").isEmpty());
    view.databaseCombo.select(view.databaseCombo.indexOf("shop"));
    running = listedOps(view, "shop.ops");
    assertEquals(1, running.size());

    // the row's context menu item, confirmed (watchdog), kills it; the confirmation names the row by its opid
    view.switchToTreeView();
    // The context menu is built for the current selection, so the operation's row is selected
    // first, in tree view.
    view.resultController.selectField(running.get(0), "");
    org.eclipse.swt.widgets.Menu menu = new org.eclipse.swt.widgets.Menu(window.getShell());
    view.buildMenuItems(menu, view.getSelectionState());
    org.eclipse.swt.widgets.MenuItem kill = java.util.Arrays.stream(menu.getItems()).filter(i -> i.getText().startsWith("Kill Operation...")).findFirst().get();
    assertTrue(kill.isEnabled());
    // Firing the item opens the Kill Operation confirmation, which the watchdog accepts by
    // pressing its default button.
    kill.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
    pump(() -> !slow.isAlive());
    String opid = String.valueOf(running.get(0).getFieldValue("opid"));
    // Example: for opid 12345 the recorded text must contain "Kill operation (1) {12345 conn",
    // with a count in parentheses and the opid at the start of the braces.
    assertTrue(popups.stream().anyMatch(p -> p.matches("(?s).*Kill operation \\(\\d+\\) \\{" + opid + " conn.*")), String.valueOf(popups));
    // The killed command fails on the client side with a message that contains "interrupted".
    assertTrue(String.valueOf(outcome[0].getMessage()).contains("interrupted"), String.valueOf(outcome[0]));
  }

  // Job 51: the current operations view shows its update frequency; choosing one refreshes the list on a timer.
  @Test
  void currentOperationsUpdateFrequency() throws Exception {
    select(db("shop"));
    window.getNavigationTree().updateSelectionState();
    CurrentOperationsView view = window.findCurrentOpsTab(window.editorTabs);
    List<org.eclipse.swt.widgets.Combo> combos = new ArrayList<>();
    collectCombos(view, combos);
    // The frequency combo is the one whose items include "1 sec".
    org.eclipse.swt.widgets.Combo frequency = combos.stream().filter(c -> c.indexOf("1 sec") >= 0).findFirst().get();
    pump(() -> !view.busy);
    // Setting the text is expected to start the timer at once, and a later refresh to replace
    // queryResult with a new object.
    frequency.setText("1 sec");
    assertNotNull(view.refreshTimer);
    QueryResult before = view.queryResult;
    // The comparison is by identity, so any new QueryResult from the timed refresh ends the wait,
    // even one with equal contents.
    pump(() -> view.queryResult != before);
    frequency.setText("Don't refresh");
    assertNull(view.refreshTimer);
  }

  /**
   * Collects every Combo depth first; a Combo's own children are not searched.
   */
  static void collectCombos(org.eclipse.swt.widgets.Composite parent, List<org.eclipse.swt.widgets.Combo> combos) {
    for (org.eclipse.swt.widgets.Control child : parent.getChildren()) {
      if (child instanceof org.eclipse.swt.widgets.Combo) {
        combos.add((org.eclipse.swt.widgets.Combo) child);
      } else if (child instanceof org.eclipse.swt.widgets.Composite) {
        collectCombos((org.eclipse.swt.widgets.Composite) child, combos);
      }
    }
  }

  /** Fires the main menu item with this label, as a click does. */
  static void clickMenu(String label) {
    // Searches only the direct items of each top-level menu; labels include the & mnemonic marker,
    // as in "Manage &Users".
    for (org.eclipse.swt.widgets.MenuItem top : window.getShell().getMenuBar().getItems()) {
      // Top-level items without a drop-down menu are skipped.
      if (top.getMenu() == null) {
        continue;
      }
      for (org.eclipse.swt.widgets.MenuItem item : top.getMenu().getItems()) {
        if (label.equals(item.getText())) {
          item.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
          return;
        }
      }
    }
    fail("no menu item " + label);
  }

  // Jobs 47, 49-53: the main menu's labels open the tab of their own job for the tree selection.
  @Test
  void mainMenuLabelsOpenTheirTabs() throws Exception {
    // Each click acts on the current tree selection, and the type of the active tab's control
    // shows which view opened.
    DatabaseNode shop = db("shop");
    select(shop);
    clickMenu("Database &Statistics");
    assertTrue(window.editorTabs.getActiveControl() instanceof DatabaseStatsPanel);
    clickMenu("Manage &Users");
    assertTrue(window.editorTabs.getActiveControl() instanceof UserManagerPanel);
    clickMenu("Manage &Roles");
    assertTrue(window.editorTabs.getActiveControl() instanceof RoleManagementPanel);
    clickMenu("Current &Operations");
    assertTrue(window.editorTabs.getActiveControl() instanceof CurrentOperationsView);
    clickMenu("Server &Build Info");
    assertTrue(window.editorTabs.getActiveControl() instanceof ServerBuildInfoPanel);
    clickMenu("Server Stat&us");
    assertTrue(window.editorTabs.getActiveControl() instanceof ServerStatusView2);
    // The database is selected again for the paged collection statistics, while the collection's
    // own statistics and Add Index need a collection selected.
    select(shop);
    clickMenu("Collection S&tatistics");
    assertTrue(window.editorTabs.getActiveControl() instanceof CollectionStatsPagedPanel);
    select(shop.findCollection("items"));
    clickMenu("S&how Collection Statistics");
    assertTrue(window.editorTabs.getActiveControl() instanceof CollectionStatsTab);
    clickMenu("Add &Index...");
    assertTrue(window.editorTabs.getActiveControl() instanceof FilterPanel);
  }
}
