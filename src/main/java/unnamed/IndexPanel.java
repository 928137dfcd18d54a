/*
 * Hosts a script editor tied to a background shell process; the user runs the whole script, the
 * statement under the caret or the selection, and each output part the process reports becomes a
 * tab in the result folder. A run passes an emptiness check and a parse check, then goes to
 * executeCommands on a named thread, whose per-part callback hops back to the UI thread into
 * showResult. The executing flag and the executionId counter, set by prepareExecution and
 * finishExecution, allow one run at a time and drop parts from a discarded run. Status carried by
 * outputs updates the connection header.
 */
package unnamed;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

public class IndexPanel extends Composite implements ConnectionSource, Refreshable, ScriptEditor, Validatable, Exportable, CloseableTabHolder, ColorSupplier {
	/**
	 * The star makes this match any run of whitespace and semicolons, including a run of length
	 * zero.
	 */
	public static final Pattern SEPARATOR_PATTERN = Pattern.compile("[\\s;]*");
	/**
	 * Without MULTILINE the caret anchors at the start of the input, so find() only succeeds when
	 * the input itself begins with optional whitespace and then "//". isLineComment and
	 * uncommentLine therefore pass it one line at a time.
	 */
	public static final Pattern COMMENT_LINE_PATTERN = Pattern.compile("^\\s*//");

	/**
	 * Supplies the backend used for completion and for every result view, and receives the
	 * run/stop/clear enablement and hideOperations calls.
	 */
	final AppWindow owner;
	
	/**
	 * Passed to each new ShellExecutor and to collection result views. describeConnection also
	 * falls back to its display name when the shell status gives no host or process.
	 */
	private final ServerConnection connection;
	/**
	 * Host text shown in the header. It starts from the supplier's address when one is given,
	 * otherwise from the connection details, and handleStatus later replaces it with the
	 * describeConnection text.
	 */
	private String connectionName;
	/**
	 * Current database. handleStatus overwrites it from each OK status and sets it to null when
	 * the status is missing or not OK.
	 */
	private String databaseName;
	private String userName;
	/**
	 * Replaced on every restartShell. The dispose listener reads this field at dispose time, so it
	 * destroys whichever process is current then.
	 */
	private ShellExecutor shellProcess;
	/**
	 * Starts true, turns false in onShellTerminated and true again in restartShell.
	 * updateRunButtons and the focus logic in showResult check it.
	 */
	private boolean shellRunning = true;
	/**
	 * While true, handleKeyPress returns at once, so no shortcut fires and the key goes through to
	 * the widget unchanged.
	 */
	volatile boolean suppressKeys;
	/**
	 * Stays false until onConnected runs on the UI thread. Every execute entry point checks it
	 * before doing anything.
	 */
	private boolean connected;
	/**
	 * Set only in showResult while connected. Until it is true, a new command closes all tabs even
	 * when retaining tabs is on, which clears the connection message tabs on the first real run.
	 */
	private boolean hasOutput;
	/**
	 * True from prepareExecution to finishExecution. Each execute entry point refuses to start a
	 * second run while it is set.
	 */
	volatile boolean executing;
	private Composite switcherHost;
	private Composite switcherComposite;
	/**
	 * Stack layout whose top control is either connectPanel or connectedPanel; showConnectPanel
	 * and showConnectedPanel switch between them.
	 */
	private StackLayout switcherLayout;
	private Composite connectPanel;
	private Composite connectedPanel;
	private Label userIconLabel;
	private Label userLabel;
	private Label serverIconLabel;
	private Label hostLabel;
	private Label databaseIconLabel;
    private Label databaseLabel;
	/**
	 * Empty while the shell is healthy. After an unrequested termination it shows the restart
	 * prompt, and its listener receives this panel.
	 */
	private Link restartLink;


	{
		// Instance initializers run in textual order before the constructor body, and the field
		// declared further down has no initializer, so this NONE value survives until
		// resetRestartLink or onShellTerminated assigns it.
		connectionState = ConnectionState.NONE;
	}

	ToolBar toolBar;
	private ToolItem runScriptItem;
	private ToolItem runAtCursorItem;
	private ToolItem runSelectionItem;
	private ToolItem retainTabsItem;
	private ToolItem rawShellItem;
	/**
	 * Created after shellProcess because its completion processor is built from the executor's
	 * function registry.
	 */
	private final CodeEditor editor;
	private final CTabFolder resultFolder;
	/**
	 * Progress tab shown while a run is in flight. It is null when no run is active, and its
	 * cancel callback discards the run.
	 */
	private CTabItem executingTab;
	private boolean rawShellMode;
	private boolean retainPreviousTabs;
	/**
	 * Id of the originating command whose outputs fill the result folder now. It starts random, so
	 * the first result always counts as a new command in showResult.
	 */
	private UUID currentSessionId = UUID.randomUUID();
	private String scriptPath = null;
	/**
	 * Reported by isPathAvailable and written by setSaved. When true, isConfirmationRequired also
	 * checks that scriptPath still exists.
	 */
	private boolean fileLoaded = false;
    /**
     * Set by the editor's modify listener on any edit. The constructor resets it at the end
     * because setInitialQuery's setText fires that listener.
     */
    private boolean modified = false;
    /**
     * Optional. When non-null, its get() result must be a HostPort, since the constructor casts it
     * to build connectionName; it is also handed to each ShellExecutor.
     */
    private ShellOutputSupplier connectionSource = null;
    private ColorSupplier colorProvider = null;
	/**
	 * Set when the user discards a running operation. onShellTerminated then restarts the process
	 * at once instead of showing the restart link, and clears the flag.
	 */
	private volatile boolean restartRequested = false;
	/**
	 * Increased for each run and again on discard. Output callbacks compare it with the runId they
	 * captured and ignore parts from any older run.
	 */
	protected int executionId = -1;


	/**
	 * Builds the panel top to bottom: header, toolbar, editor, result folder. The shell process
	 * must exist before the editor because the editor's completion processor comes from the
	 * executor.
	 */
	public IndexPanel(final Composite parent, final int style, final ServerConnection connection, final String databaseName, final String initialQuery, final AppWindow owner, final ShellOutputSupplier connectionSource, final ColorSupplier colorProvider) {
		super(parent, style);

		this.connection = connection;
		// When a supplier is given, its get() value must be a HostPort or this cast throws.
		this.connectionName = connectionSource == null ? connection.getConnectionDetails().formatAddress() : ((HostPort) connectionSource.get()).formatAddress();
		this.databaseName = databaseName;
		this.userName = connectionNameOf(connection);
		this.owner = owner;
        this.connectionSource = connectionSource;
        this.colorProvider = colorProvider;

		// Both toggles are read once here from the saved shell preferences; toggleRetainTabs and
		// toggleRawShell write them back.
		retainPreviousTabs = AppSettings.getInstance().getShellPreferences().isRetainPreviousResultTabs();
		rawShellMode = AppSettings.getInstance().getShellPreferences().isShowRawShellOutput();
		shellProcess = createShellProcess();
		// Reads the shellProcess field when the panel is disposed, so a process started by
		// restartShell is the one destroyed.
		addDisposeListener(event -> {
			if (shellProcess != null) {
				shellProcess.destroy();
			}
		});

		setLayout(GridLayoutBuilder.defaultSpacing().setSpacing(0, 0).create());

		createHeaderPanels(this);
		createToolBar(this);

		Composite composite = new Composite(this, SWT.NONE);
		composite.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
		composite.setLayout(GridLayoutBuilder.defaultSpacing().setSpacing(0, 0).create());
		ResizableSashForm form = new ResizableSashForm(composite, SWT.SMOOTH | SWT.VERTICAL);
		form.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
		form.setLayout(GridLayoutBuilder.defaultSpacing().setSpacing(0, 0).create());
		form.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		// Needs shellProcess already built, since the function registry comes from its executor.
		CompletionProcessor processor = resolveStyle(shellProcess.getExecutor());
		// updateRunButtons is handed to the editor as a callback, so the editor can refresh the
		// run buttons itself.
		editor = new CodeEditor(form,
				SWT.BORDER, 25,
				processor, this::updateRunButtons);
		editor.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
		// A verify-key listener sees keys before the widget inserts them, so setting doit to false
		// in handleKeyPress swallows each shortcut.
		editor.getViewer().getTextWidget().addVerifyKeyListener(createKeyListener());
		registerCompletionListener();

		hookMenu();
		// Every edit marks the script dirty and re-evaluates whether the run-selection button has
		// text to act on.
		editor.getViewer().getTextWidget().addModifyListener(e -> {
			setModified(true);
			runSelectionItem.setEnabled(isTextSelected());
		});
		// Selection changes also update the run-selection button. Only text selections are
		// considered, so other selection types leave it as is.
		editor.getViewer().addSelectionChangedListener(event -> {
			if (event.getSelection() instanceof TextSelection) {
				TextSelection textSelection = (TextSelection)event.getSelection();
				runSelectionItem.setEnabled(!textSelection.getText().isEmpty());
			}
		});

		// Runs before the final setModified(false), so a prefilled query does not leave the script
		// marked dirty.
		setInitialQuery(initialQuery);

		resultFolder = createResultFolder(form);
		// Weights 2 to 3 give the editor about 40 percent and the results about 60 percent of the
		// sash height.
		form.setWeights(new int[] { 2, 3 });
		layout(true, true);

		// connected is still false here, so showResult leaves hasOutput false and the first real
		// run will close this tab even with retaining tabs on.
		showResult(createMessage("Connecting...", "<connect>"));
		// Posted with asyncExec so focus is requested after the current layout pass finishes.
		getDisplay().asyncExec(editor::setFocus);

		// Clears the dirty flag that the initial setText and listener setup may have set.
		setModified(false);
	}

