/*
 * Shows the files of one GridFS bucket in an SWT composite. Rows from top to bottom are a
 * server/database/collection header, a filter and sort toolbar, a paging and actions bar, the file
 * table, and a bottom status strip with progress and cancel controls. Queries and file operations
 * go to the ConnectionView with this browser as the callback target, and results come back through
 * showPage, addFileToPage, removeFileFromPage, selectFile, setProgress and stopStatus.
 * startStatusPresenter sets the busy flag and stopStatus clears it, and most actions refuse to
 * start while it is set, so only one operation runs at a time. The table is rebuilt whenever the
 * set of extra metadata field names on a page changes, and column widths are kept by title across
 * rebuilds.
 */
package unnamed;

import com.google.common.base.Strings;
import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

public class GridFsBrowser extends Composite
    implements ConnectionSource, Refreshable, GridFsView {

  /**
   * Accelerator for editing meta data. The toolbar tooltip and the context menu item both read it,
   * so they always show the same key combination.
   */
  public static final int EDIT_META_SHORTCUT = SWT.MOD1 + 'E';
  private static final int STATUS_HIDDEN = 0;
  private static final int STATUS_SHOWN = 1;
  private static final int SORT_NONE = 0;
  /**
   * Ascending sort direction. Descending is the literal -1 in updateSortIcon, and whichever value
   * is in sortOrder is passed unchanged to every find call in runQuery.
   */
  private static final int SORT_ASCENDING = 1;
  /**
   * Used only for the backend value codec in the constructor and for updateShell in onClose.
   */
  private final AppWindow connection;
  final ConnectionView view;
  /**
   * Taken from the connection's backend once in the constructor. Cell labels, copy text, and the
   * FileComparator built in buildTable all format values through it.
   */
  protected final ValueCodec2 valueFormatter;
  private Composite filterContainer;
  private ValueComposite filterField;
  /**
   * Each filter kind keeps its own last text, and rebuildFilterField restores it when the combo
   * switches back to that kind. "Uploaded before" and "Uploaded after" share dateFilter, and
   * "smaller" and "larger" share sizeFilter.
   */
  private String fileNameFilter;
  private String typeFilter;
  private String dateFilter;
  private String sizeFilter;
  private String idFilter;
  private String md5Filter;
  protected Composite statusGroup;
  private ToolItem sortDirectionItem;
  Text skipText;
  Text limitText;
  protected ServerConnection serverContext;
  protected String database;
  protected String collectionName;
  protected Label statusLabel;
  protected ProgressBar progressBar;
  protected ToolBar cancelBar;
  protected Composite bottomContainer;
  private Label serverLabel;
  private Label databaseLabel;
  private Label collectionLabel;
  /**
   * Extra metadata column titles the current table was built for. It stays null until the first
   * setColumns call, so that call always builds the table.
   */
  private Set columnNames = null;
  /**
   * Column widths keyed by header text, for fixed and extra columns alike. Because it is a
   * LinkedHashMap, its key order decides the order of the extra columns, and widths survive every
   * table rebuild.
   */
  private HashMap columnWidths = new LinkedHashMap();
  protected Composite tableContainer = null;
  protected Table fileTable = null;
  protected ActionTableViewer tableViewer = null;
  protected FileComparator tableComparator = null;
  protected Image fileIcon = null;
  protected Image gridFsIcon = null;
  protected Image serverIcon = null;
  protected Image databaseIcon = null;
  protected Image cancelIcon = null;
  /**
   * Static, so every browser instance shares the folder last used in the Add Files dialog. It is
   * null until the first accepted add.
   */
  protected static String lastDirectory = null;
  /**
   * Page last passed to showPage. addFileToPage and removeFileFromPage change its files list in
   * place, and they do nothing while it is null.
   */
  protected FilePage currentPage = null;
  /**
   * True from startStatusPresenter until stopStatus. While it is set, showStatus ignores selection
   * messages and the file actions show a "Busy" dialog instead of running.
   */
  protected boolean busy = false;
  protected Thread statusThread = null;
  /**
   * Generation number for status presentation. Each start and each stop increments it, and a
   * status thread or posted task whose id no longer matches treats itself as stale.
   */
  protected int statusCounter = 0;
  /**
   * Volatile so a value written by setProgress on one thread is seen by readers on another.
   * startStatusPresenter resets it to 0.
   */
  protected volatile int progressValue = 0;
  /**
   * Set only in dispose when an operation is still running. stopStatus, showPage and refreshTable
   * then ignore late callbacks instead of touching disposed widgets.
   */
  protected boolean closed = false;
  /**
   * 1 for ascending and -1 for descending, as updateSortIcon sets it. It is sent with each query
   * and is separate from the client-side header sort done by FileComparator.
   */
  protected int sortOrder = 1;
  protected ColumnId filterType;
  /**
   * Null means "No Sort", which the sort combo selects initially.
   */
  protected GridFsField sortField = null;
  /**
   * Last accepted skip and limit values. CountUtils.parseIntOrReset falls back to them when the
   * text fields do not hold a usable number.
   */
  protected int skipValue = 0;
  protected int limitValue = 100;
  private ToolItem rewindItem;
  private ToolItem previousItem;
  private ToolItem nextItem;
  private ToolItem lastItem;
  /**
   * Maps each fixed GridFS field to its header text in both directions. focusedColumnPair uses the
   * inverse to turn a header back into a field, and it treats the map size (seven) as the count of
   * fixed leading columns, so it must match the fixed columns buildTable creates. ImmutableBiMap
   * rejects duplicate values, so titles must stay unique.
   */
  private BiMap columnTitles = ImmutableBiMap.builder()
          .put(GridFsField.NAME, "Name")
          .put(GridFsField.SIZE, "Size")
          .put(GridFsField.TYPE, "Type")
          .put(GridFsField.UPLOAD_DATE, "Uploaded on")
          .put(GridFsField.MD5, "MD5")
          .put(GridFsField.ID, "ID")
          .put(GridFsField.METADATA, "Meta Data").build();

  public GridFsBrowser(Composite parent, AppWindow connection, ConnectionView view, ServerConnection serverCtx) {
    super(parent, SWT.NONE);
    // Every filter slot starts as an empty string because rebuildFilterField passes these straight
    // to Text.setText, which SWT rejects for null.
    fileNameFilter = "";
    typeFilter = "";
    dateFilter = "";
    sizeFilter = "";
    idFilter = "";
    md5Filter = "";
    // Icons are loaded before any widget is built because createStatusBar uses the server,
    // database and GridFS icons, and createProgressBar uses the cancel icon.
    fileIcon = ImageLoader2.getImage("/t3/utils/fc/gridfs/16x16/file_tz.png");
    gridFsIcon = ImageLoader2.getImage("/t3/utils/fc/connection/16x16/gridfs.png");
    serverIcon = ImageLoader2.getImage("/t3/utils/fc/connection/16x16/database_server.png");
    databaseIcon = ImageLoader2.getImage("/t3/utils/fc/connection/16x16/database.png");
    cancelIcon = ImageLoader2.getImage("/t3/utils/fc/16x16/cancel.png");
    this.connection = connection;
    this.view = view;
    // view must already be assigned here because createToolBars calls rebuildFilterField, which
    // asks view for the cell editor factory.
    this.valueFormatter = connection.backend.getValueCodec();
    this.serverContext = serverCtx;
    GridLayout layout = GridLayoutBuilder.empty()
            .setColumns(1)
            .setEqualWidth(false)
            .setSpacing(0, 0)
            .setMargins(0, 0)
            .setMarginsAll(0, 0, 3, 0)
            .create();
    setLayout(layout);
    // Each call adds one row to the single-column grid, so this order fixes the vertical layout.
    // createTableContainer must run before setColumns, because buildTable places the Table inside
    // tableContainer.
    createStatusBar();
    createToolBars();
    createPagingBar(this);
    createTableContainer(this);
    // An empty set builds the table with only the seven fixed columns. Since columnNames is still
    // null, the build always happens, and fileTable is non-null for the listener added below.
    setColumns(new HashSet());
    createProgressBar();
    // The focus listener is attached to the Table that exists at this point.
    FocusRefreshListener focusListener = new FocusRefreshListener(this);
    fileTable.addFocusListener(focusListener);
  }

  public void onClose() {
    // Refreshes the status label from the current selection before asking the application window
    // to update the shell.
    updateStatus();
    this.connection.updateShell(this.getShell());
  }

  @Override
  public void dispose() {
    // Stops the status thread first so it posts no more UI tasks for widgets that are about to be
    // disposed.
    if (statusThread != null) {
      statusThread.interrupt();
    }

    if (busy) {
      // closed is set before the cancel request so that any callbacks arriving afterwards
      // (stopStatus, showPage, refreshTable) return without touching disposed widgets.
      closed = true;
      this.view.cancelOperation(this);
    }

    super.dispose();
  }

  private void createStatusBar() {
    // Header row with icon and label pairs for server, database and collection. showPage fills in
    // the label texts.
    statusGroup = new Composite(this, SWT.NONE);
    GridData gridData = GridDataBuilder.defaults()
            .setAlignment(SWT.FILL, SWT.FILL)
            .setSpan(1, 1)
            .setGrab(true, false)
            .create();
    statusGroup.setLayoutData(gridData);
    GridLayout layout = GridLayoutBuilder.empty()
            .setColumns(8)
            .setEqualWidth(false)
            .setSpacing(2, 0)
            .setMargins(0, 0)
            .setMarginsAll(5, 5, 4, 0)
            .create();
    statusGroup.setLayout(layout);
    Label label = new Label(statusGroup, SWT.NONE);
    label.setImage(serverIcon);
    serverLabel = new Label(statusGroup, SWT.NONE);
    GridData labelData = GridDataBuilder.defaults()
            .setAlignment(SWT.FILL, SWT.CENTER)
            .setSpan(1, 1)
            .setGrab(false, false)
            .create();
    serverLabel.setLayoutData(labelData);
    label = new Label(statusGroup, SWT.NONE);
    label.setImage(databaseIcon);
    databaseLabel = new Label(statusGroup, SWT.NONE);
    labelData = GridDataBuilder.defaults()
            .setAlignment(SWT.FILL, SWT.CENTER)
            .setSpan(1, 1)
            .setGrab(false, false)
            .create();
    databaseLabel.setLayoutData(labelData);
    label = new Label(statusGroup, SWT.NONE);
    label.setImage(gridFsIcon);
    // The collection label alone grabs extra horizontal space, so leftover header width goes to
    // it.
    collectionLabel = new Label(statusGroup, SWT.NONE);
    labelData = GridDataBuilder.defaults()
            .setAlignment(SWT.FILL, SWT.CENTER)
            .setSpan(1, 1)
            .setGrab(true, false)
            .create();
    collectionLabel.setLayoutData(labelData);
  }

  private void createToolBars() {
    // One row holding the filter kind combo, the filter field container, the run button, the "Sort
    // by" label, the sort field combo and the sort direction button, which matches the six layout
    // columns.
    Composite container = new Composite(this, SWT.NONE);
    GridData gridData = GridDataBuilder.defaults()
            .setAlignment(SWT.FILL, SWT.FILL)
            .setSpan(1, 1)
            .setGrab(true, false)
            .create();
    container.setLayoutData(gridData);
    GridLayout layout = GridLayoutBuilder.empty()
            .setColumns(6)
            .setEqualWidth(false)
            .setSpacing(2, 0)
            .setMargins(0, 0)
            .setMarginsAll(3, 3, 5, 5)
            .create();
    container.setLayout(layout);
    final Combo filterList = new Combo(container, 12);
    filterList.add("File search");
    filterList.add("ID search");
    filterList.add("Type search");
    filterList.add("Uploaded before");
    filterList.add("Uploaded after");
    filterList.add("File size smaller");
    filterList.add("File size larger");
    filterList.add("MD5 search");
    // Entry 0, "File search", pairs with the FILE_NAME filterType assigned a few lines below. The
    // two must agree, or the first field built would not match the visible selection.
    filterList.select(0);
    filterList.addSelectionListener(new ComboFilterListener(this, filterList));
    filterType = ColumnId.FILE_NAME;
    // Placeholder that holds the filter editor. rebuildFilterField disposes and replaces its child
    // whenever the filter kind changes.
    filterContainer = new Composite(container, SWT.NONE);
    gridData = GridDataBuilder.fillAll()
            .setAlignment(SWT.FILL, SWT.CENTER)
            .setGrab(true, false)
            .create();
    filterContainer.setLayoutData(gridData);
    layout = PopupHelper.createGridLayout(1);
    filterContainer.setLayout(layout);
    ToolBar executeBar = new ToolBar(container, SWT.FLAT);
    gridData = GridDataBuilder.defaults()
            .setAlignment(SWT.FILL, SWT.CENTER)
            .setGrab(false, false)
            .create();
    executeBar.setLayoutData(gridData);
    ToolItem executeItem = new ToolItem(executeBar, SWT.PUSH);
    executeItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/execute.png"));
    executeItem.setToolTipText("(Re-)Run query (" + SwtUtils.formatAccelerator(SWT.MOD1 + 'R') + ")");
    executeItem.addSelectionListener(new RefreshListener3(this));
    Label sortByLabel = new Label(container, SWT.NONE);
    sortByLabel.setText("Sort by");
    final Combo sortList = new Combo(container, 12);
    sortList.add("No Sort");
    sortList.add("File Name");
    sortList.add("Size");
    sortList.add("File ID");
    sortList.add("File Type");
    sortList.add("Upload Date");
    sortList.add("MD5");
    sortList.addSelectionListener(new SortComboListener(this, sortList));
    // Entry 0 is "No Sort", which is why sortField is reset to null right after.
    sortList.select(0);
    sortField = null;
    ToolBar sortOrderBar = new ToolBar(container, SWT.FLAT);
    GridData buttonGridData = GridDataBuilder.defaults()
            .setAlignment(SWT.FILL, SWT.CENTER)
            .setGrab(false, false)
            .create();
    sortOrderBar.setLayoutData(buttonGridData);
    sortDirectionItem = new ToolItem(sortOrderBar, SWT.PUSH);
    sortDirectionItem.addSelectionListener(new SortColumnSelectionListener(this));
    // This runs after sortDirectionItem exists and starts both sortOrder and the icon at
    // ascending.
    updateSortIcon(SORT_ASCENDING);
    // This comes last because it needs filterContainer, filterType and the view's editor factory.
    rebuildFilterField();
  }

  void updateFilterValue(ColumnId type) {
    // Copies the editor's current text into the slot for the given kind so rebuildFilterField can
    // restore it later. Kinds without their own case, including FILE_NAME, fall to the file name
    // slot.
    switch(type) {
      case ID:
        idFilter = filterField.getText().getText();
        break;
      case MD5:
        md5Filter = filterField.getText().getText();
        break;
      case UPLOADED_AFTER:
      case UPLOADED_BEFORE:
        dateFilter = filterField.getText().getText();
        break;
      case SMALLER:
      case LARGER:
        sizeFilter = filterField.getText().getText();
        break;
      case TYPE:
        typeFilter = filterField.getText().getText();
        break;
      default:
        fileNameFilter = filterField.getText().getText();
    }

  }

  final void rebuildFilterField() {
    // The old editor is disposed together with its listeners, so the key and focus listeners
    // further down are attached again to each new editor.
    if (this.filterField != null) {
      this.filterField.dispose();
    }

    CellEditorFactory valueFactory = view.getCellEditorFactory();
    // The editor type follows the filter kind: an object id editor for ID, a date editor for both
    // upload date kinds, a long number editor for both size kinds, and the default text editor for
    // MD5, type and file name.
    switch(this.filterType) {
      case ID:
        this.filterField = valueFactory.createControl(BsonType.OBJECT_ID, this.filterContainer);
        this.filterField.getText().setText(this.idFilter);
        break;
      case MD5:
        this.filterField = valueFactory.createDefaultControl(this.filterContainer);
        this.filterField.getText().setText(this.md5Filter);
        break;
      case UPLOADED_AFTER:
      case UPLOADED_BEFORE:
        this.filterField = valueFactory.createControl(BsonType.DATE, this.filterContainer);
        this.filterField.getText().setText(this.dateFilter);
        break;
      case SMALLER:
      case LARGER:
        this.filterField = valueFactory.createControl(BsonType.NUMBER_LONG, this.filterContainer);
        this.filterField.getText().setText(this.sizeFilter);
        break;
      case TYPE:
        this.filterField = valueFactory.createDefaultControl(this.filterContainer);
        this.filterField.getText().setText(this.typeFilter);
        break;
      default:
        this.filterField = valueFactory.createDefaultControl(this.filterContainer);
        this.filterField.getText().setText(this.fileNameFilter);
    }

    // Listeners go on the editor's inner Text, the same widget that runQuery and handleKeyPressed
    // read from and focus.
    this.filterField.getText().addKeyListener(new EnterKeyListener3(this));
    this.filterField.getText().addFocusListener(new ViewFocusListener(this));
    this.filterField.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
    this.filterField.setIgnoreFocus(true);
    // A full relayout is needed so the newly created child gets a size inside the existing
    // container.
    this.filterContainer.layout(true, true);

  }

  protected void updateSortIcon(int order) {
    // The order is stored even when it is neither 1 nor -1. In that case the icon and tooltip keep
    // their previous state.
    this.sortOrder = order;
    if (this.sortOrder == SORT_ASCENDING) {
      this.sortDirectionItem.setImage(ImageLoader2.getImage("/t3/utils/fc/gridfs/16x16/sort_ascending.png"));
      this.sortDirectionItem.setToolTipText("Current order: ascending");
    } else if (this.sortOrder == -1) {
      this.sortDirectionItem.setImage(ImageLoader2.getImage("/t3/utils/fc/gridfs/16x16/sort_descending.png"));
      this.sortDirectionItem.setToolTipText("Current order: descending");
    }
  }

  protected void createPagingBar(Composite parent) {
    // Nine columns for one row: first/previous buttons, skip label and field, next/last buttons,
    // limit label and field, separator, action toolbar and settings toolbar.
    Composite pagingPanel = new Composite(parent, SWT.NONE);
    GridLayout gridLayout = GridLayoutBuilder.empty()
            .setColumns(9)
            .setEqualWidth(false)
            .setSpacing(5, 0)
            .setMargins(0, 0)
            .setMarginsAll(0, 5, 5, 5)
            .create();
    pagingPanel.setLayout(gridLayout);
    GridData panelGridData = GridDataBuilder.fillAll().setGrab(true, false).create();
    pagingPanel.setLayoutData(panelGridData);
    ToolBar paginationBar = new ToolBar(pagingPanel, SWT.FLAT);
    GridData button1 = GridDataBuilder.defaults()
            .setAlignment(SWT.FILL, SWT.CENTER)
            .setGrab(false, false)
            .create();
    paginationBar.setLayoutData(button1);
    rewindItem = new ToolItem(paginationBar, SWT.PUSH);
    rewindItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/rewind_tz.png"));
    rewindItem.setToolTipText("Show first page of files");
    rewindItem.addSelectionListener(new ResetSelectionListener3(this));
    previousItem = new ToolItem(paginationBar, SWT.PUSH);
    previousItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/arrow_left_tz.png"));
    previousItem.setToolTipText("Show previous page of files");
    previousItem.addSelectionListener(new RemainingCountListener(this));
    Label skipLabel = new Label(pagingPanel, SWT.NONE);
    skipLabel.setText("Skip");
    GridData skipLabelData = GridDataBuilder.defaults()
            .setAlignment(SWT.LEFT, SWT.CENTER)
            .setGrab(false, false)
            .create();
    skipLabel.setLayoutData(skipLabelData);
    skipLabel.setToolTipText("Skip this number of files");
    skipText = new Text(pagingPanel, SWT.BORDER);
    GridData skipTextData = GridDataBuilder.defaults()
            .setAlignment(SWT.RIGHT, SWT.CENTER)
            .setHints(50, -1)
            .create();
    skipText.setLayoutData(skipTextData);
    skipText.setToolTipText("Skip this number of files");
    // Initial texts "0" and "100" match the initial skipValue and limitValue, so the first parse
    // agrees with the fields.
    skipText.setText("0");
    skipText.addFocusListener(new FocusLostRefreshListener(this));
    skipText.addKeyListener(new EnterKeyListener2(this));
    skipText.addVerifyListener(new NonNegativeIntVerifyListener());
    ToolBar paginationBar2 = new ToolBar(pagingPanel, SWT.FLAT);
    GridData button2 = GridDataBuilder.defaults()
            .setAlignment(SWT.FILL, SWT.CENTER)
            .setGrab(false, false)
            .create();
    paginationBar2.setLayoutData(button2);
    nextItem = new ToolItem(paginationBar2, SWT.PUSH);
    nextItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/arrow_right_tz.png"));
    nextItem.setToolTipText("Show next page of files");
    nextItem.addSelectionListener(new AddValuesListener(this));
    lastItem = new ToolItem(paginationBar2, SWT.PUSH);
    lastItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/ff_tz.png"));
    lastItem.setToolTipText("Show last page of files");
    lastItem.addSelectionListener(new DecrementListener(this));
    Label limitLabel = new Label(pagingPanel, SWT.NONE);
    limitLabel.setText("Limit");
    GridData limitLabelData = GridDataBuilder.defaults()
            .setAlignment(SWT.LEFT, SWT.CENTER)
            .setGrab(false, false)
            .create();
    limitLabel.setLayoutData(limitLabelData);
    limitLabel.setToolTipText("Number of files to display");
    limitText = new Text(pagingPanel, SWT.BORDER);
    GridData limitTextData = GridDataBuilder.defaults()
            .setAlignment(SWT.RIGHT, SWT.CENTER)
            .setHints(40, -1)
            .create();
    limitText.setLayoutData(limitTextData);
    limitText.setToolTipText("Number of files to display");
    limitText.setText("100");
    limitText.addFocusListener(new FocusLostCommitListener(this));
    limitText.addKeyListener(new EnterCommitListener(this));
    limitText.addVerifyListener(new NonNegativeIntVerifyListener());
    Label separator = new Label(pagingPanel, SWT.SEPARATOR | SWT.VERTICAL);
    GridData separatorData = GridDataBuilder.fillAll()
            .setHints(8, 16)
            .setAlignment(SWT.CENTER, SWT.CENTER)
            .setGrab(false, false)
            .create();
    separator.setLayoutData(separatorData);
    ToolBar actionsToolbar = new ToolBar(pagingPanel, SWT.FLAT);
    GridData actionsData = GridDataBuilder.defaults()
            .setAlignment(SWT.FILL, SWT.CENTER)
            .setGrab(true, false)
            .create();
    actionsToolbar.setLayoutData(actionsData);
    ToolItem addItem = new ToolItem(actionsToolbar, SWT.PUSH);
    addItem.setImage(ImageLoader2.getImage("/t3/utils/fi/16x16/plus.png"));
    addItem.setToolTipText("Add files (" + SwtUtils.formatAccelerator(SWT.MOD1 + 'O') + ")");
    addItem.addSelectionListener(new PrimaryActionListener2(this));
    ToolItem removeItem = new ToolItem(actionsToolbar, SWT.PUSH);
    removeItem.setImage(ImageLoader2.getImage("/t3/utils/fi/16x16/minus.png"));
    removeItem.setToolTipText("Delete files (" + SwtUtils.formatAccelerator(SWT.DEL) + ")");
    removeItem.addSelectionListener(new SecondaryActionListener2(this));
    ToolItem saveItem = new ToolItem(actionsToolbar, SWT.PUSH);
    saveItem.setImage(ImageLoader2.getImage("/t3/utils/fc/gridfs/16x16/disk.png"));
    saveItem.setToolTipText("Save to disk (" + SwtUtils.formatAccelerator(SWT.MOD1 + 'S') + ")");
    saveItem.addSelectionListener(new TertiaryActionListener(this));
    ToolItem viewItem = new ToolItem(actionsToolbar, SWT.PUSH);
    viewItem.setImage(ImageLoader2.getImage("/t3/utils/fc/gridfs/16x16/magnifier.png"));
    viewItem.setToolTipText("View file (" + SwtUtils.formatAccelerator(SWT.F3) + ")");
    viewItem.addSelectionListener(new LastActionListener(this));
    ToolItem editMetaDataItem = new ToolItem(actionsToolbar, SWT.PUSH);
    editMetaDataItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/page_white_edit.png"));
    editMetaDataItem.setToolTipText("Edit meta data (" + SwtUtils.formatAccelerator(EDIT_META_SHORTCUT) + ")");
    editMetaDataItem.addSelectionListener(new ReloadSelectionListener3(this));
    // The settings popup belongs to the shell. OptionsMenuListener fills it when it is shown, and
    // ToolbarDropdownListener opens it under the settings button.
    Menu additionalMenu = new Menu(this.getShell(), SWT.POP_UP);
    additionalMenu.addMenuListener(new OptionsMenuListener(this, additionalMenu));
    ToolBar settingsToolbar = new ToolBar(pagingPanel, SWT.FLAT);
    GridData settingsData = GridDataBuilder.defaults()
            .setAlignment(SWT.RIGHT, SWT.CENTER)
            .setGrab(false, false)
            .create();
    settingsToolbar.setLayoutData(settingsData);
    ToolItem settingsItem = new ToolItem(settingsToolbar, SWT.PUSH);
    settingsItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/cog_with_bullet_arrow_down_edited.png"));
    settingsItem.setToolTipText("Settings");
    settingsItem.addSelectionListener(new ToolbarDropdownListener(this, settingsItem, settingsToolbar, additionalMenu));

  }

  protected Composite createProgressBar() {
    // Bottom status strip. The cancel toolbar and progress bar start hidden, and stopStatus hides
    // them again when an operation ends.
    this.bottomContainer = new Composite(this, SWT.BORDER);
    GridData gridData = GridDataBuilder.defaults()
            .setAlignment(SWT.FILL, SWT.FILL)
            .setSpan(1, 1)
            .setGrab(true, false)
            .create();
    this.bottomContainer.setLayoutData(gridData);
    GridLayout layout = GridLayoutBuilder.empty()
            .setColumns(4)
            .setEqualWidth(false)
            .setSpacing(5, 0)
            .setMargins(0, 0)
            .setMarginsAll(3, 3, 2, 2)
            .create();
    this.bottomContainer.setLayout(layout);
    this.cancelBar = new ToolBar(this.bottomContainer, SWT.FLAT);
    this.cancelBar.setVisible(false);
    ToolItem cancelItem = new ToolItem(this.cancelBar, SWT.PUSH);
    cancelItem.setImage(this.cancelIcon);
    cancelItem.addSelectionListener(new PrimaryActionListener3(this));
    this.progressBar = new ProgressBar(this.bottomContainer, SWT.HORIZONTAL);
    GridData progressData = GridDataBuilder.defaults()
            .setAlignment(SWT.FILL, SWT.CENTER)
            .setHints(150, -1)
            .setSpan(1, 1)
            .setGrab(false, false)
            .create();
    this.progressBar.setLayoutData(progressData);
    this.progressBar.setVisible(false);
    this.progressBar.setMinimum(0);
    // The progress bar ranges from 0 to 100.
    this.progressBar.setMaximum(100);
    Label separator = new Label(this.bottomContainer, SWT.SEPARATOR);
    GridData separatorData = GridDataBuilder.defaults()
            .setAlignment(SWT.LEFT, SWT.CENTER)
            .setHints(SWT.DEFAULT, 16)
            .setSpan(1, 1)
            .setGrab(false, false)
            .create();
    separator.setLayoutData(separatorData);
    this.statusLabel = new Label(this.bottomContainer, SWT.NONE);
    GridData statusData = GridDataBuilder.defaults()
            .setAlignment(SWT.LEFT, SWT.CENTER)
            .setSpan(1, 1)
            .setGrab(false, false)
            .create();
    this.statusLabel.setLayoutData(statusData);
    // The constructor ignores this return value. The strip is also reachable through the
    // bottomContainer field.
    return this.bottomContainer;

  }

  void createTableContainer(Composite parent) {
    // A fixed container keeps the table's row position in the parent grid while buildTable
    // disposes and recreates the Table inside it.
    this.tableContainer = new Composite(parent, SWT.NONE);
    GridLayout layout = GridLayoutBuilder.empty()
            .setColumns(1)
            .setEqualWidth(false)
            .setMargins(0, 0)
            .setMarginsAll(0, 0, 0, 0)
            .create();
    this.tableContainer.setLayout(layout);
    GridData gridData = GridDataBuilder.fillAll()
            .setGrab(true, true)
            .create();
    this.tableContainer.setLayoutData(gridData);
  }

  private void setColumns(Set columns) {
    // Set.equals compares contents, so the table is rebuilt only when the extra field names
    // change. For example, two pages that both have {author} reuse the table, and a page with
    // {author, tags} forces a rebuild.
    if (this.columnNames == null || !this.columnNames.equals(columns)) {
      this.buildTable(columns);
      this.columnNames = columns;
    }
  }

  private void buildTable(Set columns) {
    // On the first build fileTable is still null, so there are no widths to save and nothing to
    // dispose.
    if (this.fileTable != null && !this.fileTable.isDisposed()) {
      // remember the current column widths before the table is rebuilt
      TableColumn[] cols = this.fileTable.getColumns();
      TableColumn[] columnArray = cols;
      int count = cols.length;

      for(int index = 0; index < count; ++index) {
        TableColumn col = columnArray[index];
        // Widths are stored under header text, so a column that comes back after a rebuild gets
        // the width the user last gave it.
        this.columnWidths.put(col.getText(), col.getWidth());
      }

      this.fileTable.dispose();
    }

    // Every rebuild creates a new Table and a new ActionTableViewer. Anything that held the old
    // instances must read the fields again.
    this.fileTable = new Table(this.tableContainer, 68354);
    GridData gridData = GridDataBuilder.defaults()
            .setAlignment(SWT.FILL, SWT.FILL)
            .setGrab(true, true)
            .create();
    this.fileTable.setLayoutData(gridData);
    this.tableViewer = new ActionTableViewer(this.fileTable);
    TableViewerColumn filenameColumn = new TableViewerColumn(this.tableViewer, SWT.NONE);
    TableColumn column = filenameColumn.getColumn();
    String columnTitle = (String)this.columnTitles.get(GridFsField.NAME);
    column.setText(columnTitle);
    // Fixed columns use a remembered width if one exists. Otherwise the defaults are Name 250,
    // Size 100, Type 100, Uploaded on 150, MD5 125, ID 125 and Meta Data 300.
    column.setWidth((Integer)this.columnWidths.getOrDefault(columnTitle, 250));
    filenameColumn.setLabelProvider(new NameLabelProvider2(this));
    column.addSelectionListener(new NameColumnSortListener(this, column));
    // Only the Name and Type columns get editing support. Their editors drive renameFile and
    // changeContentType.
    filenameColumn.setEditingSupport(new NameEditingSupport(this, this.tableViewer, this.view.getCellEditorFactory()));
    TableViewerColumn filesizeColumn = new TableViewerColumn(this.tableViewer, SWT.NONE);
    column = filesizeColumn.getColumn();
    columnTitle = (String)this.columnTitles.get(GridFsField.SIZE);
    column.setText(columnTitle);
    column.setWidth((Integer)this.columnWidths.getOrDefault(columnTitle, 100));
    filesizeColumn.setLabelProvider(new SizeLabelProvider(this));
    column.addSelectionListener(new SizeColumnSortListener(this, column));
    TableViewerColumn filetypeColumn = new TableViewerColumn(this.tableViewer, SWT.NONE);
    column = filetypeColumn.getColumn();
    columnTitle = (String)this.columnTitles.get(GridFsField.TYPE);
    column.setText(columnTitle);
    column.setWidth((Integer)this.columnWidths.getOrDefault(columnTitle, 100));
    filetypeColumn.setLabelProvider(new TypeLabelProvider2(this));
    column.addSelectionListener(new TypeColumnSortListener(this, column));
    filetypeColumn.setEditingSupport(new TypeEditingSupport(this, this.tableViewer, this.view.getCellEditorFactory()));
    TableViewerColumn uploadDateColumn = new TableViewerColumn(this.tableViewer, SWT.NONE);
    column = uploadDateColumn.getColumn();
    columnTitle = (String)this.columnTitles.get(GridFsField.UPLOAD_DATE);
    column.setText(columnTitle);
    column.setWidth((Integer)this.columnWidths.getOrDefault(columnTitle, 150));
    uploadDateColumn.setLabelProvider(new UploadDateLabelProvider(this));
    column.addSelectionListener(new UploadDateColumnSortListener(this, column));
    TableViewerColumn md5Column = new TableViewerColumn(this.tableViewer, SWT.NONE);
    column = md5Column.getColumn();
    columnTitle = (String)this.columnTitles.get(GridFsField.MD5);
    column.setText(columnTitle);
    column.setWidth((Integer)this.columnWidths.getOrDefault(columnTitle, 125));
    md5Column.setLabelProvider(new Md5LabelProvider(this));
    column.addSelectionListener(new Md5ColumnSortListener(this, column));
    TableViewerColumn objectIdColumn = new TableViewerColumn(this.tableViewer, SWT.NONE);
    column = objectIdColumn.getColumn();
    columnTitle = (String)this.columnTitles.get(GridFsField.ID);
    column.setText(columnTitle);
    column.setWidth((Integer)this.columnWidths.getOrDefault(columnTitle, 125));
    objectIdColumn.setLabelProvider(new IdLabelProvider(this));
    column.addSelectionListener(new IdColumnSortListener(this, column));
    TableViewerColumn metaDataColumn = new TableViewerColumn(this.tableViewer, SWT.NONE);
    column = metaDataColumn.getColumn();
    columnTitle = (String)this.columnTitles.get(GridFsField.METADATA);
    column.setText(columnTitle);
    column.setWidth((Integer)this.columnWidths.getOrDefault(columnTitle, 300));
    // The Meta Data column gets no sort listener, so clicking its header does not resort the rows.
    metaDataColumn.setLabelProvider(new DocumentLabelProvider(this));
    Iterator columnTitleIterator = columns.iterator();

    while(columnTitleIterator.hasNext()) {
      columnTitle = (String)columnTitleIterator.next();
      // Extra field names seen for the first time get width 150 and are appended to the map's
      // insertion order. putIfAbsent keeps any width already remembered.
      this.columnWidths.putIfAbsent(columnTitle, 150);
    }

    // Iterating the width map rather than the column set gives extra columns a stable order, the
    // order in which each name was first seen. For example, if "author" was recorded before
    // "tags", a page with {tags, author} still shows author first. Keys not in the current set,
    // including the fixed titles saved at the top, are skipped.
    columnTitleIterator = this.columnWidths.keySet().iterator();

    // one extra column per metadata field name present in the current page
    while(true) {
      TableViewerColumn col;
      do {
        if(!columnTitleIterator.hasNext()) {
          // When the key iterator is exhausted, every extra column exists, so the viewer setup
          // runs once and the method returns.
          ColumnViewerToolTipSupport.enableFor(this.tableViewer, 2);
          this.tableViewer.setContentProvider(new ArrayContentProvider());
          // Each rebuild gets a new comparator, so a header sort chosen on the old table does not
          // carry over.
          this.tableComparator = new FileComparator(this.valueFormatter);
          this.tableViewer.setComparator(this.tableComparator);
          this.fileTable.setLinesVisible(true);
          this.fileTable.setHeaderVisible(true);
          this.fileTable.addMouseListener(new DoubleClickListener3(this));
          this.fileTable.addSelectionListener(new SimpleActionListener(this));
          this.fileTable.addKeyListener(new KeyboardShortcutListener(this));
          int ops = 2;
          Transfer[] transfers = new Transfer[]{TextTransfer.getInstance()};
          // Rows can be dragged out as text, and files dropped onto the table from outside go to
          // FileDropListener.
          this.tableViewer.addDragSupport(ops, transfers, new TableDragSourceListener(this));
          DropTarget target = new DropTarget(this.fileTable, 19);
          FileTransfer transfer = FileTransfer.getInstance();
          target.setTransfer(new Transfer[]{transfer});
          target.addDropListener(new FileDropListener(this, transfer));
          // The focus cell manager tracks which cell has keyboard focus. focusedColumnPair reads
          // that cell to decide which column Copy takes its values from.
          TableViewerFocusCellManager focusCellManager = new TableViewerFocusCellManager(this.tableViewer, new CellFocusStrategy(this.tableViewer));
          ActivationStrategy strategy = new ActivationStrategy(this.tableViewer, false, false, 13);
          this.tableViewer.setFocusCellManager(focusCellManager);
          TableViewerEditor.create(this.tableViewer, focusCellManager, strategy, 40);
          Menu contextMenu = new Menu(this.fileTable);
          contextMenu.addMenuListener(new TableMenuListener(this, contextMenu));
          this.fileTable.setMenu(contextMenu);
          // Without this layout the newly created table would not be sized inside its container.
          this.tableContainer.layout();
          return;
        }

        columnTitle = (String)columnTitleIterator.next();
      } while(!columns.contains(columnTitle));

      col = new TableViewerColumn(this.tableViewer, SWT.NONE);
      column = col.getColumn();
      column.setText(columnTitle);
      // The key came from columnWidths' own key set, so get always finds a width here.
      column.setWidth((Integer)this.columnWidths.get(columnTitle));
      col.setLabelProvider(new MetadataLabelProvider(this, columnTitle));
    }
  }

  private String columnText(GridFsFile element, GridFsField column) {
    // Called only with a non-null field (see copySelectedValues). Size, upload date and id go
    // through formatValueQuoted, while name, type and MD5 are returned as stored.
    switch(column) {
      case NAME:
        return element.getName();
      case SIZE:
        return this.valueFormatter.formatValueQuoted(element.getSize());
      case TYPE:
        return element.getType();
      case UPLOAD_DATE:
        return this.valueFormatter.formatValueQuoted(element.getUploadDate());
      case MD5:
        return element.getMD5();
      case ID:
        return this.valueFormatter.formatValueQuoted(element.getId());
      case METADATA:
        // A dirty file yields its path instead of its metadata. A file with null metadata yields
        // null through formatShellValue, so Copy skips it.
        if (element.isDirty()) {
          return element.getPath();
        }

        return this.formatShellValue(element.getMetadata());
      default:
        return null;
    }

  }

  final String formatValue(Object value) {
    // Null becomes an empty string. Field2 values use formatField, other values use
    // mongoexport-style JSON, and the result is passed to TextUtils.abbreviate with a limit of
    // 256.
    if (value == null) {
      return "";
    } else {
      String str;
      if (value instanceof Field2) {
        str = this.valueFormatter.formatField((Field2)value);
      } else {
        str = this.valueFormatter.getTypeMapperFor(ImportFormat.JSON_MONGOEXPORT).mapType(value).text;
      }

      return TextUtils.abbreviate(str, 256);
    }
  }

  private String formatShellValue(Object value) {
    // Null passes through as null so callers can skip the value entirely instead of printing an
    // empty line.
    if (value == null) {
      return null;
    } else {
      return this.valueFormatter.getTypeMapperFor(ImportFormat.JSON_MONGO_SHELL).mapTypeWith(value, ProjectionStyle.FIELD_VALUE_ONLY).text;
    }
  }

  final String formatCopyValue(Object value) {
    // Null passes through as null. A Field2 of type OBJECT, DOCUMENT or ARRAY is mapped
    // value-only, other Field2 types yield getTypeName(field), and non-field values are mapped
    // with ProjectionStyle.NONE. Every result goes through TextUtils.abbreviate with a limit of
    // 256.
    if (value == null) {
      return null;
    } else {
      String str;
      if (value instanceof Field2) {
        this.valueFormatter.formatField((Field2)value);
        Field2 field = (Field2)value;
        if (field.getBsonType() != BsonType.OBJECT && field.getBsonType() != BsonType.DOCUMENT && field.getBsonType() != BsonType.ARRAY) {
          str = this.valueFormatter.getTypeName(field);
        } else {
          str = this.valueFormatter.getTypeMapper().mapTypeWith(field, ProjectionStyle.FIELD_VALUE_ONLY).text;
        }
      } else {
        str = this.valueFormatter.getTypeMapper().mapTypeWith(value, ProjectionStyle.NONE).text;
      }

      return TextUtils.abbreviate(str, 256);
    }
  }

  void sortByColumn(TableColumn column, GridFsField field) {
    // This sorts only the rows already loaded; no new query is sent. The header arrow shows
    // whatever direction the comparator reports after sortBy, and refresh reorders the rows.
    this.tableComparator.sortBy(field);
    this.fileTable.setSortColumn(column);
    this.fileTable.setSortDirection(this.tableComparator.getDirection());
    this.tableViewer.refresh();
  }

  protected void handleKeyPressed(KeyEvent event) {
    // SWT reports letter keys as lowercase key codes, so 'f' with MOD1 matches the find shortcut.
    // Setting doit to false stops the key from being processed further once the filter field has
    // focus.
    if (event.keyCode == ('f') && (event.stateMask & SWT.MOD1) > 0) {
      event.doit = false;
      if (this.filterField != null) {
        this.filterField.getText().selectAll();
        this.filterField.getText().setFocus();
      }
    }

  }

  public ListFlags selectionState() {
    // Add is always allowed, and save and remove need at least one selected row. Rename needs
    // exactly one row of any kind, while view and edit meta data also require that row to hold a
    // GridFsFile.
    ListFlags flags = new ListFlags();
    TableItem[] sellist = this.fileTable.getSelection();
    if (sellist != null && sellist.length > 0) {
      flags.canSave = true;
      flags.canRemove = true;
    }

    flags.canAdd = true;
    if (sellist != null && sellist.length == 1) {
      flags.canRename = true;
      flags.canEditMetaData = sellist[0].getData() instanceof GridFsFile;
      if (sellist[0].getData() instanceof GridFsFile) {
        flags.canView = true;
      }
    }

    return flags;
  }

  public void fillContextMenu(Menu menu) {
    // Menu items follow selectionState, so the menu and the toolbar enable the same actions for
    // the same selection. Refresh and Copy are always appended after the separator.
    ListFlags flags = this.selectionState();
    boolean empty = true;
    if (flags.canAdd) {
      empty = false;
      MenuItem item = new ActionMenuItem(menu, SWT.NONE);
      item.setText("Add Files...");
      item.setImage(ImageLoader2.getImage("/t3/utils/fi/16x16/plus.png"));
      item.addSelectionListener(new ToolbarSelectionListener2(this));
    }

    if (flags.canRemove) {
      empty = false;
      MenuItem item = new ActionMenuItem(menu, SWT.NONE);
      item.setText("Remove File(s)");
      item.setImage(ImageLoader2.getImage("/t3/utils/fi/16x16/minus.png"));
      item.setAccelerator(SWT.DEL);
      item.addSelectionListener(new RefreshSelectionListener4(this));
    }

    if (flags.canSave) {
      empty = false;
      MenuItem item = new ActionMenuItem(menu, SWT.NONE);
      item.setText("Save To Disk...");
      item.setImage(ImageLoader2.getImage("/t3/utils/fc/gridfs/16x16/disk.png"));
      item.setAccelerator(SWT.MOD1 + 'S');
      item.addSelectionListener(new FilterSelectionListener2(this));
    }

    if (flags.canRename) {
      empty = false;
      MenuItem item = new ActionMenuItem(menu, SWT.NONE);
      item.setText("Rename File...");
      item.setImage(ImageLoader2.getImage("/t3/utils/blank-16x16.png"));
      item.setAccelerator(SWT.F2);
      item.addSelectionListener(new DeleteSelectionListener3(this));
    }

    if (flags.canView) {
      empty = false;
      MenuItem item = new ActionMenuItem(menu, SWT.NONE);
      item.setText("View File");
      item.setImage(ImageLoader2.getImage("/t3/utils/fc/gridfs/16x16/magnifier.png"));
      item.setAccelerator(SWT.F3);
      item.addSelectionListener(new OpenSelectionListener2(this));
    }

    if (flags.canEditMetaData) {
      empty = false;
      MenuItem item = new ActionMenuItem(menu, SWT.NONE);
      item.setText("Edit Meta Data...");
      item.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/page_white_edit.png"));
      item.setAccelerator(EDIT_META_SHORTCUT);
      item.addSelectionListener(new UploadSelectionListener(this));
    }

    if (!empty) {
      empty = true;
      new MenuItem(menu, SWT.SEPARATOR);
    }

    if (!empty) {
      new MenuItem(menu, SWT.SEPARATOR);
    }

    MenuItem item = new ActionMenuItem(menu, SWT.NONE);
    item.setText("Refresh View");
    item.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/execute.png"));
    item.setAccelerator(SWT.MOD1 + 'R');
    item.addSelectionListener(new ReloadSelectionListener4(this));
    new MenuItem(menu, SWT.SEPARATOR);
    item = new ActionMenuItem(menu, SWT.NONE);
    item.setText("Copy");
    item.setAccelerator(SWT.MOD1 + 'C');
    item.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/copy.png"));
    item.addSelectionListener(new ExportSelectionListener2(this));
  }

  public void editSelectedName() {
    TableItem[] selected = this.fileTable.getSelection();
    if (selected != null && selected.length == 1 && selected[0].getData() instanceof GridFsFile) {
      // Column 0 is Name, so this opens the inline editor that NameEditingSupport provides for the
      // single selected file.
      this.tableViewer.editElement(selected[0].getData(), 0);
    }

  }

  public void editMetaData() {
    if (this.busy) {
      Dialogs.openInformation(this.getShell(), "Busy", "Previous operation still running!");
    } else {
      TableItem[] selected = this.fileTable.getSelection();
      if (selected != null && selected.length == 1 && selected[0].getData() instanceof GridFsFile) {
        GridFsFile grid = (GridFsFile)selected[0].getData();
        String defaultValue;
        // A file without metadata starts the editor from "{ }". Otherwise its metadata is rendered
        // with ProjectionStyle.NONE.
        if (grid.getMetadata() == null) {
          defaultValue = "{ }";
        } else {
          defaultValue = this.valueFormatter.getTypeMapper().mapTypeWith(grid.getMetadata(), ProjectionStyle.NONE).text;
        }

        int cursor = 0;
        int anchor = 0;

        // reopen the editor until the content parses, placing the caret at the error
        while(true) {
          // Each pass builds a new dialog that opens with the text the user last submitted and the
          // caret and anchor at the last parse error position (0 on the first pass). The validator
          // accepts text only when parseJson returns non-null.
          ValidateDialog dialog = new ValidateDialog(this.getShell(), (text) -> {
            return this.view.parseJson(text) != null;
          }, cursor, anchor);
          dialog.setTitle(grid.getName() + " - Meta Data");
          dialog.setOkLabel("Update");
          dialog.setContent(defaultValue);
          int id = dialog.open();
          // Result 0 is the Update button and 3 stores the file without meta data. Any other
          // result, such as closing the dialog, leaves the method without changes.
          if (id != 0) {
            if (id != 3) {
              return;
            }

            // button 3 stores the file without meta data
            defaultValue = null;
            break;
          }

          defaultValue = dialog.getContent();

          try {
            // The content is parsed again outside the dialog. A JsonParseException reports line
            // and column, moves the caret to the error offset and reopens the editor with the
            // rejected text.
            this.view.parseJson(defaultValue);
          } catch (JsonParseException e) {
            Dialogs.openInformation(this.getShell(), "JSON Parse Error", e.getMessage() + " at line " + e.getLine() + ", col " + e.getColumn());
            anchor = e.getPosition();
            cursor = anchor;
            continue;
          }

          break;
        }

        // The status presenter starts only if the view accepted the update request. A null value
        // here means the meta data is removed.
        if (this.view.updateMetaData(this.serverContext, this.database, this.collectionName, this, grid, defaultValue)) {
          this.startStatusPresenter("Update meta data...", false);
        }
      }
    }
  }

  public void setDatabase(String name) {
    // The database and collection name set here are the target of every call to view and fill the
    // header labels in showPage.
    this.database = name;
  }

  @Override
  public String getNamespace() {
    return this.collectionName;
  }

  public void setCollectionName(String name) {
    this.collectionName = name;
  }

  public void saveToDisk() {
    if (this.busy) {
      Dialogs.openInformation(this.getShell(), "Busy", "Previous operation still running!");
    } else {
      TableItem[] selection = this.fileTable.getSelection();
      // Nothing happens without a selection or when the directory dialog is cancelled, which makes
      // open return null.
      if (selection != null && selection.length != 0) {
        DirectoryDialog dialog = new DirectoryDialog(this.getShell(), SWT.NONE);
        dialog.setText("Save To Disk");
        dialog.setMessage("Select the target directory");
        String path = dialog.open();
        if (path != null) {
          ArrayList list = new ArrayList();
          TableItem[] items = selection;
          int count = selection.length;

          for(int index = 0; index < count; ++index) {
            TableItem item = items[index];
            Object data = item.getData();
            if (data instanceof GridFsFile) {
              GridFsFile file = (GridFsFile)data;
              // One unnamed file cancels the whole save before the view is called, so no file is
              // written.
              if (Strings.isNullOrEmpty(file.getName())) {
                Dialogs.openInformation(this.getShell(), "Save To Disk", "A file in your selection does not have a file name.\n\nPlease rename it first.");
                return;
              }

              list.add(file);
            }
          }

          this.view.saveFiles(this.serverContext, this.database, this.collectionName, this, list, path);
        }
      }
    }
  }

  public void removeFiles() {
    if (this.busy) {
      Dialogs.openInformation(this.getShell(), "Busy", "Previous operation still running!");
    } else {
      TableItem[] selection = this.fileTable.getSelection();
      if (selection != null && selection.length != 0) {
        // Result 0 is the first button, "Remove files". Rows that do not hold a GridFsFile are
        // left out of the list.
        int option = Dialogs.openQuestion(this.getShell(), "Remove files", "Remove selected file(s) ?", 3, "&Remove files", "&Cancel", false);
        if (option == 0) {
          ArrayList list = new ArrayList();
          TableItem[] items = selection;
          int count = selection.length;

          for(int index = 0; index < count; ++index) {
            TableItem item = items[index];
            Object data = item.getData();
            if (data instanceof GridFsFile) {
              list.add((GridFsFile)data);
            }
          }

          this.view.removeFiles(this.serverContext, this.database, this.collectionName, this, list);
          // The true flag is handed to LabelUpdateTask with the message once the status appears.
          this.startStatusPresenter("Removing files", true);
        }

      }
    }
  }

  final Pair askAddOptions() {
    // Each answer is a button index: 0 or 1 selects an option, and anything else (Cancel is 2)
    // returns null. The dialogs are keyed by "gridfs_add_abs_path" and "gridfs_replace".
    int mode = Dialogs.openRememberedMessageWithThreeButtons(this.getShell(), "Add Files", "Add file(s) with absolute paths?", 3, "gridfs_add_abs_path", "Add without path", "Add with path", IDialogConstants.CANCEL_LABEL, true, 2);
    if (mode != 0 && mode != 1) {
      return null;
    } else {
      int replace = Dialogs.openRememberedMessageWithThreeButtons(this.getShell(), "Add Files", "MongoDB allows you to store multiple files of the same name.\n\nDo you want to replace existing files with the same name?", 3, "gridfs_replace", "Add as new files", "Replace existing files", IDialogConstants.CANCEL_LABEL, true, 2);
      // For example, "Add with path" followed by "Add as new files" gives Pair(1, 0), which
      // addFiles turns into absolute paths on and replace off.
      return replace != 0 && replace != 1 ? null : new Pair(mode, replace);
    }
  }

  public void addFiles() {
    if (this.busy) {
      Dialogs.openInformation(this.getShell(), "Busy", "Previous operation still running!");
    } else {
      try {
        FileDialog dialog = new FileDialog(this.getShell(), SWT.OPEN | SWT.MULTI);
        dialog.setOverwrite(true);
        dialog.setText("Add Files");
        dialog.setFilterExtensions(new String[]{"*"});
        dialog.setFilterNames(new String[]{"All files"});
        dialog.setFilterPath(lastDirectory);
        // open returns null when the dialog is cancelled. The selected names are then read with
        // getFileNames, relative to the filter path.
        String selected = dialog.open();
        if (selected == null) {
          return;
        }

        Pair options = this.askAddOptions();
        if (options == null) {
          return;
        }

        // lastDirectory changes only after both option dialogs were accepted, so a cancelled add
        // leaves the remembered folder as it was.
        lastDirectory = dialog.getFilterPath();
        String[] fileNames = dialog.getFileNames();
        ArrayList list = new ArrayList();
        String[] names = fileNames;
        int count = fileNames.length;

        for(int index = 0; index < count; ++index) {
          String name = names[index];
          // Each selected name is joined with the dialog's folder, since getFileNames returns bare
          // names.
          list.add(new File(lastDirectory, name));
        }

        this.view.addFiles(this.serverContext, this.database, this.collectionName, this, list, (Integer)options.getFirst() == 1, (Integer)options.getSecond() == 1);
        this.startStatusPresenter("Adding files", true);
      } catch (Throwable e) {
        Dialogs.openError(this.getShell(), "Execution Error", "Could not execute the operation. Please try again.", e);
        Logger.error(e, "Could not execute the operation. Please try again.", new Object[0]);
      }

    }
  }

  public void viewFile() {
    if (this.busy) {
      Dialogs.openInformation(this.getShell(), "Busy", "Previous operation still running!");
    } else {
      TableItem[] selected = this.fileTable.getSelection();
      if (selected != null && selected.length == 1 && selected[0].getData() instanceof GridFsFile) {
        GridFsFile file = (GridFsFile)selected[0].getData();
        // Result 0 is "View file". The confirmation is keyed by "gridfs_confirm_view".
        int option = Dialogs.openRememberedMessageWithTwoButtons(this.getShell(), "View File", file.getName() + "\n\nOpen with default viewer?", 3, "gridfs_confirm_view", "View file", IDialogConstants.CANCEL_LABEL, true, 1);
        if (option == 0) {
          this.view.openFile(this.serverContext, this.database, this.collectionName, this, file);
          this.startStatusPresenter("Opening file", false);
        }

      }
    }
  }

  private void showStatus(String message) {
    // While busy, the label holds the running operation's message, so selection changes do not
    // overwrite it.
    if (!this.busy) {
      this.statusLabel.setText(message);
      this.bottomContainer.layout(true, true);
    }

  }

  final void updateStatus() {
    TableItem[] selected = this.fileTable.getSelection();
    // With no selection, or a single row that is not a file, the label keeps its text. Three
    // selected rows show "3 file(s) selected".
    if (selected != null && selected.length != 0) {
      if (selected.length == 1) {
        if (selected[0].getData() instanceof GridFsFile) {
          GridFsFile element = (GridFsFile)selected[0].getData();
          this.showStatus(element.getName());
        }
      } else {
        this.showStatus(String.format("%d file(s) selected", selected.length));
      }
    }

  }

  public void copySelectedValues() {
    TableItem[] selection = this.fileTable.getSelection();
    if (selection != null && selection.length != 0) {
      // Copy takes its values from the column that holds the focused cell, not from every column.
      // Without a focused cell nothing is copied.
      Pair column = this.focusedColumnPair();
      if (column == null) {
        return;
      }

      GridFsField field = (GridFsField)column.getFirst();
      String key = (String)column.getSecond();
      StringBuilder content = new StringBuilder();
      boolean first = true;
      TableItem[] items = selection;
      int count = selection.length;

      String text;
      for(int index = 0; index < count; ++index) {
        TableItem item = items[index];
        if (item.getData() instanceof GridFsFile) {
          GridFsFile grid = (GridFsFile)item.getData();
          // A fixed column uses columnText, and an extra column reads that metadata field from
          // each file in shell syntax.
          if (field != null) {
            text = this.columnText(grid, field);
          } else {
            text = this.formatShellValue(grid.getExtraField(key));
          }

          // Null texts are skipped without leaving a blank line. For example, with three selected
          // rows where only the middle one lacks the focused extra field, the clipboard gets two
          // lines.
          if (text != null) {
            if (first) {
              first = false;
            } else {
              content.append('\n');
            }

            content.append(text);
          }
        }
      }

      // The clipboard is written only when the first selected row holds a file and at least one
      // value was collected. A new Clipboard is created and disposed for each copy.
      if (selection[0].getData() instanceof GridFsFile && content.length() > 0) {
        try {
          TextTransfer transfer = TextTransfer.getInstance();
          Clipboard clipboard = new Clipboard(this.getDisplay());
          clipboard.setContents(new Object[]{content.toString()}, new Transfer[]{transfer});
          clipboard.dispose();
        } catch (Throwable e) {
          Dialogs.openInformation(this.getShell(), "Copy Value", "Could not copy value:\n\n" + e.getMessage());
        }
      }

    }
  }

  private Pair focusedColumnPair() {
    // Returns null when no cell has focus, which makes Copy do nothing.
    ViewerCell focusCell = this.tableViewer.getColumnViewerEditor().getFocusCell();
    if (focusCell == null) {
      return null;
    } else {
      // The seven fixed columns come first, so an index below the map size is a fixed field. For
      // example, index 1 "Size" gives (SIZE, "Size"), while index 8 titled "author" gives (null,
      // "author").
      int column = focusCell.getColumnIndex();
      String text = this.tableViewer.getTable().getColumn(column).getText();
      // the fixed columns map to a GridFS field, extra columns only to a metadata key
      return column < this.columnTitles.size() ? new Pair(this.columnTitles.inverse().get(text), text) : new Pair(null, text);
    }
  }

  final GridFsField focusedKey() {
    Pair column = this.focusedColumnPair();
    // Null both when no cell has focus and when the focused column is an extra metadata column.
    return column != null ? (GridFsField)column.getFirst() : null;
  }

  void startStatusPresenter(String message, boolean progress) {
    // Only one status thread runs at a time. The previous one is interrupted, and the counter
    // increment below makes it stale in any case.
    if (this.statusThread != null) {
      this.statusThread.interrupt();
    }

    this.progressValue = 0;
    this.progressBar.setSelection(0);
    Display display = this.getDisplay();
    // The id captured by the thread lets it detect later starts and stops. For example, a start
    // that makes the counter 5 is superseded when stopStatus raises it to 6, and the thread exits
    // at its next check.
    int id = ++this.statusCounter;
    // shows the status after a short delay, then keeps updating it until interrupted or superseded
    Runnable r = () -> {
      try {
        // The first wait of 500 ms means an operation whose stopStatus arrives within half a
        // second changes the counter before anything is posted, so its status never appears.
        Thread.sleep(500L);
        if (Thread.currentThread().isInterrupted()) {
          Logger.debug("Status thread terminated");
          return;
        }

        if (this.statusCounter != id) {
          Logger.debug("Status thread terminated");
          return;
        }

        // The UI is changed only through asyncExec, because this code runs off the UI thread. The
        // task receives the id so it can check whether it is still current.
        display.asyncExec(new LabelUpdateTask(this, id, message, progress));

        while(true) {
          // After the status appears, a SelectionRestoreTask with the same id is posted every 250
          // ms until the counter changes or the thread is interrupted.
          Thread.sleep(250L);
          if (Thread.currentThread().isInterrupted()) {
            Logger.debug("Status thread terminated");
            return;
          }

          if (this.statusCounter != id) {
            Logger.debug("Status thread terminated");
            return;
          }

          display.asyncExec(new SelectionRestoreTask(this, id));
        }
      } catch (InterruptedException e) {
        Logger.debug("Status thread terminated");
      }

    };
    // busy is set on the calling thread before the thread starts, so a second action right away
    // already sees the busy state.
    this.busy = true;
    this.statusThread = new NamedThread(r, "DelayedStatusPresenter-GridFS " + id);
    this.statusThread.start();
  }

  final void cancelRunningOperation() {
    // A cancel request is sent only while an operation is running.
    if (this.busy) {
      this.view.cancelOperation(this);
    }
  }

  void renameFile(GridFsFile file, String newName) {
    if (this.busy) {
      Dialogs.openInformation(this.getShell(), "Busy", "Previous operation still running!");
    } else if (file != null) {
      this.view.renameFile(this.serverContext, this.database, this.collectionName, this, file, newName);
      this.startStatusPresenter("Renaming file", false);
    }
  }

  void changeContentType(GridFsFile file, String newType) {
    if (this.busy) {
      Dialogs.openInformation(this.getShell(), "Busy", "Previous operation still running!");
    } else {
      this.view.changeContentType(this.serverContext, this.database, this.collectionName, this, file, newType);
      this.startStatusPresenter("Changing content type", true);
    }
  }

  @Override
  public void stopStatus() {
    // Late callbacks after disposal, or after dispose cancelled an operation, are ignored.
    if (!this.isDisposed() && !this.closed) {
      if (this.statusThread != null) {
        this.statusThread.interrupt();
      }

      // Incrementing the counter invalidates the running status thread and any task it has already
      // queued with the old id, even if the interrupt comes too late.
      ++this.statusCounter;
      this.statusLabel.setText("");
      this.progressBar.setVisible(false);
      this.cancelBar.setVisible(false);
      this.bottomContainer.layout(true);
      this.busy = false;
    }
  }

  @Override
  public void showPage(FilePage page) {
    if (!this.isDisposed() && !this.closed) {
      this.currentPage = page;
      // Header labels are refreshed from the current server, database and collection on every
      // page, then the header is laid out again for the new text lengths.
      this.serverLabel.setText(this.serverContext.getDisplayName());
      this.databaseLabel.setText(this.database);
      this.collectionLabel.setText(this.collectionName);
      this.statusGroup.layout(true, true);
      // The skip and limit fields show the values the page was actually loaded with.
      this.skipText.setText(String.valueOf(page.from));
      this.limitText.setText(String.valueOf(page.limit));
      // The extra columns are the union of the extra field names of all files on the page. For
      // example, {author} and {author, tags} give {author, tags}, and an empty page gives an empty
      // set, leaving only fixed columns.
      this.setColumns((Set)page.files.stream().map((x) -> {
        return ((GridFsFile)x).getExtraFieldNames();
      }).reduce(new HashSet(), (left, right) -> {
        ((Set)left).addAll((Set)right);
        return left;
      }));
      // Rewind and previous are enabled only when the page does not start at offset 0. Next and
      // last depend on page.hasNextPage.
      this.rewindItem.setEnabled(page.from > 0);
      this.previousItem.setEnabled(page.from > 0);
      this.nextItem.setEnabled(page.hasNextPage());
      this.lastItem.setEnabled(page.hasNextPage());
      // setInput comes after setColumns because a rebuild replaces tableViewer, and the input must
      // go to the new viewer.
      this.tableViewer.setInput(page.files);
      this.fileTable.setFocus();
    }

  }

  @Override
  public void addFileToPage(GridFsFile file, boolean replace) {
    if (this.currentPage != null) {
      // With replace, files with the same name are removed from the page first, so the new file
      // takes their place.
      if (replace) {
        this.currentPage.removeFile(file.getName());
      }

      // Only the page model changes here. The table shows the file after refreshTable or
      // selectFile.
      this.currentPage.files.add(file);
    }
  }

  @Override
  public void refreshTable() {
    if (!this.isDisposed() && !this.closed) {
      // refresh(true) also updates labels of rows that are already shown, which renames and type
      // changes need.
      this.tableViewer.refresh(true);
    }
  }

  @Override
  public void selectFile(GridFsFile file) {
    // The refresh runs first so the file is in the viewer before it is selected. The true flag
    // scrolls it into view.
    this.refreshTable();
    if (file != null) {
      this.tableViewer.setSelection(new StructuredSelection(file), true);
    }

  }

  @Override
  public void applySkip() {
    // An unusable skip text falls back to the previous skipValue. The accepted value is kept for
    // the next call.
    int value = CountUtils.parseIntOrReset(this.skipText, this.skipValue);
    this.skipValue = value;
    this.runQuery(value);
  }

  @Override
  public void refresh() {
    this.applySkip();
  }

  final void runQuery(int skip) {
    // Both refresh and applySkip end here, so a refresh during an operation also shows the "Busy"
    // dialog.
    if (this.busy) {
      Dialogs.openInformation(this.getShell(), "Busy", "Previous operation still running!");
    } else {
      int limit = CountUtils.parseIntOrReset(this.limitText, this.limitValue);
      this.limitValue = limit;
      // The filter kind picks the find call. FILE_NAME and any kind without its own branch go to
      // findByName.
      if (this.filterType == ColumnId.ID) {
        // Each find call returns false when the filter text is invalid. The method then reports
        // the error, focuses the filter and returns before startStatusPresenter, so busy is not
        // set.
        if (!this.view.findById(this.serverContext, this.database, this.collectionName, this, this.filterField.getText().getText(), skip, limit, this.sortField, this.sortOrder)) {
          Dialogs.openInformation(this.getShell(), "Find Files", "Invalid file object id.");
          this.filterField.getText().setFocus();
          return;
        }
      } else if (this.filterType != ColumnId.UPLOADED_AFTER && this.filterType != ColumnId.UPLOADED_BEFORE) {
        if (this.filterType != ColumnId.SMALLER && this.filterType != ColumnId.LARGER) {
          if (this.filterType == ColumnId.TYPE) {
            if (!this.view.findByType(this.serverContext, this.database, this.collectionName, this, this.filterField.getText().getText(), skip, limit, this.sortField, this.sortOrder)) {
              Dialogs.openInformation(this.getShell(), "Find Files", "Invalid file type.");
              this.filterField.getText().setFocus();
              return;
            }
          } else if (this.filterType == ColumnId.MD5) {
            if (!this.view.findByMd5(this.serverContext, this.database, this.collectionName, this, this.filterField.getText().getText(), skip, limit, this.sortField, this.sortOrder)) {
              Dialogs.openInformation(this.getShell(), "Find Files", "Invalid MD5.");
              this.filterField.getText().setFocus();
              return;
            }
          } else if (!this.view.findByName(this.serverContext, this.database, this.collectionName, this, this.filterField.getText().getText(), skip, limit, this.sortField, this.sortOrder)) {
            Dialogs.openInformation(this.getShell(), "Find Files", "Invalid partial filename.");
            this.filterField.getText().setFocus();
            return;
          }
        } else if (!this.view.findBySize(this.serverContext, this.database, this.collectionName, this, this.filterField.getText().getText(), this.filterType == ColumnId.LARGER, skip, limit, this.sortField, this.sortOrder)) {
          Dialogs.openInformation(this.getShell(), "Find Files", "Invalid file size format");
          this.filterField.getText().setFocus();
          return;
        }
      } else if (!this.view.findByDate(this.serverContext, this.database, this.collectionName, this, this.filterField.getText().getText(), this.filterType == ColumnId.UPLOADED_AFTER, skip, limit, this.sortField, this.sortOrder)) {
        Dialogs.openInformation(this.getShell(), "Find Files", "Invalid date format");
        this.filterField.getText().setFocus();
        return;
      }

      // This runs only after the view accepted the query. The status thread then runs until
      // stopStatus or the next start.
      this.startStatusPresenter("Retrieving files...", true);
    }
  }

  @Override
  public void setProgress(int value) {
    // Only stores the value. Nothing in this method changes the progress bar.
    this.progressValue = value;
  }

  @Override
  public void removeFileFromPage(GridFsFile file) {
    if (this.currentPage != null) {
      // Only the page model changes. The row disappears on the next refreshTable.
      this.currentPage.files.remove(file);
    }
  }

  @Override
  public ServerConnection getClient() {
    return this.serverContext;
  }

  @Override
  public String getDatabase() {
    return this.database;
  }
}
