/*
 * Manages saved and recent database connections for an SWT UI: it authorizes configs by prompting
 * for missing secrets, starts connects and refreshes on named background threads or the inherited
 * executor, and reports results back on the display thread through notifier runnables. Opening,
 * refreshing, closing, URI parsing and export are delegated to the injected connection store,
 * while saved and recent lists live in a ConnectionStore model. The connect paths first run
 * authorizeConnection, which returns an authorized copy of the config or null on cancel, and a
 * null result stops that path. The dialog field is set only between prepareDialog and
 * disposeDialog, and findParentShell creates a new Shell when it is absent.
 */
package unnamed;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

public final class ConnectionManager3 extends ConnectionManager2 {

    /**
     * Upper bound for the recent list, counted after license filtering both when trimming in
     * addRecent and when limiting in getRecentConnections.
     */
    public static final int MAX_RECENT_CONNECTIONS = 8;

    /**
     * Non-null only between prepareDialog and disposeDialog; findParentShell, getDialog and
     * editConnection read it.
     */
    private ConnectionManagerDialog shellHolder = null;

    /**
     * Opens, refreshes and closes server connections
     */
    protected final ConnectionManager connectionStore;

    /**
     * Saved connections model
     */
    private final ConnectionStore connectionModel = new ConnectionStore();

    public ConnectionManager3(ConnectionManager connectionStore) {
        this.connectionStore = connectionStore;
        // Field initializers have already run here, so the model used by the color cleanup below
        // is ready; registration with telemetry happens before any connection is made.
        TelemetryReporter.INSTANCE.setConnectionRegistry(this);
        //remove color values that no longer exist in the persisted connections
        ColorPreferenceStore.removeStoresExcept(((List<?>) getConnectionModel().getSavedConnections()).stream().map(c -> ((ConfigProvider) c).getColorId()).collect(Collectors.toList()));
    }

    /**
     * Filters out connections from the given list that the user doesn't have access to.
     */
    @Override
    protected List filterConnections(List connections) {
        // Enterprise licenses see the list unchanged; otherwise Kerberos or LDAP configs are
        // dropped into a new list, leaving the input list as it was.
        if (AppLicenseManager.getCurrentLicense().isEnterprise()) {
            return connections;
        }
        return (List) connections.stream()
                .filter(c -> !((ConnectionInfo) c).isKerberosOrLdap())
                .collect(Collectors.toList());
    }

    public void clearRecent() {
        // Persists an empty list, replacing whatever recent entries were stored.
        getConnectionModel().saveRecentConnections(new ArrayList<>());
    }

    public ConnectionStore getConnectionModel() {
        return connectionModel;
    }

    public ConnectionManagerDialog getShellHolder() {
        return shellHolder;
    }

    /**
     * A Shell is available: create the connection manager dialog (the ShellHolder UI).
     */
    @Override
    protected void prepareDialog(Shell shell) {
        // The dialog is given this manager so it can call back into it; getShellHolder and
        // getDialog return it until disposeDialog clears the field.
        shellHolder = new ConnectionManagerDialog(shell, this);
    }

    @Override
    protected void disposeDialog() {
        shellHolder = null;
    }

    /**
     * Closes the given connection.
     */
    public void closeConnection(final ServerConnection sc) {
        // A null connection is ignored, which lets closeIfInterrupted and closeConnectionObject
        // pass null through.
        if (sc == null) {
            return;
        }
        Logger.debug("closing connection " + sc.getName());
        connectionStore.close(sc);
    }

