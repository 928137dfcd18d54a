package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mongodb.MongoClient;

import de.bwaldvogel.mongo.MongoServer;

/** Connection jobs 1-10, through the controller, the connection manager and the tree. */
class ConnectionJobsTest {

  /**
   * One server and window serve the whole class; saved connections and open nodes are reset around
   * each test.
   */
  static MongoServer server;
  static InetSocketAddress address;
  static Display display;
  static AppWindow window;
  static AppController controller;
  static ConnectionManager3 manager;

  @BeforeAll
  static void start() {
    server = stubs.MongoStubServer.start(0);
    address = server.getLocalAddress();
    display = Display.getDefault();
    // Reuse the window if another test class in the same run already created it.
    window = AppWindow.getInstance() != null ? AppWindow.getInstance() : AppWindow.createInstance(display);
    controller = new AppController();
    controller.attach(window);
    manager = controller.getConnectionManager();
  }

  @AfterAll
  static void stop() {
    server.shutdownNow();
  }

  @BeforeEach
  void clearSaved() {
    // Every test starts with no saved connections, so saved names and list positions are
    // predictable.
    manager.getModel().saveConnections(new ArrayList());
  }

  @AfterEach
  void disconnectAll() {
    // A copy is iterated, since closing a connection may remove its node from the list being
    // walked.
    for (Object node : new ArrayList(controller.connectionNodes)) {
      controller.closeConnection(((ConnectionNode) node).getConnection());
    }
  }

  static ConnectionInfo stubConnection(String name) {
    ConnectionInfo ci = new ConnectionInfo();
    ci.setName(name);
    // The saved entry points at the server started for this class, on the port it bound.
    ci.setServers(new HostPort(address.getHostString(), address.getPort()));
    return ci;
  }

