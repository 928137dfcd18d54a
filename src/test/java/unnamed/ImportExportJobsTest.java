package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPInputStream;

import org.apache.commons.math3.util.Pair;
import org.bson.Document;
import org.bson.RawBsonDocument;
import org.bson.codecs.DocumentCodec;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mongodb.MongoClient;
import com.mongodb.client.MongoCollection;

import de.bwaldvogel.mongo.MongoServer;

/** Jobs 35-41: export, import, mongodump/mongorestore, SQL import and collection copies. */
class ImportExportJobsTest {

  static MongoServer server;
  static ServerConnection conn;
  static DefaultDispatcher dispatcher;
  static TaskManager tasks;
  static Display display;

  @TempDir
  Path dir;

  @BeforeAll
  static void start() throws Exception {
    display = Display.getDefault();
    server = stubs.MongoStubServer.start(0);
    InetSocketAddress a = server.getLocalAddress();
    ConnectionFactory factory = new ConnectionFactory();
    conn = factory.connect(factory.parseUri("mongodb://127.0.0.1:" + a.getPort()), null, null);
    dispatcher = new DefaultDispatcher(new ServerStore());
    tasks = new TaskManager(t -> dispatcher.cancelTask(t.getContext()));
  }

  @AfterAll
  static void stop() {
    conn.close();
    server.shutdownNow();
  }

  static MongoCollection<Document> coll(String db, String name) {
    return ((MongoClient) conn.getClient()).getDatabase(db).getCollection(name);
  }

  static void seed(String db, String name, Document... docs) {
    coll(db, name).drop();
    coll(db, name).insertMany(List.of(docs));
  }

  static List<Document> sorted(String db, String name) {
    return coll(db, name).find().sort(new Document("_id", 1)).into(new ArrayList<>());
  }

  static Task task(String title) {
    return tasks.createTask(null, null, null, null, title, 0).pin();
  }

  /** Pumps the UI thread until the task (which the job reports to) has ended. */
  static Task await(Task task) throws InterruptedException {
    long end = System.currentTimeMillis() + 20000;
    while (task.getState().isActive() && System.currentTimeMillis() < end) {
      if (!display.readAndDispatch())
        Thread.sleep(10);
    }
    assertFalse(task.getState().isActive(), "job did not end: " + task);
    return task;
  }

  // Job 35: the export wizard's JSON export of two collections writes one file per collection
  // (as AppWindow.exportCollections runs it); CSV and SQL file targets write the documents too.
  @Test
  void exportCollectionsToJsonCsvAndSqlFiles() throws Exception {
    seed("shop", "orders", new Document("_id", 1).append("item", "pen").append("qty", 3),
        new Document("_id", 2).append("item", "ink").append("qty", 5));
    seed("shop", "items", new Document("_id", 7).append("n", "a"));
    Shell shell = new Shell(display);
    ExportWizard wiz = new ExportWizard(conn, () -> null, null, null, null,
        List.of(new Pair<>("shop", "orders"), new Pair<>("shop", "items")));
    WizardDialog dialog = wiz.createDialog(shell);
    dialog.create();
    press(dialog, IDialogConstants.NEXT_ID); // JSON
    press(dialog, IDialogConstants.NEXT_ID); // mongo shell format
    wiz.fileOptionsPage.pathText.setText(dir.toString());
    press(dialog, IDialogConstants.NEXT_ID);
    press(dialog, IDialogConstants.FINISH_ID);
    assertEquals(Window.OK, dialog.getReturnCode());
    List<ExportSettings> targets = wiz.listExportTargets();
    shell.dispose();
    assertEquals(2, targets.size());
    for (ExportSettings target : targets) {
      Task t = task(target.getCollection());
      dispatcher.runWithOptions(conn, target.getDatabase(), target.getCollection(), t,
          ((FileTarget) target.getTarget()).getPath().toString(), target.getFormat(), target.getDescription(), "", "", "", 0, 0);
      assertEquals(TaskState.DONE, await(t).getState(), t.getLog().toString());
    }
    String text = Files.readString(dir.resolve("orders.json"));
    assertTrue(text.contains("\"pen\"") && text.contains("\"ink\""), text);
    assertTrue(Files.readString(dir.resolve("items.json")).contains("\"a\""));

    // "Export Documents" of the documents shown in a result view (ExportAction with a list source)
    Path shown = dir.resolve("shown.json");
    Task t = task("documents");
    t.setContext(dispatcher.runCursorJob(List.of(BsonValueFormatter.findKeyPath(new com.mongodb.BasicDBObject("_id", 5).append("x", "shown"), "")),
        t, ImportFormat.JSON_MONGO_SHELL, shown.toString(), null, new CopyOptions(ImportFormat.JSON_MONGO_SHELL)));
    assertEquals(TaskState.DONE, await(t).getState(), t.getLog().toString());
    assertTrue(Files.readString(shown).contains("\"shown\""));

    CsvOptions csv = new CsvOptions();
    csv.selectedFields.addAll(List.of("_id", "item", "qty"));
    Path csvFile = dir.resolve("orders.csv");
    t = task("csv");
    dispatcher.runWithOptions(conn, "shop", "orders", t, csvFile.toString(), ImportFormat.CSV, csv,
        "{qty: {$gt: 4}}", "", "", 0, 0);
    assertEquals(TaskState.DONE, await(t).getState(), t.getLog().toString());
    assertEquals(List.of("_id,item,qty", "2,ink,5"), Files.readAllLines(csvFile));

    SqlFormat sql = new SqlFormat(null);
    sql.tableName = "orders";
    Path sqlFile = dir.resolve("orders.sql");
    t = task("sql");
    dispatcher.runWithOptions(conn, "shop", "orders", t, sqlFile.toString(), ImportFormat.SQL, sql, "", "", "", 0, 0);
    assertEquals(TaskState.DONE, await(t).getState(), t.getLog().toString());
    String script = Files.readString(sqlFile);
    assertTrue(script.contains("CREATE TABLE") && script.contains("INSERT INTO") && script.contains("'ink'"), script);
  }

