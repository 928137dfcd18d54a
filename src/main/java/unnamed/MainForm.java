/*
 * Builds the main window's menu bar. create() takes the shell from the current TabManager context,
 * adds nine cascading menus in a fixed order and installs the bar on that shell. Each build method
 * creates drop-down items and wires each item to a selection listener that holds this form as its
 * owner. Every menu except Help also gets a menu listener, which receives some of its items and is
 * attached to the menu's shown event. Items that later code needs are kept in package fields; the
 * others are locals, and many of those are handed only to their menu's listener. Two static
 * helpers change the enabled state or the accelerators of a menu's items in bulk, skipping listed
 * exceptions.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.osx.CocoaUIEnhancer;

public class MainForm {
    /**
     * Listeners reach the shell, navigation tree, backend and dialogs through owner.mainWindow.
     */
    AppWindow mainWindow;
    /**
     * Null after the two-argument constructor until create() assigns it. setMenuEnabled
     * dereferences it, so calling that method earlier throws NullPointerException.
     */
    private Menu menuBar;
    /**
     * create() reads the shell from this context, and isContextActive tests it. Listeners read it
     * at event time, so replacing it through setContext redirects later events without rebuilding
     * any menu.
     */
    TabManager context;

    /**
     * Assigned by buildFileMenu and null until create() has run.
     */
    ActionMenuItem intelliShellItem;
    ActionMenuItem sqlItem;

    ActionMenuItem openScriptItem;
    ActionMenuItem saveScriptItem;
    ActionMenuItem saveScriptAsItem;

    /**
     * Assigned by buildCollectionMenu. The query builder item starts disabled there and is not
     * given to that menu's shown listener.
     */
    ActionMenuItem openCollectionTabItem;
    ActionMenuItem aggregationItem;
    ActionMenuItem mapReduceItem;
    ActionMenuItem queryBuilderItem;

    /**
     * Assigned by buildViewMenu and created disabled.
     */
    ActionMenuItem refreshViewItem;

    /**
     * Radio items from buildViewMenu, all created disabled. SWT keeps a single selection among
     * adjacent radio items in one menu.
     */
    ActionMenuItem treeViewItem;
    ActionMenuItem tableViewItem;
    ActionMenuItem jsonViewItem;

    /**
     * Created disabled by buildViewMenu. None of these is among the items handed to
     * ContextMenuListener3.
     */
    ActionMenuItem nextTabItem;
    ActionMenuItem previousTabItem;
    ActionMenuItem closeTabItem;
    ActionMenuItem splitHorizontalItem;
    ActionMenuItem splitVerticalItem;
    ActionMenuItem searchHistoryItem;

    /**
     * Leaves menuBar null; create() must run to build and install the menus.
     */
    public MainForm(AppWindow mainWindow, TabManager context) {
        this.mainWindow = mainWindow;
        this.context = context;
    }

    /**
     * Supplies an existing bar so setMenuEnabled works without create(). A later create() replaces
     * this bar with a new one.
     */
    public MainForm(AppWindow mainWindow, TabManager context, Menu menuBar) {
        this(mainWindow, context);
        this.menuBar = menuBar;
    }

    /**
     * Enables or disables the whole menu bar.
     */
    public void setMenuEnabled(boolean enabled) {
        menuBar.setEnabled(enabled);
    }

    public void setContext(TabManager context) {
        // Menus are not rebuilt here; only later reads of context see the new value.
        this.context = context;
    }

    public void create() {
        // The context must be non-null at this point. Its shell parents the bar and, through
        // menuBar.getShell(), every drop-down menu.
        Shell shell = context.getShell();
        menuBar = new Menu(shell, SWT.BAR);
        // Passing false leaves Connect disabled and makes the macOS condition below false, so an
        // Exit item is added on every platform.
        buildFileMenu(false);
        // Call order fixes the left-to-right order of the cascades, because each build method
        // appends one cascade item to menuBar.
        buildEditMenu();
        buildDatabaseMenu();
        buildCollectionMenu();
        buildIndexMenu();
        buildDocumentMenu();
        buildGridFsMenu();
        buildViewMenu();
        buildHelpMenu();
        // The bar is installed only after every menu has been filled.
        shell.setMenuBar(menuBar);
    }

    /**
     * The flag z sets Connect's enabled state and, together with Platform2.isMac(), chooses
     * between hooking the macOS application menu and adding an Exit item.
     */
    void buildFileMenu(boolean z) {
        MenuItem newMenuItem = new MenuItem(menuBar, SWT.CASCADE);
        // In SWT item text, '&' marks the following letter as the mnemonic, a convention used by
        // every label in this class.
        newMenuItem.setText("&File");
        // The same pattern repeats in every build method: a drop-down menu is parented to the
        // shell and attached to its cascade item.
        Menu newMenu = new Menu(menuBar.getShell(), SWT.DROP_DOWN);
        newMenuItem.setMenu(newMenu);
        ActionMenuItem newActionMenuItem = new ActionMenuItem(newMenu, SWT.PUSH);
        newActionMenuItem.setText("Co&nnect...");
        // Each key code is SWT.MOD1 plus a raw literal. Every applyAccelerator call in this class
        // passes true as its second argument.
        newActionMenuItem.applyAccelerator(SWT.MOD1 + 78, true);
        newActionMenuItem.addSelectionListener(new ConnectListener(this));
        // Connect is not among the items FileMenuShownListener updates, so it keeps the state set
        // here.
        newActionMenuItem.setEnabled(z);
        new MenuItem(newMenu, SWT.SEPARATOR);
        // A local whose enabled state FileMenuShownListener sets each time the menu opens.
        ActionMenuItem addDatabaseItem = new ActionMenuItem(newMenu, SWT.PUSH);
        addDatabaseItem.setText("&Add Database...");
        addDatabaseItem.addSelectionListener(new RefreshTreeListener(this));
        new MenuItem(newMenu, SWT.SEPARATOR);
        // Stored in a field, unlike the local items in this menu, so it stays reachable after this
        // method returns.
        this.intelliShellItem = new ActionMenuItem(newMenu, SWT.PUSH);
        this.intelliShellItem.setText("Open Inte&lliShell");
        // Icons are loaded through ImageLoader2.getImage using resource paths.
        this.intelliShellItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/intellishell_gt.png"));
        this.intelliShellItem.applyAccelerator(SWT.MOD1 + 76, true);
        this.intelliShellItem.addSelectionListener(new ViewSelectListener(this));
        this.sqlItem = new ActionMenuItem(newMenu, SWT.PUSH);
        this.sqlItem.setText("Open S&QL");
        this.sqlItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/sql_gt.png"));
        // Same literal as the IntelliShell shortcut plus 131072, so the two key codes differ only
        // by that addend.
        this.sqlItem.applyAccelerator(SWT.MOD1 + 131072 + 76, true);
        this.sqlItem.addSelectionListener(new ExecuteActionListener(this));

        // Menu entries for Open, Save and Save As
        new MenuItem(newMenu, SWT.SEPARATOR);
        this.openScriptItem = new ActionMenuItem(newMenu, SWT.PUSH);
        this.openScriptItem.setText("&Open Script");
        this.openScriptItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/open.png"));
        this.openScriptItem.applyAccelerator(SWT.MOD1 + 79, true);
        this.openScriptItem.addSelectionListener(new LoadActionListener(this));

        this.saveScriptItem = new ActionMenuItem(newMenu, SWT.PUSH);
        this.saveScriptItem.setText("&Save Script");
        this.saveScriptItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/save.png"));
        this.saveScriptItem.applyAccelerator(SWT.MOD1 + 83, true);
        this.saveScriptItem.addSelectionListener(new CollectionSelectListener(this));

        this.saveScriptAsItem = new ActionMenuItem(newMenu, SWT.PUSH);
        this.saveScriptAsItem.setText("Save Script &As...");
        this.saveScriptAsItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/save_as.png"));
        // Adds the same 131072 to Save Script's key code.
        this.saveScriptAsItem.applyAccelerator(SWT.MOD1 + 131072 + 83, true);
        this.saveScriptAsItem.addSelectionListener(new OpenSelectListener(this));


        new MenuItem(newMenu, SWT.SEPARATOR);

        // These three server items stay local and are passed to FileMenuShownListener, which
        // decides their enabled state on each show.
        ActionMenuItem charts = new ActionMenuItem(newMenu, SWT.PUSH);
        charts.setText("Server Status &Charts");
        charts.addSelectionListener(new ReloadDataListener(this));
        ActionMenuItem serverStats = new ActionMenuItem(newMenu, SWT.PUSH);
        serverStats.setText("Server Stat&us");
        serverStats.addSelectionListener(new ReloadAllListener(this));
        ActionMenuItem buildInfo = new ActionMenuItem(newMenu, SWT.PUSH);
        buildInfo.setText("Server &Build Info");
        buildInfo.addSelectionListener(new ServerBuildInfoListener(this));

        // On macOS, About and Preferences are hooked into the application menu instead of an Exit entry
        if (Platform2.isMac() && z) {
            // Reached only on macOS with z true. create() passes false, so a create() call never
            // takes this branch.
            CocoaUIEnhancer cocoaUIEnhancer = new CocoaUIEnhancer("Example Workbench for MongoDB");
            AboutAction aboutAction = new AboutAction(this);
            PreferencesAction preferencesAction = new PreferencesAction(this);
            // The listener passed here has an empty body, so any event it receives does nothing.
            // About and Preferences go through the two JFace actions instead.
            cocoaUIEnhancer.hookApplicationMenu(this.mainWindow.getShell().getDisplay(), new org.eclipse.swt.widgets.Listener() {
                public void handleEvent(Event event) {
                }
            }, aboutAction, preferencesAction);
        } else {
            new MenuItem(newMenu, SWT.SEPARATOR);
            // newActionMenuItem is reused for Exit; the Connect item it referred to is already
            // fully configured.
            newActionMenuItem = new ActionMenuItem(newMenu, SWT.PUSH);
            newActionMenuItem.setText("E&xit");
            newActionMenuItem.applyAccelerator(SWT.MOD1 + 81, true);
            newActionMenuItem.addSelectionListener(new ExitListener(this));
        }
        // Only these four items get recalculated on show. The IntelliShell, SQL and script items
        // keep whatever state they already have.
        newMenu.addMenuListener(new FileMenuShownListener(this, addDatabaseItem, charts, serverStats, buildInfo));
    }

    /**
     * Five copy and paste items, plus a Preferences item outside macOS. They are all handed to
     * EditMenuListener together with the menu.
     */
    void buildEditMenu() {
        MenuItem newMenuItem = new MenuItem(menuBar, SWT.CASCADE);
        newMenuItem.setText("&Edit");
        Menu newMenu = new Menu(menuBar.getShell(), SWT.DROP_DOWN);
        newMenuItem.setMenu(newMenu);
        // Declared as MenuItem although created as ActionMenuItem, so only MenuItem methods are
        // used on these locals.
        MenuItem copyAsTextItem = new ActionMenuItem(newMenu, SWT.PUSH);
        copyAsTextItem.setText("&Copy Value As Text");
        copyAsTextItem.addSelectionListener(new CopyValueAsTextListener4(this));
        MenuItem copyValueItem = new ActionMenuItem(newMenu, SWT.PUSH);
        copyValueItem.setText("Copy Val&ue");
        copyValueItem.addSelectionListener(new SelectValueListener(this));
        MenuItem copyFieldItem = new ActionMenuItem(newMenu, SWT.PUSH);
        copyFieldItem.setText("Copy &Field");
        copyFieldItem.addSelectionListener(new SelectFieldListener(this));
        MenuItem copyDocumentItem = new ActionMenuItem(newMenu, SWT.PUSH);
        copyDocumentItem.setText("Copy &Document");
        copyDocumentItem.addSelectionListener(new ActivateItemListener(this));
        MenuItem pasteItem = new ActionMenuItem(newMenu, SWT.PUSH);
        pasteItem.setText("&Paste Document(s)");
        pasteItem.addSelectionListener(new PasteIfNotDefaultListener(this));
        // Stays null on macOS and is then passed to EditMenuListener as null.
        MenuItem menuItem = null;
        if (!Platform2.isMac()) {
            new MenuItem(newMenu, SWT.SEPARATOR);
            menuItem = new MenuItem(newMenu, SWT.PUSH);
            menuItem.setText("Pr&eferences...");
            menuItem.addSelectionListener(new ShowDialogListener(this));
        }
        newMenu.addMenuListener(new EditMenuListener(this, newMenu, menuItem, copyAsTextItem, copyValueItem, copyFieldItem, copyDocumentItem, pasteItem));
    }

    /**
     * Every non-separator item is passed to EditMenuListener2, which is attached to the menu's
     * shown event.
     */
    void buildDatabaseMenu() {
        MenuItem newMenuItem = new MenuItem(menuBar, SWT.CASCADE);
        newMenuItem.setText("&Database");
        Menu newMenu = new Menu(menuBar.getShell(), SWT.DROP_DOWN);
        newMenuItem.setMenu(newMenu);
        ActionMenuItem copyCollectionsButtonItem = new ActionMenuItem(newMenu, SWT.PUSH);
        copyCollectionsButtonItem.setText("&Copy All Collections/Views/Buckets");
        copyCollectionsButtonItem.addSelectionListener(new CopyAllCollectionsListener(this));
        ActionMenuItem pasteCollectionItem = new ActionMenuItem(newMenu, SWT.PUSH);
        pasteCollectionItem.setText("&Paste Collection");
        pasteCollectionItem.addSelectionListener(new EditorPasteListener(this));
        ActionMenuItem exportDatabaseItem = new ActionMenuItem(newMenu, SWT.PUSH);
        exportDatabaseItem.setText("&Export Collections...");
        exportDatabaseItem.addSelectionListener(new EditorExportListener(this));
        ActionMenuItem importDatabaseItem = new ActionMenuItem(newMenu, SWT.PUSH);
        importDatabaseItem.setText("&Import Collections...");
        importDatabaseItem.addSelectionListener(new ImportCollectionsListener(this));

        new MenuItem(newMenu, SWT.SEPARATOR);
        ActionMenuItem dropDatabaseItem = new ActionMenuItem(newMenu, SWT.PUSH);
        dropDatabaseItem.setText("&Drop Database");
        dropDatabaseItem.addSelectionListener(new DropDatabaseListener(this));
        new MenuItem(newMenu, SWT.SEPARATOR);

        ActionMenuItem addCollectionItem = new ActionMenuItem(newMenu, SWT.PUSH);
        addCollectionItem.setText("Add C&ollection...");
        addCollectionItem.addSelectionListener(new AddCollectionMenuListener(this));
        ActionMenuItem addViewItem = new ActionMenuItem(newMenu, SWT.PUSH);
        addViewItem.setText("Add &View...");
        addViewItem.addSelectionListener(new AddViewListener(this));
        ActionMenuItem addBucketItem = new ActionMenuItem(newMenu, SWT.PUSH);
        addBucketItem.setText("Add GridFS &Bucket...");
        addBucketItem.addSelectionListener(new NewSelectListener(this));


        new MenuItem(newMenu, SWT.SEPARATOR);
        ActionMenuItem manageUsersItem = new ActionMenuItem(newMenu, SWT.PUSH);
        manageUsersItem.setText("Manage &Users");
        manageUsersItem.addSelectionListener(new DropSelectListener(this));

        ActionMenuItem manageRolesItem = new ActionMenuItem(newMenu, SWT.PUSH);
        manageRolesItem.setText("Manage &Roles");
        manageRolesItem.addSelectionListener(new DropAllSelectListener(this));

        // f2 and currentOperationsItem are plain MenuItems, unlike the ActionMenuItems around
        // them, but they go to the same listener.
        MenuItem f2 = new MenuItem(newMenu, SWT.PUSH);
        f2.setText("Add / Edit Stored Functions");
        f2.addSelectionListener(new ImportSelectListener(this));

        new MenuItem(newMenu, SWT.SEPARATOR);
        ActionMenuItem databaseStatsItem = new ActionMenuItem(newMenu, SWT.PUSH);
        databaseStatsItem.setText("Database &Statistics");
        databaseStatsItem.addSelectionListener(new FieldDropSelectListener(this));
        ActionMenuItem collectionStatsItem = new ActionMenuItem(newMenu, SWT.PUSH);
        collectionStatsItem.setText("Collection S&tatistics");
        collectionStatsItem.addSelectionListener(new FieldRemoveSelectListener(this));

        new MenuItem(newMenu, SWT.SEPARATOR);
        MenuItem currentOperationsItem = new MenuItem(newMenu, SWT.PUSH);
        currentOperationsItem.setText("Current &Operations");
        currentOperationsItem.addSelectionListener(new PasteSelectListener(this));

        new MenuItem(newMenu, SWT.SEPARATOR);

        newMenu.addMenuListener(new EditMenuListener2(this, copyCollectionsButtonItem, pasteCollectionItem, exportDatabaseItem, importDatabaseItem, dropDatabaseItem, addCollectionItem, addViewItem, addBucketItem, manageUsersItem, manageRolesItem, f2, databaseStatsItem, collectionStatsItem, currentOperationsItem));
    }

    /**
     * The three open-screen items and queryBuilderItem are fields. The remaining items are locals
     * handed to ViewTabMenuListener along with the menu, which comes last.
     */
    void buildCollectionMenu() {
        MenuItem newMenuItem = new MenuItem(menuBar, SWT.CASCADE);
        newMenuItem.setText("Co&llection");
        Menu newMenu = new Menu(menuBar.getShell(), SWT.DROP_DOWN);
        newMenuItem.setMenu(newMenu);
        this.openCollectionTabItem = new ActionMenuItem(newMenu, SWT.PUSH);
        this.openCollectionTabItem.setText("&Open Collection Tab");
        // Open Collection Tab and Open Aggregation use bare SWT function-key constants without
        // MOD1.
        this.openCollectionTabItem.applyAccelerator(SWT.F10, true);
        this.openCollectionTabItem.addSelectionListener(new StartActionListener(this));
        this.openCollectionTabItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/database_table.png"));
        this.aggregationItem = new ActionMenuItem(newMenu, SWT.PUSH);
        this.aggregationItem.setText("Open &Aggregation Screen");
        this.aggregationItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/aggregation.png"));
        this.aggregationItem.applyAccelerator(SWT.F4, true);
        this.aggregationItem.addSelectionListener(new FilterActionListener(this));
        this.mapReduceItem = new ActionMenuItem(newMenu, SWT.PUSH);
        this.mapReduceItem.setText("Open &Map-Reduce");
        this.mapReduceItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/map_reduce_tz.png"));
        this.mapReduceItem.applyAccelerator(SWT.MOD1 + 77, true);
        this.mapReduceItem.addSelectionListener(new WriteActionListener(this));
        new MenuItem(newMenu, SWT.SEPARATOR);
        ActionMenuItem insertDocumentButtonItem = new ActionMenuItem(newMenu, SWT.PUSH);
        insertDocumentButtonItem.setText("Insert &Document...");
        // Starts disabled; this item is passed to ViewTabMenuListener, which receives it on each
        // show.
        insertDocumentButtonItem.setEnabled(false);
        insertDocumentButtonItem.addSelectionListener(new FinishEditListener(this));

        // Commands that show the Update and Remove dialogs
        MenuItem updateDialogMenuItem = new ActionMenuItem(newMenu, SWT.PUSH);
        updateDialogMenuItem.setText("Update Dialog...");
        updateDialogMenuItem.addSelectionListener(new DisableEditListener(this));

        MenuItem removeDialogMenuItem = new ActionMenuItem(newMenu, SWT.PUSH);
        removeDialogMenuItem.setText("Remove Dialog...");
        removeDialogMenuItem.addSelectionListener(new ToggleEditListener(this));

        new MenuItem(newMenu, SWT.SEPARATOR);
        this.queryBuilderItem = new ActionMenuItem(newMenu, SWT.PUSH);
        this.queryBuilderItem.setText("&Query Builder...");
        this.queryBuilderItem.applyAccelerator(SWT.MOD1 + 70, true);
        // Starts disabled and is not passed to ViewTabMenuListener, so this method leaves it
        // disabled.
        this.queryBuilderItem.setEnabled(false);
        this.queryBuilderItem.addSelectionListener(new CommitEditListener(this));
        new MenuItem(newMenu, SWT.SEPARATOR);
        ActionMenuItem importCollection = new ActionMenuItem(newMenu, SWT.PUSH);
        importCollection.setText("&Import...");
        importCollection.addSelectionListener(new EditorActionListener(this));
        ActionMenuItem copyCollectionItem = new ActionMenuItem(newMenu, SWT.PUSH);
        copyCollectionItem.setText("Cop&y Collection");
        copyCollectionItem.addSelectionListener(new ClearHistoryListener(this));
        new MenuItem(newMenu, SWT.SEPARATOR);
        ActionMenuItem indexCollectionItem = new ActionMenuItem(newMenu, SWT.PUSH);
        indexCollectionItem.setText("Add &Index...");
        indexCollectionItem.addSelectionListener(new StopActionListener(this));
        ActionMenuItem mongoDBValidatorItem = new ActionMenuItem(newMenu, SWT.PUSH);
        mongoDBValidatorItem.setText("Add/Edit &Validator...");
        mongoDBValidatorItem.addSelectionListener(new ResetActionListener2(this));

        ActionMenuItem aggrview = new ActionMenuItem(newMenu, SWT.PUSH);
        aggrview.setText("Add Vie&w Here...");
        aggrview.addSelectionListener(new ReloadActionListener(this));

        new MenuItem(newMenu, SWT.SEPARATOR);
        ActionMenuItem showCollectionStatisticsItem = new ActionMenuItem(newMenu, SWT.PUSH);
        showCollectionStatisticsItem.setText("S&how Collection Statistics");
        showCollectionStatisticsItem.addSelectionListener(new PauseActionListener(this));
        // Null unless rich content is enabled when the menu is built. The setting is read only
        // once here, so changing it later neither adds nor removes the item, and
        // ViewTabMenuListener may receive null.
        ActionMenuItem schemaAnalysisButtonItem = null;
        if (AppSettings.getInstance().isRichContentEnabled()) {
            schemaAnalysisButtonItem = new ActionMenuItem(newMenu, SWT.PUSH);
            schemaAnalysisButtonItem.setText("&Analyze Schema...");
            schemaAnalysisButtonItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/chart_pie.png"));
            schemaAnalysisButtonItem.addSelectionListener(new RefreshActionListener2(this));
        }
        ActionMenuItem compareCollectionItem = new ActionMenuItem(newMenu, SWT.PUSH);
        compareCollectionItem.setText("&Compare To...");
        compareCollectionItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/edit_diff.png"));
        compareCollectionItem.addSelectionListener(new RescanActionListener(this));
        new MenuItem(newMenu, SWT.SEPARATOR);
        ActionMenuItem renameCollectionItem = new ActionMenuItem(newMenu, SWT.PUSH);
        renameCollectionItem.setText("Rena&me Collection...");
        renameCollectionItem.addSelectionListener(new CollectionRenameMenuListener(this));
        ActionMenuItem clearCollectionItem = new ActionMenuItem(newMenu, SWT.PUSH);
        clearCollectionItem.setText("C&lear Collection");
        clearCollectionItem.addSelectionListener(new ClearCollectionListener(this));
        ActionMenuItem dropCollectionItem = new ActionMenuItem(newMenu, SWT.PUSH);
        dropCollectionItem.setText("D&rop Collection");
        dropCollectionItem.addSelectionListener(new DropCollectionListener(this));
        newMenu.addMenuListener(new ViewTabMenuListener(this, insertDocumentButtonItem, updateDialogMenuItem, removeDialogMenuItem, importCollection, copyCollectionItem, indexCollectionItem, mongoDBValidatorItem, aggrview, showCollectionStatisticsItem, schemaAnalysisButtonItem, compareCollectionItem, renameCollectionItem, clearCollectionItem, dropCollectionItem, newMenu));
    }

    /**
     * All three index items are handed to IndexMenuListener for updates when the menu is shown.
     */
    void buildIndexMenu() {
        MenuItem newMenuItem = new MenuItem(menuBar, SWT.CASCADE);
        newMenuItem.setText("Inde&x");
        Menu newMenu = new Menu(menuBar.getShell(), SWT.DROP_DOWN);
        newMenuItem.setMenu(newMenu);
        ActionMenuItem editFieldItem = new ActionMenuItem(newMenu, SWT.PUSH);
        editFieldItem.setText("&Modify Index...");
        editFieldItem.addSelectionListener(new DatabaseSelectListener(this));

        ActionMenuItem propItem = new ActionMenuItem(newMenu, SWT.PUSH);
        propItem.setText("&Show Properties");
        propItem.addSelectionListener(new RefreshSelectListener(this));

        ActionMenuItem removeFieldItem = new ActionMenuItem(newMenu, SWT.PUSH);
        removeFieldItem.setText("&Drop Index");
        removeFieldItem.addSelectionListener(new ConnectSelectListener(this));
        newMenu.addMenuListener(new IndexMenuListener(this, editFieldItem, propItem, removeFieldItem));
    }

    /**
     * All seven document items go to DocumentMenuListener after the menu, in reverse of their
     * creation order, starting with Remove Document.
     */
    void buildDocumentMenu() {
        MenuItem newMenuItem = new MenuItem(menuBar, SWT.CASCADE);
        newMenuItem.setText("Docu&ment");
        Menu newMenu = new Menu(menuBar.getShell(), SWT.DROP_DOWN);
        newMenuItem.setMenu(newMenu);
        MenuItem editFieldValueItem = new ActionMenuItem(newMenu, SWT.PUSH);
        editFieldValueItem.setText("&Edit Value / Type...");
        editFieldValueItem.addSelectionListener(new ElementEditSelectListener(this));
        MenuItem removeFieldItem = new ActionMenuItem(newMenu, SWT.PUSH);
        removeFieldItem.setText("Re&move Field");
        removeFieldItem.addSelectionListener(new RemoveSelectListener(this));
        MenuItem renameFieldItem = new ActionMenuItem(newMenu, SWT.PUSH);
        renameFieldItem.setText("Re&name Field...");
        renameFieldItem.addSelectionListener(new ClearSelectListener(this));
        MenuItem addFieldValueItem = new ActionMenuItem(newMenu, SWT.PUSH);
        addFieldValueItem.setText("&Add Field/Value...");
        addFieldValueItem.addSelectionListener(new AddSelectListener(this));
        new MenuItem(newMenu, SWT.SEPARATOR);
        MenuItem viewJsonItem = new ActionMenuItem(newMenu, SWT.PUSH);
        viewJsonItem.setText("Vie&w Document (JSON)...");
        viewJsonItem.addSelectionListener(new ExpandSelectListener(this));
        MenuItem editJsonItem = new ActionMenuItem(newMenu, SWT.PUSH);
        editJsonItem.setText("Edit Document (&JSON)...");
        editJsonItem.addSelectionListener(new CollapseSelectListener(this));
        new MenuItem(newMenu, SWT.SEPARATOR);
        MenuItem removeDocumentItem = new ActionMenuItem(newMenu, SWT.PUSH);
        removeDocumentItem.setText("&Remove Document");
        removeDocumentItem.addSelectionListener(new DeleteSelectListener(this));
        newMenu.addMenuListener(new DocumentMenuListener(this, newMenu, removeDocumentItem, removeFieldItem, editJsonItem, viewJsonItem, addFieldValueItem, renameFieldItem, editFieldValueItem));
    }

    /**
     * The GridFS items go to RowMenuListener in creation order, followed by the menu itself.
     */
    void buildGridFsMenu() {
        MenuItem newMenuItem = new MenuItem(menuBar, SWT.CASCADE);
        newMenuItem.setText("&GridFS");
        Menu newMenu = new Menu(menuBar.getShell(), SWT.DROP_DOWN);
        newMenuItem.setMenu(newMenu);

        ActionMenuItem openTab = new ActionMenuItem(newMenu, SWT.PUSH);
        openTab.setText("Open &GridFS View");
        openTab.addSelectionListener(new PanelRefreshSelectListener(this));

        new MenuItem(newMenu, SWT.SEPARATOR);
        MenuItem proddisItem = new ActionMenuItem(newMenu, SWT.PUSH);
        proddisItem.setText("&View File");
        proddisItem.addSelectionListener(new RowSelectListener(this));

        MenuItem proextItem = new ActionMenuItem(newMenu, SWT.PUSH);
        proextItem.setText("Re&name File...");
        proextItem.addSelectionListener(new SortSelectListener(this));

        MenuItem metaItem = new ActionMenuItem(newMenu, SWT.PUSH);
        metaItem.setText("Edit &Meta Data...");
        metaItem.addSelectionListener(new FilterSelectListener(this));

        MenuItem saveToDiskItem = new ActionMenuItem(newMenu, SWT.PUSH);
        saveToDiskItem.setText("&Save To Disk...");
        saveToDiskItem.addSelectionListener(new GroupSelectListener(this));

        MenuItem removeFileItem = new ActionMenuItem(newMenu, SWT.PUSH);
        removeFileItem.setText("Re&move File(s)");
        removeFileItem.addSelectionListener(new LimitSelectListener(this));

        new MenuItem(newMenu, SWT.SEPARATOR);
        MenuItem addFilesItem = new ActionMenuItem(newMenu, SWT.PUSH);
        addFilesItem.setText("&Add File(s)...");
        addFilesItem.addSelectionListener(new ExportSelectListener(this));
        newMenu.addMenuListener(new RowMenuListener(this, openTab, proddisItem, proextItem, metaItem, saveToDiskItem, removeFileItem, addFilesItem, newMenu));
    }

    void buildViewMenu() {
        MenuItem newMenuItem = new MenuItem(menuBar, SWT.CASCADE);
        newMenuItem.setText("&View");
        Menu newMenu = new Menu(menuBar.getShell(), SWT.DROP_DOWN);
        newMenuItem.setMenu(newMenu);
        this.refreshViewItem = new ActionMenuItem(newMenu, SWT.PUSH);
        this.refreshViewItem.setText("&Refresh View");
        this.refreshViewItem.applyAccelerator(SWT.MOD1 + 82, true);
        this.refreshViewItem.setEnabled(false);
        this.refreshViewItem.addSelectionListener(new FocusRefreshListener2(this));
        // The IntelliShell refresh and step items use style SWT.NONE. Besides the menu, they are
        // the only arguments ContextMenuListener3 receives.
        MenuItem intellishellExpandItem = new ActionMenuItem(newMenu, SWT.NONE);
        intellishellExpandItem.setText("Refres&h Document");
        intellishellExpandItem.addSelectionListener(new ItemOpenListener(this));
        new MenuItem(newMenu, SWT.SEPARATOR);
        MenuItem intellishellStep2Item = new ActionMenuItem(newMenu, SWT.NONE);
        intellishellStep2Item.setText("&Step Into");
        intellishellStep2Item.addSelectionListener(new ItemDeleteListener(this));
        MenuItem intellishellStep3Item = new ActionMenuItem(newMenu, SWT.NONE);
        intellishellStep3Item.setText("Step Into &Individually");
        intellishellStep3Item.addSelectionListener(new ItemRenameListener(this));
        MenuItem intellishellStep4Item = new ActionMenuItem(newMenu, SWT.NONE);
        intellishellStep4Item.setText("Step &Out");
        intellishellStep4Item.addSelectionListener(new ItemDetailsListener(this));
        new MenuItem(newMenu, SWT.SEPARATOR);
        this.treeViewItem = new ActionMenuItem(newMenu, SWT.RADIO);
        this.treeViewItem.setEnabled(false);
        this.treeViewItem.setText("&Tree View");
        this.treeViewItem.applyAccelerator(SWT.MOD1 + 65536 + 49, true);
        this.tableViewItem = new ActionMenuItem(newMenu, SWT.RADIO);
        this.tableViewItem.setText("Ta&ble View");
        this.tableViewItem.setEnabled(false);
        this.tableViewItem.applyAccelerator(SWT.MOD1 + 65536 + 50, true);
        this.jsonViewItem = new ActionMenuItem(newMenu, SWT.RADIO);
        this.jsonViewItem.setText("&JSON View");
        this.jsonViewItem.setEnabled(false);
        this.jsonViewItem.applyAccelerator(SWT.MOD1 + 65536 + 51, true);
        // Listeners are attached only after all three radio items exist. SWT sends selection
        // events to both the radio item losing selection and the one gaining it, so each listener
        // can fire on deselection too.
        this.treeViewItem.addSelectionListener(new ViewModeFullListener(this));
        this.tableViewItem.addSelectionListener(new ViewModeSplitListener(this));
        this.jsonViewItem.addSelectionListener(new ViewModeListListener(this));
        new MenuItem(newMenu, SWT.SEPARATOR);
        this.nextTabItem = new ActionMenuItem(newMenu, SWT.PUSH);
        this.nextTabItem.setText("Ne&xt Tab");
        this.nextTabItem.setEnabled(false);
        this.nextTabItem.addSelectionListener(new TraverseNextListener(this));
        this.previousTabItem = new ActionMenuItem(newMenu, SWT.PUSH);
        this.previousTabItem.setText("&Previous Tab");
        this.previousTabItem.setEnabled(false);
        this.previousTabItem.addSelectionListener(new TraversePreviousListener(this));
        this.closeTabItem = new ActionMenuItem(newMenu, SWT.PUSH);
        this.closeTabItem.setText("C&lose Tab");
        // Close Tab's key code depends on the platform: one raw literal is added to MOD1 on
        // Windows and another elsewhere.
        if (Platform2.isWindows()) {
            this.closeTabItem.applyAccelerator(SWT.MOD1 + 16777229, true);
        } else {
            this.closeTabItem.applyAccelerator(SWT.MOD1 + 87, true);
        }
        this.closeTabItem.setEnabled(false);
        this.closeTabItem.addSelectionListener(new ClearSelectionListener2(this));
        new MenuItem(newMenu, SWT.SEPARATOR);
        this.splitVerticalItem = new ActionMenuItem(newMenu, SWT.PUSH);
        this.splitVerticalItem.setEnabled(false);
        this.splitVerticalItem.setText("Split Vertically");
        this.splitVerticalItem.addSelectionListener(new TraversePreviousButtonListener(this));
        this.splitHorizontalItem = new ActionMenuItem(newMenu, SWT.PUSH);
        this.splitHorizontalItem.setEnabled(false);
        this.splitHorizontalItem.setText("Split Horizontally");
        this.splitHorizontalItem.addSelectionListener(new TraverseNextButtonListener(this));
        new MenuItem(newMenu, SWT.SEPARATOR);
        this.searchHistoryItem = new ActionMenuItem(newMenu, SWT.PUSH);
        this.searchHistoryItem.setEnabled(false);
        this.searchHistoryItem.setText("Search Query History...");
        this.searchHistoryItem.addSelectionListener(new ItemCloseListener(this));
        // The search-history shortcut likewise uses a different literal on macOS than on other
        // platforms.
        if (Platform2.isMac()) {
            this.searchHistoryItem.applyAccelerator(SWT.MOD1 + 89, true);
        } else {
            this.searchHistoryItem.applyAccelerator(SWT.MOD1 + 72, true);
        }
        newMenu.addMenuListener(new ContextMenuListener3(this, newMenu, intellishellExpandItem, intellishellStep2Item, intellishellStep3Item, intellishellStep4Item));
    }

    /**
     * No menu listener is attached, so Help items keep their initial state. About is added only
     * outside macOS.
     */
    void buildHelpMenu() {
        MenuItem newMenuItem = new MenuItem(menuBar, SWT.CASCADE);
        newMenuItem.setText("&Help");
        Menu newMenu = new Menu(menuBar.getShell(), SWT.DROP_DOWN);
        newMenuItem.setMenu(newMenu);
        ActionMenuItem newActionMenuItem = new ActionMenuItem(newMenu, SWT.PUSH);
        newActionMenuItem.setText("&License Manager...");
        newActionMenuItem.addSelectionListener(new ShowAboutListener(this));
        if (!Platform2.isMac()) {
            new MenuItem(newMenu, SWT.SEPARATOR);
            MenuItem aboutItem = new MenuItem(newMenu, SWT.PUSH);
            aboutItem.setText("&About...");
            aboutItem.addSelectionListener(new ShowPreferencesListener(this));
        }
        new MenuItem(newMenu, SWT.SEPARATOR);

        MenuItem poIt = new MenuItem(newMenu, SWT.PUSH);
        poIt.setText("How to Do Aggregation Queries");
        poIt.addSelectionListener(new OpenAggregationHelpListener(this));

        MenuItem iShellHelp = new MenuItem(newMenu, SWT.PUSH);
        iShellHelp.setText("Getting Started with IntelliShell");
        iShellHelp.addSelectionListener(new OpenIntellishellHelpListener(this));
    }

    // Enables or disables every item of the menu except the given ones
    public static void setEnabledExcept(Menu menu, boolean z, Object... objArr) {
        // Only the menu's direct items are visited, not items of submenus. Excluded items are left
        // as they are rather than set to the opposite value. Example: with items [A, B, C], objArr
        // [B] and z false, A and C are disabled and B keeps its state. With no exceptions, every
        // item is set.
        int i = 0;
        MenuItem[] itemArr = menu.getItems();
        while (i < itemArr.length) {
            boolean z2 = true;
            int i2 = 0;
            while (i2 < objArr.length) {
                // Exclusions match by identity (==), not equals. Setting i2 to objArr.length ends
                // the inner scan after the first match, and duplicates in objArr are harmless.
                if (itemArr[i] == objArr[i2]) {
                    z2 = false;
                    i2 = objArr.length;
                }
                i2++;
            }
            if (z2) {
                itemArr[i].setEnabled(z);
            }
            i++;
        }
    }

    // Removes the accelerator of every item of the menu except the given ones
    public static void clearAcceleratorsExcept(Menu menu, Object... objArr) {
        // Uses the same identity-based exclusion scan as setEnabledExcept. An accelerator of 0
        // means none in SWT, so items [A, B] with objArr [A] lose only B's shortcut.
        int i = 0;
        MenuItem[] itemArr = menu.getItems();
        while (i < itemArr.length) {
            boolean z = true;
            int i2 = 0;
            while (i2 < objArr.length) {
                if (itemArr[i] == objArr[i2]) {
                    z = false;
                    i2 = objArr.length;
                }
                i2++;
            }
            if (z) {
                itemArr[i].setAccelerator(0);
            }
            i++;
        }
    }

    /**
     * Returns true only when a context exists and its isShowingWelcome() returns true. A null
     * context, as after setContext(null), gives false instead of throwing.
     */
    public boolean isContextActive() {
        if (this.context == null) {
            return false;
        }
        return this.context.isShowingWelcome();
    }
}
