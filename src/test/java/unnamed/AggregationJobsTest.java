/*
 * Drives the application's aggregation editor, view commands and map-reduce tab through its
 * controller, window and navigation tree, against an in-process MongoServer seeded with three
 * orders and two views. A one-time setup connects and waits until the shop database shows its
 * orders collection and big_orders view. Each test records the tabs already open and closes any
 * new ones afterwards. A repeating display timer handles modal dialogs: it applies queued answers
 * in order, and it records and closes any other modal dialog, so pump fails at once. All waiting
 * runs the SWT event loop on the test thread.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mongodb.MongoClient;
import com.mongodb.client.MongoDatabase;

import de.bwaldvogel.mongo.MongoServer;

/** Jobs 31-34: aggregation editor, pipeline scripts, views and map-reduce against the stand-in. */
class AggregationJobsTest {

  /**
   * Also acts as the flag for the dialog watch: once stop sets it to null, the next timer tick
   * neither inspects shells nor schedules itself again.
   */
  static MongoServer server;
  static Display display;
  static AppWindow window;
  static AppController controller;
  static ServerConnection conn;
  static ConnectionTreePanel2 tree;
  /**
   * Found once in start and shared by every test; tests create, change, rename and drop views in
   * shop, so server state carries over between tests.
   */
  static DatabaseNode shopNode;
  /** Answers for the next modal dialogs, in order (what the user would type or press). */
  static final Deque<Consumer<Shell>> answers = new ArrayDeque<>();
  /**
   * Tabs open before the current test; closeTabs compares against these by identity.
   */
  static final List<CTabItem> before = new ArrayList<>();
  /**
   * Unexpected modal dialogs, each as its title followed by " | text" for every Label inside it,
   * depth-first.
   */
  static final List<String> dialogs = new ArrayList<>();

  @BeforeAll
  static void start() throws Exception {
    // getDefault creates the display on this thread if none exists, making the test thread the UI
    // thread that must run every readAndDispatch and widget call below.
    display = Display.getDefault();
    AppSettings.load();
    // Port 0 lets the system pick a free port; the real address is read back on the next line.
    server = stubs.MongoStubServer.start(0);
    InetSocketAddress a = server.getLocalAddress();
    window = AppWindow.getInstance() != null ? AppWindow.getInstance() : AppWindow.createInstance(display);
    controller = new AppController();
    controller.attach(window);
    // Started before anything can open a dialog; it reschedules itself every 200 ms while server
    // is non-null.
    watchDialogs();
    ConnectionInfo info = new ConnectionInfo(UUID.randomUUID(), "aggr", a.getHostString(),
        String.valueOf(a.getPort()), "admin", null, null, false);
    // A separate client writes the seed data before the application connects, so its first listing
    // of shop already contains it.
    try (MongoClient seed = new MongoClient(a.getHostString(), a.getPort())) {
      MongoDatabase shop = seed.getDatabase("shop");
      shop.getCollection("orders").insertMany(List.of(
          new Document("_id", 1).append("cust", "ann").append("qty", 2),
          new Document("_id", 2).append("cust", "bob").append("qty", 5),
          new Document("_id", 3).append("cust", "ann").append("qty", 4)));
      // big_orders keeps orders with qty over 3, that is _id 2 (qty 5) and _id 3 (qty 4).
      shop.runCommand(new Document("create", "big_orders").append("viewOn", "orders")
          .append("pipeline", List.of(new Document("$match", new Document("qty", new Document("$gt", 3))))));
      // An empty-pipeline view used only by renameAndDropView.
      shop.runCommand(new Document("create", "old_view").append("viewOn", "orders").append("pipeline", List.of()));
    }
    // Counted first so the node added by this connect is the one at index before once the count
    // grows.
    int before = controller.connectionNodes.size();
    controller.connectWithListener(info, new NullListener(), null);
    pump(() -> controller.connectionNodes.size() > before);
    conn = ((ConnectionNode) controller.connectionNodes.get(before)).getConnection();
    tree = window.getNavigationTree();
    pump(() -> tree.findItem(conn, "shop") != null);
    shopNode = tree.findItem(conn, "shop");
    // Children load asynchronously, so the wait covers both the collection node and the view node
    // the tests look up.
    tree.loadChildren(shopNode);
    pump(() -> shopNode.findCollection("orders") != null && shopNode.findView("big_orders") != null);
  }