    /**
     * Runs a refresh operation on the given ServerConnection. The
     * {@link ConnectionRefreshListener} will be notified on the UI thread when the operation is complete.
     * If the connection could not be refreshed, producing a {@link ConnectionException}, another connection
     * is attempted using the same configuration.
     * This method is asynchronous: it returns immediately while the refresh is performed on a background thread.
     *
     * @param sc              The connection to refresh
     * @param progressTracker provides connection progress events
     * @param rl              callback for the connection result.
     */
    public void refreshConnection(ServerConnection sc, ProgressListener progressTracker, ConnectionRefreshListener rl) {
        // Tries a plain refresh first; a ConnectionException is treated like a false result, and
        // either case leads to a fresh connect with the same connectionInfo.
        Runnable r = () -> {
            boolean refreshed;
            try {
                refreshed = connectionStore.refreshDatabases(sc, false);
            } catch (ConnectionException e) {
                refreshed = false;
            }
            ServerConnection connection = null;
            if (!refreshed) {
                connection = connectInBackground(sc.connectionInfo, progressTracker);
            }
            //push the new connection back to the UI thread
            final ServerConnection result = refreshed ? sc : connection;
            // Display.getDefault is used because this path has no Shell; asyncExec runs the
            // notifier later on the UI thread.
            Display.getDefault().asyncExec(new RefreshNotifier(this, rl, sc, result));
        };
        // Each call starts its own thread, so overlapping refreshes are not serialized by this
        // method.
        new NamedThread(r, "ConnectionManager::refreshTask").start();
    }

    public ConnectionManager getConnectionStore() {
        return connectionStore;
    }

    /**
     * @param ci Connection info
     * @return New ServerConnection
     */
    public ServerConnection openConnection(ConnectionInfo ci) throws ConnectionException {
        // Synchronous and without prompts: connects with ci exactly as given, so absent secrets
        // are not requested.
        return connect(ci);
    }

    /**
     * Connects using a saved connection. If secrets are due, the user is prompted to authorize the connection.
     * If the connection could not be refreshed, producing a {@link ConnectionException}, no other
     * connection is attempted.
     * This method is asynchronous: it returns immediately while the connection is performed on a background thread.
     *
     * @param id     connectionId
     * @param parent Parent Shell for the connection, if the secrets are due.
     * @param rl     callback for the connection result.
     */
    public void connectById(UUID id, Shell parent, ConnectionRefreshListener rl) {
        ConnectionInfo connectionToOpen = null;
        ConnectionInfo connectionInfo = findConnectionById(id);
        if (connectionInfo != null) {
            connectionToOpen = authorizeConnection(connectionInfo, parent);
        }
        // Both an unknown id and a cancelled prompt end here, and the listener is called
        // synchronously on the calling thread with null as the old connection and the result of
        // showDialog as the new one.
        if (connectionToOpen == null) {
            rl.connectionRefreshed(null, (ServerConnection) showDialog(parent));
            return;
        }
        // No placeholder connection is passed, so the listener later receives null as the old
        // connection.
        Runnable r = createConnectTask(connectionToOpen, null, parent, rl);
        new NamedThread(r, "ConnectionManager::connectTask")
                .start();
    }

    /**
     * Attempts to connect using the saved configuration with the id of the given target connection,
     * or the target connection itself if none is saved.
     * If secrets are requested, the user is prompted to authorize the connection.
     *
     * @param cfg    target connection
     * @param parent parent Shell
     * @param rl     callback for the connection result.
     */
    public void connectAsync(ConnectionInfo cfg, Shell parent, final ConnectionRefreshListener rl) {
        // A saved config with the same id is used instead of cfg, so its stored settings and
        // secrets drive the connect; cfg only supplies the placeholder connection.
        final ConnectionInfo saved = findConnectionById(cfg.getId());
        ConnectionInfo authorized = null != saved ? saved : cfg;
        authorized = authorizeConnection(authorized, parent);
        // Placeholder built from cfg and handed to the listener as the old connection on every
        // outcome of this call.
        ServerConnection progressDialogConnection = new ServerConnection(cfg, null, null);
        if (authorized == null) {
            // On cancel the listener is still called, asynchronously, with the placeholder and a
            // connection built from the null config.
            parent.getDisplay().asyncExec(new FallbackRefreshNotifier(this, rl, progressDialogConnection, authorized));
            return;
        }
        Runnable r = createConnectTask(authorized, progressDialogConnection, parent, rl);
        new NamedThread(r, "ConnectionManager::connectTask")
                .start();
    }

    private Runnable createConnectTask(ConnectionInfo cfg, ServerConnection progressDialogConnection, Shell parent, ConnectionRefreshListener rl) {
        return new ConnectTask(this, parent, cfg, rl, progressDialogConnection);
    }

