/*
 * Drives the stored-function panel, turning each user action into one asynchronous FunctionStore
 * call guarded by a single busy flag. tryBeginCommand refuses a second operation while one is
 * running. Success callbacks call endCommand before anything that starts a new command, and
 * handleError ends the command on failure. A function list result is applied only when its
 * timestamp is not older than the last one applied. Open editors are found by scanning the tab
 * folder's controls, which the open, edit, remove, rename and validation paths all rely on.
 */
package unnamed;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

/**
 * A composite widget to allow the stored JavaScript functions of a database
 * (its system.js collection) to be edited &amp; created.
 * <p>
 * The list of existing database functions is shown on the left side of the
 * view. The right side holds a tab folder of function editors and a status
 * line below it.
 * <p>
 * Above them is a tool bar, allowing these basic functions:
 * <ul>
 * <li>Add a function to the collection by clicking (+);
 * <li>Remove selected functions from the collection by clicking (&ndash;);
 * <li>Refresh the list of existing functions in the collection.
 * </ul>
 */
public class StoredFunctionsPanel extends Composite implements ConnectionSource, Validatable, CloseableTabHolder {
    public static final String ADD_EDIT_TITLE = "Add / Edit Stored Functions";
    public static final String STORED_FUNCTIONS_TITLE = "Stored Functions";

    protected int counter = 0;
    protected final AppWindow context;
    protected final FunctionStore functionStore;
    protected final ServerConnection connection;
    protected final String database;

    protected ResizableSashForm splitter;
    /**
     * Timestamp of the most recently applied function list. It starts at construction time, and
     * updateFunctionList discards any result stamped earlier than it.
     */
    protected Date lastRefresh = new Date();
    /**
     * Names from the last accepted list result, replaced as a whole by updateFunctionList.
     */
    protected List functionNames = new ArrayList();
    protected org.eclipse.swt.widgets.List functionList;
    protected CTabFolder tabFolder;
    protected Label statusLabel;
    /**
     * The single guard for all store operations: while it is true, tryBeginCommand refuses to
     * start another one and names currentCommand in its refusal message.
     */
    protected boolean commandInProgress = false;
    protected String currentCommand = null;

    /**
     * Attached to the panel, tool bar, tab folder and function list, so focus on any of them
     * refreshes the window context.
     */
    protected final FocusListener focusListener;
    /**
     * Shared by the tool bar's remove item and the list's context menu, so both remove paths
     * behave the same.
     */
    protected final SelectionListener removeListener;

    public StoredFunctionsPanel(Composite parent, AppWindow context, ServerConnection connection, String database) {
        super(parent, SWT.NONE);
        // The listeners are built before any child widget, because createToolbar, createTabFolder
        // and createFunctionListPane attach them.
        this.focusListener = new ActivateOnFocusListener(this);
        this.removeListener = new RemoveSelectionListener(this);
        this.context = context;
        this.functionStore = context.backend.getFunctionStore();
        this.connection = connection;
        this.database = database;

        setLayout(GridLayoutBuilder.defaultSpacing().create());
        setLayoutData(GridDataBuilder.fillAll().grab(true, true).create());
        addFocusListener(focusListener);

        // Order matters here. createHeader reads connection and database, so those fields are set
        // first. buildContent creates statusLabel and then calls refreshFunctionList, which writes
        // to that label through setBusy.
        createHeader();
        createToolbar(this);
        buildContent();
        // Runs after buildContent, so it resets the busy flag and status text, including the flag
        // set by the list fetch started there.
        endCommand();
    }

    /**
     * Records the busy state and updates the status line, storing a null command as an empty
     * string. For example, beginCommand("Loading f") shows "  Loading f...  ". Laying out the
     * label's parent lets the label take the width of its new text.
     */
    protected void setBusy(boolean busy, String command) {
        commandInProgress = busy;
        currentCommand = Strings.nullToEmpty(command);
        Logger.debug("commandInProgress = " + commandInProgress + " (" + currentCommand + ")");
        statusLabel.setText("  " + currentCommand + "...  ");
        statusLabel.getParent().layout();
    }

    protected void beginCommand(String command) {
        setBusy(true, command);
    }

    protected void endCommand() {
        setBusy(false, "");
    }

