/*
 * Drives the tools features of the app through its SWT widgets against an in-memory MongoDB
 * server, which all the tests share. setUp runs once before every test: it opens or reuses the
 * main window, connects to the server and seeds shop.people with ten documents. Tests press
 * buttons, tool items and menu items by firing Selection events on them directly. They then run
 * the display's event loop through pump until a condition holds. A self-rescheduling watchdog
 * closes modal dialogs no test expects and records their titles, while answer presses a button in
 * a dialog a test does expect. Because the window, licence state and tabs persist across tests,
 * each compare test writes to its own target database, and other tests tell their new tabs apart
 * from older ones.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;
import de.bwaldvogel.mongo.MongoServer;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Tools jobs (54-58): schema analysis, documentation, compare and sync, operations, tabs. */
class ToolsJobsTest {
  /**
   * Started in setUp; the port the connection uses is read back from its local address rather than
   * fixed.
   */
  static MongoServer server;
  static Display display;
  /**
   * Reused when an instance already exists, so every test class run in the same JVM works on one
   * window.
   */
  static AppWindow window;
  static AppController controller;
  static ServerConnection connection;
  /**
   * Added to the controller's node list in setUp and removed again in tearDown.
   */
  static ConnectionNode serverNode;
  /** Titles of modal dialogs that opened; the watchdog closes them so nothing blocks. */
  static final List<String> popups = new ArrayList<>();
  /**
   * Set by tearDown; the watchdog checks it on its next run and stops rescheduling itself.
   */
  static boolean stopped;
  /** Titles of dialogs a test answers itself. */
  static final java.util.Set<String> expected = new java.util.HashSet<>();

  @BeforeAll
  static void setUp() throws Exception {
    // The property is only set when it is absent, so a value given on the command line wins; it is
    // set before the window and controller are created.
    if (System.getProperty("3t.webHost") == null) {
      // the program's web hosts are this machine (nothing listens there)
      System.setProperty("3t.webHost", "http://127.0.0.1:9");
    }
    server = stubs.MongoStubServer.start(0);
    display = Display.getDefault();
    window = AppWindow.getInstance() != null ? AppWindow.getInstance() : AppWindow.createInstance(display);
    controller = new AppController();
    // The controller is attached before the tabs host is set, the same order the comment below
    // refers to.
    controller.attach(window);
    // as AppRunner joins them
    window.setEditorTabsHost(new AnalysisLauncher(controller.getConnectionManager()));
    ConnectionInfo info = new ConnectionInfo();
    info.setName("tools-test");
    info.setServers(new HostPort("127.0.0.1", server.getLocalAddress().getPort()));
    connection = controller.getConnectionManager().openConnection(info);
    serverNode = new ConnectionNode(connection);
    controller.connectionNodes.add(serverNode);
    // Refreshing the tree after adding the node makes it show in the navigation tree.
    window.refreshNavigationTree();
    DBCollection people = client().getDB("shop").getCollection("people");
    for (int i = 0; i < 10; i++) {
      // Ids run 0 to 9 with names p0 to p9; age is the number itself for even ids and the string
      // "x" for odd ones, so age is numeric in 5 of the 10 documents, which is the 50% the
      // documentation test expects.
      people.insert(new BasicDBObject("_id", i).append("name", "p" + i).append("age", i % 2 == 0 ? (Object) i : "x"));
    }
    // Timer callbacks run only while the display dispatches events, so popups are closed only
    // during pump or a dialog's own event loop.
    watchdog();
  }

  /**
   * Every 200 ms, closes each visible shell other than the main window that has any of the three
   * modal style bits and whose title is not in expected. It records each title in popups so a
   * timed-out pump can report it. It reschedules itself until the display is disposed or stopped
   * is set.
   */
  static void watchdog() {
    if (display.isDisposed() || stopped) {
      return;
    }
    for (Shell s : display.getShells()) {
      if (s != window.getShell() && s.isVisible() && !expected.contains(s.getText()) && (s.getStyle() & (SWT.APPLICATION_MODAL
          | SWT.PRIMARY_MODAL | SWT.SYSTEM_MODAL)) != 0) {
        popups.add(s.getText());
        s.close();
      }
    }
    display.timerExec(200, ToolsJobsTest::watchdog);
  }