    /**
     * Linear scan of getConnectionList that returns the first match or null; a null id matches an
     * entry whose id is also null.
     */
    public ConnectionInfo findConnectionById(UUID id) {
        ConnectionInfo connectionInfo = null;

        for (ConnectionInfo info : (List<ConnectionInfo>) getConnectionList()) {
            if (id == null && info.getId() == null || info.getId().equals(id)) {
                connectionInfo = info;
                break;
            }
        }

        return connectionInfo;
    }

    public Future submitConnect(final ConnectionInfo config, ConnectMode3 connectMode, final ProgressListener progressListener) {
        // Telemetry is logged before any check, so attempts that are refused or cancelled below
        // are still counted.
        TelemetryReporter.INSTANCE.logConnected(config, connectMode);

        Shell shell = findParentShell();

        if (null == shell) {
            throw new NullPointerException("Failed to select a parent shell.");
        }

        // Kerberos or LDAP configs need the enterprise feature; when requireFeature returns false,
        // nothing is submitted and null is returned.
        if (config.isKerberosOrLdap() && !AppLicenseManager.requireFeature(findParentShell(), LicensedFeature.ENTERPRISE_URI)) {
            return null;
        }

        // A null result means the user cancelled a password prompt; callers such as connectRecent
        // treat the null Future as a stop.
        final ConnectionInfo connectionInfo = authorizeConnection(config, shell);
        if (connectionInfo == null) {
            return null;
        }

        // Only CONNECT and DIRECT_CONNECT modes add to the recent list, and the original config is
        // recorded rather than the authorized copy that holds the prompted secrets.
        if (connectMode == ConnectMode3.CONNECT || connectMode == ConnectMode3.DIRECT_CONNECT) {
            addRecent(config);
        }

        // The task runs on the inherited executor; its value is the new connection, or null on a
        // ConnectionException or a set interrupt flag.
        return connectionExecutor.submit(() -> connectInBackground(connectionInfo, progressListener));
    }

    /**
     * Prefers the manager dialog's shell; without an open dialog each call creates another Shell
     * with SWT.NONE.
     */
    private Shell findParentShell() {
        Shell shell;
        if (getShellHolder() != null && getShellHolder().getShell() != null) {
            shell = getShellHolder().getShell();
        } else {
            shell = new Shell(SWT.NONE);
        }
        if (shell == null) {
            Logger.warn("Failed to find a parent Shell");
        }
        return shell;
    }

    @Override
    Future discoverReplicaSet(ConnectionInfo input, ProgressListener progressListener) {

        Shell shell = findParentShell();

        if (null == shell) {
            Logger.error("Failed to select a parent shell.");
            return null;
        }

        // Discovery needs MULTI mode and at least one seed address; either missing case shows an
        // informational dialog and returns null before any prompt.
        if (!input.getConnectionMode().equals(ConnectionMode.MULTI)) {
            Dialogs.showMessage(shell, "Replica Set Discovery", "Enable Replica Set support to proceed.");
            return null;
        }

        if (input.getServerAddresses().isEmpty()) {
            MessageDialog.openInformation(shell, "Replica Set Discovery",
                    "The Replica Set Member Discovery feature needs at least one seed server to work.\n\n" +
                            "Please add at least one replica set member to the list."
            );
            return null;
        }

        final ConnectionInfo cfg = authorizeConnection(input, shell);
        if (cfg == null) {
            return null;
        }

        // Unlike connectInBackground, this lambda handles the exception itself and returns null
        // before closeIfInterrupted is reached.
        return connectionExecutor.submit(() -> {
            ServerConnection connection;
            try {
                connection = connectWithTracker(cfg, progressListener);
            } catch (ConnectionException e) {
                return null;
            }
            return closeIfInterrupted(connection);
        });
    }

    /**
     * When the current thread's interrupt flag is set, the fresh connection is closed and null is
     * returned; a failure while closing is only logged and the connection is returned as is.
     * isInterrupted leaves the flag set.
     */
    private ServerConnection closeIfInterrupted(ServerConnection connection) {
        if (Thread.currentThread().isInterrupted()) {
            Logger.debug("Connection thread interrupted, closing {0}", connection);
            try {
                closeConnection(connection);
                connection = null;
            } catch (Throwable t) {
                Logger.warn(t);
            }
        }
        return connection;
    }