  static void pump(BooleanSupplier done, long millis) throws InterruptedException {
    long end = System.currentTimeMillis() + millis;
    // Unlike an asserting wait, this one simply returns at the deadline; callers assert
    // afterwards.
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      if (!display.readAndDispatch()) {
        Thread.sleep(10);
      }
    }
  }

  /** Saves a connection to the stand-in and connects it as the welcome tab's recent list does. */
  static ConnectionNode connectStub(String name) {
    ConnectionInfo ci = stubConnection(name);
    manager.addConnections(ci);
    // The node is taken as the last one right after connectById returns, so the connect has to add
    // it before returning.
    controller.connectById(ci.getId());
    return (ConnectionNode) controller.connectionNodes.get(controller.connectionNodes.size() - 1);
  }

  static List<String> savedNames() {
    return ((List<ConnectionInfo>) manager.getConnectionList()).stream().map(ConnectionInfo::getName).collect(Collectors.toList());
  }

  /** Runs the action on the open dialog of the given type from inside its modal loop. */
  static <T> void onDialog(Class<T> type, Consumer<T> action) {
    // Gives up silently after 30 s; the test's own assertions report the failure.
    long end = System.currentTimeMillis() + 30000;
    // A one-element array lets the lambda schedule itself again.
    Runnable[] poll = new Runnable[1];
    poll[0] = () -> {
      // A JFace window sets itself as its shell's data, which is how the dialog type is matched.
      for (Shell s : display.getShells()) {
        if (!s.isDisposed() && s.isVisible() && type.isInstance(s.getData())) {
          try {
            // This is scheduled before the call that opens the dialog, because that call blocks in
            // the modal loop where this timer then fires.
            action.accept(type.cast(s.getData()));
          } catch (RuntimeException | AssertionError e) {
            // a failed step closes the dialog, so the test fails instead of hanging
            ((org.eclipse.jface.window.Window) s.getData()).close();
            throw e;
          }
          // Acts on the first matching dialog once and stops polling.
          return;
        }
      }
      if (System.currentTimeMillis() < end) {
        display.timerExec(50, poll[0]);
      }
    };
    display.timerExec(50, poll[0]);
  }

  static <T extends Control> T find(Control c, Class<T> type, String text) {
    // With text given, only Buttons match, and their text must match exactly, mnemonic '&'
    // included.
    if (type.isInstance(c) && (text == null || (c instanceof Button && text.equals(((Button) c).getText())))) {
      return type.cast(c);
    }
    if (c instanceof Composite) {
      for (Control child : ((Composite) c).getChildren()) {
        T found = find(child, type, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  static void press(Shell shell, String label) {
    // A missing button fails here with a NullPointerException rather than silently doing nothing.
    find(shell, Button.class, label).notifyListeners(SWT.Selection, new Event());
  }

  static MenuItem menuItem(Menu menu, String text) {
    // Text after a run of two or more whitespace characters (the shortcut column) is dropped; the
    // label keeps its '&', as in "Refres&h Selected Item".
    return Arrays.stream(menu.getItems()).filter(i -> text.equals(i.getText().split("\\s\\s+")[0])).findFirst().orElse(null);
  }

  static Menu contextMenuFor(Object... nodes) {
    ConnectionTreePanel2 panel = window.getNavigationTree();
    // The selection must be set before building, since the menu is built from whatever is
    // currently selected.
    panel.getTreeViewer().setSelection(new org.eclipse.jface.viewers.StructuredSelection(nodes), true);
    // The caller disposes the menu.
    Menu menu = new Menu(window.getShell(), SWT.POP_UP);
    panel.buildContextMenu(menu);
    return menu;
  }

  static TreeItem[] treeItems() {
    return window.getNavigationTree().getTreeViewer().getTree().getItems();
  }

  // Job 1: Connect from the connection manager; the dialog's "&Connect" runs inside the modal loop.
  @Test
  void connectFromConnectionManagerAddsServerNode() {
    manager.addConnections(stubConnection("stub one"));
    // The dialog is closed by the connect; the timer only guards against a hang.
    display.asyncExec(() -> manager.getShellHolder().connectSelected());
    // Closes the manager after 30 s if it is still open, so a failing connect ends the test
    // instead of hanging it.
    display.timerExec(30000, () -> {
      if (manager.getShellHolder() != null) {
        manager.getShellHolder().close();
      }
    });
    controller.connect();

    assertEquals(1, controller.getConnectionNodeCount());
    ServerConnection sc = ((ConnectionNode) controller.connectionNodes.get(0)).getConnection();
    assertEquals("stub one", sc.getName());
    assertTrue(sc.isConnected());
    assertEquals(1, treeItems().length);
    assertTrue(treeItems()[0].getText().contains("stub one"), treeItems()[0].getText());
  }

  // Job 2: Quick-connect: the welcome tab's recent entry (connectById) and the toolbar drop-down entry.
  @Test
  void quickConnectFromRecentListAndToolbarDropDown() throws Exception {
    ConnectionNode first = connectStub("stub recent");
    assertEquals("stub recent", first.getConnection().getName());

    // The drop-down lists the recent connections; its item connects through DatabaseMenuItemListener.
    ConnectionInfo recent = (ConnectionInfo) controller.getConnections().iterator().next();
    assertEquals("stub recent", recent.getName());
    // Connecting the same saved entry again opens a second node.
    new DatabaseMenuItemListener(new ToolbarMenuListener(window, null), recent).widgetSelected(null);
    pump(() -> controller.getConnectionNodeCount() == 2, 20000);
    assertEquals(2, controller.getConnectionNodeCount());
    assertEquals(2, treeItems().length);
  }

  // Job 3: New, edit, clone and delete saved connections through the manager dialog and the editor.
  @Test
  void createEditCloneDeleteSavedConnections() {
    manager.prepareDialog(window.getShell());
    ConnectionManagerDialog cm = manager.getShellHolder();
    // Created but not opened, so the test thread stays free to call the dialog's actions.
    cm.create();
    try {
      // New: the editor starts empty; name, host and port are typed and saved.
      onDialog(ConnectionDialog.class, d -> {
        // The first Text in the server tab takes the name.
        find(d.serverTab.getControl(), Text.class, null).setText("created");
        d.hostField.setText(address.getHostString());
        d.portField.setText(String.valueOf(address.getPort()));
        press(d.getShell(), "&Save");
      });
      cm.onNewConnection();
      assertEquals(List.of("created"), savedNames());
      ConnectionInfo created = (ConnectionInfo) manager.getConnectionList().get(0);
      assertEquals(address.getPort(), created.getServerAddresses().get(0).getPort());

      // Edit: the port is changed in place, the id is kept.
      onDialog(ConnectionDialog.class, d -> {
        d.portField.setText("27999");
        press(d.getShell(), "&Save");
      });
      // The entry must be selected before editSelected acts on it.
      cm.setConnectionsAt(manager.getConnectionList(), 0);
      cm.editSelected();
      ConnectionInfo edited = manager.findConnectionById(created.getId());
      assertEquals(27999, edited.getServerAddresses().get(0).getPort());

      // Clone: a copy with a new id is saved next to the original.
      onDialog(ConnectionDialog.class, d -> press(d.getShell(), "&Save"));
      cm.cloneSelected();
      assertEquals(2, savedNames().size());
      assertTrue(savedNames().contains("Copy of created"));

      // Delete: confirmed in the message box.
      cm.setConnectionsAndSelect(manager.getConnectionList(), edited);
      onDialog(org.eclipse.jface.dialogs.MessageDialog.class, d -> press(d.getShell(), "OK"));
      cm.deleteSelected();
      assertEquals(List.of("Copy of created"), savedNames());
    } finally {
      cm.close();
      manager.disposeDialog();
    }
  }

  // Job 5: Import connections from a URI file into the saved connections.
  @Test
  void importConnectionsFromUriFile() throws Exception {
    Path file = Files.createTempFile("connections", ".uri");
    // Each connection is a comment line with its name followed by its URI; the blank line
    // separates the two entries.
    Files.writeString(file, "// one\nmongodb://127.0.0.1:" + address.getPort() + "/\n\n// two\nmongodb://user@otherhost:27018/?authSource=admin\n");
    // Another tool's settings in the home folder are detected when the dialog opens.
    Path booster = Path.of(System.getProperty("user.home"), ".config", "MongoBooster", "app.json");
    Files.createDirectories(booster.getParent());
    // Port 27019 is what the assertion below expects for the detected entry.
    Files.writeString(booster, "{\"connections\": [{\"name\": \"booster\", \"uri\": {\"hosts\": [{\"host\": \"boosthost\", \"port\": 27019}]}, \"ssh\": {\"port\": 22}}]}");
    ImportConnectionsDialog dialog = new ImportConnectionsDialog(window.getShell(), manager);
    dialog.create();
    try {
      dialog.loadConnections(file.toString(), Files.readString(file));
      assertTrue(dialog.hasDetectedConnections());
      // A source imported once before starts unticked; the user ticks every row.
      Arrays.stream(dialog.connectionTable.getTable().getItems()).forEach(i -> i.setChecked(true));
      dialog.importSelected();
    } finally {
      dialog.close();
      // The settings file is removed even if the import fails; the created folders are left in
      // place.
      Files.delete(booster);
    }
    List<String> names = savedNames();
    // The two URI entries come first, then the detected one at index 2.
    assertEquals(3, names.size());
    assertTrue(names.get(2).startsWith("booster - imported on"), names.get(2));
    assertEquals(27019, ((ConnectionInfo) manager.getConnectionList().get(2)).getServerAddresses().get(0).getPort());
    assertTrue(names.get(0).contains("imported on"));
    ConnectionInfo second = (ConnectionInfo) manager.getConnectionList().get(1);
    assertEquals("otherhost", second.getServerAddresses().get(0).getHost());
    // The user name comes from the "user@" part of the second URI.
    assertEquals("user", second.getUserName());
  }

  // Job 6: Export connections to a file's text and a single connection to a mongodb:// URI.
  @Test
  void exportConnectionsAndUri() {
    ConnectionInfo ci = stubConnection("to export");
    ExportConnectionsDialog export = new ExportConnectionsDialog(window.getShell(), manager);
    export.create();
    ExportUriDialog uri = new ExportUriDialog(window.getShell());
    uri.setConnection(ci);
    uri.setStore(manager);
    uri.create();
    try {
      export.addConnections(List.of(ci));
      String text = export.buildExportText();
      assertTrue(text.contains("// to export\nmongodb://127.0.0.1:" + address.getPort()), text);
      // The exported text imports back to the same server.
      ConnectionInfo back = (ConnectionInfo) manager.findConnectionsByName(text).get(0);
      assertEquals(address.getPort(), back.getServerAddresses().get(0).getPort());

      assertTrue(uri.uriText.getText().startsWith("mongodb://127.0.0.1:" + address.getPort()), uri.uriText.getText());

      // A tunnelled connection whose SSH password holds "&", exported with passwords, parses back intact.
      ci.setUseSsh(true);
      ci.setSshAddress("sshhost");
      ci.setSshUserName("tunnel");
      // '&' separates URI query parameters, so this password checks that the exported URI keeps it
      // intact.
      ci.setSshPassword("pa&ss".toCharArray(), true);
      Button passwords = find(uri.getShell(), Button.class, "Include &passwords");
      passwords.setSelection(true);
      // setSelection does not fire Selection, so the listener is notified by hand.
      passwords.notifyListeners(SWT.Selection, new Event());
      ConnectionInfo parsed = manager.findConnectionByName(uri.uriText.getText());
      assertEquals("pa&ss", parsed.getPassword().getValue(), uri.uriText.getText());
    } finally {
      export.close();
      uri.close();
    }
  }

  // Job 7: "Disconnect All" on two selected servers closes both connections and empties the tree.
  @Test
  void disconnectAllFromTreeMenu() {
    ConnectionNode a = connectStub("stub a");
    ConnectionNode b = connectStub("stub b");
    // Both servers are selected together, so a single command has to close both.
    Menu menu = contextMenuFor(a, b);
    try {
      MenuItem item = menuItem(menu, "Disconnect All");
      assertNotNull(item);
      item.notifyListeners(SWT.Selection, new Event());
    } finally {
      menu.dispose();
    }
    assertEquals(0, controller.getConnectionNodeCount());
    assertEquals(0, treeItems().length);
    assertTrue(!a.getConnection().isConnected() && !b.getConnection().isConnected());
  }

  // Job 8: Expand a database, find a collection with the search box, refresh a database.
  @Test
  void browseFilterAndRefreshTree() throws Exception {
    ConnectionNode node = connectStub("stub browse");
    MongoClient client = (MongoClient) node.getConnection().getClient();
    client.getDatabase("shop").getCollection("orders").insertOne(new Document("n", 1));
    ConnectionTreePanel2 panel = window.getNavigationTree();
    panel.activateItem(node);
    node.getConnection().refreshDatabase("shop");
    controller.refreshNode(node.getConnection(), node);
    // This wait does not assert; the null check below reports a timeout.
    pump(() -> dbNode(node(), "shop") != null, 10000);
    DatabaseNode shop = dbNode(node(), "shop");
    assertNotNull(shop);

    // Double-click on a database expands it; its collections load.
    panel.activateItem(shop);
    pump(() -> shop.getCollections().size() == 1, 10000);
    assertEquals("orders", ((TreeNode) shop.getCollections().get(0)).getName());

    // The search box lists the matching collection.
    FilterTextBox search = find(panel.tree.getParent().getParent(), FilterTextBox.class, null);
    search.applyFilterText(java.util.Optional.of("orde"));
    pump(() -> panel.searchTable.getRowCount() > 0, 10000);
    assertEquals("orders", ((TreeNode) panel.searchTable.getRow(0).getData()).getName());
    // Clearing the search leaves the tree unfiltered for later tests.
    search.reset();

    // "Refresh Selected Item" on the database shows a collection created meanwhile.
    client.getDatabase("shop").getCollection("returns").insertOne(new Document("n", 2));
    Menu menu = contextMenuFor(shop);
    try {
      // The label is matched with its mnemonic '&' in place.
      menuItem(menu, "Refres&h Selected Item").notifyListeners(SWT.Selection, new Event());
    } finally {
      menu.dispose();
    }
    pump(() -> names(dbNode(node(), "shop").getCollections()).contains("returns"), 10000);
    // names() sorts, so the order in the tree does not matter.
    assertEquals(List.of("orders", "returns"), names(dbNode(node(), "shop").getCollections()));
  }

  // Job 8: "Refresh All" on the server shows a collection created meanwhile in a loaded database.
  @Test
  void refreshAllOnServerReadsLoadedDatabaseAgain() throws Exception {
    ConnectionNode node = connectStub("stub refresh all");
    MongoClient client = (MongoClient) node.getConnection().getClient();
    client.getDatabase("depot").getCollection("bins").insertOne(new Document("n", 1));
    controller.refreshNode(node.getConnection(), node);
    pump(() -> dbNode(node(), "depot") != null, 10000);
    DatabaseNode depot = dbNode(node(), "depot");
    // The database is loaded before the new collection appears, so Refresh All has to read a
    // loaded database again.
    window.getNavigationTree().activateItem(depot);
    pump(() -> depot.getCollections().size() == 1, 10000);

    client.getDatabase("depot").getCollection("crates").insertOne(new Document("n", 2));
    Menu menu = contextMenuFor(node());
    try {
      menuItem(menu, "&Refresh All").notifyListeners(SWT.Selection, new Event());
    } finally {
      menu.dispose();
    }
    pump(() -> names(dbNode(node(), "depot").getCollections()).contains("crates"), 10000);
    assertEquals(List.of("bins", "crates"), names(dbNode(node(), "depot").getCollections()));
  }

  // Job 8: Keys typed into the search box filter the tree; clicking a result selects its node.
  @Test
  void typedSearchListsMatchesAndResultRowSelectsTreeNode() throws Exception {
    ConnectionNode node = connectStub("stub typed");
    MongoClient client = (MongoClient) node.getConnection().getClient();
    client.getDatabase("shop").getCollection("orders").insertOne(new Document("n", 1));
    client.getDatabase("shop").getCollection("order_items").insertOne(new Document("n", 2));
    ConnectionTreePanel2 panel = window.getNavigationTree();
    node.getConnection().refreshDatabase("shop");
    controller.refreshNode(node.getConnection(), node);
    pump(() -> dbNode(node(), "shop") != null, 10000);
    DatabaseNode shop = dbNode(node(), "shop");
    panel.activateItem(shop);
    pump(() -> shop.getCollections().size() == 2, 10000);

    // Each key reaches the search box's key listeners before the character is inserted.
    FilterTextBox search = find(panel.tree.getParent().getParent(), FilterTextBox.class, null);
    // Starts from an empty filter, so the typed keys alone make up the search text.
    search.applyFilterText(java.util.Optional.of(""));
    for (char c : "order".toCharArray()) {
      Event key = new Event();
      key.keyCode = c;
      key.character = c;
      search.text.notifyListeners(SWT.KeyDown, key);
      search.text.insert(String.valueOf(c));
    }
    assertEquals("order", search.text.getText());
    pump(() -> panel.searchTable.getRowCount() == 2, 10000);
    assertEquals(2, panel.searchTable.getRowCount());

    // Selecting the second result row selects that collection in the tree.
    org.eclipse.swt.widgets.Table results = ((ColumnTableComposite) panel.searchTable).table;
    results.setSelection(1);
    // setSelection does not fire Selection, so the result table's listener is notified by hand.
    results.notifyListeners(SWT.Selection, new Event());
    Object second = panel.searchTable.getRow(1).getData();
    assertEquals(second, ((org.eclipse.jface.viewers.IStructuredSelection) panel.getTreeViewer().getSelection()).getFirstElement());
    search.reset();
  }

  /**
   * Tests call this while their connection is the only open one; disconnectAll empties the list
   * after every test.
   */
  static ConnectionNode node() {
    return (ConnectionNode) controller.connectionNodes.get(0);
  }

  static DatabaseNode dbNode(ConnectionNode node, String name) {
    return node.getDatabases().stream().filter(d -> name.equals(d.getName())).findFirst().orElse(null);
  }

  /**
   * Sorted, so comparisons do not depend on tree order.
   */
  static List<String> names(List nodes) {
    return ((List<TreeNode>) nodes).stream().map(TreeNode::getName).sorted().collect(Collectors.toList());
  }

  // Job 9: "Choose Color" > "Red" on a database colours it in the connection's colour store.
  @Test
  void colourCodeDatabaseNode() throws Exception {
    ConnectionNode node = connectStub("stub colour");
    ((MongoClient) node.getConnection().getClient()).getDatabase("paint").getCollection("c").insertOne(new Document());
    controller.refreshNode(node.getConnection(), node);
    pump(() -> dbNode(node(), "paint") != null, 10000);
    DatabaseNode paint = dbNode(node(), "paint");
    Menu menu = contextMenuFor(paint);
    try {
      MenuItem red = menuItem(menuItem(menu, "Choose Color").getMenu(), "Red");
      red.notifyListeners(SWT.Selection, new Event());
    } finally {
      menu.dispose();
    }
    assertEquals(new RGB(231, 52, 70), dbNode(node(), "paint").getColor().getRGB());
    ConnectionInfo saved = manager.findConnectionById(node.getConnection().getConfig().getId());
    assertEquals(new RGB(231, 52, 70), saved.getColorStore().getRgb("paint"));
    // The colour is kept in the colour file for the next start.
    ColorPreferenceStore stored = (ColorPreferenceStore) ColorPreferenceStore.load().get(saved.getColorId());
    assertEquals(new RGB(231, 52, 70), stored.getRgb("paint"));
  }

  static String progressMessage() {
    for (Shell s : display.getShells()) {
      if (!s.isDisposed() && s.getData() instanceof ProgressMonitor) {
        org.eclipse.swt.widgets.Label l = find(s, org.eclipse.swt.widgets.Label.class, null);
        // Only a label starting "Success" or "Failed" counts, so this stays null while the test is
        // still running.
        if (l != null && (l.getText().startsWith("Success") || l.getText().startsWith("Failed"))) {
          return l.getText();
        }
      }
    }
    return null;
  }

  static void closeProgressMonitors() {
    for (Shell s : display.getShells()) {
      if (!s.isDisposed() && s.getData() instanceof ProgressMonitor) {
        ((ProgressMonitor) s.getData()).close();
      }
    }
  }

  // Job 4: "Test Connection" in the editor connects with the edited values and reports the outcome.
  @Test
  void testConnectionReportsSuccessAndFailure() throws Exception {
    ConnectionDialog editor = new ConnectionDialog(window.getShell(), manager);
    editor.create();
    try {
      editor.openConnection(stubConnection("tested"));
      new TestConnectionListener2(editor).widgetSelected(null);
      pump(() -> progressMessage() != null, 20000);
      assertEquals("Success: tested", progressMessage());
      closeProgressMonitors();

      // A port nobody listens on fails, and the outcome says so.
      editor.portField.setText("1");
      new TestConnectionListener2(editor).widgetSelected(null);
      // A failure gets the longer wait.
      pump(() -> progressMessage() != null, 60000);
      assertEquals("Failed: tested", progressMessage());
      closeProgressMonitors();
      // Testing a connection never adds a node to the tree.
      assertEquals(0, controller.getConnectionNodeCount());
    } finally {
      editor.close();
    }
  }

  static ConnectionInfo replicaSetConnection(String name, String host, int port) {
    ConnectionInfo ci = new ConnectionInfo();
    ci.setName(name);
    ci.setConnectionMode(ConnectionMode.MULTI);
    ci.setServerAddresses(new ArrayList<>(List.of(new HostPort(host, port))));
    return ci;
  }

  // Job 4: "Discover" in the editor replaces the seed with the members the replica set reports.
  @Test
  void discoverReplicaSetMembers() throws Exception {
    // A replica set named "rs0" is started on a free port of its own, separate from the class
    // server.
    MongoServer rs = stubs.MongoStubServer.startReplicaSet(0, "rs0");
    int port = rs.getLocalAddress().getPort();
    ConnectionDialog editor = new ConnectionDialog(window.getShell(), manager);
    editor.create();
    try {
      editor.openConnection(replicaSetConnection("set", "localhost", port));
      new ReplicaSetDiscoverListener(editor).widgetSelected(null);
      // The seed is given as "localhost"; discovery replaces it with the host the set reports,
      // 127.0.0.1.
      pump(() -> editor.members.size() == 1 && "127.0.0.1".equals(editor.members.get(0).getHost()), 20000);
      assertEquals(List.of(new HostPort("127.0.0.1", port)), List.copyOf(editor.members));
    } finally {
      // The progress window is closed even when the wait failed, so later tests see no leftover
      // shell.
      closeProgressMonitors();
      editor.close();
      rs.shutdownNow();
    }
  }

  // Job 10: "Open Direct Connection" on a replica-set member connects to that member alone.
  @Test
  void directConnectionToReplicaMember() throws Exception {
    MongoServer rs = stubs.MongoStubServer.startReplicaSet(0, "rs0");
    int port = rs.getLocalAddress().getPort();
    try {
      ConnectionInfo ci = replicaSetConnection("set", "127.0.0.1", port);
      manager.addConnections(ci);
      controller.connectById(ci.getId());
      // node() is the only connection open here, and it has a member list because the entry uses
      // ConnectionMode.MULTI.
      ReplicaSetMembersNode members = node().getMultiNode();
      assertNotNull(members);
      MemberNode member = members.getMembers().get(0);
      Menu menu = contextMenuFor(member);
      try {
        menuItem(menu, "Open Direct Connection").notifyListeners(SWT.Selection, new Event());
      } finally {
        menu.dispose();
      }
      pump(() -> controller.getConnectionNodeCount() == 2, 20000);
      ServerConnection direct = ((ConnectionNode) controller.connectionNodes.get(1)).getConnection();
      // The direct connection is named "host:port - " followed by the saved connection's name.
      assertEquals("127.0.0.1:" + port + " - set", direct.getName());
      assertEquals(ConnectionMode.DIRECT, direct.getConfig().getConnectionMode());
    } finally {
      rs.shutdownNow();
    }
  }
}
