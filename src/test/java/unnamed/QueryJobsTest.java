/*
 * Drives the collection query screens end to end against an in-process MongoDB server, with one
 * display, window, controller and connection shared by every test. Setup seeds "people" in
 * database "q" with six documents, and every expected id list below is traced from that data. Each
 * test sets text or widget state, starts work that finishes asynchronously, then runs the SWT
 * event loop through pump until a busy flag clears and a result condition holds. Recursive helpers
 * find widgets inside dialogs and panels by type. Tests that write data use their own collections
 * ("shell", "system.js"), so "people" stays as seeded.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mongodb.client.MongoCollection;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.bwaldvogel.mongo.MongoServer;

/** Jobs 23-30: querying a collection tab, against the MongoDB stand-in. */
class QueryJobsTest {
  /**
   * Set once in start and reused by every test, so whatever a test leaves in the window, licence
   * or database is seen by the tests after it.
   */
  static MongoServer server;
  static Display display;
  static AppWindow window;
  static AppController app;
  static ServerConnection conn;

  @BeforeAll
  static void start() throws Exception {
    display = Display.getDefault();
    // Port 0 lets the system pick a free port, and the real address is read back on the next line.
    server = stubs.MongoStubServer.start(0);
    InetSocketAddress a = server.getLocalAddress();
    // Reuses the window singleton when one already exists, otherwise creates it on this display.
    window = AppWindow.getInstance() != null ? AppWindow.getInstance() : AppWindow.createInstance(display);
    app = new AppController();
    app.attach(window);
    ConnectionInfo info = new ConnectionInfo();
    info.setHost(a.getHostString());
    info.setPort(a.getPort());
    conn = app.getConnectionManager().connect(info);
    MongoCollection<Document> c = coll("people");
    for (int i = 1; i <= 6; i++) {
      // Odd ids get "Oslo" and even ids get "Rome", and age is 20 + id. So i = 4 gives { _id: 4,
      // name: "p4", age: 24, city: "Rome" }, Rome holds ids 2, 4, 6 and Oslo holds ids 1, 3, 5.
      c.insertOne(new Document("_id", i).append("name", "p" + i).append("age", 20 + i).append("city", i % 2 == 0 ? "Rome" : "Oslo"));
    }
  }

  @AfterAll
  static void stop() {
    server.shutdownNow();
  }

  static MongoCollection<Document> coll(String name) {
    // Every test works in database "q", so a collection name alone picks the data.
    return conn.getClient().getDatabase("q").getCollection(name);
  }

