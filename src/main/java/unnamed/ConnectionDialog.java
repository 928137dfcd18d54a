/*
 * Keeps three settings objects: original, the connection as handed in; config, the working copy;
 * and loaded, whatever the widgets were last filled from, which can be a parsed URI. loadFields
 * pushes one settings object into every widget and needs the widgets built by createDialogArea;
 * readFields goes the other way, validating tab by tab and starting from a copy of loaded so
 * values without a widget survive. The static helpers and enable methods keep dependent widgets in
 * step, e.g. the passphrase field needs SSL, a client certificate and no "not protected" tick.
 * Save closes the dialog only when readFields succeeds; the other buttons act through their own
 * listeners.
 */
package unnamed;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Editor of a MongoDB connection: server or replica set members, authentication, SSL, SSH tunnel
 * and driver options. The edited values are read into a working copy by readFields(); buildConfig()
 * hands out a copy of it. Test connection, replica set discovery and URI import/export run from
 * the dialog.
 */
public class ConnectionDialog extends BaseDialog {

  /**
   * Image paths for the password visibility toggles; eyeItem uses the first one.
   */
  public static final String EYE_ICON_PATH = "/t3/utils/fc/connman/16x16/eye.png";
  public static final String EYE_BLOCKED_ICON_PATH = "/t3/utils/fc/connman/16x16/eye-blocked_tn.png";

  /**
   * Ids for the extra buttons, offset from CLIENT_ID so they differ from the OK and Cancel ids
   * that buttonPressed passes on.
   */
  private static final int TEST_ID = IDialogConstants.CLIENT_ID + 1;
  private static final int IMPORT_URI_ID = IDialogConstants.CLIENT_ID + 2;
  private static final int EXPORT_URI_ID = IDialogConstants.CLIENT_ID + 3;

  /**
   * Parallel to AUTH_LABELS, authRadios and authPanels: index i is the same mode in all four, and
   * createAuthTab fills the panels in this order (0 none, 1 basic, 2 Kerberos, 3 LDAP, 4 X.509).
   */
  private static final AuthMethod[] AUTH_MODES =
      {AuthMethod.NONE, AuthMethod.NORMAL, AuthMethod.KERBEROS, AuthMethod.LDAP, AuthMethod.X509};
  private static final String[] AUTH_LABELS =
      {"None", "Basic (SCRAM / MONGODB-CR)", "Kerberos (GSSAPI)", "LDAP (PLAIN)", "X.509"};

  /**
   * Used to parse URIs in importUri and to cancel pending connects from createTester.
   */
  final ConnectionManager3 connectionManager;
  /**
   * Mask character for every password field: a black circle on Mac and Windows, '*' elsewhere.
   */
  final char echoChar;

  /** The connection as opened; the working copy below is edited. */
  private ConnectionInfo original = new ConnectionInfo();
  /**
   * Replaced only at the end of a successful readFields, so a failed validation leaves the
   * previous working copy intact.
   */
  private ConnectionInfo config = new ConnectionInfo();
  /** The settings the fields were last loaded from; values without a field come from here. */
  private ConnectionInfo loaded = config;
  /**
   * Set by readFields when the set of server addresses differs from the original's.
   */
  private boolean colorChanged = false;

  /**
   * Backing list of the members table (it is the viewer input), kept free of duplicates by
   * addMember; it only goes into the settings in multi-server mode.
   */
  final List<HostPort> members = new ArrayList<>();

  TabFolder tabFolder;
  TabItem serverTab;
  TabItem authTab;
  TabItem sslTab;

  // server
  private Text nameField;
  private Button directRadio;
  private Button replicaSetRadio;
  private Composite serverStack;
  private Composite directPanel;
  private Composite membersPanel;
  Text hostField;
  Text portField;
  TableViewer membersViewer;
  private Combo readPreferenceCombo;

  // authentication
  private final Button[] authRadios = new Button[AUTH_MODES.length];
  private Composite authStack;
  private final Composite[] authPanels = new Composite[AUTH_MODES.length];
  private Text basicUserField;
  Text basicPasswordField;
  Text authDbField;
  Text kerberosUserField;
  Text kerberosPasswordField;
  private Text serviceNameField;
  ToolBar serviceNameTool;
  private Text ldapUserField;
  Text ldapPasswordField;
  private Text x509UserField;

  // SSL
  Button useSslCheck;
  Button caFileCheck;
  SslCertificateField caFileField;
  private ToolItem caFileBrowse;
  String sslCaFile;
  Button clientCertCheck;
  SslCertificateField clientCertField;
  private ToolItem clientCertBrowse;
  Text passphraseField;
  Button noPassphraseCheck;
  private Button invalidHostnamesCheck;

  // SSH
  private OptionCheckboxGroup sshPanel;

  // options
  Button overrideDefaultsCheck;
  private Text connectTimeoutField;
  private Text socketTimeoutField;
  private Text serverSelectionTimeoutField;
  private Text maxIdleTimeField;
  Button manualDatabasesCheck;
  private Label manualDatabasesLabel;
  private Text manualDatabasesField;

