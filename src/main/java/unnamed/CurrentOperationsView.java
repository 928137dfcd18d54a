/*
 * Lists the server's current operations, with database, collection, operation-type and
 * slow-operation filters, an update-frequency timer and a kill command. Each time onPageChanged
 * asks documentOps.loadPage for data, buildFilter reads the widget state of both info panels, and
 * the returned key is kept as the context so onDocumentShown can drop results of older loads. When
 * Retain Expired Ops is checked, operations missing from the newest result compared with the
 * previous one are kept in operationList and appended in gray. Besides the SWT.Show listener and
 * the kill callback, which call refresh, RefreshSelectionAdapter is attached to the refresh
 * button, both combos and the filter toggles, and a Timer runs RefreshTask at the chosen interval.
 */
package unnamed;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * refreshIntervals is a raw ImmutableMap, so its keys and values come out as Object and are cast
 * to String and Integer where they are read.
 */
@SuppressWarnings("rawtypes")
public class CurrentOperationsView extends StatusComposite {

    public static final String TITLE = "Current Operations";
    /**
     * The '&' marks the mnemonic letter in SWT item text, here the 'O' of Operations.
     */
    public static final String TITLE_MNEMONIC = "Current &Operations";

    /**
     * Supplies the backend, including its menu actions, and is asked to update the shell after
     * each refreshView.
     */
    protected final AppWindow owner;

    /**
     * Passed to loadPage so the very first load can be told apart from later ones; cleared right
     * after the first onPageChanged call.
     */
    protected boolean firstRefresh = true;

    protected Combo databaseCombo;
    protected Combo collectionCombo;
    protected Button showSysOpsButton;
    protected Button retainExpiredButton;

    /**
     * Null while no automatic refresh is active; replaced by a new daemon Timer whenever a
     * positive interval is chosen, and cancelled when the view is disposed.
     */
    protected Timer refreshTimer = null;

    protected ToolItem slowOpsItem;

    /**
     * Holds the seven operation-type check items; disabled at creation when Show Sys Ops was saved
     * as enabled, because buildFilter ignores the types in that mode.
     */
    protected ToolBar operationTypeBar;
    protected ToolItem noneTypeItem;
    protected ToolItem updateTypeItem;
    protected ToolItem insertTypeItem;
    protected ToolItem queryTypeItem;
    protected ToolItem getMoreTypeItem;
    protected ToolItem removeTypeItem;
    protected ToolItem killCursorsTypeItem;

    /**
     * ImmutableMap keeps insertion order, so the combo lists these labels from "100 msec" to
     * "Don't refresh". Values are milliseconds, and 0 means no timer is run.
     */
    private static final ImmutableMap refreshIntervals = ImmutableMap.builder()
            .put("100 msec", 100)
            .put("500 msec", 500)
            .put("1 sec", 1000)
            .put("2 sec", 2000)
            .put("5 sec", 5000)
            .put("8 sec", 8000)
            .put("10 sec", 10000)
            .put("30 sec", 30000)
            .put("1 min", 60000)
            .put("2 min", 120000)
            .put("5 min", 300000)
            .put("Don't refresh", 0)
            .build();


    /**
     * Session keys of the latest result, de-duplicated in result order, kept so the next result
     * can reveal which operations have disappeared.
     */
    private LinkedHashSet<SessionKey> previousOperations = new LinkedHashSet<>();
    /**
     * Expired operations being retained, newest first; capped in processDocuments by dropping
     * entries from the tail.
     */
    private List<SessionKey> operationList = new ArrayList<>();
    /**
     * Mirrors operationList for fast membership tests; processDocuments and clearOperations change
     * both together so they hold the same keys.
     */
    private Set<SessionKey> operationSet = new HashSet<>();


    public CurrentOperationsView(Composite parent, AppWindow window,
                                 ServerConnection connection, String db, String col) {

        super(parent, SWT.NONE, window.backend, connection);
        owner = window;
        // database and collection must be set before initLayout, because createInfoPanel selects
        // the database combo entry and the collection list from them.
        this.database = db;
        this.collection = col;
        initLayout();
        // The table view shows the opid column by default; resultController exists only after
        // initLayout has run.
        this.resultController.getTableView().setSkipDefaultColumn(false);
        this.resultController.getTableView().setDefaultColumn("opid");
        // Cancels the timer when the widget is disposed, so RefreshTask no longer fires for a view
        // that is gone.
        this.addDisposeListener(e -> {
            if (this.refreshTimer != null) {
                this.refreshTimer.cancel();
            }
        });
    }

    /**
     * Used as an empty spacer cell in the filter bar's grid.
     */
    protected Label createLabel(Composite parent) {
        return new Label(parent, SWT.NONE);
    }