  // Job 35: a database's JSON export writes collection.json into a target folder that does not
  // exist yet (a server export: database/collection.json).
  @Test
  void exportDatabaseToJsonFolder() throws Exception {
    seed("hr35", "staff", new Document("_id", 1).append("name", "Ann"));
    Shell shell = new Shell(display);
    ExportWizard wiz = new ExportWizard(conn, () -> null, null, null, List.of("hr35"), null);
    WizardDialog dialog = wiz.createDialog(shell);
    dialog.create();
    press(dialog, IDialogConstants.NEXT_ID); // JSON
    press(dialog, IDialogConstants.NEXT_ID); // mongo shell format
    wiz.fileOptionsPage.pathText.setText(dir.resolve("out").toString());
    press(dialog, IDialogConstants.NEXT_ID);
    press(dialog, IDialogConstants.FINISH_ID);
    List<ExportSettings> targets = wiz.listExportTargets();
    shell.dispose();
    assertEquals(1, targets.size());
    ExportSettings target = targets.get(0);
    Task t = task(target.getCollection());
    // as AppWindow.exportCollections runs each file target
    dispatcher.runWithOptions(conn, target.getDatabase(), target.getCollection(), t,
        ((FileTarget) target.getTarget()).getPath().toString(), target.getFormat(), target.getDescription(), "", "", "", 0, 0);
    assertEquals(TaskState.DONE, await(t).getState(), t.getLog().toString());
    assertTrue(Files.readString(dir.resolve("out/staff.json")).contains("\"Ann\""));
  }

  // Job 35: the SQL mapping page of a collection export (ExportAction hands the wizard an empty
  // document selection) lists the fields sampled from the collection.
  @Test
  void sqlMappingPageListsCollectionFields() throws Exception {
    seed("shop", "orders", new Document("_id", 1).append("item", "pen").append("qty", 3));
    Shell shell = new Shell(display);
    ExportWizard wiz = new ExportWizard(conn, () -> null, new MongoSchemaScanner(), null, "shop", "orders", false, "");
    wiz.setSelectedDocuments(List.of());
    WizardDialog dialog = wiz.createDialog(shell);
    dialog.create();
    wiz.formatPage.selectValue(ImportFormat.SQL);
    press(dialog, IDialogConstants.NEXT_ID); // SQL format options
    press(dialog, IDialogConstants.NEXT_ID); // SQL mapping
    assertSame(wiz.summaryPage, dialog.getCurrentPage());
    List<Object> fields = new ArrayList<>();
    wiz.sqlPage.getOptions().selectedFields.forEach(f -> fields.add(((Field2) f).getFullName()));
    shell.dispose();
    assertEquals(List.of("_id", "item", "qty"), fields);
  }

