/*
 * Shows connection configurations in a filterable table with a toolbar and a context menu, and
 * hands each action (new, edit, delete, clone, connect) to the ConnectionManager5 returned by
 * getManager. A connection list can arrive before the widgets exist: it is kept in connections and
 * applied in createContents. A list that arrives afterwards goes through one of the setConnections
 * methods, which also restore a selection. updateButtons keeps every action's enabled state in
 * step with how many rows are selected. Connecting returns a Future that a background thread waits
 * on, and the UI thread then either closes the dialog with a result or re-enables the controls.
 * Cancel first resets active connections and closes the dialog only when none are active.
 */
package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

/**
 * Base dialog that lists connections with toolbar, context menu and drag-and-drop reordering;
 * subclasses supply the ConnectionManager5 that performs every change.
 */
public abstract class ConnectionDialogBase extends BaseDialog
{
    /**
     * Written by the connect-waiting thread from the Future's value and read through getResult; a
     * non-null value is what makes the dialog close with return code 0.
     */
    protected Object result = null;
    /**
     * createDialogArea loads its toolbar and menu images from literal copies of these paths, not
     * from the constants themselves.
     */
    public static final String ICON_TOOL_ADD = "/t3/utils/fc/connman/toolbar/24x24/database_add.png";
    public static final String ICON_TOOL_LIGHTNING = "/t3/utils/fc/connman/toolbar/24x24/database_lightning.png";
    public static final String ICON_TOOL_EDIT = "/t3/utils/fc/connman/toolbar/24x24/page_white_edit.png";
    public static final String ICON_TOOL_DELETE = "/t3/utils/fc/connman/toolbar/24x24/page_white_delete.png";
    public static final String ICON_TOOL_COPY = "/t3/utils/fc/connman/toolbar/24x24/page_white_copy.png";
    public static final String ICON_TOOL_IMPORT = "/t3/utils/fc/connman/toolbar/24x24/import_connections.png";
    public static final String ICON_TOOL_EXPORT = "/t3/utils/fc/connman/toolbar/24x24/export_connections.png";
    public static final String ICON_MENU_EDIT = "/t3/utils/fc/connman/menu/16x16/page_white_edit.png";
    public static final String ICON_MENU_DELETE = "/t3/utils/fc/connman/menu/16x16/page_white_delete.png";
    public static final String ICON_MENU_COPY = "/t3/utils/fc/connman/menu/16x16/page_white_copy.png";
    public static final String ICON_MENU_CONNECT = "/t3/utils/fc/connman/menu/16x16/mini_connect.png";
    protected TableViewer tableViewer;
    protected Table table;
    /**
     * importItem and exportItem stay null when importExportEnabled is false, and updateButtons
     * still passes exportItem to setEnabledSafe.
     */
    private ToolItem newItem;
    private ToolItem editItem;
    private ToolItem deleteItem;
    private ToolItem cloneItem;
    private ToolItem importItem;
    private ToolItem exportItem;
    /**
     * toUriMenuItem and exportMenuItem are created only when importExportEnabled is true and stay
     * null otherwise.
     */
    protected MenuItem connectMenuItem;
    protected MenuItem editMenuItem;
    protected MenuItem deleteMenuItem;
    protected MenuItem cloneMenuItem;
    protected MenuItem toUriMenuItem;
    protected MenuItem exportMenuItem;
    /**
     * Fixed at construction; decides whether the Import/Export toolbar items and the To URI/Export
     * menu items are built at all.
     */
    protected final boolean importExportEnabled;
    /**
     * Raw list whose elements the action methods cast to ConfigProvider; it may be set before the
     * table exists, in which case createContents applies it.
     */
    protected List connections = null;
    
    public ConnectionDialogBase(final Shell parentShell, final boolean importExportEnabled) {
        super(parentShell);
        this.importExportEnabled = importExportEnabled;
    }
    
