/*
 * Shows one page at a time of a query result from a document database, as a tree, a table or JSON,
 * and runs edits on the documents shown. Fetched documents are appended to documentBuffer by
 * applyQueryResult. loadPage slices one page out of the buffer and hands it to resultController,
 * and the paging toolbar calls navigateToPage, which reuses buffered ranges or falls back to
 * requestPage. Edit commands check the read-only lock and the busy flag, pass the work to
 * documentOps with this view as callback, and then show a status through setBusyStatus. The
 * completion callbacks shown here call onChanged, which clears busy, hides the progress display
 * and clears currentFetch. currentFetch decides which incoming results are accepted, and
 * statusGeneration lets a late delayed status display be dropped.
 */
package unnamed;

import com.google.common.base.Strings;

import java.io.File;
import java.nio.file.Files;
import java.text.NumberFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.commons.lang3.text.StrBuilder;
import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

/**
 * The view is itself the connection source, result client and action handler, so most calls into
 * documentOps pass this as their callback target and the results come back through the interface
 * methods below.
 */
public abstract class AbstractDocumentsView extends Composite implements ConnectionSource, Refreshable, DocumentRefreshListener,
		DocumentController, DocumentActionHandler, ResultClient, JsonValidator {
	/**
	 * ActionFactory given at construction; the three-argument constructor also takes the value
	 * codec and the DocsViewController from it.
	 */
	protected final ActionFactory viewContext;
	/**
	 * Connection, database and collection are the target of every query and edit started here.
	 * They are filled through the setters further down, and importFromClipboard dereferences
	 * connection directly, so they must be set before any command runs.
	 */
	protected ServerConnection connection;
	protected String database;
	protected String collection;
	/**
	 * Handle to the current query result, may be <code>null</code>.
	 */
	protected QueryResult queryResult = null;

	/** Last database and collection chosen when following an ObjectId reference */
	protected String objectIdDatabase = "";
	/**
	 * Both start empty; chooseObjectIdTarget fills an empty one with this view's own database or
	 * collection before opening the reference dialog, and then keeps what the user picked for the
	 * next call.
	 */
	protected String objectIdCollection = "";

	/**
	 * Written by loadPage, updateProgress, selectionChanged and showBusyStatusNow; onChanged
	 * clears it unless keepStatusText is set.
	 */
	protected Label statusLabel;
	/** Shows the elapsed time of the query */
	protected ElapsedTimer elapsedLabel;
	/**
	 * Stored by setQueryDuration; nothing else in this class reads it.
	 */
	protected Duration queryDuration;
	/**
	 * Holds the progress bar; its GridData width hint is set to a scaled 250 while busy and to 0
	 * when idle, which is how it collapses out of the header row.
	 */
	protected Composite progressContainer;
	/**
	 * Disposed and replaced whenever it must switch between indeterminate and determinate, because
	 * an SWT widget's style is fixed at creation; null whenever the view is idle.
	 */
	protected ProgressBar progressBar = null;
	/**
	 * Holds the cancel button created in createHeader; it is visible only between
	 * showBusyStatusNow and onChanged.
	 */
	protected ToolBar progressToolBar;
	protected Composite headerComposite;
	/**
	 * Owns the tree, table and JSON result views. It is never assigned in this class, and most
	 * methods dereference it without a check, so a subclass must set it before results or
	 * selection events arrive; only getCurrentResult and refreshTreeView tolerate null.
	 */
	protected ResultController resultController;
	/** The operations handler for this view */
	protected final DocsViewController documentOps;
	/**
	 * The currently tracked operation for this view, may be <code>null</code>.
	 */
	protected Task runningOp = null;
	/**
	 * Key of the operation currently running for this view, used to discard results of cancelled operations.
	 */
	private QueryFetch currentFetch = null;
	/** Updated when currentFetch is cleared */
	private QueryDescriptor lastQueryStats = null;
	/**
	 * When null, startTrackedOperation returns the view itself instead of creating a tracked task.
	 */
	protected TaskManager operationStarter = null;
	protected Image blankImage = null;
	protected Image copyImage = null;
	protected Image copyMultipleImage = null;
	protected Image pasteImage = null;
	protected Image findImage = null;
	protected Image cancelImage = null;
	protected Composite toolbarComposite = null;
	protected Composite viewSwitchContainer = null;
	protected Combo viewTypeCombo = null;
	/**
	 * needsRefresh and needsDocRefresh are raised when some operations start and cleared by
	 * onChanged. setBusyStatus also clears needsRefresh, so callers raise it after their status
	 * call.
	 */
	protected boolean needsRefresh = false;
	protected boolean needsDocRefresh = false;
	/**
	 * True from setBusyStatus until onChanged. While it is set, view switches return false,
	 * context menus are built from default permissions and most commands show the Busy dialog
	 * instead of running.
	 */
	protected boolean busy = false;
	/**
	 * Set after loadPage writes the document count so that the next onChanged keeps that text;
	 * setBusyStatus resets it.
	 */
	protected boolean keepStatusText = false;
	/**
	 * Each status request and each onChanged increments statusGeneration and interrupts
	 * statusThread. showBusyStatusNow only acts when its generation argument still equals the
	 * field, so a delayed presenter that fires after the operation has ended does nothing.
	 */
	protected Thread statusThread = null;
	protected int statusGeneration = 0;
	/**
	 * Set by field, document and list changes; cleared when a result is applied with its count.
	 */
	protected boolean documentChanged = false;
	/** Current status message, shown together with the progress */
	protected String statusMessage = "";
	protected FocusAdapter comboFocusAdapter = new ComboFocusAdapter(this);
	/**
	 * Radio items of the view options menu, created by addKeyOrderItems and addJsonFormatItems
	 * with their initial selection read from AppSettings.
	 */
	MenuItem alphaKeyOrderItem;
	MenuItem naturalKeyOrderItem;
	MenuItem mongoShellItem;
	MenuItem simpleJsonItem;
	MenuItem mongoexportItem;
	protected ValueCodec2 jsonFormatter;
	private ToolItem firstPageItem;
	private ToolItem previousPageItem;
	private ToolItem nextPageItem;
	/**
	 * Its text is kept in step with pageSize: the modify listener parses each edit into the field,
	 * and setPageSize writes the field back into it.
	 */
	Combo pageSizeCombo;
	private Label rangeLabel;
	/**
	 * All documents fetched so far for the current query, indexed by position in the result. Pages
	 * are sliced out of it, and navigateToPage only asks for more when the requested range is not
	 * fully inside it.
	 */
	protected DocumentCache documentBuffer = new DocumentCache();
	/**
	 * Documents inserted by hand while on the current page, all marked isNew. They are appended to
	 * the shown list but left out of numbering, page counts and offsets, and the list is emptied
	 * when new results arrive or the user leaves the page.
	 */
	protected List<DocumentNode> addedDocuments = new ArrayList<>();
	/**
	 * Zero-based position in the whole result of the first fetched document on the page; loadPage
	 * sets it and renumberDocuments counts on from it.
	 */
	protected int pageOffset = 0;
	protected int pageSize = AppSettings.getInstance().getInitialPageSize();
	protected ToolBar toolBar;
	/**
	 * Read by applyQueryResult to decide whether the result control takes the focus after new
	 * results are shown.
	 */
	private boolean autoFocus = true;
	/**
	 * Initial lock state comes from the application settings; setReadOnly changes it for this view
	 * only.
	 */
	private boolean readOnly = AppSettings.getInstance().isReadOnlyTabs();
	ToolItem readOnlyItem = null;
	/**
	 * Tool items that are disabled while the lock is on. setReadOnly walks this list each time,
	 * but addReadOnlyControls does not apply the current state, so items added after the last
	 * setReadOnly keep whatever enabled state they had.
	 */
	private final List<ToolItem> readyOnlyControls = new ArrayList<ToolItem>();

	public AbstractDocumentsView(Composite parent, int style, ActionFactory actionFactory) {
		this(parent, style, actionFactory, actionFactory.getValueCodec(), actionFactory.getDocsViewController());
	}

	public AbstractDocumentsView(Composite parent, int style, ActionFactory handler, ValueCodec2 jsonFormatter,
			DocsViewController documentOps) {
		super(parent, style);
		// Loaded here rather than with the other icons in buildPagingBar because createHeader
		// needs it, and the header can be built without the paging bar.
		cancelImage = ImageLoader2.getImage("/t3/utils/fc/16x16/cancel.png");
		this.viewContext = handler;
		this.jsonFormatter = jsonFormatter;
		// Stores the controller returned by withReadOnlyCheck(this), giving it this view, whose
		// isReadOnly reports the lock; the static helpers further down test
		// documentOps.readOnlyCheck rather than a view.
		this.documentOps = documentOps.withReadOnlyCheck(this);

		// The listener class receives this view and is run by SWT when the composite is disposed.
		addDisposeListener(new DisposeListener2(this));
	}

	@Override
	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * The toggle item is updated only when it exists and is not disposed, so the lock can be set
	 * before the toolbar is built. The registered controls are updated in every case and are
	 * enabled exactly when the lock is off.
	 */
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
		if (!SwtUtils.isDisposedOrNull(readOnlyItem)) {
			readOnlyItem.setSelection(readOnly);
			updateReadOnlyToggle();
		}
		this.readyOnlyControls.forEach(e -> SwtUtils.setEnabledSafe(e, !readOnly));
	}

	protected void addReadOnlyControls(ToolItem... items) {
		for (ToolItem item : items) {
			this.readyOnlyControls.add(item);
		}
	}

	/**
	 * Installing a second toggle disposes the first, so at most one lock item exists per view; the
	 * new item starts from the current lock state and gets its icon and tooltip at once.
	 */
	protected void installReadOnlyToggle(ToolBar bar) {
		if (!SwtUtils.isDisposedOrNull(readOnlyItem)) {
			Logger.warn("ReadOnlyLock ToolItem already exists. Disposing old one");
			readOnlyItem.dispose();
		}
		readOnlyItem = new ToolItem(bar, SWT.CHECK);
		readOnlyItem.setSelection(isReadOnly());
		readOnlyItem.addSelectionListener(new ReadOnlyToggleListener(this));
		updateReadOnlyToggle();
	}

	/**
	 * Icon and tooltip follow the item's selection, not the readOnly field, so callers must set
	 * the selection before calling this, as setReadOnly and installReadOnlyToggle do.
	 */
	private void updateReadOnlyToggle() {
		if (SwtUtils.isDisposedOrNull(readOnlyItem)) return;
		if (readOnlyItem.getSelection()) {
			readOnlyItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/locked.png"));
			readOnlyItem.setToolTipText("LOCKED, click to unset read-only status");
		} else {
			readOnlyItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/unlocked.png"));
			readOnlyItem.setToolTipText("UNLOCKED, click to set read-only status");
		}
	}

	protected void createNavigation(Composite composite) {
		buildPagingBar(composite, true);
	}

	/**
	 * Creates the navigation toolbar with arrows and page size setting
	 */
	protected void buildPagingBar(Composite query, boolean state) {
		// The paging row is an eight-column grid whose children are created in order: navigation
		// toolbar, separator, page-size combo, separator, range label, view-switch container,
		// view-type combo and the options toolbar added by createViewSwitcher.
		toolbarComposite = new Composite(query, SWT.NONE);
		toolbarComposite.setLayout(GridLayoutBuilder.empty().setColumns(8).setEqualWidth(false).setSpacing(5, 0).setMargins(0, 0).setMarginsAll(0, 5, 5, 5).create());
		toolbarComposite.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1).setGrab(true, false).create());

		toolBar = new ToolBar(toolbarComposite, SWT.FLAT);
		toolBar.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, false).create());
		// The three navigation buttons start with the given state; loadPage and
		// setNavigationEnabled later reset them from pageOffset and isEOF.
		firstPageItem = new ToolItem(toolBar, SWT.PUSH);
		firstPageItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/rewind_tz.png"));
		firstPageItem.setToolTipText("Show first page of results");
		firstPageItem.addSelectionListener(new GoToFirstPageListener(this));
		firstPageItem.setEnabled(state);

		previousPageItem = new ToolItem(toolBar, SWT.PUSH);
		previousPageItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/arrow_left_tz.png"));
		previousPageItem.setToolTipText("Show previous page of results");
		previousPageItem.addSelectionListener(new DeleteSelectionListener(this));
		previousPageItem.setEnabled(state);

		nextPageItem = new ToolItem(toolBar, SWT.PUSH);
		nextPageItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/arrow_right_tz.png"));
		nextPageItem.setToolTipText("Show next page of results");
		nextPageItem.addSelectionListener(new SaveSelectionListener(this));
		nextPageItem.setEnabled(state);

		Label separator = new Label(toolbarComposite, SWT.SEPARATOR | SWT.VERTICAL);
		separator.setLayoutData(GridDataBuilder.fillAll().setHints(8, 16).setAlignment(SWT.CENTER, SWT.CENTER).setGrab(false, false).create());

		pageSizeCombo = new Combo(toolbarComposite, SWT.FLAT | SWT.DROP_DOWN);
		// Puts the current pageSize into the preset list when it is not a preset itself. With
		// presets 50, 100, 200 and pageSize 75, the test 50 < 75 < 100 holds at size 100, giving
		// 50, 75, 100, 200; a pageSize equal to a preset is not added twice, and one below the
		// smallest preset goes first because previousSize starts at -1.
		int previousSize = -1;
		for (int size : DocumentCache.pageSizes) {
			if (previousSize < pageSize && pageSize < size) {
				pageSizeCombo.add("" + pageSize);
			}
			pageSizeCombo.add("" + size);
			previousSize = size;
		}
		// After the loop previousSize holds the last preset, so a pageSize above it, such as 500
		// with the presets above, is appended at the end.
		if (pageSize > previousSize) {
			pageSizeCombo.add("" + pageSize);
		}
		// Width hint is three text heights so the combo fits a few digits.
		pageSizeCombo.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER).setHints(3 * pageSizeCombo.getTextHeight(), -1).create());
		pageSizeCombo.setText("" + pageSize);
		pageSizeCombo.addSelectionListener(new TreeSelectionListener2(this));
		pageSizeCombo.addFocusListener(new FocusLostListener(this));
		pageSizeCombo.addKeyListener(new KeyPressListener(this));
		// pageSize follows every edit as it happens; text that is not a number yields the
		// configured initial size through parsePageSize.
		pageSizeCombo.addModifyListener(event -> pageSize = parsePageSize());
		pageSizeCombo.setToolTipText("Sets the number of documents to show per page");
		pageSizeCombo.setEnabled(state);

		separator = new Label(toolbarComposite, SWT.SEPARATOR | SWT.VERTICAL);
		separator.setLayoutData(GridDataBuilder.fillAll().setHints(8, 16).setAlignment(SWT.CENTER, SWT.CENTER).setGrab(false, false).create());

		rangeLabel = new Label(toolbarComposite, SWT.NONE);
		rangeLabel.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER).create());

		viewSwitchContainer = new Composite(toolbarComposite, SWT.NONE);
		viewSwitchContainer.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1).setGrab(true, false).create());
		viewSwitchContainer.setLayout(PopupHelper.createGridLayout(1));
		createViewSwitcher();

		blankImage = ImageLoader2.getImage("/t3/utils/blank-16x16.png");
		copyImage = ImageLoader2.getImage("/t3/utils/fc/16x16/copy.png");
		copyMultipleImage = ImageLoader2.getImage("/t3/utils/fc/16x16/copy_multiple.png");
		pasteImage = ImageLoader2.getImage("/t3/utils/fc/16x16/paste.png");
		findImage = ImageLoader2.getImage("/t3/utils/fc/16x16/find.png");
	}

	/**
	 * Only the page-size combo is touched here; the navigation buttons are managed by
	 * setNavigationEnabled and loadPage.
	 */
	public void setPageControlsEnabled(boolean state) {
		if (!SwtUtils.isDisposedOrNull(pageSizeCombo)) {
			pageSizeCombo.setEnabled(state);
		}
	}

	/**
	 * Display the next page of results
	 */
	protected void goToNextPage() {
		// The next page starts after the fetched documents actually shown, not at pageOffset +
		// pageSize. With offset 50 and 48 fetched documents on the page it goes to 98, so removed
		// or hand-added documents do not skip or repeat results.
		navigateToPage(pageOffset + getPageDocumentCount(), pageSize);
	}

	/**
	 * Display the previous page of results, if any
	 */
	protected void goToPreviousPage() {
		// Already on the first page, so nothing is loaded and the added-documents question is
		// never asked.
		if (pageOffset == 0) {
			return;
		}
		// Clamped at zero: offset 30 with page size 50 goes to 0, not -20.
		navigateToPage(Math.max(0, pageOffset - pageSize), pageSize);
	}

	/**
	 * Get the current value of the page size control, or the default if it isn't a number
	 */
	protected int parsePageSize() {
		// Non-numeric text returns the initial size without touching the combo text. Values below
		// 1 become 1 and are written back, which fires the modify listener once more, now with
		// valid text.
		int newSize;
		try {
			newSize = Integer.parseInt(pageSizeCombo.getText());
		} catch (NumberFormatException exc) {
			return AppSettings.getInstance().getInitialPageSize();
		}
		if (newSize < 1) {
			newSize = 1;
			pageSizeCombo.setText("" + newSize);
		}
		return newSize;
	}

	protected void createViewSwitcher() {
		// Item order 0 tree, 1 table, 2 JSON is what selectViewMode, getViewType and setViewType
		// rely on.
		viewTypeCombo = new Combo(toolbarComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		viewTypeCombo.setItems(new String[] { "Tree View", "Table View", "JSON View" });
		viewTypeCombo.select(0);
		// Tags the combo with a component identifier under a data key; nothing in this class reads
		// it.
		viewTypeCombo.setData("@@_3T_COMPONENT_ID_@@", "COLLECTION_VIEW_RESULTS_VIEW_TYPE_BUTTON");
		viewTypeCombo.addSelectionListener(new ViewTypeSelectionListener(this));

		// One popup menu holds both the key-order radio group and the JSON format radio group; it
		// is shown from the options button created below.
		Menu menu = new Menu(getShell(), SWT.POP_UP);
		addKeyOrderItems(menu);
		addJsonFormatItems(menu);
		menu.addMenuListener(new ViewMenuListener(this));
		ToolBar optionsBar = new ToolBar(toolbarComposite, SWT.FLAT);
		optionsBar.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.CENTER, SWT.CENTER).setSpan(1, 1).setGrab(false, true).create());
		ToolItem optionsItem = new ToolItem(optionsBar, SWT.PUSH);
		optionsItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/cog_with_bullet_arrow_down_edited.png"));
		optionsItem.addSelectionListener(new ViewOptionsButtonListener(this, optionsBar, menu));
	}

	protected void addKeyOrderItems(Menu menu) {
		// The two key-order items form one radio group; exactly one is selected at start, chosen
		// from the alphabetical-keys setting.
		alphaKeyOrderItem = new ActionMenuItem(menu, SWT.RADIO);
		alphaKeyOrderItem.setText("Show keys in alphabetical order");
		naturalKeyOrderItem = new ActionMenuItem(menu, SWT.RADIO);
		naturalKeyOrderItem.setText("Show keys in natural order");
		if (AppSettings.getInstance().isSortKeysAlphabetically()) {
			alphaKeyOrderItem.setSelection(true);
		} else {
			naturalKeyOrderItem.setSelection(true);
		}
		alphaKeyOrderItem.addSelectionListener(new AlphabeticalKeysListener(this));
		naturalKeyOrderItem.addSelectionListener(new NaturalKeysListener(this));
	}

	protected void addJsonFormatItems(Menu menu) {
		new MenuItem(menu, SWT.SEPARATOR);
		mongoShellItem = new ActionMenuItem(menu, SWT.RADIO);
		mongoShellItem.setText("JSON: Mongo Shell Format");
		simpleJsonItem = new ActionMenuItem(menu, SWT.RADIO);
		simpleJsonItem.setText("JSON: Simple Format");
		mongoexportItem = new ActionMenuItem(menu, SWT.RADIO);
		mongoexportItem.setText("JSON: Mongoexport Format");
		// Any configured format other than the two tested ones leaves the mongoexport item
		// selected.
		ImportFormat format = AppSettings.getInstance().getJsonFormat();
		if (format == ImportFormat.JSON_MONGO_SHELL) {
			mongoShellItem.setSelection(true);
		} else if (format == ImportFormat.JSON_SIMPLE_MULTILINE) {
			simpleJsonItem.setSelection(true);
		} else {
			mongoexportItem.setSelection(true);
		}
		mongoShellItem.addSelectionListener(new MongoShellFormatListener(this));
		simpleJsonItem.addSelectionListener(new SimpleFormatListener(this));
		mongoexportItem.addSelectionListener(new MongoexportFormatListener(this));
	}

	protected void selectViewMode(ExecutionContext viewMode) {
		// Values other than the three view modes leave the combo selection unchanged.
		switch (viewMode) {
		case TREE_VIEW:
			viewTypeCombo.select(0);
			break;
		case TABLE_VIEW:
			viewTypeCombo.select(1);
			break;
		case JSON_VIEW:
			viewTypeCombo.select(2);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean switchToTreeView() {
		// Refused with false while an operation runs, so the caller can keep its own state.
		if (busy) {
			return false;
		}
		// The controller and combo are set every time, but the mode is written to the settings and
		// saved only when it actually changed, so repeated selection does not save again.
		boolean changed = !resultController.isTreeView();
		resultController.setTreeView();
		setViewType(ViewMode.TREE);
		if (changed) {
			AppSettings.getInstance().setResultViewMode(ExecutionContext.TREE_VIEW);
			AppSettings.getInstance().save();
		}
		return true;
	}

	@Override
	public boolean switchToTableView() {
		if (busy) {
			return false;
		}
		// Same pattern as switchToTreeView: always applied, saved only on change.
		boolean changed = !resultController.isTableView();
		resultController.setTableView();
		setViewType(ViewMode.TABLE);
		if (changed) {
			AppSettings.getInstance().setResultViewMode(ExecutionContext.TABLE_VIEW);
			AppSettings.getInstance().save();
		}
		return true;
	}

	@Override
	public boolean switchToJsonView() {
		if (busy) {
			return false;
		}
		// Same pattern as switchToTreeView: always applied, saved only on change.
		boolean changed = !resultController.isJsonView();
		resultController.setJsonView();
		setViewType(ViewMode.JSON);
		if (changed) {
			AppSettings.getInstance().setResultViewMode(ExecutionContext.JSON_VIEW);
			AppSettings.getInstance().save();
		}
		return true;
	}

	public boolean isTreeView() {
		return resultController.isTreeView();
	}

	public boolean isTableView() {
		return resultController.isTableView();
	}

	public boolean isJsonView() {
		return resultController.isJsonView();
	}

	/**
	 * Passing true does not enable everything: first and previous also need pageOffset > 0, and
	 * next needs isEOF() to be false.
	 */
	public void setNavigationEnabled(boolean b) {
		if (!SwtUtils.isDisposedOrNull(firstPageItem)) {
			firstPageItem.setEnabled(b && pageOffset > 0);
		}
		if (!SwtUtils.isDisposedOrNull(previousPageItem)) {
			previousPageItem.setEnabled(b && pageOffset > 0);
		}
		if (!SwtUtils.isDisposedOrNull(nextPageItem)) {
			nextPageItem.setEnabled(b && !isEOF());
		}
		if (!SwtUtils.isDisposedOrNull(pageSizeCombo)) {
			pageSizeCombo.setEnabled(b);
		}
	}

	/**
	 * Indicates whether the end of the result set has been reached
	 */
	protected boolean isEOF() {
		// The page ends at index pageOffset + count - 1. With offset 100 and 50 fetched documents
		// that is 149; if the buffer's last index is 149 and no cursor remains, next is disabled.
		// Without a queryResult only the buffer test counts.
		boolean eof = pageOffset + getPageDocumentCount() - 1 >= documentBuffer.getLastIndex();
		if (queryResult != null) {
			eof = eof && !queryResult.hasCursor();
		}
		return eof;
	}

	protected boolean hasPendingQuery() {
		if (queryResult != null) {
			return queryResult.isFinished();
		}
		return false;
	}

	/**
	 * In this class it slices whatever the buffer holds; navigateToPage calls it only when the
	 * requested range is not fully buffered.
	 */
	public void requestPage(int startOffset, int offsetStep) {
		loadPage(startOffset, offsetStep);
	}

	/**
	 * Empty hook; refresh calls it with the current page size and offset.
	 */
	public void onPageChanged(int pageSize, int startOffset) {
	}

	/**
	 * Empties the buffer and the hand-added list, then closes the current query result through
	 * cancelCurrentQuery.
	 */
	protected void clearResults() {
		documentBuffer.clear();
		addedDocuments.clear();
		cancelCurrentQuery();
	}

	/**
	 * Needs resultController to be set; each of the tree, table and JSON views gets a listener
	 * bound to this view.
	 */
	protected void attachTreeListeners() {
		resultController.getTreeController().addMenuListener(new TreeChangeListener(this));
		resultController.getTableController().setMenuListener(new TableChangeListener(this));
		resultController.getJsonView().getContextMenu().addMenuListener(new TreeContextMenuListener(this));
	}

	protected Composite createHeader(Composite container) {
		// Header children in order: cancel toolbar, progress container, status label, whatever
		// initExtraControls adds, and the elapsed timer. The cancel toolbar starts hidden and is
		// shown by showBusyStatusNow.
		headerComposite = SwtUtils.newComposite(container, 5);
		progressToolBar = new ToolBar(headerComposite, SWT.FLAT);
		progressToolBar.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.BEGINNING, SWT.CENTER).setGrab(false, false).create());
		ToolItem cancelItem = new ToolItem(progressToolBar, SWT.PUSH);
		cancelItem.setImage(cancelImage);
		progressToolBar.setVisible(false);
		cancelItem.addSelectionListener(new CancelOperationListener(this));

		progressContainer = new Composite(headerComposite, SWT.NONE);
		progressContainer.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1).setGrab(false, false).create());
		progressContainer.setLayout(GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false).setSpacing(0, 0).setMargins(0, 0).setMarginsAll(0, 0, 0, 0).create());
		statusLabel = new Label(headerComposite, SWT.NONE);
		statusLabel.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1).setGrab(true, false).create());
		initExtraControls();
		elapsedLabel = new ElapsedTimer(headerComposite, SWT.NONE) //
				.withCompactLayout();
		return headerComposite;
	}

	/**
	 * Allow tabs/views to add specific controls to the header.
	 */
	protected void initExtraControls() {

	}

	protected void onViewReady() {
	}

	protected ResultClient startTrackedOperation(ResultClient client, Function action,
			Consumer complete, boolean cancelable, String name, String... details) {
		// The flags value is fixed and cancelable only ORs one more bit into it. When
		// operationStarter exists, the task is created, stored as runningOp and returned;
		// otherwise this view is returned, so callers always get a ResultClient to pass on.
		int contextFlags = 131072;
		if (cancelable) {
			contextFlags = contextFlags | 0x100000;
		}
		if (operationStarter != null) {
			runningOp = operationStarter.createTask(client, action, complete, name, contextFlags, details);
			return runningOp;
		}
		return this;
	}

	@Override
	public void updateProgress(long done, long estimatedTotal) {
		// Ignored once the view is idle, so progress reports that arrive after onChanged do
		// nothing.
		if (isDisposed()) return;
		if (!busy) {
			return;
		}
		// Percent is done divided by the estimated total, scaled to 0..100: 30 of 120 gives 25,
		// 150 of 120 is capped at 100, and an unknown or zero total gives 0.
		int percent = 0;
		if (estimatedTotal > 0) {
			percent = (int) (100d * ((double) done / (double) estimatedTotal));
		}
		percent = Math.min(100, percent);
		if (progressBar != null && !progressBar.isDisposed()) {
			progressBar.setSelection(percent);
			// Zero documents so far means the bar shows the indeterminate style and a waiting
			// message; any progress switches back to a determinate bar.
			if (done == 0) {
				// Switch to indeterminate style if we don't have any results yet
				statusLabel.setText("Waiting for database...");
				if ((progressBar.getStyle() & SWT.INDETERMINATE) == 0) {
					// The style can't be changed on an existing bar, so it is recreated
					progressBar.dispose();
					progressBar = new ProgressBar(progressContainer, SWT.SMOOTH | SWT.INDETERMINATE);
					progressBar.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setSpan(1, 1).setGrab(true, false).create());
					progressContainer.layout(true);
				}
			} else {
				if ((progressBar.getStyle() & SWT.INDETERMINATE) != 0) {
					// The style can't be changed on an existing bar, so it is recreated
					progressBar.dispose();
					progressBar = new ProgressBar(progressContainer, SWT.SMOOTH);
					progressBar.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setSpan(1, 1).setGrab(true, false).create());
					progressContainer.layout(true);
				}
				// With statusMessage "Importing documents" and 30 of 120 done the label reads
				// "Importing documents (30/120)".
				statusLabel.setText(String.format("%s (%d/%d)", statusMessage, done, estimatedTotal));
			}
		}

	}

	/**
	 * Set status to busy (indeterminate), shown after a delay
	 */
	protected void showBusyStatus(String message) {
		// Shorthand for a delayed, indeterminate status display.
		showStatusMessage(message, true);
	}

	/**
	 * Show the status message from a background thread after a delay, so that
	 * operations which complete quickly don't flash the progress display.
	 */
	protected void showStatusMessage(String message, boolean indeterminate) {
		// Always delayed; indeterminate selects the bar style used once the delay has passed.
		setBusyStatus(message, indeterminate, true);
	}

	public void setBusyStatus(String message, boolean indeterminate, boolean delayed) {
		// A pending presenter from an earlier request is interrupted before the new one is set up.
		if (statusThread != null) {
			statusThread.interrupt();
		}
		final Display display = getDisplay();
		// The new generation is taken before any presenter starts, so showBusyStatusNow can tell
		// later whether this request is still the current one.
		final int newGeneration = ++statusGeneration;
		this.statusMessage = message;
		// Clears needsRefresh and keepStatusText; callers that need needsRefresh set it after this
		// call, as copyDocuments and importFromClipboard do.
		this.needsRefresh = false;
		this.busy = true;
		this.keepStatusText = false;

		// Delayed requests run DelayedStatusRunnable on a named thread with the display and
		// generation; otherwise the bar is shown at once on the calling thread.
		if (delayed) {
			Runnable runnable = new DelayedStatusRunnable(this, display, newGeneration, indeterminate);
			this.statusThread = new NamedThread(runnable, "DelayedStatusPresenter " + newGeneration);
			this.statusThread.start();
		} else {
			statusThread = null;
			showBusyStatusNow(newGeneration, indeterminate);
		}
	}

	protected void showBusyStatusNow(int newGeneration, boolean indeterminate) {
		// Touches widgets, so SWT requires it to run on the display thread; returns without effect
		// when the view is gone or a newer request has taken over.
		if (isDisposed()) return;
		if (this.statusGeneration != newGeneration) {
			// Message update superseded this one
			return;
		}
		// Any old bar is disposed because its style may not match the one requested now.
		if (this.progressBar != null && !progressBar.isDisposed()) {
			progressBar.dispose();
		}
		statusLabel.setText(statusMessage);
		GridData layoutData = (GridData) progressContainer.getLayoutData();
		// Gives the progress container a width of 250 scaled for the display; onChanged sets the
		// hint back to 0.
		layoutData.widthHint = SwtUtils.scale(250);
		progressContainer.setLayoutData(layoutData);
		progressContainer.setVisible(true);

		int progressStyle = SWT.SMOOTH;
		if (indeterminate) {
			progressStyle = progressStyle | SWT.INDETERMINATE;
		}
		progressBar = new ProgressBar(progressContainer, progressStyle);

		progressBar.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setSpan(1, 1).setGrab(true, false).create());

		GridData layoutData1 = (GridData) progressToolBar.getLayoutData();
		// -1 is SWT.DEFAULT, letting the cancel toolbar take its natural width.
		layoutData1.widthHint = -1;
		progressToolBar.setLayoutData(layoutData1);
		progressToolBar.setVisible(true);
		// The header is laid out again because the container and cancel toolbar changed size and
		// visibility.
		headerComposite.layout(true);
	}

	@Override
	public ServerConnection getClient() {
		return connection;
	}

	public void setConnection(ServerConnection sharedClient) {
		this.connection = sharedClient;
	}

	@Override
	public String getDatabase() {
		return database;
	}

	public void setDatabase(String database) {
		this.database = database;
	}

	@Override
	public String getNamespace() {
		return collection;
	}

	public void setCollection(String collection) {
		this.collection = collection;
	}

	/**
	 * Writing the combo text fires its modify listener, which parses the same value back into
	 * pageSize.
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
		if (!SwtUtils.isDisposedOrNull(pageSizeCombo)) {
			pageSizeCombo.setText("" + pageSize);
		}
	}

	public void buildContextMenu(Menu menu) {
		// While busy the menu is built from a new DocumentPermissions(this) rather than the
		// selection's flags; buildMenuItems then adds entries from that object's flags.
		DocumentPermissions permissions = new DocumentPermissions(this); // Disabled menus
		if (!busy) {
			permissions = resultController.getPermissions();
		}
		buildMenuItems(menu, permissions);
	}

	/**
	 * Same choice as buildContextMenu, returned for callers that need the flags without building a
	 * menu.
	 */
	public DocumentPermissions getSelectionState() {
		DocumentPermissions permissions = new DocumentPermissions(this); // Disabled menus
		if (!busy) {
			permissions = resultController.getPermissions();
		}
		return permissions;
	}

	/**
	 * <p>
	 * Copies the selection to the system clipboard. In the JSON view
	 * the editor's own copy is used.
	 * </p>
	 */
	@Override
	public void copySelectionToClipboard(CopyMode copyMode) {
		// Copying is refused while an operation runs, since the selection may be changing.
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}
		DocumentPermissions permissions = getSelectionState();
		String selectionText = null;
		// In JSON view the text widget's own copy runs and selectionText stays null, so nothing
		// more is written. A single field (tag flag) is described with copyMode; a multi-selection
		// (move flag) goes through describeNodes, and an empty selection does nothing.
		if (isJsonView()) {
			resultController.getJsonView().getEditor().getViewer().getTextWidget().copy();
		} else if (permissions.getAllowTag()) {
			Field2 field = resultController.getSelectedField();
			selectionText = documentOps.describeNode(this, field, copyMode);
		} else if (permissions.getAllowMove()) {
			List<? extends Field2> items = resultController.getSelectedItems();
			if (items == null || items.size() < 1) {
				return;
			}
			selectionText = documentOps.describeNodes(this, items);
		}
		if (selectionText != null) {
			try {
				final Transfer TRANSFER = TextTransfer.getInstance();
				// A new Clipboard is created per copy and disposed right after; any failure is
				// logged and shown in a dialog instead of being thrown.
				final Clipboard clipboard = new Clipboard(getDisplay());
				clipboard.setContents(new Object[] { selectionText }, new Transfer[] { TRANSFER });
				clipboard.dispose();
			} catch (Throwable t) {
				String message = "Failed to copy selection to clipboard:\n\n" + t.getMessage();
				Logger.error(message);
				Dialogs.openConfirm(getShell(), "Copy Selection", message);
			}
		}
	}

	/**
	 * <p>
	 * Copies the selected documents to the clipboard as JSON
	 * </p>
	 */
	@Override
	public void copyDocuments() {
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}
		DocumentPermissions permissions = getSelectionState();
		// Works for both a single field and a multi-selection; the copy itself runs as an
		// asynchronous openNodes job whose key becomes currentFetch.
		if (permissions.getAllowTag() || permissions.getAllowMove()) {
			List<? extends Field2> items = resultController.getSelectedItems();
			if (items == null || items.size() < 1) {
				return;
			}
			setContext(documentOps.openNodes(this, items, ImportFormat.JSON_MONGO_SHELL, new CopyOptions(), false, getShell()));
			// Determinate progress shown after a delay; needsRefresh is raised after the status
			// call because setBusyStatus clears it.
			this.showStatusMessage("Copying documents to clipboard", false);
			needsRefresh = true;
		}
	}

	/**
	 * Shows a warning and returns <code>true</code> if the read-only lock is enabled.
	 */
	public boolean checkNotReadOnly(String commandName) {
		// Returns true when the action must stop, and has already warned the user; callers return
		// at once on true.
		if (isReadOnly()) {
			Dialogs.openWarning(getShell(), "Read-Only Lock", String.format("Read-only lock has been enabled, %s is not allowed.", commandName));
			return true;
		}
		return false;
	}

	public void paste() {
		if (checkNotReadOnly("pasting documents"))
			return;
		// JSON view pastes into the text editor; the other views import the clipboard as new
		// documents.
		if (isJsonView()) {
			resultController.getJsonView().getEditor().getViewer().getTextWidget().paste();
		} else {
			pasteDocuments();
		}
	}

	/**
	 * <p>
	 * Reads the clipboard and attempts to import the JSON text within as
	 * one or more new documents.
	 * </p>
	 */
	@Override
	public void pasteDocuments() {
		if (checkNotReadOnly("pasting documents"))
			return;
		// Clipboard text is read as JSON_MONGO_SHELL and passed the INSERT_WITH_NEW_ID_ON_CLASH
		// policy.
		importFromClipboard(ImportFormat.JSON_MONGO_SHELL, ImportClashPolicy.INSERT_WITH_NEW_ID_ON_CLASH);
	}

	public void importFromClipboard(ImportFormat sourceFormat, ImportClashPolicy clashPolicy) {
		// Order matters: busy check, user confirmation, clipboard read, then the tracked
		// operation, so nothing is started if any earlier step fails.
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}
		if (!Dialogs.openConfirm(getShell(), "Paste Documents", "Import documents from clipboard?")) {
			return;
		}

		ClipboardTarget target = ClipboardTarget.create(getDisplay());
		// Rejected when the clipboard is empty or the chosen source format is not a JSON format.
		if (target.readClipboard() == null || !sourceFormat.json) {
			reportError("Import Documents", new Exception("Clipboard doesn't contain JSON text"));
			return;
		}

		// The status detail line names the target as database.collection and the short connection
		// description.
		ResultClient client = //
				startTrackedOperation(this, null, null, false, //
						"Import Documents", //
						String.format("Target: %s.%s @ %s", database, collection, connection.getConnectionInfo().toShortString()), //
						"Source: clipboard");

		QueryFetch rowKey = documentOps.runSourceJob(connection, //
				database, collection, client, target, clashPolicy);
		// The view and the tracked task both get the job's key, so each recognises the job's
		// results as current.
		setContext(rowKey);
		client.setContext(rowKey);
		this.showStatusMessage("Importing documents from clipboard", false);
		needsRefresh = true;
	}

	public boolean hasDocumentId() {
		// True when nothing is selected or the selected document has an _id field; buildMenuItems
		// uses it to disable entries that write to the document when its _id has been left out.
		boolean ok = true;
		DocumentNode owner = resultController.getSelectedDocument() == null ? null : resultController.getSelectedDocument().getDocument();
		if (owner != null) {
			ok = owner.getIdField() != null;
		}
		return ok;
	}

	public void addFieldOrElement() {
		if (checkNotReadOnly("document modification"))
			return;
		// Table view adds an array element; the other views add a field.
		if (resultController.isTableView()) {
			addElement();
		} else {
			addField();
		}
	}

	/**
	 * <p>
	 * Creates a cascading {@link ActionMenuItem} with its submenu.
	 * </p>
	 */
	private static Pair<Menu, ActionMenuItem> createSubMenu(final Menu parentMenu, final String title, final Image image) {
		// A null image falls back to the platform image. The dropdown is created on the parent
		// menu's parent; the pair returns it together with the cascade item, so callers can
		// disable a submenu that got no entries.
		ActionMenuItem menuItem = new ActionMenuItem(parentMenu, SWT.CASCADE);
		menuItem.setText(title);
		if (image == null) {
			menuItem.applyPlatformImage();
		} else {
			menuItem.setImage(image);
		}
		Menu menu = new Menu(parentMenu.getParent(), SWT.DROP_DOWN);
		menuItem.setMenu(menu);
		return new Pair<Menu, ActionMenuItem>(menu, menuItem);
	}

	/**
	 * <p>
	 * Populates the context menu based on the {@link DocumentPermissions} computed
	 * for the current selection.
	 * </p>
	 *
	 * @param menu
	 *                    The target menu container
	 * @param permissions
	 *                    The state flags computed for the selection
	 */
	protected void buildMenuItems(Menu menu, DocumentPermissions permissions) {
		// Computed once and used to disable each entry that writes to the selected document.
		boolean ok = hasDocumentId();

		// The Field submenu is built only when the sort flag is off; with the flag on, the
		// Document submenu offers removal of the selected items instead.
		if (!permissions.getAllowSort()) {
			/*
			 * Field Editing Operations
			 */
			boolean any = false;
			Pair<Menu, ActionMenuItem> filebased = createSubMenu(menu, "Field", ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/textfield.png"));
			// A selected field (not a bare row or document) is edited; an empty table cell gets a
			// new value, as in the Document menu.
			if (permissions.getAllowExpand()) {
				MenuItem menuItem = new ActionMenuItem(filebased.getFirst(), SWT.PUSH);
				menuItem.setText("Edit Value / Type...");
				menuItem.setEnabled(ok);
				menuItem.setAccelerator(SWT.MOD1 + 'E');
				menuItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/textfield.png"));
				menuItem.addSelectionListener(new FirstPageListener(this));
				any = true;
			} else if (permissions.getAllowCollapse()) {
				MenuItem menuItem = new ActionMenuItem(filebased.getFirst(), SWT.PUSH);
				menuItem.setText("Edit Value / Type...");
				menuItem.setEnabled(ok);
				menuItem.setAccelerator(SWT.MOD1 + 'E');
				menuItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/textfield.png"));
				menuItem.addSelectionListener(new LastPageListener(this));
				any = true;
			}
			// Field removal takes precedence over element removal when both flags hold; both use
			// the Delete accelerator.
			if (permissions.getAllowShare()) {
				MenuItem menuItem = new ActionMenuItem(filebased.getFirst(), SWT.PUSH);
				menuItem.setText("Remove Field...");
				menuItem.setAccelerator(SWT.DEL);
				menuItem.setEnabled(ok);
				menuItem.setImage(blankImage);
				menuItem.addSelectionListener(new NextPageListener(this));
				any = true;
			} else if (permissions.getAllowRefresh()) {
				MenuItem menuItem = new ActionMenuItem(filebased.getFirst(), SWT.PUSH);
				menuItem.setText("Remove Element...");
				menuItem.setAccelerator(SWT.DEL);
				menuItem.setEnabled(ok);
				menuItem.setImage(blankImage);
				menuItem.addSelectionListener(new PageForwardListener(this));
			}
			if (permissions.getAllowSelect()) {
				MenuItem menuItem = new ActionMenuItem(filebased.getFirst(), SWT.PUSH);
				menuItem.setText("Rename Field...");
				menuItem.setEnabled(ok);
				menuItem.setAccelerator(SWT.SHIFT + SWT.F2);
				menuItem.setImage(blankImage);
				menuItem.addSelectionListener(new PreviousPageListener(this));
				any = true;
			}
			// At most one add entry appears, tried in the order print, rename, export; all three
			// share MOD1+K, which is Ctrl or Command depending on the platform.
			if (permissions.getAllowPrint()) {
				MenuItem menuItem = new ActionMenuItem(filebased.getFirst(), SWT.PUSH);
				menuItem.setText("Add Element...");
				menuItem.setEnabled(ok);
				menuItem.setAccelerator(SWT.MOD1 + 'K');
				menuItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/textfield_add.png"));
				menuItem.addSelectionListener(new RefreshListener(this));
				any = true;
			} else if (permissions.getAllowRename()) {
				MenuItem menuItem = new ActionMenuItem(filebased.getFirst(), SWT.PUSH);
				menuItem.setText("Add Field/Value...");
				menuItem.setEnabled(ok);
				menuItem.setAccelerator(SWT.MOD1 + 'K');
				menuItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/textfield_add.png"));
				menuItem.addSelectionListener(new PageSizeListener(this));
				any = true;
			} else if (permissions.getAllowExport()) {
				MenuItem menuItem = new ActionMenuItem(filebased.getFirst(), SWT.PUSH);
				menuItem.setText("Add Field (Column)...");
				menuItem.setEnabled(ok);
				menuItem.setAccelerator(SWT.MOD1 + 'K');
				menuItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/textfield_add.png"));
				menuItem.addSelectionListener(new ExpandAllListener(this));
				any = true;
			}

			// The comment flag adds the binary save and load entries; their handlers also check
			// that the field is binary.
			if (permissions.getAllowComment()) {
				ActionMenuItem.create("Save to File...", filebased.getFirst(), e -> saveBinaryToFile());
				ActionMenuItem.create("Load from File...", filebased.getFirst(), e -> loadBinaryFromFile());
				any = true;
			}

			// A submenu with entries is followed by a separator; one without stays visible but
			// disabled, with no separator.
			if (any) {
				new MenuItem(menu, SWT.SEPARATOR);
			} else {
				filebased.getSecond().setEnabled(false);
			}
		}

		/*
		 * Document Commands
		 */
		boolean any = false;
		Pair<Menu, ActionMenuItem> docmenu = createSubMenu(menu, "Document", ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/page_white.png"));
		if (permissions.getAllowReload()) {
			MenuItem menuItem = new ActionMenuItem(docmenu.getFirst(), SWT.PUSH);
			menuItem.setText("Insert Document...");
			menuItem.setAccelerator(SWT.MOD1 + 'D');
			menuItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/page_white_add.png"));
			menuItem.setEnabled(ok);
			menuItem.addSelectionListener(new CollapseAllListener(this));
			any = true;
		}
		// Remove Document and Remove Selected are exclusive; the latter names documents in JSON
		// view and items elsewhere, and uses plain Delete instead of Shift+Delete.
		if (permissions.getAllowUpdate()) {
			MenuItem menuItem = new ActionMenuItem(docmenu.getFirst(), SWT.PUSH);
			menuItem.setText("Remove Document...");
			menuItem.setAccelerator(SWT.SHIFT + SWT.DEL);
			menuItem.setEnabled(ok);
			menuItem.setImage(blankImage);
			menuItem.addSelectionListener(new ShowTreeListener(this));
			any = true;
		} else if (permissions.getAllowSort()) {
			MenuItem menuItem = new ActionMenuItem(docmenu.getFirst(), SWT.PUSH);
			if (isJsonView()) {
				menuItem.setText("Remove Selected Documents...");
			} else {
				menuItem.setText("Remove Selected Items...");
			}
			menuItem.setAccelerator(SWT.DEL);
			menuItem.setEnabled(ok);
			menuItem.setImage(blankImage);
			menuItem.addSelectionListener(new ShowTableListener(this));
			any = true;
		}
		// The read-only viewer entry is not tied to the _id check, unlike the entries that write.
		if (permissions.getAllowInsert()) {
			MenuItem menuItem = new ActionMenuItem(docmenu.getFirst(), SWT.PUSH);
			menuItem.setText("View Document (JSON)...");
			menuItem.setAccelerator(SWT.F3);
			menuItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/json-view_tz.png"));
			menuItem.addSelectionListener(new ShowJsonListener(this));
			any = true;
		}
		if (permissions.getAllowDelete()) {
			MenuItem menuItem = new ActionMenuItem(docmenu.getFirst(), SWT.PUSH);
			menuItem.setText("Edit Document (JSON)...");
			menuItem.setAccelerator(SWT.MOD1 + 'J');
			menuItem.setEnabled(ok);
			menuItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/page_white_edit.png"));
			menuItem.addSelectionListener(new ShowTextListener(this));
			any = true;
		}
		if (any) {
			new MenuItem(menu, SWT.SEPARATOR);
		} else {
			docmenu.getSecond().setEnabled(false);
		}

		/*
		 * Copy/Paste
		 */
		any = false;
		// A single-field selection gets four copy variants, a multi-selection two; when neither
		// flag holds the Copy submenu is disabled.
		Pair<Menu, ActionMenuItem> copymenu = createSubMenu(menu, "Copy", copyImage);
		if (permissions.getAllowTag()) {
			MenuItem menuItem = new ActionMenuItem(copymenu.getFirst(), SWT.PUSH);
			menuItem.setText("Copy Value As Text");
			menuItem.setAccelerator(SWT.MOD1 + 'C');
			menuItem.setImage(copyImage);
			menuItem.addSelectionListener(new CopyValueAsTextListener(this));

			MenuItem menuItem2 = new ActionMenuItem(copymenu.getFirst(), SWT.PUSH);
			menuItem2.setText("Copy Value");
			menuItem2.setAccelerator(SWT.SHIFT + SWT.ALT + 'C');
			menuItem2.setImage(blankImage);
			menuItem2.addSelectionListener(new CopyValueToolListener(this));

			MenuItem copyFieldItem = new ActionMenuItem(copymenu.getFirst(), SWT.PUSH);
			copyFieldItem.setText("Copy Field");
			copyFieldItem.setAccelerator(SWT.MOD1 + SWT.ALT + 'C');
			copyFieldItem.setImage(blankImage);
			copyFieldItem.addSelectionListener(new CopyFieldListener(this));

			MenuItem copyDocItem = new ActionMenuItem(copymenu.getFirst(), SWT.PUSH);
			copyDocItem.setText("Copy Document");
			copyDocItem.setAccelerator(SWT.SHIFT + SWT.MOD1 + 'C');
			copyDocItem.setImage(blankImage);
			copyDocItem.addSelectionListener(new ShowSummaryListener(this));
			any = true;
		} else if (permissions.getAllowMove()) {
			MenuItem copyItemsItem = new ActionMenuItem(copymenu.getFirst(), SWT.PUSH);
			copyItemsItem.setText("Copy Selected Items");
			copyItemsItem.setAccelerator(SWT.MOD1 + 'C');
			copyItemsItem.setImage(copyImage);
			copyItemsItem.addSelectionListener(new CopyFieldAltListener(this));

			MenuItem copyItem = new ActionMenuItem(copymenu.getFirst(), SWT.PUSH);
			copyItem.setText("Copy Selected Documents");
			copyItem.setAccelerator(SWT.SHIFT + SWT.MOD1 + 'C');
			copyItem.setImage(copyMultipleImage);
			copyItem.addSelectionListener(new ShowSummaryAltListener(this));
			any = true;
		}
		if (!any) {
			copymenu.getSecond().setEnabled(false);
		}

		// Paste is a top-level entry, not part of the Copy submenu.
		if (permissions.getAllowClose()) {
			MenuItem pasteDocMenuItem = new ActionMenuItem(menu, SWT.PUSH);
			pasteDocMenuItem.setText("Paste Document(s)...");
			pasteDocMenuItem.setAccelerator(SWT.MOD1 + 'V');
			pasteDocMenuItem.setImage(pasteImage);
			pasteDocMenuItem.addSelectionListener(new ShowStatsListener(this));
		}
		// The separator appears only when at least one of the three expand or collapse entries
		// follows.
		if (permissions.getAllowSearch() || permissions.getAllowHide() || permissions.getAllowGroup()) {
			new MenuItem(menu, SWT.SEPARATOR);
		}

		/*
		 * Tree Expansion
		 */
		if (permissions.getAllowSearch()) {
			MenuItem expandItem = new ActionMenuItem(menu, SWT.PUSH);
			expandItem.setText("Expand");
			expandItem.setAccelerator(SWT.ARROW_RIGHT);
			expandItem.setImage(blankImage);
			expandItem.addSelectionListener(new ExpandListener(this));
		}
		if (permissions.getAllowGroup()) {
			MenuItem expandItem = new ActionMenuItem(menu, SWT.PUSH);
			expandItem.setText("Expand Recursively");
			expandItem.setAccelerator(SWT.ALT + SWT.ARROW_RIGHT);
			expandItem.setImage(blankImage);
			expandItem.addSelectionListener(new ExpandAllNodesListener(this));
		}
		if (permissions.getAllowHide()) {
			MenuItem expandItem = new ActionMenuItem(menu, SWT.PUSH);
			expandItem.setText("Collapse");
			expandItem.setAccelerator(SWT.ARROW_LEFT);
			expandItem.setImage(blankImage);
			expandItem.addSelectionListener(new CollapseNodesListener(this));
		}

		if (permissions.getAllowUpload()) {
			new MenuItem(menu, SWT.SEPARATOR);
			MenuItem docRefItem = new ActionMenuItem(menu, SWT.PUSH);
			docRefItem.setText("Follow Reference");
			docRefItem.setImage(blankImage);
			docRefItem.addSelectionListener(new ResetViewListener(this));
		}

		// The separator appears only when at least one step entry follows.
		if (permissions.getAllowPin() || permissions.getAllowLock() || permissions.getAllowArchive()) {
			new MenuItem(menu, SWT.SEPARATOR);
		}

		/*
		 * StepInto
		 */
		if (permissions.getAllowPin()) {
			MenuItem stepInItem = new ActionMenuItem(menu, SWT.PUSH);
			stepInItem.setText("Step Into");
			stepInItem.setAccelerator(SWT.CR);
			stepInItem.setImage(blankImage);
			stepInItem.addSelectionListener(new ExpandSelectionListener(this));
			// Step Into becomes the menu's default item, bound to Enter.
			menu.setDefaultItem(stepInItem);
		}
		if (permissions.getAllowLock()) {
			MenuItem stepInItem = new ActionMenuItem(menu, SWT.PUSH);
			stepInItem.setText("Step Into Individually");
			stepInItem.setAccelerator(SWT.SHIFT + SWT.CR);
			stepInItem.setImage(blankImage);
			stepInItem.addSelectionListener(new CollapseSelectionListener(this));
		}

		/*
		 * StepOut
		 */
		if (permissions.getAllowArchive()) {
			MenuItem stepOutItem = new ActionMenuItem(menu, SWT.PUSH);
			stepOutItem.setText("Step Out");
			stepOutItem.setAccelerator(SWT.BS);
			stepOutItem.setImage(blankImage);
			stepOutItem.addSelectionListener(new CopySelectionListener(this));
		}

		if (permissions.getAllowDuplicate()) {
			new MenuItem(menu, SWT.SEPARATOR);
			MenuItem findValuesItem = new ActionMenuItem(menu, SWT.PUSH);
			findValuesItem.setText("Query Builder...");
			// No accelerator is set in JSON view; the entry and its icon are the same in all
			// views.
			if (!isJsonView()) {
				findValuesItem.setAccelerator(SWT.MOD1 + 'F');
			}
			findValuesItem.setImage(findImage);
			findValuesItem.addSelectionListener(new EditSelectionListener(this));
		}

		// Refresh View is always present; the copy flag only decides whether it is enabled.
		new MenuItem(menu, SWT.SEPARATOR);
		MenuItem refreshItem = new ActionMenuItem(menu, SWT.PUSH);
		refreshItem.setText("Refresh View");
		refreshItem.setAccelerator(SWT.MOD1 + 'R');
		refreshItem.setImage(blankImage);
		refreshItem.setEnabled(permissions.getAllowCopy());
		refreshItem.addSelectionListener(new RefreshSelectionListener2(this));

		// Refresh Document reloads the selected document through addItem; it is disabled when the
		// document has no _id.
		if (permissions.getAllowEdit()) {
			MenuItem copyDocItem = new ActionMenuItem(menu, SWT.PUSH);
			copyDocItem.setText("Refresh Document");
			copyDocItem.setEnabled(ok);
			copyDocItem.setAccelerator(SWT.MOD1 + SWT.SHIFT + 'R');
			copyDocItem.setImage(blankImage);
			copyDocItem.addSelectionListener(new CloseSelectionListener(this));
		}

		/*
		 * Update and remove dialogs
		 */
		if (permissions.getAllowSave()) {
			new MenuItem(menu, SWT.SEPARATOR);
			MenuItem applyItem = new ActionMenuItem(menu, SWT.PUSH);
			applyItem.setText("Update Dialog...");
			applyItem.setEnabled(ok);
			applyItem.setAccelerator(SWT.MOD1 + 'U');
			applyItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/update_tz.png"));
			applyItem.addSelectionListener(new ShowSelectionListener(this));

			MenuItem removeItem = new ActionMenuItem(menu, SWT.PUSH);
			removeItem.setText("Remove Dialog...");
			removeItem.setEnabled(ok);
			removeItem.setAccelerator(SWT.F8);
			removeItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/remove_tz.png"));
			removeItem.addSelectionListener(new HideSelectionListener(this));
		}

		/*
		 * Query code generation
		 */
		if (lastQueryStats != null) {
			new MenuItem(menu, SWT.SEPARATOR);
			MenuItem typeConverterItem = new ActionMenuItem(menu, SWT.PUSH);
			typeConverterItem.setText("Generate Query Code...");
			typeConverterItem.setAccelerator(SWT.MOD1 + 'G');
			typeConverterItem.setImage(blankImage);
			typeConverterItem.addSelectionListener(new ReloadSelectionListener(this));
		}
	}

	public void refreshView() {
		refreshTreeView();
	}

	/**
	 * Redraws the tree of the result view, e.g. when the view gets the focus back; nothing is
	 * queried again.
	 */
	protected void refreshTreeView() {
		// Safe before resultController or its tree exists; the tree is only redrawn.
		DocumentTreeComposite tree = resultController == null ? null : resultController.getTreeController();
		if (tree != null && !tree.isDisposed()) {
			tree.getTree().redraw();
		}
	}

	public void pauseTreeUpdates() {
		// Passes false to the table controller's drillInto; resumeTreeUpdates passes true. Both do
		// nothing when there is no table controller.
		TreeEditor tableController = resultController.getTableController();
		if (tableController != null) {
			tableController.drillInto(false);
		}
	}

	public void resumeTreeUpdates() {
		TreeEditor tableController = resultController.getTableController();
		if (tableController != null) {
			tableController.drillInto(true);
		}
	}

	public void collapseAllNodes() {
		// Calls goBack on the table controller when one exists; the tree is not touched.
		TreeEditor tableController = resultController.getTableController();
		if (tableController != null) {
			tableController.goBack();
		}
	}

	/**
	 * The decorate and undecorate callbacks are empty here; subclasses may override them to mark
	 * nodes in the tree viewer.
	 */
	@Override
	public void decorateDocument(DocumentNode handle, TreeViewer treeViewer) {
		// Do nothing
	}

	@Override
	public void decorateObject(ObjectNode value, TreeViewer treeViewer) {
		// Do nothing
	}

	@Override
	public void decorateArray(ArrayNode value, TreeViewer treeViewer) {
		// Do nothing
	}

	@Override
	public void undecorateDocument(DocumentNode handle, TreeViewer treeViewer) {
		// Do nothing
	}

	@Override
	public void undecorateObject(ObjectNode value, TreeViewer treeViewer) {
		// Do nothing
	}

	@Override
	public void undecorateArray(ArrayNode value, TreeViewer treeViewer) {
		// Do nothing
	}

	/*
	 * ### Document Operations ###
	 *
	 */

	@Override
	public void setFieldValue(Field2 field, BsonType type, Object value) {
		// The lock check runs before the busy check, so a locked view warns about the lock even
		// while busy. The status is shown only when documentOps accepted the request; the same
		// pattern is used by the other edit commands below.
		if (checkNotReadOnly("document modification"))
			return;
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}
		if (documentOps.saveNode(connection, database, collection, this, field, type, value)) {
			this.showBusyStatus("Setting value of '" + field.getPath() + "'");
		}
	}

	@Override
	public void insertFieldWithValue(Field2 valueField, List siblings, int selectionStart, String newName, BsonType selectedType,
			Object value, DocumentScope scope) {
		if (checkNotReadOnly("document modification"))
			return;
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}
		// The new field is built from name, type and value before being passed on together with
		// the filter text and a dialog that asks whether a parent key may be overwritten.
		Field2 newDoc = new Field2(newName, selectedType, value);
		if (documentOps.moveNode(connection, database, collection, this, valueField, siblings, selectionStart, newDoc, //
				scope, getFilterText(), AbstractDocumentsView.overwriteConfirmer(getShell()))) {
			this.showBusyStatus("Adding new key and value");
		}
	}

	/**
	 * <p>
	 * Asks the user whether an existing parent value may be overwritten.
	 * </p>
	 */
	public static Function<Field2, Boolean> overwriteConfirmer(final Shell shell) {
		// True only when the first button, Overwrite, is pressed; Cancel or closing the dialog
		// gives false. The question shows the field's path, type and value.
		return (field) -> Dialogs.openQuestion(shell, "Set Value", //
				"Do you want to overwrite parent key\n'" + field.getPath() + "'" + " of type " + field.getType().toString() + ":\n"
						+ field.toString() + "\n?", //
				3, "&Overwrite", "&Cancel", true) == 0;
	}

	@Override
	public void renameField(Field2 name, String newName) {
		if (checkNotReadOnly("document modification"))
			return;
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}

		// Passes the old field and the new name; the status names the old path.
		if (documentOps.saveStringNode(connection, database, collection, this, name, newName)) {
			this.showBusyStatus("Renaming field '" + name.getPath() + "'");
		}
	}

	/**
	 * <p>
	 * Updates the status text with the number of selected items.
	 * </p>
	 */
	@Override
	public void selectionChanged() {
		// Suppressed while busy so the progress text stays. JSON view counts selected documents
		// and the other views count items.
		if (busy) {
			return;
		}
		int count = resultController.getSelectionCount();
		if (count == 0) {
			statusLabel.setText("");
		}
		if (isJsonView()) {
			statusLabel.setText((count) + StringUtils2.pluralize(" document", count) + " selected");
		} else {
			statusLabel.setText((count) + StringUtils2.pluralize(" item", count) + " selected");
		}
	}

	protected int loadPage(int startOffset, int offsetStep) {
		// The slice is wrapped in a DocumentList for the namespace and becomes the controller's
		// result. pageOffset is set before renumberDocuments because numbering starts from it.
		List<DocumentNode> page = documentBuffer.slice(startOffset, offsetStep);
		DocumentList params = new DocumentList(getNamespace());
		params.setVisible(false);
		params.setDocuments(page);
		pageOffset = startOffset;
		renumberDocuments(params);
		resultController.setResults(params);
		updatePageRange(startOffset);
		// Buttons are set from startOffset and isEOF here, whatever state setNavigationEnabled
		// left them in.
		if (!SwtUtils.isDisposedOrNull(firstPageItem)) {
			firstPageItem.setEnabled(startOffset > 0);
		}
		if (!SwtUtils.isDisposedOrNull(previousPageItem)) {
			previousPageItem.setEnabled(startOffset > 0);
		}
		if (!SwtUtils.isDisposedOrNull(nextPageItem)) {
			nextPageItem.setEnabled(!isEOF());
		}

		// Uses the default locale's grouping, so 1234 documents may read "1,234".
		NumberFormat format = NumberFormat.getIntegerInstance();
		format.setGroupingUsed(true);
		StringBuilder message = new StringBuilder();
		message.append("Displaying ");
		message.append(format.format(page.size()));
		message.append(StringUtils2.pluralize(" document", page.size()));
		statusLabel.setText(message.toString());
		// Keeps this count in the label through the next onChanged. Returns the size of the slice.
		keepStatusText = true;
		return page.size();
	}

	/**
	 * Names the documents by their position in the result and their _id
	 */
	protected void renumberDocuments(DocumentList params) {
		if (params == null) {
			return;
		}
		// Positions are one-based across the whole result: with pageOffset 100 the first fetched
		// document is named "(101) {_id : ...}". Hand-added and null entries are skipped and use
		// no number.
		int position = pageOffset;
		for (final DocumentNode document : (List<DocumentNode>) params.getDocuments()) {
			if (document != null) {
				if (!document.isNew) {
					position++;
					document.setName("(" + position + ") {_id : " + jsonFormatter.getTypeName(document.getIdField()) + "}");
				}
			}
		}
	}

	/**
	 * Number of documents on the current page, not counting manually added ones.
	 */
	protected int getPageDocumentCount() {
		// Hand-added documents sit in the same result list, so they are subtracted: a list of 50
		// with 2 added gives 48. Returns 0 when there is no result yet.
		DocumentList parameters = getCurrentResult();
		if (parameters == null)
			return 0;
		return parameters.size() - addedDocuments.size();
	}

	/**
	 * Updates the navigation range text for the current page.
	 */
	protected void updatePageRange(int startOffset) {
		if (SwtUtils.isDisposedOrNull(rangeLabel))
			return;
		// With startOffset 100, 48 fetched and 2 added the label reads "Documents 101 to 148 (+ 2
		// added)"; an empty page reads "Documents -- to --". The US locale fixes the grouping
		// separators.
		int count = getPageDocumentCount();

		NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
		StrBuilder label = new StrBuilder();
		label.append("Documents ");
		if (count > 0) {
			label.append(format.format(startOffset + 1));
			label.append(" to ");
			label.append(format.format(startOffset + count));
		} else {
			label.append("-- to --");
		}

		if (this.addedDocuments.size() > 0) {
			label.append(" (+ ");
			label.append(format.format(this.addedDocuments.size()));
			label.append(" added)");
		}

		rangeLabel.setText(label.toString());
		// The whole row is laid out again because the label's width changes with its text.
		rangeLabel.getParent().layout(true, true);
	}

	protected void navigateToPage(int offset, int pageSize) {

		// Leaving a page with hand-added documents asks first; any answer but OK keeps the user on
		// the page, and OK only empties addedDocuments.
		if (this.addedDocuments.size() > 0) {
			if (Dialogs.openQuestion(getShell(), "Added Documents", //
					"You have manually added documents on this page. "
							+ "These documents have been written to your collection.\n\n"
							+ "Note that these newly added documents were not part of "
							+ "your current result set and will not be shown again "
							+ "here when you move away from the current page.", //
					2, IDialogConstants.OK_LABEL, "Stay On Page", true) != 0) {
				return;
			}
			addedDocuments.clear();
		}

		// A fully buffered range is shown at once with the elapsed label reset to 0s; otherwise
		// requestPage takes over.
		if (documentBuffer.containsRange(offset, pageSize)) {
			this.loadPage(offset, pageSize);
			elapsedLabel.setText("0s");
			resultController.focus();
		} else {
			requestPage(offset, pageSize);
		}
	}

	/**
	 * Counts as running only while the result still holds an open cursor.
	 */
	protected boolean isQueryRunning() {
		if (this.queryResult != null) {
			if (this.queryResult.hasCursor()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns -1 when there is no result or no open cursor, otherwise what the result reports as
	 * remaining.
	 */
	protected int getPendingCount() {
		if (this.queryResult != null) {
			if (this.queryResult.hasCursor()) {
				return this.queryResult.getRemaining();
			}
		}
		return -1;
	}


	@Override
	public void onDocumentShown(QueryResult result, boolean withCount) {
		if (isDisposed()) return;
		// Results whose key is not the current fetch are dropped, so a query that was cancelled or
		// replaced by a newer one cannot overwrite the page.
		if (!result.isKey(currentFetch)) {
			Logger.debug("Discarding cancelled result for " + result);
			return;
		}
		applyQueryResult(result, withCount);
	}

	private void applyQueryResult(QueryResult result, boolean withCount) {
		// Becomes the current result before paging, since isEOF consults it. A null result shows
		// an empty first page and, with withCount, reports zero documents.
		queryResult = result;
		addedDocuments.clear();
		if (result == null) {
			loadPage(0, pageSize);
			if (withCount) {
				statusLabel.setText("0 documents in result");
				keepStatusText = true;
			}
		} else {
			// The batch is appended to the buffer with the result's initial count, then a page is
			// loaded from it and the elapsed label shows the result's timing text.
			documentBuffer.append(result.getResults().getDocuments(), result.getInitialCount());
			loadPage(result.getBatchSize(), pageSize);
			if (withCount) {
				documentChanged = false;
			}
			elapsedLabel.setText(result.getTimeoutString());
			if (autoFocus) {
				resultController.focus();
			}
		}
	}

	@Override
	public void onDocumentsChanged(QueryResult result) {
		// Runs the interface's default handling first, then clears the result's own document list
		// before applying it, so applyQueryResult appends the emptied list while still resetting
		// added documents, the page and the timing.
		ResultClient.super.onDocumentsChanged(result);
		result.getResults().clear();
		applyQueryResult(result, true);
	}

	@Override
	public void onQueryFailed(QueryResult result, Throwable t) {
		// After the default failure handling the current query result is closed.
		ResultClient.super.onQueryFailed(result, t);
		cancelCurrentQuery();
	}

	protected void cancelCurrentQuery() {
		if (this.queryResult != null) {
			this.queryResult.close();
		}
	}

	public void setQueryDuration(Duration duration) {
		this.queryDuration = duration;
	}

	@Override
	public void cancelRequest(final Field2 selectedField) {
		// Marks the view changed and redraws the field in the result control.
		if (isDisposed()) return;
		this.documentChanged = true;
		resultController.updateField(selectedField);
	}

	@Override
	public void onStart(final Field2 removedField) {
		// Removes a field from the local model only; array parents and fields without a parent are
		// left untouched.
		if (checkNotReadOnly("document modification"))
			return;
		if (isDisposed()) return;
		final Field2 parent = removedField.getParent();
		if (parent != null && parent instanceof ObjectNode) {
			ObjectNode ancestor = (ObjectNode) parent;
			// The neighbour to select is looked up while the field is still a child of its parent.
			Field2 focusField;
			if (resultController.isTreeView()) {
				// With the tree view's auto-expand on, the focus moves to the following sibling; in
				// every other case it moves to the preceding one.
				if (resultController.getTreeController().isAutoExpand()) {
					focusField = ancestor.findNextAfter(removedField);
				} else {
					focusField = ancestor.findNextBefore(removedField);
				}
			} else {
				focusField = ancestor.findNextBefore(removedField);
			}
			// After removal the controller is told of the change through onPageLoaded, then the
			// neighbour, which can be null, is selected.
			ancestor.removeChild(removedField);
			onPageLoaded(ancestor, ChangeKind.FIELD_REMOVED);

			resultController.selectNode(focusField);
		}
	}

	@Override
	public void onPageLoaded(final Field2 parent, final ChangeKind kind) {
		if (isDisposed()) return;
		this.documentChanged = true;
		resultController.notifyChange(parent, kind);
	}

	@Override
	public void addItem(final DocumentNode replacement) {
		if (isDisposed()) return;
		// The current projection is passed along when there is a query result, otherwise null.
		QueryFetch rowKey = documentOps.findDocuments(connection, database, collection, replacement, queryResult != null ? queryResult.getProjection() : null, this);
		if (rowKey == null) {
			return;
		}
		setContext(rowKey);
		// Shown at once rather than delayed; both refresh flags are raised after the status call
		// because setBusyStatus clears needsRefresh.
		setBusyStatus("Refreshing document", true, false);
		needsRefresh = true;
		needsDocRefresh = true;
	}

	@Override
	public void asyncExecOnUiThread(Runnable runnable) {
		// Drops the runnable when the view or display is disposed; otherwise queues it without
		// waiting.
		if (isDisposed()) return;
		if (getDisplay().isDisposed()) {
			return;
		}
		getDisplay().asyncExec(runnable);
	}

	@Override
	public void onNotify(final String title, String message) {
		if (isDisposed()) return;
		// onChanged ends the busy state first, even when there is no message to show.
		onChanged();
		if (Strings.isNullOrEmpty(message)) {
			return;
		}
		Dialogs.openInformation(getShell(), title, message);
	}

	@Override
	public void onMessage(String title, String message, boolean offerRefresh) {
		if (isDisposed()) return;
		onChanged();
		if (Strings.isNullOrEmpty(message)) {
			return;
		}
		// Refresh View is the first button, so answer 0 reloads the page through refresh.
		if (offerRefresh) {
			String text = message + "\n\nWould you like to refresh your view?";
			if (Dialogs.openQuestion(getShell(), title, text, 2, //
					"Refresh View", IDialogConstants.CLOSE_LABEL, true) == 0) {
				refresh();
			}
		} else {
			Dialogs.openInformation(getShell(), title, message);
		}
	}

	@Override
	public void logError(final String title, final Throwable throwable) {
		if (isDisposed()) return;
		// Ends the busy state even for a null throwable, then shows the error with "Operation
		// Failed" as default title; its first action reloads the page.
		onChanged();
		if (throwable == null) return;

		String reportBody = ErrorDetails.describe("", throwable);
		int yes = ErrorDialogs.show(getShell(), Strings.isNullOrEmpty(title) ? "Operation Failed" : title, //
				reportBody, //
				ErrorDialogs.builder() //
						.severity(DialogSeverity.ERROR) //
						.action("Refresh View", IDialogConstants.CLOSE_LABEL) //
						.showDetails(false));
		if (yes == 0) {
			refresh();
		}
	}

	@Override
	public void onChanged() {
		if (isDisposed()) return;
		// Re-enables navigation, still subject to the offset and isEOF tests.
		setNavigationEnabled(true);

		// Interrupting and incrementing the generation make a delayed presenter that is still
		// pending return without showing a bar.
		if (statusThread != null) {
			statusThread.interrupt();
		}
		this.statusGeneration++;

		if (!keepStatusText) {
			statusLabel.setText("");
		}
		if (progressBar != null) {
			progressBar.dispose();
			progressBar = null;
		}
		// The progress container is collapsed to zero width and hidden along with the cancel
		// toolbar.
		GridData layoutData = (GridData) progressContainer.getLayoutData();
		layoutData.widthHint = 0;
		progressContainer.setLayoutData(layoutData);
		progressContainer.setVisible(false);
		progressToolBar.setVisible(false);
		headerComposite.layout(true);

		// Clearing the context last stores the finished fetch's descriptor in lastQueryStats
		// through setContext.
		needsRefresh = false;
		needsDocRefresh = false;
		busy = false;
		runningOp = null;
		setContext(null);
	}

	@Override
	public QueryFetch getContext() {
		return currentFetch;
	}

	@Override
	public void setContext(QueryFetch rowKey) {
		// Only the change from a fetch to null saves its descriptor; replacing one fetch by
		// another keeps the older lastQueryStats.
		if (rowKey == null && this.currentFetch != null) {
			this.lastQueryStats = currentFetch.getQueryDescriptor();
		}
		this.currentFetch = rowKey;
	}

	public QueryDescriptor getLastQueryStats() {
		// While a fetch is current its descriptor wins over the saved one.
		if (currentFetch != null) {
			return currentFetch.getQueryDescriptor();
		} else {
			return lastQueryStats;
		}
	}

	@Override
	public boolean isActive(QueryFetch rowKey) {
		// Compared with equals, so it is false once the context has been cleared.
		return rowKey.equals(currentFetch);
	}

	public void showError(final String title, final Throwable t) {
		showError(title, ErrorDetails.getMessage(t), t);
	}

	@Override
	public void showError(final String title, final String message, final Throwable t) {
		if (isDisposed()) return;
		Dialogs.openError(getShell(), title, message, t);
	}

	@Override
	public void showMessageDialog(String title, String message) {
		if (isDisposed()) return;
		Dialogs.openInformation(getShell(), title, message);
	}

	@Override
	public void onTotalCount(final long totalCount) {
		if (isDisposed()) return;
		String title = "Document Count";
		// US grouping shows 1234567 as "1,234,567"; the second button copies the bare digits, and
		// clipboard errors are only logged.
		String message = NumberFormat.getNumberInstance(Locale.US).format(totalCount) + " " + StringUtils2.pluralize("document", totalCount)
				+ " found matching your search criteria";
		if (Dialogs.openQuestion(getShell(), "Document Count", message, //
				2, "&OK", "&Copy Value To Clipboard", true) == 1) {
			try {
				final Transfer TRANSFER = TextTransfer.getInstance();
				final Clipboard clipboard = new Clipboard(getDisplay());
				clipboard.setContents(new Object[] { Long.toString(totalCount) }, new Transfer[] { TRANSFER });
				clipboard.dispose();
			} catch (Throwable t) {
				Logger.error(t);
			}
		}
	}

	@Override
	public void onFailure(Field2 field, Object oldValue, Throwable thrown) {
		// Shows the error, puts the old value back on the local field, redraws it and ends the
		// busy state.
		if (isDisposed()) return;
		Dialogs.openError(getShell(), "Update error", "Couldn't store value in field '" + field.getPath() + "'", thrown);
		field.setValue(oldValue);
		resultController.updateField(field);
		onChanged();
	}

	@Override
	public void onFailureMessage(Field2 name, String oldName, Throwable thrown) {
		// Shows the error, puts the old name back on the local field and redraws it.
		if (isDisposed()) return;
		Dialogs.openError(getShell(), "Rename error", "Couldn't rename field to '" + name.getPath() + "'", thrown);
		name.setName(oldName);
		resultController.updateField(name);
	}

	/**
	 * <p>
	 * Replaces a document in the result buffer and in the view,
	 * keeping its display name.
	 * </p>
	 *
	 * @param doc
	 *                    The original document
	 * @param replacement
	 *                    The new document to be used as replacement
	 */
	@Override
	public void swapItems(DocumentNode doc, DocumentNode replacement) {
		if (isDisposed()) return;
		// The old display name is carried over, so the position numbering stays the same without
		// renumbering.
		replacement.setName(doc.getName());
		this.documentBuffer.replace(doc, replacement);
		resultController.replaceDocument(doc, replacement);
	}

	/**
	 * Drops a document from the shown page the same way a deletion does: from the buffer (or the
	 * hand-added documents), then from the result list, which is renumbered.
	 */
	@Override
	public void removeItem(DocumentNode document) {
		if (isDisposed()) return;
		// Hand-added documents leave addedDocuments and fetched ones the buffer; after the page
		// list is renumbered, later positions move down by one.
		if (document.isNew) {
			addedDocuments.remove(document);
		} else {
			documentBuffer.remove(document);
		}
		final DocumentList results = resultController.getResults();
		if (results != null) {
			results.removeDocument(document);
			renumberDocuments(results);
		}
		onDocumentListChanged(null);
	}

	@Override
	public void onDocumentListChanged(final DocumentNode document) {
		if (isDisposed()) return;
		// Marks the change, lets the controller update and recomputes the range label from the
		// current offset.
		this.documentChanged = true;
		resultController.documentListChanged(document);
		updatePageRange(this.pageOffset);
	}

	@Override
	public DocumentList getCurrentResult() {
		if (resultController == null) {
			return null;
		}
		return resultController.getResults();
	}

	/** True when the view shows at least one document. */
	public boolean hasResults() {
		DocumentList results = getCurrentResult();
		return results != null && results.size() > 0;
	}

	@Override
	public MappingView getDocumentModel() {
		return null;
	}

	@Override
	public void refresh() {
		// Delegates to the onPageChanged hook, which does nothing in this class.
		if (isDisposed()) return;
		onPageChanged(this.pageSize, this.pageOffset);
	}

	@Override
	public void insertDocument() {
		if (checkNotReadOnly("adding a new document"))
			return;
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}
		InsertDocumentDialog dialog = new InsertDocumentDialog(getShell(), this);
		// The dialog hands each JSON text to this consumer; forEachNode parses it and starts the
		// insert, reporting the outcome through the callback below.
		dialog.setResultConsumer(new Consumer<String>() {
			@Override
			public void accept(final String arg) {
				try {
					if (documentOps.forEachNode(connection, database, collection, arg, //
							new BiConsumer<Throwable, DocumentNode>() {
								@Override
								public void accept(final Throwable t, final DocumentNode arg) {
									if (isDisposed()) return;
									// The outcome is posted to the display thread before lists or
									// widgets are touched.
									asyncExecOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (t == null) {
												// Marked isNew and named "(added)" so renumbering
												// and page counts skip it; it goes into the shown
												// list and into addedDocuments.
												arg.isNew = true;
												arg.setName("(added) {_id : " + jsonFormatter.getTypeName(arg.getIdField()) + "}");
												getCurrentResult().add(arg);
												onDocumentListChanged(arg);
												addedDocuments.add(arg);
												updatePageRange(pageOffset);
												// The dialog's editor is reset with the outcome;
												// onChanged then ends the busy state on both paths.
												dialog.resetEditor(true);
											} else {
												dialog.resetEditor(false);
												reportError("Failed to insert document", t);
											}
											onChanged();
										}

									});
								}
							})) {
						showBusyStatus("Adding document");
					}
				} catch (JsonParseException e) {
					Dialogs.openInformation(getShell(), "JSON Parse Error", e.getMessage() + " at line " + e.getLine() + ", col "
							+ e.getColumn());
				}

			}
		});

		dialog.open();
	}

	@Override
	public void refreshSelectedDocument() {
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}
		Field2 selectedField = resultController.getSelectedNode();
		if (selectedField == null) {
			return;
		}
		// Reloads the whole document that owns the selected node.
		addItem(selectedField.getOwnerDocument());
	}

	@Override
	public void deleteDocument() {
		if (checkNotReadOnly("document deletion"))
			return;
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}

		Field2 selectedField = resultController.getSelectedNode();
		if (selectedField == null) {
			return;
		}
		// The selected node may be any field; the document that owns it is what gets deleted.
		final DocumentNode doc = selectedField.getOwnerDocument();
		Consumer<Throwable> consumer = new Consumer<Throwable>() {
			@Override
			public void accept(final Throwable arg) {
				if (isDisposed()) return;
				asyncExecOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The local model is changed only after success: a hand-added document
						// leaves addedDocuments, a fetched one leaves the buffer and lowers the
						// query result's remaining count; then the page is renumbered.
						if (arg == null) {
							if (doc.isNew) {
								addedDocuments.remove(doc);
							} else {
								documentBuffer.remove(doc);
								if (queryResult != null) {
									queryResult.decrementRemaining();
								}
							}
							final DocumentList params = resultController.getResults();
							if (params != null) {
								params.removeDocument(doc);
								renumberDocuments(params);
							}
							onDocumentListChanged(null);
						} else {
							reportError("Failed to delete document", arg);
						}
						onChanged();
					}
				});
			}
		};
		if (deleteDocumentFromDb(connection, database, collection, this, doc, documentOps, jsonFormatter, getShell(), consumer)) {
			this.showBusyStatus("Deleting document");
		}
	}

	/**
	 * Asks for confirmation and starts deleting the given document.
	 *
	 * @return whether the deletion was started
	 */
	public static boolean deleteDocumentFromDb(final ServerConnection client, final String table, final String collection, ResultClient forThisView,
			final DocumentNode doc, DocsViewController documentOps, ValueCodec2 formatter, Shell shell,
			Consumer<Throwable> consumer) {
		// Returns false without a query when the _id value is missing, when the user does not pick
		// the first button, or when documentOps does not start the deletion, which reuses the
		// excluded-_id message. On true the consumer has been handed to documentOps.
		Object dbId = doc.getIdValue(formatter);
		if (dbId == null) {
			forThisView.reportError("Failed to delete document", new Exception("_id field is currently excluded."));
			return false;
		}
		if (Dialogs.openQuestion(shell, "Delete document", "Delete document with _id '" + //
				formatter.formatValueQuoted(dbId) + "' ?", //
				3, "&Delete Document", "&Cancel", true) != 0) {
			return false;
		}
		if (!documentOps.visitDocuments(client, table, collection, doc, consumer)) {
			forThisView.reportError("Failed to delete document", new Exception("_id field is currently excluded."));
			return false;
		}
		return true;
	}

	@Override
	public void editValue() {
		if (checkNotReadOnly("document modification"))
			return;
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}

		Field2 field = resultController.getSelectedField();
		if (field == null) {
			return;
		}
		// Hands the filter text, which is empty in this class, and the session info to
		// doEditValue.
		if (doEditValue(connection, database, collection, this, field, getFilterText(), getShell(), documentOps, jsonFormatter, documentOps.getSessionInfo())) {
			showBusyStatus("Editing value of '" + field.getPath() + "'");
		}
	}

	/**
	 * For an ObjectId field, lets the user pick the referenced database and collection.
	 */
	public void chooseObjectIdTarget() {
		// For ObjectId fields the user picks the database and collection of the reference,
		// remembered for the next call; cancelling stops before onNodeChosen. Other field types go
		// straight to onNodeChosen.
		Field2 field = resultController.getSelectedField();
		if (field == null) {
			return;
		}
		if (field.getType() == BsonType.OBJECT_ID) {
			if (objectIdDatabase.isEmpty()) {
				objectIdDatabase = database;
			}
			if (objectIdCollection.isEmpty()) {
				objectIdCollection = collection;
			}
			ReferenceDialog dialog = new ReferenceDialog(getShell(), connection, //
					jsonFormatter.getTypeMapper().mapType(field.getValue()).text, //
					objectIdDatabase, objectIdCollection);
			if (dialog.open() != Window.OK) {
				return;
			}
			objectIdDatabase = dialog.getDatabase();
			objectIdCollection = dialog.getCollection();
		}
		onNodeChosen(field);
	}

	/**
	 * Empty hook called with the field chosen by chooseObjectIdTarget.
	 */
	protected void onNodeChosen(Field2 selectedField) {
	}

	/**
	 * Empty in this class, which the helpers treat as no filter; subclasses with a query box
	 * return its text.
	 */
	public String getFilterText() {
		return "";
	}

	protected String getCurrentQueryText() {
		return getFilterText();
	}

	protected void handleException(Exception exc) {
		Dialogs.openExceptionError(getShell(), "Error", exc);
	}

	@Override
	public void updateDocuments(boolean filtered) {
		if (checkNotReadOnly("document modification"))
			return;
		// Prefills the selection: several documents give "{ _id: { $in: [a,b] } }", one gives "{
		// _id: a }", none leaves it empty. Each _id is written in value-only form.
		List<? extends Field2> selectedItems = resultController.getSelectedDocuments();
		String initialSelection;
		if (selectedItems.size() > 1) {
			StringBuilder buffer = new StringBuilder();
			buffer.append("{ _id: { $in: [");
			for (int i = 0; i < selectedItems.size(); i++) {
				buffer.append(documentOps.describeWithFormat(((DocumentNode) selectedItems.get(i)).getIdField(), ProjectionStyle.FIELD_VALUE_ONLY));
				if (i < selectedItems.size() - 1) {
					buffer.append(',');
				}
			}
			buffer.append("] } }");
			initialSelection = buffer.toString();
		} else if (selectedItems.size() == 1) {
			initialSelection = "{ _id: "
					+ documentOps.describeWithFormat(((DocumentNode) selectedItems.get(0)).getIdField(), ProjectionStyle.FIELD_VALUE_ONLY) + " }";
		} else {
			initialSelection = "";
		}

		UpdateDialog dialog = new UpdateDialog(getShell(), this);
		dialog.setCollectionQueryText(getCurrentQueryText());
		dialog.setSelectedDocumentText(initialSelection);
		// A filtered call selects the search-query scope; otherwise the selection scope is chosen
		// only when a selection text exists, else the dialog keeps its own default.
		if (filtered) {
			dialog.setScope(UpdateScope.SEARCH_QUERY);
		} else if (!initialSelection.isEmpty()) {
			dialog.setScope(UpdateScope.SELECTION);
		}

		// The update template lists each selected field that is neither a document nor excluded,
		// in full-path form, inside "{ $set: { } }"; width counts them.
		StringBuilder template = new StringBuilder();
		int width = 0;
		List<? extends Field2> items = this.resultController.getSelectedItems();
		if (items.size() == 0) {
			dialog.setUpdate("{ $set: {} }");
		} else {
			template.append("{ $set: {");
			boolean first = true;
			for (Field2 field : items) {
				if (field instanceof DocumentNode || field.isExcluded()) continue;
				if (!first) {
					template.append(",");
				}
				template.append(documentOps.describeWithFormat(field, ProjectionStyle.FIELD_WITH_FULL_PATHNAME));
				first = false;
				width++;
			}
			template.append(" } }");
		}
		// When no listed item qualified, the single selected field is used instead, if it
		// qualifies itself.
		if (width == 0) {
			// Fall back to the single selected field
			Field2 field = this.resultController.getSelectedField();
			if (field != null && !(field instanceof DocumentNode) && !field.isExcluded()) {
				template = new StringBuilder();
				template.append("{ $set: { ");
				template.append(documentOps.describeWithFormat(field, ProjectionStyle.FIELD_WITH_FULL_PATHNAME));
				template.append(" } }");
			}
		}
		dialog.setUpdate(template.toString());

		if (dialog.open() != Window.OK) {
			return;
		}

		// An empty update is refused; an empty query needs an extra confirmation because it
		// matches every document in the collection.
		if (ScriptTextUtils.isEmptyDocument(dialog.getUpdate())) {
			Dialogs.openInformation(getShell(), "Update Documents", "No update details were specified.");
			return;
		}
		UpdateDocumentsCallback callback = new UpdateDocumentsCallback(this);
		try {
			if (ScriptTextUtils.isEmptyDocument(dialog.getQuery())) {
				if (!Dialogs.openConfirmAction(getShell(), "Update Documents", //
						"You have specified an empty update query. This will update all documents in your collection!", //
						"Update all documents")) {
					return;
				}
			}
			// Success is handled by UpdateDocumentsCallback; the failure callback ends the busy
			// state, reloads the page and then shows the error.
			documentOps.streamDocumentsWithFlags( //
					this.connection, //
					database, collection, //
					dialog.getQuery(), //
					dialog.getUpdate(), //
					dialog.isUpsert(), //
					dialog.isMulti(), //
					this, //
					callback, //
					new BiConsumer<String, Throwable>() { //
						@Override
						public void accept(String t, Throwable u) {
							if (isDisposed()) return;
							onChanged();
							refresh();
							Dialogs.openError(getShell(), "Update Documents", t, u);
						}
					});
		} catch (JsonParseException e) {
			Dialogs.openInformation(getShell(), "Parse Error",
					("Invalid update JSON: " + e.getMessage() + " at line " + e.getLine() + ", col " + e.getColumn()));
			return;
		}
		// Shown at once; needsRefresh stays false.
		setBusyStatus("Updating documents", true, false);
		needsRefresh = false;
	}

	@Override
	public void removeDocuments(boolean filtered) {
		if (checkNotReadOnly("document removal"))
			return;
		// Several documents give an $in query on their _id values, as in updateDocuments; with
		// exactly one, the query is built from the selected items instead.
		List<? extends Field2> items = resultController.getSelectedDocuments();
		String currentText;
		if (items.size() > 1) {
			StringBuilder buffer = new StringBuilder();
			buffer.append("{ _id: { $in: [");
			for (int i = 0; i < items.size(); i++) {
				buffer.append(documentOps.describeWithFormat(((DocumentNode) items.get(i)).getIdField(), ProjectionStyle.FIELD_VALUE_ONLY));
				if (i < items.size() - 1) {
					buffer.append(',');
				}
			}
			buffer.append("] } }");
			currentText = buffer.toString();
		} else if (items.size() == 1) {
			items = resultController.getSelectedItems();
			if (items.size() == 0) {
				currentText = "";
			} else {
				int width = 0;
				boolean first = true;
				StringBuilder selectionBuffer = new StringBuilder();
				selectionBuffer.append("{ ");
				// Only the first excluded field is taken into the selection
				boolean sepilum = false;
				// A document in the selection contributes its _id field and other fields their
				// full path; items without a field are skipped.
				for (Field2 field : items) {
					if (field instanceof DocumentNode) {
						field = ((DocumentNode) field).getIdField();
					}
					if (field == null) continue;
					if (field.isExcluded()) {
						if (sepilum) {
							continue;
						}
						sepilum = true;
					}
					if (!first) {
						selectionBuffer.append(",");
					}
					selectionBuffer.append(documentOps.describeWithFormat(field, ProjectionStyle.FIELD_WITH_FULL_PATHNAME));
					first = false;
					width++;
				}
				selectionBuffer.append(" }");
				// When nothing was added, the single selected non-document field is used instead.
				if (width == 0) {
					// Fall back to the single selected field
					Field2 field = resultController.getSelectedField();
					if (field != null && !(field instanceof DocumentNode)) {
						selectionBuffer = new StringBuilder();
						selectionBuffer.append("{ ");
						selectionBuffer.append(documentOps.describeWithFormat(field, ProjectionStyle.FIELD_WITH_FULL_PATHNAME));
						selectionBuffer.append(" }");
					}
				}
				currentText = selectionBuffer.toString();
			}
		} else {
			currentText = "";
		}
		RemoveDialog dialog = new RemoveDialog(getShell(), this);
		dialog.setSearchQuery(getCurrentQueryText());
		dialog.setSelectionQuery(currentText);
		// Scope is chosen as in updateDocuments: filtered means the search query, otherwise the
		// selection when one exists.
		if (filtered) {
			dialog.setScope(RemoveScope.SEARCH_QUERY);
		} else if (!currentText.isEmpty()) {
			dialog.setScope(RemoveScope.SELECTION);
		}

		if (dialog.open() != Window.OK) {
			return;
		}

		// Both outcomes end the busy state and reload the page before showing the message.
		Function<String, Void> success = new Function<String, Void>() {
			@Override
			public Void apply(String arg) {
				if (isDisposed()) return null;
				onChanged();
				refresh();
				Dialogs.openInformation(getShell(), "Remove Documents", arg);
				return null;
			}
		};

		BiConsumer<String, Throwable> failure = new BiConsumer<String, Throwable>() {
			@Override
			public void accept(String t, Throwable u) {
				if (isDisposed()) return;
				onChanged();
				refresh();
				Dialogs.openError(getShell(), "Remove Documents", t, u);
			}
		};

		try {
			// An empty remove query needs an extra confirmation because it removes every document.
			if (ScriptTextUtils.isEmptyDocument(dialog.getResultQuery())) {
				if (!Dialogs.openConfirmAction(getShell(), "Remove Documents", //
						"You have specified an empty remove query. This will remove all documents in your collection!", //
						"Remove all documents")) {
					return;
				}
			}
			documentOps.streamDocuments(this.connection, database, collection, dialog.getResultQuery(), this, success,
					failure);
		} catch (JsonParseException e) {
			Dialogs.openInformation(getShell(), "Parse Error",
					("Invalid remove JSON: " + e.getMessage() + " at line " + e.getLine() + ", col " + e.getColumn()));
			return;
		}
		// Shown at once; needsRefresh stays false.
		setBusyStatus("Removing documents", true, false);
		needsRefresh = false;
	}

	@Override
	public void openQueryCodeDialog() {
		// Passes the saved descriptor, which is null until a fetch has finished.
		new QueryCodeDialog(getShell(), lastQueryStats).open();
	}

	@Override
	public void renameSelectedField() {
		if (checkNotReadOnly("document modification"))
			return;
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}

		Field2 field = resultController.getSelectedField();
		if (field == null) {
			return;
		}
		// Status appears only when doRenameField actually started the rename.
		if (doRenameField(connection, database, collection, this, field, getFilterText(), getShell(), documentOps, jsonFormatter, documentOps.getSessionInfo())) {
			showBusyStatus("Renaming field '" + field.getPath() + "'");
		}
	}

	/**
	 * <p>
	 * Asks for a new name for the field and starts renaming it
	 * </p>
	 */
	public static boolean doRenameField(final ServerConnection client, String database, final String collection, ResultClient forThisView,
			final Field2 field, String filterText, Shell shell, DocsViewController documentOps, ValueCodec2 formatter, CellEditorFactory factory) {
		// Static so any ResultClient can use it. The lock is read from the controller's read-only
		// check, then an object parent and a findable _id are required before the dialog opens.
		if (documentOps.readOnlyCheck.isReadOnly()) {
			Dialogs.openWarning(shell, "Read-Only Lock", "This action is not allowed, Read-only lock has been enabled.");
			return false;
		}

		String statusMessage = "Rename Field";
		Field2 navigationField2 = field.getParent();
		if (null == navigationField2 || !(navigationField2 instanceof ObjectNode)) {
			Dialogs.openWarning(shell, statusMessage, "Field has no Object parent");
			return false;
		}
		ObjectNode value = (ObjectNode) navigationField2;

		if (value.findIdNode(formatter) == null) {
			Dialogs.openWarning(shell, "Rename Field", "_id field is currently excluded.");
			return false;
		}
		// Both dialog switches are off when the field reports a conflict; the first also needs
		// non-empty filter text.
		boolean hasStoredEntry = field.getConflict() != null;
		boolean hasQuery = filterText != null && !filterText.isEmpty();

		RenameFieldDialog dialog = new RenameFieldDialog(shell, formatter, factory);
		if (dialog.openRenameDialog(value, field.getName(), field.getValue(), field.getType(), !hasStoredEntry && hasQuery, !hasStoredEntry) != Window.OK) {
			return false;
		}
		String name = dialog.getFieldName();

		// Returns whether documentOps started the rename with the chosen name and scope.
		return documentOps.saveNodeWithOptions(client, database, collection, forThisView, field, filterText, name,
				dialog.getScope());
	}

	/**
	 * <p>
	 * Asks for a new field and value and starts adding it to the given object.
	 * </p>
	 *
	 * @return the new field name, or <code>null</code> if cancelled
	 */
	public static String doAddField(ServerConnection client, String database, String collection, ResultClient forThisView,
			ObjectNode value, String filterText, Shell shell, DocsViewController documentOps, ValueCodec2 formatter, CellEditorFactory factory) {
		// The dialog switches follow the same rule as in doRenameField, based on the object's
		// conflict and the filter text. Returns null when cancelled, otherwise what renderNodeText
		// returns, which addField uses as the field name.
		AddFieldDialog dialog = new AddFieldDialog(shell, formatter, factory);
		boolean hasConflict = value.getConflict() != null;
		if (dialog.openDialog(value, !hasConflict && !Strings.isNullOrEmpty(filterText), !hasConflict) != Window.OK) {
			return null;
		}

		return documentOps.renderNodeText(client, database, collection, forThisView, value, filterText, dialog.getSelectedType(),
				dialog.getFieldName(), dialog.getValue(), dialog.getScope());
	}

	@Override
	public void addField() {
		if (checkNotReadOnly("document modification"))
			return;
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}

		Field2 node = resultController.getSelectedField();
		if (node == null) {
			return;
		}
		// A leaf selection is replaced by its parent, so selecting a scalar adds a sibling of it.
		if (!(node instanceof ObjectNode) && !(node instanceof ArrayNode)) {
			node = node.getParent();
		}
		// Objects get a new field and arrays a new element; any other parent does nothing.
		if (node instanceof ObjectNode) {
			String name = doAddField(connection, database, collection, this, (ObjectNode) node, getFilterText(), getShell(), documentOps, jsonFormatter, documentOps
					.getSessionInfo());
			if (name != null) {
				this.showBusyStatus("Adding field '" + name + "'");
			}
		} else if (node instanceof ArrayNode) {
			if (doAddElement(connection, database, collection, this, (ArrayNode) node, getShell(), documentOps, jsonFormatter, documentOps.getSessionInfo())) {
				this.showBusyStatus("Adding element to '" + node.getPath() + "'");
			}
		}
	}

	@Override
	public void addElement() {
		if (checkNotReadOnly("document modification"))
			return;
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}
		// In the table view the target is the array the table currently shows, not the selected
		// cell.
		ArrayNode node = resultController.getTableController().getCurrentList();
		if (node == null) {
			return;
		}
		if (doAddElement(connection, database, collection, this, node, getShell(), documentOps, jsonFormatter, documentOps.getSessionInfo())) {
			this.showBusyStatus("Adding element to '" + node.getPath() + "'");
		}
	}

	public static boolean doAddElement(final ServerConnection client, String database, final String collection,
			ResultClient forThisView, final ArrayNode array, Shell shell, DocsViewController documentOps, ValueCodec2 formatter,
			CellEditorFactory factory) {
		// Checks the lock through the controller, then refuses arrays whose document _id cannot be
		// found.
		if (documentOps.readOnlyCheck.isReadOnly()) {
			Dialogs.openWarning(shell, "Read-Only Lock", "This action is not allowed, Read-only lock has been enabled.");
			return false;
		}

		String statusMessage = "Failed to add element";
		if (array.getIdNode() == null) {
			forThisView.reportError("Failed to add element", new Exception("_id field is currently excluded."));
			return false;
		}

		List<Field2> elements = array.getElements();
		BsonType bsonType = BsonType.STRING;
		// Preselects the type of the last element, so an array ending in a number offers a number;
		// an empty array offers STRING.
		if (elements.size() > 0) {
			// Preselect the type of the last element
			bsonType = elements.get(elements.size() - 1).getType();
		}
		AddElementDialog dialog = new AddElementDialog(shell, formatter, factory, bsonType);
		if (dialog.openForDocument(array) != Window.OK) {
			return false;
		}
		// Returns whether documentOps started adding the element.
		return documentOps.saveArrayValue(client, database, collection, forThisView, array, dialog.getSelectedType(),
				dialog.getValue());
	}

	@Override
	public void removeSelected() {
		if (checkNotReadOnly("document modification"))
			return;
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}

		Field2 field = resultController.getSelectedField();
		if (field == null) {
			return;
		}
		// A document row deletes the whole document, with its own confirmation.
		if (field instanceof DocumentNode) {
			// The selected row represents a whole document
			deleteDocument();
		} else if (field.isArrayElement()) {
			Field2 parent = field.getParent();
			if (parent != null && parent instanceof ArrayNode) {
				ArrayNode arrayParent = (ArrayNode) parent;

				boolean started = false;
				// First and last elements are removed by position, any other by name. In a
				// one-element array the element is both, and is treated as last.
				if (arrayParent.getFirstElement() == field || arrayParent.getLastElement() == field) {
					if (!confirmRemoveElementPosition(getShell(), arrayParent.getLastElement() == field)) {
						return;
					}
					started = documentOps.setArrayFlag(connection, database, collection, this, arrayParent,
							arrayParent.getLastElement() == field);
				} else {
					if (!confirmRemoveElement(getShell(), field.getName())) {
						return;
					}
					started = documentOps.setArrayString(connection, database, collection, this, arrayParent,
							field.getName());
				}
				if (started) {
					this.showBusyStatus("Removing element " + field.getName() + " from '" + arrayParent.getPath() + "'");
				}
			}
		} else if (doRemoveFieldWithQuery(connection, database, collection, this, field, getShell(), documentOps, getCurrentQueryText())) {
			this.showBusyStatus("Removing field '" + field.getPath() + "'");
		}
	}

	/**
	 * <p>
	 * Prompts a user to remove the given field from either the current object only,
	 * or all documents in the collection.
	 * </p>
	 */
	public static boolean doRemoveField(ServerConnection client, String database, String collection, ResultClient forThisView, final Field2 field,
			Shell shell, DocsViewController documentOps) {
		// Passes an empty query.
		return doRemoveFieldWithQuery(client, database, collection, forThisView, field, shell, documentOps, "");
	}

	/**
	 * <p>
	 * Prompts a user to remove the given field from the current document only,
	 * from all documents, or from the documents matching the given query.
	 * </p>
	 */
	public static boolean doRemoveFieldWithQuery(final ServerConnection client, String database, final String collection, ResultClient forThisView,
			final Field2 field, Shell shell, DocsViewController documentOps, String query) {
		// Checks the lock through the controller, then requires an object parent and a findable
		// _id before asking.
		if (documentOps.readOnlyCheck.isReadOnly()) {
			Dialogs.openWarning(shell, "Read-Only Lock", "This action is not allowed, Read-only lock has been enabled.");
			return false;
		}
		String statusMessage = "Remove Field";
		Field2 parent = field.getParent();
		if (null == parent || !(parent instanceof ObjectNode)) {
			forThisView.reportError("Remove Field", new Exception("Removed field has no object parent"));
			return false;
		}
		if (field.getIdNode() == null) {
			forThisView.reportError("Remove Field", new Exception("_id field is currently excluded."));
			return false;
		}
		String[] items = new String[3];
		items[0] = "Remove from current document only";
		items[1] = "Remove from all documents";
		items[2] = "Remove from documents matching this query";
		MessageBoxResult result = Dialogs.openChoiceDialog(shell, statusMessage, //
				"Remove field '" + field.getPath() + "' ?", //
				3, "&Remove", "&Cancel", false, "Remove action", items, 0);
		// Only the Remove button, index 0, goes on; the radio choice then picks the query.
		if (result.buttonIndex != 0) {
			return false;
		}
		// Choice 0 passes null for the current document only, 1 passes "{}" for all documents, and
		// 2 passes the given query, which doRemoveField leaves empty; any other index stops.
		String simulatedQuery;
		if (result.selectedIndex == 2) {
			simulatedQuery = query;
		} else if (result.selectedIndex == 1) {
			simulatedQuery = "{}";
		} else if (result.selectedIndex != 0) {
			return false;
		} else {
			simulatedQuery = null;
		}
		return documentOps.addStringValue(client, database, collection, forThisView, field, simulatedQuery);
	}

	public static boolean confirmRemoveElement(Shell shell, String value) {
		// True only for the first button, Remove Element.
		return Dialogs.openQuestion(shell, "Remove element", //
				"Remove element " + value + "?", //
				4, "&Remove Element", "&Cancel", true) == 0;
	}

	public static boolean confirmRemoveElementPosition(Shell shell, boolean last) {
		final String positionText = last ? "last" : "first";
		return Dialogs.openQuestion(shell, "Remove element", //
				"Remove " + positionText + " element?", //
				3, "&Remove Element", "&Cancel", true) == 0;
	}

	/**
	 * Removes the selected documents, fields and elements.
	 */
	@Override
	public void removeSelectedItems() {
		if (checkNotReadOnly("document modification"))
			return;
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}
		// Stops on a null or empty selection before anything is asked.
		List<? extends Field2> list = resultController.getSelectedItems();
		if (list == null) {
			return;
		}
		if (list.size() < 1) {
			return;
		}
		// Builds the confirmation from a ChangeSummary: first counts whole documents, second
		// fields or elements, parentCount their documents. Two documents and three fields in one
		// document read "2 full document(s)" and "3 field(s) or element(s) from 1 document(s)!"; a
		// zero part is left out.
		Function<ChangeSummary, Boolean> consumer = new Function<ChangeSummary, Boolean>() {
			@Override
			public Boolean apply(ChangeSummary arg) {
				return Dialogs.openQuestion(getShell(), "Remove Selected Items", //
						"You are about to remove\n"
								+ ((((Integer) arg.first).intValue() > 0 ? arg.first + " full document(s)\n" : "") + //
								((((Integer) arg.second).intValue() > 0) ? (arg.second + " field(s) or element(s) from " + arg.parentCount
										+ " document(s)!")
										: "")), //
						3, "&Remove Items", "&Cancel", true) == 0;
			}
		};
		if (documentOps.populateFromList(this.connection, database, collection, //
				new ListCallback<Throwable, Collection<? extends DocumentNode>, //
						Map<DocumentNode, Pair<List<Field2>, Map<ArrayNode, List<Integer>>>>>() {
					@Override
					public void accept(Throwable message, final Collection<? extends DocumentNode> changedDocuments,
							final Map<DocumentNode, Pair<List<Field2>, Map<ArrayNode, List<Integer>>>> modifiedDocuments) {
						// The callback may come after disposal, so a missing or disposed display
						// ends it; the work itself is posted to the display thread.
						final Display display = getDisplay();
						if (display == null || display.isDisposed()) {
							return;
						}
						display.asyncExec(new Runnable() {
							@Override
							public void run() {
								if (isDisposed()) return;
								onChanged();
								// On error the page is reloaded instead of patching the local
								// model.
								if (message != null) {
									reportError("Failed to delete selected items", message);
									refresh();
									return;
								}
								final DocumentList params = resultController.getResults();
								// Whole documents are removed as in deleteDocument; fetched ones
								// also lower the query result's remaining count.
								for (final DocumentNode document : changedDocuments) {
									if (document.isNew) {
										addedDocuments.remove(document);
									} else {
										documentBuffer.remove(document);
										if (queryResult != null) {
											queryResult.decrementRemaining();
										}
									}
									if (params != null) {
										params.removeDocument(document);
									}
								}
								renumberDocuments(params);
								onDocumentListChanged(null);
								final Set<DocumentNode> changedSet = modifiedDocuments.keySet();
								if (changedSet == null) {
									return;
								}
								// Each changed document lists fields to drop from object parents
								// and element indices to drop per array.
								for (final DocumentNode document : changedSet) {
									Pair<List<Field2>, Map<ArrayNode, List<Integer>>> toRemove = modifiedDocuments.get(document);
									for (Field2 resField : toRemove.getFirst()) {
										Field2 resParent = resField.getParent();
										if (resParent instanceof ObjectNode) {
											((ObjectNode) resParent).removeChild(resField);
											onPageLoaded(resParent, ChangeKind.FIELD_REMOVED);
										}
									}
									for (ArrayNode mitem : toRemove.getSecond().keySet()) {
										List<Integer> toRemoveIndices = toRemove.getSecond().get(mitem);
										// Remove from the end so the remaining indices stay valid
										for (int i = toRemoveIndices.size() - 1; i >= 0; i--) {
											mitem.removeElementAt(toRemoveIndices.get(i));
										}
										// reindex runs after all removals; for ascending indices 1
										// and 3 in a five-element array, elements 4, 2 and 0
										// remain and become 0..2.
										mitem.reindex();
										onPageLoaded(mitem, ChangeKind.ELEMENT_REMOVED);
									}
								}
							}
						});
					}
				}, consumer, list)) {
			this.showBusyStatus("Removing selected items");
		}
	}

	@Override
	public void addNestedField() {
		if (checkNotReadOnly("document modification"))
			return;
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}
		TreeEditor tableController = resultController.getTableController();
		// Acts only when the focused cell is empty, a row is selected and a column is focused.
		Field2 field = tableController.getSelectedValue();
		Field2 handle = tableController.getSelectedItem();
		String editText = tableController.getFocusColumnName();
		if (field == null && handle != null && !editText.isEmpty()) {
			BsonType bsonType = tableController.getColumnType(editText);
			List<? extends Field2> nestedFields = tableController.getFrames();
			int selectionStart = tableController.currentOffset();

			// The title is the dotted path from the current frame offset to the end plus the
			// column: frames a, b, c with offset 1 and column zip give "b.c.zip".
			StringBuilder title = new StringBuilder();
			int end = nestedFields.size();
			for (int i = selectionStart; i < end; i++) {
				Field2 selectedItem = nestedFields.get(i);
				title.append(selectedItem.getName());
				title.append('.');
			}
			title.append(editText);

			EditValueDialog dialog = new EditValueDialog(getShell(), jsonFormatter, documentOps.getSessionInfo());
			// The column's type gives the default value and preselected type; the result goes to
			// insertFieldWithValue with the frames and offset.
			boolean hasConflict = handle.getConflict() == null;
			if (dialog.openForValue(handle, title.toString(), //
					jsonFormatter.defaultFor(bsonType), bsonType, hasConflict && getFilterText() != null, hasConflict) != Window.OK) {
				return;
			}
			insertFieldWithValue(handle, nestedFields, selectionStart, editText, dialog.getSelectedType(), dialog.getValue(), dialog.getScope());
		}
	}

	@Override
	public void addTableColumn() {
		if (checkNotReadOnly("document modification"))
			return;
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}

		// Adds a local table column only; nothing is written to the database.
		InputDialog dialog = new InputDialog(getShell(), "Add Table Column", "Column Name", "new_key", null);
		int choice = dialog.open();
		SwtUtils.restoreFocus(getShell());
		if (choice != Window.OK) {
			return;
		}
		String value = dialog.getValue();
		// Names containing a dot are refused, since the table treats a dot as a path separator.
		if (value.indexOf('.') >= 0) {
			Dialogs.openWarning(getShell(), "Add Table Column", "Field names cannot contain a '.'");
			return;
		}
		if (value == null || value.isEmpty()) {
			return;
		}
		resultController.getTableController().addColumn(value);
	}

	@Override
	public void onEditFinished() {
	}

	/**
	 * <p>
	 * Opens a viewer with the JSON of the selected document
	 * </p>
	 */
	@Override
	public void viewDocumentJson() {
		// Shows the locally held owner document; no query is run.
		Field2 field = resultController.getSelectedNode();
		if (field != null && field.getOwnerDocument() != null) {
			final DocumentNode document = field.getOwnerDocument();
			if (document == null) {
				return;
			}

			String json = documentOps.describeWithFormat(document, ProjectionStyle.NONE);
			JsonDocViewerDialog viewer = new JsonDocViewerDialog(getShell());
			viewer.setTitle("Document JSON Viewer");
			viewer.setContent(json);
			viewer.open();
		}
	}

	@Override
	public void editDocument() {
		if (checkNotReadOnly("document modification"))
			return;
		editDocumentJson(0, 0);
	}

	/**
	 * Retrieves the selected document from the database and opens it in the JSON editor.
	 */
	@Override
	public void editDocumentJson(final int line, final int column) {
		if (checkNotReadOnly("document modification"))
			return;
		Field2 field = resultController.getSelectedNode();
		if (field != null && field.getOwnerDocument() != null) {
			final DocumentNode source = field.getOwnerDocument();
			if (source == null) {
				return;
			}
			// The editor gets a fresh copy fetched by _id, not the displayed one; without an _id
			// value nothing is fetched.
			Object objId = source.getIdValue(jsonFormatter);
			if (objId == null) {
				Dialogs.openWarning(getShell(), "Document JSON Editor", "No document _id available.");
				return;
			}
			// Status and both refresh flags are set before the fetch starts; the callback ends the
			// busy state first, then opens the editor or shows the error.
			this.showBusyStatus("Retrieving document...");
			needsRefresh = true;
			needsDocRefresh = true;
			QueryFetch rowKey = documentOps.runObjectQuery(connection, database, collection, objId, this,
					new BiConsumer<DocumentNode, Throwable>() {
				@Override
				public void accept(final DocumentNode document, final Throwable exception) {
					onChanged();
					if (document == null) {
						Dialogs.openError(getShell(), "Document JSON Editor", "Couldn't retrieve document to edit", exception);
						return;
					}
					showJsonEditor(document, source, line, column);
				}
			});
			// The fetch's key becomes the current context so its result is accepted.
			setContext(rowKey);
		}
	}

	private void showJsonEditor(DocumentNode document, DocumentNode source, int line, int column) {
		String json = documentOps.describeWithFormat(document, ProjectionStyle.NONE);

		int docsErrorLine = line, docsErrorColumn = column;
		// Loops on parse errors, reopening the editor with the edited text at a position taken
		// from the exception. Cancelling leaves at any time, and a parsed update ends the loop
		// whether or not it was started.
		while (true) {
			JsonDocEditorDialog dialog = new JsonDocEditorDialog(getShell(), this, docsErrorLine, docsErrorColumn);
			dialog.setTitle("Document JSON Editor");
			dialog.setOkLabel("Update");
			dialog.setContent(json);
			if (dialog.open() != Window.OK) {
				return;
			}
			json = dialog.getContent();

			boolean editForwarded;
			try {
				editForwarded = documentOps.setObjectString(connection, database, collection, this, source, json);
			} catch (JsonParseException e) {
				Dialogs.openInformation(getShell(), "JSON Parse Error", e.getMessage() + " at line " + e.getLine() + ", col "
						+ e.getColumn());
				// reopen the editor at the error position
				docsErrorLine = docsErrorColumn = e.getPosition();
				continue;
			}
			if (editForwarded) {
				this.showBusyStatus("Update document...");
			}
			break;
		}
	}

	/**
	 * <p>
	 * Edit the given field's value and type.
	 * </p>
	 */
	public static boolean doEditValue(final ServerConnection conn, final String database, final String collection,
			final ResultClient resultClient, //
			final Field2 navRef, final String modified, final Shell shell, final DocsViewController factory,
			final ValueCodec2 formatter, final CellEditorFactory typeFactory) {
		String statusMessage = "Edit Value";
		// Refuses a missing field, a field without a parent and the _id field itself before
		// opening the dialog.
		if (navRef == null) {
			Dialogs.openWarning(shell, statusMessage, "No field found to edit");
			Logger.error("No field found to edit");
			return false;
		}
		Field2 navParent = navRef.getParent();
		if (navParent == null) {
			Dialogs.openWarning(shell, statusMessage, "Field has no parent");
			Logger.error("edit value: field has no parent");
			return false;
		}
		if (navRef.isIdField() && navRef.getName().equals("_id")) {
			Dialogs.openWarning(shell, statusMessage, "_id field cannot be changed");
			return false;
		}
		EditValueDialog dialog = new EditValueDialog(shell, formatter, typeFactory);
		// Dialog switches follow the same rule as in doRenameField, with the passed filter text.
		boolean hasConflict = navRef.getConflict() != null;
		if (dialog.openForValue(navParent, navRef.getName(), navRef.getValue(), //
				navRef.getType(), !hasConflict && !Strings.isNullOrEmpty(modified), !hasConflict) != Window.OK) {
			return false;
		}

		// The document's _id is looked up only after the dialog returns OK.
		if (navParent.findIdNode(formatter) == null) {
			resultClient.reportError("Edit Value", new Exception("_id field is currently excluded."));
			Logger.error("edit value: document has no ID");
			return false;
		}
		// Returns whether the controller started the update with the edited value and scope.
		return factory.setNodeValue(conn, database, collection, resultClient, navRef, modified, dialog.getValue(), dialog.getScope());
	}

	private void saveBinaryToFile() {
		Field2 field = resultController.getSelectedField();
		if (field == null) {
			return;
		}
		// Non-binary fields are ignored without a message.
		if (field.getType() != BsonType.BINARY) {
			return;
		}
		File file;
		try {
			// The file name defaults to the field name, with overwrite confirmation on; errors
			// from the dialog are shown and logged.
			FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
			dialog.setText("Select target");
			dialog.setFileName(field.getName());
			dialog.setFilterExtensions(new String[] { "*.*" });
			dialog.setOverwrite(true);
			String targetFile = dialog.open();
			if (targetFile == null) {
				return;
			}
			file = new File(targetFile);
		} catch (Throwable t) {
			String message = "Could not execute the operation. Please try again.";
			Dialogs.openError(getShell(), "Execution Error", message, t);
			Logger.error(t, message);
			return;
		}
		Shell shell = getShell();
		// The write runs in exportNodeFile with an error consumer and a completion runnable that
		// both hold the shell.
		documentOps.exportNodeFile(field, file, new ExportErrorConsumer(this, shell), new ExportFileRunnable(this, shell, file));
	}

	static void showExportError(final Shell shell, final String title, final String reportBody, final Throwable throwable) {
		// Posts the error dialog to the shell's display thread; a disposed shell drops it.
		if (shell.isDisposed()) return;
		shell.getDisplay().asyncExec(new ErrorReportRunnable(shell, title, reportBody, throwable));
	}

	public void setNeedsRefresh(boolean needsRefresh) {
		this.needsRefresh = needsRefresh;
	}

	private void loadBinaryFromFile() {
		Field2 field = resultController.getSelectedField();
		if (field == null) {
			return;
		}
		if (field.getType() != BsonType.BINARY) {
			return;
		}

		// Runs the same checks as doEditValue on the selected binary field before a file is
		// chosen.
		String statusMessage = "Load from File";
		Field2 navigationField2 = field.getParent();
		if (null == navigationField2) {
			Dialogs.openWarning(getShell(), statusMessage, "Field has no parent");
			Logger.error("edit value: field has no parent");
			return;
		}
		if (field.isIdField() && field.getName().equals("_id")) {
			Dialogs.openWarning(getShell(), statusMessage, "_id field cannot be changed");
			return;
		}

		if (navigationField2.findIdNode(jsonFormatter) == null) {
			reportError(statusMessage, new Exception("_id field is currently excluded."));
			Logger.error("edit value: document has no ID");
			return;
		}

		File file;
		try {
			FileDialog dialog = new FileDialog(getShell());
			dialog.setText("Select file to import");
			dialog.setFilterExtensions(new String[] { "*.*" });
			String targetFile = dialog.open();
			if (targetFile == null) {
				return;
			}

			file = new File(targetFile);
			long length = Files.size(file.toPath());
			// Files above 100000 bytes need confirmation: 250000 bytes asks first, 90000 does not.
			if (length > 100000) {
				if (!Dialogs.openConfirm(getShell(), "Import File",
						String.format("The selected file has size of %d bytes.%n%nAre you sure you want to load this file?",
								length))) {
					return;
				}
			}
		} catch (Throwable t) {
			String message = "Could not execute the operation. Please try again.";
			Dialogs.openError(getShell(), "Execution Error", message, t);
			Logger.error(t, message);
			return;
		}

		final Shell shell = getShell();
		// Read errors are reported through showExportError on the display thread.
		documentOps.importFile(connection, database, collection, this, field, file, new Consumer<Exception>() {
			@Override
			public void accept(Exception error) {
				showExportError(shell, "Export File", "Error reading from file", error);
			}
		});
	}

	@Override
	public boolean validateJson(String value) {
		// Delegates to documentOps.
		return documentOps.validateJson(value);
	}

	protected ViewMode getViewType() {
		// A missing combo or no selection, index -1, gives TREE.
		if (viewTypeCombo == null) {
			return ViewMode.TREE;
		}
		switch (viewTypeCombo.getSelectionIndex()) {
		case 0:
			return ViewMode.TREE;
		case 1:
			return ViewMode.TABLE;
		case 2:
			return ViewMode.JSON;
		}
		return ViewMode.TREE;
	}

	protected void setViewType(ViewMode mode) {
		// Does nothing before the combo exists.
		if (null == viewTypeCombo)
			return;
		switch (mode) {
		case TREE:
			viewTypeCombo.select(0);
			break;
		case TABLE:
			viewTypeCombo.select(1);
			break;
		case JSON:
			viewTypeCombo.select(2);
			break;
		}
	}

	public void setAutoFocus(boolean autoFocus) {
		// Also forwarded to the table controller, which receives it as its focus-on-refresh
		// setting.
		resultController.getTableController().setFocusOnRefresh(autoFocus);
		this.autoFocus = autoFocus;
	}

	public void expandAll() {
		// Expands every node of the tree view, including nodes not currently visible.
		resultController.getTreeController().getTreeViewer().expandAll();
	}

	public DocsViewController getDocumentOps() {
		return documentOps;
	}
}