  public ConnectionDialog(Shell parent, ConnectionManager3 connectionManager) {
    super(parent);
    this.connectionManager = connectionManager;
    this.echoChar = (Platform2.isMac() || Platform2.isWindows()) ? '\u25CF' : '*';
    // Modal, with title, close button and resizing; open() blocks until the dialog closes.
    setShellStyle(SWT.APPLICATION_MODAL | SWT.TITLE | SWT.CLOSE | SWT.RESIZE);
    setBlockOnOpen(true);
  }

  // ------------------------------------------------------------------ public API

  /** Sets the connection to edit; the fields show it once the dialog is open. */
  public void openConnection(ConnectionInfo ci) {
    if (ci == null) {
      throw new IllegalArgumentException("No connection to edit");
    }
    // original keeps the object as passed in, and readFields takes its id and colour from it; only
    // the copy is edited.
    this.original = ci;
    this.config = new ConnectionInfo(ci);
    this.config.setColorId(ci.getColorId());
    // tabFolder is null until createDialogArea has run, which then loads config itself; once the
    // dialog is open the widgets are refilled at once.
    if (tabFolder != null) {
      loadFields(this.config);
    }
  }

  /** A copy of the settings read by the last readFields(). */
  public ConnectionInfo buildConfig() {
    // A new object on each call, with the colour id set on it explicitly just as openConnection
    // does.
    ConnectionInfo result = new ConnectionInfo(config);
    result.setColorId(config.getColorId());
    return result;
  }

  /** True when the servers changed, so colours stored for the old members no longer apply. */
  public boolean isColorChanged() {
    return colorChanged;
  }

  /** Drops the secrets the dialog still holds. */
  public void clearSecrets() {
    // The fields may not exist yet or may be disposed after close, hence the checks; the SSL
    // passphrase is cleared along with the three passwords.
    for (Text t : new Text[] {basicPasswordField, kerberosPasswordField, ldapPasswordField, passphraseField}) {
      if (t != null && !t.isDisposed()) {
        t.setText("");
      }
    }
    // Also empties the working copy's secret and client certificate password; original is not
    // touched.
    config.setSecretObject(new Password());
    config.setClientCertPassword(new Password(), false);
  }

  public void showError(Exception e) {
    Dialogs.showError(getShell(), "Connection Settings", e);
  }

