/*
 * Tab content for editing and running SQL against one database of a ServerConnection. A connection
 * info row and a toolbar sit above a vertical sash that holds the code editor and a tab folder
 * with Result, two query text editors and Explain. MOD1+Enter or F5 in the editor, and the context
 * menu's execute item, lead to executeStatementAtCursor. That method parses the statement under
 * the caret into currentStatement, clears the loaded flags and fills whichever view tab is
 * selected; the other view loads later when its tab is chosen. Saving and confirmation rely on
 * filePath, fileBacked and modified, and the dialog, load and write callbacks return early once
 * the widget is disposed.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.io.File;
import java.nio.file.Paths;
import java.util.Collections;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

/**
 * {@link ScriptEditor} for the SQL editing.
 */
@SuppressWarnings("ConstantConditions")
public class SqlScriptEditor extends Composite implements ConnectionSource, Refreshable,
    ScriptEditor, Validatable, Exportable {
  /**
   * Only forwards to the private constructor, which throws NullPointerException for a null
   * connection, database or app window. initialSql may be null.
   */
  public static SqlScriptEditor create5(
      Composite parent,
      int style,
      ServerConnection client,
      String database,
      String initialSql,
      AppWindow appWindow) {
    return new SqlScriptEditor(parent, style, client, database,
        initialSql, appWindow);
  }

  private final ServerConnection connection;
  private final String database;
  private String initialSql;
  private SqlStatementFinder statementParser = new SqlStatementFinder();
  /**
   * Package-private so EditorFocusListener2 can reach updateShell through it.
   */
  AppWindow appWindow;
  private CodeEditor sqlEditor;
  private CTabFolder resultTabFolder;
  /**
   * resultTab and explainTab are package-private so ResultTabSelectionListener can compare the
   * selected tab item against them.
   */
  CTabItem resultTab;
  private ResultDocumentsView resultView;
  private CodeEditor sqlQueryEditor;
  private CodeEditor mongoQueryEditor;
  CTabItem explainTab;
  private DocumentListView explainView;
  /**
   * Statement parsed at the last execute. It is null until a parse finds a statement and is set
   * back to null when one finds none; both run methods do nothing while it is null.
   */
  private SqlQuery2 currentStatement;
  /**
   * Set once the result view has been given the current statement and cleared by each execute, so
   * selecting the Result tab again does not rerun the same query.
   */
  private boolean resultLoaded;
  private boolean explainLoaded;
  /**
   * filePath is where save and confirmation look, fileBacked records through setSaved whether the
   * script has been saved there, and modified is set by every text change.
   */
  private String filePath = null;
  private boolean fileBacked = false;
  private boolean modified = false;

  private SqlScriptEditor(
      Composite parent,
      int style,
      ServerConnection connection,
      String database,
      String initialSql,
      AppWindow appWindow) {
    super(parent, style);
    Preconditions.checkNotNull(connection, "connection");
    Preconditions.checkNotNull(database, "database");
    Preconditions.checkNotNull(appWindow, "app window");

    this.connection = connection;
    this.database = database;
    this.initialSql = initialSql;
    this.appWindow = appWindow;
    setLayout(GridLayoutBuilder.defaultSpacing()
        .setSpacing(0, 0)
        .create());

    createConnectionInfo(this);
    createToolbar(this);

    Composite container = new Composite(this, SWT.NONE);
    container.setLayoutData(GridDataBuilder
        .fillAll()
        .setGrab(true, true)
        .create());
    container.setLayout(GridLayoutBuilder.defaultSpacing().setSpacing(0, 0).create());
    ResizableSashForm sashForm = new ResizableSashForm(container, SWT.VERTICAL | SWT.SMOOTH);
    sashForm.setLayoutData(GridDataBuilder
        .fillAll()
        .setGrab(true, true)
        .create());
    sashForm.setLayout(GridLayoutBuilder.defaultSpacing().setSpacing(0, 0).create());
    sashForm.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));

    sqlEditor = new CodeEditor(sashForm, SWT.BORDER, 28);
    sqlEditor.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
    StyledText textWidget = sqlEditor.getViewer().getTextWidget();
    // Every edit, including programmatic setText calls, marks the script modified.
    textWidget.addModifyListener(event -> setModified(true));
    // Verify-key listeners run before the key is applied to the text, which lets onVerifyKey
    // cancel MOD1+Enter and F5.
    textWidget.addVerifyKeyListener(this::onVerifyKey);
    if (!StringUtils.isBlank(initialSql)) {
      String s = initialSql;
      // Names that are not Java identifiers are passed through ScriptTextUtils.quote first.
      if (!ScriptTextUtils.isJavaIdentifier(initialSql)) {
        s = ScriptTextUtils.quote(initialSql);
      }
      // For an initialSql such as orders, the text becomes a blank line, select *, from orders;
      // and the caret lands at offset 9, the end of the select * line, so F5 runs that statement
      // at once.
      textWidget.setText("\nselect *\nfrom " + s + ";\n");
      textWidget.setCaretOffset("\nselect *".length());
    }
    Menu menu = sqlEditor.getContextMenu();
    menu.addMenuListener(new EditorMenuListener(this, menu));

    resultTabFolder = createTabs(sashForm);
    // Weights of 2 and 3 give the editor two fifths of the height and the tab folder three fifths.
    sashForm.setWeights(new int[] {2, 3});
    // Focus is requested with asyncExec so it happens after the constructor returns and the widget
    // tree is complete.
    getDisplay().asyncExec(sqlEditor::setFocus);

    // The setText above fired the modify listener. Clearing the flag here keeps a fresh tab from
    // asking to save.
    setModified(false);
  }

  /**
   * Builds a row of icon and label pairs for the user, server and database. The user pair starts
   * excluded from the layout and is included only when getUserName returns a non-empty name, so a
   * connection without a user shows only the server and database.
   */
  private void createConnectionInfo(Composite parent) {
    Composite container = new Composite(parent, SWT.NONE);
    container.setLayout(GridLayoutBuilder.empty()
        .setColumns(8)
        .setSpacing(2, 5)
        .create());
    container.setLayoutData(GridDataBuilder.fillAll()
        .setGrab(true, false)
        .create());
    Label userIcon = new Label(container, SWT.NONE);
    userIcon.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/user.png"));
    userIcon.setLayoutData(GridDataBuilder.fillAll()
        .setIndent(0, 2)
        .setExclude(true)
        .create());

    Label userLabel = new Label(container, SWT.NONE);
    userLabel.setLayoutData(GridDataBuilder.fillAll()
        .setIndent(0, 2)
        .setExclude(true)
        .create());

    String userName = getUserName();
    if (!Strings.isNullOrEmpty(userName)) {
      userLabel.setText(userName);
      ((GridData) userIcon.getLayoutData()).exclude = false;
      ((GridData) userLabel.getLayoutData()).exclude = false;
    }
    SwtUtils.trimToFit(userLabel);

    Label serverIcon = new Label(container, SWT.NONE);
    serverIcon.setLayoutData(GridDataBuilder.fillAll()
        .setIndent(0, 2)
        .create());
    serverIcon.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/database_server.png"));

    // TextUtils.abbreviate cuts the server description and database name to this length for the
    // label text, while the tooltips keep the full text.
    final int TIP_MAX_LEN = 128;
    Label serverLabel = new Label(container, SWT.NONE);
    serverLabel.setLayoutData(GridDataBuilder.fillAll()
        .setIndent(0, 2)
        .create());
    String serverDescription = connection.getServerDescription();
    serverLabel.setToolTipText(serverDescription);
    serverLabel.setText(TextUtils.abbreviate(serverDescription, TIP_MAX_LEN));
    SwtUtils.trimToFit(serverLabel);

    Label dbIcon = new Label(container, SWT.NONE);
    dbIcon.setLayoutData(GridDataBuilder.fillAll()
        .setIndent(0, 2)
        .create());
    dbIcon.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/database.png"));

    Label dbLabel = new Label(container, SWT.NONE);
    dbLabel.setLayoutData(GridDataBuilder.fillAll()
        .setIndent(0, 2)
        .create());
    dbLabel.setToolTipText(database);
    dbLabel.setText(TextUtils.abbreviate(database, TIP_MAX_LEN));
    SwtUtils.trimToFit(dbLabel);
  }

  /**
   * Builds a five-column row: a flat ToolBar with open, a save drop-down and execute, divided by
   * spacer items, followed by the tutorial link.
   */
  private void createToolbar(Composite parent) {
    Composite container = new Composite(parent, SWT.NONE);
    container.setLayoutData(
        GridDataBuilder.fillAll()
            .setGrab(true, false)
            .create());
    container.setLayout(
        GridLayoutBuilder.defaultSpacing()
            .setColumns(5)
            .setSpacing(0, 0)
            .setMarginsAll(0, 0, 0, 3)
            .create());
    // The gap between toolbar groups is 16 passed through SwtUtils.scale.
    int iconSize = SwtUtils.scale(16);
    ToolBar bar = new ToolBar(container, SWT.FLAT | SWT.RIGHT);
    bar.setLayoutData(GridDataBuilder.fillAll()
        .setAlignment(SWT.BEGINNING, SWT.CENTER)
        .setIndent(0, 2)
        .create());
    ToolItem openItem = new ToolItem(bar, SWT.PUSH);
    openItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/open.png"));
    openItem.setToolTipText("&Open an SQL script");
    //noinspection Anonymous2MethodRef
    openItem.addSelectionListener(new ToolbarOpenListener(this));

    // This pop-up menu is the save drop-down's list, handed to ToolItemDropDownListener together
    // with the tool item and the bar.
    Menu menu = new Menu(getShell(), SWT.POP_UP);
    ActionMenuItem saveMenuItem = new ActionMenuItem(menu, SWT.PUSH);
    saveMenuItem.setText("Save the current SQL script");
    saveMenuItem.addSelectionListener(new ToolbarSaveListener(this));
    ActionMenuItem saveAsMenuItem = new ActionMenuItem(menu, SWT.PUSH);
    saveAsMenuItem.setText("Save the current SQL script as...");
    //noinspection Anonymous2MethodRef
    saveAsMenuItem.addSelectionListener(new ToolbarSaveAsListener(this));

    ToolItem saveToolItem = new ToolItem(bar, SWT.DROP_DOWN);
    saveToolItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/save.png"));
    saveToolItem.setToolTipText("Save the current SQL script");
    saveToolItem.addSelectionListener(new ToolItemDropDownListener(this, saveToolItem, bar, menu));

    ToolItem spacer1 = new ToolItem(bar, SWT.SEPARATOR);
    spacer1.setWidth(iconSize);

    // Each separator carries a disabled label of zero size as its control, so the separator shows
    // as an empty area iconSize wide.
    Label spacerControl1 = new Label(bar, SWT.NONE);
    spacerControl1.setEnabled(false);
    spacerControl1.setSize(0, 0);
    spacer1.setControl(spacerControl1);

    ToolItem executeItem = new ToolItem(bar, SWT.PUSH);
    executeItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/execute_cursor.png"));
    executeItem.setToolTipText("&Execute SQL statement at cursor (F5)");
    //noinspection Anonymous2MethodRef
    executeItem.addSelectionListener(new OwnerActionListener(this));

    ToolItem spacer2 = new ToolItem(bar, SWT.SEPARATOR);
    spacer2.setWidth(iconSize);

    Label spacerControl2 = new Label(bar, SWT.NONE);
    spacerControl2.setEnabled(false);
    spacerControl2.setSize(0, 0);
    spacer2.setControl(spacerControl2);

    Link tutorialLink = new Link(container, SWT.NONE);
    tutorialLink.setLayoutData(
        GridDataBuilder.fillAll()
            .setAlignment(SWT.BEGINNING, SWT.CENTER)
            .setIndent(Platform2.isMac() ? 0 : 6, Platform2.isMac() ? 4 : 2)
            .create());
    tutorialLink.setText("<a>Acme SQL Tutorial</a>");

    tutorialLink.addSelectionListener(new SqlTutorialLinkListener(this));
  }

  /**
   * Creates four tabs in order: Result, SQL Query, the second query editor and Explain. It selects
   * Result and attaches the focus and tab selection listeners. It also assigns resultTab,
   * resultView, sqlQueryEditor, mongoQueryEditor, explainTab and explainView, which the run
   * methods read.
   */
  private CTabFolder createTabs(Composite parent) {
    CTabFolder folder = new CTabFolder(parent, SWT.BORDER);

    // Result tab.
    {
      resultTab = SwtUtils.createTabItem(folder, SWT.NONE);
      resultTab.setText("Result");
      // The result view mode is read from AppSettings once, when the tab is built.
      resultView = new OwnerDialogPanel(this, folder, appWindow.backend,
          AppSettings.getInstance().getResultViewMode());
      resultView.setExportEnabled(true);
      resultView.resetFilter();
      resultTab.setControl(resultView);
    }

    // SQL Query tab.
    {
      CTabItem sqlQueryTab = SwtUtils.createTabItem(folder, SWT.NONE);
      sqlQueryTab.setText("SQL Query");
      sqlQueryEditor = new CodeEditor(folder, SWT.NONE, 41);
      sqlQueryTab.setControl(sqlQueryEditor);
    }

    // MQL Query tab.
    {
      CTabItem mongoQueryTab = SwtUtils.createTabItem(folder, SWT.NONE);
      mongoQueryTab.setText("MongoDB Query");
      mongoQueryEditor = new CodeEditor(folder, SWT.NONE, 41);
      mongoQueryTab.setControl(mongoQueryEditor);
    }

    // Explain tab.
    {
      explainTab = SwtUtils.createTabItem(folder, SWT.NONE);
      explainTab.setText("Explain");
      explainView = new OwnerFlaggedDialogPanel(this, folder, appWindow.backend,
          AppSettings.getInstance().getResultViewMode(), true);
      explainView.setExportEnabled(true);
      // Explain starts with an empty document list until a statement is explained.
      explainView.setDocuments(Collections.emptyList());
      explainTab.setControl(explainView);
    }

    // Result is selected first, so an execute without a tab change fills the result view at once.
    folder.setSelection(resultTab);
    SwtUtils.packTabs(folder);

    //noinspection Anonymous2MethodRef
    folder.addFocusListener(new EditorFocusListener2(this));
    // Switching tabs triggers the lazy load of Result or Explain for the current statement.
    folder.addSelectionListener(new ResultTabSelectionListener(this));
    return folder;
  }

  private void onVerifyKey(KeyEvent event) {
    // Runs the statement on MOD1+Enter with no other modifier, or on F5 with no modifier at all.
    // For example, Ctrl+Shift+Enter fails the MOD2 test and is left alone. Because && binds
    // tighter than ||, each key keeps its own modifier checks.
    if (event.keyCode == '\r'
        && (event.stateMask & SWT.MOD1) > 0
        && (event.stateMask & SWT.MOD2) == 0
        && (event.stateMask & SWT.MOD3) == 0
        && (event.stateMask & SWT.MOD4) == 0
        || event.keyCode == SWT.F5
        && (event.stateMask & SWT.MOD1) == 0
        && (event.stateMask & SWT.MOD2) == 0
        && (event.stateMask & SWT.MOD3) == 0
        && (event.stateMask & SWT.MOD4) == 0) {
      // doit is cleared for F5 as well, so neither key is processed further by the text widget.
      event.doit = false; // Prevent entering the enter character.
      executeStatementAtCursor();
    }
  }

  /**
   * Parses the statement around the caret in the full editor text, stores it as currentStatement
   * and refreshes the query editors and the selected view.
   */
  void executeStatementAtCursor() {
    StyledText textWidget = sqlEditor.getViewer().getTextWidget();
    int caretOffset = textWidget.getCaretOffset();
    String text = textWidget.getText();
    try {
      currentStatement = statementParser.getQueryAtCursor(caretOffset, text);
    } catch (Throwable e){
      Logger.warn(e);
      Dialogs.showError(getShell(), "Unable to execute SQL statement", "Unable to execute SQL statement at cursor", e);
      return;
    }
    // A null result shows the no-statement message. currentStatement is now null, so later tab
    // switches load nothing.
    if (currentStatement == null) {
      Dialogs.openInformation(getShell(), "Execute SQL query", "No SQL statement found at cursor");
      return;
    }
    Logger.debug("Running Query: {0}", currentStatement);
    TelemetryReporter.INSTANCE.logExecutedQueryInSqlTab(
        resultTabFolder.getSelection().getText(), AppSettings.getInstance().getResultViewMode().toString()
    );
    // Both flags are cleared before loading, because the run methods return early while their flag
    // is set and would otherwise skip the new statement.
    resultLoaded = false;
    explainLoaded = false;
    // Only the visible view is queried now. When Result is not selected, its filter is reset and
    // ResultTabSelectionListener loads it once that tab is chosen.
    if (resultTabFolder.getSelection().equals(resultTab)) {
      runResultQuery();
    } else {
      resultView.resetFilter();
    }
    // Both query editors are refreshed on every execute, whichever tab is selected.
    sqlQueryEditor.getViewer().getTextWidget().setText(currentStatement.getSqlQueryText());
    mongoQueryEditor.getViewer().getTextWidget().setText(currentStatement.getMongoDBQueryText());
    // Explain runs after the query texts are set, and only when its tab is the selected one.
    if (resultTabFolder.getSelection().equals(explainTab)) {
      runExplainQuery();
    }
    // Focus goes back to the editor so typing can continue after a run.
    sqlEditor.setFocus();
  }

  /**
   * Gives the result view the connection, database, collection and method call chain of
   * currentStatement. It returns early when the view is already loaded or no statement exists.
   * resultLoaded is set only after setSource succeeds, so a failure leaves it false and the next
   * Result tab selection tries again.
   */
  void runResultQuery() {
    if (resultLoaded) {
      return;
    }
    if (currentStatement == null || resultView == null) {
      return; // Nothing to query.
    }
    try {
      resultView.setPendingFocus(sqlEditor);
      resultView.setSource(
          connection,
          database,
          currentStatement.getCollection(),
          currentStatement.getMethodCallChain());
      resultLoaded = true;
    } catch (Throwable e) {
      Logger.warn(e);
      Dialogs.showError(getShell(), "Unable to execute query", "Unable to execute query", e);
    }
  }

  /**
   * Passes the same collection and call chain to runSimpleListQuery on the explain view's
   * operations, with the view itself as the last argument. The QueryFetch it returns is handed to
   * setContext.
   */
  void runExplainQuery() {
    if (explainLoaded) {
      return;
    }
    if (currentStatement == null || resultView == null) {
      return; // Nothing to query.
    }
    explainView.setFocusControl(sqlEditor);
    QueryFetch fetch = explainView.getOperations().runSimpleListQuery(
        connection,
        database,
        currentStatement.getCollection(),
        currentStatement.getMethodCallChain(),
        explainView
    );
    explainView.setContext(fetch);
  }

  @Override
  public ServerConnection getClient() {
    return connection;
  }

  @Override
  public String getDatabase() {
    return database;
  }

  /**
   * Returns the initialSql given at creation, which may be null.
   */
  @Override
  public String getNamespace() {
    return initialSql;
  }

  /**
   * Runs the result query if it has not run yet, then returns resultView. The load is skipped when
   * currentStatement is null.
   */
  private AbstractDocumentsView ensureResultView(){
    runResultQuery();
    AbstractDocumentsView view = resultView;
    return view;
  }

  @SuppressWarnings("Duplicates")
  @Override
  public boolean exportDocuments() {
    // Export needs a parsed statement, and the result view is loaded on demand first. Every other
    // case ends with the no-results message and false.
    if (currentStatement != null && resultView != null){
      AbstractDocumentsView view = ensureResultView();
      if (view instanceof Exportable){
        return ((Exportable) view).exportDocuments();
      }
    }
    Dialogs.showMessage(getShell(), "Export", "No exportable results");
    return false;
  }

  /**
   * Loads the result view if needed and forwards the export source when the view is Exportable.
   * appWindow.hideOperations is called in every case.
   */
  @Override
  public void onChange(ExportSource exportSource) {
    AbstractDocumentsView view = ensureResultView();
    if (view instanceof Exportable){
      ((Exportable) view).onChange(exportSource);
    }
    appWindow.hideOperations();
  }

  public void showFileName(String documentPath) {
    setTabName(new File(documentPath).getName());
  }

  /**
   * Renames the CTabItem that SwtUtils.findTabItem finds for this editor. A missing or disposed
   * item is ignored.
   */
  private void setTabName(String name) {
    CTabItem item = SwtUtils.findTabItem(this);
    if (item == null || item.isDisposed()) {
      return;
    }
    item.setText(name);
  }

  /**
   * Returns null when findTabItem finds no tab, and getConfirmation then falls back to the generic
   * label.
   */
  private String getTabName() {
    CTabItem item = SwtUtils.findTabItem(this);
    if (item == null) {
      return null;
    }
    return item.getText();
  }

  /**
   * Returns an empty string rather than null when the connection has no user, so
   * createConnectionInfo keeps the user pair hidden.
   */
  private String getUserName() {
    String name = "";
    if (connection != null && connection.getUser() != null)
        name = connection.getUser().getName();
    return name;
  }

  @Override
  public void refresh() {
    if (resultView != null) {
      resultView.refresh();
    }
  }

  @Override
  public boolean isValid2() {
    return checkUnsavedChanges();
  }

  @Override
  public String getScriptPath() {
    return filePath;
  }

  @Override
  public void setScriptPath(String scriptPath) {
    this.filePath = scriptPath;
  }

  @Override
  public boolean isPathAvailable() {
    return fileBacked;
  }

  @Override
  public void setSaved(boolean saved) {
    this.fileBacked = saved;
  }

  /**
   * Confirmation is needed when the text has changed, or when the script was saved to filePath but
   * that file no longer exists. For example, an unmodified saved script whose file was deleted
   * still asks.
   */
  @Override
  public boolean isConfirmationRequired() {
    return modified || (fileBacked && ! new File(filePath).exists());
  }

  @Override
  public void setModified(boolean modified) {
    this.modified = modified;
  }

  /**
   * Shows an open dialog and returns the chosen path, or null on cancel, disposal or error. The
   * path is passed to telemetry even when it is null.
   */
  @Override
  public String getRecentPath() {
    if (isDisposed()) { return null; }

    try {
      FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
      dialog.setText("Open SQL Query Script");
      dialog.setFilterExtensions(new String[] { "*.sql", "*.txt", "*" });
      dialog.setFilterNames(new String[] { "JavaScript File (*.sql)", "Text File (*.txt)", "All Files (*.*)" });
      String path = dialog.open();
      TelemetryReporter.INSTANCE.logOpenedFileInSqlTab(path);
      return path;
    }
    catch (Throwable e) {
      Dialogs.showError(getShell(), "Execution Error", "Could not execute the operation. Please try again.", e);
      Logger.error(e, "Could not execute the operation. Please try again.");
    }

    return null;
  }

  /**
   * Shows a save dialog that starts at the current filePath and has SWT's overwrite confirmation
   * on. It returns the chosen path, or null on cancel, disposal or error.
   */
  @Override
  public String getNewScriptPath() {
    if (isDisposed()) { return null; }

    try {
      FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
      dialog.setText("Save SQL Query Script");
      dialog.setOverwrite(true);
      dialog.setFilterExtensions(new String[] { "*.sql", "*.txt", "*" });
      dialog.setFilterNames(new String[] { "JavaScript File (*.sql)", "Text File (*.txt)", "All Files (*.*)" });

      SwtUtils.setDialogPath(dialog, filePath);
      return dialog.open();
    }
    catch (Throwable e) {
      Dialogs.showError(getShell(), "Execution Error", "Could not execute the operation. Please try again.", e);
      Logger.error(e, "Could not execute the operation. Please try again.");
    }

    return null;
  }

  /**
   * Brings this tab to the front and asks whether to save, naming the tab (for example script
   * 'query.sql'), or current script when the tab name is blank. A disposed editor returns false.
   */
  @Override
  public Boolean getConfirmation() {
    if (isDisposed()) { return false; }
    SwtUtils.bringToFront(this);

    String name = getTabName();
    String label = TextUtils.isBlank(name) ? "current script " : "script '" + name + "'";

    return Dialogs.askYesNoCancel(getShell(), "SQL Query Script", "The " + label + " contains unsaved changes.\n\nWould you like to save the changes now?");
  }

  @Override
  public void reportError(String message, Exception error) {
    Logger.error(message, error);

    if (isDisposed()) { return; }
    // The log entry is written even after disposal. The dialog is queued with asyncExec, so this
    // can be called from a thread other than the UI thread.
    getDisplay().asyncExec(() -> Dialogs.showError(getShell(), "SQL Query Script Error", message, error));
  }

  /**
   * True for any live editor, even when its text is empty.
   */
  @Override
  public boolean hasContent() {
    if (isDisposed()) { return false; }
    return true;
  }

  /**
   * Reads the whole file at path as text. The path must not be null, because Paths.get rejects
   * null.
   */
  @Override
  public String loadScript(String path) {
    if (isDisposed()) { return null; }
    return TextUtils.readFile(Paths.get(path));
  }

  /**
   * Normalizes the content, then sets the document text and the tab name later on the UI thread,
   * returning true before that runs. The queued task checks disposal again because the editor may
   * close in between. The tab is named from filePath, not from path, so setScriptPath must already
   * hold the new path.
   */
  @Override
  public boolean applyScript(String path, String content) {
    if (isDisposed()) { return false; }

    final String text = TextUtils.normalizeScript(content);
    getDisplay().asyncExec(() -> {
      if (isDisposed()) { return; }
      sqlEditor.getDocument().set(text);
      showFileName(filePath);
    });

    return true;
  }

  /**
   * Returns the editor document text unchanged, or null when disposed.
   */
  @Override
  public String serializeScript() {
    if (isDisposed()) { return null; }
    return sqlEditor.getDocument().get();
  }

  /**
   * Writes the file, then renames the tab through syncExec, which blocks until the UI thread has
   * run it. The tab therefore shows the new file name by the time this returns true.
   */
  @Override
  public boolean writeScript(String path, String content) {
    if (isDisposed()) { return false; }

    TextUtils.writeFile(path, content);
    getDisplay().syncExec(() -> showFileName(path));

    return true;
  }
}
