/*
 * Shows a modal dialog that creates or edits SQL connection settings on a working copy. Editors
 * live in fieldControls, keyed by FieldDescriptor. The driver combo picks a dialect, and
 * ConnectionFieldSets decides which editors show and which ones save. OK saves the visible editors
 * into the copy and then into the original settings, if any. Test Connection saves into the copy
 * only and hands it to the manager.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Stream;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.pmw.tinylog.Logger;

public class SqlConnectionDialog extends BaseDialog {
    /**
     * Each descriptor pairs a value type with a setter and getter on ConnectionSettings. Editors
     * register under these instances and ConnectionFieldSets lists the same instances, so
     * visibility and saving are decided by membership in its lists.
     */
    static final FieldDescriptor NAME_FIELD = new FieldDescriptor(String.class,
            (BiConsumer<ConnectionSettings, String>) ConnectionSettings::setName,
            (Function<ConnectionSettings, String>) ConnectionSettings::getName,
            "Enter a name for this connection");

    /**
     * The editor writes through setHost, which replaces the server list with this one entry. It
     * reads back the first entry only, which is null when the list is empty.
     */
    static final FieldDescriptor HOST_FIELD = new FieldDescriptor(
            HostPort.class,
            (BiConsumer<ConnectionSettings, HostPort>) ConnectionSettings::setHost,
            (Function<ConnectionSettings, HostPort>) ConnectionSettings::getFirstHost,
            "Host:");

    static final FieldDescriptor USER_NAME_FIELD =
            new FieldDescriptor(String.class, (BiConsumer<ConnectionSettings, String>) ConnectionSettings::setUserName,
                    (Function<ConnectionSettings, String>) ConnectionSettings::getUserName, "Username:");

    static final FieldDescriptor PASSWORD_FIELD =
            new FieldDescriptor(Password.class, (BiConsumer<ConnectionSettings, Password>) ConnectionSettings::setSecretObject,
                    (Function<ConnectionSettings, Password>) ConnectionSettings::getSecret, "Password:");

    static final FieldDescriptor DATABASE_FIELD =
            new FieldDescriptor(String.class, (BiConsumer<ConnectionSettings, String>) ConnectionSettings::setDatabase,
                    (Function<ConnectionSettings, String>) ConnectionSettings::getDatabase, "Database:");

    static final FieldDescriptor SERVICE_NAME_FIELD =
            new FieldDescriptor(String.class, (BiConsumer<ConnectionSettings, String>) ConnectionSettings::setServiceName,
                    (Function<ConnectionSettings, String>) ConnectionSettings::getServiceName, "Service Name:");

    /**
     * Writes the same database property as DATABASE_FIELD; each field set holds only one of the
     * two, so a save never writes both.
     */
    static final FieldDescriptor SCHEMA_USER_FIELD =
            new FieldDescriptor(String.class, (BiConsumer<ConnectionSettings, String>) ConnectionSettings::setDatabase,
                    (Function<ConnectionSettings, String>) ConnectionSettings::getDatabase, "Schema/User:");

    /**
     * May be null; then no Test Connection button is created and Cancel always closes.
     */
    protected final ConnectionListController manager;
    protected final List<DatabaseType> drivers;
    /**
     * Null for a new connection; otherwise this dialog writes it only in save(true), after the
     * visible editors have saved into the copy.
     */
    protected final ConnectionSettings originalSettings;
    protected final ConnectionSettings settings;
    protected OptionCombo driverCombo;
    protected final Map<FieldDescriptor, SettingEditor> fieldControls;
    protected PortTextUpdater portField;
    /**
     * Must stay below the descriptor constants: creating ConnectionFieldSets reads them during
     * this class's static initialization, and an earlier position would put nulls into its lists.
     */
    protected static final DialectVisitor FIELD_SETS = new ConnectionFieldSets();
    protected SshAuthPanel sshTunnelPanel;

    protected SqlConnectionDialog(Shell parentShell, ConnectionSettings settings, ConnectionListController manager) {
        super(parentShell);
        this.fieldControls = new HashMap<>();
        drivers = DatabaseType.getAvailableTypes();
        setBlockOnOpen(true);
        setShellStyle(SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.TITLE | SWT.RESIZE);
        setSizeKey("SQLConnectionDialogEditor_");

        if (drivers.isEmpty()) {
            throw new IllegalStateException("No SQL drivers found");
        }

        this.originalSettings = settings;
        // Edits go to this copy, so closing without OK leaves the caller's settings untouched.
        this.settings = settings != null? new ConnectionSettings(settings): new ConnectionSettings();

        // New connections and stored settings without a driver default to the first available
        // type.
        if (this.settings.getDriver() == null) {
            this.settings.setDriver(drivers.get(0));
        }

        if (settings == null) {
            setTitle("New SQL Connection");
        } else {
            setTitle("Edit SQL Connection");
        }

        this.manager = manager;
    }

    public static SqlConnectionDialog createEditDialog(Shell parentShell, ConnectionSettings settings,
                                                       ConnectionListController manager) {
        return new SqlConnectionDialog(
                parentShell,
                Objects.requireNonNull(settings),
                manager);
    }

    public static SqlConnectionDialog createNewDialog(Shell parentShell, ConnectionListController manager) {
        return new SqlConnectionDialog(parentShell, null, manager);
    }

    /**
     * Builds the name editor above a tab folder, then the Server and SSH tabs. refresh and
     * updateForDriver use driverCombo and portField, which exist only after createServerTab has
     * run.
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);

        composite.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());

        composite.setLayout(GridLayoutBuilder.empty()
                .setMargins(10, 10)
                .setSpacing(5, 10)
                .setEqualWidth(false)
                .create());

        // The name editor is registered like the others; both field sets include NAME_FIELD, so it
        // always stays visible and always saves.
        registerField(new StringEditor(composite, NAME_FIELD, () -> settings));

        TabFolder mainTabFolder = new TabFolder(composite, SWT.NONE);
        mainTabFolder.setLayoutData(
                GridDataBuilder.fillAll().setGrab(true, true).create());

        createServerTab(mainTabFolder);
        createSshTab(mainTabFolder);

        return composite;
    }

    protected TabItem createServerTab(TabFolder mainTabFolder) {

        Composite composite = new Composite(mainTabFolder, SWT.NONE);
        composite.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
        composite.setLayout(GridLayoutBuilder.empty()
                .setColumns(2)
                .setMargins(10, 10)
                .setSpacing(10, 5)
                .setMarginsAll(0, 0, 10, 0)
                .create());

        new Label(composite, SWT.NONE).setText("SQL Server Type");
        driverCombo = new OptionCombo(composite, drivers, null, (Function<DatabaseType, String>) DatabaseType::getDisplayName);
        driverCombo.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
        // A new selection is written into the working copy at once, not only at save, and the
        // visible fields follow it.
        driverCombo.addListener((Consumer<DatabaseType>) t -> {
            settings.setDriver(t);
            updateForDriver(t);
        });

        Label emptyLabel = new Label(composite, SWT.NONE);
        emptyLabel.setLayoutData(GridDataBuilder.fillAll().setSpan(2, 1).create());

        createServerFields(composite);

        final TabItem tabItem = new TabItem(mainTabFolder, SWT.NONE);
        tabItem.setText("Server");
        tabItem.setControl(composite);
        return tabItem;
    }

    /**
     * Creates editors for every descriptor, whatever the driver; updateForDriver later hides the
     * ones the dialect does not use.
     */
    protected void createServerFields(Composite composite) {
        // registerField returns its argument, so the cast to ServerAddressEditor is what exposes
        // its port text for the PortTextUpdater.
        portField = new PortTextUpdater(((ServerAddressEditor) registerField(
                new ServerAddressEditor(
                        composite, HOST_FIELD, () -> settings)))
                        .getPortText());

        registerField(new StringEditor(composite, USER_NAME_FIELD, () -> settings));
        registerField(new StringEditor(composite, SCHEMA_USER_FIELD, () -> settings));
        registerField(new PasswordEditor(composite, PASSWORD_FIELD, () -> settings));
        registerField(new StringEditor(composite, DATABASE_FIELD, () -> settings));
        registerField(new StringEditor(composite, SERVICE_NAME_FIELD, () -> settings));
    }

    /**
     * Fields are keyed by FieldDescriptor, so registering the same field twice replaces the
     * earlier control.
     */
    private SettingEditor registerField(SettingEditor control) {
        fieldControls.put(control.getSetting(), control);
        return control;
    }

    protected TabItem createSshTab(TabFolder mainTabFolder) {
        final TabItem sshTab = new TabItem(mainTabFolder, SWT.NONE);
        sshTab.setText("SSH Tunnel");
        sshTab.setControl(this.sshTunnelPanel = new SshAuthPanel(mainTabFolder));
        return sshTab;
    }

    /**
     * Shows exactly the editors in the dialect's field set, offers its default port and lays the
     * shell out again. Oracle, for example, shows name, host, schema/user, password and service
     * name and hides username and database. A null driver only logs a warning.
     */
    protected void updateForDriver(DatabaseType driver) {
        if (driver == null) {
            Logger.warn(new NullPointerException("SqlFormat: should not be null"));
            return;
        }

        // Only the fields used by the selected SQL format stay visible.
        List<FieldDescriptor> fields = (List<FieldDescriptor>) driver.visit(FIELD_SETS);
        fieldControls.forEach((field, control) -> control.setVisible(fields.contains(field)));
        // PortTextUpdater writes the default port only while the user has not typed in the port
        // field, so a port entered by hand survives driver changes.
        portField.updatePort(driver.getDefaultPort() + "");
        getShell().layout(true, true);
    }

    /**
     * Pushes the working copy into the controls: selects its driver, activates every editor, hands
     * the SSH tunnel to the panel, then applies visibility for whatever the combo ends up
     * selecting.
     */
    @Override
    protected void refresh() {
        driverCombo.select(settings.getDriver());
        fieldControls.values().forEach(SettingEditor::activate);
        sshTunnelPanel.setSettings(settings.getSshTunnel());
        updateForDriver((DatabaseType) driverCombo.getSelectedOption());
    }

    /**
     * Writes only the editors in the selected dialect's field set into the working copy, so values
     * behind hidden editors stay as they were; switching to Oracle, for example, leaves the stored
     * user name untouched. The SSH panel saves next. When the flag is true and the dialog edits
     * existing settings, the copy is then written into originalSettings.
     */
    protected void save(boolean createShellBeforeDownload) {
        List<FieldDescriptor> typeSet = (List<FieldDescriptor>) ((DatabaseType) driverCombo.getSelectedOption()).visit(FIELD_SETS);

        fieldControls.entrySet().stream()
                .filter(e -> typeSet.contains(e.getKey()))
                .map(Map.Entry::getValue)
                .forEach(SettingEditor::save);

        sshTunnelPanel.saveSettings();

        settings.setSshTunnel(sshTunnelPanel.getSettings());

        if (originalSettings != null && createShellBeforeDownload) {
            originalSettings.copyFrom(settings);
        }
    }

    /**
     * Any exception from save shows an error and skips super.okPressed, so the dialog stays open;
     * the original settings change only at save's last step.
     */
    @Override
    protected void okPressed() {
        try {
            save(true);
            super.okPressed();
        } catch (Exception e) {
            Dialogs.showError(getShell(), "Save", e);
        }
    }

    /**
     * While the manager reports active connections, Cancel resets them and re-enables the buttons
     * instead of closing; it closes only when none are active or there is no manager.
     */
    @Override
    protected void cancelPressed() {
        if (manager != null && manager.hasActiveConnections()) {
            manager.resetConnections();
            setButtonsEnabled(true);
        } else {
            super.cancelPressed();
        }
    }

    /**
     * Toggles Test Connection and Cancel, never Save. getButton yields null for an id the dialog
     * did not create, such as OPEN_ID when there is no manager, and those ids are skipped.
     */
    protected void setButtonsEnabled(boolean saveButton) {
        Stream.of(IDialogConstants.OPEN_ID, IDialogConstants.CANCEL_ID)
                .map(this::getButton)
                .filter(Objects::nonNull)
                .forEach(b -> b.setEnabled(saveButton));
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        if (manager == null) {
            createButton(parent, IDialogConstants.OK_ID, "&Save", true)
                    .setToolTipText("CTRL + Enter or Cmd + Enter");

            createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
            return;
        }

        parent.setLayoutData(GridDataBuilder.fillAll()
                .setAlignment(SWT.FILL, SWT.CENTER)
                .setGrab(true, false).create());

        createButton(parent, IDialogConstants.OPEN_ID, "&Test Connection", true)
                .addSelectionListener(new TestConnectionListener(this));

        new Label(parent, SWT.NONE).setLayoutData(GridDataBuilder.fillAll()
                .setAlignment(SWT.FILL, SWT.CENTER)
                .setGrab(true, false)
                .create());

        GridLayout layout = (GridLayout) parent.getLayout();
        // JFace's createButton adds a column for each button it creates, but this spacer label is
        // not made through it, so its column is added by hand.
        layout.numColumns++;
        layout.makeColumnsEqualWidth = false;

        createButton(parent, IDialogConstants.OK_ID, "&Save", true)
                .setToolTipText("CTRL + Enter or Cmd + Enter");

        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    /**
     * For an edit this is the original settings, updated only by OK; for a new connection it is
     * the working copy.
     */
    public ConnectionSettings getEffectiveSettings() {
        return originalSettings != null? originalSettings: settings;
    }
}