  // Job 35: "To Another Collection" copies the query result into a collection of the target server.
  @Test
  void exportToAnotherCollection() throws Exception {
    seed("shop", "items", new Document("_id", 1).append("n", "a"), new Document("_id", 2).append("n", "b"));
    seed("backup", "items", new Document("_id", 2).append("n", "old"), new Document("_id", 9));
    Task t = task("copy");
    // as ExportAction.exportQueryResultToDb: the view tracks the fetch
    t.setContext(dispatcher.runFullJob(conn, "shop", "items", t, "{_id: 2}", "", "", 0, 0, conn, "backup", "items",
        true, new ExportOptions(ImportClashPolicy.OVERWRITE_EXISTING), null, false));
    assertEquals(TaskState.DONE, await(t).getState(), t.getLog().toString());
    assertEquals(List.of(new Document("_id", 2).append("n", "b"), new Document("_id", 9)), sorted("backup", "items"));
  }

  // Job 37: import from a JSON file (mongo shell format; SKIP keeps documents whose _id exists),
  // from the clipboard and from a CSV file.
  @Test
  void importJsonFileAndClipboardAndCsv() throws Exception {
    seed("shop", "in", new Document("_id", 1).append("v", "kept"));
    Path json = Files.writeString(dir.resolve("in.json"),
        "{ \"_id\" : 1, \"v\" : \"new\" }\n{ \"_id\" : 2, \"v\" : NumberLong(7), \"d\" : ISODate(\"2020-01-02T00:00:00Z\") }\n");
    Task t = task("json");
    t.setContext(dispatcher.runSourceJob(conn, "shop", "in", t, FileTarget.of(json), ImportClashPolicy.SKIP));
    assertEquals(TaskState.DONE, await(t).getState(), t.getLog().toString());
    List<Document> docs = sorted("shop", "in");
    assertEquals("kept", docs.get(0).get("v"));
    assertEquals(7L, docs.get(1).get("v"));
    assertEquals(Instant.parse("2020-01-02T00:00:00Z"), docs.get(1).getDate("d").toInstant());

    // an appended JSON file is validated before the import starts (AppWindow.importJson)
    t = task("validate");
    t.setContext(dispatcher.runNamedJob(json.toString(), t));
    assertEquals(TaskState.DONE, await(t).getState(), t.getLog().toString());
    t = task("validate bad");
    t.setContext(dispatcher.runNamedJob(Files.writeString(dir.resolve("bad.json"), "{ \"_id\" : 5, \"v\" : }").toString(), t));
    assertEquals(TaskState.ERROR, await(t).getState());

    // from the clipboard, as the wizard's "clipboard" source does
    Clipboard cb = new Clipboard(display);
    cb.setContents(new Object[] { "[{_id: 3, v: 'clip'}]" },
        new Transfer[] { TextTransfer.getInstance() });
    t = task("clipboard");
    t.setContext(dispatcher.runSourceJob(conn, "shop", "in", t, ClipboardTarget.create(display), ImportClashPolicy.ABORT));
    assertEquals(TaskState.DONE, await(t).getState(), t.getLog().toString());
    cb.dispose();
    assertEquals("clip", sorted("shop", "in").get(2).get("v"));

    // CSV: the header names the fields, each row becomes a document
    Path csv = Files.writeString(dir.resolve("in.csv"), "name,qty\npen,3\nink,5\n");
    coll("shop", "csv").drop();
    t = task("csv");
    CsvOptions csvOptions = new CsvOptions();
    // the column types as the wizard's preview grid detects them
    csvOptions.fieldSpecs = new BsonType[] { CsvDocumentReader.detectType(new String[] { "pen", "ink" }),
        CsvDocumentReader.detectType(new String[] { "3", "5" }) };
    t.setContext(dispatcher.runRefJob(FileTarget.of(csv), csvOptions, conn, "shop", "csv", t,
        ImportClashPolicy.INSERT_WITH_NEW_ID_ON_CLASH));
    assertEquals(TaskState.DONE, await(t).getState(), t.getLog().toString());
    List<Document> rows = coll("shop", "csv").find().sort(new Document("qty", 1)).into(new ArrayList<>());
    assertEquals(List.of("pen", "ink"), rows.stream().map(d -> d.get("name")).toList());
    assertEquals(5, rows.get(1).get("qty"));

    // the wizard's CSV text qualifier typed as ' and then cleared is " again: "a,b" is one value
    // (the wizard's CsvSource run as AppWindow.importCsv runs it)
    Shell shell = new Shell(display);
    MongoImportWizard wiz = new MongoImportWizard(conn, dispatcher::alternateDelegate, new ConnectionListController(),
        new ConnectionManager3(new ConnectionFactory()), new BsonValueFormatter(), "shop", "quoted");
    WizardDialog dialog = wiz.createDialog(shell);
    dialog.create();
    wiz.importFormatPage.setFormat(ImportFormat.CSV);
    press(dialog, IDialogConstants.NEXT_ID);
    wiz.csvFilePage.pathText.setText(Files.writeString(dir.resolve("quoted.csv"), "n,s\n1,\"a,b\"\n").toString());
    press(dialog, IDialogConstants.NEXT_ID);
    assertSame(wiz.csvOptionsPage, dialog.getCurrentPage());
    Group options = ProgramJobsTest.controls((Composite) wiz.csvOptionsPage.getControl(), Group.class, new ArrayList<>())
        .stream().filter(g -> g.getText().equals("Options")).findFirst().get();
    Text qualifier = (Text) options.getChildren()[1]; // after the "Text qualifier:" label
    qualifier.setText("'");
    qualifier.setText("");
    for (int i = 0; i < 5 && dialog.getCurrentPage() != wiz.importSummaryPage; i++)
      press(dialog, IDialogConstants.NEXT_ID);
    while (display.readAndDispatch()) // the previews' deferred layouts
      ;
    press(dialog, IDialogConstants.FINISH_ID);
    assertEquals(Window.OK, dialog.getReturnCode());
    CsvSource source = (CsvSource) wiz.createImportSource();
    shell.dispose();
    coll("shop", "quoted").drop();
    t = task("quoted");
    t.setContext(dispatcher.runRefJob(source.getCsvSource().getPath(), source, conn, "shop", "quoted", t,
        source.getCsvSource().getWriteMode()));
    assertEquals(TaskState.DONE, await(t).getState(), t.getLog().toString());
    Document quoted = coll("shop", "quoted").find().projection(new Document("_id", 0)).first();
    assertEquals(new Document("n", 1).append("s", "a,b"), quoted);
  }