    /**
     * Returns true when the command is refused because another one is in progress, after telling
     * the user which one. Returns false after marking this command as running. Callers must return
     * on true. On false they must eventually reach endCommand or handleError, or every later
     * operation is refused.
     */
    protected boolean tryBeginCommand(String command) {
        if (commandInProgress) {
            Dialogs.openInformation(getShell(), "In progress",
                    "Another operation (" + currentCommand + ") is still in progress");
            return true;
        }
        beginCommand(command);
        return false;
    }

    public void renameFunction(String oldName) {
        // The dialog is prefilled with the old name and checked by FunctionNameValidator.
        // Cancelling, or keeping the same name, starts no command.
        InputDialog dialog = new InputDialog(getShell(), "Rename function", "Rename " + oldName + " to...", oldName,
                new FunctionNameValidator());
        dialog.setBlockOnOpen(true);
        if (dialog.open() == Dialog.OK) {
            String newName = dialog.getValue();
            if (!oldName.equals(newName))
                performRename(oldName, newName);
        }
    }

    public void performRename(String oldName, String newName) {
        if (tryBeginCommand("Renaming " + oldName + " to " + newName))
            return;
        // The overwrite-confirmation supplier is handed to the store along with the names; the
        // store decides when to call it.
        functionStore.renameFunction(connection, database, oldName, newName, overwriteConfirmation("Rename function"),
                (Consumer<Boolean>) success -> {
                    // endCommand must run before refreshFunctionList; otherwise the refresh would
                    // find the panel busy and refuse to fetch.
                    endCommand();
                    refreshFunctionList();
                    if (success) {
                        Dialogs.openRememberedMessage(getShell(), "Rename function",
                                String.format("Function %s has been renamed to %s", oldName, newName),
                                MessageDialog.INFORMATION, "StoredJSManager.asyncRenameFunction.success_dialog", "OK", //$NON-NLS-1$ //$NON-NLS-2$
                                true);
                        // Open editors whose saved name is the old name are marked unsaved.
                        getOpenFunctionTabs().stream().filter(editor -> editor.savedName.equals(oldName)).forEach(

                                JsFunctionEditor::markUnsaved);
                    }
                }, (Consumer<Throwable>) this::handleError);
    }

    /**
     * @param title
     *            The title of the dialog.
     * @return A supplier that will request the user for confirmation every
     *         time the resulting function is invoked.
     */
    protected Supplier overwriteConfirmation(String title) {
        // Each call of the supplier shows a fresh dialog. syncExec runs the dialog on the UI
        // thread and blocks until it is answered, so the supplier may be called from another
        // thread. The list carries the answer out of the lambda, where a local variable could not
        // be assigned.
        return () -> {
            List result = new ArrayList(1);
            // The answer counts as a confirmation only when openMessage returns 0.
            Display.getDefault().syncExec(() -> result.add(Dialogs.openMessage(getShell(), title,
                    String.format("A function with this name already exists in this database.%n%n"
                            + "Do you want to overwrite?"),
                    5, "Overwrite", "Cancel", true) == 0));
            return result.isEmpty() ? true : (Boolean) result.get(0);
        };
    }

    public void refreshFunctionList() {
        if (tryBeginCommand("Fetching function list"))
            return;
        // The store passes the names together with a timestamp, which updateFunctionList uses to
        // drop results older than the last applied list.
        functionStore.listFunctions(connection, database, (BiConsumer<List, Date>) (names, date) -> {
            endCommand();
            updateFunctionList(names, date);
        }, (Consumer<Throwable>) this::handleError);
    }

    protected List<JsFunctionEditor> getOpenFunctionTabs() {
        // Collects editors in tab order, skipping tabs whose control is not a JsFunctionEditor or
        // has been disposed.
        List<JsFunctionEditor> result = new ArrayList<>();
        for (CTabItem tab : tabFolder.getItems()) {
            Control control = tab.getControl();
            if (control instanceof JsFunctionEditor && !control.isDisposed())
                result.add((JsFunctionEditor) control);
        }
        return result;
    }

    /**
     * Activates and focuses the tab for the given function, if it has been
     * previously loaded. Otherwise, loads it into a new tab.
     * 
     * @param name
     *            The name of the function to open.
     */
    public void openFunction(String name) {
        // A null name skips the search for an open tab and is loaded directly.
        if (name != null) {
            for (JsFunctionEditor fn : getOpenFunctionTabs()) {
                if (name.equals(fn.savedName)) {
                    fn.activate();
                    return;
                }
            }
        }
        // Reached only when no open tab has this saved name.
        loadFunction(name);
    }