  static void pump(BooleanSupplier done) throws InterruptedException {
    // Ten-second deadline for the whole wait.
    long end = System.currentTimeMillis() + 10000;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      // readAndDispatch returns false when no event was waiting; the 10 ms sleep keeps the loop
      // from spinning while background work finishes.
      if (!display.readAndDispatch()) Thread.sleep(10);
    }
    // Checks the condition once more so a timeout fails the test instead of letting it run on
    // stale state.
    assertTrue(done.getAsBoolean(), "timed out");
  }

  static QueryTabsPanel open(String name) throws InterruptedException {
    QueryTabsPanel view = window.openCollectionView(conn, "q", name);
    // Waits for the first load to finish with at least one document, so each test starts from a
    // filled result.
    pump(() -> !view.busy && view.getCurrentResult() != null && view.getCurrentResult().size() > 0);
    return view;
  }

  static List<Object> ids(QueryTabsPanel view) {
    // Ids come back in display order, so comparing lists checks the sort as well as which
    // documents matched.
    return view.getCurrentResult().getDocuments().stream().map(DocumentNode::getId).collect(Collectors.toList());
  }

  /** Starts the trial as the first-run wizard's "Start Trial" does. */
  static void startTrial() {
    // A true result means a licence is already active; only otherwise is the trial activated and
    // the refresh required to succeed.
    if (!AppLicenseManager.refreshLicenses()) {
      assertTrue(new LicenseManager2().activateTrial());
      assertTrue(AppLicenseManager.refreshLicenses());
    }
  }

  // Job 23: find with query, projection, sort, skip and limit; findOne; count.
  @Test
  void findFindOneAndCount() throws Exception {
    QueryTabsPanel view = open("people");
    view.setOptionsVisible(true);
    view.setQueryText("{ city: 'Rome' }");
    view.setProjectionText("{ name: 1 }");
    view.setSortText("{ age: -1 }");
    view.setSkipValue(1);
    view.setLimitValue(1);
    // Reruns page 0 with the current boxes. Rome ids 2, 4, 6 sorted by age descending give 6, 4,
    // 2; skip 1 leaves 4, 2; limit 1 leaves 4.
    view.onPageChanged(view.pageSize, 0);
    pump(() -> !view.busy && view.getCurrentResult().size() == 1);
    assertEquals(List.of(4), ids(view));
    DocumentNode doc = view.getCurrentResult().getDocument(0);
    assertEquals("p4", doc.getDocumentValue().get("name"));
    // The projection { name: 1 } drops age, so the shown document has no age field.
    assertEquals(null, doc.getDocumentValue().get("age"));
    // the query handed on to "Update Dialog..." keeps the text of its strings
    view.setQueryText("{ a: \"x  y\", b: 'x  y, z' }");
    // Expects each field on its own line, after CRLF and a four-space indent, while the double
    // spaces inside both quote styles stay as typed.
    assertTrue(view.getCurrentQueryText().contains("a: \"x  y\",\r\n    b: 'x  y, z'"), view.getCurrentQueryText());

    view.setQueryText("{ city: 'Oslo' }");
    view.setSkipValue(0);
    view.setLimitValue(0);
    // Skip and limit are reset to 0 first so the earlier options don't hide the first Oslo match,
    // id 1.
    view.readDocument();
    pump(() -> !view.busy && ids(view).equals(List.of(1)));

    // "Count Documents" counts what the last run matched.
    view.countDocuments(false);
    pump(() -> view.countValue != null);
    // Oslo matches ids 1, 3 and 5, so the count is 3 even though only one document is shown.
    assertEquals(3L, view.countValue);
  }

  // Job 24: the visual query builder turns dropped fields into query and sort, and runs them.
  @Test
  void queryBuilderBuildsAndRunsQuery() throws Exception {
    QueryTabsPanel view = open("people");
    // Opens the sidebar, which the test then uses as the query builder.
    view.toggleSidebarOrSwitch();
    assertTrue(view.sidebar.getVisible());
    QueryBuilderComposite builder = (QueryBuilderComposite) view.sidebar;
    DocumentNode first = view.getCurrentResult().getDocument(0);
    // The first loaded document is id 1 (city "Oslo", age 21, name "p1"), and dropped fields carry
    // those values into the query.
    builder.addWhereItem(first.findField("city"), false);
    builder.addSortItem(first.findField("age"));
    builder.runQuery();
    pump(() -> !view.busy && view.getCurrentResult().size() == 3);
    // Oslo ids sorted by age ascending: 21, 23, 25 give 1, 3, 5.
    assertEquals(List.of(1, 3, 5), ids(view));
    assertTrue(view.getFilterText().contains("\"city\": \"Oslo\""), view.getFilterText());
    assertTrue(view.getSortText().contains("age"), view.getSortText());
    builder.clear();
    assertEquals("{}", view.getFilterText());

    // $or: [ city, { $and: [ age ] } ], then outdent twice: name must follow the $or, not sit in it.
    builder.addWhereGroup(false);
    builder.addWhereItem(first.findField("city"), false);
    builder.addWhereGroup(true);
    builder.addWhereItem(first.findField("age"), false);
    // Two close-group clicks step out of the $and and then out of the $or, so the next item lands
    // at the top level.
    builder.closeGroupButton.notifyListeners(SWT.Selection, new Event());
    builder.closeGroupButton.notifyListeners(SWT.Selection, new Event());
    builder.addWhereItem(first.findField("name"), false);
    assertEquals("{ $or: [ { \"city\": \"Oslo\" }, { $and: [ { \"age\": NumberInt(21) } ] } ], \"name\": \"p1\" }",
        view.getFilterText());
    builder.runQuery();
    pump(() -> !view.busy && view.getCurrentResult().size() == 1);
    // The $or matches city Oslo or age 21 (ids 1, 3, 5), and name "p1" narrows that to id 1.
    assertEquals(List.of(1), ids(view));
  }

  // Job 25: a run query goes into the history file; a bookmark is saved, chosen in the Bookmark
  // Manager and restored into the query boxes.
  @Test
  void historyAndBookmarks() throws Exception {
    QueryTabsPanel view = open("people");
    view.setQueryText("{ age: { $gt: 24 } }");
    view.onPageChanged(view.pageSize, 0);
    // Ages above 24 are 25 and 26, that is ids 5 and 6.
    pump(() -> !view.busy && view.getCurrentResult().size() == 2);
    // Entry 0 of the loaded history is the query just run.
    assertEquals("{ age: { $gt: 24 } }", QueryRecord.loadHistory().get(0).query);
    // "Search Query History..." finds the record by its text and restores it on accept
    HistoryPresenter search = new HistoryPresenter(view, "");
    search.refresh();
    // Looks the record up by tokens of its text rather than by exact match.
    List<?> found = search.store.search(search.keyMaker.tokenize("$gt 24"));
    assertEquals("{ age: { $gt: 24 } }", ((QueryRecord) found.get(0)).query);
    view.setQueryText("{}");
    // Accepting a found record writes its query back into the filter box, replacing the "{}" set
    // just before.
    new HistoryListener(search, view).onAccept(found.get(0));
    assertEquals("{ age: { $gt: 24 } }", view.getFilterText());

    // Snapshots the current boxes as a record, which is named before being added as a bookmark.
    QueryRecord mark = view.captureState();
    mark.name = "older";
    QueryRecord.loadBookmarks();
    mark.addBookmark();
    QueryRecord.saveBookmarks();
    view.setQueryText("{}");

    BookmarkDialog dialog = new BookmarkDialog(view.getShell());
    // Non-blocking open lets the test drive the table while the dialog is showing.
    dialog.setBlockOnOpen(false);
    dialog.open();
    try {
      QueryRecord.getBookmarks().forEach(b -> assertTrue(b.hasName()));
      assertEquals("older", dialog.bookmarkTable.getItem(0).getText(0));
      dialog.bookmarkTable.setSelection(0);
      // okPressed records the selected row; the finally block closes the dialog even when an
      // assertion fails.
      dialog.okPressed();
    } finally {
      dialog.close();
    }
    QueryRecord chosen = dialog.getSelectedBookmark();
    view.restoreState(chosen);
    assertEquals("{ age: { $gt: 24 } }", view.getFilterText());
    // Reloading from storage shows that the bookmark was saved, not only held in memory.
    QueryRecord.loadBookmarks();
    assertEquals("older", QueryRecord.getBookmarks().get(0).name);
  }

  // Job 26: the Explain tab runs explain for the executed query.
  @Test
  void explainShowsPlan() throws Exception {
    QueryTabsPanel view = open("people");
    // Tab 2 of the folder holds the explain result view.
    DocumentListView explain = (DocumentListView) view.tabFolder.getItem(2).getControl();
    view.tabFolder.setSelection(2);
    assertTrue(view.isExplainTabSelected());
    view.runExplainQuery();
    pump(() -> !explain.busy && explain.getCurrentResult() != null && explain.getCurrentResult().size() > 0);
    // Explain output carries a queryPlanner field; the document text is the failure message.
    assertTrue(explain.getCurrentResult().getDocument(0).getDocumentValue().containsField("queryPlanner"),
        explain.getCurrentResult().getDocument(0).getDocumentValue().toString());
  }

  /**
   * Depth-first search over the widget tree; returns the first control of the type, or null if
   * none is found.
   */
  static <T> T find(Composite parent, Class<T> type) {
    for (Control c : parent.getChildren()) {
      if (type.isInstance(c)) return type.cast(c);
      if (c instanceof Composite) {
        T found = find((Composite) c, type);
        if (found != null) return found;
      }
    }
    return null;
  }

  // Job 27: without a licence no code language is offered and running a query still works; after
  // the trial starts, "Generate Query Code..." writes the query in each language.
  @Test
  void generateQueryCode() throws Exception {
    LicenseEdition current = AppLicenseManager.getCurrentLicense();
    // The licence is set to NONE and restored in the finally block, so later tests see the edition
    // that was active before.
    AppLicenseManager.setLicense(LicenseEdition.NONE);
    try {
      // Without a licence no language is offered, so the shell code dialog reports false.
      assertFalse(new MongoShellCodeGenerator().showInShell(window.getShell(), true));
      QueryTabsPanel gated = open("people");
      gated.setQueryText("{ city: 'Rome' }");
      gated.onPageChanged(gated.pageSize, 0);
      pump(() -> !gated.busy && gated.getCurrentResult().size() == 3);
      // Queries still run (three Rome documents), but the code editor stays empty.
      assertEquals("", gated.codeEditor.getText());
    } finally {
      AppLicenseManager.setLicense(current);
    }

    startTrial();
    QueryTabsPanel view = open("people");
    view.setOptionsVisible(true);
    view.setQueryText("{ city: 'Rome' }");
    view.setSortText("{ age: -1 }");
    // Rome sorted by age descending with limit 2 gives ids 6 and 4.
    view.setLimitValue(2);
    view.onPageChanged(view.pageSize, 0);
    pump(() -> !view.busy && view.getCurrentResult().size() == 2);

    QueryCodeDialog dialog = new QueryCodeDialog(window.getShell(), view.getLastQueryStats());
    dialog.open();
    try {
      Combo languages = find(dialog.getShell(), Combo.class);
      // The language combo offers five languages once the trial is active.
      assertEquals(5, languages.getItemCount());
      for (String language : languages.getItems()) {
        languages.select(languages.indexOf(language));
        assertTrue(dialog.generateCode(), language);
        String code = dialog.codeViewer.getText();
        assertTrue(code.contains("Rome") && code.contains("people"), language + ":\n" + code);
        // The generated code must carry the sort field and the limit value 2 for every language.
        assertTrue(code.contains("age") && code.contains("2"), language + ":\n" + code);
      }
    } finally {
      dialog.close();
    }
  }

  /**
   * Collects every StyledText in tree order into the given list and returns that list.
   */
  static List<StyledText> texts(Composite parent, List<StyledText> into) {
    for (Control c : parent.getChildren()) {
      if (c instanceof StyledText) into.add((StyledText) c);
      else if (c instanceof Composite) texts((Composite) c, into);
    }
    return into;
  }

  // Job 28: IntelliShell: without a 'mongo' program the settings check refuses; with the tool
  // path set (as Preferences does) to the stand-in stubs/bin/mongo, "IntelliShell" opens a tab
  // whose shell connects, runs a script (use, insert, count through the shell; a find through the
  // driver with its arguments evaluated by the shell) and shows the results; the script is saved.
  @Test
  void intelliShellRunsScript() throws Exception {
    // No 'mongo' tool is configured yet, so asking for the shell path throws.
    assertThrows(ShellConfigException.class, () -> ShellSettings.getInstance().getPath());
    // Registers stubs/bin/mongo as the default tool; this must happen before the shell tab opens.
    ExternalTool.createUserSpecified("mongo", Path.of("stubs/bin/mongo").toAbsolutePath().toString(), MongoVersion.AUTO).setDefault(true);
    window.openIntelliShell(window.editorTabs, conn, "q", null, null, null);
    IndexPanel shell = (IndexPanel) window.editorTabs.getActiveFolder().getSelection().getControl();
    // An enabled toolbar is taken as the sign that the shell has connected.
    pump(() -> shell.toolBar.isEnabled());

    String script = "use q\ndb.shell.insert({ _id: 1, name: 'from the shell' })\n"
        + "db.people.count({ city: 'Rome' })\ndb.people.find({ age: { $gt: 24 } })";
    // The first StyledText in the tab is the script editor.
    texts(shell, new ArrayList<>()).get(0).setText(script);
    shell.executeScript();
    // Waits until a result view shows the two documents for age > 24, ids 5 and 6.
    pump(() -> !shell.executing && results(shell, new ArrayList<>()).stream().anyMatch(v -> !v.busy && v.getCurrentResult() != null && v.getCurrentResult().size() == 2));
    assertEquals("from the shell", coll("shell").find().first().get("name"));
    List<String> shown = texts(shell, new ArrayList<>()).stream().map(t -> t.getText().trim()).collect(Collectors.toList());
    // The output panes must include the "use" reply, the Rome count 3 and a WriteResult from the
    // insert.
    assertTrue(shown.contains("switched to db q") && shown.contains("3") && shown.stream().anyMatch(t -> t.startsWith("WriteResult(")), shown.toString());
    AbstractDocumentsView found = results(shell, new ArrayList<>()).get(0);
    assertEquals(List.of(5, 6), found.getCurrentResult().getDocuments().stream().map(DocumentNode::getId).collect(Collectors.toList()));

    Path file = Files.createTempFile("shell", ".js");
    // Points the tab at a temp file and marks it saved, then saveScriptFor writes the editor text
    // there.
    shell.setScriptPath(file.toString());
    shell.setSaved(true);
    window.saveScriptFor(window.editorTabs);
    pump(() -> script.equals(TextUtils.readFile(file)));
  }

  /**
   * Same walk as texts, collecting result views instead.
   */
  static List<AbstractDocumentsView> results(Composite parent, List<AbstractDocumentsView> into) {
    for (Control c : parent.getChildren()) {
      if (c instanceof AbstractDocumentsView) into.add((AbstractDocumentsView) c);
      else if (c instanceof Composite) results((Composite) c, into);
    }
    return into;
  }

  // Job 29: the SQL tab translates the statement at the cursor into a MongoDB query and shows its
  // result (licence SQL_QUERY, here from the trial).
  @Test
  void sqlQueryTranslatedAndRun() throws Exception {
    startTrial();
    window.openSqlTab(window.editorTabs, conn, "q", "people");
    SqlScriptEditor sql = (SqlScriptEditor) window.editorTabs.getActiveFolder().getSelection().getControl();
    List<StyledText> texts = texts(sql, new ArrayList<>());
    texts.get(0).setText("SELECT * FROM people WHERE age > 22 AND city = 'Rome' ORDER BY age DESC LIMIT 2;\n\nSELECT name FROM people;");
    // Offset 5 lies inside the first statement, so only that statement runs.
    texts.get(0).setCaretOffset(5);
    sql.executeStatementAtCursor();
    // One text pane shows the translated find, with 22 written as NumberInt.
    assertTrue(texts.stream().anyMatch(t -> t.getText().startsWith("db.people.find(") && t.getText().contains("\"$gt\" : NumberInt(22)")));
    AbstractDocumentsView result = (AbstractDocumentsView) sql.resultTab.getControl();
    pump(() -> !result.busy && result.getCurrentResult() != null && result.getCurrentResult().size() == 2);
    // Age above 22 in Rome gives ids 4 (24) and 6 (26); descending age orders them 6, 4.
    assertEquals(List.of(6, 4), result.getCurrentResult().getDocuments().stream().map(DocumentNode::getId).collect(Collectors.toList()));

    Path file = Files.createTempFile("query", ".sql");
    sql.setScriptPath(file.toString());
    sql.setSaved(true);
    sql.save();
    pump(() -> TextUtils.readFile(file).startsWith("SELECT * FROM people WHERE age > 22"));

    // GLOB: * any text, ? one character, [...] a set, matched case-sensitively
    texts.get(0).setText("SELECT * FROM people WHERE name GLOB 'P*' OR name GLOB 'p[1-2]' OR name GLOB '?3';");
    texts.get(0).setCaretOffset(5);
    sql.executeStatementAtCursor();
    AbstractDocumentsView glob = (AbstractDocumentsView) sql.resultTab.getControl();
    pump(() -> !glob.busy && glob.getCurrentResult() != null && glob.getCurrentResult().size() == 3);
    // 'P*' matches nothing because names are lower case; 'p[1-2]' gives p1 and p2, and '?3' gives
    // p3.
    assertEquals(List.of(1, 2, 3), glob.getCurrentResult().getDocuments().stream().map(DocumentNode::getId).collect(Collectors.toList()));
  }

  // Job 30: stored functions: a new function is saved to system.js, renamed, loaded into an editor
  // and removed.
  @Test
  void storedFunctions() throws Exception {
    // the success notes are ones the user has chosen not to see again
    DontAskAgainStore dontAsk = AppSettings.getInstance().getDialogSettings();
    dontAsk.put(JsFunctionEditor.class + "save_success", 0);
    dontAsk.put("StoredJSManager.asyncRenameFunction.success_dialog", 0);
    // Refreshes the database list so getDatabaseNamed can find "q".
    conn.getOperationService().refreshDatabases(conn, false);
    window.openStoredFunctions(new ConnectionNode(conn).getDatabaseNamed("q"));
    StoredFunctionsPanel panel = (StoredFunctionsPanel) window.editorTabs.getActiveFolder().getSelection().getControl();
    pump(() -> !panel.commandInProgress);

    JsFunctionEditor editor = new JsFunctionEditor(panel);
    editor.nameText.setText("add");
    editor.setCode("function (x, y) { return x + y; }");
    // a brace or an escaped backslash inside a string does not end the function body
    editor.refreshDetails("function (x, y) { return x + '{' + \"\\\\\"; }", false);
    // refreshDetails parses the given text, and the arguments must still be x and y.
    assertEquals(List.of("x", "y"), editor.parsedFunction.getArguments());
    editor.saveFunction();
    pump(() -> !panel.commandInProgress && panel.functionNames.contains("add"));
    Document stored = coll("system.js").find(new Document("_id", "add")).first();
    // The function is stored as BSON Code, compared here as text.
    assertEquals("function (x, y) { return x + y; }", ((org.bson.types.Code) stored.get("value")).getCode());

    panel.performRename("add", "sum");
    // After the rename the panel lists only "sum".
    pump(() -> !panel.commandInProgress && panel.functionNames.equals(List.of("sum")));
    assertEquals(List.of("sum"), coll("system.js").find().map(d -> d.get("_id")).into(new ArrayList<>()));

    // saving or renaming onto a name that system.js holds asks first: Cancel keeps both, Overwrite stores the new code
    List<Boolean> answers = new ArrayList<>(List.of(false, true, false, true));
    // Each prompt takes the next answer. In order: cancel a save, overwrite on a save, cancel a
    // rename, overwrite on a rename.
    java.util.function.Supplier<Boolean> overwrite = () -> answers.remove(0);
    java.util.function.Function<String, String> code = id -> ((org.bson.types.Code) coll("system.js").find(new Document("_id", id)).first().get("value")).getCode();
    // Cancelling returns false and leaves the stored code unchanged.
    assertFalse(panel.functionStore.saveFunction(conn, "q", "sum", "function (x, y) { return x * y; }", overwrite));
    assertEquals("function (x, y) { return x + y; }", code.apply("sum"));
    assertTrue(panel.functionStore.saveFunction(conn, "q", "sum", "function (x, y) { return x * y; }", overwrite));
    assertEquals("function (x, y) { return x * y; }", code.apply("sum"));
    // No "add" exists after the rename, so this save needs no prompt and passes null.
    panel.functionStore.saveFunction(conn, "q", "add", "function (x, y) { return x + y; }", null);
    for (boolean confirm : List.of(false, true)) {
      Object[] renamed = { null };
      // The success or error callback stores its value, and pump waits until one has arrived.
      panel.functionStore.renameFunction(conn, "q", "add", "sum", overwrite, r -> renamed[0] = r, e -> renamed[0] = e);
      pump(() -> renamed[0] != null);
      // Rename reports false when cancelled and true when it overwrote "sum".
      assertEquals(confirm, renamed[0]);
    }
    // An empty list shows that each of the four prompts was asked exactly once.
    assertEquals(List.of(), answers);
    assertEquals(List.of("sum"), coll("system.js").find().map(d -> d.get("_id")).into(new ArrayList<>()));
    // The overwriting rename carried the code of "add" (x + y) into "sum".
    assertEquals("function (x, y) { return x + y; }", code.apply("sum"));

    panel.editFunctions(List.of("sum"));
    // Waits for an editor tab whose saved name is "sum".
    pump(() -> !panel.commandInProgress && panel.getOpenFunctionTabs().stream().anyMatch(e -> "sum".equals(e.savedName)));

    // what removeFunctions runs once the user confirms
    boolean[] removed = { false };
    // Called directly, with the confirmation step skipped.
    panel.functionStore.removeFunctions(conn, "q", List.of("sum"), () -> removed[0] = true, e -> { });
    pump(() -> removed[0]);
    // Removing "sum" leaves system.js empty.
    assertEquals(0, coll("system.js").countDocuments());
  }
}