  @AfterAll
  static void tearDown() {
    stopped = true;
    controller.connectionNodes.remove(serverNode);
    // The connection is closed before the server is shut down.
    connection.close();
    server.shutdownNow();
  }

  static MongoClient client() {
    // The cast assumes the connection holds a legacy MongoClient; any other client type throws
    // ClassCastException here.
    return (MongoClient) connection.getClient();
  }

  /**
   * Runs the event loop for at most 15 seconds. When readAndDispatch finds no pending event, it
   * sleeps 10 ms instead of spinning.
   */
  static void pump(BooleanSupplier done) throws InterruptedException {
    long end = System.currentTimeMillis() + 15000;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      if (!display.readAndDispatch()) {
        Thread.sleep(10);
      }
    }
    // The condition is evaluated once more, so one met just at the deadline still passes; the
    // message lists the dialogs the watchdog closed, often the reason a wait failed.
    assertTrue(done.getAsBoolean(), "timed out; dialogs: " + popups);
  }

  /**
   * Depth-first search for the first Button whose text equals the given text exactly, mnemonic
   * ampersands included (for example "&Synchronize"); returns null when none matches.
   */
  static Button button(Composite root, String text) {
    for (Control c : root.getChildren()) {
      if (c instanceof Button && text.equals(((Button) c).getText())) {
        return (Button) c;
      } else if (c instanceof Composite) {
        Button found = button((Composite) c, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * Depth-first search for the first SyncViewContainer under root, or null when there is none.
   */
  static SyncViewContainer syncView(Composite root) {
    for (Control c : root.getChildren()) {
      if (c instanceof SyncViewContainer) {
        return (SyncViewContainer) c;
      } else if (c instanceof Composite && syncView((Composite) c) != null) {
        return syncView((Composite) c);
      }
    }
    return null;
  }

  /** Presses the button of the dialog once it opens (the watchdog leaves that dialog alone). */
  static void answer(String title, String buttonText, int tries) {
    // The title is added before the dialog can open, so the watchdog leaves that dialog for this
    // callback.
    expected.add(title);
    // Polls every 10 ms, up to tries + 1 times in all. With 500 tries that is at least about 5
    // seconds of polling, and timers fire only while events are dispatched. The dialog counts as
    // found only once its button exists.
    display.timerExec(10, () -> {
      for (Shell s : display.getShells()) {
        if (title.equals(s.getText()) && s.isVisible() && button(s, buttonText) != null) {
          // The title is removed before the press, so a later dialog with the same title is closed
          // by the watchdog again unless answered anew.
          expected.remove(title);
          button(s, buttonText).notifyListeners(SWT.Selection, null);
          return;
        }
      }
      if (tries > 0) {
        answer(title, buttonText, tries - 1);
      } else {
        // When the dialog never appears, the title is dropped so the watchdog handles any later
        // dialog of that name.
        expected.remove(title);
      }
    });
  }

  /**
   * Matches a tool item by its text or its tooltip. A ToolBar is tested before the Composite
   * branch, so controls inside a ToolBar are not searched. Returns null when nothing matches.
   */
  static ToolItem toolItem(Composite root, String text) {
    for (Control c : root.getChildren()) {
      if (c instanceof ToolBar) {
        for (ToolItem item : ((ToolBar) c).getItems()) {
          if (text.equals(item.getText()) || text.equals(item.getToolTipText())) {
            return item;
          }
        }
      } else if (c instanceof Composite) {
        ToolItem found = toolItem((Composite) c, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** Starts the trial as the first-run wizard's "Start Trial" does. */
  static void startTrial() {
    // A trial is activated only when no licence is in force yet; after activation the refresh must
    // succeed, or the test fails here.
    if (!AppLicenseManager.refreshLicenses()) {
      assertTrue(new LicenseManager2().activateTrial());
      assertTrue(AppLicenseManager.refreshLicenses());
    }
  }

  // Job 54: the licence gate refuses schema analysis without a licence that holds it.
  @Test
  void schemaGateRefusesWithoutLicense() {
    // Licence state is global, so both editions are saved and restored in finally, even when an
    // assertion fails, for the tests that run after this one.
    LicenseEdition current = AppLicenseManager.getCurrentLicense();
    LicenseEdition selected = AppLicenseManager.getSelectedLicense();
    AppLicenseManager.setLicense(LicenseEdition.NONE);
    try {
      assertFalse(AppLicenseManager.promptForFeature(window.getShell(), LicensedFeature.SCHEMA_EXPLORER, true));
      assertFalse(AppLicenseManager.promptForFeature(window.getShell(), LicensedFeature.COMPARE_AND_SYNC, true));
    } finally {
      AppLicenseManager.setLicenses(current, selected);
    }
  }

  /**
   * Schema analysis is refused without a licence (see the gate test), so a trial is started first.
   * The analysis is run from the tab's tool item, and the method returns once the results page
   * holds a result.
   */
  static ResultsPanel runAnalysis() throws Exception {
    startTrial();
    ResultsPanel panel = window.openAnalysis("Schema: people",
        DatabaseTarget.forCollectionNode(connection, true, "shop", "people"));
    toolItem(panel, "Run analysis").notifyListeners(SWT.Selection, null);
    pump(() -> panel.resultsView.result != null);
    return panel;
  }

  // Job 54: Schema analysis of a collection: the tab runs the analysis and lists the fields with their types.
  @Test
  void schemaAnalysisListsFields() throws Exception {
    ResultsPanel panel = runAnalysis();
    List<String> fields = new ArrayList<>();
    // Item 0 is the root row; its children are the top-level field names.
    for (TreeItem item : panel.resultsView.resultTree.getItem(0).getItems()) {
      fields.add(item.getText(0));
    }
    assertTrue(fields.containsAll(Arrays.asList("_id", "name", "age")), fields.toString());
    // The root count equals the ten seeded documents.
    assertEquals(10, panel.resultsView.result.getRootCount());
    // the info bar names the connection the results came from
    assertEquals(connection.getDisplayName(), panel.serverLabel.getText());
    // saved results load back
    File file = new File(System.getProperty("java.io.tmpdir"), "tools-schema-" + System.nanoTime() + ".3tse");
    panel.resultsView.result.saveToFile(file.getPath());
    assertEquals(10, AnalysisReport.loadFromFile(file.getPath()).getRootCount());
  }

  // Job 54: the result tree's menu "Explore documents containing selected field" opens the collection with that filter.
  @Test
  void schemaResultMenuExploresField() throws Exception {
    ResultsPanel panel = runAnalysis();
    SchemaResultPage page = panel.resultsView;
    for (TreeItem item : page.resultTree.getItem(0).getItems()) {
      if ("age".equals(item.getText(0))) {
        // If several rows were named age, the last one would stay selected.
        page.resultTree.setSelection(item);
      }
    }
    // Show is fired first, as opening the menu would, so items the menu adds when shown exist
    // before menuItem looks them up.
    page.popup.notifyListeners(SWT.Show, null);
    menuItem(page.popup, "Explore documents containing selected field").notifyListeners(SWT.Selection, null);
    // Done when the active tab is a query panel whose filter mentions age.
    pump(() -> window.editorTabs.getActiveControl() instanceof AbstractQueryPanel
        && ((AbstractQueryPanel) window.editorTabs.getActiveControl()).getFilterText().contains("age"));
  }

  // Job 55: Schema documentation export: the dialog's Generate writes a CSV and a DOCX file.
  @Test
  void documentationDialogWritesCsvAndDocx() throws Exception {
    ResultsPanel panel = runAnalysis();
    // Each format gets a fresh dialog and output file.
    for (String format : new String[] {"csv", "docx"}) {
      File out = new File(System.getProperty("java.io.tmpdir"), "tools-doc-" + System.nanoTime() + "." + format);
      DocumentationDialog dialog = new DocumentationDialog(window.getShell(), window.sessionHandler, panel.resultsView.result);
      dialog.create();
      // The combo's item index is taken to equal the ExportFormat ordinal.
      dialog.formatCombo.select(format.equals("csv") ? ExportFormat.Csv.ordinal() : ExportFormat.Docx.ordinal());
      dialog.outputFileText.setText(out.getPath());
      dialog.okPressed();
      // The output file is checked only after the dialog has closed; a null or disposed shell both
      // count as closed.
      pump(() -> dialog.getShell() == null || dialog.getShell().isDisposed());
      assertTrue(out.length() > 0, format);
      if (format.equals("csv")) {
        String csv = new String(Files.readAllBytes(out.toPath()));
        assertTrue(csv.contains("name") && csv.contains("age"), csv);
      } else {
        // age is an Int32 (a numeric sub-type) in 5 of the 10 documents
        String xml;
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(out)) {
          // A DOCX file is a ZIP whose body text is in word/document.xml.
          xml = new String(zip.getInputStream(zip.getEntry("word/document.xml")).readAllBytes(), "UTF-8");
        }
        // Stripping the tags joins text split across runs, so the sentence can be matched as plain
        // text.
        String text = xml.replaceAll("<[^>]+>", "");
        assertTrue(text.contains("there is a 50% chance to encounter a Int32 value at path age"), text);
      }
    }
  }

  // Job 56: Compare and sync: a comparison of two collections is run, a field on one side only shows on the other as a
  // placeholder, and "Sync all" makes the target equal the source.
  @Test
  void compareAndSyncAll() throws Exception {
    // shop2 keeps the source untouched. Document 0 differs in name and has an extra color field,
    // and document 99 exists only in the target.
    DBCollection target = client().getDB("shop2").getCollection("people");
    target.insert(new BasicDBObject("_id", 0).append("name", "changed").append("color", "red"));
    target.insert(new BasicDBObject("_id", 99).append("name", "extra"));
    FieldList ignored = new FieldList();
    // With IGNORE_FIELDS this rule leaves name out of the comparison; the grey colour checked
    // below is how the view marks it.
    ignored.addRule(new FieldSpec("name", PathMatchType.ABSOLUTE_PATH));
    ComparisonResultView view = compare("shop2", ComparisonMode.IGNORE_FIELDS, ignored);
    SyncViewContainer differences = syncView(view);
    pump(() -> !differences.busy);
    // the field only the target has (color) shows on the source side as a blank row in the
    // missing-source colour, the field only the source has (age) likewise on the target side
    Object[][] placeholders = {{differences.sourceView, "color", DiffSide.MISSING_SOURCE_BACKGROUND},
        {differences.targetView, "age", DiffSide.MISSING_TARGET_BACKGROUND}};
    // Each row gives the tree to search, the one-sided field and the background its blank
    // placeholder row must have.
    for (Object[] placeholder : placeholders) {
      org.eclipse.jface.viewers.TreeViewer viewer = ((SearchOptionsPanel) placeholder[0]).getTreeViewer();
      DocumentNode document = null;
      for (TreeItem item : viewer.getTree().getItems()) {
        Field2 id = ((DocumentNode) item.getData()).getChild("_id");
        // The loop keeps the last document whose _id is the Integer 0 that setUp inserted.
        document = id != null && Integer.valueOf(0).equals(id.getValue()) ? (DocumentNode) item.getData() : document;
      }
      // Expanding one level creates the document's child rows, so testFindItem can find them.
      viewer.expandToLevel(document, 1);
      TreeItem row = (TreeItem) viewer.testFindItem(document.getChild((String) placeholder[1]));
      assertEquals("", row.getText(0) + row.getText(1) + row.getText(2));
      assertEquals(placeholder[2], row.getBackground(1));
      // the ignored field is grey, the match field blue
      TreeItem name = (TreeItem) viewer.testFindItem(document.getChild("name"));
      // Column 1 of the ignored name row is dark grey, and column 0 of the _id row, the match
      // field, is blue.
      assertEquals(display.getSystemColor(SWT.COLOR_DARK_GRAY), name.getForeground(1));
      TreeItem id = (TreeItem) viewer.testFindItem(document.getChild("_id"));
      assertEquals(display.getSystemColor(SWT.COLOR_BLUE), id.getForeground(0));
    }
    // Scheduled before the click, since a modal dialog opened by the click may block that call
    // until it closes; the answer timer still fires inside the dialog's event loop.
    answer("Synchronize Documents", "&Synchronize", 500);
    button(view, "Sync all \u27f6").notifyListeners(SWT.Selection, null);
    // After Sync all the target matches the source: ten documents, 99 deleted and document 0 named
    // p0 again.
    pump(() -> target.count() == 10 && target.findOne(new BasicDBObject("_id", 99)) == null
        && "p0".equals(target.findOne(new BasicDBObject("_id", 0)).get("name")));
  }

  // Job 56: "Sync Selected" copies the selected document and the view refreshes; the tree menu's
  // "Refresh Difference" re-reads the shown documents with their expanded rows.
  @Test
  void compareSyncSelectedAndRefreshDifference() throws Exception {
    DBCollection target = client().getDB("shop3").getCollection("people");
    // Document 0 differs from the source only in name; age 0 matches.
    target.insert(new BasicDBObject("_id", 0).append("name", "changed").append("age", 0));
    ComparisonResultView view = compare("shop3");
    SyncViewContainer differences = syncView(view);
    pump(() -> !differences.busy);
    org.eclipse.swt.widgets.Tree tree = differences.sourceView.getTreeViewer().getTree();
    // Selects and expands the source row named p0; it runs again after the sync, because the menu
    // command below acts on the selection.
    Runnable selectP0 = () -> {
      for (TreeItem item : tree.getItems()) {
        if (item.getData() instanceof DocumentNode && "p0".equals(((DocumentNode) item.getData()).findNode("name", 0).getValue())) {
          tree.setSelection(item);
          item.setExpanded(true);
        }
      }
    };
    selectP0.run();
    // the links between the trees are drawn while collapsed rows hold their placeholder items
    org.eclipse.swt.widgets.Event paint = new org.eclipse.swt.widgets.Event();
    // The GC is created for the canvas and disposed right after the paint, as SWT requires for
    // resources a caller creates.
    paint.gc = new org.eclipse.swt.graphics.GC(differences.diffCanvas);
    differences.diffCanvas.notifyListeners(SWT.Paint, paint);
    paint.gc.dispose();
    answer("Copy Document", "Copy", 500);
    button(view, "Sync Selected \u27f6").notifyListeners(SWT.Selection, null);
    // Waits for both the copied name and the view's refresh to finish.
    pump(() -> "p0".equals(target.findOne(new BasicDBObject("_id", 0)).get("name")) && !differences.busy);
    // The target is changed behind the view's back, so Refresh Difference has to read it again.
    target.update(new BasicDBObject("_id", 0), new BasicDBObject("$set", new BasicDBObject("name", "again")));
    selectP0.run();
    org.eclipse.swt.widgets.Menu menu = differences.sourceView.getMenuOwner().getMenu();
    menu.notifyListeners(SWT.Show, null);
    menuItem(menu, "Refre&sh Difference").notifyListeners(SWT.Selection, null);
    boolean shown = false;
    // The tree is checked without pumping, so this relies on Refresh Difference updating the
    // target tree within the Selection call.
    for (TreeItem item : differences.targetView.getTreeViewer().getTree().getItems()) {
      Field2 name = item.getData() instanceof DocumentNode ? ((DocumentNode) item.getData()).findNode("name", 0) : null;
      shown |= name != null && "again".equals(name.getValue());
    }
    assertTrue(shown);
  }

  /** Opens a comparison of shop.people with targetDb.people, runs it and returns the result tab. */
  static ComparisonResultView compare(String targetDb) throws Exception {
    return compare(targetDb, ComparisonMode.ALL_FIELDS, null);
  }

  /**
   * Waits until both databases are listed and then until their collection lists are filled.
   * selectItem is called before and after that second wait, and the assertion checks that one item
   * is selected across the two trees in total.
   */
  static ComparisonResultView compare(String targetDb, ComparisonMode mode, FieldList ignored) throws Exception {
    startTrial();
    connection.createDatabase("shop");
    connection.createDatabase(targetDb);
    ComparisonEditor editor = window.openComparison("Compare/Sync", connection, "shop", "people");
    // as "Connect to server" of the target side does once the connection is chosen
    editor.comparison.setRight(connection);
    editor.context.getListenerRegistry().acquire(connection);
    editor.showConnection(true, connection, editor.targetTree);
    DatabaseTreeContentProvider sources = (DatabaseTreeContentProvider) editor.sourceTree.getContentProvider();
    DatabaseTreeContentProvider targets = (DatabaseTreeContentProvider) editor.targetTree.getContentProvider();
    pump(() -> sources.findDatabase(connection, "shop") != null && targets.findDatabase(connection, targetDb) != null);
    sources.selectItem(connection, "shop", "people");
    targets.selectItem(connection, targetDb, "people");
    pump(() -> !sources.findDatabase(connection, "shop").getCollections().isEmpty()
        && !targets.findDatabase(connection, targetDb).getCollections().isEmpty());
    sources.selectItem(connection, "shop", "people");
    targets.selectItem(connection, targetDb, "people");
    assertEquals(2, editor.sourceTree.getTree().getSelectionCount() + editor.targetTree.getTree().getSelectionCount());
    // as the drop of the source collection onto the target collection does
    editor.comparison.addComparison(editor.sourceTree.getTree().getSelection()[0], "{}",
        editor.targetTree.getTree().getSelection()[0], "{}", true, null, mode, null, ignored);
    editor.comparison.refreshTable(editor.comparisonViewer);
    // The tab count and the controls already open are recorded, so the one new result tab can be
    // told apart from tabs left open by earlier tests.
    int tabs = window.editorTabs.countTabs();
    List<Object> before = new ArrayList<>();
    for (CustomTabItem tab : window.editorTabs.getAllTabs()) {
      before.add(tab.getControl());
    }
    editor.runItem.notifyListeners(SWT.Selection, null);
    // Running adds exactly one tab during the Selection call itself.
    assertEquals(tabs + 1, window.editorTabs.countTabs());
    ComparisonResultView result = null;
    for (CustomTabItem tab : window.editorTabs.getAllTabs()) {
      if (tab.getControl() instanceof ComparisonResultView && !before.contains(tab.getControl())) {
        result = (ComparisonResultView) tab.getControl();
      }
    }
    assertNotNull(result);
    // A final copy is needed for use inside the lambda.
    ComparisonResultView view = result;
    // the results (Overview, Differences) replace the progress page once the comparison is done
    pump(() -> {
      // The view stacks its pages; it is done once the top page is a TabFolder whose first tab is
      // Overview.
      Control top = ((org.eclipse.swt.custom.StackLayout) view.getLayout()).topControl;
      return top instanceof org.eclipse.swt.widgets.TabFolder
          && "Overview".equals(((org.eclipse.swt.widgets.TabFolder) top).getItem(0).getText());
    });
    return view;
  }

  // Job 57: Background operations panel: cancel a running operation, copy a row, clear the finished ones.
  @Test
  void operationsPanelCancelCopyClear() throws Exception {
    TaskManager ops = window.operations;
    // Both tasks are started, and done also gets a change notice; running is later cancelled, so
    // both count as finished when Clear is pressed.
    Task done = ops.createTask(null, null, null, "Export shop.people", 0);
    Task running = ops.createTask(null, null, null, "Import shop.more", 0);
    done.onStart(null);
    done.onChanged();
    running.onStart(null);
    // At least two rows, since tasks from earlier tests may still be listed.
    pump(() -> window.operationsView.tree.getItemCount() >= 2);
    org.eclipse.swt.widgets.Tree tree = window.operationsView.tree;
    // A menu of the test's own; populateMenu fills it from the current selection, so it is filled
    // again after the selection changes and disposed at the end.
    org.eclipse.swt.widgets.Menu menu = new org.eclipse.swt.widgets.Menu(tree);
    for (TreeItem item : tree.getItems()) {
      if (item.getData() == running) {
        tree.setSelection(item);
      }
    }
    window.operationsView.populateMenu(menu);
    menuItem(menu, "&Cancel").notifyListeners(SWT.Selection, null);
    // Cancel acts within the Selection call: the task goes to ERROR with the status line
    // "Cancelled".
    assertEquals(TaskState.ERROR, running.getState());
    assertEquals("Cancelled", running.getStatusLine());

    for (TreeItem item : tree.getItems()) {
      if (item.getData() == done) {
        tree.setSelection(item);
      }
    }
    window.operationsView.populateMenu(menu);
    menuItem(menu, "Co&py").notifyListeners(SWT.Selection, null);
    // The clipboard is read back and disposed, as SWT requires for one the caller creates.
    org.eclipse.swt.dnd.Clipboard clipboard = new org.eclipse.swt.dnd.Clipboard(display);
    String copied = (String) clipboard.getContents(org.eclipse.swt.dnd.TextTransfer.getInstance());
    clipboard.dispose();
    assertTrue(copied != null && copied.contains("Export shop.people"), copied);
    menu.dispose();

    // Found by its tooltip anywhere under the main shell.
    toolItem(window.getShell(), "Clears all finished operations").notifyListeners(SWT.Selection, null);
    // Done once neither task is listed, which shows the cancelled task is cleared as finished too.
    pump(() -> {
      for (TreeItem item : tree.getItems()) {
        if (item.getData() == done || item.getData() == running) {
          return false;
        }
      }
      return true;
    });
  }

  /**
   * Matches by prefix, so text after the label such as an accelerator does not matter; labels
   * include their ampersands. Returns the first match, or null when none.
   */
  static org.eclipse.swt.widgets.MenuItem menuItem(org.eclipse.swt.widgets.Menu menu, String text) {
    for (org.eclipse.swt.widgets.MenuItem item : menu.getItems()) {
      if (item.getText().startsWith(text)) {
        return item;
      }
    }
    return null;
  }

  // Job 58: Tab management from the tab menu: move to front, split, undock, close others.
  @Test
  void tabMenuMovesSplitsUndocksAndCloses() throws Exception {
    TabManager tabs = window.editorTabs;
    PaintableTabFolder folder = tabs.getActiveFolder();
    // Each page is its tab's control, and findTab uses it to locate that tab again after it moves
    // between folders or shells.
    Composite[] pages = new Composite[3];
    CustomTabItem first = null;
    for (int i = 0; i < 3; i++) {
      CustomTabItem item = tabs.addTab(folder, 0);
      item.setShowClose(true);
      item.setText("tab" + i);
      pages[i] = new Composite(folder, SWT.NONE);
      item.setControl(pages[i]);
    }
    TabContextMenuListener2 listener = new TabContextMenuListener2(tabs, folder, false);
    // The menu adapters are invoked directly with a null event.
    new MoveTabToFrontAdapter(listener, tabs.findTab(pages[2])).widgetSelected(null);
    assertEquals(0, folder.indexOf(tabs.findTab(pages[2])));

    new SplitVerticalAdapter(listener, tabs.findTab(pages[1])).widgetSelected(null);
    // Splitting moves tab1 into a folder other than the original one.
    assertNotSame(folder, tabs.findTab(pages[1]).getFolder());

    // Undocking adds one TabManager, whose shell is not the main window's.
    int shells = TabManager.getAllInstances().size();
    new UndockTabAdapter(listener, tabs.findTab(pages[0])).widgetSelected(null);
    assertEquals(shells + 1, TabManager.getAllInstances().size());
    assertNotSame(window.getShell(), pages[0].getShell());

    new CloseOtherTabsAdapter(listener, tabs.findTab(pages[2])).widgetSelected(null);
    // Closing the others of tab2 also disposes tab1's page, which lies in the split folder, while
    // tab2's page stays.
    pump(() -> pages[1].isDisposed());
    assertFalse(pages[2].isDisposed());
    // Shells of any other tab managers are disposed, so tests that follow see only the main
    // window's tabs.
    for (Object host : TabManager.getAllInstances()) {
      TabManager m = (TabManager) host;
      if (m != tabs && !m.getShell().isDisposed()) {
        m.getShell().dispose();
      }
    }
  }
}