  @AfterAll
  static void stop() {
    controller.closeConnection(conn);
    server.shutdownNow();
    server = null; // stops the dialog watch
  }

  @BeforeEach
  void noteTabs() {
    before.clear();
    before.addAll(List.of(window.editorTabs.getActiveFolder().getItems()));
  }

  @AfterEach
  void closeTabs() {
    // Drops answers a failed test left unused, so they cannot be applied to the next test's
    // dialogs.
    answers.clear();
    dialogs.clear();
    for (CTabItem item : window.editorTabs.getActiveFolder().getItems()) {
      if (!before.contains(item)) {
        // The control is taken before the item is disposed; disposing a CTabItem leaves its
        // control alive, so it is disposed separately unless already gone.
        Control c = item.getControl();
        item.dispose();
        if (c != null && !c.isDisposed()) c.dispose();
      }
    }
  }

  static MongoClient db() {
    return conn.getClient();
  }

  static void pump(BooleanSupplier done) throws InterruptedException {
    // Every wait is capped at 15 seconds.
    long end = System.currentTimeMillis() + 15000;
    // Stops at the first of: condition met, an unexpected dialog recorded, or deadline. When no
    // event is queued it sleeps 10 ms instead of spinning; timers still run on the next dispatch.
    while (!done.getAsBoolean() && dialogs.isEmpty() && System.currentTimeMillis() < end) {
      if (!display.readAndDispatch()) Thread.sleep(10);
    }
    // Checked before the condition so an unexpected dialog's text, not "timed out", becomes the
    // failure message.
    assertEquals(List.of(), dialogs);
    assertTrue(done.getAsBoolean(), "timed out");
  }

  static void labels(Control c, StringBuilder text) {
    if (c instanceof Label) text.append(" | ").append(((Label) c).getText());
    if (c instanceof Composite) for (Control child : ((Composite) c).getChildren()) labels(child, text);
  }

  /** An answer that types text into the dialog's text field and presses the button so labelled. */
  static Consumer<Shell> answer(String text, String button) {
    return shell -> {
      if (text != null) find(shell, Text.class).setText(text);
      press(shell, button);
    };
  }

  /**
   * Searches depth-first for the first Button whose text, with "&" mnemonic marks removed, equals
   * label (so "OK" matches "&OK"), fires its Selection listeners directly and returns true; false
   * if none matches.
   */
  static boolean press(Control c, String label) {
    if (c instanceof Button && ((Button) c).getText().replace("&", "").equals(label)) {
      ((Button) c).notifyListeners(SWT.Selection, new Event());
      return true;
    }
    if (c instanceof Composite) for (Control child : ((Composite) c).getChildren()) if (press(child, label)) return true;
    return false;
  }

  /**
   * Returns the listCollections entry for name, or null when absent; its options hold viewOn and
   * pipeline.
   */
  static Document viewDef(String name) {
    return db().getDatabase("shop").listCollections().filter(new Document("name", name)).first();
  }

  static void select(Object node) {
    // Expanding everything first makes sure the node's tree item exists before it is selected.
    tree.getTreeViewer().expandAll();
    tree.selectObject(node, true);
  }

  /** Closes (and records) any modal dialog the program opens, so a test fails instead of hanging. */
  static void watchDialogs() {
    display.timerExec(200, () -> {
      if (server == null) return;
      for (Shell s : display.getShells()) {
        // Only visible application-modal shells other than the main window are handled.
        if (s != window.getShell() && s.isVisible() && (s.getStyle() & SWT.APPLICATION_MODAL) != 0) {
          if (!answers.isEmpty()) {
            // One queued answer per dialog, oldest first; continue skips recording it as
            // unexpected.
            answers.poll().accept(s);
            continue;
          }
          StringBuilder text = new StringBuilder(s.getText());
          labels(s, text);
          dialogs.add(text.toString());
          // Closing ends the dialog's modal loop, so the call that opened it returns and the test
          // goes on.
          s.close();
        }
      }
      watchDialogs();
    });
  }