  // Job 37: when an import ends, AppWindow.importJson's callback refreshes the target database by
  // name: its collection names are read again, so the tree shows the new collection.
  @Test
  void importRefreshReadsTargetCollectionsAgain() throws Exception {
    seed("ref37", "a", new Document("_id", 1));
    conn.listCollectionNames("ref37", true);
    seed("ref37", "b", new Document("_id", 2));
    AppWindow window = AppWindow.getInstance() != null ? AppWindow.getInstance() : AppWindow.createInstance(display);
    AppController controller = new AppController();
    controller.attach(window);
    controller.refreshNode(conn, "ref37");
    BooleanSupplier listed = () -> {
      List<String> names = conn.getCollectionNames("ref37", false);
      return names != null && names.contains("b");
    };
    pump(listed);
    assertTrue(listed.getAsBoolean());
  }

  // Job 40: collection-to-collection import; a clashing _id follows the chosen duplicate policy.
  @Test
  void importCollectionWithDuplicatePolicy() throws Exception {
    seed("shop", "src", new Document("_id", 1).append("n", "a"), new Document("_id", 2).append("n", "b"));
    seed("backup", "dst", new Document("_id", 1).append("n", "old"));
    Task t = task("abort");
    t.setContext(dispatcher.runEndJob(conn, "shop", "src", t, conn, "backup", "dst", ImportClashPolicy.ABORT, null));
    assertEquals(TaskState.ERROR, await(t).getState());

    Task abort = t;
    t = task("new id");
    t.setContext(dispatcher.runEndJob(conn, "shop", "src", t, conn, "backup", "dst",
        ImportClashPolicy.INSERT_WITH_NEW_ID_ON_CLASH, null));
    assertEquals(TaskState.DONE, await(t).getState(), t.getLog().toString());
    // all the aborted job reported has arrived by now: the operations panel shows the clash and
    // its _id, not a count of imported documents
    assertTrue(abort.getStatusLine().matches(".*already contains object with _id\\W+1"), abort.getStatusLine());
    List<Object> names = coll("backup", "dst").find().map(d -> d.get("n")).into(new ArrayList<>());
    assertEquals(4, names.size(), names.toString()); // old, b (inserted before the abort), a and b again
    assertTrue(names.containsAll(List.of("old", "a", "b")), names.toString());
  }