    public void loadFunction(String name) {
        if (tryBeginCommand("Loading " + name))
            return;
        functionStore.loadFunction(connection, database, name, (Consumer<String>) source -> {
            // The command ends before the editor is created from the loaded source.
            endCommand();
            new JsFunctionEditor(this, name, source);
        }, (Consumer<Throwable>) this::handleError);
    }

    public void editFunctions(List names) {
        // Loads several functions with one store call, fetching only names that are not already
        // open. For example, with names [a, b, c] and an editor for a already open, only [b, c] is
        // fetched. If the returned map holds only b, then c is left over and an error dialog
        // reports it.
        if (tryBeginCommand("Loading " + names.size() + " functions"))
            return;
        // A copy, so the caller's list is not changed while names are struck off.
        List remaining = new ArrayList(names);
        // Each open editor is activated, and its saved name is dropped from the names still to
        // load.
        for (JsFunctionEditor tab : getOpenFunctionTabs()) {
            tab.activate();
            remaining.remove(tab.savedName);
        }
        // Every name was already open, so the command ends without a store call.
        if (remaining.isEmpty()) {
            endCommand();
            return;
        }
        functionStore.loadFunctions(connection, database, remaining, (Consumer<Map>) map -> {
            endCommand();
            for (String name : (Iterable<String>) map.keySet()) {
                new JsFunctionEditor(this, name, (String) map.get(name));
                remaining.remove(name);
            }
            if (!remaining.isEmpty())
                showErrorDetails("Could not load some of the functions", null);
        }, (Consumer<Throwable>) this::handleError);
    }

    public void removeFunction(String name) {
        // Confirmation comes before tryBeginCommand, so declining leaves the busy state untouched.
        if (!confirmRemoval(name))
            return;
        if (tryBeginCommand("Removing " + name))
            return;
        functionStore.removeFunction(connection, database, name, () -> {
            endCommand();
            // As in performRename, the command ends before refreshFunctionList so the refresh is
            // not refused.
            refreshFunctionList();
            Dialogs.openRememberedMessage(getShell(), "Remove function",
                    String.format("The following function has been removed from the database:%n%n%s", name),
                    MessageDialog.INFORMATION, "StoredJSManager_single_func_remove_success", "OK", true);
            markEditorsUnsaved(Arrays.asList(name));
        }, (Consumer<Throwable>) this::handleError);
    }

    /**
     * Marks the open editors of the given names unsaved so their content can be saved again; their
     * tabs stay open.
     */
    protected void markEditorsUnsaved(List names) {
        for (CTabItem tab : tabFolder.getItems()) {
            Control control = tab.getControl();
            if (control instanceof JsFunctionEditor) {
                JsFunctionEditor func = (JsFunctionEditor) control;
                if (names.contains(func.savedName))
                    func.markUnsaved();
            }
        }
    }

    public void removeFunctions(List names) {
        // For example, 25 names give the text from joinLimited followed by "\n...\n(25 total)"; 20
        // names or fewer add no suffix. The same text is reused in the success dialog.
        StringBuilder builder = new StringBuilder(TextUtils.joinLimited("\n", names, 20));
        if (names.size() > 20)
            builder.append("\n...\n(" + names.size() + " total)");
        if (!confirmRemoval(builder.toString()))
            return;
        if (tryBeginCommand("Removing multiple functions"))
            return;
        // The refresh, the unsaved marking and the success dialog run only in the success
        // callback; a failure goes to handleError instead.
        functionStore.removeFunctions(connection, database, names, () -> {
            endCommand();
            refreshFunctionList();
            markEditorsUnsaved(names);
            Dialogs.openRememberedMessage(getShell(), "Remove functions",
                    "The following functions were successfully removed from the database:\n\n" + builder,
                    MessageDialog.INFORMATION, "StoredJSManager_multi_func_remove_info", "OK", true);
        }, (Consumer<Throwable>) this::handleError);
    }

    protected void buildContent() {
        splitter = new ResizableSashForm(this, SWT.HORIZONTAL);
        splitter.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(2).create());
        splitter.setLayoutData(GridDataBuilder.fillAll().grab(true, true).create());
        // The list pane is created first, so it becomes the splitter's first child, which the
        // first weight applies to.
        createFunctionListPane(splitter);