  static <T> T find(Control root, Class<T> type) {
    return type.cast(SwtUtils.findChild(root, type));
  }

  /**
   * Returns the last aggregation editor in the active folder's tab order, or null if there is
   * none, after asserting no unexpected dialog appeared.
   */
  static AggregationComposite lastAggregation() {
    AggregationComposite found = null;
    for (CTabItem item : window.editorTabs.getActiveFolder().getItems()) {
      if (item.getControl() instanceof AggregationComposite) found = (AggregationComposite) item.getControl();
    }
    assertEquals(List.of(), dialogs);
    return found;
  }

  /** Types an operator and a specification into a stage tab, as the stage editor takes them. */
  static void editStage(AggregationComposite comp, int stageNum, String operator, String spec) {
    // Stage numbers are tab indexes starting at 1, while the stages list starts at 0:
    // editStage(comp, 1, ...) edits stages.get(0).
    Control editor = comp.tabFolder.getItem(stageNum).getControl();
    find(editor, Combo.class).setText(operator);
    find(editor, StyledText.class).setText(spec);
  }

  static List<String> resultDocs(AggregationComposite comp) throws InterruptedException {
    // Waits for a document list with at least one document, so an empty result times out; callers
    // null resultView first so the previous result is not read again.
    pump(() -> comp.resultView instanceof DocumentListView
        && !((DocumentListView) comp.resultView).documents.isEmpty());
    return ((List<?>) ((DocumentListView) comp.resultView).documents).stream()
        .map(String::valueOf).collect(Collectors.toList());
  }

  // Job 31: open the aggregation editor, add two stages, execute the full pipeline.
  @Test
  void buildAndRunPipeline() throws Exception {
    select(shopNode.findCollection("orders"));
    tree.openAggregation();
    AggregationComposite comp = lastAggregation();
    // The first added stage gets number 1.
    assertEquals(1, comp.addStage());
    editStage(comp, 1, "$match", "{ cust: 'ann' }");
    comp.addStage();
    editStage(comp, 2, "$group", "{ _id: '$cust', total: { $sum: '$qty' } }");

    comp.executePipeline();

    List<String> docs = resultDocs(comp);
    assertEquals(1, docs.size());
    // $match keeps ann's orders (qty 2 and 4), $group sums them: one document with total 6.
    assertTrue(docs.get(0).contains("6"), docs.toString());

    comp.resultView = null;
    comp.executeStageOutput(comp.stages.get(0));
    // Stage 1 alone is the $match, returning _id 1 and _id 3.
    assertEquals(2, resultDocs(comp).size());
    assertEquals("Stage 1 output", comp.resultFolder.getSelection().getText());

    comp.toggleQueryPreview();
    assertEquals(comp.buildQueryText(), find(comp.tabFolder.getSelection().getControl(), CodeEditor.class).getText());

    comp.explainButton.setSelection(true);
    // setSelection fires no event, so the listeners are notified by hand.
    comp.explainButton.notifyListeners(SWT.Selection, new Event());
    assertTrue(comp.buildQueryText().contains("explain: true"));
    comp.resultView = null;
    comp.executePipeline();
    assertTrue(resultDocs(comp).get(0).contains("stages"), "explain output");
  }