    /**
     * Prompts the user for any required authorization details for the given connection and returns a ConnectionInfo
     * that has the correct, authorized password properties. If the user cancels the prompt, the method returns {@code null}.
     *
     * @param cfg    the input configuration (needs authorization).
     * @param parent The Shell used to create the password prompt modal dialog
     * @return a clone of the given input that has the correct auth details.
     */
    public ConnectionInfo authorizeConnection(ConnectionInfo cfg, Shell parent) {
        // Each flag records whether the input lacks that secret, read from cfg before the copy is
        // made, so prompts only appear for absent values.
        boolean missingPassword = !cfg.getSecret().isPresent();
        boolean missingSSHPassword = !cfg.getPassword().isPresent();
        boolean missingPassphrase = !cfg.getPassphrase().isPresent();
        boolean missingClientCertPassword = !cfg.getClientCertPassword().isPresent();


        // Prompted secrets are written only into this copy; this method sets nothing on cfg, so a
        // cancel leaves the input config unchanged.
        ConnectionInfo authorized = new ConnectionInfo(cfg);

        // needs SSH connect password / passphrase?
        if (cfg.isTunnelEnabled()) {
            // Only PASSWORD and PRIVATE_KEY tunnel modes can prompt; any other mode passes through
            // the switch without prompting.
            switch (cfg.getAuthMode()) {
                case PASSWORD:
                    // Prompts only when the tunnel password is absent and a tunnel user name is
                    // set; an empty user name skips the prompt.
                    if (missingSSHPassword && !Strings.isNullOrEmpty(cfg.getUserName2())) {
                        boolean cancelled = promptPassword(parent,
                                "Authentication: SSH Tunnel",
                                String.format(
                                        "Please provide the password for the SSH tunnel:%n%n" +
                                                "User: %s%n%n" +
                                                "Your password will be used to connect to:%n" +
                                                "SSH Server: %s%n%n" +
                                                "Password (it will not be stored):",
                                        cfg.getUserName2(),
                                        cfg.getHost3()),
                                (Consumer<char[]>) cs -> authorized.setSshPassword(cs, false)
                        );
                        if (cancelled) {
                            return null;
                        }
                    }
                    break;
                case PRIVATE_KEY:
                    // The passphrase prompt needs three conditions: the key is marked as having a
                    // passphrase, none is stored, and a key path is set.
                    if (cfg.hasPassphrase() && missingPassphrase && !Strings.isNullOrEmpty(cfg.getPrivateKeyPath())) {
                        boolean cancelled = promptPassword(parent,
                                "Authentication: SSH Tunnel",
                                String.format(
                                        "Please provide the passphrase for the SSH private key:%n%n" +
                                                "Private Key: %s%n" +
                                                "User: %s%n%n" +
                                                "Your password will be used to connect to:%n" +
                                                "SSH Server: %s%n%n" +
                                                "Password (it will not be stored):",
                                        cfg.getPrivateKeyPath(),
                                        cfg.getUserName2(),
                                        cfg.getHost3()),
                                (Consumer<char[]>) cs -> authorized.setSshPrivateKey(cs, false)
                        );
                        if (cancelled) {
                            return null;
                        }
                    }
                    break;

            }
        }

        // needs Connect password?
        if (missingPassword) {
            // NORMAL and LDAP prompt the same way and differ only in the message; other
            // authentication modes never prompt, even when the secret is missing.
            switch (cfg.getAuthenticationMode()) {
                case NORMAL:
                    if (!Strings.isNullOrEmpty(cfg.getUserName())) {
                        boolean cancelled = promptPassword(parent,
                                "Authentication: Database",
                                String.format(
                                        "Please provide the password to connect to your MongoDB:%n%n" +
                                                "User: %s%n%n" +
                                                "Your password will be used to connect to:%n" +
                                                "Server: %s%n" +
                                                "Database: %s%n%n" +
                                                "Password (it will not be stored):",
                                        cfg.getUserName(),
                                        cfg.getHost4(),
                                        cfg.getAuthSource()),
                                (Consumer<char[]>) cs -> authorized.setSecretAndSsh(cs, false)
                        );
                        if (cancelled) {
                            return null;
                        }
                    }
                    break;
                case LDAP:
                    if (!Strings.isNullOrEmpty(cfg.getUserName())) {
                        boolean cancelled = promptPassword(parent,
                                "Authentication: LDAP",
                                String.format(
                                        "Please provide the password to connect to your MongoDB:%n%n" +
                                                "User: %s%n%n" +
                                                "Your password will be used to connect to:%n" +
                                                "%s%n%n" +
                                                "Password (it will not be stored):",
                                        cfg.getUserName(),
                                        cfg.getHost4()),
                                (Consumer<char[]>) cs -> authorized.setSecretAndSsh(cs, false)
                        );
                        if (cancelled) {
                            return null;
                        }
                    }
                    break;
            }
        }

        // The client certificate prompt needs SSL and client-cert password use both on, no stored
        // password, and a certificate path.
        if (cfg.isUseSSL() && cfg.isUseClientCertPassword() && missingClientCertPassword && !Strings.isNullOrEmpty(cfg.getClientCertPath())) {
            boolean cancelled = promptPassword(parent,
                    "SSL - Client-side Certificate",
                    String.format(
                            "Please provide the password for your Client Certificate:%n%n" +
                                    "Client Certificate:%s%n%n" +
                                    "Your Client Certificate will be used to connect to:%n" +
                                    "%s%n%n" +
                                    "Password (it will not be stored):",
                            cfg.getClientCertPath(),
                            cfg.getHost4()),
                    (Consumer<char[]>) cs -> authorized.setClientCertPassword(cs, false)
            );
            if (cancelled) {
                return null;
            }
        }

        // A cancelled prompt returns null before this point, so only a copy that passed every
        // required prompt reaches here and gets the input's color id.
        authorized.setColorId(cfg.getColorId());

        return authorized;
    }

