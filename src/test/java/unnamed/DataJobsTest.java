/*
 * Drives the application's data-editing actions end to end: each test fills its own collection in
 * database shop through the driver, opens a tab on the shared window, triggers a view action and
 * then checks both the server and the view. One server, display, window, controller and connection
 * are created in start() and shared by every test. Modal dialogs are answered by answerDialogs, a
 * display timer that re-arms itself and takes the answers queued with answer(); a test must queue
 * its answers, in the order the dialogs open, before calling the action that opens them. View work
 * finishes asynchronously, so tests wait with pump() and idle(), which run the SWT event loop
 * until a condition holds or ten seconds pass. Reflection helpers call and read non-public dialog
 * members so that answers can fill in fields and press buttons.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mongodb.client.MongoCollection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.bson.Document;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import de.bwaldvogel.mongo.MongoServer;

/** Jobs 11-22: browsing and editing data in a collection tab, against the MongoDB stand-in. */
class DataJobsTest {
  /**
   * Started once for the whole class; its actual port is read back in start() to build the
   * connection info.
   */
  static MongoServer server;
  /**
   * Every widget call, and each timer run of answerDialogs, happens on this display's thread.
   */
  static Display display;
  /**
   * Reused when an instance already exists in the JVM; created otherwise.
   */
  static AppWindow window;
  static AppController app;
  static ServerConnection conn;
  /**
   * Kept so that the tree test can open a second connection to the same server.
   */
  static ConnectionInfo info;

  /**
   * Runs once before all tests; the order matters, because the controller must be attached to the
   * window before its connection manager connects.
   */
  @BeforeAll
  static void start() throws Exception {
    // Display.getDefault makes the calling thread the UI thread when no display exists yet, so the
    // tests themselves run on the UI thread.
    display = Display.getDefault();
    server = stubs.MongoStubServer.start(0);
    InetSocketAddress a = server.getLocalAddress();
    window = AppWindow.getInstance() != null ? AppWindow.getInstance() : AppWindow.createInstance(display);
    app = new AppController();
    app.attach(window);
    info = new ConnectionInfo();
    info.setHost(a.getHostString());
    info.setPort(a.getPort());
    // The single connection every test and helper (coll, open, fill) uses.
    conn = app.getConnectionManager().connect(info);
    // Schedules the first answerDialogs run; from then on each run schedules the next one.
    display.timerExec(100, DataJobsTest::answerDialogs);
  }

  /**
   * Runs once after all tests, in reverse order of setup: the timer chain, then the tabs, then the
   * connection, then the server.
   */
  @AfterAll
  static void stop() {
    // Set first, so the next timer run returns at once and schedules nothing more, which ends the
    // chain.
    stopped = true;
    window.closeTabsForConnection(conn);
    conn.close();
    server.shutdownNow();
  }

  // The jobs ask through modal dialogs; each one that opens is answered as the user would, by the
  // next queued answer, or cancelled (and its title kept) when none is queued, so no test blocks.
  static final Deque<Object[]> answers = new ArrayDeque<>();
  /**
   * Titles of all dialogs handled, in the order they were handled. The read-only test asserts on
   * it, and pump prints it when a wait times out.
   */
  static final List<String> dialogs = new ArrayList<>();
  static boolean stopped;

  /**
   * A shell is added on its first sighting; HashSet.add returns false from then on, which is what
   * marks the second sighting.
   */
  static final java.util.Set<Shell> seen = new java.util.HashSet<>();

  /**
   * Runs from display.timerExec, so it also fires inside the nested event loop of an open modal
   * dialog; that is how a blocking open() gets answered.
   */
  @SuppressWarnings("unchecked")
  static void answerDialogs() {
    if (stopped) return;
    try {
      // Every shell is checked on each tick, so several open dialogs can be handled within one
      // run.
      for (Shell s : display.getShells()) {
        // a dialog is answered on its second sighting, once its own start-up work has run
        if (s.isVisible() && s.getData() instanceof Dialog && !seen.add(s)) {
          Dialog d = (Dialog) s.getData();
          dialogs.add(s.getText());
          // Peeked, not polled: an answer whose type does not match stays queued for a later
          // dialog while this one is cancelled.
          Object[] a = answers.peek();
          // a[0] is the Class passed to answer(); isInstance also accepts subclasses of it.
          if (a != null && ((Class<?>) a[0]).isInstance(d)) {
            answers.poll();
            ((Consumer<Dialog>) a[1]).accept(d);
          } else {
            // setReturnCode is protected in JFace, hence the reflective call; the opener sees
            // CANCEL as the result.
            call(d, "setReturnCode", Dialog.CANCEL);
            d.close();
          }
        }
      }
    } finally {
      // In finally, so an exception thrown by an answer action still re-arms the timer; the
      // exception itself still propagates into the event loop.
      display.timerExec(100, DataJobsTest::answerDialogs);
    }
  }