  /** Clicks a button of the wizard dialog, as the user does. */
  static void press(WizardDialog dialog, int id) {
    List<Control> controls = new ArrayList<>(List.of(dialog.getShell().getChildren()));
    while (!controls.isEmpty()) {
      Control c = controls.remove(0);
      if (c instanceof Button && Integer.valueOf(id).equals(c.getData())) {
        c.notifyListeners(SWT.Selection, new Event());
        return;
      }
      if (c instanceof Composite)
        controls.addAll(List.of(((Composite) c).getChildren()));
    }
    fail("no button " + id);
  }

  /** Points the tool path setting (Preferences) at the stand-in stubs/bin/NAME, as a user does. */
  static void useStandIn(String name) {
    ExternalTool.createUserSpecified(name, Path.of("stubs/bin", name).toAbsolutePath().toString(), MongoVersion.AUTO)
        .setDefault(true);
  }

  /** Runs the stand-in mongodump on the test server (to make a dump a restore reads). */
  static void mongodump(String... args) throws Exception {
    List<String> command = new ArrayList<>(List.of(Path.of("stubs/bin/mongodump").toAbsolutePath().toString(),
        "--host=127.0.0.1", "--port=" + server.getLocalAddress().getPort()));
    command.addAll(List.of(args));
    Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    assertEquals(0, p.waitFor(), out);
  }

