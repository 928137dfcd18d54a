/*
 * Abstract SWT panel holding the query controls of a collection view: a query box with edit and
 * run buttons, a collapsible row of projection, sort, skip and limit boxes, a history and bookmark
 * toolbar, and a document-count button. It turns their contents into document-operation calls. The
 * option boxes are created and disposed on demand by setOptionsVisible, and while they are gone
 * their text lives in the saved* fields, so each getter and setter checks the widget first and
 * falls back to the saved string. onPageChanged, readDocument and countDocuments copy the inputs
 * into the executed* fields, pass them to documentOps, store the returned context and mark the
 * panel busy; onDocumentShown and the count callback drop results whose context is no longer
 * current. requestPage chooses between serving a page from the document buffer, re-running the
 * query, and reading more from the open cursor.
 */
package unnamed;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.function.Consumer;

import org.apache.commons.lang3.math.NumberUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

/**
 * Builds the query widgets on top of StatusComposite's navigation and header areas, and overrides
 * paging, refresh and result callbacks so that each run is driven by the current query inputs.
 */
public abstract class AbstractQueryPanel extends StatusComposite implements Exportable {
    /**
     * Query JSON that is actually sent by onPageChanged, readDocument, countDocuments and
     * captureState; refresh compares it with executedQuery to decide whether the page index must
     * restart at 0.
     */
    protected String currentQuery = "";
    /**
     * Snapshot of currentQuery taken when a query is started; countDocuments(false) counts with
     * this value and executedSkip/executedLimit so the count matches the result on screen rather
     * than unsaved edits.
     */
    protected String executedQuery = "";
    protected String executedProjection = "";
    protected String executedSort = "";
    protected int executedSkip = 0;
    protected int executedLimit = 0;
    /**
     * False until getCurrentQueryText has reformatted currentQuery once; editQueryJson sets it to
     * true so the text the user wrote in the editor is not reformatted again.
     */
    protected boolean queryEdited = false;
    protected Text queryBox = null;
    protected Text projectionBox = null;
    /**
     * Holds the projection text while projectionBox does not exist; it is also the initial text of
     * the box when setOptionsVisible creates it, starting as "{}".
     */
    private String savedProjection = "{}";
    protected Text sortBox = null;
    private String savedSort = "{}";
    protected QueryResult result = null;
    protected Text skipBox = null;
    /**
     * Skip text kept while skipBox is disposed; the empty default parses to 0 in getSkip.
     */
    protected String savedSkip = "";
    protected Text limitBox = null;
    protected String savedLimit = "";
    protected Label skipLabel;
    protected Label limitLabel;
    private Label projectionLabel;
    private Label sortLabel;
    protected Composite optionsComposite;
    protected Menu historyMenu;
    ToolItem bookmarkItem;
    /**
     * Null means the current query is not bookmarked; updateBookmark picks the empty or filled
     * star image from this.
     */
    QueryRecord bookmark = null;
    /**
     * Non-null only after createQueryToolBar has run; updateBookmark returns early without it, and
     * onPageChanged and readDocument record history only when it exists.
     */
    ToolBar toolBar2 = null;
    protected ToolItem runItem;
    private ToolItem editItem;
    /**
     * Initialised from AppSettings in createQueryRow and afterwards changed by setOptionsVisible.
     */
    boolean optionsVisible;
    private ToolItem toggleItem;
    /**
     * Vertical indent for the skip and limit rows: 5 on Mac when the visual builder is shown,
     * otherwise 0. It must be set before setOptionsVisible creates those rows.
     */
    protected int optionsMargin = 0;
    private ToolItem lastPageItem;
    private ToolItem countItem;
    /**
     * Last count shown on countItem, or null when none; it decides whether the copy-value menu
     * item is enabled.
     */
    Long countValue = null;
    private MenuItem copyValueItem;

    /**
     * The two QueryRecord calls are made only for their effect; their return values are ignored.
     */
    public AbstractQueryPanel(final Composite parent, final int style, final ActionFactory actionFactory, final ServerConnection connection) {
        super(parent, style, actionFactory, connection);
        QueryRecord.getHistory();
        QueryRecord.getBookmarks();
    }
    
    public ToolBar getToolBar() {
        return toolBar2;
    }

    /**
     * The tooltip text is the same in both cases, and only the star image depends on whether query
     * is null. Before the toolbar exists, nothing is stored or drawn.
     */
    void updateBookmark(final QueryRecord query) {
        if (toolBar2 == null) {
            return;
        }
        bookmark = query;
        bookmarkItem.setToolTipText("Bookmark current query");
        if (bookmark == null) {
            bookmarkItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/star_empty_tz.png"));
        }
        else {
            bookmarkItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/star.png"));
        }
    }

    /**
     * Order matters: each value is written first, and then the caret is moved to the end of each
     * box. The option setters store into the saved* fields when their boxes are hidden, and
     * selectEnd skips those null boxes. queryBox is used without a null check, so createQueryRow
     * must have run. A stored limit or skip of 0 comes back as an empty box.
     */
    protected void restoreState(final QueryRecord query) {
        setQueryText(query.query);
        setProjectionText(query.projection);
        setSortText(query.sort);
        setLimitValue(query.limit);
        setSkipValue(query.skip);
        selectEnd(queryBox);
        selectEnd(projectionBox);
        selectEnd(sortBox);
        selectEnd(limitBox);
        selectEnd(skipBox);
    }

    /**
     * Puts the caret after the last character, e.g. text "{a:1}" gives selection 5.
     */
    private void selectEnd(final Text control) {
        if (control != null) {
            control.setSelection(control.getText().length());
        }
    }