    /**
     * Returns true when cancelled. The dialog runs through syncExec, so a background caller blocks
     * until the user answers; the flag starts true, so an exception from open leaves it counted as
     * a cancel.
     */
    private boolean promptPassword(Shell parent, String title, String description, Consumer action) {

        AtomicBoolean cancelled = new AtomicBoolean(true);

        parent.getDisplay().syncExec(() -> {
            PasswordDialog pd = new PasswordDialog(parent, title, description, "", null);
            try {
                int result = pd.open();
                // A return code of 1 is taken as cancel; any other code hands the entered chars to
                // action.
                cancelled.set(1 == result);

                if (cancelled.get()) {
                    return;
                }

                // save the chars
                char[] chars = pd.getPassword();
                action.accept(chars);
            } finally {
                // clearPassword runs in finally, after action has received the chars, whether the
                // dialog was cancelled, confirmed or threw.
                pd.clearPassword();
            }
        });

        return cancelled.get();
    }

    @Override
    void newConnection() {
        // A blank config goes through the same dialog-and-add path that duplicateConnection uses.
        ConnectionInfo cfg = new ConnectionInfo();
        addNewConnection(cfg);
    }

    /**
     * Blocking variant: opens a modal, non-cancellable progress dialog, then waits on the Future;
     * returns null for an unknown id, a refused or cancelled connect, a dialog result other than
     * 0, or any failure in get.
     */
    public ServerConnection connectRecent(UUID id, Shell parent) {

        ConnectionInfo connectionToOpen = findConnectionById(id);

        if (connectionToOpen == null) {
            return null;
        }

        ProgressMonitor pd = createProgressDialog(parent);
        pd.setConfig(connectionToOpen);
        pd.setCancellable(false);
        pd.setTitle("Recent Connections");

        Future future = submitConnect(connectionToOpen, ConnectMode3.DIRECT_CONNECT, pd);

        if (future == null) {
            // When nothing was submitted, any active connections are reset before returning null.
            if (hasActiveConnections()) {
                resetConnections();
            }
            return null;
        }

        // setBlockOnOpen makes open wait until the dialog closes, so the get below runs only after
        // that.
        pd.setBlockOnOpen(true);
        ServerConnection conn = null;
        try {
            if (0 != pd.open()) {
                return null;
            }

        } finally {
            pd = null;
        }

        try {
            // Exceptions from get are swallowed and leave conn null.
            conn = (ServerConnection) future.get();
        } catch (CancellationException | ExecutionException | InterruptedException e) {
        }

        return conn;

    }