  /** Reads all fields into the working copy; throws with a message when a value is invalid. */
  public void readFields() throws Exception {
    // Starts from loaded, not config, so after a URI import the imported values without a widget
    // are kept; id and colour always come from the connection that was opened.
    ConnectionInfo c = new ConnectionInfo(loaded);
    c.setId(original.getId());
    c.setColorId(original.getColorId());

    // Checks run in tab order and the first failure throws, so one message is shown per save
    // attempt.
    String name = nameField.getText().trim();
    if (name.isEmpty()) {
      throw new IllegalArgumentException("Please enter a name for the connection.");
    }
    c.setName(name);

    // server(s)
    if (directRadio.getSelection()) {
      String host = hostField.getText().trim();
      if (host.isEmpty()) {
        throw new IllegalArgumentException("Please enter the server name or address.");
      }
      c.setConnectionMode(ConnectionMode.DIRECT);
      // parseInt throws on a non-numeric port, e.g. "27017a" gives "Port must be a whole number:
      // '27017a'".
      c.setServers(new HostPort(host, parseInt(portField, "Port")));
    } else {
      if (members.isEmpty()) {
        throw new IllegalArgumentException("Please add at least one replica set member or mongos server.");
      }
      c.setConnectionMode(ConnectionMode.MULTI);
      // A new list, so later edits of the members table do not reach c.
      c.setServerAddresses(new ArrayList<>(members));
    }
    int rp = readPreferenceCombo.getSelectionIndex();
    // A combo index of -1 (nothing selected) falls back to the default; otherwise the index must
    // line up with allPreferenceNames, which filled the combo.
    c.setReadPreference(rp >= 0 ? ReadPreferenceMode.allPreferences.get(rp) : ReadPreferenceMode.defaultPreference);

    // SSL (before the secret: the client certificate password also sets the save flag)
    c.setUseSSL(useSslCheck.getSelection());
    if (caFileCheck.getSelection()) {
      if (Strings.isNullOrEmpty(caFileField.getPath())) {
        throw new IllegalArgumentException("Please select the root CA certificate file.");
      }
      c.setRootCACertPath(caFileField.getPath());
      c.setCertPreference(CertificatePreference.FROM_FILE);
    } else {
      c.setRootCACertPath("");
      // Unticking the CA file resets only a FROM_FILE preference; any other preference carried
      // over from loaded stays.
      if (CertificatePreference.FROM_FILE.equals(loaded.getCertPreference())) {
        c.setCertPreference(CertificatePreference.DEFAULT);
      }
    }
    if (clientCertCheck.getSelection()) {
      c.setClientCertPath(Strings.nullToEmpty(clientCertField.getPath()));
      c.setUseClientCertPassword(!noPassphraseCheck.getSelection());
      // The passphrase is an empty Password when the "not protected" box is ticked, otherwise the
      // field's characters.
      c.setClientCertPassword(noPassphraseCheck.getSelection()
          ? new Password() : new Password(passphraseField.getTextChars(), true), true);
    } else {
      // Without a client certificate the path is emptied, which the X.509 check below relies on.
      c.setClientCertPath("");
      c.setClientCertPassword(new Password(), false);
    }
    c.setSslAllowInvalidHostnames(invalidHostnamesCheck.getSelection());

    // authentication
    AuthMethod mode = selectedAuthMode();
    c.setAuthenticationMode(mode);
    // Each mode reads only its own panel's fields; text left in other panels is ignored.
    switch (mode) {
      case NORMAL:
        c.setUserName(basicUserField.getText().trim());
        c.setSecretObject(new Password(basicPasswordField.getTextChars(), true));
        // A blank authentication DB becomes "admin".
        c.setUserDB(authDbField.getText().trim().isEmpty() ? "admin" : authDbField.getText().trim());
        break;
      case KERBEROS:
        c.setUserName(kerberosUserField.getText().trim());
        c.setSecretObject(new Password(kerberosPasswordField.getTextChars(), true));
        c.setKerberosServiceName(serviceNameField.getText().trim());
        break;
      case LDAP:
        c.setUserName(ldapUserField.getText().trim());
        c.setSecretObject(new Password(ldapPasswordField.getTextChars(), true));
        break;
      case X509:
        c.setUserName(x509UserField.getText().trim());
        c.setSecretObject(new Password());
        // Both values were already set on c by the SSL section above, so that section has to run
        // before this switch.
        if (!c.isUseSSL() || Strings.isNullOrEmpty(c.getClientCertPath())) {
          throw new IllegalArgumentException("X.509 authentication needs SSL with a client certificate (see the SSL tab).");
        }
        break;
      default:
        c.setUserName("");
        c.setSecretObject(new Password());
        break;
    }
    // X.509 and NONE are exempt: the X.509 user name is optional and NONE clears it.
    if (mode == AuthMethod.NORMAL || mode == AuthMethod.KERBEROS || mode == AuthMethod.LDAP) {
      if (c.getUserName().isEmpty()) {
        throw new IllegalArgumentException("Please enter the user name.");
      }
    }

    // SSH tunnel
    sshPanel.saveSettings();
    SavedStateXStreamConverters ssh = new SavedStateXStreamConverters(sshPanel.getSettings());
    c.setSshTunnel(ssh);
    if (ssh.isTunnelEnabled() && Strings.isNullOrEmpty(ssh.getHost3())) {
      throw new IllegalArgumentException("Please enter the SSH server address.");
    }
    // Secrets are saved when any was entered; blank ones are asked for when connecting.
    c.setSshEnabled(c.getSecret().isPresent() || c.getClientCertPassword().isPresent() || ssh.hasSecret());

    // options
    if (overrideDefaultsCheck.getSelection()) {
      c.setAdvancedConnectTimeout(parseInt(connectTimeoutField, "Connect timeout"));
      c.setAdvancedSocketTimeout(parseInt(socketTimeoutField, "Socket timeout"));
      c.setAdvancedServerSelectionTimeout(parseInt(serverSelectionTimeoutField, "Server selection timeout"));
      c.setAdvancedMaxConnectionIdleTime(parseInt(maxIdleTimeField, "Maximum idle time"));
    } else {
      ConnectionInfo defaults = new ConnectionInfo();
      c.setAdvancedConnectTimeout(defaults.getAdvancedConnectTimeout());
      c.setAdvancedSocketTimeout(defaults.getAdvancedSocketTimeout());
      c.setAdvancedServerSelectionTimeout(defaults.getAdvancedServerSelectionTimeout());
      c.setAdvancedMaxConnectionIdleTime(defaults.getAdvancedMaxConnectionIdleTime());
    }
    // Names are split from the text only when the box is ticked; otherwise an empty array is
    // stored.
    c.setVisibleDBs(manualDatabasesCheck.getSelection()
        ? ConnectionInfo.splitNames(manualDatabasesField.getText()) : new String[0]);

    // Compared as sets, so the same members in another order do not count as a change, while
    // adding or removing one does.
    colorChanged = !new HashSet<>(original.getServerAddresses()).equals(new HashSet<>(c.getServerAddresses()));
    this.config = c;
  }

  /** Replaces the fields with the settings of a mongodb:// URI. */
  public void importUri(String uri, boolean keepName) {
    ConnectionInfo parsed;
    try {
      // An exception or a null result shows an error and leaves every field as it was.
      parsed = connectionManager.getConnectionStore().parseUri(uri);
    } catch (Exception e) {
      Dialogs.showError(getShell(), "Import URI", "The URI could not be read.", e);
      return;
    }
    if (parsed == null) {
      Dialogs.showError(getShell(), "Import URI", "The URI could not be read.");
      return;
    }
    // The parsed settings keep this connection's id and colour and, when asked and not blank, the
    // name typed in the dialog.
    parsed.setId(original.getId());
    parsed.setColorId(original.getColorId());
    if (keepName && !nameField.getText().trim().isEmpty()) {
      parsed.setName(nameField.getText().trim());
    }
    // Only the widgets and loaded change here; config follows at the next readFields.
    loadFields(parsed);
  }

  /** A progress dialog for a test or a discovery; cancelling stops the pending connect. */
  public ProgressMonitor createTester() {
    ProgressMonitor monitor = new ProgressMonitor(getShell());
    // Cancelling resets the manager's connections rather than waiting for the attempt to end.
    monitor.setCancelCallback(connectionManager::resetConnections);
    return monitor;
  }

