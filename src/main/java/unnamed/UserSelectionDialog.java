package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Allows to select users to be added to a role.
 *
 */
public class UserSelectionDialog extends BaseDialog {

  /**
   * List of users chosen in this dialog
   */
  protected List selectedUsers;

  /**
   * Connection used by this dialog
   */
  protected ServerConnection connection;

  /**
   * Database containing users
   */
  protected String database;

  /**
   * Service for connecting to datamodel and executing callbacks with connection ready
   */
  protected ServiceCallbacks userLoader;

  /**
   * Cache of loaded users
   */
  protected HashMap userCache;

  /** Database combo*/
  Combo databaseCombo;

  /** Table of users to pick from*/
  Table userTable;

  /** Input field for new user's name  */
  protected Text userNameField;

  /** Label for new user textfield */
  protected Label userNameLabel;

  /** Label for choosing users from list */
  protected Label chooseUsersLabel;

  /** Viewer for users */
  private TableViewer userViewer;

  /**
   * Constructor
   *
   * @param shell      Parent shell
   * @param userLoader Service for loading users from database
   * @param connection Current connection to data model to allow users to view all currently available databases
   * @param database   Name of currently selected database
   */
  public UserSelectionDialog(Shell shell, ServiceCallbacks userLoader,
                             ServerConnection connection, String database) {
    super(shell);
    userCache = new HashMap();
    selectedUsers = new ArrayList();
    this.userLoader = userLoader;
    this.connection = connection;
    this.database = database;
    setTitle("Choose User(s)");
  }

  
@Override
  protected Control createDialogArea(Composite parent) {
    Composite control = (Composite) super.createDialogArea(parent);

    // Height hint is two thirds of the adjusted shell height; the width hint is fixed at 450.
    control.setLayoutData(GridDataBuilder.defaults().
        setAlignment(SWT.FILL, SWT.FILL).
        setGrab(true, true).
        setHints(450, SwtUtils.adjustHeight(getShell().getSize().y) * 2 / 3).create());

    Label databaseLabel = new Label(control, SWT.NONE);
    databaseLabel.setText("Select database where users are defined");

    databaseCombo = new Combo(control, SWT.DROP_DOWN | SWT.READ_ONLY);
    databaseCombo.setLayoutData(GridDataBuilder.defaults().
        setAlignment(SWT.FILL, SWT.FILL).
        setGrab(true, false).
        create());

    databaseCombo.setText(database);
    int idx = 0;
    // Selects the combo entry matching the current database; if none matches, no entry is
    // selected.
    for (String cur : (List<String>) connection.getDatabaseNames()) {
      databaseCombo.add(cur);
      if (cur.equals(database)) {
        databaseCombo.select(idx);
      }
      idx++;
    }

    databaseCombo.addSelectionListener(new DatabaseComboListener2(this));

    userNameLabel = new Label(control, SWT.NONE);
    userNameLabel.setText("Enter user name:");

    userNameField = new Text(control, SWT.BORDER);
    userNameField.setLayoutData(GridDataBuilder.defaults().
        setAlignment(SWT.FILL, SWT.CENTER).
        setGrab(true, false).
        create());

    userNameField.addKeyListener(new UserNameKeyListener(this));

    chooseUsersLabel = new Label(control, SWT.NONE);
    chooseUsersLabel.setText("Or choose user(s):");

    Composite tableComp = new Composite(control, SWT.NONE);
    tableComp.setLayoutData(GridDataBuilder.defaults().
        setAlignment(SWT.FILL, SWT.FILL).
        setGrab(true, true).
        create());

    userTable = new Table(tableComp, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
    userTable.setHeaderVisible(false);
    userTable.setLinesVisible(false);
    userTable.addKeyListener(new UserTableKeyListener(this));

    userTable.addMouseListener(new UserTableMouseListener(this));

    TableColumn column = new TableColumn(userTable, SWT.NONE);
    TableColumnLayout layout = new TableColumnLayout();
    layout.setColumnData(column, new ColumnWeightData(1));
    tableComp.setLayout(layout);

    userViewer = new TableViewer(userTable);
    new TableViewerColumn(userViewer, column);
    userViewer.setLabelProvider(new UserLabelProvider(this));

    // The default ViewerSorter orders users by their label text, "name @ database".
    userViewer.setSorter(new ViewerSorter());
    userViewer.setContentProvider(new ArrayContentProvider());

    return control;
  }

  
@Override
  protected void createButtonsForButtonBar(Composite parent) {
    createButton(parent, IDialogConstants.OK_ID, "Add", true);
    createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
  }

  
@Override
  protected void okPressed() {
    // A typed name is added together with any table selection, so one OK can add several users.
    if (!userNameField.getText().isEmpty()) {
      // A typed user is tied to the database currently shown in the combo.
      selectedUsers.add(new DatabaseUser(userNameField.getText(), databaseCombo.getText()));
    }
    TableItem[] selection = userTable.getSelection();
    if (selection != null) {
      for (TableItem item : selection) {
        if (item.getData() instanceof DatabaseUser) {
          selectedUsers.add((DatabaseUser) item.getData());
        }
      }
    }

    super.okPressed();
  }

  
@Override
  protected void refresh() {
    // Users are loaded after the dialog opens, so the shell and display used by the async load
    // exist.
    loadUsers(database);
    userNameField.setFocus();
  }

  /**
   * Shows cached users for specified database.
   *
   * @param database Database to load users from
   */
  protected void showCachedUsers(String database) {
    userViewer.setInput(userCache.get(database));
  }

  /**
   * Returns list of users selected by user
   *
   * @return Users
   */
  public List getSelectedUsers() {
    return selectedUsers;
  }

  /**
   * Loads users from specified database
   *
   * @param database Database to load users from
   */
  public void loadUsers(String database) {
    // Each database is fetched only once; later selections show the cached list straight away.
    if (userCache.containsKey(database)) {
      showCachedUsers(database);
      return;
    }
    // Clears the table so users from the previously shown database do not stay visible while
    // loading.
    userViewer.setInput(new ArrayList());
    Display display = getShell().getDisplay();
    userLoader.connectWithCallback(connection, database, new UserLoadCallback(this, database),
        (Consumer<Throwable>) ex -> {
          // The callback may run after the dialog has closed, and then it must not touch disposed
          // widgets.
          if (userTable.isDisposed()) { // User closed dialog before loading finished
            return;
          }
          Dialogs.showError(getShell(), "Database Users",
              "Could not read users from database ", ex);
        }, runnable -> {
          // Callbacks are posted to the UI thread with asyncExec so they can touch widgets safely.
          display.asyncExec(runnable);
        });
  }

}