    @Override
    protected void createInfoPanel() {
        this.infoPanel = new Composite(CurrentOperationsView.this, SWT.NONE);
        this.infoPanel.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1).setGrab(true, false).create());
        // Eight columns, one for each control added below: user icon, user name, server icon,
        // server label, database icon, database combo, collection icon and collection combo.
        this.infoPanel.setLayout(GridLayoutBuilder.defaultSpacing().setSpacing(2, 0)
                .setMarginsAll(5, 5, 4, 0).setColumns(8).create());

        this.userIcon = new Label(this.infoPanel, SWT.NONE);
        this.userIcon.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/user.png"));
        this.userIcon.setLayoutData(GridDataBuilder.fillAll().setExclude(false).create());
        this.userNameLabel = new Label(this.infoPanel, SWT.NONE);
        this.userNameLabel.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER)
                .setSpan(1, 1).setGrab(false, false).setExclude(false).create());
        // Without a user name, the icon and label are excluded from the grid layout, so they take
        // up no column space.
        if (this.getUserName().isEmpty()) {
            ((GridData) this.userIcon.getLayoutData()).exclude = true;
            ((GridData) this.userNameLabel.getLayoutData()).exclude = true;
        }
        SwtUtils.styleInfoLabel(this.userNameLabel);

        Label serverIcon = new Label(this.infoPanel, SWT.NONE);
        serverIcon.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/database_server.png"));
        this.serverLabel = new Label(this.infoPanel, SWT.NONE);
        this.serverLabel.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1).setGrab(false, false).create());
        SwtUtils.styleInfoLabel(this.serverLabel);

        Label dbIcon = new Label(this.infoPanel, SWT.NONE);
        dbIcon.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/database.png"));

        GridDataBuilder gridBuilder = GridDataBuilder.fillAll().setGrab(true, false).setHints(1, -1);

        this.databaseCombo = new Combo(this.infoPanel, SWT.DROP_DOWN | SWT.READ_ONLY);
        this.databaseCombo.setLayoutData(gridBuilder.create());
        // Index 0 is the "<all databases>" placeholder, so real names start at index 1;
        // buildFilter and reloadCollections treat a selection of 0 as no database.
        this.databaseCombo.add("<all databases>");
        List<String> databases = this.getClient().getDatabaseNames();

        for (String dbName : databases) {
            this.databaseCombo.add(dbName);
        }

        // Added before the refresh listener, so the collection is cleared and the collection list
        // rebuilt before the refresh runs; SWT notifies listeners in the order they were added.
        this.databaseCombo.addSelectionListener(new DatabaseSelectListener2(this));
        this.databaseCombo.addSelectionListener(new RefreshSelectionAdapter(this));

        this.collectionIcon = new Label(this.infoPanel, SWT.NONE);
        this.collectionIcon.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/collection.png"));
        this.collectionCombo = new Combo(this.infoPanel, SWT.DROP_DOWN | SWT.READ_ONLY);
        this.collectionCombo.addSelectionListener(new FilterSelectionListener3(this));
        this.collectionCombo.addSelectionListener(new RefreshSelectionAdapter(this));
        this.collectionCombo.setLayoutData(gridBuilder.create());

        // indexOf gives -1 for a database that is not in the list, so adding 1 selects the
        // placeholder. Example: with [admin, test] and database "test" it selects index 2; with
        // "other" it selects 0.
        this.databaseCombo.select(databases.indexOf(database) + 1);
        // Must follow the selection above, since reloadCollections reads the database combo's
        // selected index and text.
        reloadCollections();


        // second info panel
        Composite infoPanel2 = new Composite(this, SWT.NONE);
        // Nine columns, matching createFilterBar's cells: label, type bar, spacer, slow-ops bar,
        // spacer, Retain Expired, Show Sys Ops, label and Kill button.
        infoPanel2.setLayout(GridLayoutBuilder.defaultSpacing().setMarginsAll(5, 0, 5, 5).setColumns(9).create());
        infoPanel2.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());

        createFilterBar(infoPanel2);

        // Holds the inherited databaseLabel and collectionLabel fields so they are non-null, while
        // being excluded from layout and never shown.
        Composite hidden = new Composite(this, SWT.NONE);
        this.databaseLabel = new Label(hidden, SWT.NONE);
        this.collectionLabel = new Label(hidden, SWT.NONE);
        // proxy widgets not visible
        hidden.setLayoutData(GridDataBuilder.defaults().setExclude(true).create());
        hidden.setVisible(false);
    }

    /**
     * Adds the refresh controls next to the view switch buttons.
     */
    @Override
    protected void buildPagingBar(Composite header, boolean onlyFieldView) {
        super.buildPagingBar(header, onlyFieldView);

        // Runs after the superclass has built the paging bar, so the refresh controls are added
        // after its existing contents in viewSwitchContainer.
        this.createRefreshControls(this.viewSwitchContainer);
    }


    protected void createFilterBar(Composite infoPanel2) {
        Label filterLabel = new Label(infoPanel2, SWT.NONE);
        filterLabel.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER)
                .create());
        filterLabel.setText("Filters:");

        // Must run before the Show Sys Ops check below, which disables operationTypeBar and would
        // otherwise hit a null field.
        this.createOperationTypeFilters(infoPanel2);

        this.createLabel(infoPanel2);

        ToolBar filterBar = new ToolBar(infoPanel2, SWT.NONE);
        filterBar.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER)
                .create());
        this.slowOpsItem = new ToolItem(filterBar, SWT.CHECK);
        this.slowOpsItem.setImage(ImageLoader2.getImage("/t3/utils/fi/16x16/clock--exclamation.png"));
        // The threshold is put into the text once, at creation; buildFilter reads the current
        // setting each time it runs.
        this.slowOpsItem.setToolTipText("Only show tasks that have been running for more than "
                + AppSettings.getInstance().getSlowOperationSeconds()
                + " seconds.");
        this.slowOpsItem.addSelectionListener(new RefreshSelectionAdapter(this));
        this.slowOpsItem.addSelectionListener(new UserActionListener(UserRecord.OP_SLOW));
        // Restores the saved state of the slow-ops toggle.
        this.slowOpsItem.setSelection(AppSettings.getInstance().isFilterEnabled(UserRecord.OP_SLOW));

        this.createLabel(infoPanel2);

        this.retainExpiredButton = new Button(infoPanel2, SWT.CHECK);
        // Checked by default; onDocumentShown merges expired operations only while this box is
        // checked.
        retainExpiredButton.setSelection(true);
        this.retainExpiredButton.setText("Retain Expired Ops");
        this.retainExpiredButton.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.LEFT, SWT.CENTER)
                .setGrab(false, false).create());
        this.retainExpiredButton.setToolTipText("Keep operations that are no longer part of the current operations," +
                " as reported by MongoDB, in the list for a while.");
        this.retainExpiredButton.addSelectionListener(new RefreshAfterChangeListener(this));

        this.showSysOpsButton = new Button(infoPanel2, SWT.CHECK);
        this.showSysOpsButton.setText("Show Sys Ops");
        this.showSysOpsButton.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL, SWT.CENTER)
                .setGrab(false, false).create());
        this.showSysOpsButton.setToolTipText("Effectively runs 'db.currentOps(true)'.\n\n" +
                "Shows information on all in-progress operations, including operations on idle connections " +
                "and system operations. All filters are ignored.\n\n" +
                "Also equivalent to 'db.currentOps({ \"$all\": true })'.");

        this.showSysOpsButton.addSelectionListener(new RestrictToggleListener(this));
        this.showSysOpsButton.addSelectionListener(new UserActionListener(UserRecord.OP_ALL));
        this.showSysOpsButton.addSelectionListener(new RefreshSelectionAdapter(this));

        // A saved Show Sys Ops state is restored here, and the type bar is disabled along with it.
        if (AppSettings.getInstance().isFilterEnabled(UserRecord.OP_ALL)) {
            this.showSysOpsButton.setSelection(true);
            this.operationTypeBar.setEnabled(false);
        }


        Label label = new Label(infoPanel2, SWT.NONE);
        label.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER)
                .setGrab(false, false).create());


        Button killBtn = new Button(infoPanel2, SWT.PUSH);

        killBtn.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER).create());

        killBtn.setText("Kill Operation");

        killBtn.addSelectionListener(new ActivateListener(this));
    }


    /**
     * remove previous data
     */
    final void clearOperations() {
        // All three collections are cleared together, so operationSet keeps matching operationList
        // and the next result is not compared against a stale snapshot.
        this.operationList.clear();
        this.operationSet.clear();

        this.previousOperations.clear();
    }

    /**
     * Builds seven check items, one per operation type. Each has a refresh listener and a
     * user-action listener, and its checked state is restored from the saved settings.
     */
    protected void createOperationTypeFilters(Composite infoPanel2) {
        AppSettings appSettings = AppSettings.getInstance();
        int buttonStyle = SWT.CHECK;

        this.operationTypeBar = new ToolBar(infoPanel2, SWT.FLAT);
        operationTypeBar.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER).create());
        noneTypeItem = new ToolItem(this.operationTypeBar, buttonStyle);
        noneTypeItem.setImage(ImageLoader2.getImage("/t3/utils/fugue/16x16/document-attribute-n.png"));
        noneTypeItem.setToolTipText("Type of operation 'none'");
        noneTypeItem.addSelectionListener(new RefreshSelectionAdapter(this));
        noneTypeItem.addSelectionListener(new UserActionListener(UserRecord.OP_NONE));

        updateTypeItem = new ToolItem(this.operationTypeBar, buttonStyle);

        updateTypeItem.setImage(ImageLoader2.getImage("/t3/utils/fugue/16x16/document-attribute-u.png"));
        updateTypeItem.setToolTipText("Type of operation 'update'");
        updateTypeItem.addSelectionListener(new RefreshSelectionAdapter(this));
        updateTypeItem.addSelectionListener(new UserActionListener(UserRecord.OP_UPDATE));

        insertTypeItem = new ToolItem(this.operationTypeBar, buttonStyle);
        insertTypeItem.setImage(ImageLoader2.getImage("/t3/utils/fugue/16x16/document-attribute-i.png"));
        insertTypeItem.setToolTipText("Type of operation 'insert'");
        insertTypeItem.addSelectionListener(new RefreshSelectionAdapter(this));
        insertTypeItem.addSelectionListener(new UserActionListener(UserRecord.OP_INSERT));

        queryTypeItem = new ToolItem(this.operationTypeBar, buttonStyle);
        queryTypeItem.setImage(ImageLoader2.getImage("/t3/utils/fugue/16x16/document-attribute-q.png"));
        queryTypeItem.setToolTipText("Type of operation 'query'");
        queryTypeItem.addSelectionListener(new RefreshSelectionAdapter(this));
        queryTypeItem.addSelectionListener(new UserActionListener(UserRecord.OP_QUERY));

        getMoreTypeItem = new ToolItem(this.operationTypeBar, buttonStyle);
        getMoreTypeItem.setImage(ImageLoader2.getImage("/t3/utils/fugue/16x16/document-attribute-g.png"));
        getMoreTypeItem.setToolTipText("Type of operation 'getmore'");
        getMoreTypeItem.addSelectionListener(new RefreshSelectionAdapter(this));
        getMoreTypeItem.addSelectionListener(new UserActionListener(UserRecord.OP_GETMORE));

        removeTypeItem = new ToolItem(this.operationTypeBar, buttonStyle);
        removeTypeItem.setImage(ImageLoader2.getImage("/t3/utils/fugue/16x16/document-attribute-r.png"));
        removeTypeItem.setToolTipText("Type of operation 'remove'");
        removeTypeItem.addSelectionListener(new RefreshSelectionAdapter(this));
        removeTypeItem.addSelectionListener(new UserActionListener(UserRecord.OP_REMOVE));

        killCursorsTypeItem = new ToolItem(this.operationTypeBar, buttonStyle);
        killCursorsTypeItem.setImage(ImageLoader2.getImage("/t3/utils/fugue/16x16/document-attribute-k.png"));
        killCursorsTypeItem.setToolTipText("Type of operation 'killcursors'");
        killCursorsTypeItem.addSelectionListener(new RefreshSelectionAdapter(this));
        killCursorsTypeItem.addSelectionListener(new UserActionListener(UserRecord.OP_KILLCURSORS));

        // add tooltips describing operation types
        this.updateOperationTooltips();

        // Setting the selection in code does not send a SWT selection event, so restoring these
        // states triggers no refresh.
        noneTypeItem.setSelection(appSettings.isFilterEnabled(UserRecord.OP_NONE));
        updateTypeItem.setSelection(appSettings.isFilterEnabled(UserRecord.OP_UPDATE));
        insertTypeItem.setSelection(appSettings.isFilterEnabled(UserRecord.OP_INSERT));
        queryTypeItem.setSelection(appSettings.isFilterEnabled(UserRecord.OP_QUERY));
        getMoreTypeItem.setSelection(appSettings.isFilterEnabled(UserRecord.OP_GETMORE));
        removeTypeItem.setSelection(appSettings.isFilterEnabled(UserRecord.OP_REMOVE));
        killCursorsTypeItem.setSelection(appSettings.isFilterEnabled(UserRecord.OP_KILLCURSORS));
    }

    /**
     * The meaning of the operation type items has changed with MongoDB 3.0.
     */
    protected void updateOperationTooltips() {

        getMoreTypeItem.setToolTipText("getmore\n\nOperations requesting data from a cursor"); // remains unchanged
        killCursorsTypeItem.setToolTipText("killcursors\n\nOperations that remove cursor references from the server"); // remains unchanged

        // On servers 3.0 and newer, insert, update and remove get their own descriptions. On older
        // ones they keep the generic tooltips from createOperationTypeFilters, and the query text
        // says it also covers those commands.
        if (this.connection.isVersionAtLeast(3, 0)) {
            this.insertTypeItem.setToolTipText("insert\n\nOperations using the insert() command");

            this.updateTypeItem.setToolTipText("update\n\nOperations using the update() command");

            this.removeTypeItem.setToolTipText("remove\n\nOperations using MongoDB's delete() internal command." +
                    " The remove methods provided by the MongoDB drivers use this command internally.");

            this.queryTypeItem.setToolTipText("query\n\nInclude read operations as well as most commands such as" +
                    " the createIndexes command and the findandmodify command.");
        } else {
            this.queryTypeItem.setToolTipText("query\n\nInclude read operations as well as most commands such as the" +
                    " createIndexes() command and the findandmodify() command. Also includes operations that use" +
                    " the insert(), update() and delete() commands.");
        }
    }

    protected void createRefreshControls(Composite header) {
        AppSettings appSettings = AppSettings.getInstance();
        int buttonStyle = SWT.PUSH;

        Composite refreshToolsPanel = new Composite(header, SWT.NONE);
        // Three columns: the separator, the refresh toolbar and the panel holding the label and
        // the interval combo.
        refreshToolsPanel.setLayout(GridLayoutBuilder.defaultSpacing().setMargins(0, 0).setColumns(3).create());
        refreshToolsPanel.setLayoutData(GridDataBuilder.fillAll()
                .setAlignment(SWT.FILL, SWT.CENTER).create());

        new Label(refreshToolsPanel, SWT.VERTICAL | SWT.SEPARATOR).setLayoutData(GridDataBuilder.fillAll()
                .setHints(8, 16).setAlignment(SWT.CENTER, SWT.CENTER).setGrab(false, false).create());

        ToolBar group = new ToolBar(refreshToolsPanel, SWT.FLAT);
        group.setLayoutData(GridDataBuilder.fillAll()
                .setAlignment(SWT.BEGINNING, SWT.CENTER).create());

        ToolItem refreshItem = new ToolItem(group, buttonStyle);
        refreshItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/arrow_refresh.png"));
        refreshItem.setToolTipText("Refresh");
        refreshItem.addSelectionListener(new RefreshSelectionAdapter(this));


        Composite refreshPanel = new Composite(refreshToolsPanel, SWT.NONE);
        refreshPanel.setLayoutData(GridDataBuilder.fillAll().create());
        refreshPanel.setLayout(GridLayoutBuilder.empty().setColumns(2).create());

        Label label2 = new Label(refreshPanel, SWT.NONE);
        label2.setText("Update frequency:");

        Combo combo = new Combo(refreshPanel, SWT.DROP_DOWN | SWT.READ_ONLY);
        combo.setItems((String[]) refreshIntervals.keySet().toArray(new String[0]));

        // Added before the initial combo.setText at the end of this method, so any Modify event
        // that call sends also comes through here.
        combo.addModifyListener(event -> {

            String text = combo.getText();


            // Text that is not a known label is ignored and leaves the setting and the timer
            // unchanged.
            if (refreshIntervals.containsKey(text)) {
                Integer value = (Integer) refreshIntervals.get(text);
                appSettings.setRefreshInterval(value);
                appSettings.save();
                // A cancelled java.util.Timer cannot schedule again, so the old timer is cancelled
                // and a new daemon one is created, which does not keep the JVM alive. The delay
                // and the period both equal the value just saved; for "2 sec", the first run comes
                // after 2000 ms and then one every 2000 ms.
                if (value > 0) {
                    if (CurrentOperationsView.this.refreshTimer != null) {
                        CurrentOperationsView.this.refreshTimer.cancel();
                    }
                    CurrentOperationsView.this.refreshTimer = new Timer(true); // daemon
                    CurrentOperationsView.this.refreshTimer.schedule(
                            new RefreshTask(CurrentOperationsView.this),
                            AppSettings.getInstance().getRefreshInterval(),
                            AppSettings.getInstance().getRefreshInterval());
                } else if (CurrentOperationsView.this.refreshTimer != null) {
                    CurrentOperationsView.this.refreshTimer.cancel();
                    CurrentOperationsView.this.refreshTimer = null;
                }
            }
        });

        // select value that most closely resembles the current refresh interval
        Map.Entry<String, Integer> selected = this.findClosestInterval();
        combo.setText(selected.getKey());
        combo.setToolTipText("Refresh the list of current operations within the specified interval.");
    }

    /**
     * Finds the refresh interval that most closely resembles the saved setting
     */
    private Map.Entry<String, Integer> findClosestInterval() {
        // Scans every entry for the smallest absolute difference. Because the test is a strict <,
        // the earlier entry wins a tie. Examples: saved 3000 gives "2 sec" (1000 off, against 2000
        // for "5 sec"); saved 1500 ties "1 sec" and "2 sec" and keeps "1 sec"; saved 0 matches
        // "Don't refresh" exactly.
        int current = AppSettings.getInstance().getRefreshInterval();
        // Starting at MAX_VALUE means the first entry always replaces the initial choice.
        int last = Integer.MAX_VALUE;
        Map.Entry<String, Integer> selected = (Map.Entry<String, Integer>) refreshIntervals.entrySet().iterator().next();

        for (Iterator<Map.Entry<String, Integer>> iter = refreshIntervals.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry<String, Integer> entry = iter.next();
            int absDiff = Math.abs(entry.getValue() - current);
            if (absDiff < last) {
                last = absDiff;
                selected = entry;
            }
        }
        return selected;
    }

    /**
     * Rebuilds the combo with the placeholder at index 0. A null list leaves only the placeholder.
     * Otherwise, a collection that is null or not listed gives indexOf -1, and adding 1 selects
     * the placeholder.
     */
    protected void updateCollectionList(List<String> collections) {
        this.collectionCombo.removeAll();
        this.collectionCombo.add("<all collections>");
        if (collections != null) {
            for (String coll : collections) {
                this.collectionCombo.add(coll);
            }
            this.collectionCombo.select(collections.indexOf(this.collection) + 1);
        } else {
            this.collectionCombo.select(0);
        }
    }

    protected void reloadCollections() {

        // With the placeholder selected the string is empty, so no names are looked up and only
        // "<all collections>" is offered.
        String selectedDb = (this.databaseCombo.getSelectionIndex() > 0) ? this.databaseCombo.getText() : "";


        List<String> inCache = null;

        if (!selectedDb.isEmpty()) {
            // The returned list is shown at once. When the callback runs, it reads the names again
            // and shows them through asyncExec on the display thread, after checking that the
            // display and the combo are not disposed.
            inCache = this.getClient().loadCollectionNames(selectedDb, true, (throwable) -> {
                Display display = Display.getDefault();
                if ((!display.isDisposed()) && (!CurrentOperationsView.this.collectionCombo.isDisposed())) {
                    display.asyncExec(() -> {
                        List<String> collections = CurrentOperationsView.this.getClient().getCollectionNames(selectedDb, true);
                        updateCollectionList(collections);
                    });
                }
            });
        }

        this.updateCollectionList(inCache);
    }

    /**
     * Show Sys Ops sets only the all flag and ignores every other filter. Otherwise the collection
     * counts only when a database is chosen: database "test" with collection "users" sets both,
     * while "<all databases>" with "users" sets neither. Each checked type item adds its own type,
     * and with none checked no type is added.
     */
    protected QueryFilter buildFilter() {
        QueryFilter rv = new QueryFilter();

        if (this.showSysOpsButton.getSelection()) {
            rv.setAll(true);
        } else {

            String database = (this.databaseCombo.getSelectionIndex() > 0)
                    ? this.databaseCombo.getText() : "";

            String collection = (this.collectionCombo.getSelectionIndex() > 0)
                    ? this.collectionCombo.getText() : "";

            if (!database.isEmpty()) {
                rv.setDatabase(database);
                if (!collection.isEmpty()) {
                    rv.setCollection(collection);
                }
            }

            if (this.slowOpsItem.getSelection()) {
                rv.setSecsRunningGreaterThan(AppSettings.getInstance().getSlowOperationSeconds());
            }

            if (this.noneTypeItem.getSelection()) {
                rv.setOpNone();
            }
            if (this.updateTypeItem.getSelection()) {
                rv.setOpUpdate();
            }
            if (this.insertTypeItem.getSelection()) {
                rv.setOpInsert();
            }
            if (this.queryTypeItem.getSelection()) {
                rv.setOpQuery();
            }
            if (this.getMoreTypeItem.getSelection()) {
                rv.setOpGetMore();
            }
            if (this.removeTypeItem.getSelection()) {
                rv.setOpRemove();
            }
            if (this.killCursorsTypeItem.getSelection()) {
                rv.setOpKillCursors();
            }
        }

        return rv;
    }

    protected void initLayout() {

        // Builds the children in the order they stack in the single column: info panels,
        // navigation, header and results. initLayout runs from the constructor before the
        // table-view settings that need resultController.
        this.setLayout(GridLayoutBuilder.empty()
                .setColumns(1).setEqualWidth(false).setSpacing(0, 0).setMargins(0, 0).setMarginsAll(0, 0, 0, 0).create());

        this.createInfoPanel();

        // The paging bar carries the refresh button and the update frequency (buildPagingBar).
        this.createNavigation(this);

        this.createHeader(this);

        this.resultController = new ResultController(this, this, this.jsonFormatter, null,
                this.owner.backend.getMenuActions());
        this.resultController.init(false);
        this.resultController.setFocusAdapter(this.comboFocusAdapter);

        this.resultController.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL, SWT.FILL).setSpan(1, 1).setGrab(true, true).create());

        // Succeeds here because nothing is loading yet; switchToTableView returns false while
        // busy.
        this.switchToTableView();

        this.setAutoFocus(false);

        this.attachTreeListeners();

        this.registerControl(this);
    }

    /** Reloads the operations whenever the control is shown again, e.g. when its tab is selected. */
    private void registerControl(Control control) {
        // Reloads whenever the control is shown again; refresh returns early once the control is
        // disposed.
        control.addListener(SWT.Show, e -> this.refresh());
    }

    @Override
    public void refreshView() {
        super.refreshView();
        this.owner.updateShell(this.getShell());
    }

    @Override
    public void refresh() {
        // Returns early when refresh is reached after disposal, for example from the asyncExec
        // callback of a kill.
        if (this.isDisposed()) {
            return;
        }

        // A refresh reloads the operations and shows them from the current page offset again.
        this.onPageChanged(0, this.pageOffset);
    }

    /**
     * Returns a callback that re-selects the previously focused field after a reload. It does
     * nothing when no field was focused, or when the document with that id is absent from the new
     * documents.
     */
    protected Runnable createSelectionRestorer(final Field2 field) {
        if (null == field) {
            return () -> {
            };
        }
        return () -> {

            DocumentNode node = CurrentOperationsView.this.resultController
                    .getDocuments().lookupDocument(field.getDocumentId());

            if (null != node) {
                CurrentOperationsView.this.resultController.selectField(node, field.getPath());
            }
        };
    }

    @Override
    public void onPageChanged(int startNo, int maxCount) {
        // A request made while a load is outstanding is dropped, not queued.
        if (this.busy) {
            return;
        }

        // The focused field is captured before the load starts, and the key returned by loadPage
        // becomes the context that onDocumentShown checks.
        setContext(this.documentOps.loadPage(
                this.connection, this.database, this, maxCount, this.firstRefresh, this.buildFilter(),
                this.createSelectionRestorer(this.resultController.getFocusedField())
        ));

        this.firstRefresh = false;

        this.setBusyStatus("Getting current operations", true, false);

        this.needsRefresh = true;
    }

    @Override
    public void onDocumentShown(QueryResult queryResult, boolean hasMoreResults) {

        // Results whose key no longer matches the current context come from an older load and are
        // ignored.
        if (!queryResult.isKey(this.getContext())) {
            return;
        }

        this.clearResults();

        // expand operation list and show completed operations
        if (this.retainExpiredButton.getSelection()) {
            this.processDocuments(queryResult);
        }

        super.onDocumentShown(queryResult, hasMoreResults);
    }

    /** Keeps the labels CurrentOperationsJob gives the operations, "(1) {opid desc}", in place of "{_id : }". */
    @Override
    protected void renumberDocuments(DocumentList params) {
    }

    /**
     * Retains operations that vanished between two results. The difference of the old and new key
     * sets is moved to the front of operationList, the list is trimmed to its cap, and every
     * retained entry is marked expired, colored gray and added to queryResult before
     * super.onDocumentShown displays it.
     */
    private void processDocuments(QueryResult queryResult) {

        // remove duplicates
        LinkedHashSet<SessionKey> opsSet = new LinkedHashSet<>(queryResult.getResults().getDocuments().stream()
                .map(SessionKey::new).collect(Collectors.toList()));

        // mark all session keys initially unexpired
        opsSet.forEach(k -> k.session.insertField(0,
                new Field2("expired", BsonType.BOOLEAN, false)));

        // Keys present in the previous result but absent from this one. The new set then becomes
        // the snapshot for the next comparison.
        List<SessionKey> diff = Sets.difference(this.previousOperations, opsSet)
                .stream().collect(Collectors.toList());
        this.previousOperations = opsSet;

        // add expired operations
        for (SessionKey key : Lists.reverse(diff)) {
            // A key that is already retained is moved to the front, not duplicated. If the set
            // holds a key the list cannot remove, that key is skipped.
            if (this.operationSet.contains(key)) {
                if (!this.operationList.remove(key)) {
                    continue;
                }
            }
            this.operationSet.add(key);
            this.operationList.add(0, key);
        }

        // The cap is at least 1000 and grows with the current result. Example: 1005 retained and
        // 200 current gives a cap of 1000, so the 5 oldest entries are dropped from the tail and
        // from the set.
        final int maxEntries = Math.max(1000, opsSet.size());

        // remove oldest entries if list is too long
        while (this.operationList.size() > maxEntries) {
            SessionKey sk = this.operationList.remove(this.operationList.size() - 1);
            this.operationSet.remove(sk);
        }

        Color c = ColorCache.getColor(100, 100, 100);

        // add retained operations to the result
        this.operationList.forEach(key -> {
            key.session.setAdapter(ColorProvider.class, new ColorHolder(this, c));

            // expired operations are shown in gray
            key.session.getField("expired").setValue(true);
            queryResult.addResult(key.session);
        });
    }

    @Override
    public boolean switchToTreeView() {
        // Switching views is refused while a load is running; false tells the caller the view did
        // not change.
        if (this.busy) {
            return false;
        }
        this.resultController.showTreeView();
        this.setViewType(ViewMode.TREE);
        return true;
    }

    @Override
    public boolean switchToTableView() {
        if (this.busy) {
            return false;
        }
        this.resultController.showTableView();
        this.setViewType(ViewMode.TABLE);
        return true;
    }

    @Override
    public boolean switchToJsonView() {
        if (this.busy) {
            return false;
        }
        this.resultController.showJsonView();
        this.setViewType(ViewMode.JSON);
        return true;
    }

    /**
     * Kills the operation whose document holds the selected field. It returns early when busy,
     * when no field or document is selected, or when the user declines.
     */
    protected void killOperation() {

        if (this.busy) {
            Dialogs.openInformation(this.getShell(), "Busy", "Previous operation still running!");
            return;
        }

        Field2 selectedField = this.resultController.getSelectedField();

        if (null == selectedField) {
            return;
        }

        DocumentNode document = selectedField.getDocument();

        if (null == document) {
            return;
        }

        boolean confirmed = Dialogs.openConfirm(this.getShell(), "Kill Operation", "WARNING!\nTerminate running" +
                " operations with extreme caution!\nOnly terminate operations initiated by clients and do not terminate" +
                " internal database operations.\n\nKill operation " + document.getName() + " ?");

        if (!confirmed) {
            return;
        }

        final Display display = this.getDisplay();

        // The busy status is shown only when the service accepts the request. Its callback runs
        // the error dialog, onChanged and refresh on the display thread, and is skipped if the
        // display is already disposed.
        if (this.connection.getOperationService().killOperation(this.connection, this.database, document, (error) -> {
            if (display.isDisposed()) {
                return;
            }

            display.asyncExec(() -> {
                if (null != error) {
                    showError("Kill Operation", error);
                }
                this.onChanged();
                this.refresh();
            });

        })) {
            showBusyStatus("Editing value of '" + selectedField.getDisplayName() + "'");
        }

    }

    @Override
    public void deleteDocument() {
        // delete document == kill operation
        this.killOperation();
    }

    @Override
    protected void buildMenuItems(Menu pop, DocumentPermissions permission) {

        // Kill Operation is enabled only when hasDocumentId reports one.
        boolean hasId = this.hasDocumentId();

        // Tracks whether the previous group needs a separator before the next. It is reset after
        // Step Into, so no separator is placed between Step Into and Step Into Individually. With
        // every permission granted the menu reads: Refresh, separator, Kill, separator, four Copy
        // items, separator, Step Into, Step Into Individually, Step Out.
        boolean sep = false;

        ActionMenuItem refreshOp = new ActionMenuItem(pop, SWT.PUSH);
        refreshOp.setText("Refresh View");
        refreshOp.setAccelerator(SWT.MOD1 + 'R');
        refreshOp.setImage(blankImage);
        // The refresh item is enabled by the copy permission.
        refreshOp.setEnabled(permission.getAllowCopy());
        refreshOp.addSelectionListener(new RefreshListener5(this));

        // This separator always follows Refresh, whichever groups come after it.
        new MenuItem(pop, SWT.SEPARATOR);


        if (permission.getAllowUpdate()) {
            sep = true;

            ActionMenuItem killOperation = new ActionMenuItem(pop, SWT.PUSH);
            killOperation.setText("Kill Operation...");
            killOperation.setAccelerator(SWT.SHIFT + SWT.DEL);
            killOperation.setEnabled(hasId);
            killOperation.setImage(blankImage);
            killOperation.addSelectionListener(new ApplyListener2(this));
        }


        if (permission.getAllowTag()) {
            if (sep) {
                new MenuItem(pop, SWT.SEPARATOR);
            }
            sep = true;

            ActionMenuItem copyValueAsText = new ActionMenuItem(pop, SWT.PUSH);
            copyValueAsText.setText("Copy Value As Text");
            copyValueAsText.setAccelerator(SWT.MOD1 + 'C');
            copyValueAsText.setImage(copyImage);
            copyValueAsText.addSelectionListener(new CopyAsTextListener2(this));

            ActionMenuItem copyValue = new ActionMenuItem(pop, SWT.PUSH);
            copyValue.setText("Copy Value");
            copyValue.setAccelerator(SWT.ALT | SWT.SHIFT | 'C');
            copyValue.setImage(blankImage);
            copyValue.addSelectionListener(new CopyValueListener4(this));


            ActionMenuItem copyField = new ActionMenuItem(pop, SWT.PUSH);
            copyField.setText("Copy Field");
            copyField.setAccelerator(SWT.MOD1 + SWT.ALT + 'C');
            copyField.setImage(blankImage);
            copyField.addSelectionListener(new CopyFieldListener3(this));

            ActionMenuItem copyDocument = new ActionMenuItem(pop, SWT.PUSH);
            copyDocument.setText("Copy Document");
            copyDocument.setAccelerator(SWT.SHIFT + SWT.MOD1 + 'C');
            copyDocument.setImage(copyMultipleImage);
            copyDocument.addSelectionListener(new ApplyActionListener2(this));
        }


        if (permission.getAllowPin()) {
            if (sep) {
                new MenuItem(pop, SWT.SEPARATOR);
            }
            sep = false;

            ActionMenuItem copyDocument = new ActionMenuItem(pop, SWT.PUSH);
            copyDocument.setText("Step Into");
            copyDocument.setAccelerator(SWT.CR);
            copyDocument.setImage(blankImage);
            copyDocument.addSelectionListener(new ResetActionListener3(this));
            // Step Into becomes the menu's default item.
            pop.setDefaultItem(copyDocument);
        }


        if (permission.getAllowLock()) {
            if (sep) {
                new MenuItem(pop, SWT.SEPARATOR);
            }
            sep = false;

            ActionMenuItem deleteDoc = new ActionMenuItem(pop, SWT.PUSH);
            deleteDoc.setText("Step Into Individually");
            deleteDoc.setAccelerator(SWT.SHIFT + SWT.CR);
            deleteDoc.setImage(blankImage);
            deleteDoc.addSelectionListener(new DeleteActionListener(this));
        }

        if (permission.getAllowArchive()) {
            if (sep) {
                new MenuItem(pop, SWT.SEPARATOR);
            }

            ActionMenuItem deleteOp = new ActionMenuItem(pop, SWT.PUSH);
            deleteOp.setText("Step Out");
            deleteOp.setAccelerator(SWT.BS);
            deleteOp.setImage(blankImage);
            deleteOp.addSelectionListener(new ConfirmActionListener(this));
        }
    }

    /**
     * These editing hooks are empty in this view, so calling them leaves the operation list
     * unchanged.
     */
    @Override
    public void onEditFinished() {
    }

    @Override
    public void updateDocuments(boolean changeMany) {
    }

    @Override
    public void removeDocuments(boolean removeMany) {
    }

    @Override
    public void insertDocument() {
    }

    @Override
    public void addField() {
    }

    @Override
    public void renameSelectedField() {
    }

    @Override
    public void insertFieldWithValue(Field2 parentField, List parentDocuments, int parentIndex, String fieldName, BsonType valueType, Object val, DocumentScope scope) {
    }

    @Override
    public void renameField(Field2 field, String fieldName) {
    }

    @Override
    public void setFieldValue(Field2 selectedField, BsonType valueType, Object newValue) {
    }

    @Override
    public void removeSelected() {
    }

    @Override
    public void removeSelectedItems() {
    }

    @Override
    public void pasteDocuments() {
    }

    @Override
    public void refreshSelectedDocument() {
    }

    @Override
    public void editValue() {
    }

    @Override
    public void editDocument() {
    }

    @Override
    public void addNestedField() {
    }

    @Override
    public void addElement() {
    }

    @Override
    public void addTableColumn() {
    }

    @Override
    public void selectionChanged() {
    }
}