  // Job 32: save a pipeline to a file and load it into a new editor; copy it and paste it.
  @Test
  void saveLoadCopyPastePipeline(@TempDir Path dir) throws Exception {
    window.openAggregation(window.editorTabs, conn, "shop", "orders");
    AggregationComposite comp = lastAggregation();
    comp.addStage();
    editStage(comp, 1, "$match", "{ qty: { $gt: 3 } }");
    comp.addStage();
    editStage(comp, 2, "$sort", "{ qty: -1 }");
    // Disables the second stage ($sort); the saved script must keep this flag.
    comp.setStageEnabled(comp.stages.get(1), false);
    find(comp, CollationEditor.class).setCollation(new com.mongodb.BasicDBObject("locale", "fr").append("strength", 2));
    comp.cursorButton.setSelection(true);
    comp.cursorButton.notifyListeners(SWT.Selection, new Event());
    String file = dir.resolve("pipe.js").toString();
    comp.setScriptPath(file);
    comp.setSaved(true);

    comp.save();
    // The save is done once the tab is titled with the file name and no unsaved-change
    // confirmation is pending.
    pump(() -> "pipe.js".equals(SwtUtils.findTabItem(comp).getText()) && !comp.isConfirmationRequired());

    // Opened on "other", yet after applying the script its namespace is orders, so the script
    // carries the namespace.
    window.openAggregation(window.editorTabs, conn, "shop", "other");
    AggregationComposite loaded = lastAggregation();
    assertTrue(loaded.applyScript(file, loaded.loadScript(file)));
    assertEquals(comp.stages.toString(), loaded.stages.toString());
    assertEquals("orders", loaded.getNamespace());
    assertFalse(loaded.stages.get(1).enabled);
    assertEquals("{ qty: { $gt: 3 } }", loaded.stages.get(0).specification.trim());
    // Equal query text shows the collation and cursor option survived the round trip.
    assertEquals(comp.buildQueryText(), loaded.buildQueryText()); // options and collation too
    assertTrue(loaded.buildQueryText().contains("locale: \"fr\""), loaded.buildQueryText());
    assertTrue(loaded.cursorButton.getSelection());

    comp.copyScript();
    window.openAggregation(window.editorTabs, conn, "shop", "other");
    AggregationComposite pasted = lastAggregation();
    pasted.pasteScript();
    assertEquals(comp.stages.toString(), pasted.stages.toString());
    assertEquals(comp.buildQueryText(), pasted.buildQueryText());
  }

  // Job 33: "Add View..." on a database, pick the collection, then "Create View" with a name.
  @Test
  void createView() throws Exception {
    select(shopNode);
    // Queued before the call because the choose dialog opens inside addViewSelected's modal loop,
    // where the watch timer answers it.
    answers.add(answer("orders", "Choose"));
    window.addViewSelected();
    AggregationComposite comp = lastAggregation();
    assertEquals("orders", comp.getNamespace());
    assertTrue(comp.isViewMode());
    comp.addStage();
    editStage(comp, 1, "$match", "{ cust: 'bob' }");
    answers.add(answer("bob_orders", "OK"));

    comp.createOrUpdateView(true);

    // Waits for the server definition and the tab title change.
    pump(() -> viewDef("bob_orders") != null && "View: bob_orders".equals(SwtUtils.findTabItem(comp).getText()));
    Document options = (Document) viewDef("bob_orders").get("options");
    assertEquals("orders", options.get("viewOn"));
    // the tree's new view node names its source, as "bob_orders (on: orders)"
    assertEquals("orders", shopNode.findView("bob_orders").getViewData().viewOn);
    assertEquals(List.of(new Document("$match", new Document("cust", "bob"))), options.get("pipeline"));
    // The new view yields only bob's order.
    assertEquals(List.of(new Document("_id", 2).append("cust", "bob").append("qty", 5)),
        db().getDatabase("shop").getCollection("bob_orders").find().into(new ArrayList<>()));

    // "Create View" from a normal editor, named after an existing collection: the create fails, the data stays
    db().getDatabase("shop").getCollection("archive").insertOne(new Document("_id", 9));
    window.openAggregation(window.editorTabs, conn, "shop", "orders");
    AggregationComposite plain = lastAggregation();
    assertFalse(plain.isViewMode());
    plain.addStage();
    editStage(plain, 1, "$match", "{ cust: 'ann' }");
    answers.add(answer("archive", "OK"));
    // The second answer dismisses the error dialog; with both queued neither counts as unexpected.
    answers.add(answer(null, "OK")); // "Could not create view: ..."
    plain.createOrUpdateView(true);
    // Ends when both answers are used, or early if archive's contents change.
    pump(() -> answers.isEmpty() || db().getDatabase("shop").getCollection("archive").countDocuments() != 1);
    assertEquals(List.of(new Document("_id", 9)),
        db().getDatabase("shop").getCollection("archive").find().into(new ArrayList<>()));
  }

