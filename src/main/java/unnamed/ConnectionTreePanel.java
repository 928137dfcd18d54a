/*
 * Shows a search box above a vertical sash holding a results table and the connection tree, and
 * filters open connections, their databases and those databases' child nodes by the typed text.
 * Typing, resetSearch and setConnections lead to applySearchFilter, the latter two through
 * scheduleRefresh, which queues at most one run on the display. The filter matches name paths
 * through a MultiFieldSearchIndex, keeps up to 100 hits in filteredItems and, when they change,
 * tells changeNotifier's observers to refill the table and show or hide it. Unloaded databases get
 * their collection names through loadChildren, applied back on the UI thread.
 */
package unnamed;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public abstract class ConnectionTreePanel {

    DatabaseLabelProvider searchHistory = new DatabaseLabelProvider();
    /**
     * 有效连接列表
     */
    private ArrayList<ConnectionNode> connections;
    private FilterTextBox searchBox;
    GridView searchTable;
    protected TreeViewer treeViewer;
    protected Tree tree;
    private Composite container;
    private ResizableSashForm splitter;
    /**
     * Cap on listed matches: with 250 matches the table gets the first 100 plus a text row reading
     * "(150 more matches)".
     */
    private static final int MAX_FILTER_RESULTS = 100;
    /**
     * The same list object for the panel's lifetime: applySearchFilter clears and refills it in
     * place, the results table is handed this list, and selectByOffset indexes into it.
     */
    private List filteredItems = new ArrayList<>();
    /**
     * Both buildSearchBox and buildResultsTree register observers here; they run only when
     * applySearchFilter finds the results changed.
     */
    private ObservableSource changeNotifier = new ObservableSource();
    protected final DatabaseTreeContentProvider contentProvider;
    /**
     * True while a scheduleRefresh run is queued; applySearchFilter clears it first, so a refresh
     * requested while filtering queues another run.
     */
    private AtomicBoolean refreshScheduled = new AtomicBoolean();
    /**
     * Fired by moveDownFromSearch after the search is reset; the adapter calls back into
     * onFilterTriggered.
     */
    private AsyncUiTrigger downTrigger = new FilterTriggerAdapter(this);
    private AsyncUiTrigger upTrigger = new TreeFocusAction(this);
    /**
     * Remembers databases whose children were already requested, for one minute after writing and
     * up to 10000 entries, so collectSearchableItems starts loadChildren for a still-unloaded
     * database at most once per minute.
     */
    private Cache<Object, Object> itemCache = CacheBuilder.newBuilder()
            .maximumSize(10000)
            .expireAfterWrite(1, TimeUnit.MINUTES)
            .build();
    /**
     * Static, so every panel shares it; it is built with the display current when the class is
     * initialised. loadChildren and reloadFailedItem take a permit before each load and release it
     * in the UI callback.
     */
    private static final RateLimiter uiExecutor = RateLimiter.createForDisplay(4, Display.getCurrent());

    /**
     * Flag indicating whether the current control holds focus.
     */
    protected boolean hasFocus = false;

    /**
     * Builds the search box, then the sash with the results table before the tree, so the 30/70
     * weights go to table and tree in that order. The tree starts maximized because there are no
     * results yet; the first non-empty filter shows the table.
     */
    public ConnectionTreePanel(Composite parent) {
        connections = Lists.newArrayList();

        this.container = new Composite(parent, SWT.NONE);
        container.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(1).setSpacing(0, 3).create());

        buildSearchBox(container);

        this.splitter = new ResizableSashForm(container, SWT.VERTICAL);
        splitter.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).create());
        buildResultsTree(splitter);

        // the tree is the second child of the sash, after the search results table
        this.tree = new Tree(splitter, getTreeStyle());
        splitter.setWeights(new int[]{30, 70});

        tree.addKeyListener(new TreeKeyForwardListener(this));

        this.treeViewer = new RefreshingTreeViewer(this, this.tree);
        this.contentProvider = new DatabaseTreeContentProvider(this.treeViewer, this.tree.getDisplay(), 7);
        treeViewer.setContentProvider(this.contentProvider);
        DatabaseTooltipLabelProvider tooltipProvider = new DatabaseTooltipLabelProvider();
        treeViewer.setLabelProvider(tooltipProvider);
        treeViewer.setAutoExpandLevel(2); // only auto-expand top-level servers
        ColumnViewerToolTipSupport.enableFor(this.treeViewer);
        Menu contextMenu = new Menu(tree.getShell(), SWT.POP_UP);
        this.tree.setMenu(contextMenu);
        contextMenu.addMenuListener(new MenuShownListener(this, contextMenu));
        this.tree.addFocusListener(new FocusTrackingListener(this));

        splitter.setMaximizedControl(this.tree);

        SwtUtils.persistSashLayout(parent.getShell(), "ConnectionTree.SearchResultSash", splitter);
    }

    /**
     * Schedule a refresh of the search results
     */
    final void scheduleRefresh() {
        // Only the caller that flips the flag from false to true queues the run.
        // Display.getCurrent() is null off the UI thread, so this must be called on it.
        if (! refreshScheduled.compareAndSet(false, true)) {
            return; // a refresh was already scheduled
        }
        Display.getCurrent().asyncExec(() -> applySearchFilter());
    }

    /**
     * The argument is cast unchecked to ArrayList, so any other type fails with
     * ClassCastException; null becomes an empty list, leaving nothing to search. The list is kept
     * by reference, so the caller's later changes show up in the next filter run.
     */
    final void setConnections(Object connections) {
        if (null == connections) {
            this.connections = new ArrayList<ConnectionNode>();
        } else {
            this.connections = (ArrayList<ConnectionNode>) connections;
        }
        scheduleRefresh();
    }

    /**
     * Handle keypress events in the search box
     *
     * @param down  if true, a navigation key moves down into the tree, otherwise up
     */
    void handleKeyPressed(KeyEvent event, boolean down) {
        // Checked in order, each returning early: MOD1+F focuses the search box, F3 steps through
        // results, and on macOS MOD1+G or MOD1+Shift+G do too. Any other G press on macOS also
        // returns here, so it never reaches the navigation or Escape checks; doit = false stops
        // the key's default handling.
        if (event.stateMask == SWT.MOD1 && event.keyCode == 'f') {
            event.doit = false;
            searchBox.forceFocus();
            return;
        } else if (event.keyCode == SWT.F3) {
            // Only exactly Shift goes backward; F3 with no modifier, or with Ctrl, selects the
            // next result.
            if (event.stateMask != SWT.SHIFT) {
                selectNext();
            } else {
                this.selectPrevious();
            }
            event.doit = false;
            return;
        } else if (Services.getEnvironment().isMac() && event.keyCode == 'g') {
            // on OSX, Cmd+G and Cmd+Shift+G also select the next / previous result
            if (event.stateMask == SWT.MOD1) {
                this.selectNext();
                event.doit = false;
            } else if (event.stateMask == (SWT.MOD1 | SWT.SHIFT)) {
                this.selectPrevious();
                event.doit = false;
            }
            return;
        }
        // A navigation key is consumed, the search reset, and the down or up trigger fired,
        // depending on which listener called.
        if (SwtUtils.isNavigationKey(event.keyCode)) {
            event.doit = false;
            if (down) {
                moveDownFromSearch();
            } else {
                moveUpFromSearch();
            }
        }
        // Escape clears the search and moves focus to the tree unless focus is already inside it.
        if (event.keyCode == SWT.ESC) {
            event.doit = false;
            resetSearch();

            // If the tree does not have focus, move focus to the tree
            if (!SwtUtils.hasFocusWithin(tree)) {
                tree.setFocus();
            }
        }
    }

    /**
     * Called when the down trigger fires after leaving the search box
     */
    public abstract void onFilterTriggered();

    /**
     * View was triggered from a down navigation key
     */
    private void moveDownFromSearch() {
        resetSearch();
        downTrigger.trigger();
    }

    /**
     * View was triggered from an up navigation key
     */
    final void moveUpFromSearch() {
        resetSearch();
        upTrigger.trigger();
    }

    /**
     * Move the search selection up
     */
    final void selectPrevious() {
        selectByOffset(-1);
    }

    /**
     * Move the search selection by a relative value
     *
     * @param offset the offset from the current selection
     */
    final void selectByOffset(int offset) {
        // The start index comes from the first selected row; with no selection it is 0, and a row
        // not in filteredItems gives -1 from indexOf. The target is clamped to 0..size, and size
        // itself means past the end, so nothing happens. Example: with 5 results and index 4
        // selected, +1 gives 5 and selectNext stops at the last row; -1 at index 0 stays 0. With
        // no selection, selectNext picks index 1.
        DataHolder[] selection = this.searchTable.getSelectedRows();
        int selectedIndex = 0;
        if (selection.length > 0) {
            selectedIndex = this.filteredItems.indexOf(selection[0].getData());
        }
        selectedIndex = Math.max(0, Math.min(selectedIndex + offset, this.filteredItems.size()));
        if (this.filteredItems.size() <= selectedIndex) {
            return;
        }
        this.selectItem((TreeNode) this.filteredItems.get(selectedIndex));
    }

    /**
     * Select a particular database element, if it is a part of the current results list
     */
    private void selectItem(TreeNode node) {
        // A null node, or one no longer in the results, falls back to selectByOffset(-size), which
        // clamps to index 0 and selects the first result. With an empty list index 0 equals the
        // size, so nothing is selected and the recursion ends.
        if (node != null && this.filteredItems.contains(node)) {
            // The node's row is selected in the results table, and the tree reveals and selects
            // the same node.
            this.searchTable.setRows(Lists.<TreeNode>newArrayList(node));
            this.treeViewer.setSelection(new StructuredSelection(node), true);
            return;
        }
        this.selectByOffset(-this.filteredItems.size()); // select the first item
    }

    /**
     * Move the search selection down
     */
    final void selectNext() {
        selectByOffset(1);
    }

    /**
     * Construct the Search result Table
     */
    @SuppressWarnings("unchecked")
    private void buildResultsTree(ResizableSashForm parent) {
        this.searchTable = ColumnTableComposite.createWeighted(parent, SWT.BORDER, false);
        this.searchTable.setFilter(PropertyStores.getDefault().getNode("AbstractConnectionTreeSearch"));
        ColumnSpec nameColumn = new ViewColumn();
        ColumnSpec detailColumn = new ViewColumn();
        final ArrayList<ColumnSpec> columns = Lists.newArrayList(nameColumn, detailColumn);

        nameColumn.setText("Name");
        nameColumn.setWeight(300);
        TreeEditGuard labelProvider = new TreeEditGuard(this);
        nameColumn.setEditorSource(labelProvider);
        nameColumn.setLabelSource(new NodeLabelProvider(this));

        detailColumn.setText("Details");
        detailColumn.setWeight(200);
        detailColumn.setEditorSource(labelProvider);
        detailColumn.setLabelSource(new QualifiedNameLabelProvider(this));

        this.searchTable.setLinesVisible(false);
        this.searchTable.setHeaderVisible(true);

        this.searchTable.addGridListener(new ForwardingKeyListener(this));

        // Runs on every result change. It remembers the selected node only when exactly one row is
        // selected, replaces the table rows, reselects that node if it is still a result or else
        // the first result, and then lays out the sash. The tree selection therefore follows too.
        this.changeNotifier.addObserver((searchView, results) -> {
            DataHolder[] selection = this.searchTable.getSelectedRows();
            TreeNode selectedItem = null;
            if (selection.length == 1) {
                selectedItem = (TreeNode) selection[0].getData();
            }
            this.searchTable.replaceRows(this.filteredItems, columns);

            this.selectItem(selectedItem);
            parent.layout(true, true);
        });
    }

    /**
     * Build the search box
     */
    private void buildSearchBox(Composite parent) {
        // 搜索框
        this.searchBox = new FilterTextBox(parent, "Search Open Connections " + (Platform2.isMac() ? "(Cmd+F)" : "(Ctrl+F)")
                + " ...");
        this.searchBox.setToolTipText("Filter open connections, databases, collections and views.");
        this.searchBox.setLayoutData(GridDataBuilder.fillAll()
                .setAlignment(SWT.FILL, SWT.CENTER)
                .setGrab(true, false)
                .setIndent(3, Platform2.isMac() ? 4 : 0).create());
        // Each edit runs the filter at once instead of through scheduleRefresh; the run still
        // clears refreshScheduled.
        this.searchBox.addFilterListener(() -> applySearchFilter());
        // The table is visible only while there are results; an empty list maximizes the tree
        // again.
        this.changeNotifier.addObserver((o, arg) -> {
            if (this.filteredItems.isEmpty()) {
                this.splitter.setMaximizedControl(this.tree);
            } else {
                this.splitter.setMaximizedControl(null);
            }
        });
        this.searchBox.addKeyListener(new TreeArrowKeyListener(this));
    }

    /**
     * Apply the filter in the search bar
     */
    private void applySearchFilter() {
        // Cleared first so a scheduleRefresh during this run queues a new one. Empty text skips
        // the search and leaves results empty, which empties the table and hides it.
        refreshScheduled.set(false);
        String searchValue = ((String) searchBox.getFilterText().orElse("")).toLowerCase();
        List results = new ArrayList<>();
        TextNormalizer textNormalizer = new TextNormalizer();
        if (! searchValue.isEmpty()) {
            // Initialize all databases and collections as soon as the user presses
            // a key for the first time
            ArrayList<WeightedField> terms = Lists.newArrayList();

            // Collecting may start loading unloaded databases; their collections arrive later
            // through loadChildren and are not part of this run's results.
            for (TreeNode item : collectSearchableItems()) {
                collectMatchPaths(item, terms);
            }
            MultiFieldSearchIndex searchIndex = new MultiFieldSearchIndex();
            searchIndex.setFieldList(terms);

            List matchingPaths = searchIndex.search(textNormalizer.normalize(searchValue.toString()));
            // limit to the first 100 results
            int overallLength = matchingPaths.size();
            results = (List) matchingPaths.stream()
                    .limit(MAX_FILTER_RESULTS)
                    .collect(Collectors.toList());

            // Example: 250 matches keep 100 entries and add one TextNode row for the other 150, so
            // the list can hold 101 entries.
            if (overallLength > MAX_FILTER_RESULTS) {
                results.add(new TextNode(String.format("(%s more matches)", overallLength - MAX_FILTER_RESULTS)));
            }
        }
        // List.equals compares element by element, so an edit that yields the same hits leaves the
        // table and its selection untouched.
        if (! this.filteredItems.equals(results)) {
            this.filteredItems.clear();
            this.filteredItems.addAll(results);
            changeNotifier.notifyObservers();
        }
    }

    /**
     * Iterate through all items in all connections and retrieve the searchable items
     */
    private List<TreeNode> collectSearchableItems() {
        // Connections sharing one underlying connection object are taken once, by HashSet
        // membership. For each database, the children of the four category nodes that have visible
        // children are added; if any category has none, the database is loaded unless itemCache
        // already holds it. The result lists collections first, then databases, then connections.
        List<TreeNode> searchableConnections = new ArrayList<>();
        List<TreeNode> databases = new ArrayList<>();
        List<TreeNode> collections = new ArrayList<>();
        HashSet<Object> connectionSet = new HashSet<>();
        connections.forEach(connection -> {
            if (connectionSet.contains(connection.getConnection())) {
                // Avoid duplicates
                return;
            }
            connectionSet.add(connection.getConnection());
            searchableConnections.add(connection);

            // 获取当前连接所有的数据库对象
            connection.getDatabases().forEach(database -> {
                boolean hasUnloaded = false;
                databases.add(database);
                List<ParentNode> categories = Lists.newArrayList(
                        database.getSystemCollectionsNode(),
                        database.getViewsNode(),
                        database.getCollectionsNode(),
                        database.getBucketsNode());
                for (ParentNode node : categories) {
                    if (node.hasVisibleChildren()) {
                        collections.addAll(node.getChildren());
                    } else {
                        hasUnloaded = true;
                    }
                }
                if (hasUnloaded && itemCache.getIfPresent(database) == null) {
                    // Cached before loading starts, so repeated keystrokes in the next minute
                    // don't request the same database again.
                    itemCache.put(database, database);
                    loadChildren(database);
                }
            });
        });
        return Stream.concat(collections.stream(), Stream.concat(databases.stream(), searchableConnections.stream()))
                .collect(Collectors.toList());
    }

    /**
     * Build up the full list of matched items
     */
    private void collectMatchPaths(TreeNode item, List<WeightedField> matches) {
        // Walks from the item toward the root and stores normalized names of ConnectionNode,
        // DatabaseNode and ChildNode levels under keys 0, -1, -2 in walk order, so the first
        // stored level gets 0 and nodes of other types get no key. Example: for a ChildNode whose
        // ancestors up to the connection are one DatabaseNode plus nodes of none of these types,
        // the map is {0: item name, -1: database name}.
        TreeNode parent = item;
        TextNormalizer normalizer = new TextNormalizer();
        Map<Integer, List<String>> searchItems = new LinkedHashMap<>();
        int level = 0;
        while (parent != null) {
            if (parent instanceof ConnectionNode) {
                searchItems.put(level--, normalizer.normalize(parent.getName()));
            }
            if (parent instanceof DatabaseNode) {
                searchItems.put(level--, normalizer.normalize(parent.getName()));
            }
            if (parent instanceof ChildNode) {
                searchItems.put(level--, normalizer.normalize(parent.getName()));
            }

            // Walk up the tree even if nodes don't match, but
            // only until the enclosing connection
            parent = parent.getParent();
            // Stops before visiting the connection, so items below a connection are matched
            // without its name; only a connection item contributes a connection name.
            if (parent instanceof ConnectionNode) {
                break;
            }
        }
        matches.add(new WeightedField(item, searchItems));
    }

    /**
     * Reset the search box and clear the current results
     */
    final void resetSearch() {
        // The filter is queued rather than run at once, so several resets within one event cost a
        // single run.
        this.searchBox.reset();
        this.scheduleRefresh();
    }

    /**
     * Return true if this control holds focus
     */
    public boolean hasFocus() {
        return hasFocus;
    }

    /**
     * 获取TreeView的全局样式
     *
     * @return tree style
     */
    protected int getTreeStyle() {
        return SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL;
    }

    /**
     * 构建TreeView的右键菜单
     */
    protected abstract void buildContextMenu(Menu menu);

    /**
     * Only records the database and view names with the content provider; nothing is selected
     * here.
     */
    public void addItemByName(String dbInfo, String viewName) {
        contentProvider.setPendingSelection(dbInfo, viewName);
    }

    /**
     * 触发选中的数据库节点的后续项展开
     */
    public void expandSelectedDatabase() {
        // Only the first selected item counts. A DatabaseNode is used directly and a ParentNode
        // yields its database; any other item leaves database null, and loadChildren then does
        // nothing.
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return;
        }

        DatabaseNode database = null;
        if (selection[0].getData() instanceof DatabaseNode) {
            database = (DatabaseNode) selection[0].getData();
        } else if (selection[0].getData() instanceof ParentNode) {
            database = ((ParentNode) selection[0].getData()).getDatabase();
        }
        loadChildren(database);
    }

    /**
     * Does nothing for null or a disposed tree. Otherwise it takes a permit labelled with the
     * database path and asks the connection for collection names; the result is handled on the UI
     * thread through asyncExec. The permit is released before the disposal check, so a closed
     * panel still gives it back. A non-null throwable clears the database and adds a hidden
     * "Couldn't load!" collection; success reloads the children and expands the collections node.
     */
    public void loadChildren(final DatabaseNode database) {
        // 控件已经销毁
        if (tree.isDisposed()) {
            return;
        }

        if (null != database) {
            Display display = tree.getDisplay();
            uiExecutor.acquire(permit -> {
                permit.setInfo(database.getAbsolutePath());
                // The permit is released once the names are in; the result is applied back on the
                // UI thread.
                database.getConnection().loadCollectionNames(database.getName(), th -> {
                    display.asyncExec(() -> {
                        uiExecutor.releasePermit(permit);
                        if (tree.isDisposed()) { // 控件已经销毁
                            return;
                        }

                        // 处理collection加载结果
                        if (th != null) {
                            database.clear();
                            new CollectionNode("Couldn't load!", database.getCollectionsNode()).setHidden(true);
                            treeViewer.refresh(database, true);
                        } else {
                            database.reloadChildren();
                            treeViewer.refresh(database, true);
                            treeViewer.setExpandedState(database.getCollectionsNode(), true);
                        }
                    });
                });
            });
        }
    }

    /**
     * Retrieve the connection info of the given tree item, or null if it is not a {@link TreeNode}.
     */
    public ConnectionInfo getConnectionSession(Object selectedItem) {
        if (selectedItem instanceof TreeNode) {
            return ((TreeNode) selectedItem).getConnection().getConnectionInfo();
        }
        return null;
    }

    public TreeViewer getTreeViewer() {
        return treeViewer;
    }

    public Control getControl() {
        return container;
    }

    public DatabaseNode findItem(ServerConnection connection, String name) {
        return this.contentProvider.findDatabase(connection, name);
    }

    /**
     * flag is JFace's reveal argument: true scrolls to the item and expands its parents.
     */
    public void selectObject(Object item, boolean flag) {
        StructuredSelection structuredselection = new StructuredSelection(item);
        treeViewer.setSelection(structuredselection, flag);
    }

    public TreeItem[] getSelection() {
        return tree.getSelection();
    }

    public Tree getTree() {
        return tree;
    }

    public void refreshAll() {
        // Passing true also updates labels of existing items, not just structure.
        treeViewer.refresh(true);
    }

    /**
     * 刷新选中的索引项信息
     */
    public void runSelectedFailedItem() {
        // Only a CollectionNode as first selection triggers an index reload; other selections are
        // ignored.
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return;
        }
        if (selection[0].getData() instanceof CollectionNode) {
            reloadFailedItem((CollectionNode) selection[0].getData());
        }
    }

    private void reloadFailedItem(CollectionNode collection) {
        Display display = tree.getDisplay();
        // Nothing is loaded, and no permit taken, for a hidden placeholder node, which has no
        // indexes.
        if (collection.isHidden()) {
            return;
        }

        // Loads index names for the collection, then on the UI thread releases the permit and,
        // unless the tree is disposed, clears the collection and rebuilds it: a hidden "Couldn't
        // load!" index on failure, or one IndexNode per name from getIndexNames.
        uiExecutor.acquire(permit -> {
            ServerConnection connection = collection.getConnection();
            connection.loadIndexNames(collection.getDatabaseName(),
                                   collection.getName(),
                                   collection.isExpandable(),
                                   th -> {
                                       display.asyncExec(() -> {
                                           uiExecutor.releasePermit(permit);
                                           if (tree.isDisposed()) { // 控件已经销毁
                                               return;
                                           }
                                           collection.clear();
                                           if (th != null) {
                                               new IndexNode("Couldn't load!", collection).setHidden(true);
                                               treeViewer.refresh(collection, true);
                                           } else {
                                               List<String> list = connection.getIndexNames(collection.getDatabaseName(),
                                                                                          collection.getName(),
                                                                                          collection.isExpandable());
                                               // A null list leaves the collection emptied without
                                               // refreshing the viewer.
                                               if (null == list) {
                                                   return;
                                               }
                                               int i = 0;
                                               for (int j = list.size(); i < j; i++) {
                                                   String indexName = list.get(i);
                                                   new IndexNode(indexName, collection);
                                               }
                                               treeViewer.refresh(collection, true);
                                           }
                                       });
                                   });
        });
    }
}