  /** The documents of a gzipped .bson file. */
  static List<Document> readBsonGz(Path file) throws Exception {
    ByteBuffer buf = ByteBuffer.wrap(new GZIPInputStream(Files.newInputStream(file)).readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
    List<Document> docs = new ArrayList<>();
    while (buf.hasRemaining()) {
      byte[] doc = new byte[buf.getInt(buf.position())];
      buf.get(doc);
      docs.add(new RawBsonDocument(doc).decode(new DocumentCodec()));
    }
    return docs;
  }

  // Job 36: the wizard's mongodump folder export of a database runs mongodump (the stand-in set in
  // the tool path setting), which writes shop/orders.bson.gz and its metadata.
  @Test
  void exportDatabaseWithMongodump() throws Exception {
    // without a configured mongodump the lookup fails, which makes the program ask to configure it
    assertThrows(ShellException.class, dispatcher::defaultDelegate);
    assertThrows(ShellException.class, () -> MongoDump.fromPath(dir.resolve("missing").toString()));

    seed("shop", "orders", new Document("_id", 1).append("item", "pen"), new Document("_id", 2).append("item", "ink"));
    coll("shop", "orders").createIndex(new Document("item", 1));
    useStandIn("mongodump");
    Shell shell = new Shell(display);
    ExportWizard wiz = new ExportWizard(conn, dispatcher::defaultDelegate, null, null, List.of("shop"), null);
    WizardDialog dialog = wiz.createDialog(shell);
    dialog.create();
    wiz.formatPage.selectValue(ImportFormat.BSON_FOLDER); // "mongodump"
    press(dialog, IDialogConstants.NEXT_ID); // mongodump options (--gzip ticked)
    press(dialog, IDialogConstants.NEXT_ID);
    assertSame(wiz.fileOptionsPage, dialog.getCurrentPage());
    Path out = dir.resolve("dump");
    wiz.fileOptionsPage.pathText.setText(out.toString());
    press(dialog, IDialogConstants.NEXT_ID);
    press(dialog, IDialogConstants.FINISH_ID); // "Start Export"
    assertEquals(Window.OK, dialog.getReturnCode());
    List<ExportSettings> targets = wiz.listExportTargets();
    shell.dispose();
    assertEquals(1, targets.size());

    // as AppWindow.exportCollections runs a binary export
    Task root = task("Export");
    Map<Object, Task> dbRoots = new DefaultValueMap<>(k -> tasks.createTask(root, null, null, null, (String) k, 0));
    Map<Object, Task> collRoots = new DefaultValueMap<>(
        ns -> tasks.createTask(dbRoots.get(((Pair) ns).getFirst()), null, null, null, (String) ((Pair) ns).getSecond(), 0));
    dispatcher.fetchWithMaps(conn, targets.get(0), root, dbRoots, collRoots);
    Task db = await(dbRoots.get("shop"));
    assertEquals(TaskState.DONE, db.getState(), db.getLog().toString());
    assertEquals(sorted("shop", "orders"), readBsonGz(out.resolve("shop/orders.bson.gz")));
    String metadata = new String(new GZIPInputStream(Files.newInputStream(out.resolve("shop/orders.metadata.json.gz"))).readAllBytes());
    assertTrue(metadata.contains("item_1"), metadata);
  }

  // Job 38: the import wizard's mongodump-archive source restores through mongorestore (the
  // stand-in), here a gzipped archive of database shop with "Drop collection before import".
  @Test
  void restoreArchiveWithMongorestore() throws Exception {
    useStandIn("mongorestore");
    seed("shop", "orders", new Document("_id", 1).append("item", "pen"), new Document("_id", 2).append("item", "ink"));
    List<Document> dumped = sorted("shop", "orders");
    Path archive = dir.resolve("shop.agz");
    mongodump("--db=shop", "--gzip", "--archive=" + archive);
    coll("shop", "orders").deleteOne(new Document("_id", 1));
    coll("shop", "orders").insertOne(new Document("_id", 3).append("item", "added later"));

    Shell shell = new Shell(display);
    MongoImportWizard wiz = new MongoImportWizard(conn, dispatcher::alternateDelegate, new ConnectionListController(),
        new ConnectionManager3(new ConnectionFactory()), null, "shop", "");
    WizardDialog dialog = wiz.createDialog(shell);
    dialog.create();
    wiz.importFormatPage.setFormat(ImportFormat.BSON_ARCHIVE);
    press(dialog, IDialogConstants.NEXT_ID);
    wiz.archiveFilePage.pathText.setText(archive.toString());
    wiz.generalOptions.get("--drop").setSelected(true);
    Task root = finishAndImport(shell, wiz, dialog);
    assertEquals(TaskState.DONE, root.getState(), root.getLog().toString());
    assertEquals(dumped, sorted("shop", "orders"));
  }

  // Job 38: a mongodump folder is restored by mongorestore (the stand-in); the database renamed in
  // the wizard's tree is restored from its folder into the new name, with its indexes.
  @Test
  void restoreFolderWithMongorestore() throws Exception {
    useStandIn("mongorestore");
    seed("shop", "orders", new Document("_id", 1).append("item", "pen"), new Document("_id", 2).append("item", "ink"));
    coll("shop", "orders").createIndex(new Document("item", 1));
    Path dump = dir.resolve("dump");
    mongodump("--db=shop", "--gzip", "--out=" + dump);

    Shell shell = new Shell(display);
    MongoImportWizard wiz = new MongoImportWizard(conn, dispatcher::alternateDelegate, new ConnectionListController(),
        new ConnectionManager3(new ConnectionFactory()), null, null, null);
    WizardDialog dialog = wiz.createDialog(shell);
    dialog.create();
    wiz.importFormatPage.setFormat(ImportFormat.BSON_FOLDER);
    press(dialog, IDialogConstants.NEXT_ID);
    wiz.dumpFolderPage.pathText.setText(dump.toString());
    press(dialog, IDialogConstants.NEXT_ID);
    assertSame(wiz.databaseSelectionPage, dialog.getCurrentPage());
    wiz.databaseSelectionPage.items.get(0).setName("shop_copy");
    Task root = finishAndImport(shell, wiz, dialog);
    assertEquals(TaskState.DONE, root.getState(), root.getLog().toString());
    assertEquals(sorted("shop", "orders"), sorted("shop_copy", "orders"));
    assertTrue(coll("shop_copy", "orders").listIndexes().map(i -> i.getString("name")).into(new ArrayList<>()).contains("item_1"));
  }

  // Job 39: a table of PostgreSQL and of MariaDB on this machine (default ports, user and password
  // "studio", database "hr": .ci/sql-servers sets them up) is imported into a collection.
  @Test
  void importPostgresTable() throws Exception {
    importTable(DatabaseType.POSTGRE, "jdbc:postgresql://127.0.0.1:5432/hr");
  }

  @Test
  void importMariaDbTable() throws Exception {
    importTable(DatabaseType.MYSQL, "jdbc:mariadb://127.0.0.1:3306/hr");
  }

  // Job 39: connecting to a PostgreSQL source that is not running reports the refused connection
  // (what the SQL connection dialog's "Test Connection" shows).
  @Test
  void sqlSourceNotRunning() throws Exception {
    int port;
    try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    ConnectionSettings pg = new ConnectionSettings("pg", DatabaseType.POSTGRE, "u", "hr");
    pg.setHost(new HostPort("127.0.0.1", port));
    Exception e = assertThrows(Exception.class, () -> pg.openConnection(null).getExecution());
    assertTrue(String.valueOf(e.getMessage()).contains("refused"), e.toString());
  }

  /**
   * The table is read as the import wizard's SQL pages read it (the connection's table list, the
   * table's columns, aliases naming the fields, a dotted alias nesting), then imported.
   */
  @SuppressWarnings("unchecked")
  void importTable(DatabaseType type, String url) throws Exception {
    try (java.sql.Connection jdbc = java.sql.DriverManager.getConnection(url, "studio", "studio");
        java.sql.Statement st = jdbc.createStatement()) {
      st.execute("DROP TABLE IF EXISTS people");
      st.execute("CREATE TABLE people (id INT PRIMARY KEY, name VARCHAR(20), city VARCHAR(20))");
      st.execute("INSERT INTO people VALUES (1, 'Ann', 'Rome'), (2, 'Bob', 'Oslo')");
    }
    ConnectionSettings settings = new ConnectionSettings("source", type, "studio", "hr");
    settings.setHost(new HostPort("127.0.0.1", type.getDefaultPort()));
    settings.setSecret("studio".toCharArray());
    QueryExecution sql = settings.openConnection(null).getExecution();
    try {
      TableInfo2 table = ((List<TableInfo2>) sql.getRows()).stream()
          .filter(t -> t.getName().equals("people")).findFirst().orElseThrow();
      TableSchema columns = table.getColumnsInfo();
      // the mapping page (DatabaseRegistry) maps the primary key column to _id
      MappedTable mapping = new MappedTable(sql, columns, PropertyStores.inMemory());
      assertEquals("_id", ((MappedColumn) mapping.getElements()[0]).getFieldName());
      columns.findColumn("id").orElseThrow().setAlias("_id");
      columns.findColumn("city").orElseThrow().setAlias("address.city");
      SqlImportSource source = new SqlImportSource(null, "shop", "people", ImportClashPolicy.OVERWRITE_EXISTING,
          SqlTableTarget.create(table), columns, new QueryOptions() {});
      coll("shop", "people").drop();
      Task t = task("sql");
      dispatcher.fetchOne(conn, t, source);
      assertEquals(TaskState.DONE, await(t).getState(), t.getLog().toString());
      assertEquals(List.of(new Document("_id", 1).append("name", "Ann").append("address", new Document("city", "Rome")),
          new Document("_id", 2).append("name", "Bob").append("address", new Document("city", "Oslo"))),
          sorted("shop", "people"));
    } finally {
      sql.close();
    }
  }

  /** Pages on to the summary, finishes the restore wizard and runs its import to the end. */
  static Task finishAndImport(Shell shell, MongoImportWizard wiz, WizardDialog dialog) throws InterruptedException {
    for (int i = 0; i < 5 && dialog.getCurrentPage() != wiz.importSummaryPage; i++)
      press(dialog, IDialogConstants.NEXT_ID);
    press(dialog, IDialogConstants.FINISH_ID);
    assertEquals(Window.OK, dialog.getReturnCode());
    WorkUnitList source = (WorkUnitList) wiz.createImportSource();
    shell.dispose();
    Task root = task("Import");
    dispatcher.fetchList(conn, tasks, root, source);
    return await(root);
  }

  static void pump(BooleanSupplier done) throws InterruptedException {
    long end = System.currentTimeMillis() + 20000;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      if (!display.readAndDispatch())
        Thread.sleep(10);
    }
  }