  // Job 33: "Edit View" opens the view's pipeline; "Update View" replaces it on the server.
  @Test
  void editView() throws Exception {
    select(shopNode.findView("big_orders"));
    // On a selected view node this opens an aggregation editor loaded with the view's pipeline.
    tree.openSelectedDatabase();
    AggregationComposite comp = lastAggregation();
    assertEquals("big_orders", comp.getViewName());
    assertEquals("$match", comp.stages.get(0).operator);
    editStage(comp, 1, "$match", "{ qty: { $lt: 3 } }");

    comp.createOrUpdateView(true);

    // read once: the update drops the view and creates it again while this waits
    pump(() -> {
      Document def = viewDef("big_orders");
      return def != null && ((List<?>) ((Document) def.get("options")).get("pipeline")).toString().contains("$lt");
    });
    // qty under 3 now matches only _id 1 (qty 2).
    assertEquals(List.of(1), db().getDatabase("shop").getCollection("big_orders").find()
        .map(d -> d.get("_id")).into(new ArrayList<>()));
  }

  // Job 33: "Rename View..." then "Drop View" on the tree's view node.
  @Test
  void renameAndDropView() throws Exception {
    ViewNode view = shopNode.findView("old_view");
    select(view);
    answers.add(answer("new_view", "OK"));
    controller.renameView(view);
    // The same node object must carry the new name, so the tree node is renamed in place.
    pump(() -> viewDef("new_view") != null && viewDef("old_view") == null && "new_view".equals(view.getName()));
    assertEquals("orders", ((Document) viewDef("new_view").get("options")).get("viewOn"));

    select(view);
    // The confirmation dialog's button is labelled "Drop View".
    answers.add(answer(null, "Drop View"));
    tree.dropView();
    pump(() -> viewDef("new_view") == null && shopNode.findView("new_view") == null);
  }

  // Job 34: open Map-Reduce on a collection, run the job to a collection, inline, and preview map().
  @Test
  void mapReduce() throws Exception {
    select(shopNode.findCollection("orders"));
    tree.openMapReduce();
    MapReduceTab tab = null;
    for (CTabItem item : window.editorTabs.getActiveFolder().getItems()) {
      if (item.getControl() instanceof MapReduceTab) tab = (MapReduceTab) item.getControl();
    }
    // Copied into an effectively final variable so the lambdas below can use it.
    MapReduceTab mr = tab;
    ((MapPanel) mr.findPanel(MapPanel.class)).mapText.setText("function () { emit(this.cust, this.qty); }");
    ((ReduceFunctionEditor) mr.findPanel(ReduceFunctionEditor.class)).editor
        .setText("function (key, values) { return Array.sum(values); }");
    ((OptionsPanel) mr.findPanel(OptionsPanel.class)).setOutput(OutAction.REPLACE, "totals");

    assertTrue(mr.runJob());
    // Map by customer and sum: ann 2+4=6, bob 5, so two result documents.
    pump(() -> db().getDatabase("shop").getCollection("totals").countDocuments() == 2 && mr.isResultComplete());
    // Read through Number because only the numeric value matters, compared as 6.0.
    assertEquals(6.0, ((Number) db().getDatabase("shop").getCollection("totals")
        .find(new Document("_id", "ann")).first().get("value")).doubleValue());

    // Inline output: one row each for ann and bob.
    assertTrue(mr.runJobInline("Inline", false));
    pump(() -> mr.isResultComplete() && jobRows(mr) != null);
    assertEquals(2, jobRows(mr).size());
    assertTrue(jobRows(mr).toString().contains("bob"), jobRows(mr).toString());

    // the preview swaps emit() for its own, also around an early return
    ((MapPanel) mr.findPanel(MapPanel.class)).mapText
        .setText("function () { if (this.qty < 3) return; emit(this.cust, this.qty); }");
    // The early return skips _id 1 (qty 2); _id 2 and _id 3 emit once each, giving two rows.
    assertTrue(mr.runPreview("Preview", false));
    pump(() -> mr.isResultComplete() && jobRows(mr) != null);
    assertEquals(2, jobRows(mr).size()); // one row per emit
  }

  /**
   * Rows of the result tab currently selected; null until the job fills them, which the waits
   * above check.
   */
  static List<?> jobRows(MapReduceTab mr) {
    return ((JobTab) mr.resultTabs.getSelection().getControl()).resultRows;
  }
}