    /**
     * Adds one column to the container's grid before creating the toolbar so that it gets its own
     * cell. The cast requires the container to use a GridLayout. The history button opens
     * historyDropdown through DropdownMenuListener, while historyMenu is a separate popup whose
     * listener is BookmarkMenuListener.
     */
    protected void createQueryToolBar(final Composite container) {
        final Menu historyDropdown = new Menu(getShell(), SWT.POP_UP);
        MenuItem item = new MenuItem(historyDropdown, SWT.NONE);
        item.setText("Search Query History...");
        item.addSelectionListener(new ClearTextListener(this));
        item = new MenuItem(historyDropdown, SWT.NONE);
        item.setText("Clear Query History");
        item.addSelectionListener(new ClearHistoryAdapter(this));
        this.historyMenu = new Menu(getShell(), SWT.POP_UP);
        this.historyMenu.addMenuListener(new BookmarkMenuListener(this));
        ((GridLayout) container.getLayout()).numColumns++;
        this.toolBar2 = new ToolBar(container, SWT.FLAT);
        this.toolBar2.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, false).create());
        ToolItem tmp = new ToolItem(this.toolBar2, SWT.DROP_DOWN);
        tmp.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/history.png"));
        tmp.setToolTipText("Search query history");
        tmp.addSelectionListener(new DropdownMenuListener(this, historyDropdown));
        this.bookmarkItem = new ToolItem(this.toolBar2, SWT.DROP_DOWN);
        this.bookmarkItem.setToolTipText("Bookmark current query");
        this.bookmarkItem.addSelectionListener(new BookmarkSelectionListener2(this));
        // Must come after toolBar2 is assigned, because updateBookmark returns early while
        // toolBar2 is null; here it sets the empty-star image.
        this.updateBookmark(null);
        tmp = new ToolItem(this.toolBar2, SWT.PUSH);
        tmp.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/copy.png"));
        tmp.setToolTipText("Copy query to clipboard");
        tmp.addSelectionListener(new ToolbarActionListener(this));
    }

    /**
     * Creates a four-column grid. On Mac with the visual builder, vertical spacing is 0 and the
     * skip and limit rows are indented by optionsMargin instead; elsewhere, spacing is 5 and there
     * is no indent. optionsMargin must be set before createQueryRow and any later
     * setOptionsVisible call.
     */
    protected void createOptionsArea(final Composite parent, final boolean visualBuilder) {
        this.optionsComposite = new Composite(parent, SWT.NONE);
        this.optionsComposite.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setSpan(1, 1).setGrab(true, false).create());
        if (Platform2.isMac() && visualBuilder) {
            this.optionsComposite.setLayout(GridLayoutBuilder.empty().setColumns(4).setEqualWidth(false).setMargins(0, 0).setSpacing(2, 0).setMarginsAll(3, 3, 5, 10).create());
            this.optionsMargin = 5;
        }
        else {
            this.optionsComposite.setLayout(GridLayoutBuilder.empty().setColumns(4).setEqualWidth(false).setMargins(0, 0).setSpacing(2, 5).setMarginsAll(3, 3, 5, 10).create());
            this.optionsMargin = 0;
        }
        this.createQueryRow(visualBuilder);
    }

    /**
     * The left cell holds the Query label and the options toggle, and the center cell spans the
     * other three grid columns. Center has three columns when the builder button is added and two
     * otherwise. optionsVisible is only read from settings here, and the option boxes themselves
     * are not created by this method.
     */
    protected void createQueryRow(final boolean builderButton) {
        final Composite left = new Composite(this.optionsComposite, 0);
        left.setLayout(PopupHelper.createGridLayout(2));
        new Label(left, 0).setText("Query");
        this.optionsVisible = AppSettings.getInstance().isQueryOptionsVisible();
        final ToolBar toggleBar = new ToolBar(left, SWT.FLAT);
        toggleBar.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, false).create());
        this.toggleItem = new ToolItem(toggleBar, SWT.PUSH);
        this.toggleItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/bullet_arrow_down.png"));
        this.toggleItem.setToolTipText("Shows/Hides the projection, sort, skip, and limit options of the query");
        this.toggleItem.addSelectionListener(new ToggleListener(this));
        final Composite center = new Composite(this.optionsComposite, 0);
        center.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(3, 1).setGrab(true, false).create());
        center.setLayout(PopupHelper.createGridLayout(builderButton ? 3 : 2));
        (this.queryBox = createTextBox(center, "{}")).setData("@@_3T_COMPONENT_ID_@@", "COLLECTION_VIEW_QUERY_BOX");
        this.queryBox.addKeyListener(new QueryKeyHandler(this));
        this.queryBox.addFocusListener(comboFocusAdapter);
        this.queryBox.addModifyListener(new QueryTextListener(this));
        this.queryBox.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1).setGrab(true, true).create());
        // Popup offered by the run button's drop-down, with the find(...) item as its default
        // item.
        final Menu dropDown = new Menu(this.getShell(), SWT.POP_UP);
        MenuItem dropDownItem = new MenuItem(dropDown, SWT.PUSH);
        dropDownItem.setText("Run \"find(...)\"");
        dropDownItem.addSelectionListener(new ApplyFieldListener(this));
        dropDown.setDefaultItem(dropDownItem);
        dropDownItem = new MenuItem(dropDown, SWT.PUSH);
        dropDownItem.setText("Run \"findOne(...)\"");
        dropDownItem.addSelectionListener(new RunQuerySelectionListener(this));
        dropDownItem = new MenuItem(dropDown, SWT.PUSH);
        dropDownItem.setText("Run \"count(...)\"");
        dropDownItem.addSelectionListener(new EnableSelectAdapter(this));
        final ToolBar runBar = new ToolBar(center, SWT.FLAT);
        runBar.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, false).create());
        this.editItem = new ToolItem(runBar, SWT.PUSH);
        this.editItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/page-edit.png"));
        this.editItem.setToolTipText("Open multi-line query editor");
        this.editItem.addSelectionListener(new ClearSelectAdapter(this));
        // A 10-pixel separator whose control is a disabled, zero-size label, leaving a gap between
        // the edit and run items.
        final ToolItem tmp = new ToolItem(runBar, SWT.SEPARATOR);
        tmp.setWidth(10);
        final Label sep = new Label(runBar, SWT.NONE);
        sep.setEnabled(false);
        sep.setSize(0, 0);
        tmp.setControl(sep);
        (this.runItem = new ToolItem(runBar, SWT.DROP_DOWN)).setData("@@_3T_COMPONENT_ID_@@", "COLLECTION_VIEW_RUN_BUTTON");
        this.runItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/execute.png"));
        // The shortcut shown in the tooltip depends on the platform: Command-R on Mac, Ctrl+R
        // elsewhere.
        this.runItem.setToolTipText("(Re-)Run query (" + (Platform2.isMac() ? "\u2318R" : "Ctrl+R") + ")");
        this.runItem.addSelectionListener(new MenuDropdownAdapter(this, runBar, dropDown));
        // Only when builderButton is true does center get its third column, used by this button.
        if (builderButton) {
            final Button tmpButton = new Button(center, SWT.PUSH);
            tmpButton.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.RIGHT, SWT.CENTER).setGrab(false, false).create());
            tmpButton.setText("Query Builder");
            tmpButton.setToolTipText("Shows/hides the visual query builder (" + (Platform2.isMac() ? "\u2318F" : "Ctrl+F") + ")");
            tmpButton.addSelectionListener(new RunSelectAdapter(this));
        }
    }

    public void showDefaultDialog() {
        this.openQueryDialog(null);
    }

    /**
     * currentQuery may be null, as showDefaultDialog passes; TextUtils.asString converts it before
     * the presenter gets it. This parameter shadows the field of the same name.
     */
    public void openQueryDialog(final String currentQuery) {
        HistoryPopup.show(getShell(), new HistoryPresenter(this, TextUtils.asString(currentQuery)));
    }

    /**
     * Updates the toggle arrow first and then either builds or tears down the option rows. The
     * grid has four columns, so the Projection and Sort label-box pairs fill one row and the Skip
     * and Limit pairs fill the next. Finally it lays out the whole subtree, so the panel resizes
     * in both directions.
     */
    public void setOptionsVisible(final boolean visible) {
        this.optionsVisible = visible;
        if (this.optionsVisible) {
            this.toggleItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/bullet_arrow_up.png"));
        }
        else {
            this.toggleItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/bullet_arrow_down.png"));
        }
        // projectionBox serves as the marker for the whole set. Calling with true while the boxes
        // exist only updates the icon and layout and never creates duplicates.
        if (visible && this.projectionBox == null) {
            (this.projectionLabel = new Label(this.optionsComposite, SWT.NONE)).setText("Projection");
            // New boxes start from the saved text, so values typed before a hide come back after
            // the next show.
            this.projectionBox = createTextBox(this.optionsComposite, this.savedProjection);
            this.projectionBox.setData("@@_3T_COMPONENT_ID_@@", "COLLECTION_VIEW_PROJECTION_BOX");
            this.projectionBox.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());
            this.projectionBox.addFocusListener(comboFocusAdapter);
            this.projectionBox.addKeyListener(new EnterKeyAdapter(this));
            this.projectionBox.addModifyListener(new TextChangeListener(this));
            (this.sortLabel = new Label(this.optionsComposite, SWT.NONE)).setText("Sort");
            this.sortBox = createTextBox(this.optionsComposite, this.savedSort);
            this.sortBox.setData("@@_3T_COMPONENT_ID_@@", "COLLECTION_VIEW_SORT_BOX");
            this.sortBox.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());
            this.sortBox.addKeyListener(new SecondEnterKeyAdapter(this));
            this.sortBox.addFocusListener(comboFocusAdapter);
            this.sortBox.addModifyListener(new SecondTextChangeListener(this));
            (this.skipLabel = new Label(this.optionsComposite, SWT.NONE)).setText("Skip");
            this.skipLabel.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER).setIndent(0, this.optionsMargin).create());
            this.skipLabel.setToolTipText("Skip this number of documents");
            this.skipBox = createTextBox(this.optionsComposite, this.savedSkip);
            this.skipBox.setData("@@_3T_COMPONENT_ID_@@", "COLLECTION_VIEW_SKIP_BOX");
            this.skipBox.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).setIndent(0, this.optionsMargin).create());
            this.skipBox.setToolTipText("Skip this number of documents");
            this.skipBox.addFocusListener(new FocusAdapter2(this));
            this.skipBox.addKeyListener(new EnterFocusAdapter(this));
            // The skip and limit boxes carry two verify listeners: the line-break filter from
            // createTextBox and this non-negative integer check.
            this.skipBox.addVerifyListener(new NonNegativeIntVerifyListener());
            (this.limitLabel = new Label(this.optionsComposite, SWT.NONE)).setText("Limit");
            this.limitLabel.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER).setIndent(0, this.optionsMargin).create());
            this.limitLabel.setToolTipText("Number of documents to display");
            this.limitBox = createTextBox(this.optionsComposite, this.savedLimit);
            this.limitBox.setData("@@_3T_COMPONENT_ID_@@", "COLLECTION_VIEW_LIMIT_BOX");
            this.limitBox.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).setIndent(0, this.optionsMargin).create());
            this.limitBox.setToolTipText("Maximum number of documents to retrieve");
            this.limitBox.addFocusListener(new SecondFocusAdapter(this));
            this.limitBox.addKeyListener(new SecondEnterFocusAdapter(this));
            this.limitBox.addVerifyListener(new NonNegativeIntVerifyListener());
        }
        else if (!visible) {
            if (this.projectionLabel != null) {
                this.projectionLabel.dispose();
                this.projectionLabel = null;
            }
            if (this.projectionBox != null) {
                // The text is copied before dispose, because a disposed SWT widget throws on
                // getText; afterwards the getters read the saved value.
                this.savedProjection = this.projectionBox.getText();
                this.projectionBox.dispose();
                this.projectionBox = null;
            }
            if (this.sortLabel != null) {
                this.sortLabel.dispose();
                this.sortLabel = null;
            }
            if (this.sortBox != null) {
                this.savedSort = this.sortBox.getText();
                this.sortBox.dispose();
                this.sortBox = null;
            }
            if (this.skipLabel != null) {
                this.skipLabel.dispose();
                this.skipLabel = null;
            }
            if (this.skipBox != null) {
                this.savedSkip = this.skipBox.getText();
                this.skipBox.dispose();
                this.skipBox = null;
            }
            if (this.limitLabel != null) {
                this.limitLabel.dispose();
                this.limitLabel = null;
            }
            if (this.limitBox != null) {
                this.savedLimit = this.limitBox.getText();
                this.limitBox.dispose();
                this.limitBox = null;
            }
        }
        this.layout(true, true);
    }

    /**
     * The last-page item is appended to the inherited toolBar, so super.createNavigation must run
     * first; the action bar is built afterwards.
     */
    @Override
    protected void createNavigation(final Composite container) {
        super.createNavigation(container);
        (this.lastPageItem = new ToolItem(toolBar, SWT.PUSH)).setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/ff_tz.png"));
        this.lastPageItem.setToolTipText("Show last page of results");
        this.lastPageItem.addSelectionListener(new JumpSelectAdapter(this));
        this.createActionBar();
    }

    /**
     * When no query is running, this shows the final page ending at the buffer's last index. With
     * lastIndex 249 and pageSize 50, the start is 249 - 50 + 1 = 200. With lastIndex 10, it clamps
     * to 0. Otherwise the query is run again through onPageChanged with offset -1.
     */
    final void showLastPage() {
        if (!this.isQueryRunning()) {
            this.navigateToPage(Math.max(0, documentBuffer.getLastIndex() - this.pageSize + 1), this.pageSize);
        }
        else {
            this.onPageChanged(this.pageSize, -1);
        }
    }

    /**
     * The view-switch container gets four cells: separator label, refresh toolbar, separator
     * label, and a toolbar with the read-only toggle and document actions.
     */
    protected void createActionBar() {
        this.viewSwitchContainer.setLayout(PopupHelper.createGridLayout(4));
        new Label(this.viewSwitchContainer, 514).setLayoutData(GridDataBuilder.fillAll().setHints(8, 16).setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, false).create());
        final ToolBar refreshBar = new ToolBar(this.viewSwitchContainer, SWT.FLAT);
        refreshBar.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, false).create());
        final ToolItem refreshItem = new ToolItem(refreshBar, SWT.PUSH);
        refreshItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/arrow_refresh.png"));
        refreshItem.setToolTipText("Refresh");
        refreshItem.addSelectionListener(new RefreshAdapter(this));
        new Label(this.viewSwitchContainer, 514).setLayoutData(GridDataBuilder.fillAll().setHints(8, 16).setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, false).create());
        final ToolBar bar = new ToolBar(this.viewSwitchContainer, SWT.FLAT);
        bar.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, false).create());
        installReadOnlyToggle(bar);
        final ToolItem addItem = new ToolItem(bar, SWT.PUSH);
        addItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/page_white_add.png"));
        addItem.setToolTipText("Add Document (" + (Platform2.isMac() ? "\u2318D" : "Ctrl+D") + ")");
        addItem.addSelectionListener(new ResetAndApplyAdapter(this));
        final ToolItem viewItem = new ToolItem(bar, SWT.PUSH);
        viewItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/json-view_tz.png"));
        viewItem.setToolTipText("View Document (F3)");
        viewItem.addSelectionListener(new ViewSelectAdapter(this));
        final ToolItem toView = new ToolItem(bar, SWT.PUSH);
        toView.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/page_white_edit.png"));
        toView.setToolTipText("Edit Document (" + (Platform2.isMac() ? "\u2318J" : "Ctrl+J") + ")");
        toView.addSelectionListener(new EditSelectAdapter(this));
        final ToolItem updateItem = new ToolItem(bar, SWT.PUSH);
        updateItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/update_tz.png"));
        updateItem.setToolTipText("Show update dialog (" + (Platform2.isMac() ? "\u2318U" : "Ctrl+U") + ")");
        updateItem.addSelectionListener(new ToggleSelectAdapter(this));
        final ToolItem removeItem = new ToolItem(bar, SWT.PUSH);
        removeItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/remove_tz.png"));
        removeItem.setToolTipText("Show remove dialog (F8)");
        removeItem.addSelectionListener(new RefreshSelectionListener(this));
        // Add, remove, edit and update are registered with addReadOnlyControls; the view item is
        // not passed.
        this.addReadOnlyControls(addItem, removeItem, toView, updateItem);
    }

    /**
     * With no result yet, the column is added through the superclass as usual.
     */
    @Override
    public void addTableColumn() {
        // Adding a column is refused when the current result hasProjection().
        if (this.result != null && this.result.hasProjection()) {
            Dialogs.openInformation(this.getShell(), "Add Column", "You're currently viewing a result set with projection.\nAdding columns is currently not possible.");
            return;
        }
        super.addTableColumn();
    }

    @Override
    public String getFilterText() {
        // Returns the raw box text, not currentQuery; buildShellQuery uses this. The box must
        // already exist.
        return this.queryBox.getText();
    }

    /**
     * The dialog starts from the formatted query text. Result 0 from open() is treated as
     * confirmation. The box gets the content with every run of CR and LF removed, so "{\n  a:
     * 1\n}" becomes "{  a: 1}". currentQuery keeps the multi-line version. The query is then
     * re-run from offset 0.
     */
    protected void editQueryJson() {
        final JsonDocEditorDialog dialog = new JsonDocEditorDialog(this.getShell(), this, 1);
        dialog.setTitle("Query JSON Editor");
        dialog.setOkLabel("Find");
        dialog.setContent(this.getCurrentQueryText());
        if (dialog.open() == 0) {
            this.queryBox.setText(dialog.getContent().replaceAll("(\\r|\\n|\\r\\n)+", ""));
            this.currentQuery = dialog.getContent();
            this.queryEdited = true;
            this.onPageChanged(this.pageSize, 0);
        }
    }

    /**
     * The first call replaces currentQuery with its TextEscaper.formatJson form and sets
     * queryEdited; later calls return it unchanged until something resets the flag.
     */
    @Override
    protected String getCurrentQueryText() {
        if (!this.queryEdited) {
            this.currentQuery = TextEscaper.formatJson(this.currentQuery);
            this.queryEdited = true;
        }
        return this.currentQuery;
    }

    /**
     * JSON parse failures are sent to handleParseError so the matching input box can be focused;
     * every other exception goes to the superclass.
     */
    @Override
    protected void handleException(final Exception e) {
        if (e instanceof JsonParseException) {
            this.handleParseError((JsonParseException) e);
        }
        else {
            super.handleException(e);
        }
    }

    /**
     * The shared callback shows the error, then focuses the given box. When the error has a
     * position of 0 or more, it places the caret there and scrolls to it. The projection and sort
     * boxes are null while the options are hidden, and in that case only the dialog appears.
     * dispatchByMode is given three consumers, aimed at the query, projection and sort boxes. Any
     * exception from the dispatch is swallowed.
     */
    protected void handleParseError(final JsonParseException error) {
        ListCallback<JsonParseException, String, Text> eb = (pe, label, field) -> {
            Dialogs.showError(this.getShell(), "Parse Error", error);
            if (field != null) {
                field.setFocus();
                if (pe.getPosition() >= 0) {
                    field.setSelection(pe.getPosition(), pe.getPosition());
                    field.setTopIndex(pe.getPosition());
                }
            }
        };
        try {
            error.dispatchByMode(
                pe -> eb.accept(pe, "search criteria", this.queryBox),
                pe -> eb.accept(pe, "projection", this.projectionBox),
                pe -> eb.accept(pe, "sort options", this.sortBox));
        }
        catch (Exception ignored) {
        }
    }

    /**
     * Reads the live box when it exists, otherwise the text saved at hide time or set while
     * hidden.
     */
    protected String getProjectionText() {
        if (this.projectionBox != null) {
            return this.projectionBox.getText();
        }
        return this.savedProjection;
    }

    public String getSortText() {
        if (this.sortBox != null) {
            return this.sortBox.getText();
        }
        return this.savedSort;
    }

    /**
     * NumberUtils.toInt returns the default 0 for empty, non-numeric or out-of-range text, e.g. ""
     * gives 0, "abc" gives 0, "25" gives 25, and "99999999999" gives 0.
     */
    public int getSkip() {
        return NumberUtils.toInt(this.skipBox == null ? this.savedSkip : this.skipBox.getText(), 0);
    }

    public int getLimit() {
        return NumberUtils.toInt(this.limitBox == null ? this.savedLimit : this.limitBox.getText(), 0);
    }

    /**
     * Text inputs are made read-only rather than disabled, while tool items are disabled. Each
     * widget is checked for null or disposed because option boxes come and go. The last-page item
     * stays disabled at end of data even when navigation is turned on.
     */
    @Override
    public void setNavigationEnabled(final boolean onOff) {
        super.setNavigationEnabled(onOff);
        if (!SwtUtils.isNullOrDisposed(this.queryBox)) {
            this.queryBox.setEditable(onOff);
        }
        if (!SwtUtils.isNullOrDisposed(this.projectionBox)) {
            this.projectionBox.setEditable(onOff);
        }
        if (!SwtUtils.isNullOrDisposed(this.sortBox)) {
            this.sortBox.setEditable(onOff);
        }
        if (!SwtUtils.isNullOrDisposed(this.skipBox)) {
            this.skipBox.setEditable(onOff);
        }
        if (!SwtUtils.isNullOrDisposed(this.limitBox)) {
            this.limitBox.setEditable(onOff);
        }
        if (!SwtUtils.isNullOrDisposed(this.runItem)) {
            this.runItem.setEnabled(onOff);
        }
        if (!SwtUtils.isNullOrDisposed(this.editItem)) {
            this.editItem.setEnabled(onOff);
        }
        if (!SwtUtils.isNullOrDisposed(this.bookmarkItem)) {
            this.bookmarkItem.setEnabled(onOff);
        }
        if (!SwtUtils.isNullOrDisposed(this.lastPageItem)) {
            this.lastPageItem.setEnabled(onOff && !this.isEOF());
        }
        if (!SwtUtils.isNullOrDisposed(this.countItem)) {
            this.countItem.setEnabled(onOff);
        }
    }

    /**
     * Adds three header columns: separator, a composite holding the count toolbar, and a second
     * separator.
     */
    @Override
    protected void initExtraControls() {
        ((GridLayout) this.headerComposite.getLayout()).numColumns += 3;
        new Label(this.headerComposite, 514).setLayoutData(GridDataBuilder.fillAll().setHints(8, 16).setAlignment(16777216, 16777216).setGrab(false, false).create());
        final Composite left = new Composite(this.headerComposite, 0);
        left.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, false).create());
        left.setLayout(PopupHelper.createGridLayout(2));
        final ToolBar uiBar = new ToolBar(left, 8519680);
        uiBar.setLayoutData(GridDataBuilder.defaults().setAlignment(16777216, 16777216).setGrab(false, false).create());
        (this.countItem = new ToolItem(uiBar, SWT.PUSH)).setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/docs_count_was_page_number.png"));
        // The default caption is kept in the item's data under "default_text" so resetCount can
        // restore it after a count has replaced the text.
        this.countItem.setData("default_text", "Count Documents");
        this.countItem.setText(this.countItem.getData("default_text").toString());
        this.countItem.setToolTipText("Count documents matching current query");
        this.countItem.addSelectionListener(new ActionSelectionListener(this));
        // Right-clicking the count toolbar shows a menu containing the copy-value item.
        final Menu countMenu = new Menu(uiBar);
        uiBar.setMenu(countMenu);
        this.createCopyMenuItem(countMenu);
        new Label(this.headerComposite, 514).setLayoutData(GridDataBuilder.fillAll().setHints(8, 16).setAlignment(16777216, 16777216).setGrab(false, false).create());
    }

    /**
     * The item starts enabled only if a count is already stored.
     */
    protected void createCopyMenuItem(final Menu menu) {
        (this.copyValueItem = new ActionMenuItem(menu, 0)).setText("Copy Value To Clipboard");
        this.copyValueItem.setEnabled(this.countValue != null);
        this.copyValueItem.addSelectionListener(new CopyValueListener(this));
    }

    /**
     * Relayout is needed because the caption width changes back. countItem and copyValueItem must
     * exist, so initExtraControls has to run before any query is started.
     */
    protected void resetCount() {
        this.countItem.setText(this.countItem.getData("default_text").toString());
        this.headerComposite.layout(true, true);
        this.countValue = null;
        this.copyValueItem.setEnabled(false);
    }

    /**
     * The count is grouped with US separators, e.g. 1234567 is shown as "1,234,567" followed by
     * the word form TextUtils.pluralize chooses for that count. The stored value enables copying.
     */
    protected void setDocumentCount(final long count) {
        this.countValue = count;
        this.countItem.setText(String.format("%s %s", NumberFormat.getNumberInstance(Locale.US).format(count), TextUtils.pluralize("document", count)));
        this.copyValueItem.setEnabled(true);
        this.headerComposite.layout(true, true);
    }

    /**
     * After the base class loads the page, the last-page item is re-enabled unless the end of data
     * has been reached.
     */
    @Override
    protected int loadPage(final int offset, final int limit) {
        final int tmp = super.loadPage(offset, limit);
        if (!SwtUtils.isNullOrDisposed(this.lastPageItem)) {
            this.lastPageItem.setEnabled(!this.isEOF());
        }
        return tmp;
    }

    /**
     * If the query text differs from what was last executed, the query is run again from offset 0
     * instead of refreshing the current page. Disposed panels do nothing.
     */
    @Override
    public void refresh() {
        if (this.isDisposed()) {
            return;
        }
        if (TextUtils.compare(this.currentQuery, this.executedQuery) != 0) {
            Logger.debug("Query JSON has changed, resetting page index");
            this.onPageChanged(this.pageSize, 0);
        }
        else {
            super.refresh();
        }
    }
    
    /**
     * Returns false here; it is only used as a telemetry flag in onPageChanged.
     */
    public boolean isCountAllowed() {
        return false;
    }

    /**
     * Parameters come as (limit, offset), the reverse of requestPage. Refuses to start while busy.
     * The count is cleared first, and the inputs are copied into executed* before the run.
     * runQuery gets the user's skip and limit along with the page limit and offset. Results are
     * cleared and navigation disabled after the new context is set, and history is saved only when
     * the query toolbar exists. On any exception it returns before setBusyStatus, so the panel is
     * not marked busy.
     */
    @Override
    public void onPageChanged(final int limit, final int offset) {
        if (this.busy) {
            Dialogs.openInformation(this.getShell(), "Busy", "Previous operation still running!");
            return;
        }
        this.resetCount();
        try {
            this.executedQuery = this.currentQuery;
            String pr = this.getProjectionText();
            final String sort = this.getSortText();
            final int skip = this.getSkip();
            final int lmt = this.getLimit();
            this.executedProjection = pr;
            this.executedSort = sort;
            this.executedSkip = skip;
            this.executedLimit = lmt;
            // Reports only booleans for which inputs are non-empty or positive, plus the view mode
            // and aggregate flag; no query text is passed.
            TelemetryReporter.INSTANCE.logExecutedFindQuery(!TextUtils.isEmpty(this.currentQuery), !TextUtils.isEmpty(pr), !TextUtils.isEmpty(sort),
                skip > 0, lmt > 0, this.isCountAllowed(), AppSettings.getInstance().getResultViewMode().toString(), isAggregate());
            this.setContext(this.documentOps.runQuery(this.connection, this.database, this.collection, this.currentQuery, pr, sort, skip, lmt, limit, offset, this));
            this.clearResults();
            this.setNavigationEnabled(false);
            if (this.toolBar2 != null) {
                this.captureState().addToHistory();
                QueryRecord.saveHistory();
            }
        }
        catch (JsonParseException e2) {
            this.handleParseError(e2);
            return;
        }
        catch (Exception e) {
            Dialogs.showError(this.getShell(), "Run Query", e);
            Logger.warn(e);
            return;
        }
        this.setBusyStatus("Running query", false, false);
        this.needsRefresh = true;
        this.needsDocRefresh = true;
    }

    /**
     * Serves a page in this order: from the buffer when it already holds the whole range; by
     * re-running the query when the page starts before the buffer or the buffer ends before the
     * pending count; by loadPage when a query is pending; by re-running when no query is running;
     * and otherwise by reading the missing documents from the open cursor.
     */
    @Override
    public void requestPage(final int offset, final int limit) {
        if (this.busy) {
            Dialogs.openInformation(this.getShell(), "Busy", "Previous operation still running!");
            return;
        }
        if (documentBuffer.containsRange(offset, limit)) {
            this.loadPage(offset, limit);
            return;
        }
        if (documentBuffer.getFirstIndex() > offset) {
            this.onPageChanged(limit, offset);
        }
        else if (documentBuffer.getLastIndex() + 1 < this.getPendingCount()) {
            this.onPageChanged(limit, offset);
        }
        else if (this.hasPendingQuery()) {
            this.loadPage(offset, limit);
        }
        else if (!this.isQueryRunning()) {
            this.onPageChanged(limit, offset);
        }
        else {
            // With offset 100, limit 50 and 20 documents missing, runCursorQuery gets 100, 100 +
            // 50 - 20 = 130, and 20. This branch relies on result having a cursor.
            final int count = documentBuffer.countMissing(offset, limit);
            this.setNavigationEnabled(false);
            final QueryFetch qc = this.documentOps.runCursorQuery(this.connection, this.database, this.collection, this.result.getCursor(), offset, offset + limit - count, count, this);
            // A null fetch means nothing was started, so navigation is re-enabled and the panel is
            // not marked busy.
            if (qc == null) {
                this.setNavigationEnabled(true);
                return;
            }
            this.setContext(qc);
            this.setBusyStatus("Reading documents", false, false);
            this.needsRefresh = true;
            this.needsDocRefresh = true;
        }
    }

    /**
     * Results from a context that has since been replaced, for example by a newer query, are
     * dropped. result is stored only after the superclass has shown the documents.
     */
    @Override
    public void onDocumentShown(final QueryResult result, final boolean refreshed) {
        if (this.isDisposed()) {
            return;
        }
        if (!result.isKey(this.getContext())) {
            Logger.debug("Discarding cancelled result for " + result);
            return;
        }
        super.onDocumentShown(result, refreshed);
        this.result = result;
    }

    /**
     * After base handling, if documents changed and currentQuery holds more than braces and
     * whitespace, the status label warns that shown documents may not match. The progress
     * container and toolbar are collapsed to zero width so the message has room.
     */
    @Override
    public void onChanged() {
        if (this.isDisposed()) {
            return;
        }
        super.onChanged();
        if (this.queryBox != null) {
            final String cmp = this.currentQuery.trim();
            // The pattern matches text made only of opening braces and whitespace followed by
            // closing braces and whitespace, so "{}", "{ }" and "{{}}" count as an empty filter
            // while "{a:1}" does not.
            if (this.documentChanged && !cmp.isEmpty() && !cmp.matches("(\\s*\\{*\\s*)*\\s*(\\s*\\}*\\s*)*")) {
                this.statusLabel.setText("Shown documents may no longer match search criteria");
                final GridData data = (GridData) this.progressContainer.getLayoutData();
                data.widthHint = 0;
                this.progressContainer.setLayoutData(data);
                final GridData data2 = (GridData) this.progressToolBar.getLayoutData();
                data2.widthHint = 0;
                this.progressToolBar.setLayoutData(data2);
                this.headerComposite.layout(true);
            }
        }
    }

    protected SchemaScanner getHelper() {
        return null;
    }

    /**
     * Builds a shell command from the box texts. Collection "users" with query {a:1}, projection
     * {b:1} and sort {c:-1} gives db.users.find({a:1}, {b:1}).sort({c:-1}). A name that is not a
     * Java identifier, e.g. "my-coll", is written as db['my-coll']. Empty projection and sort
     * documents are left out.
     */
    protected String buildShellQuery() {
        final String query = this.getFilterText();
        final String projection = this.getProjectionText();
        final String sort = this.getSortText();
        final StringBuilder buffer = new StringBuilder("db");
        if (ScriptTextUtils.isJavaIdentifier(this.collection)) {
            buffer.append('.');
            buffer.append(this.collection);
        }
        else {
            buffer.append("['");
            buffer.append(this.collection);
            buffer.append("']");
        }
        buffer.append(".find(");
        buffer.append(query);
        if (ScriptTextUtils.isEmptyDocument(projection)) {
            buffer.append(')');
        }
        else {
            buffer.append(String.format(", %s)", projection));
        }
        if (!ScriptTextUtils.isEmptyDocument(sort)) {
            buffer.append(String.format(".sort(%s)", sort));
        }
        return buffer.toString();
    }

    /**
     * Returns false here; it feeds the telemetry flag and the export append mode.
     */
    protected boolean isAggregate() {
        return false;
    }

    /**
     * Returns false without starting anything when the result controller is not ready. this.result
     * must be non-null, because a bound method reference on a null receiver throws
     * NullPointerException when it is created. The query strings are bound to the result current
     * at this call, while the extra supplier reads the field each time it is asked. The created
     * job is stored as runningOp.
     */
    @Override
    public boolean exportDocuments() {
        if (!this.resultController.isReady()) {
            return false;
        }

        return new ExportAction(this, this.documentOps, this.operationStarter)
                .setModeListener((Consumer<ExportSource>) this::onChange)
                .setErrorHandler((Consumer<Exception>) this::handleException)
                .setBusySupplier(() -> this.busy)
                .setSkipAndLimit(this::getSkip, this::getLimit)
                .setExtraSupplier(() -> this.result)
                .setQueryStrings(this.result::getFilterText, this.result::getProjectionText, this.result::getSortText)
                .setItems(this.resultController::getItems, this.resultController::getSelectionCount)
                .setOutputSupplier(this.viewContext::getSchemaScanner)
                .setConnectionSupplier(this.documentOps::defaultDelegate)
                .setFieldsSupplier(this.viewContext::getConnectionManager)
                .setAppendMode(this.isAggregate())
                .setJobCreatedListener(job -> this.runningOp = (Task) job)
                .execute();
    }

    /**
     * Writes only the box, with no null check, so createQueryRow must have run.
     */
    public void setQueryText(final String newQuery) {
        this.queryBox.setText(newQuery);
    }

    /**
     * Like the other option setters, this writes the box when shown and otherwise the saved field
     * that a later show will load.
     */
    public void setSortText(final String newSort) {
        if (this.sortBox != null) {
            this.sortBox.setText(newSort);
        }
        else {
            this.savedSort = newSort;
        }
    }

    /**
     * Non-positive limits become an empty box, so 0 gives "" and 20 gives "20"; getLimit then
     * reads "" back as 0.
     */
    public void setLimitValue(final int limit) {
        final String tmp = (limit > 0) ? Integer.toString(limit) : "";
        if (this.limitBox != null) {
            this.limitBox.setText(tmp);
        }
        else {
            this.savedLimit = tmp;
        }
    }

    /**
     * Same rule as setLimitValue: skip 0 gives "", which getSkip turns back into 0.
     */
    public void setSkipValue(final int skip) {
        final String tmp = (skip > 0) ? Integer.toString(skip) : "";
        if (this.skipBox != null) {
            this.skipBox.setText(tmp);
        }
        else {
            this.savedSkip = tmp;
        }
    }

    public void setProjectionText(final String newProjection) {
        if (this.projectionBox != null) {
            this.projectionBox.setText(newProjection);
        }
        else {
            this.savedProjection = newProjection;
        }
    }

    /**
     * Runs a single-document read with the query and projection only; sort, skip and limit are
     * recorded in executed* but not sent. Unlike onPageChanged, it does not reset the count or
     * disable navigation, and only JSON parse errors are caught, so other exceptions propagate to
     * the caller.
     */
    protected void readDocument() {
        if (this.busy) {
            Dialogs.openInformation(this.getShell(), "Busy", "Previous operation still running!");
            return;
        }
        try {
            this.executedQuery = this.currentQuery;
            final String projection = this.getProjectionText();
            this.executedProjection = projection;
            this.executedSort = this.getSortText();
            this.executedSkip = this.getSkip();
            this.executedLimit = this.getLimit();
            this.setContext(this.documentOps.runStringQuery(this.connection, this.database, this.collection, this.currentQuery, projection, this));
            this.clearResults();
            if (this.toolBar2 != null) {
                this.captureState().addToHistory();
                QueryRecord.saveHistory();
            }
        }
        catch (JsonParseException e) {
            this.handleParseError(e);
            return;
        }
        this.setBusyStatus("Reading document", true, false);
        this.needsRefresh = true;
        this.needsDocRefresh = true;
    }

    /**
     * The query comes from currentQuery rather than the box text, while the option values come
     * through the getters, so hidden options are still captured.
     */
    protected QueryRecord captureState() {
        final QueryRecord record = new QueryRecord();
        record.database = this.database;
        record.collection = this.collection;
        record.query = this.currentQuery;
        record.projection = this.getProjectionText();
        record.sort = this.getSortText();
        record.limit = this.getLimit();
        record.skip = this.getSkip();
        return record;
    }

    /**
     * With total true, the count uses the current inputs and, on success, also reports to
     * onTotalCount. With total false, it counts with the executed snapshot so the number matches
     * the visible result. Projection and sort are not passed.
     */
    protected void countDocuments(final boolean total) {
        if (this.busy) {
            Dialogs.openInformation(this.getShell(), "Busy", "Previous operation still running!");
            return;
        }
        try {
            // The callback ignores disposed panels and contexts that are no longer current. On
            // success it shows the count; on error it shows a message and clears the count. Either
            // way it then calls onChanged.
            this.setContext(this.documentOps.runPagedQuery(this.connection, this.database, this.collection, total ? this.currentQuery : this.executedQuery, total ? this.getSkip() : this.executedSkip, total ? this.getLimit() : this.executedLimit, this, (context, totalRows, e) -> {
                if (this.isDisposed()) {
                    return;
                }
                if (!context.equals(this.getContext())) {
                    Logger.debug("Discarding cancelled count result for " + context);
                    return;
                }
                if (e == null) {
                    this.setDocumentCount(totalRows);
                    if (total) {
                        this.onTotalCount(totalRows);
                    }
                }
                else {
                    this.showError("Document Count", "Couldn't determine document count", e);
                    this.resetCount();
                }
                this.onChanged();
            }));
        }
        catch (JsonParseException e2) {
            this.handleParseError(e2);
            return;
        }
        this.setBusyStatus("Counting documents", true, false);
        this.needsRefresh = true;
        this.needsDocRefresh = true;
    }

    /**
     * Creates a bordered single-line box with the initial text and the shared text-field defaults.
     */
    private static Text createTextBox(final Composite parent, final String text) {
        final Text box = new Text(parent, SWT.BORDER | SWT.SINGLE);
        box.setText(text);
        TextFieldUtils.applyDefaults(box);
        // Keep the box single-line: drop carriage returns and turn line feeds into spaces
        box.addVerifyListener(e -> {
            final String t = e.text;
            final StringBuilder sb = new StringBuilder(t.length());
            boolean modified = false;
            for (int i = 0; i < t.length(); ++i) {
                final char c = t.charAt(i);
                if (c == '\r') {
                    modified = true;
                }
                else if (c == '\n') {
                    modified = true;
                    sb.append(' ');
                }
                else {
                    sb.append(c);
                }
            }
            if (modified) {
                e.text = sb.toString();
            }
        });
        return box;
    }
}