  /**
   * Clearing before each test stops an answer left unused by an earlier test from answering this
   * test's dialogs.
   */
  @BeforeEach
  void clearAnswers() {
    answers.clear();
    dialogs.clear();
  }

  /** Queues the answer to the next dialog, which must be of the given type. */
  static void answer(Class<? extends Dialog> type, Consumer<Dialog> action) {
    // Answers are queued first in, first out, and answerDialogs takes them from the head.
    answers.add(new Object[] {type, action});
  }

  /**
   * buttonPressed is protected in JFace, so the click goes through call(); for a MessageDialog the
   * id is the index of the button, so press(0) clicks its first button.
   */
  static Consumer<Dialog> press(int button) {
    return d -> call(d, "buttonPressed", button);
  }

  /**
   * Walks from the runtime class up through its superclasses and invokes the first declared method
   * with that name that takes exactly one parameter. Overloads are not told apart, and the order
   * of getDeclaredMethods is unspecified. Every failure, including no match, comes back as a
   * RuntimeException.
   */
  static Object call(Object o, String name, int arg) {
    try {
      for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
        for (Method m : c.getDeclaredMethods()) {
          if (m.getName().equals(name) && m.getParameterCount() == 1) {
            m.setAccessible(true);
            // invoke unboxes the Integer when the parameter is an int.
            return m.invoke(o, arg);
          }
        }
      }
      // Reached only when no class in the chain declares a match; the catch below wraps it like
      // any other failure.
      throw new NoSuchMethodException(name);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Reads a possibly private field, searching superclasses so that fields inherited from a dialog
   * base class are found; when a field is shadowed, the declaration nearest the runtime class
   * wins.
   */
  static Object get(Object o, String name) {
    try {
      for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
        try {
          Field f = c.getDeclaredField(name);
          f.setAccessible(true);
          return f.get(o);
        } catch (NoSuchFieldException e) {
          // look in the superclass
        }
      }
      throw new NoSuchFieldException(name);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * The _id values of the current page in display order; every entry must be a DocumentNode, or
   * the cast throws.
   */
  static List<Object> ids(AbstractDocumentsView view) {
    return view.getCurrentResult().getDocuments().stream()
        .map(d -> ((DocumentNode) d).getIdField().getValue()).collect(Collectors.toList());
  }

  static DocumentNode doc(AbstractDocumentsView view, int i) {
    // Index i counts positions on the current page, not positions in the collection.
    return (DocumentNode) view.getCurrentResult().getDocuments().get(i);
  }

  /**
   * Direct driver access to database shop over the same client, used to seed data and check the
   * server independently of the view.
   */
  static MongoCollection<Document> coll(String name) {
    return conn.getClient().getDatabase("shop").getCollection(name);
  }

  /**
   * Sleeps 10 ms only when no event was waiting, so timer runs and async results are dispatched
   * promptly. On timeout the message shows the dialog titles and the count of unused answers;
   * "unused answers 1", for example, means an expected dialog never opened.
   */
  static void pump(BooleanSupplier done) throws InterruptedException {
    long end = System.currentTimeMillis() + 10000;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      if (!display.readAndDispatch()) Thread.sleep(10);
    }
    // The condition is evaluated once more, so a condition that turns true right at the deadline
    // still passes.
    assertTrue(done.getAsBoolean(), "timed out; dialogs " + dialogs + ", unused answers " + answers.size());
  }

  static QueryTabsPanel open(String name) throws InterruptedException {
    QueryTabsPanel view = window.openCollectionView(conn, "shop", name);
    idle(view);
    return view;
  }

  static void idle(AbstractDocumentsView view) throws InterruptedException {
    // A result must exist as well as busy being false, because a freshly opened view may not be
    // busy yet.
    pump(() -> !view.busy && view.getCurrentResult() != null);
    // Twenty extra dispatches without sleeping let short follow-up events queued by the result run
    // before the test reads the view.
    for (int i = 0; i < 20; i++) display.readAndDispatch();
  }

  static void fill(String name, Document... docs) {
    // Dropping first makes the collection hold exactly these documents, whatever earlier runs left
    // behind.
    coll(name).drop();
    coll(name).insertMany(List.of(docs));
  }

  // Job 12: "Open with custom page size" asks for the size and shows that many documents.
  @Test
  void customPageSizeLimitsThePage() throws Exception {
    // Three documents with a page size of 2 must show only _ids 1 and 2.
    fill("sized", new Document("_id", 1), new Document("_id", 2), new Document("_id", 3));
    // Queued before the call below, because openCollectionWithPageSize opens the InputDialog
    // itself.
    answer(org.eclipse.jface.dialogs.InputDialog.class, d -> {
      ((Text) get(d, "text")).setText("2");
      call(d, "buttonPressed", IDialogConstants.OK_ID);
    });
    QueryTabsPanel view = window.openCollectionWithPageSize(conn, "shop", "sized");
    idle(view);
    assertEquals(List.of(1, 2), ids(view));
  }

  // Job 11: "&Open Collection Tab" on a collection selected in the connection tree.
  @Test
  void openCollectionFromConnectionTree() throws Exception {
    fill("trees", new Document("_id", 1));
    // A second connection, so that closing it at the end leaves the shared conn open.
    ConnectionNode node = new ConnectionNode(app.getConnectionManager().connect(info));
    app.connectionNodes.add(node);
    window.refreshNavigationTree();
    org.eclipse.jface.viewers.TreeViewer tree = window.getNavigationTree().getTreeViewer();
    // Expanding starts loading the database nodes asynchronously, hence the wait on the next line.
    tree.expandToLevel(node, 1);
    pump(() -> node.getDatabaseNamed("shop") != null);
    DatabaseNode db = node.getDatabaseNamed("shop");
    tree.expandToLevel(db, 1);
    tree.expandToLevel(db.getCollectionsNode(), 1);
    // Collection nodes also load asynchronously, after the collections node is expanded.
    pump(() -> db.getCollections().stream().anyMatch(c -> ((CollectionNode) c).getName().equals("trees")));
    Object trees = db.getCollections().stream().filter(c -> ((CollectionNode) c).getName().equals("trees")).findFirst().get();
    tree.setSelection(new org.eclipse.jface.viewers.StructuredSelection(trees), true);
    window.getNavigationTree().openCollection();
    // The new tab is the selected item of the active folder, and its control is the view.
    QueryTabsPanel view = (QueryTabsPanel) window.editorTabs.getActiveFolder().getSelection().getControl();
    idle(view);
    assertEquals("trees", view.getNamespace());
    assertEquals(List.of(1), ids(view));
    // closing the tab frees the fonts of the tree view it held
    org.eclipse.swt.graphics.Font bold = (org.eclipse.swt.graphics.Font) get(view.resultController.getTreeController(), "boldFont");
    // canClose must return true and release the tab's resources: the font read just before must be
    // disposed afterwards.
    assertTrue(((CustomTabItem) window.editorTabs.getActiveFolder().getSelection()).canClose());
    assertTrue(bold.isDisposed());
    // Closes the connection opened for this test at the start.
    app.closeConnection(node.getConnection());
  }

  // Jobs 11/12: "Open View With Custom Page Size..." opens a view tab showing the view's documents.
  @Test
  void openViewTabWithPageSize() throws Exception {
    fill("stock", new Document("_id", 1).append("qty", 0), new Document("_id", 2).append("qty", 5),
        new Document("_id", 3).append("qty", 9));
    // Dropping the view first lets createView succeed when the database already holds it.
    conn.getClient().getDatabase("shop").getCollection("instock").drop();
    conn.getClient().getDatabase("shop").createView("instock", "stock",
        List.of(new Document("$match", new Document("qty", new Document("$gt", 0)))));
    ViewInfo info = conn.findView("shop", "instock");
    answer(org.eclipse.jface.dialogs.InputDialog.class, d -> {
      ((Text) get(d, "text")).setText("1");
      call(d, "buttonPressed", IDialogConstants.OK_ID);
    });
    // The view keeps qty > 0, that is _ids 2 and 3; a page size of 1 leaves only _id 2.
    ViewDocumentsPanel view = window.openViewWithPageSize(conn, "shop", info);
    idle(view);
    assertEquals(List.of(2), ids(view));
  }

  // Job 13: paging to the next page, then the table and JSON views of that page.
  @Test
  void pagingAndViewModes() throws Exception {
    // The Long in the third document tells the two JSON output formats apart.
    fill("paged", new Document("_id", 1).append("n", "a"), new Document("_id", 2).append("n", "b"),
        new Document("_id", 3).append("n", "c").append("big", 5L));
    QueryTabsPanel view = window.openCollectionView(conn, "shop", "paged");
    idle(view);
    view.setPageSize(2);
    // Page 0 with size 2 shows _ids 1 and 2, so the next page holds only _id 3.
    view.navigateToPage(0, 2);
    idle(view);
    view.goToNextPage();
    idle(view);
    assertEquals(List.of(3), ids(view));
    view.goToPreviousPage();
    idle(view);
    assertEquals(List.of(1, 2), ids(view));
    view.goToNextPage();
    idle(view);
    assertTrue(view.switchToTableView());
    // One row, because the page after paging holds only _id 3.
    assertEquals(1, view.resultController.getTableController().getTable().getItemCount());
    assertTrue(view.switchToJsonView());
    // The shell format writes the Long as NumberLong(5); the mongoexport format writes it as
    // $numberLong. The text is captured before each switch so that both can be compared.
    select(view.mongoShellItem);
    String json = view.resultController.getJsonView().getEditor().getDocument().get();
    assertTrue(json.contains("\"c\""), json);
    select(view.mongoexportItem);
    String exported = view.resultController.getJsonView().getEditor().getDocument().get();
    assertTrue(json.contains("NumberLong(5)") && exported.contains("$numberLong"), json + exported);
    select(view.mongoShellItem);
    view.switchToTreeView();
  }

  // Job 13: "Show keys in alphabetical order" sorts the fields of a document in the tree.
  @Test
  void alphabeticalKeyOrder() throws Exception {
    // zeta is inserted before alpha, so natural order lists zeta first and alphabetical order must
    // reverse them.
    fill("keys", new Document("_id", 1).append("zeta", 1).append("alpha", 2));
    QueryTabsPanel view = open("keys");
    select(view.alphaKeyOrderItem);
    // An empty field path selects the document node itself.
    view.resultController.selectField(doc(view, 0), "");
    view.resultController.getTreeController().expandOrCollapseSelected(true, false);
    org.eclipse.swt.widgets.TreeItem item = view.resultController.getTreeController().getTree().getItem(0);
    List<String> names = new ArrayList<>();
    for (org.eclipse.swt.widgets.TreeItem child : item.getItems()) names.add(child.getText());
    // Natural order is restored before the assertion, so the setting is reset even when the
    // assertion fails.
    select(view.naturalKeyOrderItem);
    assertTrue(names.indexOf("alpha") < names.indexOf("zeta") && names.indexOf("alpha") >= 0, names.toString());
  }

  // Job 15: a locked tab refuses to insert and says why.
  @Test
  void readOnlyLockRefusesEdits() throws Exception {
    fill("locked", new Document("_id", 1));
    QueryTabsPanel view = open("locked");
    // In SWT, setSelection does not fire Selection listeners, so select() sends the event
    // separately.
    view.readOnlyItem.setSelection(true);
    select(view.readOnlyItem);
    assertTrue(view.isReadOnly());
    // No answer is queued: answerDialogs cancels the refusal dialog and records its title, which
    // is checked below.
    view.insertDocument();
    idle(view);
    view.setReadOnly(false);
    assertEquals(List.of("Read-Only Lock"), dialogs);
    // Still one document: the insert was refused.
    assertEquals(1, coll("locked").countDocuments());
  }

  // Job 16: "Insert Document..." stores the typed JSON and shows the new document.
  @Test
  void insertDocumentStoresIt() throws Exception {
    fill("ins", new Document("_id", 1));
    QueryTabsPanel view = open("ins");
    answer(InsertDocumentDialog.class, d -> {
      ((IDocument) get(d, "document")).set("{ _id: 'n7', name: 'new' }");
      call(d, "buttonPressed", IDialogConstants.OK_ID);
    });
    view.insertDocument();
    idle(view);
    // The insert and the refresh of the view finish asynchronously, so the test waits instead of
    // asserting.
    pump(() -> coll("ins").countDocuments(new Document("name", "new")) == 1);
    pump(() -> List.of(1, "n7").equals(ids(view)));
  }

  // Job 20: "Remove Document..." deletes the selected document after the confirmation; "Remove
  // Selected Documents..." deletes several.
  @Test
  void deleteDocumentRemovesIt() throws Exception {
    fill("del", new Document("_id", 1), new Document("_id", 2), new Document("_id", 3), new Document("_id", 4));
    QueryTabsPanel view = open("del");
    // Index 1 on the page is _id 2.
    view.resultController.selectField(doc(view, 1), "");
    answer(org.eclipse.jface.dialogs.MessageDialog.class, press(0));
    view.deleteDocument();
    idle(view);
    pump(() -> coll("del").countDocuments() == 3 && List.of(1, 3, 4).equals(ids(view)));

    // Indexes 0 and 2 are _ids 1 and 4, which leaves _id 3 after the removal.
    view.resultController.getTreeController().getTreeViewer().setSelection(
        new org.eclipse.jface.viewers.StructuredSelection(List.of(doc(view, 0), doc(view, 2))));
    answer(org.eclipse.jface.dialogs.MessageDialog.class, press(0));
    view.removeSelectedItems();
    idle(view);
    pump(() -> coll("del").countDocuments() == 1 && List.of(3).equals(ids(view)));
  }

  // Job 22: "Copy Document" then "Paste Document(s)..." inserts a copy under a new _id.
  @Test
  void copyAndPasteDocument() throws Exception {
    fill("cp", new Document("_id", 1).append("item", "pen"));
    QueryTabsPanel view = open("cp");
    view.resultController.selectField(doc(view, 0), "");
    view.copyDocuments();
    idle(view);
    // Pasting asks for a confirmation, answered with OK.
    answer(org.eclipse.jface.dialogs.MessageDialog.class, press(IDialogConstants.OK_ID));
    view.pasteDocuments();
    idle(view);
    pump(() -> coll("cp").countDocuments() == 2);
    // Both documents have item pen, so the paste inserted a copy under another _id instead of
    // overwriting the original.
    assertEquals(2, coll("cp").countDocuments(new Document("item", "pen")));

    view.resultController.selectField(doc(view, 0), "item");
    view.copySelectionToClipboard(CopyMode.VALUE_AS_TEXT);
    assertEquals("pen", clipboard());
    view.copySelectionToClipboard(CopyMode.FIELD);
    // Accepts the key with or without quotes and any spacing around the colon, such as item: "pen"
    // or "item" : "pen".
    assertTrue(clipboard().matches("\"?item\"?\\s*:\\s*\"pen\""), clipboard());
  }

  /**
   * A fresh Clipboard on each call, disposed in finally, as SWT requires.
   */
  static String clipboard() {
    org.eclipse.swt.dnd.Clipboard cb = new org.eclipse.swt.dnd.Clipboard(display);
    try {
      return (String) cb.getContents(org.eclipse.swt.dnd.TextTransfer.getInstance());
    } finally {
      cb.dispose();
    }
  }

  // Job 14: expand a document in the tree, step into a nested object in the table and out again,
  // refresh one document from the server.
  @Test
  void navigateNestedData() throws Exception {
    // The nested addr document is what the table steps into below.
    fill("nest", new Document("_id", 1).append("addr", new Document("city", "Oslo")));
    QueryTabsPanel view = open("nest");
    DocumentNode d = doc(view, 0);
    view.resultController.selectField(d, "");
    view.resultController.getTreeController().expandOrCollapseSelected(true, false);
    assertTrue(view.resultController.getTreeController().getTreeViewer().getExpandedState(d));

    view.switchToTableView();
    TreeEditor table = view.resultController.getTableController();
    Table t = table.getTable();
    int col = 0;
    while (!t.getColumn(col).getText().startsWith("addr")) col++;
    t.setSelection(0);
    // Selecting the addr cell steps into the nested document, which adds a second frame.
    table.cellViewer.selectCell(0, col);
    view.resumeTreeUpdates();
    assertEquals(2, table.getFrames().size());
    t = table.getTable();
    // Collects the headers and the first row's texts, used only in the failure message.
    StringBuilder dbg = new StringBuilder("cols:");
    for (int i = 0; i < t.getColumnCount(); i++) dbg.append(t.getColumn(i).getText()).append("|");
    dbg.append(" rows:" + t.getItemCount());
    for (int i = 0; i < t.getColumnCount() && t.getItemCount() > 0; i++) dbg.append(t.getItem(0).getText(i)).append("|");
    assertTrue(t.getItem(0).getText(table.getColumnIndex("city")).contains("Oslo"), dbg.toString());
    // Collapsing returns to the top-level frame.
    view.collapseAllNodes();
    assertEquals(1, table.getFrames().size());
    view.switchToTreeView();

    // Changed only on the server, so the view still shows Oslo until the refresh.
    coll("nest").updateOne(new Document("_id", 1), new Document("$set", new Document("addr.city", "Rome")));
    view.resultController.selectField(doc(view, 0), "addr");
    view.refreshSelectedDocument();
    idle(view);
    // A dotted path reaches the nested field; the view now holds Rome.
    assertEquals("Rome", ((Field2) doc(view, 0).findNode("addr.city", 0)).getValue());
  }

  // Job 14: "Follow Reference" on a DBRef opens the referenced document in a new tab.
  @Test
  void followReferenceOpensTarget() throws Exception {
    fill("people", new Document("_id", 5).append("name", "Ann"), new Document("_id", 6).append("name", "Bob"));
    // The DBRef points at people/5, so the new tab must show that document and not _id 6.
    fill("owned", new Document("_id", 1).append("owner", new com.mongodb.DBRef("people", 5)));
    QueryTabsPanel view = open("owned");
    view.resultController.selectField(doc(view, 0), "owner");
    // Opens the referenced document in a new tab, which becomes the active one.
    view.chooseObjectIdTarget();
    QueryTabsPanel target = (QueryTabsPanel) window.editorTabs.getActiveFolder().getSelection().getControl();
    idle(target);
    assertEquals("people", target.getNamespace());
    assertEquals(List.of(5), ids(target));
  }

  // Job 17: "View Document (JSON)..." shows the document; "Edit Document (JSON)..." stores the edit.
  @Test
  void viewAndEditDocumentJson() throws Exception {
    fill("json", new Document("_id", 1).append("item", "pen"));
    QueryTabsPanel view = open("json");
    view.resultController.selectField(doc(view, 0), "item");
    // A one-element array, because a lambda can capture only effectively final locals.
    String[] shown = new String[1];
    answer(JsonDocViewerDialog.class, d -> {
      shown[0] = ((JsonDocViewerDialog) d).getContent();
      d.close();
    });
    view.viewDocumentJson();
    pump(() -> shown[0] != null);
    assertTrue(shown[0].contains("\"pen\""), shown[0]);

    answer(JsonDocEditorDialog.class, d -> {
      ((IDocument) get(d, "document")).set("{ _id: 1, item: 'ink', qty: 3 }");
      call(d, "buttonPressed", IDialogConstants.OK_ID);
    });
    view.editDocument();
    idle(view);
    // Waits until the editor answer has been taken, then idles again so the save can finish.
    pump(() -> answers.isEmpty());
    idle(view);
    Document stored = coll("json").find().first();
    assertEquals("ink", stored.get("item"));
    // The typed number 3 is stored as the double 3.0.
    assertEquals(3.0, stored.get("qty"));
  }

  // Job 18: "Edit Value / Type..." stores the new value of the selected field.
  @Test
  void editValueStoresIt() throws Exception {
    fill("val", new Document("_id", 1).append("item", "pen"));
    QueryTabsPanel view = open("val");
    view.resultController.selectField(doc(view, 0), "item");
    answer(EditValueDialog.class, d -> {
      ((ValueComposite) get(d, "valueEditor")).setValue("ink");
      call(d, "buttonPressed", IDialogConstants.OK_ID);
    });
    select(menuItem(view, "Field", "Edit Value / Type..."));
    idle(view);
    pump(() -> "ink".equals(coll("val").find().first().get("item")));
    // the value's editor dialog leaves the window it opens over where it was
    window.getShell().setLocation(7, 9);
    // The value editor dialog is opened over the window; afterwards the window must still be at
    // (7, 9).
    new ServerStore().createDialog(BsonType.STRING, window.getShell()).open();
    assertEquals(new org.eclipse.swt.graphics.Point(7, 9), window.getShell().getLocation());
  }

  // Job 19: add a field, rename it, then remove it, each through its menu action.
  @Test
  void addRenameRemoveField() throws Exception {
    fill("fld", new Document("_id", 1).append("item", "pen"));
    QueryTabsPanel view = open("fld");
    // With the document itself selected, addField adds a top-level field.
    view.resultController.selectField(doc(view, 0), "");
    answer(AddFieldDialog.class, d -> {
      ((Text) get(d, "nameText")).setText("note");
      ((ValueComposite) get(d, "valueEditor")).setValue("hi");
      call(d, "buttonPressed", IDialogConstants.OK_ID);
    });
    view.addField();
    idle(view);
    pump(() -> "hi".equals(coll("fld").find().first().get("note")));

    view.resultController.selectField(doc(view, 0), "item");
    answer(RenameFieldDialog.class, d -> {
      ((Text) get(d, "fieldNameText")).setText("thing");
      call(d, "buttonPressed", IDialogConstants.OK_ID);
    });
    view.renameSelectedField();
    idle(view);
    pump(() -> "pen".equals(coll("fld").find().first().get("thing")));

    // After the rename the field is called thing, so it is selected under that name.
    view.resultController.selectField(doc(view, 0), "thing");
    answer(org.eclipse.jface.dialogs.MessageDialog.class, press(0));
    view.removeSelected();
    idle(view);
    pump(() -> !coll("fld").find().first().containsKey("thing"));
  }

  // Job 21: "Update Dialog..." and "Remove Dialog..." act on every document the query matches.
  @Test
  void bulkUpdateAndRemove() throws Exception {
    fill("bulk", new Document("_id", 1).append("n", 1), new Document("_id", 2).append("n", 2),
        new Document("_id", 3).append("n", 3));
    QueryTabsPanel view = open("bulk");
    // Two answers in opening order: first the update form, then the result message, which is just
    // closed.
    answer(UpdateDialog.class, d -> {
      ((CodeEditor) get(d, "queryText")).setText("{ n: { $gte: 2 } }");
      ((CodeEditor) get(d, "updateText")).setText("{ $set: { big: true } }");
      ((org.eclipse.swt.widgets.Button) get(d, "multiButton")).setSelection(true);
      call(d, "buttonPressed", IDialogConstants.OK_ID);
    });
    answer(org.eclipse.jface.dialogs.MessageDialog.class, d -> d.close());
    view.updateDocuments(false);
    idle(view);
    // n >= 2 matches _ids 2 and 3, so two documents get big.
    pump(() -> coll("bulk").countDocuments(new Document("big", true)) == 2);

    answer(RemoveDialog.class, d -> {
      ((CodeEditor) get(d, "queryText")).setText("{ big: true }");
      call(d, "buttonPressed", IDialogConstants.OK_ID);
    });
    answer(org.eclipse.jface.dialogs.MessageDialog.class, d -> d.close());
    view.removeDocuments(false);
    idle(view);
    // Removing the big documents leaves only _id 1.
    pump(() -> coll("bulk").countDocuments() == 1);
  }

  // Job 19 (table view): "Add Field (Column)..." adds a column, and a value typed into the empty
  // cell is stored; "Add Element..." appends to an array.
  @Test
  void addTableColumnAndArrayElement() throws Exception {
    fill("col", new Document("_id", 1).append("tags", List.of("a")));
    QueryTabsPanel view = open("col");
    view.switchToTableView();
    TreeEditor table = view.resultController.getTableController();
    table.getTable().setSelection(0);
    table.cellViewer.selectCell(0, 0);
    answer(org.eclipse.jface.dialogs.InputDialog.class, d -> {
      ((Text) get(d, "text")).setText("note");
      call(d, "buttonPressed", IDialogConstants.OK_ID);
    });
    // Asserted right after the call without idling, so the column dialog has been answered before
    // addTableColumn returns.
    view.addTableColumn();
    assertEquals("note", table.getFocusColumnName());
    answer(EditValueDialog.class, d -> {
      ((ValueComposite) get(d, "valueEditor")).setValue("hi");
      call(d, "buttonPressed", IDialogConstants.OK_ID);
    });
    // With focus on the new empty note cell, the edit stores the value into that field.
    select(menuItem(view, "Field", "Edit Value / Type..."));
    idle(view);
    pump(() -> "hi".equals(coll("col").find().first().get("note")));
    view.switchToTreeView();

    // With an array field selected, addField opens AddElementDialog instead of AddFieldDialog.
    view.resultController.selectField(doc(view, 0), "tags");
    answer(AddElementDialog.class, d -> {
      ((ValueComposite) get(d, "valueEditor")).setValue("b");
      call(d, "buttonPressed", IDialogConstants.OK_ID);
    });
    view.addField();
    idle(view);
    pump(() -> List.of("a", "b").equals(coll("col").find().first().get("tags")));
  }

  // Job 18 (binary): a binary value is saved to a file and loaded back from another file.
  @Test
  void binaryValueToAndFromFile() throws Exception {
    fill("bin", new Document("_id", 1).append("data", new org.bson.types.Binary(new byte[] {1, 2, 3})));
    QueryTabsPanel view = open("bin");
    Field2 data = doc(view, 0).findNode("data", 0);
    java.nio.file.Path out = java.nio.file.Files.createTempFile("bin", ".out");
    boolean[] saved = new boolean[1];
    // Errors are ignored; the second callback sets the flag when the file has been written.
    view.documentOps.exportNodeFile(data, out.toFile(), e -> { }, () -> saved[0] = true);
    pump(() -> saved[0]);
    // bytes() boxes the array into a list, so the contents are compared rather than the array
    // references.
    assertEquals(List.of((byte) 1, (byte) 2, (byte) 3), bytes(java.nio.file.Files.readAllBytes(out)));

    // The same temp file now holds two bytes to load.
    java.nio.file.Files.write(out, new byte[] {9, 8});
    assertTrue(view.documentOps.importFile(conn, "shop", "bin", view, data, out.toFile(), e -> { }));
    pump(() -> ((org.bson.types.Binary) coll("bin").find().first().get("data")).length() == 2);
    // The view must show the new value as a two-byte byte[].
    pump(() -> doc(view, 0).findNode("data", 0).getValue() instanceof byte[]
        && ((byte[]) doc(view, 0).findNode("data", 0).getValue()).length == 2);
    idle(view);
    // An empty list means no dialog, not even an error, opened during the load.
    assertEquals(List.of(), dialogs, "the loaded binary value is shown without errors");
  }

  // Job 19: a top-level field selected in the tree gets "Rename Field..." and "Remove Field..." in
  // the context menu, and both act on the server.
  @Test
  void renameAndRemoveFieldFromTreeMenu() throws Exception {
    fill("tmenu", new Document("_id", 1).append("item", "pen").append("note", "x"));
    QueryTabsPanel view = open("tmenu");
    view.resultController.selectField(doc(view, 0), "item");
    answer(RenameFieldDialog.class, d -> {
      ((Text) get(d, "fieldNameText")).setText("thing");
      call(d, "buttonPressed", IDialogConstants.OK_ID);
    });
    // The menu is built for the current selection, as a right-click would build it.
    select(menuItem(view, "Field", "Rename Field..."));
    idle(view);
    pump(() -> "pen".equals(coll("tmenu").find().first().get("thing")));

    view.resultController.selectField(doc(view, 0), "note");
    answer(org.eclipse.jface.dialogs.MessageDialog.class, press(0));
    select(menuItem(view, "Field", "Remove Field..."));
    idle(view);
    pump(() -> !coll("tmenu").find().first().containsKey("note"));
  }

  // Job 19: "Remove Element..." on the last array element removes it on the server and in the view.
  @Test
  void removeLastArrayElementFromTreeMenu() throws Exception {
    fill("pop", new Document("_id", 1).append("tags", List.of("a", "b")));
    QueryTabsPanel view = open("pop");
    // tags.1 is the last element, b.
    view.resultController.selectField(doc(view, 0), "tags.1");
    answer(org.eclipse.jface.dialogs.MessageDialog.class, press(0));
    select(menuItem(view, "Field", "Remove Element..."));
    idle(view);
    pump(() -> List.of("a").equals(coll("pop").find().first().get("tags")));
    // The view's array node must also shrink, not only the server's copy.
    pump(() -> ((ArrayNode) doc(view, 0).findNode("tags", 0)).getElementCount() == 1);
    assertEquals("a", doc(view, 0).findNode("tags.0", 0).getValue());
  }

  // Job 18 (table view): the context menu acts on the selected cell: "Edit Value / Type..." stores
  // the cell's new value, and a binary cell offers "Save to File...".
  @Test
  void tableCellMenuActsOnTheCell() throws Exception {
    fill("tbin", new Document("_id", 1).append("item", "pen")
        .append("data", new org.bson.types.Binary(new byte[] {1, 2})));
    QueryTabsPanel view = open("tbin");
    view.switchToTableView();
    TreeEditor table = view.resultController.getTableController();
    table.getTable().setSelection(0);
    // Focus on the item cell, so the field actions apply to that cell.
    table.cellViewer.selectCell(0, table.getColumnIndex("item"));
    answer(EditValueDialog.class, d -> {
      ((ValueComposite) get(d, "valueEditor")).setValue("ink");
      call(d, "buttonPressed", IDialogConstants.OK_ID);
    });
    select(menuItem(view, "Field", "Edit Value / Type..."));
    idle(view);
    pump(() -> "ink".equals(coll("tbin").find().first().get("item")));

    table.getTable().setSelection(0);
    table.cellViewer.selectCell(0, table.getColumnIndex("data"));
    // menuItem throws if a binary cell does not offer the item, so finding it is the actual check.
    assertEquals("Save to File...", menuItem(view, "Field", "Save to File...").getText());
    view.switchToTreeView();
  }

  /** The item of the view's context menu under the given submenu, as built for the selection. */
  /** A click on a menu or tool item. */
  static void select(org.eclipse.swt.widgets.Item item) {
    // Fires the Selection listeners directly with an empty Event; no menu is shown.
    item.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
  }

  /**
   * Builds a fresh menu from the view's current selection state, then finds the submenu whose text
   * equals sub and, inside it, the first item whose text starts with label.
   */
  static org.eclipse.swt.widgets.MenuItem menuItem(AbstractDocumentsView view, String sub, String label) {
    org.eclipse.swt.widgets.Menu menu = new org.eclipse.swt.widgets.Menu(window.getShell());
    view.buildMenuItems(menu, view.getSelectionState());
    for (org.eclipse.swt.widgets.MenuItem top : menu.getItems()) {
      if (top.getText().equals(sub)) {
        for (org.eclipse.swt.widgets.MenuItem item : top.getMenu().getItems()) {
          if (item.getText().startsWith(label)) return item;
        }
      }
    }
    // An AssertionError, so JUnit reports a missing item as a test failure.
    throw new AssertionError(label + " not in the menu");
  }

  /**
   * Boxes each byte, in order, into a list that assertEquals can compare by content.
   */
  static List<Byte> bytes(byte[] b) {
    List<Byte> l = new ArrayList<>();
    for (byte x : b) l.add(x);
    return l;
  }
}