    @Override
    boolean editConnection(UUID connectionID) {

        // Returns true only when the dialog is confirmed; an unknown id, an
        // IllegalArgumentException while loading the config, or a non-zero dialog result returns
        // false with nothing saved.
        ConnectionInfo ci = findConnectionById(connectionID);

        if (null == ci) {
            return false;
        }

        ConnectionDialog dialog = new ConnectionDialog(findParentShell(), this);
        dialog.setTitle("Edit Connection");

        try {
            dialog.openConnection(ci);
        } catch (IllegalArgumentException iae) {
            Dialogs.showError(findParentShell(), "Error", iae);
            return false;
        }

        int result = dialog.open();
        if (0 != result) {
            return false;
        }

        // Secrets are cleared from the dialog right after the config has been built from them.
        ConnectionInfo result2 = dialog.buildConfig();
        dialog.clearSecrets();

        if (dialog.isColorChanged()) {
            Logger.debug("resetting connection color");
            // The color store of the existing entry is reset only when the dialog reports a color
            // change.
            ci.getColorStore().reset();
        }

        // Edits the stored entry in place by copying the dialog's result into it, then refreshes
        // the dialog with the new list and selects that entry.
        getConnectionModel().update(c -> ((ConnectionInfo) c.get(ci.getId())).copyFrom(result2));
        getShellHolder().setConnectionsAndSelect(getConnectionList(), ci);

        return true;
    }

    @Override
    void duplicateConnection(UUID id) {
        ConnectionInfo connectionToOpen = null;

        for (ConnectionInfo c : (List<ConnectionInfo>) getConnectionList()) {
            if (id.equals(c.getId())) {
                connectionToOpen = c;
                break;
            }
        }

        if (null == connectionToOpen) {
            return;
        }

        // The copy gets a fresh random id so it is distinct from the source in id lookups and
        // recent de-duplication, and its name is prefixed, e.g. Prod becomes Copy of Prod; it is
        // saved only if the user confirms the dialog.
        ConnectionInfo c2 = new ConnectionInfo(connectionToOpen);
        c2.setId(UUID.randomUUID());
        c2.setName("Copy of " + c2.getName());

        addNewConnection(c2);
    }

    /**
     * Saves nothing unless the dialog returns 0; the built config is then added through the
     * inherited addConnections.
     */
    private void addNewConnection(ConnectionInfo cfg) {
        ConnectionDialog dialog = new ConnectionDialog(findParentShell(), this);
        dialog.setTitle("New Connection");

        dialog.openConnection(cfg);
        int result = dialog.open();
        if (0 != result) {
            return;
        }

        ConnectionInfo result2 = dialog.buildConfig();
        dialog.clearSecrets();

        addConnections(new ConnectionInfo[]{result2});
        return;
    }

    @Override
    ConnectionInfo findConnectionByName(String name) {
        // The name is handed to the store's parseUri, and findConnectionsByName likewise hands it
        // to importConnections.
        return connectionStore.parseUri(name);
    }

    @Override
    List findConnectionsByName(String name) {
        return connectionStore.importConnections(name);
    }

    @Override
    String buildUri(ConnectionInfo connection, boolean includeDBInfo, boolean includeHostClusterName, String databaseInputName) {
        return connectionStore.buildUri(connection, includeDBInfo, includeHostClusterName, databaseInputName);
    }

    @Override
    String buildUris(Collection connections, boolean includeNameAndURI, boolean wrapWithBrackets) {
        return connectionStore.exportConnections(connections, includeNameAndURI, wrapWithBrackets);
    }

    /**
     * Example: 9 stored entries with config already at index 4; it is removed and reinserted at 0,
     * still 9, so the loop removes the filtered entry at index 8 until at most 8 filtered entries
     * remain. Entries hidden by the license filter are not counted and are never removed by the
     * loop. Duplicates are matched with Objects.equals on ids, so two null ids also count as
     * equal.
     */
    private void addRecent(ConnectionInfo config) {

        List recentConnections = getConnectionModel().loadRecentConnections();

        // remove duplicates
        recentConnections.removeIf((Predicate<ConnectionInfo>) c -> Objects.equals(c.getId(), config.getId()));

        // prepend the new one
        recentConnections.add(0, config);

        // remove excess connections
        while (filterConnections(recentConnections).size() > MAX_RECENT_CONNECTIONS) {
            recentConnections.remove(filterConnections(recentConnections).get(MAX_RECENT_CONNECTIONS));
        }


        getConnectionModel().saveRecentConnections(recentConnections);
    }