	/**
	 * Returns an empty string when the connection or its user is null, so the header label never
	 * receives null from here.
	 */
	private static String connectionNameOf(final ServerConnection connection) {
		String s = "";
		if (connection != null && connection.getUser() != null) {
			s = connection.getUser().getName();
		}

		return s;
	}

	/**
	 * Blank or null input leaves the editor empty. For "users" the text is
	 * "\ndb.users.find({})\n". Its length minus 3 places the caret just before the closing brace,
	 * so the user types straight into the filter. A name that is not a Java identifier is quoted
	 * inside brackets instead.
	 */
	private void setInitialQuery(final String initialQuery) {
		if (!Strings.nullToEmpty(initialQuery).trim().isEmpty()) {
			StringBuilder sb = new StringBuilder();
			sb.append("\ndb");
			if (ScriptTextUtils.isJavaIdentifier(initialQuery)) {
				sb.append('.').append(initialQuery);
			} else {
				sb.append('[').append(ScriptTextUtils.quote(initialQuery)).append(']');
			}

			sb.append(".find({})\n");
			final String str = sb.toString();
			StyledText textWidget = editor.getViewer().getTextWidget();
			textWidget.setText(str);
			textWidget.setCaretOffset(str.length() - 3);
		}
	}

	/**
	 * Tab selection and focus changes are handed to listeners that receive this panel.
	 */
	private CTabFolder createResultFolder(final ResizableSashForm form) {
		final CTabFolder folder = SwtUtils.createTabFolder(form);

		folder.addSelectionListener(new TabSelectionListener3(this, folder));
		folder.addFocusListener(new FocusGainedListener(this));
		return folder;
	}

	/**
	 * Wraps plain text as a raw-shell output part with a single-command ShellCommand whose
	 * callback does nothing. The total command count of 1 makes showResult create a tab for it
	 * even when the text is empty.
	 */
	private RawShellOutputPart createMessage(final String message, final String title) {
		final ExecuteCommand command = new ExecuteCommand(title, true, outputPart -> null);
		final ShellCommand shellCommand = new ShellCommand(title, command, 1, false);
		return new RawShellOutputPart(new ShellOutput(message, TextUtils.countLines(message)), shellCommand);
	}

	private void registerCompletionListener() {
		editor.getViewer().getContentAssistantFacade().addCompletionListener(new ContentAssistTracker(this));
	}