        Composite tabPanel = new Composite(splitter, SWT.NONE);
        tabPanel.setLayout(GridLayoutBuilder.defaultSpacing().create());
        tabPanel.setLayoutData(GridDataBuilder.fillAll().grab(true, true).create());
        createTabFolder(tabPanel);

        Composite statusBar = SwtUtils.createComposite(tabPanel, 1);
        // statusLabel must exist before refreshFunctionList below, because setBusy writes to it.
        statusLabel = new Label(statusBar, SWT.NONE);
        statusLabel.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.LEFT, SWT.CENTER).grab(true, false).create());
        statusLabel.setText(" "); //$NON-NLS-1$
        // Weights are relative: 25 of 110 gives the list about 23% of the width and the tab panel
        // about 77%.
        splitter.setWeights(new int[] { 25, 85 });

        refreshFunctionList();
    }

    protected void createTabFolder(Composite parent) {
        tabFolder = new CTabFolder(parent, SWT.BORDER);
        tabFolder.setLayoutData(GridDataBuilder.fillAll().grab(true, true).create());
        tabFolder.addFocusListener(focusListener);
        tabFolder.addCTabFolder2Listener(new CloseTabAdapter());
    }

    @Override
    public boolean isValid2() {
        // Returns false as soon as any live editor tab reports invalid; an empty tab folder counts
        // as valid.
        for (CTabItem tab : tabFolder.getItems()) {
            Control control = tab.getControl();
            if (control instanceof JsFunctionEditor && !control.isDisposed()
                    && !((JsFunctionEditor) control).isValid2())
                return false;
        }
        return true;
    }

    protected void createFunctionListPane(Composite parent) {
        Composite fnListPanel = new Composite(parent, SWT.NONE);
        fnListPanel.setLayout(GridLayoutBuilder.defaultSpacing().create());
        fnListPanel.setLayoutData(GridDataBuilder.fillAll().grab(true, true).create());

        // SWT.MULTI allows several selected names, which is how the remove listener can pass more
        // than one name to removeFunctions.
        functionList = new org.eclipse.swt.widgets.List(fnListPanel,
                SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
        functionList.addMouseListener(new EditOnDoubleClickListener(this));
        functionList.setLayoutData(GridDataBuilder.fillAll().grab(true, true).create());
        functionList.addFocusListener(focusListener);
        // The list stays disabled with a placeholder until a list result arrives. The double-click
        // and remove listeners ignore a disabled list, so "Loading..." is never taken as a
        // function name.
        functionList.setEnabled(false);
        functionList.add("Loading...");

        // The context menu items act on the list's current selection.
        Menu menu = new Menu(functionList);
        MenuItem editItem = new MenuItem(menu, SWT.NONE);
        editItem.setText("Edit selected function(s)");
        editItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/edit_gt.png"));
        editItem.addSelectionListener(new EditSelectionListener3(this));
        MenuItem removeItem = new MenuItem(menu, SWT.NONE);
        removeItem.setText("Remove selected function(s)");
        removeItem.setImage(ImageLoader2.getImage("/t3/utils/fi/16x16/minus.png"));
        removeItem.addSelectionListener(removeListener);
        MenuItem renameItem = new MenuItem(menu, SWT.NONE);
        renameItem.setText("Rename selected function");
        renameItem.setImage(ImageLoader2.getImage("/t3/utils/blank-16x16.png"));
        renameItem.addSelectionListener(new RenameSelectionListener2(this));
        functionList.setMenu(menu);
    }

    protected void updateFunctionList(List names, Date timestamp) {
        synchronized (lastRefresh) {
            // A result stamped earlier than the last applied one is dropped, so an older fetch
            // that finishes late cannot replace a newer list; an equal timestamp is still applied.
            // The update also stops if the list widget has already been disposed by the time the
            // callback arrives.
            if (timestamp.compareTo(lastRefresh) < 0 || functionList.isDisposed())
                return;
            functionNames = names;
            functionList.removeAll();
            names.forEach((Consumer<String>) functionList::add);
            lastRefresh = timestamp;
            // An empty result shows a hint and leaves the list disabled, so the hint cannot be
            // opened or removed. The tooltip is set only when names are present.
            if (names.isEmpty())
                functionList.add("Click (+) to add a function.");
            else
                functionList.setToolTipText(String.format(
                        "Functions stored in this database.%nDouble-click on a function name to open it."));
            functionList.setEnabled(!names.isEmpty());
        }
    }

    protected void createHeader() {
        Composite header = new Composite(this, SWT.NONE);
        header.setLayout(GridLayoutBuilder.defaultSpacing().create());
        header.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1).grab(true, false).create());

        Composite labelPanel = new Composite(header, SWT.NONE);
        // Eight columns for the six labels added below keep the icons and names on one row.
        labelPanel.setLayout(GridLayoutBuilder.empty().setColumns(8).setEqualWidth(false)
                .setSpacing(2, 0).setMargins(0, 0).setMarginsAll(5, 5, 7, 0).create());
        Label serverIcon = new Label(labelPanel, SWT.NONE);
        serverIcon.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/database_server.png"));
        Label serverName = new Label(labelPanel, SWT.NONE);
        serverName.setText(connection.getDisplayName());
        serverName.setLayoutData(GridDataBuilder.fillAll().create());
        Label collectionIcon = new Label(labelPanel, SWT.NONE);
        collectionIcon.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/database.png"));
        collectionIcon.setLayoutData(GridDataBuilder.fillAll().create());
        Label collectionName = new Label(labelPanel, SWT.NONE);
        collectionName.setText(database);
        collectionName.setLayoutData(GridDataBuilder.fillAll().create());
        Label arrow = new Label(labelPanel, SWT.NONE);
        arrow.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/collection.png"));
        arrow.setLayoutData(GridDataBuilder.fillAll().create());
        Label functionCol = new Label(labelPanel, SWT.NONE);
        functionCol.setText("system.js");
        functionCol.setLayoutData(GridDataBuilder.fillAll().create());
    }

    protected void createToolbar(Composite parent) {
        ToolBar toolbar = new ToolBar(parent, SWT.NONE);
        toolbar.setLayoutData(GridDataBuilder.fillAll().grab(true, false).create());
        toolbar.addFocusListener(focusListener);

        ToolItem addItem = new ToolItem(toolbar, SWT.PUSH);
        addItem.setImage(ImageLoader2.getImage("/t3/utils/fi/16x16/plus.png"));
        addItem.setToolTipText("Add a new function to the collection");
        addItem.addSelectionListener(new AddSelectionListener(this));

        ToolItem removeItem = new ToolItem(toolbar, SWT.PUSH);
        removeItem.setImage(ImageLoader2.getImage("/t3/utils/fi/16x16/minus.png"));
        removeItem.setToolTipText("Remove selected functions from the database");
        removeItem.addSelectionListener(removeListener);

        new ToolItem(toolbar, SWT.SEPARATOR);

        ToolItem refreshItem = new ToolItem(toolbar, SWT.PUSH);
        refreshItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/arrow_refresh.png"));
        refreshItem.setToolTipText("Refresh the list of functions from the database");
        refreshItem.addSelectionListener(new RefreshSelectionListener5(this));
    }

    protected boolean confirmRemoval(String functionNames) {
        // The parameter shadows the functionNames field. It holds the display text: a single name,
        // or the joined list built by removeFunctions. Returns true only when openMessage returns
        // 0.
        return Dialogs.openMessage(getShell(), "Remove function(s)",
                String.format("Are you sure you want to remove the following function(s)?%n%n%s", functionNames),
                5, "Remove", "Cancel", true) == 0;
    }

    protected void reportError(String error) {
        showErrorDetails(error, null);
    }

    protected void showError(Throwable error) {
        Dialogs.openError(getShell(), "JS Function Error", "", error);
    }

    protected void showErrorDetails(String description, Throwable error) {
        Dialogs.openError(getShell(), "JS Function Error", description, error);
    }

    /**
     * Handles an asynchronous error by displaying an error dialog and ending
     * the current command.
     * 
     * @param cause
     *            The error that has been generated.
     */
    protected void handleError(Throwable cause) {
        // Used as the failure callback of every store call, so a failed operation also releases
        // the busy flag; without endCommand here, every later command would be refused.
        showError(cause);
        endCommand();
    }

    @Override
    public ServerConnection getClient() {
        return connection;
    }

    @Override
    public String getDatabase() {
        return database;
    }

    @Override
    public String getNamespace() {
        // The namespace is the store's collection name, not the database name.
        return functionStore.getCollectionName();
    }

    protected void refreshContext() {
        // Called on focus gain through ActivateOnFocusListener.
        context.updateShell(getShell());
    }

    @Override
    public CTabFolder getTabFolder() {
        return tabFolder;
    }
}