  // Job 41: pasting copied collections and views into a database, and a whole database onto
  // another (what ConnectionTreePanel2.paste calls on the window).
  @Test
  void pasteCollectionsViewsAndDatabase() throws Exception {
    seed("src41", "a", new Document("_id", 1), new Document("_id", 2));
    seed("src41", "b", new Document("_id", 3));
    ((MongoClient) conn.getClient()).getDatabase("src41")
        .runCommand(new Document("create", "v").append("viewOn", "a").append("pipeline", List.of()));
    seed("dst41", "other", new Document("_id", 9));
    seed("dst41b", "other", new Document("_id", 9));
    AppWindow window = AppWindow.getInstance() != null ? AppWindow.getInstance() : AppWindow.createInstance(display);
    AppController controller = new AppController();
    controller.attach(window);
    conn.getOperationService().refreshDatabases(conn, false);
    ConnectionNode serverNode = new ConnectionNode(conn);
    controller.connectionNodes.add(serverNode);
    try {
      window.refreshNavigationTree();
      DatabaseNode src = serverNode.getDatabaseNamed("src41");
      conn.listCollectionNames("src41", true);
      conn.listViews("src41");
      src.getCollectionsNode().reload();
      src.getViewsNode().reload();
      DatabaseNode dst = serverNode.getDatabaseNamed("dst41");

      // collection "a" and view "v" copied, then pasted into dst41
      assertTrue(window.copyCollectionsAndViews(List.of(src.findCollection("a")), List.of(src.findView("v")), dst));
      pump(() -> coll("dst41", "a").countDocuments() == 2 && conn.listViews("dst41").size() == 1);
      assertEquals(2, coll("dst41", "a").countDocuments());
      assertEquals("a", conn.findView("dst41", "v").viewOn);

      // the whole database pasted onto another
      window.copyCollectionsBetween(src, serverNode.getDatabaseNamed("dst41b"));
      pump(() -> coll("dst41b", "b").countDocuments() == 1 && conn.listViews("dst41b").size() == 1);
      assertEquals(List.of(new Document("_id", 3)), sorted("dst41b", "b"));
      assertEquals(2, coll("dst41b", "a").countDocuments());
    } finally {
      controller.connectionNodes.remove(serverNode);
    }
  }