    /**
     * enable acts as a master switch. Single-item actions (edit, clone, connect, to URI and the OK
     * button) need exactly one selected row, while delete and export need at least one. Example:
     * with enable true and two rows selected, delete and export are enabled but edit, clone,
     * connect and OK are not. The early return covers calls that arrive through asyncExec after
     * the shell has closed.
     */
    void updateButtons(final boolean enable) {
        if (SwtUtils.isDisposed(this.getShell())) {
            return;
        }
        final boolean enableEditItems = enable && this.table.getSelectionCount() == 1;
        final boolean enableDeleteItem = enable && this.table.getSelectionCount() >= 1;
        SwtUtils.setEnabledSafe(this.editItem, enableEditItems);
        SwtUtils.setEnabledSafe(this.deleteItem, enableDeleteItem);
        SwtUtils.setEnabledSafe(this.cloneItem, enableEditItems);
        SwtUtils.setEnabledSafe(this.exportItem, enableDeleteItem);
        // Button id 0 is the JFace OK button, whose press runs connectSelected through okPressed.
        this.getButton(0).setEnabled(enableEditItems);
        SwtUtils.setEnabledSafe(this.cloneMenuItem, enableEditItems);
        SwtUtils.setEnabledSafe(this.deleteMenuItem, enableDeleteItem);
        SwtUtils.setEnabledSafe(this.editMenuItem, enableEditItems);
        SwtUtils.setEnabledSafe(this.connectMenuItem, enableEditItems);
        SwtUtils.setEnabledSafe(this.toUriMenuItem, enableEditItems);
        SwtUtils.setEnabledSafe(this.exportMenuItem, enableDeleteItem);
    }
    
    /**
     * Replaces the viewer input as a whole; the setConnections methods re-apply the selection
     * after it because the index-based selection is set separately.
     */
    protected void setTableItems(final List connections) {
        this.tableViewer.setInput(connections);
    }
    
    @Override
    protected Control createContents(final Composite parent) {
        // JFace builds the dialog area and button bar inside super.createContents, so table and
        // getButton(0) already exist when updateButtons runs below. The first row is preselected
        // only for a non-empty list, and focus moves to the table only when something is selected.
        final Composite dialogParent = (Composite)super.createContents(parent);
        if (null != this.connections) {
            this.setTableItems(this.connections);
            if (this.connections.size() > 0) {
                this.table.setSelection(0);
            }
        }
        this.updateButtons(true);
        if (this.table.getSelectionCount() > 0) {
            this.table.setFocus();
        }
        return dialogParent;
    }
    