	/**
	 * Builds a two-page stack: connectPanel holds only the restart link, and connectedPanel holds
	 * icon/label pairs for user, server and database. The user pair starts excluded from layout
	 * and the server and database icons start hidden; handleStatus reveals them.
	 */
	private void createHeaderPanels(final Composite parent) {
		switcherHost = new Composite(parent, SWT.NONE);
		switcherHost.setLayout(GridLayoutBuilder.defaultSpacing().create());
		switcherHost.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
		switcherLayout = new StackLayout();
		switcherComposite = new Composite(switcherHost, SWT.NONE);
		switcherComposite.setLayout(switcherLayout);
		switcherComposite.setLayoutData(GridDataBuilder.defaults().setGrab(true, false).create());

		connectPanel = new Composite(switcherComposite, SWT.NONE);
		connectPanel.setLayout(GridLayoutBuilder.empty().setMargins(5, 3).setMarginsAll(0, 0, 5, 0).create());
		connectPanel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
		restartLink = new Link(connectPanel, SWT.NONE);
		restartLink.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
		restartLink.addSelectionListener(new RestartLinkListener(this));
		// Also sets connectionState to NONE and leaves the link text empty.
		resetRestartLink();

		connectedPanel = new Composite(switcherComposite, SWT.NONE);
		// Six columns hold the three icon/label pairs on one row.
		connectedPanel.setLayout(GridLayoutBuilder.empty().setColumns(6).setSpacing(2, 5).setMarginsAll(0, 0, 2, 0).create());
		connectedPanel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
		userIconLabel = new Label(connectedPanel, SWT.NONE);
		userIconLabel.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/user.png"));
		userIconLabel.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.LEFT, SWT.CENTER).setExclude(true).create());
		userLabel = new Label(connectedPanel, SWT.NONE);
		userLabel.setLayoutData(GridDataBuilder.fillAll().setExclude(true).create());
		serverIconLabel = new Label(connectedPanel, SWT.NONE);
		serverIconLabel.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/database_server.png"));
		serverIconLabel.setVisible(false);
		hostLabel = new Label(connectedPanel, SWT.NONE);
		hostLabel.setLayoutData(GridDataBuilder.fillAll().create());
		databaseIconLabel = new Label(connectedPanel, SWT.NONE);
		databaseIconLabel.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/database.png"));
		databaseIconLabel.setVisible(false);
		databaseLabel = new Label(connectedPanel, SWT.NONE);
		databaseLabel.setLayoutData(GridDataBuilder.fillAll().create());
	}

	/**
	 * Tooltips carry the full values, while the labels show them cut to 44 characters by
	 * TextUtils.abbreviate.
	 */
	private void updateConnectionLabels(final String hostname, final String databaseName, final String userName) {
		final int maxLength = 44;
		hostLabel.setToolTipText(hostname);
		hostLabel.setText(TextUtils.abbreviate(hostname, maxLength));
		databaseLabel.setToolTipText(databaseName);
		databaseLabel.setText(TextUtils.abbreviate(databaseName, maxLength));
		userLabel.setToolTipText(userName);
		userLabel.setText(TextUtils.abbreviate(userName, maxLength));
	}

	/**
	 * Adds items in order: open, save drop-down, run script, run at cursor, run selection, clear
	 * tabs, retain-tabs toggle, raw-shell toggle, then a help link beside the toolbar. The whole
	 * toolbar stays disabled until onConnected or restartShell enables it.
	 */
	private void createToolBar(final Composite parent) {
		Composite host = new Composite(parent, SWT.NONE);
		host.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
		host.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(5).setSpacing(0, 0).setMarginsAll(0, 0, 2, 3).create());
		int toolbarStyle = SWT.FLAT;

		toolBar = new ToolBar(host, toolbarStyle);
		toolBar.setLayoutData(GridDataBuilder.fillAll().create());
		ToolItem loadItem = new ToolItem(toolBar, SWT.PUSH);
		loadItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/open.png"));
		loadItem.setToolTipText("&Open a script");
		loadItem.addSelectionListener(new ToolbarOpenListener(this));

        // Popup menu shown by the save drop-down listener, holding Save and Save As.
        final Menu saveMenu = new Menu(getShell(), SWT.POP_UP);
        ActionMenuItem menuItemSave = new ActionMenuItem(saveMenu, SWT.PUSH);
		menuItemSave.setText("Save the current script");
        menuItemSave.addSelectionListener(new ToolbarSaveListener(this));

		ActionMenuItem menuItemSaveAs = new ActionMenuItem(saveMenu, SWT.PUSH);
        menuItemSaveAs.setText("Save the current script as...");
        menuItemSaveAs.addSelectionListener(new ToolbarSaveAsListener(this));

		ToolItem saveItem = new ToolItem(toolBar, SWT.DROP_DOWN);
        saveItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/save.png"));
		saveItem.setToolTipText("Save the current script");
		saveItem.addSelectionListener(new ToolItemDropDownListener(this, saveItem, toolBar, saveMenu));
		
		// Each separator hosts a disabled zero-size label as its control, with a fixed width of
		// 16.
		ToolItem separator = new ToolItem(toolBar, SWT.SEPARATOR);
		separator.setWidth(16);
		Label buttonStripeSeparator = new Label(toolBar, SWT.NONE);
		buttonStripeSeparator.setEnabled(false);
		buttonStripeSeparator.setSize(0, 0);
		separator.setControl(buttonStripeSeparator);
		runScriptItem = new ToolItem(toolBar, SWT.PUSH);
		runScriptItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/execute.png"));
		runScriptItem.setToolTipText("Execute entire script (F5)");
		runScriptItem.setData("@@_3T_COMPONENT_ID_@@", "RUN_INTELLISHELL_SCRIPT_BUTTON");
		runScriptItem.addSelectionListener(new ToolbarActionV(this));
		runAtCursorItem = new ToolItem(toolBar, SWT.PUSH);
		runAtCursorItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/execute_cursor.png"));
		runAtCursorItem.setToolTipText("Execute statement at cursor (F6)");
		runAtCursorItem.addSelectionListener(new ToolbarActionW(this));
		runSelectionItem = new ToolItem(toolBar, SWT.PUSH);
		runSelectionItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/execute_selection_gt.png"));
		runSelectionItem.setToolTipText("Execute selection (F9)");
		runSelectionItem.addSelectionListener(new ToolbarActionX(this));
		// Starts disabled because the editor has no selection yet; the modify and selection
		// listeners keep it in step afterwards.
		runSelectionItem.setEnabled(false);
		ToolItem clearSeparator = new ToolItem(toolBar, SWT.SEPARATOR);
		clearSeparator.setWidth(16);
		Label buttonStripeSeparator2 = new Label(toolBar, SWT.NONE);
		buttonStripeSeparator2.setEnabled(false);
		buttonStripeSeparator2.setSize(0, 0);
		clearSeparator.setControl(buttonStripeSeparator2);
		ToolItem clearItem = new ToolItem(toolBar, SWT.PUSH);
		clearItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/clear_result_tabs_gt.png"));
		clearItem.setToolTipText("Clear the result tabs");
		clearItem.addSelectionListener(new ToolbarActionY(this));
		retainTabsItem = new ToolItem(toolBar, SWT.CHECK);
		retainTabsItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/retain_previous_tabs_gt.png"));
		// The accelerator shown here matches the Alt+Shift branch in handleKeyPress that checks
		// key code 112.
		retainTabsItem.setToolTipText("Retain previous result tabs (" + SwtUtils.formatAccelerator(SWT.MOD3 | SWT.MOD2 | 'P') + ")");
		retainTabsItem.addSelectionListener(new ToolbarActionZ(this));
		// Both toggle items start from the preference values read in the constructor.
		retainTabsItem.setSelection(retainPreviousTabs);
		ToolItem outputSeparator = new ToolItem(toolBar, SWT.SEPARATOR);
		outputSeparator.setWidth(16);
		Label outputSeparatorLabel = new Label(toolBar, SWT.NONE);
		outputSeparatorLabel.setEnabled(false);
		outputSeparatorLabel.setSize(0, 0);
		outputSeparator.setControl(outputSeparatorLabel);
		rawShellItem = new ToolItem(toolBar, SWT.CHECK);
		rawShellItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/shell_tn.png"));
		// Matches the key code 114 branch in handleKeyPress.
		rawShellItem.setToolTipText("Raw shell mode - pass commands to the shell and show shell output directly (" + SwtUtils.formatAccelerator(SWT.MOD3 | SWT.MOD2 | 'R') + ")");
		rawShellItem.addSelectionListener(new RawShellModeListener(this));
		rawShellItem.setSelection(rawShellMode);

		Link link = new Link(host, SWT.NONE);
		// The vertical indent is 4 on Mac and 2 elsewhere; the horizontal indent is 17.
		link.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.BEGINNING, SWT.CENTER).setIndent(17, Platform2.isMac() ? 4 : 2).create());
		link.setText("<a>Shell Methods Reference</a>");
		link.addSelectionListener(new HelpLinkListener(this));

		// Stays disabled until onConnected or restartShell enables it, so the toolbar cannot start
		// a run before the shell exists.
		toolBar.setEnabled(false);
	}

	/**
	 * Flips the flag, keeps the check item in step for keyboard-triggered toggles, and saves the
	 * new value to the shell preferences.
	 */
	final void toggleRetainTabs() {
		retainPreviousTabs = !retainPreviousTabs;
		retainTabsItem.setSelection(retainPreviousTabs);
		AppSettings.getInstance().getShellPreferences().setRetainPreviousResultTabs(retainPreviousTabs);
		Logger.debug("retainPreviousResultTabs = " + retainPreviousTabs);
	}

	/**
	 * Same pattern as toggleRetainTabs. The new mode applies to the next ExecuteCommand built in
	 * executeCommands.
	 */
	final void toggleRawShell() {
		rawShellMode = !rawShellMode;
		rawShellItem.setSelection(rawShellMode);
		AppSettings.getInstance().getShellPreferences().setShowRawShellOutput(rawShellMode);
		Logger.debug("showRawShellOutput = " + rawShellMode);
	}

	private void hookMenu() {
		final Menu menu = editor.getContextMenu();
		menu.addMenuListener(new ScriptContextMenuListener(this, menu));
	}

	/**
	 * Returns the header to its idle state and re-lays out the switcher so the emptied link takes
	 * no space.
	 */
	private void resetRestartLink() {
		connectionState = ConnectionState.NONE;
		restartLink.setText("");
		switcherHost.layout();
	}

	/**
	 * Each call builds a fresh executor wired to onConnected and onShellTerminated. restartShell
	 * relies on this to replace a dead process.
	 */
	private ShellExecutor createShellProcess() {
		return new ShellExecutor(connection, databaseName, this::onConnected, this::onShellTerminated, null, connectionSource);
	}

	/**
	 * Wraps its UI work in asyncExec so it can be invoked from a non-UI thread. Empty output
	 * becomes a single newline so the tab has text. Before the "Connected" line the suffix adds
	 * one newline when the text already ends in one and two otherwise, so "abc" and "abc\n" both
	 * end up with one blank line. When the process failed to start, no suffix is added.
	 */
	public void onConnected(ShellOutput output) {
		ShellOutput shown = output.getLineCount() > 0 ? output
			: new ShellOutput("\n", 1, output.getStatus(), output.isProcessFailedToStart());
		getDisplay().asyncExec(() -> {
			// The panel or display may be gone by the time the posted task runs.
			if (IndexPanel.this.isDisposed() || IndexPanel.this.getDisplay().isDisposed()) {
				return;
			}

			String suffix = shown.isProcessFailedToStart() ? ""
				: (shown.getText().endsWith("\n") ? "\n"
				: "\n\n") + "Connected: you can now execute commands from the editor above.";
			// showResult runs before connected becomes true, so this message tab does not set
			// hasOutput.
			showResult(createMessage(shown.getText() + suffix, "<connected>"));
			handleStatus(shown);
			executing = false;
			connected = true;
			toolBar.setEnabled(true);
		});
	}
	
	/**
	 * The completion processor comes from the owner's backend and is built from the executor's
	 * function registry.
	 */
	private CompletionProcessor resolveStyle(final FunctionRegistry functions) {
		return owner.backend.createCompletionProcessor(functions);
	}

	/**
	 * Kills the current process, shows a new "Connecting..." tab, starts a fresh executor and
	 * re-enables the editor, toolbar and run buttons. connected is not reset here.
	 */
	final void restartShell() {
		if (shellProcess != null) {
			shellProcess.destroy();
		}

		showResult(createMessage("Connecting...", "<connect>"));
		shellProcess = createShellProcess();
		shellRunning = true;
		editor.setEnabled(true);
		toolBar.setEnabled(true);
		updateRunButtons();
		resetRestartLink();
		layout(true, true);
		editor.setFocus();
	}

	/**
	 * Treats the caret as a zero-width range, so executeRange selects the statement span around or
	 * just before it.
	 */
	final void executeAtCursor() {
		if (connected && !executing) {
			final int caretOffset = editor.getViewer().getTextWidget().getCaretOffset();
			executeRange(new Point(caretOffset, caretOffset), ExecutionMode.EXECUTE_AT_CURSOR);
		}
	}

	/**
	 * Bound to MOD1+Enter: an empty selection runs the statement at the caret, otherwise only the
	 * selected range.
	 */
	private void executeStatementOrSelection() {
		if (connected && !executing) {
			Point selectedRange = getSelectionOrCaret();
			executeRange(selectedRange, (selectedRange.x == selectedRange.y ? 1 : 0) != 0 ? ExecutionMode.EXECUTE_AT_CURSOR : ExecutionMode.EXECUTE_SELECTION);
		}
	}

	/**
	 * First rejects a blank or command-free document, then cuts out the statement text that covers
	 * the range. The text is converted with toShellHelperCalls and checked with reportErrors,
	 * passing true for descr3 so the error dialog echoes the source. Only when no error is
	 * reported is the run logged and sent to executeCommands.
	 */
	private void executeRange(final Point range, final ExecutionMode eventSource) {
		String allText = editor.getViewer().getTextWidget().getText();
		if (allText.trim().isEmpty() || isEmptyScript(allText)) {
			showNoCommandsMessage(eventSource);
			return;
		}

		// Can return "" when no span overlaps the range or follows it, which then shows the
		// no-commands message.
		String text = getStatementText(range, allText);
		if (text.trim().isEmpty() || isEmptyScript(text)) {
			showNoCommandsMessage(eventSource);
			return;
		}

		text = ScriptTextUtils.toShellHelperCalls(text);
		final boolean atCaret = range.x == range.y;
		// descr2 is true for a caret range, so the dialog uses the singular "is" or "it contains";
		// a selection uses the plural forms.
		if (!reportErrors(text, atCaret ? "statement at the current cursor position" : "selection", atCaret, true)) {
			TelemetryReporter.INSTANCE.logExecutedQueryInIntelliShell(eventSource.toString(), rawShellMode, retainPreviousTabs, AppSettings.getInstance().getResultViewMode().toString());
			executeCommands(text);
		}
	}
	
	/**
	 * When the selection is empty, both ends are set to the caret offset, so callers can test x ==
	 * y for a caret-only range.
	 */
	private Point getSelectionOrCaret() {
		final Point selectedPosition = editor.getViewer().getTextWidget().getSelection();
		if ((selectedPosition.x == selectedPosition.y ? 1 : 0) != 0) {
			final int caretOffset = editor.getViewer().getTextWidget().getCaretOffset();
			selectedPosition.x = caretOffset;
			selectedPosition.y = caretOffset;
		}

		return selectedPosition;
	}
	
	/**
	 * First collects the source elements of every span that overlaps the range and returns their
	 * joined extent. If none overlaps, it returns the first span reporting isFollowedByNewline for
	 * the range. If that also fails it returns "".
	 */
	private String getStatementText(final Point range, final String allText) {
		List<CommandSpan> spans = ShellCommandProcessor.groupCommands(allText);
		List<CommandContext> selectedElements = spans.stream()
				.filter(span -> span.overlapsRange(range))
				.flatMap(span -> span.getSourceElements().stream())
				.collect(Collectors.toList());
		if (!selectedElements.isEmpty()) {
			return getSpanText(selectedElements, allText);
		}
		
		for (CommandSpan span : spans) {
			if (span.isFollowedByNewline(range)) {
				List<CommandContext> commands = span.getSourceElements();
				return getSpanText(commands, allText);
			}
		}

		return "";
	}
	
	/**
	 * Returns the text from the smallest start index to the largest stop index, inclusive, so gaps
	 * between elements are kept: elements at 5 to 12 and 20 to 30 give substring(5, 31). A missing
	 * start token counts as 0 and a missing stop token as the last character. The list must not be
	 * empty; otherwise min stays Integer.MAX_VALUE and substring throws.
	 */
	private String getSpanText(final List<CommandContext> commands, final String text) {
		int min = Integer.MAX_VALUE;
		int max = Integer.MIN_VALUE;
		for (CommandContext ctx : commands) {
			min = Math.min(ctx.getStart() != null ? ctx.getStart().getStartIndex() : 0, min);
			max = Math.max(ctx.getStop() != null ? ctx.getStop().getStopIndex() : text.length() - 1, max);
		}

		return text.substring(min, max + 1);
	}

	/**
	 * Sends the whole editor text. Blank text ends in the no-commands dialog inside executeText.
	 */
	final void executeScript() {
		if (connected && !executing) {
			final StyledText textWidget = editor.getViewer().getTextWidget();
			executeText(textWidget.getText(), ExecutionMode.EXECUTE_SCRIPT);
		}
	}

	/**
	 * With an empty selection the text passed is "", which executeText treats as a request to run
	 * the whole editor content.
	 */
	final void executeSelection() {
		if (connected && !executing) {
			final StyledText textWidget = editor.getViewer().getTextWidget();
			executeText(textWidget.getSelectionText(), ExecutionMode.EXECUTE_SELECTION);
		}
	}

	/**
	 * Empty input means "run the whole script": the editor text is used and the dialog wording
	 * says "script". Otherwise the trimmed selection is used. descr3 is false here, so the error
	 * dialog does not echo the source back.
	 */
	private void executeText(final String text, final ExecutionMode eventSource) {
		final boolean executingScript = text.isEmpty();
		String s = executingScript ? Strings.nullToEmpty(editor.getViewer().getTextWidget().getText()).trim() : Strings.nullToEmpty(text).trim();
		if (s.isEmpty() || isEmptyScript(s)) {
			showNoCommandsMessage(eventSource);
			return;
		}

		final String text2 = ScriptTextUtils.toShellHelperCalls(s);
		if (!reportErrors(text2, executingScript ? "script" : "selection", true, false)) {
			TelemetryReporter.INSTANCE.logExecutedQueryInIntelliShell(eventSource.toString(), rawShellMode, retainPreviousTabs, AppSettings.getInstance().getResultViewMode().toString());
			executeCommands(text2);
		}
	}

	/**
	 * EXECUTE_SCRIPT and any other mode keep the script wording; only caret and selection modes
	 * get their own title and message.
	 */
	public void showNoCommandsMessage(final ExecutionMode eventSource) {
		String title = "Script contains no executable commands";
		String message = "The script you are attempting to execute contains no executable commands.";
		if (ExecutionMode.EXECUTE_AT_CURSOR.equals(eventSource)) {
			title = "No executable commands at cursor";
			message = "There are no executable commands at the current cursor position.";
		} else if (ExecutionMode.EXECUTE_SELECTION.equals(eventSource)) {
			title = "Selection contains no executable commands";
			message = "The selection you are attempting to execute contains no executable commands.";
		}

		Dialogs.openInformation(getShell(), title, message);
	}

	/**
	 * Returns true when it showed an error dialog. Messages from ScriptErrorCollector take
	 * priority and are listed. When there are none but the parser still counted syntax errors, a
	 * generic "invalid" dialog is shown. descr1 names the text, descr2 picks singular or plural
	 * verbs, and descr3 echoes the source into the dialog.
	 */
	public boolean reportErrors(final String text, final String descr1, final boolean descr2, final boolean descr3) {
		final CommandParser parser = new CommandParser(text);
		final CommandFileContext tree = parser.getParser();
		final List<String> errors = new ArrayList<>();
		// The collector receives this panel and appends human-readable messages to errors while
		// walking the parse tree.
		ParseTreeWalker.DEFAULT.walk(new ScriptErrorCollector(this, errors), tree.parse());
		boolean hasImportantErrors = !errors.isEmpty();
		if (!hasImportantErrors) {
			if (tree.getNumberOfSyntaxErrors() > 0) {
				hasImportantErrors = true;
				List<String> lines = Splitter.on('\n').splitToList(text);
				// Long sources are cut to their first 10 lines plus an "..." line so the dialog
				// stays readable.
				if (lines.size() > 10) {
					lines = new ArrayList<>(lines.subList(0, 10));
					lines.add("...");
				}
				Dialogs.showError(getShell(), "Script contains errors", "The " + descr1 + (descr3 ? ":\n\n" + Joiner.on('\n').join(lines) + "\n\n" : " ") + (descr2 ? "is" : "are") + " invalid and cannot be executed.");
			}
		} else {
			List<String> lines = Splitter.on('\n').splitToList(text);
			if (lines.size() > 10) {
				lines = new ArrayList<>(lines.subList(0, 10));
				lines.add("...");
			}

			// With 25 errors only the first 10 are kept plus "...", so pluralize sees 11 and still
			// writes "errors".
			if (errors.size() > 10) {
				List<String> tmpErrors = new ArrayList<>(errors.subList(0, 10));
				tmpErrors.add("...");
				errors.clear();
				errors.addAll(tmpErrors);
			}
			Dialogs.showError(getShell(), "Script contains errors", "The " + descr1 + (descr3 ? ":\n\n" + Joiner.on('\n').join(lines) + "\n\n" : " ") + "cannot be executed as " + (descr2 ? "it contains" : "they contain") + " the following " + TextUtils.pluralize("error", errors.size()) + ":\n\n" + Joiner.on('\n').join(errors));
		}
		return hasImportantErrors;
	}

	// True when the text parses without syntax errors and the walker counts nothing in it.
	private boolean isEmptyScript(final String text) {
		final CommandParser parser = new CommandParser(text);
		final CommandFileContext tree = parser.getParser();
		// One-element arrays let the walker object increment counts that this method reads
		// afterwards.
		final int[] statementCount = { 0 };
		final int[] commandCount = { 0 };
		ParseTreeWalker.DEFAULT.walk(new ParseErrorCounter(this, statementCount,
				commandCount), tree.parse());
		// A text with syntax errors never counts as empty, so it moves on to reportErrors, which
		// shows those errors.
		return tree.getNumberOfSyntaxErrors() == 0 && commandCount[0] == 0 && statementCount[0] == 0;
	}

	/**
	 * Blank text is ignored before any state changes. prepareExecution runs on the UI thread and
	 * then runId captures the new executionId. If run 3 is discarded, executionId becomes 4 and
	 * any later part of run 3 is dropped by the runId check. Exceptions from execute are posted to
	 * onExecutionError on the UI thread.
	 */
	private void executeCommands(final String text) {
		if (Strings.nullToEmpty(text).trim().isEmpty()) {
			return;
		}

		prepareExecution();
		final int runId = ++executionId;
		new NamedThread(() -> {
			try {
				shellProcess.execute(new ExecuteCommand(text, rawShellMode, outputPart -> {
					// Skips posting when the panel is already disposed; the posted task checks
					// disposal again because it runs later.
					if (!isDisposed()) {
						getDisplay().asyncExec(() -> {
							if (runId != executionId) {
								return;
							}
							if (isDisposed()) {
								return;
							}
							showResult((OutputPart) outputPart);
						});
					}

					return null;
				}));
			} catch (Exception ex) {
				getDisplay().asyncExec(() -> onExecutionError(ex));
			}
		}, "IntelliShell::executeCommands").start();
	}

	/**
	 * Logs at debug level, shows the error with its exception, then finishExecution clears the
	 * executing state so new runs can start.
	 */
	public void onExecutionError(final Exception ex) {
		Logger.debug(ex, "Execution error");
		Dialogs.showErrorWithException(getShell(), "Unable to execute commands", "Unable to execute the selected commands", ex);
		finishExecution();
	}

	/**
	 * Delegates to SwtUtils.refreshTabFolder for the result folder.
	 */
	final void refreshResultFolder() {
		SwtUtils.refreshTabFolder(resultFolder);
	}

	/**
	 * Returns null when no tab is selected, the tab is disposed, or its control is not a documents
	 * view, which holds for the text output tabs whose control is a plain container.
	 */
	public AbstractDocumentsView getActiveResult() {
		CTabItem tabItem = resultFolder.getSelection();
		if (tabItem == null || tabItem.isDisposed()) {
			return null;
		}

		if (tabItem.getControl() instanceof AbstractDocumentsView) {
			return (AbstractDocumentsView)tabItem.getControl();
		}

		return null;
	}

	@Override
	public boolean exportDocuments() {
		AbstractDocumentsView view = getActiveResult();
		if (view instanceof Exportable) {
			final Exportable exportable = (Exportable)view;
			return exportable.exportDocuments();
		} else {
			Dialogs.showError(getShell(), "Export", "No exportable data");
			return false;
		}
	}

	@Override
	public void onChange(final ExportSource source) {
		AbstractDocumentsView view = getActiveResult();
		if (view instanceof Exportable) {
			((Exportable)view).onChange(source);
		}

		owner.hideOperations();
	}

	/**
	 * Shared container for the text output tabs, so the output editor and the elapsed timer stack
	 * in one grid.
	 */
	private Composite createContainer(final Composite parent) {
		final Composite container = new Composite(parent, SWT.NONE);
		container.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
		container.setLayout(GridLayoutBuilder.defaultSpacing().setSpacing(0, 0).create());
		return container;
	}

	/**
	 * Turns one output part into a result tab. A change of originating command id marks a new run,
	 * which clears the tabs unless retaining is on and output already exists. Only the first part
	 * of a new command selects its tab and sets the owner's run/stop/clear state. Status changes
	 * update the header, and the last command ends the run.
	 */
	public void showResult(final OutputPart result) {
		// Parts can still arrive after the panel is disposed.
		if (resultFolder.isDisposed()) {
			return;
		}

		UUID newCommandId = result.getCommand().getOriginatingCommand().getId();
		UUID oldCommandId = currentSessionId;
		boolean newCommand = !newCommandId.equals(currentSessionId);
		if (newCommand) {
			currentSessionId = newCommandId;
			// With retaining on, the first run after connecting still clears tabs, because
			// onConnected shows its message before setting connected, so hasOutput is still false
			// here.
			if (!retainPreviousTabs || !hasOutput) {
				closeAllResultTabs();
			}
		}

		if (connected) {
			hasOutput = true;
		}

		// The same value is passed to TextUtils.summarize for every tab tooltip.
		int maxTabTextLength = 10;
		if (result instanceof LiveDocumentCollectionOutput) {
			final LiveDocumentCollectionOutput collPart = (LiveDocumentCollectionOutput)result;
			final CTabItem item = SwtUtils.createTabItem(resultFolder, SWT.CLOSE);
			item.setText(" " + collPart.getTitle());
			item.setToolTipText(TextUtils.summarize(maxTabTextLength, true, collPart.getCommand().getRawSource()));
			final ResultDocumentsView view = new ScriptResultPanel(this, resultFolder, owner.backend, AppSettings.getInstance().getResultViewMode());
			view.setQueryDuration(collPart.getDuration());
			view.setSource(connection, databaseName, collPart.getCollectionMethodCall().getCollectionName(), collPart.getCollectionMethodCall().getMethodCallChain());
			view.setExportEnabled(true);
			view.setExportSource("IntelliShell output");
			item.setControl(view);
			// Later parts of the same command add tabs without stealing the selection or
			// refocusing.
			if (newCommand) {
				resultFolder.setSelection(item);
				owner.setRunStopClearEnabled(true, getShell());
				view.setPendingFocus(editor.getViewer().getTextWidget());
			}
		} else if (result instanceof LiveCursorOutput) {
			final LiveCursorOutput cursorPart = (LiveCursorOutput)result;
			final CTabItem item2 = SwtUtils.createTabItem(resultFolder, SWT.CLOSE);
			item2.setText(" " + cursorPart.getTitle());
			item2.setToolTipText(TextUtils.summarize(maxTabTextLength, true, cursorPart.getCommand().getRawSource()));
			final CursorBasePanel section = new ResultTab(this, resultFolder, cursorPart.getCursor(), owner.backend, AppSettings.getInstance().getResultViewMode(), item2);
			section.setExportEnabled(true);
			section.setSourceDescription("IntelliShell output");
			section.setQueryDuration(cursorPart.getDuration());
			item2.setControl(section);
			if (newCommand) {
				resultFolder.setSelection(item2);
				owner.setRunStopClearEnabled(true, getShell());
				section.setFocusControl(editor.getViewer().getTextWidget());
			}
		} else if (result instanceof DocumentsPart) {
			final DocumentsPart docsPart = (DocumentsPart)result;
			final CTabItem item3 = SwtUtils.createTabItem(resultFolder, SWT.CLOSE);
			item3.setText(" " + docsPart.getTitle());
			item3.setToolTipText(TextUtils.summarize(maxTabTextLength, true, docsPart.getCommand().getRawSource()));
			// The last argument is true only when the part carries more than one document.
			final DocumentListView section2 = new ResultPanel(this, resultFolder, owner.backend, AppSettings.getInstance().getResultViewMode(), docsPart.getDocuments().size() > 1);
			section2.setExportEnabled(true);
			section2.setSourceDescription("IntelliShell Output");
			section2.setQueryDuration(docsPart.getDuration());
			section2.setDocuments(docsPart.getDocuments());
			item3.setControl(section2);
			if (newCommand) {
				resultFolder.setSelection(item3);
				owner.setRunStopClearEnabled(true, getShell());
				section2.setFocusControl(editor.getViewer().getTextWidget());
			}
		} else if (result instanceof DocumentCommand) {
			final DocumentCommand docsCmd = (DocumentCommand)result;
			final CTabItem item4 = SwtUtils.createTabItem(resultFolder, SWT.CLOSE);
			item4.setText(" " + docsCmd.getTitle());
			item4.setToolTipText(TextUtils.summarize(maxTabTextLength, true, docsCmd.getCommand().getRawSource()));
			final ResultsView section3 = new ShellResultPanel(this, resultFolder, owner.backend, AppSettings.getInstance().getResultViewMode(), new BsonValueFormatter());
			section3.setExportAllowed(true);
			section3.setExportName("IntelliShell output");
			section3.setQueryDuration(docsCmd.getDuration());
			section3.setArrayValue(docsCmd.getArrayField());
			item4.setControl(section3);
			if (newCommand) {
				resultFolder.setSelection(item4);
				owner.setRunStopClearEnabled(true, getShell());
				section3.setFocusControl(editor.getViewer().getTextWidget());
			}
		} else if (result instanceof TextOutputPart) {
			final TextOutputPart textPart2 = (TextOutputPart)result;
			final boolean hasShellText = !Strings.nullToEmpty(textPart2.getProcessText()).isEmpty();
			// An empty text part still gets a tab when it is the single command of a new run, so
			// the run leaves visible output.
			final boolean singleCompletelyEmptyCommand = textPart2.getCommand().getTotalNumberOfCommands() == 1 && newCommand;
			if (!hasShellText && !singleCompletelyEmptyCommand) {
				// No tab is made, and restoring the previous id means the next part of this
				// command is still treated as new and will take the selection.
				currentSessionId = oldCommandId;
			} else {
				final CTabItem tmpItem = SwtUtils.createTabItem(resultFolder, SWT.CLOSE);
				tmpItem.setText(" " + textPart2.getTitle());
				tmpItem.setToolTipText(TextUtils.summarize(maxTabTextLength, true, textPart2.getCommand().getRawSource()));
				final Composite tmpContainer = createContainer(resultFolder);
				final CodeEditor section4 = new CodeEditor(tmpContainer, SWT.NONE, 42);
				section4.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
				section4.getViewer().getTextWidget().setText(Strings.nullToEmpty(textPart2.getProcessText()));
				// Shows the part's duration under the output text in a compact timer row.
				new ElapsedTimer(SwtUtils.createComposite(tmpContainer, 1), SWT.NONE).withCompactLayout().setDuration(textPart2.getDuration());
				tmpItem.setControl(tmpContainer);
				if (newCommand) {
					resultFolder.setSelection(tmpItem);
					owner.setRunStopClearEnabled(false, getShell());
				}
			}
		} else if (result instanceof RawShellOutputPart) {
			final RawShellOutputPart textPart3 = (RawShellOutputPart)result;
			final boolean hasShellText2 = !Strings.nullToEmpty(textPart3.getShellOutput().getText()).isEmpty();
			// Unlike the text branch, a single-command raw part gets a tab even when it is not the
			// first part, and the session id is never restored.
			final boolean singleCompletelyEmptyCommand2 = textPart3.getCommand().getTotalNumberOfCommands() == 1;
			if (hasShellText2 || singleCompletelyEmptyCommand2) {
				final CTabItem tmpItem2 = SwtUtils.createTabItem(resultFolder, SWT.CLOSE);
				tmpItem2.setText(" " + textPart3.getTitle());
				tmpItem2.setToolTipText(TextUtils.summarize(maxTabTextLength, true, textPart3.getCommand().getRawSource()));
				final Composite tmpContainer2 = createContainer(resultFolder);
				final CodeEditor section4 = new CodeEditor(tmpContainer2, SWT.NONE, 42);
				section4.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
				section4.getViewer().getTextWidget().setData("@@_3T_COMPONENT_ID_@@", "INTELLISHELL_RAW_OUTPUT_TEXT");
				section4.getViewer().getTextWidget().setText(Strings.nullToEmpty(textPart3.getShellOutput().getText()));
				new ElapsedTimer(SwtUtils.createComposite(tmpContainer2, 1), SWT.NONE).withCompactLayout().setDuration(textPart3.getDuration());
				tmpItem2.setControl(tmpContainer2);
				if (newCommand) {
					resultFolder.setSelection(tmpItem2);
					owner.setRunStopClearEnabled(false, getShell());
				}
			}
		}

		// Only parts that say the connection status may have changed reach handleStatus.
		if (result.isMayHaveChangedConnectionStatus()) {
			handleStatus(result.getShellOutput());
		}

		// The last command's part ends the run: the progress tab is disposed and the run buttons
		// come back.
		if (result.getCommand().isLastCommand()) {
			finishExecution();
		}

		// On Linux the folder is packed and redrawn, and the layout plus refocus are deferred with
		// asyncExec. Other platforms refocus at once. Focus returns to the editor only while the
		// shell is running.
		if (Platform2.isLinux()) {
			resultFolder.pack();
			resultFolder.getParent().redraw();
			resultFolder.getDisplay().asyncExec(() -> {
				resultFolder.getParent().layout(true, true);
				if (shellRunning) {
					editor.setFocus();
				}
			});
		} else if (shellRunning) {
			editor.setFocus();
		}
	}

	/**
	 * Marks the run as active, disables the run buttons and swaps in a fresh progress tab. Its
	 * cancel action asks for confirmation and any answer other than 0 keeps the run. On confirm it
	 * bumps executionId so pending parts are ignored, flags restartRequested, destroys the process
	 * and ends the run.
	 */
	private void prepareExecution() {
		executing = true;
		updateRunButtons();
		if (executingTab != null) {
			if (!executingTab.isDisposed()) {
				executingTab.dispose();
			}
		}

		this.executingTab = SwtUtils.createProgressTab(resultFolder, true, false, () -> {
			if (Dialogs.openRememberedMessageWithTwoButtons(getShell(), "Discard Operation",
					"IntelliShell runs on top of a mongo shell process. To discard your current operation, the underlying mongo shell process will be terminated and relaunched.\n\nPlease note that this may not actually cancel the current operation on the server. Please consider using Studio 3T's Current Operations monitor to explicitly kill long-running, discarded operations.",
					3, "cancel_warning_intellishell", "Discard Operation", IDialogConstants.CANCEL_LABEL, true, 1) != 0) {
				return;
			}
			if (!SwtUtils.isNullOrDisposed(executingTab)) {
				executingTab.dispose();
			}
			executionId++;
			// Set before destroy so onShellTerminated restarts the shell instead of showing the
			// restart link.
			restartRequested = true;
			shellProcess.destroy();
			finishExecution();
		});
		resultFolder.setSelection(executingTab);
	}

	/**
	 * Safe to call when no run is active: a null or disposed progress tab is skipped.
	 */
	private void finishExecution() {
		executing = false;
		if (executingTab != null) {
			if (!executingTab.isDisposed()) {
				executingTab.dispose();
			}
		}

		executingTab = null;
		updateRunButtons();
	}

	/**
	 * Runs are allowed only while the shell is alive and idle; run-selection additionally needs
	 * selected text.
	 */
	private void updateRunButtons() {
		if (shellRunning && !executing) {
			enableRunButtons();
		} else {
			disableRunButtons();
		}
	}

	private void enableRunButtons() {
		runScriptItem.setEnabled(true);
		runAtCursorItem.setEnabled(true);
		runSelectionItem.setEnabled(!editor.getViewer().getTextWidget().getSelectionText().isEmpty());
	}

	private void disableRunButtons() {
		runScriptItem.setEnabled(false);
		runAtCursorItem.setEnabled(false);
		runSelectionItem.setEnabled(false);
	}

	/**
	 * Disposes every tab in the folder, the progress tab included when one is present.
	 */
	public void closeAllResultTabs() {
		for (CTabItem tab : resultFolder.getItems()) {
			tab.dispose();
		}
	}

	/**
	 * A dead shell only switches the header to the restart panel, and null output changes nothing.
	 * A missing or failed status clears the database and process text, and the host name too when
	 * the executor is interpreted. An OK status adopts host, database and user. The labels are
	 * updated in a posted task only when something changed.
	 */
	private void handleStatus(final ShellOutput output) {
		if (!shellRunning) {
			showConnectPanel();
			return;
		}
		if (output == null) {
			return;
		}

		boolean changed = false;
		final ShellStatus status = output.getStatus();
		if (status == null || !status.isStatusOk()) {
			Logger.debug("Status not OK: " + output.getStatus());
			// Clearing only happens when a host or database is known, so repeated failures do not
			// trigger repeated label updates.
			if (!Strings.isNullOrEmpty(connectionName) || databaseName != null) {
				changed = true;
				if (shellProcess.isInterpreted()) {
					connectionName = "";
				}
				databaseName = null;
				shellProcess.setProcessText(null);
			}
		} else {
			String newHost = describeConnection(status);
			final String newDb = status.getDb();
			final String newUser = status.getUser();
			if (!Objects.equals(newHost, connectionName)) {
				Logger.debug("Connection has changed from '" + connectionName + "' to '" + newHost + "'.");
				// When the status has no host, the old name is kept: with an old name "alpha " and
				// a status carrying only process "p", the description "(p) " differs, yet "alpha "
				// stays and changed is still true.
				if (Strings.isNullOrEmpty(status.getHost())) {
					newHost = connectionName;
				}
				changed = true;
			}
			if (!Objects.equals(newDb, databaseName)) {
				Logger.debug("Database has changed from '" + databaseName + "' to '" + newDb + "'.");
				changed = true;
			}
			if (!Objects.equals(newUser, userName)) {
				Logger.debug("User has changed from '" + userName + "' to '" + newUser + "'.");
				changed = true;
			}
			connectionName = newHost;
			databaseName = newDb;
			userName = newUser;
			// The executor is told the current database, or null after a failed status.
			shellProcess.setProcessText(databaseName);
		}
		if (changed) {
			getDisplay().asyncExec(() -> {
				showConnectedPanel();
				updateConnectionLabels(Strings.nullToEmpty(connectionName), Strings.nullToEmpty(databaseName), Strings.nullToEmpty(userName));
				((GridData)userIconLabel.getLayoutData()).exclude = Strings.isNullOrEmpty(userName);
				((GridData)userLabel.getLayoutData()).exclude = Strings.isNullOrEmpty(userName);
				serverIconLabel.setVisible(!Strings.isNullOrEmpty(connectionName));
				databaseIconLabel.setVisible(!Strings.isNullOrEmpty(databaseName));
				switcherHost.layout();
				getParent().redraw();
			});
		}
	}

	/**
	 * Both composites are laid out because the stack and its grid host each need to resize for the
	 * new top control.
	 */
	private void showConnectPanel() {
		switcherLayout.topControl = connectPanel;
		switcherComposite.layout();
		switcherHost.layout();
	}

	private void showConnectedPanel() {
		switcherLayout.topControl = connectedPanel;
		switcherComposite.layout();
		switcherHost.layout();
	}

	/**
	 * Builds "host (process-version) " with a trailing space: host "h", process "p" and version
	 * "1" give "h (p-1) ". The version appears only inside the process parentheses. When neither
	 * host nor process is present and the executor is not interpreted, the connection's display
	 * name is used.
	 */
	private String describeConnection(final ShellStatus status) {
		final StringBuilder s = new StringBuilder();
		final String host = Strings.nullToEmpty(status.getHost()).trim();
		if (!host.isEmpty()) {
			s.append(host);
			s.append(" ");
		}
		final String process = Strings.nullToEmpty(status.getProcess()).trim();
		if (!process.isEmpty()) {
			s.append("(");
			s.append(process);
			final String version = Strings.nullToEmpty(status.getVersion()).trim();
			if (!version.isEmpty()) {
				s.append("-");
				s.append(version);
			}
			s.append(") ");
		}
		if (s.length() == 0 && !shellProcess.isInterpreted()) {
			s.append(connection.getDisplayName());
		}
		return s.toString();
	}

	/**
	 * NONE while idle, RESTART after an unrequested termination; assigned in resetRestartLink, the
	 * initializer and onShellTerminated.
	 */
	ConnectionState connectionState;

	/**
	 * Posts to the UI thread. A requested restart rebuilds the process at once and shows any
	 * failure in a dialog; otherwise the header shows the restart link, the toolbar is disabled
	 * and the link takes focus.
	 */
	public void onShellTerminated() {
		if (isDisposed() || getDisplay().isDisposed()) {
			return;
		}

		getDisplay().asyncExec(() -> {
			if (IndexPanel.this.isDisposed()) {
				return;
			}

			shellRunning = false;
			if (restartRequested) {
				try {
					// Cleared before restarting so a later, unrequested termination shows the link
					// instead of looping.
					restartRequested = false;
					restartShell();
				} catch (Exception ex) {
					Dialogs.showException(getShell(), "Unable to restart shell", ex);
				}
			} else {
				connectionState = ConnectionState.RESTART;
				restartLink.setText("The shell process has terminated. <a>Click here to restart</a>");
				showConnectPanel();
				toolBar.setEnabled(false);

				layout(true, true);
				restartLink.setFocus();
			}
		});
	}
	
	private VerifyKeyListener createKeyListener() {
		return this::handleKeyPress;
	}
	
	/**
	 * MOD1 to MOD4 are SWT's platform modifier masks, and each branch checks the exact
	 * combination. F5, F6 and F9 need no modifiers; Enter needs MOD1, alone or with MOD2. Matched
	 * keys set doit to false so the editor does not insert them.
	 */
	private void handleKeyPress(final VerifyEvent event) {
		if (suppressKeys) {
			return;
		}

		if (event.keyCode == SWT.F5 && (event.stateMask & SWT.MOD1) == 0 && (event.stateMask & SWT.MOD2) == 0 && (event.stateMask & SWT.MOD3) == 0 && (event.stateMask & SWT.MOD4) == 0) {
			event.doit = false;
			executeScript();
			return;
		}

		if (event.keyCode == SWT.F6 && (event.stateMask & SWT.MOD1) == 0 && (event.stateMask & SWT.MOD2) == 0 && (event.stateMask & SWT.MOD3) == 0 && (event.stateMask & SWT.MOD4) == 0) {
			event.doit = false;
			executeAtCursor();
			return;
		}

		if (event.keyCode == SWT.F9 && (event.stateMask & SWT.MOD1) == 0 && (event.stateMask & SWT.MOD2) == 0 && (event.stateMask & SWT.MOD3) == 0 && (event.stateMask & SWT.MOD4) == 0) {
			event.doit = false;
			// F9 is consumed even with no selection, but then does nothing.
			if (isTextSelected()) {
				executeSelection();
			}
			return;
		}

		if (event.keyCode == SWT.CR && (event.stateMask & SWT.MOD1) > 0 && (event.stateMask & SWT.MOD2) == 0 && (event.stateMask & SWT.MOD3) == 0 && (event.stateMask & SWT.MOD4) == 0) {
			event.doit = false;
			executeStatementOrSelection();
			return;
		}

		// With no selection, executeSelection passes an empty string and executeText then runs the
		// whole script.
		if (event.keyCode == SWT.CR && (event.stateMask & SWT.MOD1) > 0 && (event.stateMask & SWT.MOD2) > 0 && (event.stateMask & SWT.MOD3) == 0 && (event.stateMask & SWT.MOD4) == 0) {
			event.doit = false;
			executeSelection();
			return;
		}
		
		// Key code 47 is the '/' character with MOD1; key code 55 is the '7' character with MOD1
		// and MOD2. Either toggles line comments.
		if ((event.keyCode == 47 && (event.stateMask & SWT.MOD1) > 0 && (event.stateMask & SWT.MOD2) == 0 && (event.stateMask & SWT.MOD3) == 0 && (event.stateMask & SWT.MOD4) == 0) || (event.keyCode == 55 && (event.stateMask & SWT.MOD1) > 0 && (event.stateMask & SWT.MOD2) > 0 && (event.stateMask & SWT.MOD3) == 0 && (event.stateMask & SWT.MOD4) == 0)) {
			event.doit = false;
			toggleLineComment();
			return;
		}
		
		// SWT reports letter keys by their lowercase character code, so 112 is 'p' pressed with
		// MOD2 and MOD3, matching the retain-tabs tooltip.
		if (event.keyCode == 112 && (event.stateMask & SWT.MOD1) == 0 && (event.stateMask & SWT.MOD2) > 0 && (event.stateMask & SWT.MOD3) > 0 && (event.stateMask & SWT.MOD4) == 0) {
			event.doit = false;
			toggleRetainTabs();
			return;
		}
		
		// 114 is 'r' with MOD2 and MOD3, matching the raw-shell tooltip.
		if (event.keyCode == 114 && (event.stateMask & SWT.MOD1) == 0 && (event.stateMask & SWT.MOD2) > 0 && (event.stateMask & SWT.MOD3) > 0 && (event.stateMask & SWT.MOD4) == 0) {
			event.doit = false;
			toggleRawShell();
		}
	}
	
	public boolean isTextSelected() {
		return !editor.getViewer().getTextWidget().getSelectionText().isEmpty();
	}
	
	/**
	 * Widens the caret or selection to whole lines and comments them, or uncomments them if every
	 * line already starts with "//". With "a\nb\nc" and the caret at 2, the range grows to 2..4,
	 * "b\n" becomes "//b\n" and the caret lands at 6. A caret after a trailing newline, on the
	 * empty last line, does nothing.
	 */
	public void toggleLineComment() {
		final StyledText textWidget = editor.getViewer().getTextWidget();
		final String allText = textWidget.getText();
		if (allText.isEmpty()) {
			return;
		}

		final Point range = getSelectionOrCaret();
		final boolean caretOnly = range.x == range.y;
		final boolean atEndOfDocument = caretOnly && range.x > 0 && range.x == allText.length() && allText.charAt(range.x - 1) == '\n';
		if (atEndOfDocument) {
			return;
		}

		// Clamped so charAt is valid when the caret sits at the very end of the text.
		int start = Math.min(range.x, allText.length() - 1);
		int end = range.y;
		boolean moveToLineStart = true;
		// The first step never stops, so a caret resting on a line's newline still belongs to that
		// line. The walk then stops on the previous newline, leaving start just after it, or at 0.
		for (int i = start; i >= 0; --i) {
			if (!moveToLineStart && allText.charAt(i) == '\n') {
				break;
			}
			moveToLineStart = false;
			start = i;
		}

		moveToLineStart = true;
		final int textLength = allText.length();
		// For a caret, the first step skips the newline check so a caret at a line start does not
		// stop at once. For a selection, a range ending right after a newline stops there and
		// leaves the next line out. end stops just past the next newline or at the text length.
		for (int i = end; i <= textLength; ++i) {
			end = i;
			if (!moveToLineStart || !caretOnly) {
				if (i > 0 && allText.charAt(i - 1) == '\n') {
					break;
				}
			}
			moveToLineStart = false;
		}
		final String originalText = allText.substring(start, end);
		String newText;
		if (isLineComment(originalText)) {
			newText = uncommentText(originalText);
		} else {
			newText = commentText(originalText);
		}

		// True only when the widened range is exactly "//}" at the very end of the text and
		// uncommenting leaves "}".
		final boolean incompleteScriptEndsInClosingBrace = "//}".equals(originalText) && "}".equals(newText) && start + originalText.length() == allText.length();
		if (incompleteScriptEndsInClosingBrace) {
			newText = "}\n";
		}

		textWidget.replaceTextRange(start, originalText.length(), newText);
		if (incompleteScriptEndsInClosingBrace) {
			textWidget.replaceTextRange(allText.length() - 2, 1, "");
		}
		textWidget.setCaretOffset(start + newText.length());
	}

	/**
	 * Inputs shorter than 2 characters never count as comments. Each line, including the first,
	 * must start with optional whitespace and "//". The newline ending the last line adds no empty
	 * line to check, so "//a\n  //b\n" is true and "//a\nb" is false.
	 */
	private boolean isLineComment(final String text) {
		if (text == null || text.length() < 2) {
			return false;
		}
		Matcher firstLine = COMMENT_LINE_PATTERN.matcher(text);
		if (!firstLine.find()) {
			return false;
		}

		int idx = text.indexOf('\n');
		if (idx < 0) {
			return true;
		}

		++idx;
		while (idx < text.length()) {
			int next = text.indexOf('\n', idx);
			next = next < 0 ? text.length() : next + 1;
			String subLine = text.substring(idx, next);
			Matcher subLineMatcher = COMMENT_LINE_PATTERN.matcher(subLine);
			if (!subLineMatcher.find()) {
				return false;
			}
			idx = next;
		}

		return true;
	}

	/**
	 * Puts "//" in front of the first line and after every inner newline. When endsWithNewline is
	 * true for the input, one newline is appended after the commented text.
	 */
	public String commentText(final String text) {
		final boolean hasNewline = TextUtils.endsWithNewline(text);
		return "//" + TextUtils.stripTrailingNewline(text).replace("\n", "\n//") + (hasNewline ? "\n" : "");
	}

	/**
	 * Splits on newlines while keeping each line's own newline, so the result keeps the original
	 * line breaks. Lines without a leading comment pass through unchanged.
	 */
	public String uncommentText(final String text) {
		boolean singleLine = text.indexOf('\n') < 0;
		if (singleLine) {
			return uncommentLine(text);
		}

		final StringBuilder s = new StringBuilder();
		int idx = 0;
		while (idx < text.length()) {
			int next = text.indexOf('\n', idx);
			next = next < 0 ? text.length() : next + 1;
			String subLine = text.substring(idx, next);
			s.append(uncommentLine(subLine));
			idx = next;
		}

		return s.toString();
	}

	/**
	 * Removes only the first "//" and keeps the leading whitespace: "  //x" becomes "  x" and
	 * "////x" becomes "//x". Lines that do not match are returned as they are.
	 */
	public String uncommentLine(final String line) {
		final Matcher matcher = COMMENT_LINE_PATTERN.matcher(line);
		if (matcher.find()) {
			final String patternMatch = matcher.group();
			String firstMatchReplaced = patternMatch.replaceFirst("//", "");
			String subLine = line.substring(patternMatch.length());
			return firstMatchReplaced + subLine;
		}

		return line;
	}

	/**
	 * Uses only the last name element, so "/a/b/q.js" titles the tab "q.js".
	 */
	public void setTabTitleFromPath(final String path) {
		setTabTitle(new File(path).getName());
	}

	/**
	 * Does nothing when the panel is not inside a tab or that tab is already disposed.
	 */
	private void setTabTitle(final String tabTitle) {
		final CTabItem tabItem = SwtUtils.findTabItem(this);
		if (tabItem != null) {
			if (!tabItem.isDisposed()) {
				tabItem.setText(tabTitle);
			}
		}
	}

	/**
	 * Returns null when the panel is not inside a tab, which getConfirmation treats as blank.
	 */
	private String getTabTitle() {
		CTabItem tabItem = SwtUtils.findTabItem(this);
		if (tabItem == null) {
			return null;
		}

		return tabItem.getText();
	}

	@Override
	public ServerConnection getClient() {
		return connection;
	}

	@Override
	public boolean isAvailable() {
		return false;
	}

	@Override
	public String getDatabase() {
		return databaseName;
	}

	@Override
	public String getNamespace() {
		return null;
	}

    /**
     * Returns null when no color provider was given to the constructor.
     */
    @Override
    public Color getColor() {
        if(colorProvider != null) {
            return colorProvider.getColor();
        }
        return null;
    }

	/**
	 * Delegates to checkUnsavedChanges.
	 */
	@Override
	public boolean isValid2() {
		return checkUnsavedChanges();
	}

	@Override
	public String getScriptPath() {
		return scriptPath;
	}

	@Override
	public void setScriptPath(final String scriptPath) {
		this.scriptPath = scriptPath;
	}

	@Override
	public boolean isPathAvailable() {
		return fileLoaded;
	}

	@Override
	public void setSaved(final boolean fileLoaded) {
		this.fileLoaded = fileLoaded;
	}

    /**
     * scriptPath must be non-null whenever fileLoaded is true, since new File is only evaluated in
     * that case. A loaded file that has vanished from disk also counts as needing confirmation.
     */
    @Override
    public boolean isConfirmationRequired() {
        return modified || (fileLoaded && !new File(scriptPath).exists());
    }

	@Override
    public void setModified(boolean modified) {
        this.modified = modified;
    }

	/**
	 * Returns null when disposed, when the dialog is cancelled, or after any Throwable, which is
	 * shown and logged. Telemetry records the returned path even when it is null.
	 */
	@Override
	public String getRecentPath() {
		if (isDisposed()) {
			return null;
		}

		try {
			final FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
			dialog.setText("Open Script");
			dialog.setFilterExtensions(new String[] { "*.js", "*.txt", "*" });
			dialog.setFilterNames(new String[] { "JavaScript File (*.js)", "Text File (*.txt)", "All Files (*.*)" });
			final String openPath = dialog.open();
			TelemetryReporter.INSTANCE.logOpenedFileInIntelliShell(openPath);
			return openPath;
		} catch (Throwable t) {
			Dialogs.showErrorWithException(getShell(), "Execution Error", "Could not execute the operation. Please try again.", t);
			Logger.error(t, "Could not execute the operation. Please try again.");
			return null;
		}
	}

	/**
	 * The save dialog asks before overwriting and starts at the current scriptPath; null means
	 * cancelled, disposed or failed.
	 */
	@Override
	public String getNewScriptPath() {
		if (isDisposed()) {
			return null;
		}

		try {
			final FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
			dialog.setText("Save Script");
			dialog.setOverwrite(true);
			dialog.setFilterExtensions(new String[] { "*.js", "*.txt", "*" });
			dialog.setFilterNames(new String[] { "JavaScript File (*.js)", "Text File (*.txt)", "All Files (*.*)" });
			SwtUtils.setDialogPath(dialog, scriptPath);
			return dialog.open();
		} catch (Throwable t) {
			Dialogs.showErrorWithException(getShell(), "Execution Error", "Could not execute the operation. Please try again.", t);
			Logger.error(t, "Could not execute the operation. Please try again.");
			return null;
		}
	}

	/**
	 * Brings this tab to the front so the user sees which script is meant, names it by tab title
	 * when one is set, and returns the yes/no/cancel answer from the dialog.
	 */
	@Override
	public Boolean getConfirmation() {
		if (isDisposed()) {
			return false;
		}

		SwtUtils.showTab(this);
		final String tabTitle = getTabTitle();
		String title = "current script";
		if (!TextUtils.isBlank(tabTitle)) {
			title = "script '" + tabTitle + "'";
		}

		return Dialogs.askYesNoCancel(getShell(), "Intellishell Script",
				"The " + title + " contains unsaved changes.\n\nWould you like to save the changes now?");
	}

	/**
	 * Always logs, even after dispose; the dialog is posted to the UI thread so callers need not
	 * be on it.
	 */
	@Override
	public void reportError(final String message, final Exception ex) {
		Logger.error(message, ex);
		if (isDisposed()) {
			return;
		}

		getDisplay().asyncExec(() -> Dialogs.showErrorWithException(getShell(), "Intellishell Script Error", message, ex));
	}

	/**
	 * Reports content for as long as the panel is not disposed.
	 */
	@Override
	public boolean hasContent() {
		if (isDisposed()) {
			return false;
		}

		return true;
	}

	@Override
	public String loadScript(final String path) {
		if (isDisposed()) {
			return null;
		}

		// The file is read by TextUtils.readFile through the path converted with Paths.get.
		return TextUtils.readFile(Paths.get(path));
	}

	/**
	 * Returns true before the text is applied, since the editor update is posted with asyncExec.
	 * The tab title comes from the scriptPath field, not from the path argument, so setScriptPath
	 * must run first for the title to match.
	 */
	@Override
	public boolean applyScript(final String path, final String script) {
		if (isDisposed()) {
			return false;
		}

		String tmp = TextUtils.normalizeScript(script);
		getDisplay().asyncExec(() -> {
			if (isDisposed()) {
				return;
			}

			editor.setText(tmp);
			setTabTitleFromPath(scriptPath);
		});

		return true;
	}

	@Override
	public String serializeScript() {
		if (isDisposed()) {
			return null;
		}

		return editor.getText();
	}

	/**
	 * syncExec blocks until the tab title is updated, so a caller on a background thread sees the
	 * new title once this returns.
	 */
	@Override
	public boolean writeScript(final String path, final String script) {
		if (isDisposed()) {
			return false;
		}

		TextUtils.writeFile(path, script);
		getDisplay().syncExec(() -> setTabTitleFromPath(path));
		return true;
	}

	/**
	 * Returns the result folder, not the tab folder that holds this panel.
	 */
	@Override
	public CTabFolder getTabFolder() {
		return resultFolder;
	}

	/**
	 * Refreshing reruns the whole script, so it does nothing while disconnected or while a run is
	 * active.
	 */
	@Override
	public void refresh() {
		executeScript();
	}
}
