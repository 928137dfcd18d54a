/*
 * Manages saved connection settings and the dialogs that create, duplicate and edit them, keeping
 * them in a SqlConnectionStore that the base class reaches through getModel. The manager panel is
 * built in prepareDialog and dropped again in disposeDialog, and getParentShell uses its shell as
 * the parent for each settings dialog. Connections are opened by submitting the settings'
 * openConnection step to the connectionExecutor field and closed by closing the QueryExecution
 * they yield. Listed connections are first run through the base class filter and then narrowed to
 * drivers that DatabaseType reports as available.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

/**
 * Handles the list of available connections and the dialogs to create, edit and duplicate them.
 *
 *
 */
public class ConnectionListController extends ConnectionManager5 {

    /**
     * One store for the controller's whole lifetime; getModel hands it to base-class code, and
     * editConnection writes edited settings into it.
     */
    protected final SqlConnectionStore connectionStore = new SqlConnectionStore();

    // Getting created lazily, not in constructor.
    protected SqlConnectionManagerDialog panel = null;

    @Override
    protected void prepareDialog( Shell shell ) {
        // Rebuilt each time the base class prepares the dialog, so getPanel and getDialog return
        // null before prepareDialog and after disposeDialog.
        panel = new SqlConnectionManagerDialog(shell, this);
    }

    @Override
    protected void disposeDialog() {
        panel = null;
    }


    @Override
    protected VersionedFileStore getModel() {
        return connectionStore;
    }

    protected SqlConnectionManagerDialog getPanel() {
        return panel;
    }


    /**
     * The method reference evaluates config.openConnection(listener) right away on the calling
     * thread; only getExecution runs on the executor, and its return value becomes the Future's
     * result.
     */
    public Future submitConnectionTask( ConnectionSettings config, ConnectMode3 mode, ProgressListener listener ) {
        // The mode argument is not used; the task is simply the session's getExecution step run
        // on the executor.
        return connectionExecutor.submit(config.openConnection(listener)::getExecution);
    }

    @Override
    public Future startConnection( ConfigProvider config, ConnectMode3 mode, ProgressListener listener ) {
        // The cast means any ConfigProvider that is not ConnectionSettings fails here with
        // ClassCastException.
        return submitConnectionTask((ConnectionSettings) config, mode, listener);
    }

    @Override
    public void closeConnectionObject( Object resource ) {
        // The resource must be a QueryExecution; any other object fails the cast before
        // closeResource runs.
        closeResource((QueryExecution) resource);
    }

    @Override
    public Object openConnection( UUID cid, Shell parent ) {
        return createEditor(cid, parent);
    }


    @Override
    void newConnection() {
        SqlConnectionDialog dialog = SqlConnectionDialog.createNewDialog(getParentShell(), this);

        // Only an OK close adds the dialog's effective settings; cancelling adds nothing.
        if (dialog.open() == Window.OK) {
            addConnections(new ConnectionSettings[]{dialog.getEffectiveSettings()});
        }
    }

    /**
     * Duplicate a server connection and name it like
     * <code>Copy of [name]</code>
     */
    @Override
    void duplicateConnection( final UUID cid ) {
        // Copies the stored settings and gives the copy a fresh random id so it carries its own
        // identity; for example a connection named "Prod" is offered as "Copy of Prod".
        final ConnectionSettings duplicateConnection = new ConnectionSettings((ConnectionSettings) findConnection(cid));
        duplicateConnection.setId(UUID.randomUUID());
        duplicateConnection.setName("Copy of " + duplicateConnection.getName());

        // The edit dialog works on the copy, and on OK that same copy object is what gets added.
        final SqlConnectionDialog connectionCreationDialog = SqlConnectionDialog.createEditDialog(getParentShell(), duplicateConnection, this);

        if (connectionCreationDialog.open() == Window.OK) {
            addConnections(new ConnectionSettings[]{duplicateConnection});
        }
    }


    @Override
    boolean editConnection( final UUID cid ) {
        // The id must refer to ConnectionSettings, because findConnection's result is cast.
        final SqlConnectionDialog connectionCreationDialog = SqlConnectionDialog.createEditDialog(getParentShell(), (ConnectionSettings) findConnection(cid), this);

        // On OK the effective settings are stored under their id, replacing any entry with the
        // same id, and then the view is refreshed with just that entry. The method returns true;
        // cancelling returns false and changes nothing.
        if (connectionCreationDialog.open() == Window.OK) {
            // Store the edited settings
            getModel().editConnections((Consumer<ConnectionMap>) connections -> {
                ConnectionSettings edited = connectionCreationDialog.getEffectiveSettings();
                connections.put(edited.getId(), edited);
            });
            // update the existing connections
            populateView(Collections.singletonList(connectionCreationDialog.getEffectiveSettings()));

            return true;
        }

        return false;
    }


    private Shell getParentShell() {
        // Prefers the open panel's shell as the dialog parent; with no panel, or a panel without a
        // shell, a new shell with style SWT.NONE is created instead.
        Shell shell = null;

        if (null != panel) {
            if (null != panel.getShell()) {
                shell = panel.getShell();
            }
        }
        if (null == shell) {
            shell = new Shell(SWT.NONE);
        }
        if (null == shell) {
            Logger.warn("Failed to find a parent Shell");
        }
        return shell;
    }

    @Override
    protected List filterConnections( List cols ) {
        // Applies the base class filter first and then keeps only settings whose driver appears in
        // the available types list, so a setting with an unlisted driver is dropped from the
        // result.
        List supported = DatabaseType.getAvailableTypes();

        return (List) super.filterConnections(cols).stream().filter(cs -> supported.contains(((ConnectionSettings) cs).getDriver())).collect(Collectors.toList());
    }

    @Override
    protected ConnectionDialogBase getDialog() {
        return getPanel();
    }

    public QueryExecution createEditor( final UUID cid, Shell parent ) {
        return null;
    }


    public void closeResource( QueryExecution resource ) {
        try {
            // Any exception from close is logged as a warning and not rethrown; a null resource
            // likewise ends in a logged NullPointerException.
            resource.close();
        } catch (Exception e) {
            Logger.warn(e);
        }
    }

}