  /** Takes the members found by a replica set discovery; null (nothing found) keeps the list. */
  public void setMembersFrom(ServerConnection connection) {
    // No connection, a closed dialog or an empty member list leaves the table as it is; otherwise
    // the list is replaced, with duplicates dropped by addMember.
    if (connection == null || SwtUtils.isDisposed(getShell())) {
      return;
    }
    List<ReplicaMember> found = connection.getReplicaSetMembers();
    if (found == null || found.isEmpty()) {
      return;
    }
    members.clear();
    found.forEach(m -> addMember(this, m));
    membersViewer.refresh();
  }

  /** Adds the address unless it is listed already; true when it was added. */
  static boolean addMember(ConnectionDialog dialog, HostPort address) {
    // The duplicate check is the list's contains, so it goes by equals of the addresses.
    if (dialog.members.contains(address)) {
      return false;
    }
    dialog.members.add(address);
    return true;
  }

  /**
   * false disables the action buttons and shows the wait cursor; true enables them and restores
   * the default cursor (null).
   */
  static void setBusy(ConnectionDialog dialog, boolean enabled) {
    dialog.setActionsEnabled(enabled);
    Shell shell = dialog.getShell();
    if (!SwtUtils.isDisposed(shell)) {
      shell.setCursor(enabled ? null : shell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
    }
  }

  static void setUiEnabled(ConnectionDialog dialog, boolean enabled) {
    dialog.setControlsEnabled(enabled);
  }

  static void setSslEnabled(ConnectionDialog dialog, boolean enabled) {
    dialog.setSslOnlyItemsEnabled(enabled);
  }

  static void setClientCertEnabled(ConnectionDialog dialog, boolean enabled) {
    // Even when asked, the client certificate widgets stay disabled unless SSL is ticked; the
    // passphrase also needs the "not protected" box clear.
    boolean on = enabled && dialog.useSslCheck.getSelection();
    dialog.clientCertField.setEnabled(on);
    dialog.clientCertBrowse.setEnabled(on);
    dialog.noPassphraseCheck.setEnabled(on);
    setPassphraseEnabled(dialog, on && !dialog.noPassphraseCheck.getSelection());
  }

  static void setPassphraseEnabled(ConnectionDialog dialog, boolean enabled) {
    // All three conditions must hold: e.g. with SSL on and a certificate chosen, ticking the "not
    // protected" box still disables the field through the caller.
    dialog.passphraseField.setEnabled(enabled && dialog.clientCertCheck.getSelection() && dialog.useSslCheck.getSelection());
  }

  /** Enables the dialog buttons (save, test, URI import/export). */
  public void setActionsEnabled(boolean enabled) {
    for (int id : new int[] {IDialogConstants.OK_ID, TEST_ID, IMPORT_URI_ID, EXPORT_URI_ID}) {
      // getButton returns null before the button bar exists, and a disposed button is skipped.
      Button b = getButton(id);
      if (b != null && !b.isDisposed()) {
        b.setEnabled(enabled);
      }
    }
  }

  public void setControlsEnabled(boolean enabled) {
    // Disabling the tab folder disables the content of every tab at once.
    if (!SwtUtils.isDisposed(tabFolder)) {
      tabFolder.setEnabled(enabled);
    }
  }

  void setSslOnlyItemsEnabled(boolean enabled) {
    caFileCheck.setEnabled(enabled);
    // The CA path and its browse button need both SSL and their own checkbox; the client
    // certificate widgets follow through setClientCertEnabled.
    caFileField.setEnabled(enabled && caFileCheck.getSelection());
    caFileBrowse.setEnabled(enabled && caFileCheck.getSelection());
    clientCertCheck.setEnabled(enabled);
    invalidHostnamesCheck.setEnabled(enabled);
    setClientCertEnabled(this, clientCertCheck.getSelection());
  }

  void setOptionChecked(boolean checked) {
    // The four timeout fields are editable only while the override box is ticked.
    for (Text t : new Text[] {connectTimeoutField, socketTimeoutField, serverSelectionTimeoutField, maxIdleTimeField}) {
      t.setEnabled(checked);
    }
  }

  void setAdditionalAuthDbsEmbolden(boolean embolden) {
    // A bold label and an enabled field mark the database filter as active; the parent is laid out
    // again because the bold font changes the label's size.
    manualDatabasesLabel.setFont(embolden
        ? JFaceResources.getFontRegistry().getBold(JFaceResources.DIALOG_FONT)
        : JFaceResources.getDialogFont());
    manualDatabasesField.setEnabled(embolden);
    manualDatabasesLabel.getParent().layout(true);
  }

  /** Shows the fields of the selected authentication mode. */
  void updateAuthMode() {
    // Relies on authPanels being in AUTH_MODES order; a mode not in the list maps to index 0, the
    // "None" panel.
    int i = indexOf(selectedAuthMode());
    ((StackLayout) authStack.getLayout()).topControl = authPanels[i];
    // A new topControl only shows after layout; the second true lays out the children too.
    authStack.layout(true, true);
  }

  /** Shows either the single server fields or the member list. */
  void switchServerPanel() {
    ((StackLayout) serverStack.getLayout()).topControl = directRadio.getSelection() ? directPanel : membersPanel;
    serverStack.layout(true, true);
  }

  // ------------------------------------------------------------------ dialog

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite area = (Composite) super.createDialogArea(parent);
    area.setLayout(new GridLayout(1, false));

    tabFolder = new TabFolder(area, SWT.TOP);
    GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
    gd.widthHint = 560;
    tabFolder.setLayoutData(gd);

    serverTab = new TabItem(tabFolder, SWT.NONE);
    serverTab.setText("Server");
    serverTab.setControl(createServerTab(tabFolder));

    authTab = new TabItem(tabFolder, SWT.NONE);
    authTab.setText("Authentication");
    authTab.setControl(createAuthTab(tabFolder));

    sslTab = new TabItem(tabFolder, SWT.NONE);
    sslTab.setText("SSL");
    sslTab.setControl(createSslTab(tabFolder));

    TabItem sshTab = new TabItem(tabFolder, SWT.NONE);
    sshTab.setText("SSH Tunnel");
    sshPanel = new OptionCheckboxGroup(this, tabFolder);
    sshTab.setControl(sshPanel);

    TabItem optionsTab = new TabItem(tabFolder, SWT.NONE);
    optionsTab.setText("Options");
    optionsTab.setControl(createOptionsTab(tabFolder));

    // Must come last: loadFields writes to widgets of every tab, including sshPanel.
    loadFields(config);
    return area;
  }

  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    createButton(parent, TEST_ID, "&Test Connection", false).addSelectionListener(new TestConnectionListener2(this));
    createButton(parent, IMPORT_URI_ID, "&From URI...", false).addSelectionListener(new ImportUriListener(this));
    createButton(parent, EXPORT_URI_ID, "To &URI...", false).addSelectionListener(new ExportUriListener(this));
    // Save is the default button.
    createButton(parent, IDialogConstants.OK_ID, "&Save", true);
    createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
  }

  @Override
  protected void buttonPressed(int buttonId) {
    // The extra buttons act through their own listeners.
    if (buttonId == IDialogConstants.OK_ID || buttonId == IDialogConstants.CANCEL_ID) {
      // The extra ids stop here, so they neither close the dialog nor reach okPressed.
      super.buttonPressed(buttonId);
    }
  }

  @Override
  protected void okPressed() {
    try {
      // A validation failure shows its message and returns, keeping the dialog open with the
      // user's input; only success closes it with OK.
      readFields();
    } catch (Exception e) {
      showError(e);
      return;
    }
    super.okPressed();
  }

  private Composite createServerTab(Composite parent) {
    Composite c = grid(parent, 2);
    label(c, "Name:");
    nameField = text(c, SWT.BORDER);

    label(c, "Type:");
    Composite types = grid(c, 2);
    directRadio = new Button(types, SWT.RADIO);
    directRadio.setText("Direct connection");
    replicaSetRadio = new Button(types, SWT.RADIO);
    replicaSetRadio.setText("Replica set or sharded cluster");
    directRadio.addSelectionListener(new ExecuteListener(this));
    replicaSetRadio.addSelectionListener(new ExecuteListener(this));

    // Both server panels are children of this stack; only the topControl chosen by
    // switchServerPanel is visible.
    serverStack = new Composite(c, SWT.NONE);
    serverStack.setLayout(new StackLayout());
    serverStack.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

    directPanel = grid(serverStack, 2);
    label(directPanel, "Server:");
    hostField = text(directPanel, SWT.BORDER);
    label(directPanel, "Port:");
    portField = text(directPanel, SWT.BORDER);

    membersPanel = grid(serverStack, 2);
    membersViewer = new TableViewer(membersPanel, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
    GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true);
    tableData.heightHint = 120;
    membersViewer.getTable().setLayoutData(tableData);
    membersViewer.setContentProvider(ArrayContentProvider.getInstance());
    membersViewer.setLabelProvider(new ServerLabelProvider(this));
    // The viewer shows the members list itself, so changing the list and calling refresh updates
    // the table.
    membersViewer.setInput(members);
    membersViewer.addOpenListener(new EditMemberListener(this));
    Composite buttons = new Composite(membersPanel, SWT.NONE);
    buttons.setLayout(new GridLayout(1, true));
    buttons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
    button(buttons, "&Add...").addSelectionListener(new AddMemberListener(this));
    button(buttons, "&Remove").addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Removes every selected address; several can be selected since the table is SWT.MULTI.
        members.removeAll(((IStructuredSelection) membersViewer.getSelection()).toList());
        membersViewer.refresh();
      }
    });
    button(buttons, "&Discover").addSelectionListener(new ReplicaSetDiscoverListener(this));

    label(c, "Read preference:");
    Composite rp = grid(c, 2);
    readPreferenceCombo = new Combo(rp, SWT.READ_ONLY);
    // The combo order follows allPreferenceNames, and readFields and loadFields map its index into
    // allPreferences.
    readPreferenceCombo.setItems((String[]) ReadPreferenceMode.allPreferenceNames.toArray(new String[0]));
    readPreferenceCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    ToolBar rpHelp = helpTool(rp);
    // helpTool's only item is at index 0.
    rpHelp.getItem(0).addSelectionListener(new ReadPreferenceHelpListener(this, rpHelp));
    return c;
  }

  private Composite createAuthTab(Composite parent) {
    Composite c = grid(parent, 1);
    // One grid column per mode puts all the radios on one row.
    Composite modes = grid(c, AUTH_MODES.length);
    for (int i = 0; i < AUTH_MODES.length; i++) {
      authRadios[i] = new Button(modes, SWT.RADIO);
      authRadios[i].setText(AUTH_LABELS[i]);
      authRadios[i].addSelectionListener(new ConnectionDialogRunListener(this));
    }
    authStack = new Composite(c, SWT.NONE);
    authStack.setLayout(new StackLayout());
    authStack.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    Composite none = grid(authStack, 1);
    label(none, "The connection does not authenticate.");
    // Panel indexes 0 to 4 must match the positions in AUTH_MODES.
    authPanels[0] = none;

    Composite basic = grid(authStack, 2);
    label(basic, "User name:");
    basicUserField = text(basic, SWT.BORDER);
    label(basic, "Password:");
    Composite pw = grid(basic, 2);
    basicPasswordField = text(pw, SWT.BORDER | SWT.PASSWORD);
    ToolBar pwTools = new ToolBar(pw, SWT.FLAT);
    eyeItem(pwTools).addSelectionListener(new SecondaryPasswordVisibilityListener(this, pwTools.getItem(0)));
    helpItem(pwTools).addSelectionListener(new PasswordStorageHelpListener(this, pwTools));
    label(basic, "Authentication DB:");
    authDbField = text(basic, SWT.BORDER);
    authDbField.addModifyListener(new LeadingDollarStripListener(this));
    authPanels[1] = basic;

    Composite kerberos = grid(authStack, 2);
    label(kerberos, "Principal:");
    kerberosUserField = text(kerberos, SWT.BORDER);
    kerberosUserField.addModifyListener(new DomainCaseModifyListener(this));
    label(kerberos, "Password:");
    Composite kpw = grid(kerberos, 2);
    kerberosPasswordField = text(kpw, SWT.BORDER | SWT.PASSWORD);
    ToolBar kTools = new ToolBar(kpw, SWT.FLAT);
    eyeItem(kTools).addSelectionListener(new PasswordVisibilityListener(this, kTools.getItem(0)));
    helpItem(kTools).addSelectionListener(new KerberosHelpListener(this, kTools));
    label(kerberos, "Service name:");
    Composite sn = grid(kerberos, 2);
    serviceNameField = text(sn, SWT.BORDER);
    serviceNameTool = helpTool(sn);
    serviceNameTool.getItem(0).addSelectionListener(new ServiceNameHintListener(this));
    authPanels[2] = kerberos;

    Composite ldap = grid(authStack, 2);
    label(ldap, "User name:");
    ldapUserField = text(ldap, SWT.BORDER);
    label(ldap, "Password:");
    Composite lpw = grid(ldap, 2);
    ldapPasswordField = text(lpw, SWT.BORDER | SWT.PASSWORD);
    ToolBar lTools = new ToolBar(lpw, SWT.FLAT);
    eyeItem(lTools).addSelectionListener(new PasswordVisibilityListener2(this, lTools.getItem(0)));
    helpItem(lTools).addSelectionListener(new SecondaryPasswordStorageHelpListener(this, lTools));
    authPanels[3] = ldap;

    Composite x509 = grid(authStack, 2);
    label(x509, "User name (optional):");
    x509UserField = text(x509, SWT.BORDER);
    Button toSsl = new Button(x509, SWT.PUSH);
    toSsl.setText("Client certificate settings...");
    toSsl.addSelectionListener(new RestoreSelectionListener(this));
    authPanels[4] = x509;

    // All three password fields use the platform mask character.
    for (Text t : new Text[] {basicPasswordField, kerberosPasswordField, ldapPasswordField}) {
      t.setEchoChar(echoChar);
    }
    return c;
  }

  private Composite createSslTab(Composite parent) {
    // Three columns: checkbox or label, path or text field, then a toolbar.
    Composite c = grid(parent, 3);
    useSslCheck = check(c, "&Use SSL protocol to connect", 3);
    useSslCheck.addSelectionListener(new ToggleOptionListener2(this));

    caFileCheck = check(c, "Root CA file:", 1);
    caFileField = new SslCertificateField(c);
    caFileField.getPathText().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    ToolBar caTools = new ToolBar(c, SWT.FLAT);
    caFileBrowse = new ToolItem(caTools, SWT.PUSH);
    caFileBrowse.setText("...");
    caFileBrowse.addSelectionListener(new RootCaFileBrowseListener(this));
    caFileCheck.addSelectionListener(new ToggleEnabledListener(this, caFileBrowse));

    clientCertCheck = check(c, "Client certificate:", 1);
    clientCertCheck.addSelectionListener(new ToggleCheckboxListener(this));
    clientCertField = new SslCertificateField(c);
    clientCertField.getPathText().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    ToolBar certTools = new ToolBar(c, SWT.FLAT);
    clientCertBrowse = new ToolItem(certTools, SWT.PUSH);
    clientCertBrowse.setText("...");
    clientCertBrowse.addSelectionListener(new ClientCertFileBrowseListener(this));

    label(c, "Passphrase:");
    passphraseField = text(c, SWT.BORDER | SWT.PASSWORD);
    passphraseField.setEchoChar(echoChar);
    ToolBar ppTools = new ToolBar(c, SWT.FLAT);
    ToolItem eye = eyeItem(ppTools);
    eye.addSelectionListener(new PasswordEchoToggleListener(this, eye));
    // An empty label fills the first column so the "not protected" box sits under the passphrase
    // field.
    new Label(c, SWT.NONE);
    noPassphraseCheck = check(c, "The client certificate is not protected by a passphrase", 2);
    noPassphraseCheck.addSelectionListener(new InvertSelectionListener(this));

    invalidHostnamesCheck = check(c, "Allow invalid host names", 3);
    return c;
  }

  private Composite createOptionsTab(Composite parent) {
    // Rows have a label, a field and a help toolbar, or a checkbox spanning all three.
    Composite c = grid(parent, 3);
    overrideDefaultsCheck = check(c, "&Override the driver's default timeouts", 3);
    overrideDefaultsCheck.addSelectionListener(new OptionToggleListener(this));
    connectTimeoutField = optionRow(c, "Connect timeout (ms):", tb -> new ConnectTimeoutHelpListener(this, tb));
    socketTimeoutField = optionRow(c, "Socket timeout (ms):", tb -> new SocketTimeoutHelpListener(this, tb));
    serverSelectionTimeoutField =
        optionRow(c, "Server selection timeout (ms):", tb -> new ServerSelectionTimeoutHelpListener(this, tb));
    maxIdleTimeField = optionRow(c, "Maximum idle time (ms):", tb -> new MaxIdleTimeHelpListener(this, tb));

    manualDatabasesCheck = check(c, "Show only these databases (comma separated):", 3);
    manualDatabasesCheck.addSelectionListener(new ToggleOptionListener(this));
    manualDatabasesLabel = label(c, "Databases:");
    // This field takes the two last columns (span set below) as the row has no help button; the
    // cast holds because text() always sets GridData.
    manualDatabasesField = text(c, SWT.BORDER);
    ((GridData) manualDatabasesField.getLayoutData()).horizontalSpan = 2;
    return c;
  }

  /**
   * The help listener is built from the toolbar it belongs to, so each option row gets its own.
   */
  private Text optionRow(Composite c, String text, java.util.function.Function<ToolBar, SelectionAdapter> help) {
    label(c, text);
    Text field = text(c, SWT.BORDER);
    ToolBar tb = helpTool(c);
    tb.getItem(0).addSelectionListener(help.apply(tb));
    return field;
  }

  /** Fills every field from the given settings. */
  private void loadFields(ConnectionInfo c) {
    // Recorded first so the next readFields starts from these settings.
    loaded = c;
    nameField.setText(Strings.nullToEmpty(c.getName()));

    boolean multi = ConnectionMode.MULTI.equals(c.getConnectionMode());
    directRadio.setSelection(!multi);
    replicaSetRadio.setSelection(multi);
    // With no server the fields show an empty HostPort; host and port show the first server even
    // in multi mode.
    HostPort first = c.getServerAddresses().isEmpty() ? new HostPort() : c.getServerAddresses().get(0);
    hostField.setText(Strings.nullToEmpty(first.getHost()));
    portField.setText(String.valueOf(first.getPort()));
    members.clear();
    // Members are listed only in multi mode; a direct connection leaves the table empty.
    if (multi) {
      c.getServerAddresses().forEach(a -> addMember(this, a));
    }
    membersViewer.refresh();
    int rp = ReadPreferenceMode.allPreferences.indexOf(c.getReadPreference());
    // An unknown preference (index -1) selects the first entry.
    readPreferenceCombo.select(Math.max(rp, 0));
    switchServerPanel();

    // A null mode loads as NONE.
    AuthMethod mode = c.getAuthenticationMode() == null ? AuthMethod.NONE : c.getAuthenticationMode();
    for (int i = 0; i < AUTH_MODES.length; i++) {
      authRadios[i].setSelection(AUTH_MODES[i] == mode);
    }
    String user = Strings.nullToEmpty(c.getUserName());
    // The user name goes only into the field of the loaded mode; the others are blanked so
    // switching modes does not carry it over.
    basicUserField.setText(mode == AuthMethod.NORMAL ? user : "");
    kerberosUserField.setText(mode == AuthMethod.KERBEROS ? user : "");
    ldapUserField.setText(mode == AuthMethod.LDAP ? user : "");
    x509UserField.setText(mode == AuthMethod.X509 ? user : "");
    authDbField.setText(Strings.nullToEmpty(c.getUserDB()));
    serviceNameField.setText(Strings.nullToEmpty(c.getKerberosServiceName()));
    Text secretField = mode == AuthMethod.NORMAL ? basicPasswordField
        : mode == AuthMethod.KERBEROS ? kerberosPasswordField
        : mode == AuthMethod.LDAP ? ldapPasswordField : null;
    // All password fields are cleared, then only the loaded mode's field is filled with the
    // secret's characters through withChars.
    for (Text t : new Text[] {basicPasswordField, kerberosPasswordField, ldapPasswordField}) {
      t.setText("");
    }
    if (secretField != null) {
      c.getSecret().withChars((Consumer<char[]>) secretField::setTextChars);
    }
    updateAuthMode();

    useSslCheck.setSelection(c.isUseSSL());
    boolean fromFile = CertificatePreference.FROM_FILE.equals(c.getCertPreference());
    caFileCheck.setSelection(fromFile);
    // The CA path is kept in sslCaFile even when hidden, because the field shows it only for a
    // FROM_FILE preference.
    sslCaFile = c.getRootCACertPath();
    caFileField.setPath(fromFile ? sslCaFile : null, null);
    boolean hasCert = !Strings.isNullOrEmpty(c.getClientCertPath());
    clientCertCheck.setSelection(hasCert);
    clientCertField.setPath(hasCert ? c.getClientCertPath() : null, null);
    noPassphraseCheck.setSelection(!c.isUseClientCertPassword());
    passphraseField.setText("");
    // The passphrase field is cleared first, then filled from the client certificate password.
    c.getClientCertPassword().withChars((Consumer<char[]>) passphraseField::setTextChars);
    invalidHostnamesCheck.setSelection(c.isSslInvalidHostNameAllowed());
    // Runs after all SSL checkboxes are set, since the enable rules read their selections.
    setSslOnlyItemsEnabled(c.isUseSSL());

    SavedStateXStreamConverters ssh = new SavedStateXStreamConverters(c.getSshTunnel());
    // A new address object keeps edits away from the original.
    ssh.setServer(new HostPort(c.getSshTunnel().getHost3(), c.getSshTunnel().getPort2()));
    sshPanel.setSettings(ssh);

    ConnectionInfo defaults = new ConnectionInfo();
    // Override is ticked when any timeout differs from a fresh ConnectionInfo's; the four fields
    // show the current values either way.
    boolean custom = c.getAdvancedConnectTimeout() != defaults.getAdvancedConnectTimeout()
        || c.getAdvancedSocketTimeout() != defaults.getAdvancedSocketTimeout()
        || c.getAdvancedServerSelectionTimeout() != defaults.getAdvancedServerSelectionTimeout()
        || c.getAdvancedMaxConnectionIdleTime() != defaults.getAdvancedMaxConnectionIdleTime();
    overrideDefaultsCheck.setSelection(custom);
    connectTimeoutField.setText(String.valueOf(c.getAdvancedConnectTimeout()));
    socketTimeoutField.setText(String.valueOf(c.getAdvancedSocketTimeout()));
    serverSelectionTimeoutField.setText(String.valueOf(c.getAdvancedServerSelectionTimeout()));
    maxIdleTimeField.setText(String.valueOf(c.getAdvancedMaxConnectionIdleTime()));
    setOptionChecked(custom);
    String dbs = c.getVisibleDBs();
    // A non-empty database list ticks the filter box and enables its field.
    manualDatabasesCheck.setSelection(!dbs.isEmpty());
    manualDatabasesField.setText(dbs);
    setAdditionalAuthDbsEmbolden(!dbs.isEmpty());
  }

  private AuthMethod selectedAuthMode() {
    for (int i = 0; i < AUTH_MODES.length; i++) {
      if (authRadios[i].getSelection()) {
        return AUTH_MODES[i];
      }
    }
    // No radio selected reads as NONE.
    return AuthMethod.NONE;
  }

  private static int indexOf(AuthMethod mode) {
    for (int i = 0; i < AUTH_MODES.length; i++) {
      if (AUTH_MODES[i] == mode) {
        return i;
      }
    }
    return 0;
  }

  private static int parseInt(Text field, String what) {
    try {
      // Trimmed before parsing; empty text, decimals or a value beyond int range such as
      // "3000000000" all end in the same message naming the field.
      return Integer.parseInt(field.getText().trim());
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException(what + " must be a whole number: '" + field.getText().trim() + "'");
    }
  }

  // ------------------------------------------------------------------ widget helpers

  private static Composite grid(Composite parent, int columns) {
    Composite c = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout(columns, false);
    layout.marginWidth = 5;
    layout.marginHeight = 5;
    c.setLayout(layout);
    // Only children of GridLayout parents get GridData; panels inside the StackLayout composites
    // get none.
    if (parent.getLayout() instanceof GridLayout) {
      c.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    }
    return c;
  }

  private static Label label(Composite parent, String text) {
    Label l = new Label(parent, SWT.NONE);
    l.setText(text);
    l.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
    return l;
  }

  private static Text text(Composite parent, int style) {
    // Always single-line; the GridData set here is what createOptionsTab casts later.
    Text t = new Text(parent, SWT.SINGLE | style);
    t.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    return t;
  }

  private static Button check(Composite parent, String text, int span) {
    Button b = new Button(parent, SWT.CHECK);
    b.setText(text);
    // span is the number of grid columns the checkbox takes.
    b.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, span, 1));
    return b;
  }

  private static Button button(Composite parent, String text) {
    Button b = new Button(parent, SWT.PUSH);
    b.setText(text);
    b.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    return b;
  }

  private static ToolItem eyeItem(ToolBar bar) {
    ToolItem item = new ToolItem(bar, SWT.PUSH);
    item.setImage(ImageLoader2.getImage(EYE_ICON_PATH));
    item.setToolTipText("Show or hide the password");
    return item;
  }

  private static ToolItem helpItem(ToolBar bar) {
    ToolItem item = new ToolItem(bar, SWT.PUSH);
    item.setText("?");
    return item;
  }

  private static ToolBar helpTool(Composite parent) {
    // The toolbar has exactly one "?" item, which callers fetch with getItem(0).
    ToolBar bar = new ToolBar(parent, SWT.FLAT);
    helpItem(bar);
    return bar;
  }
}