    @Override
    protected Control createDialogArea(final Composite parent) {
        final Composite dialogComposite = (Composite)super.createDialogArea(parent);
        dialogComposite.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).setHints(640, 300).create());
        dialogComposite.setLayout(GridLayoutBuilder.defaultSpacing().setMargins(0, 0).setSpacing(0, 0).create());
        final Composite mainComposite = new Composite(dialogComposite, 0);
        mainComposite.setLayout(GridLayoutBuilder.defaultSpacing().setMargins(0, 0).setMarginsAll(0, 1, 0, 0).setColumns(1).create());
        mainComposite.setLayoutData(GridDataBuilder.fillAll().setAlignment(4, 4).setGrab(true, false).create());
        // Reuses the shell's own toolbar when the platform supplies one; getToolBar returns null
        // otherwise, and a toolbar is created inside mainComposite.
        ToolBar bar = this.getShell().getToolBar();
        if (bar == null) {
            bar = new ToolBar(mainComposite, 8519680);
        }
        bar.setLayoutData(GridDataBuilder.defaults().setAlignment(4, 4).setSpan(1, 1).setGrab(false, false).create());
        (this.newItem = new ToolItem(bar, 8)).setText("&New Connection");
        this.newItem.setImage(ImageLoader2.getImage("/t3/utils/fc/connman/toolbar/24x24/database_add.png"));
        this.newItem.setData("@@_3T_COMPONENT_ID_@@", "NEW_CONNECTION_BUTTON");
        this.newItem.addSelectionListener(new NewConnectionListener(this));
        new ToolItem(bar, 2);
        this.editItem = new ToolItem(bar, 8);
        // On Linux the edit, delete and clone items show only a tooltip; elsewhere they get a text
        // label with a mnemonic.
        if (Platform2.isLinux()) {
            this.editItem.setToolTipText("Edit");
        }
        else {
            this.editItem.setText("&Edit");
        }
        this.editItem.setImage(ImageLoader2.getImage("/t3/utils/fc/connman/toolbar/24x24/page_white_edit.png"));
        // These items start disabled and only updateButtons enables them once a row is selected.
        SwtUtils.setEnabledSafe(this.editItem, false);
        this.editItem.addSelectionListener(new EditToolItemListener(this));
        this.deleteItem = new ToolItem(bar, 8);
        if (Platform2.isLinux()) {
            this.deleteItem.setToolTipText("Delete");
        }
        else {
            this.deleteItem.setText("&Delete");
        }
        this.deleteItem.setImage(ImageLoader2.getImage("/t3/utils/fc/connman/toolbar/24x24/page_white_delete.png"));
        SwtUtils.setEnabledSafe(this.deleteItem, false);
        this.deleteItem.addSelectionListener(new DeleteToolItemListener(this));
        this.cloneItem = new ToolItem(bar, 8);
        if (Platform2.isLinux()) {
            this.cloneItem.setToolTipText("&Clone");
        }
        else {
            this.cloneItem.setText("&Clone");
        }
        this.cloneItem.setImage(ImageLoader2.getImage("/t3/utils/fc/connman/toolbar/24x24/page_white_copy.png"));
        SwtUtils.setEnabledSafe(this.cloneItem, false);
        this.cloneItem.addSelectionListener(new CloneToolItemListener(this));
        new ToolItem(bar, 2);
        // Both items start enabled. Later, updateButtons ties exportItem to the selection count
        // but never touches importItem, so import stays available.
        if (this.importExportEnabled) {
            (this.importItem = new ToolItem(bar, 8)).setText("Import");
            this.importItem.setImage(ImageLoader2.getImage("/t3/utils/fc/connman/toolbar/24x24/import_connections.png"));
            SwtUtils.setEnabledSafe(this.importItem, true);
            this.importItem.addSelectionListener(new ImportToolItemListener(this));
            (this.exportItem = new ToolItem(bar, 8)).setText("Export");
            this.exportItem.setImage(ImageLoader2.getImage("/t3/utils/fc/connman/toolbar/24x24/export_connections.png"));
            SwtUtils.setEnabledSafe(this.exportItem, true);
            this.exportItem.addSelectionListener(new ExportToolItemListener(this));
        }
        // ConnectionsTable supplies the table, its viewer and the filter text. Filtering can hide
        // the selected row, so the filter listener re-runs updateButtons with enable true only
        // while a row is still selected.
        final ConnectionsTable ct = new ConnectionsTable(dialogComposite);
        ct.setLayoutData(GridDataBuilder.defaults().setAlignment(4, 4).setSpan(1, 1).setGrab(true, true).create());
        ct.getFilterText().setToolTipText("Filter connections by name or by server.");
        ct.getFilterText().addFilterListener(() -> this.updateButtons(this.table.getSelectionIndex() >= 0));
        this.table = ct.getTable();
        this.table.addSelectionListener(new TableSelectionListener2(this));
        this.table.addMouseListener(new TableDoubleClickListener(this));
        this.table.addKeyListener(new ConnectionListKeyListener(this));
        this.tableViewer = ct.getTableViewer();
        // Drag and drop both carry TextTransfer data. The drop target is built with tableViewer,
        // so these calls must come after tableViewer is assigned; both listeners come from
        // overridable factories.
        final Transfer[] transferTypes = { TextTransfer.getInstance() };
        this.tableViewer.addDragSupport(2, transferTypes, this.createDragSource());
        this.tableViewer.addDropSupport(2, transferTypes, this.createDropTarget());
        // The context menu is attached to the table, and Connect is marked as its default item.
        final Menu menu = new Menu(this.table);
        this.connectMenuItem = new MenuItem(menu, 8);
        new MenuItem(menu, 2);
        this.editMenuItem = new MenuItem(menu, 8);
        this.deleteMenuItem = new MenuItem(menu, 8);
        this.cloneMenuItem = new MenuItem(menu, 8);
        new MenuItem(menu, 2);
        this.connectMenuItem.setText("&Connect");
        this.editMenuItem.setText("&Edit...");
        this.deleteMenuItem.setText("&Delete...    ");
        this.cloneMenuItem.setText("&Clone...");
        this.connectMenuItem.setImage(ImageLoader2.getImage("/t3/utils/fc/connman/menu/16x16/mini_connect.png"));
        this.editMenuItem.setImage(ImageLoader2.getImage("/t3/utils/fc/connman/menu/16x16/page_white_edit.png"));
        this.deleteMenuItem.setImage(ImageLoader2.getImage("/t3/utils/fc/connman/menu/16x16/page_white_delete.png"));
        this.cloneMenuItem.setImage(ImageLoader2.getImage("/t3/utils/fc/connman/menu/16x16/page_white_copy.png"));
        menu.setDefaultItem(this.connectMenuItem);
        this.connectMenuItem.addSelectionListener(new ConnectMenuItemListener(this));
        this.editMenuItem.addSelectionListener(new EditMenuItemListener(this));
        this.deleteMenuItem.addSelectionListener(new DeleteMenuItemListener(this));
        this.cloneMenuItem.addSelectionListener(new CloneMenuItemListener(this));
        // The To URI and Export menu entries are added below the separator only when import/export
        // is enabled.
        if (this.importExportEnabled) {
            this.toUriMenuItem = new MenuItem(menu, 8);
            this.exportMenuItem = new MenuItem(menu, 8);
            this.toUriMenuItem.setText("&To URI...");
            this.exportMenuItem.setText("&Export...");
            this.toUriMenuItem.addSelectionListener(new ToUriListener(this));
            this.exportMenuItem.addSelectionListener(new ExportMenuItemListener(this));
        }
        this.table.setMenu(menu);
        // All menu entries start disabled until updateButtons runs from createContents or a
        // selection event; the two optional ones may be null here.
        SwtUtils.setEnabledSafe(this.connectMenuItem, false);
        SwtUtils.setEnabledSafe(this.editMenuItem, false);
        SwtUtils.setEnabledSafe(this.deleteMenuItem, false);
        SwtUtils.setEnabledSafe(this.cloneMenuItem, false);
        SwtUtils.setEnabledSafe(this.toUriMenuItem, false);
        SwtUtils.setEnabledSafe(this.exportMenuItem, false);
        return dialogComposite;
    }
    
    /**
     * Selects by element through the viewer. A programmatic selection does not fire the table's
     * SWT selection listener, so the button states are refreshed explicitly.
     */
    void selectItems(final Collection items) {
        this.tableViewer.setSelection(new StructuredSelection(items.toArray()));
        this.updateButtons(true);
    }
    
    /**
     * layout(true, true) recomputes the table's parent and all its descendants; focus returns to
     * the table only when a row is selected.
     */
    void relayoutTable() {
        this.table.getParent().layout(true, true);
        if (this.table.getSelectionCount() > 0) {
            this.table.setFocus();
        }
    }
    
    /**
     * Overridable factory for the progress monitor that connectSelected wires with its cancel and
     * done callbacks.
     */
    protected ProgressMonitor createWaitDialog() {
        return new ProgressMonitor(this.getShell());
    }
    
    /**
     * Before the widgets exist it only stores the list, which createContents applies later.
     * indexOf matches by equals and yields -1 when toSelect is not in the new list.
     */
    public void setConnectionsAndSelect(final List connections, final ConfigProvider toSelect) {
        this.connections = connections;
        if (this.tableViewer == null) {
            return;
        }
        this.setTableItems(connections);
        this.table.setSelection(this.connections.indexOf(toSelect));
        this.updateButtons(true);
    }
    
    /**
     * Keeps the selection by position, not by element. Example: row 4 selected and a new list of 3
     * items gives 3 - 1 = 2. With nothing selected, -1 is passed straight through; with an empty
     * list, any prior index is clamped to -1.
     */
    public void setConnectionsKeepSelection(final List connections) {
        this.connections = connections;
        if (this.tableViewer == null) {
            return;
        }
        int selectionIndex = this.table.getSelectionIndex();
        this.setTableItems(connections);
        if (selectionIndex >= this.connections.size()) {
            selectionIndex = this.connections.size() - 1;
        }
        this.table.setSelection(selectionIndex);
        this.updateButtons(true);
    }
    
    public Object getResult() {
        return this.result;
    }
    
    /**
     * Only a positive newSelection is applied directly. A value of 0 or less falls back to the
     * keep-by-position rule of setConnectionsKeepSelection, so 0 keeps the current row (clamped to
     * the new size) rather than selecting the first one.
     */
    public void setConnectionsAt(final List connections, final int newSelection) {
        this.connections = connections;
        if (this.tableViewer == null) {
            return;
        }
        int selectionIndex = this.table.getSelectionIndex();
        this.setTableItems(connections);
        if (newSelection > 0) {
            this.table.setSelection(newSelection);
        }
        else {
            if (selectionIndex >= this.connections.size()) {
                selectionIndex = this.connections.size() - 1;
            }
            this.table.setSelection(selectionIndex);
        }
        this.updateButtons(true);
    }
    
    /**
     * Separate from updateButtons because New does not depend on the selection; connectSelected
     * turns it off while a connection is in progress.
     */
    void setNewEnabled(final boolean enable) {
        if (SwtUtils.isDisposed(this.getShell())) {
            return;
        }
        SwtUtils.setEnabledSafe(this.newItem, enable);
    }
    
    protected DragSourceListener createDragSource() {
        return new ConnectionDragSource(this);
    }
    
    protected DropTargetListener createDropTarget() {
        return new ConnectionDropTarget(this, this.tableViewer);
    }
    
    protected void onNewConnection() {
        this.getManager().newConnection();
    }
    
    /**
     * Builds a one-item message from the provider's name, describe(false) and type label, or a
     * count message for several items. Removal happens by id, one connection at a time, and only
     * after the user confirms.
     */
    protected void deleteSelected() {
        final IStructuredSelection sel = (IStructuredSelection)this.tableViewer.getSelection();
        final List connections = sel.toList();
        String arg2;
        if (connections.size() == 1) {
            final String s = "You are about to permanently delete:%n[\"%s\" %s %s] %n%nAre you sure?";
            final Object[] array = { null, null, null };
            array[0] = ((ConfigProvider)connections.get(0)).getName();
            array[1] = ((ConfigProvider)connections.get(0)).describe(false);
            array[2] = ((ConfigProvider)connections.get(0)).getTypeLabel();
            arg2 = String.format(s, array);
        }
        else {
            arg2 = String.format("You are about to permanently delete %d connections.%n%nAre you sure?", connections.size());
        }
        if (MessageDialog.openConfirm(this.getShell(), "Are you sure?", arg2)) {
            // Each selected element is treated as a ConfigProvider, and its id is passed to
            // removeConnection on a freshly fetched manager.
            connections.forEach((Consumer<ConfigProvider>) conn -> this.getManager().removeConnection(conn.getId()));
        }
    }
    
    /**
     * Does nothing unless exactly one row is selected, matching the single-selection rule in
     * updateButtons.
     */
    protected void cloneSelected() {
        final IStructuredSelection sel = (IStructuredSelection)this.tableViewer.getSelection();
        if (sel.size() != 1) {
            return;
        }
        final ConfigProvider selected = (ConfigProvider)sel.getFirstElement();
        this.getManager().duplicateConnection(selected.getId());
    }
    
    /**
     * With no selected row, the buttons are turned off and nothing else happens. Otherwise only
     * the first selected element is edited. A true result from editConnection refreshes the
     * application's navigation tree and closes its editors.
     */
    protected void editSelected() {
        if (this.table.getSelectionIndex() < 0) {
            this.updateButtons(false);
            return;
        }
        final IStructuredSelection sel = (IStructuredSelection)this.tableViewer.getSelection();
        final ConfigProvider selected = (ConfigProvider)sel.getFirstElement();
        if (this.getManager().editConnection(selected.getId())) {
            AppWindow.getInstance().refreshNavigationTree();
            AppWindow.getInstance().closeEditors();
        }
    }
    
    /**
     * Disables every action and New before starting. Cancelling through the monitor resets the
     * manager's connections, and the done callback re-enables the controls only while the shell is
     * still open.
     */
    protected void connectSelected() {
        if (this.table.getSelectionIndex() < 0) {
            return;
        }
        this.updateButtons(false);
        this.setNewEnabled(false);
        Future f = null;
        try {
            final IStructuredSelection sel = (IStructuredSelection)this.tableViewer.getSelection();
            final ConfigProvider conn = (ConfigProvider)sel.getFirstElement();
            final ProgressMonitor monitor = this.createWaitDialog();
            monitor.setCancelCallback((CancelCallback)(() -> this.getManager().resetConnections()));
            monitor.setDoneCallback((ConnectDoneCallback)(() -> {
                if (!SwtUtils.isDisposed(this.getShell())) {
                    this.table.setEnabled(true);
                    this.updateButtons(true);
                    this.setNewEnabled(true);
                }
            }));
            monitor.setConnection(conn);
            f = this.getManager().startConnection(conn, ConnectMode3.CONNECT, monitor);
        }
        catch (Exception ex) {
            // An exception here leaves f null, so the else branch below re-enables the controls at
            // once.
            Logger.error(ex, "Unexpected Exception while attempting to connect.", new Object[0]);
        }
        // fut.get() blocks on a named background thread so the UI thread stays responsive. Its
        // outcome is handed back through asyncExec because SWT widgets may only be touched on the
        // UI thread. On InterruptedException or ExecutionException the error is only logged and no
        // asyncExec is scheduled.
        if (f != null) {
            final Future fut = f;
            // waits for the connection off the UI thread, then closes the dialog on success
            new NamedThread(() -> {
                try {
                    this.result = fut.get();
                    Display.getDefault().asyncExec(() -> {
                        // A non-null result closes the dialog; a null one re-enables the actions,
                        // with the table checked for disposal first because the shell may have
                        // closed meanwhile.
                        if (this.result != null) {
                            // Return code 0 is the JFace OK code, so callers see a normal
                            // confirmation and can read getResult.
                            this.setReturnCode(0);
                            this.close();
                        }
                        else {
                            this.updateButtons(true);
                            this.setNewEnabled(true);
                            if (!SwtUtils.isDisposed(this.table)) {
                                this.table.setEnabled(true);
                            }
                        }
                    });
                }
                catch (InterruptedException | ExecutionException e) {
                    Logger.error(e);
                }
            }, "ConnectionManagerWindow::beginConnect.getConnection").start();
        }
        else {
            this.updateButtons(true);
            this.setNewEnabled(true);
            this.table.setEnabled(true);
        }
    }
    
    @Override
    protected void okPressed() {
        // Pressing OK does not close the dialog directly; it closes only when connectSelected gets
        // a non-null result.
        this.connectSelected();
    }
    
    @Override
    protected void cancelPressed() {
        // While connections are active, Cancel resets them and re-enables the actions, and the
        // dialog stays open; the dialog closes only when nothing is active.
        final ConnectionManager5 manager = this.getManager();
        Logger.debug("Cancel pressed. manager is connection: {0}", new Object[] { manager.hasActiveConnections() });
        if (this.getManager().hasActiveConnections()) {
            this.getManager().resetConnections();
            this.updateButtons(true);
            this.setNewEnabled(true);
        }
        else {
            super.cancelPressed();
        }
    }
    
    /**
     * The import, export and to-URI hooks have empty bodies here, so a subclass that does not
     * override them makes those actions do nothing.
     */
    protected void onExport() {
    }
    
    protected void onImport() {
    }
    
    protected void onToUri() {
    }
    
    /**
     * Called afresh for every action instead of being stored, so each operation uses whatever
     * manager the subclass returns at that moment.
     */
    protected abstract ConnectionManager5 getManager();
}