  // Job 41: the copy task of a pasted view (AppWindow.copyViewsTo) ends once the view is created,
  // so the "Copy Views" operation finishes.
  @Test
  void pastedViewCopyTaskEnds() throws Exception {
    seed("src41v", "a", new Document("_id", 1));
    ((MongoClient) conn.getClient()).getDatabase("src41v")
        .runCommand(new Document("create", "v").append("viewOn", "a").append("pipeline", List.of()));
    Task t = task("view");
    t.setContext(dispatcher.runIoJob(conn.findView("src41v", "v"), t, conn, "dst41v", "v"));
    assertEquals(TaskState.DONE, await(t).getState(), t.getLog().toString());
    assertEquals("a", conn.findView("dst41v", "v").viewOn);
  }

  static void click(Menu menu, String label) {
    for (MenuItem item : menu.getItems()) {
      if (item.getText().startsWith(label)) {
        item.notifyListeners(SWT.Selection, new Event());
        return;
      }
    }
    fail("no menu item " + label);
  }

  // Job 41: "Copy Views" on a Views folder copies all its views; "Paste" on a database creates them.
  @Test
  void copyViewsFolderAndPaste() throws Exception {
    seed("src41f", "a", new Document("_id", 1));
    ((MongoClient) conn.getClient()).getDatabase("src41f")
        .runCommand(new Document("create", "v").append("viewOn", "a").append("pipeline", List.of()));
    seed("dst41f", "other", new Document("_id", 9));
    AppSettings.getInstance().getDialogSettings().put("copy_collections", 0); // the copy hint is not shown
    AppWindow window = AppWindow.getInstance() != null ? AppWindow.getInstance() : AppWindow.createInstance(display);
    AppController controller = new AppController();
    controller.attach(window);
    conn.getOperationService().refreshDatabases(conn, false);
    ConnectionNode serverNode = new ConnectionNode(conn);
    controller.connectionNodes.add(serverNode);
    try {
      window.refreshNavigationTree();
      DatabaseNode src = serverNode.getDatabaseNamed("src41f");
      conn.listViews("src41f");
      src.getViewsNode().reload();
      ConnectionTreePanel2 panel = window.getNavigationTree();
      for (Object node : new Object[] { src.getViewsNode(), serverNode.getDatabaseNamed("dst41f") }) {
        panel.getTreeViewer().setSelection(new StructuredSelection(node), true);
        Menu menu = new Menu(window.getShell(), SWT.POP_UP);
        panel.buildContextMenu(menu);
        click(menu, node instanceof DatabaseNode ? "&Paste" : "&Copy Views");
        menu.dispose();
      }
      BooleanSupplier copied = () -> ((MongoClient) conn.getClient()).getDatabase("dst41f").listCollectionNames()
          .into(new ArrayList<>()).contains("v");
      pump(copied);
      assertTrue(copied.getAsBoolean());
    } finally {
      controller.connectionNodes.remove(serverNode);
    }
  }
}