    public Collection getRecentConnections() {
        // Filters by license before limiting, so hidden Kerberos or LDAP entries take none of the
        // 8 slots.
        return (Collection) filterConnections((List<ConnectionInfo>) getConnectionModel().loadRecentConnections()).stream().limit(MAX_RECENT_CONNECTIONS).collect(Collectors.toList());
    }

    /**
     * @param network  connection configuration
     * @param progress ProgressListener
     * @return ServerConnection
     */
    private ServerConnection connectInBackground(final ConnectionInfo network, ProgressListener progress) {
        // A ConnectionException is swallowed, so callers only see null; the result then passes
        // through closeIfInterrupted.
        ServerConnection serverConnection = null;

        try {
            serverConnection = connectWithTracker(network, progress);
        } catch (ConnectionException ignored) {
        }

        return closeIfInterrupted(serverConnection);
    }

    /**
     * @param name name of the connection
     * @return new server connection
     */
    @Deprecated
    public ServerConnection connectByName(String name) throws ConnectionException {
        // Picks the first saved connection whose name equals name exactly and connects without
        // prompts; returns null when none matches.
        ConnectionInfo connectionToOpen = null;

        for (ConnectionInfo conn : (List<ConnectionInfo>) getConnectionList()) {
            if (conn.getName().equals(name)) {
                connectionToOpen = conn;
                break;
            }
        }

        if (connectionToOpen == null) {
            return null;
        }

        return connect(connectionToOpen);
    }

    final ServerConnection connect(final ConnectionInfo network) throws ConnectionException {
        // Plain connect with no progress reporting; ConnectTask, openConnection and connectByName
        // use it and its exceptions propagate to them.
        return connectionStore.connectPlain(network);
    }

    /**
     * create new connection via connection store
     *
     * @param network         connection configuration
     * @param progressTracker ProgressListener
     * @return con
     * @throws ConnectionException when there is a connection error
     */
    private ServerConnection connectWithTracker(final ConnectionInfo network, ProgressListener progressTracker)
            throws ConnectionException {

        // Without a tracker a default progress dialog is created; if SWT fails, for example when
        // called off the UI thread, the error is logged and a null tracker is passed on.
        if (progressTracker == null) {
            try {
                Logger.warn("No progress tracker: Providing default ProgressTrackerDialog");
                progressTracker = createProgressDialog(findParentShell());
                ((ProgressMonitor) progressTracker).setConfig(network);
            } catch (SWTException | SWTError e) {
                Logger.error(e, "Failed to get a Shell for a default ProgressTrackerDialog. ");
            }
        }

        return connectionStore.connectWithListener(network, progressTracker);

    }

    private ProgressMonitor createProgressDialog(Shell shell) {
        ProgressMonitor pd = new ProgressMonitor(shell);
        // Cancelling any dialog made here calls resetConnections.
        pd.setCancelCallback((CancelCallback) this::resetConnections);
        return pd;
    }

    @Override
    public ConnectionDialogBase getDialog() {
        // The connection manager dialog, which is null while it is not shown.
        return getShellHolder();
    }

    @Override
    public VersionedFileStore getModel() {
        return getConnectionModel();
    }

    @Override
    public ServerConnection openConnection(UUID connectionID, Shell parent) {
        // Blocking open that shows progress and returns null on any failure, via connectRecent.
        return connectRecent(connectionID, parent);
    }

    @Override
    public void closeConnectionObject(Object connectionObject) {
        closeConnection((ServerConnection) connectionObject);
    }

    @Override
    public Future startConnection(ConfigProvider connection, ConnectMode3 connectMode, ProgressListener progressListener) {
        // The cast requires the provider to be a ConnectionInfo; submitConnect's null return
        // propagates as the Future.
        return submitConnect((ConnectionInfo) connection, connectMode, progressListener);
    }
}
