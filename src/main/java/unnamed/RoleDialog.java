package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.pmw.tinylog.Logger;

/**
 * Dialog used to display role properties (read-only) or to add/edit roles.
 * Besides the role's name and database, this dialog contains three tabs:
 * Granted To, Privileges and Roles
 */
public class RoleDialog extends BaseDialog {

	// The label texts for the "Granted To" tab
	protected static final String GRANTED_CURRENT_DB_TEXT = "Users in current DB who have been granted this role:";
	protected static final String GRANTED_ALL_DBS_TEXT = "Users in all DBs who have been granted this role:";

	/** The top level tabs for the dialog panels */
	protected TabFolder tabFolder;
	/** The tab which displays the users who have been granted this role */
	protected TabItem grantedToTab;
	/** The tab which displays the privileges for this role */
	protected TabItem privilegesTab;
	/** The tab which displays the other roles from which this role has inherited privileges */
	protected TabItem rolesTab;

	/** The role that is backing this dialog */
	protected Role role;
	/** The connection to the same server where the role belongs to */
	protected ServerConnection connection;

	/** The service used to retrieve a role's properties */
	protected final ServiceCallbacks roleService;

	/** The mode indicates whether this dialog adds, edits or views a role */
	protected final PanelMode mode;

	/** The List of users who have been granted this role */
	protected List<DatabaseUser> grantees = new ArrayList<DatabaseUser>();

	/** true if the grantees list are limited to the current Role's database */
	protected boolean currentDbOnly = true;

	// Name and database widgets
	/** the edit control containing the role's name */
	protected Text nameText;
	/** the edit control containing the role's database */
	protected Text databaseText;
	// Granted To tab widgets
	/** the table to display the users who have been granted this role */
	protected Table granteesTable;
	/** the table viewer for grantees */
	protected TableViewer granteesViewer;
	/** the button to reload the users who have been granted this role for all DBs */
	protected Button refreshAllButton;
	/** the button to add a db user to the list to be granted to this role */
	protected Button addGranteeButton;
	/** the button to remove users selected in the granted to table */
	protected Button removeGranteeButton;
	/** the button to reload the users who have been granted this role for the current DB */
	protected Button refreshCurrentButton;
	/** the button used to open a user edit dialog for a selected user */
	protected Button openGranteeButton;

	/** the button to add a privilege that has been defined for the current DB */
	private Button addPrivilegeButton;
	/** the button to edit an existing privilege */
	Button editPrivilegeButton;
	/** the button to remove privileges that are currently selected in the privileges tree */
	Button removePrivilegeButton;
	/** the tree displaying the privileges of this role */
	private Tree privilegesTree;
	/** the tree viewer for privileges */
	protected TreeViewer privilegesViewer = null;

	/** the Table viewer to list out various roles */
	protected TableViewer rolesViewer = null;
	/** the table to display other roles from which this role inherits privileges */
	Table rolesTable;
	/** the button to add roles from which this role inherits privileges */
	private Button addRoleButton;
	/** the button to remove the roles selected in the table */
	Button removeRoleButton;

	/**
	 * Create a new instance with a parent shell and a service used to retrieve
	 * any roles from which to inherit from.
	 * @param shell
	 * @param roleService
	 * @param mode
	 */
	public RoleDialog(Shell shell, ServiceCallbacks roleService, PanelMode mode) {
		// The dialog blocks in open() and is application modal, so the caller reads getRole() only
		// after it closes.
		super(shell);
		this.roleService = roleService;
		this.mode = mode;
		this.setBlockOnOpen(true);
		this.setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.APPLICATION_MODAL);
		switch(mode) {
		case ADD_NEW_2_6:
			this.setTitle("Add New Role");
			break;
		case EDIT_2_6:
			this.setTitle("Edit Role");
			break;
		case VIEW_2_4:
		case VIEW_2_6:
			this.setTitle("View Role");
			break;
		}
	}

	/**
	 * Set the role that is currently displayed in the dialog.  Note that this
	 * stores a copy of the role - to get the edited role, you must call getRole().
	 * @param role the role to set
	 */
	public void setRole(Role role) {
		// A copy is stored so edits made in the dialog never touch the caller's role until it
		// reads getRole(); passing null throws here.
		this.role = role.copy();
	}

	/**
	 * Returns the role last shown in this dialog
	 * @return Role
	 */
	public Role getRole() {
		return this.role;
	}

	/**
	 * Sets the connection to the same database/server that this role is on
	 * @param connection
	 */
	public void setConnection(ServerConnection connection) {
		this.connection = connection;
	}

	/**
	 * Apply the values displayed in the fields to the internal role
	 */
	private void applyFieldsToRole() {
		// No role has been set, so there is nothing to write the fields into.
		if (null == this.role) {
			return;
		}

		// Only name and database are copied here; privileges and inherited roles are edited
		// directly on the copied role.
		this.role.setName(this.nameText.getText());
		this.role.setDatabase(this.databaseText.getText());
	}

	/**
	 * Populate the fields with the role
	 */
	private void populateFields() {
		// Requires setRole() to have been called first; a null role throws here.
		this.nameText.setText(this.role.getName());
		this.databaseText.setText(this.role.getDatabase());

		// The viewers are null until their tabs have been built, so they are only fed once they
		// exist.
		if (null != this.privilegesViewer) {
			this.privilegesViewer.setInput(this.role.getPrivileges());
			this.privilegesViewer.refresh();
		}

		if (null != this.rolesViewer) {
			this.rolesViewer.setInput(this.role.getRoles());
			this.rolesViewer.refresh();
		}
	}

	/**
	 * Populate the table with the role's data
	 */
	@Override
	protected void refresh() {
		this.populateFields();
		// A new role has no grantees yet, so only existing roles trigger the grantee load.
		if (isExistingRole()) {
			loadGrantees(false);
		}
	}

	/**
	 * Return true if this dialog is being used to modify an existing role
	 * @return boolean
	 */
	protected boolean isExistingRole() {
		// Every mode except ADD_NEW_2_6 counts as existing.
		return (PanelMode.EDIT_2_6 == this.mode || PanelMode.VIEW_2_6 == this.mode || PanelMode.VIEW_2_4 == this.mode);
	}

	/**
	 * Enables or disables the controls of the grantee buttons.
	 * If enabled is true, then the remove and open buttons will be enabled or disabled
	 * depending on the selection state of the grantees table.
	 * @param enabled boolean
	 */
	protected void setGranteeControlsEnabled(boolean enabled) {
		this.addGranteeButton.setEnabled(enabled);
		this.refreshCurrentButton.setEnabled(enabled);
		this.refreshAllButton.setEnabled(enabled);

		// On enable, remove and open follow the table selection instead of being forced on.
		if (enabled) {
			updateGranteeButtons();
		}
		else {
			this.removeGranteeButton.setEnabled(enabled);
			this.openGranteeButton.setEnabled(enabled);
		}
	}

	/**
	 * Updates the grantee buttons such that their enabled state is based
	 * upon the selection state of the grantees table
	 */
	protected void updateGranteeButtons() {
		TableItem[] selection = this.granteesTable.getSelection();
		if (null == selection || 0 == selection.length) {
			this.removeGranteeButton.setEnabled(false);
			this.openGranteeButton.setEnabled(false);
		}
		else {
			this.removeGranteeButton.setEnabled(true);
			// Open works on a single user, so it stays disabled for multi-selection while remove
			// accepts any non-empty selection.
			this.openGranteeButton.setEnabled(selection.length == 1);
		}
	}

	/**
	 * A convenience method to load the grantees.
	 * @param refresh boolean true if all dbs should be used, false if only current
	 */
	protected void loadGrantees(final boolean refresh) {
		// Records the scope so that a later reload, such as after editing a grantee, repeats the
		// same scope.
		this.currentDbOnly = !refresh;
		// Controls stay disabled until one of the callbacks below runs, preventing overlapping
		// loads.
		this.setGranteeControlsEnabled(false);

		Display display = this.getShell().getDisplay();

		this.roleService.loadGranteesWithCallback(
			this.connection, this.role, refresh,
			(List<DatabaseUser> users) -> {
				// The dialog may have closed before the load finished; touching disposed widgets
				// would throw.
				if (this.grantedToTab.isDisposed()) {
					return;  // Otherwise disposed exception
				}

				this.grantees = users;
				this.granteesViewer.setInput(this.grantees);
				this.setGranteeControlsEnabled(true);
			},
			(List<DatabaseUser> users, Throwable error) -> {
				if (this.grantedToTab.isDisposed()) {
					return;  // Otherwise disposed exception
				}

				Dialogs.showError(
					getShell(),
					"Retrieving Grantees",
					"Failed to retrieve grantees",
					error);

				// If there was an error, the list still holds the users
				// which were retrieved thus far -- show those
				this.grantees = users;
				this.granteesViewer.setInput(this.grantees);
				this.setGranteeControlsEnabled(true);
			},
			(Runnable async) -> {
				// Callbacks are marshalled onto the UI thread, since widgets may only be touched
				// there.
				display.asyncExec(async);
			});
	}

	/**
	 * Creates the name and database fields and the tabs of the dialog
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// This container is the parent for every later widget: a two-column grid of labels and
		// fields, then the tabs spanning both columns.
		Composite container = (Composite)super.createDialogArea(parent);

		container.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL)
				.setGrab(true, true)
				.setMinimumSize(450, 400)
				.create());
		container.setLayout(GridLayoutBuilder.empty()
				.setColumns(2)
				.setEqualWidth(false)
				.setSpacing(10, 10)
				.setMargins(10, 10)
				.create());

		Label nameLabel = new Label(container, SWT.NONE);
		nameLabel.setText("Name:");

		this.nameText = new Text(container, SWT.BORDER);
		this.nameText.setLayoutData(GridDataBuilder.fillAll()
			.setGrab(true, false)
			.setAlignment(SWT.FILL, SWT.CENTER)
			.create());

		// If this is for an existing role, then we are not allowed to change the name.
		this.nameText.setEditable(PanelMode.ADD_NEW_2_6 == mode);

		Label dbLabel = new Label(container, SWT.NONE);
		dbLabel.setText("Database:");

		this.databaseText = new Text(container, SWT.BORDER);
		this.databaseText.setLayoutData(GridDataBuilder.fillAll()
			.setGrab(true, false)
			.setAlignment(SWT.FILL, SWT.CENTER)
			.create());

		// A role's database can not be changed, for both add and existing modes.
		this.databaseText.setEditable(false);

		this.tabFolder = new TabFolder(container, SWT.NONE);
		this.tabFolder.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL)
				.setSpan(2, 1)
				.setGrab(true, true)
				.create());

		this.grantedToTab = new TabItem(this.tabFolder, SWT.NONE);
		this.grantedToTab.setText("Granted To");
		createGrantedToTab();

		this.privilegesTab = new TabItem(this.tabFolder, SWT.NONE);
		this.privilegesTab.setText("Privileges");
		createPrivilegesTab();

		this.rolesTab = new TabItem(this.tabFolder, SWT.NONE);
		this.rolesTab.setText("Roles");
		createRolesTab();

		// Grantees can only exist once the role is saved, so starting a new role on the Granted To
		// tab would show an empty, disabled page.
		if (PanelMode.ADD_NEW_2_6 == this.mode) {
			// A new role starts on the privileges tab
			this.tabFolder.setSelection(this.privilegesTab);
		}

		switch(this.mode) {
		case ADD_NEW_2_6:
			break;
		case EDIT_2_6:
			break;
		case VIEW_2_4:
			break;
		case VIEW_2_6:
			break;
		}

		// Packing after all tabs are built lets the dialog size itself to their contents.
		container.pack(true);

		return container;
	}

	/**
	 * Creates the 'Granted user' tab.
	 */
	@SuppressWarnings("unused")
	private void createGrantedToTab() {
		Composite container = new Composite(this.tabFolder, SWT.NONE);
		this.grantedToTab.setControl(container);

		container.setLayout(GridLayoutBuilder.empty()
				.setColumns(2)
				.setEqualWidth(false)
				.setSpacing(10, 5)
				.setMargins(10, 10)
				.setMarginsAll(0, 0, 0, 0)
				.create());

		Label label = new Label(container, SWT.NONE);
		label.setText(GRANTED_CURRENT_DB_TEXT);
		label.setLayoutData(GridDataBuilder.fillAll()
				.setGrab(true, false)
				.setSpan(2, 1)
				.setAlignment(SWT.FILL, SWT.CENTER)
				.create());

		Composite cont = new Composite(container, SWT.NONE);
		cont.setLayout(GridLayoutBuilder.defaultSpacing().create());
		cont.setLayoutData(GridDataBuilder.fillAll()
			.setGrab(true, true)
			.setAlignment(SWT.FILL, SWT.FILL)
			.create());

		createGranteesTable(cont);

		Composite rightPane = new Composite(container, SWT.NONE);
		rightPane.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL)
				.setGrab(false, true)
				.create());
		rightPane.setLayout(PopupHelper.createGridLayout(1));

		this.addGranteeButton = new Button(rightPane, SWT.PUSH);
		this.addGranteeButton.setLayoutData(GridDataBuilder.fillAll()
				.setAlignment(SWT.FILL, SWT.CENTER)
				.create());
		this.addGranteeButton.setText("Add...");
		this.addGranteeButton.addSelectionListener(new AddGranteeListener(this));

		this.openGranteeButton = new Button(rightPane, SWT.PUSH);
		this.openGranteeButton.setLayoutData(GridDataBuilder.fillAll()
				.setAlignment(SWT.FILL, SWT.TOP)
				.create());
		this.openGranteeButton.setText("Open...");
		this.openGranteeButton.setEnabled(false);
		this.openGranteeButton.addSelectionListener(new RefreshSelectionListener6(this));

		this.removeGranteeButton = new Button(rightPane, SWT.PUSH);
		this.removeGranteeButton.setLayoutData(GridDataBuilder.fillAll()
				.setAlignment(SWT.FILL, SWT.TOP)
				.create());
		this.removeGranteeButton.setText("Remove");
		this.removeGranteeButton.setEnabled(false);
		this.removeGranteeButton.addSelectionListener(new RemoveRoleSelectionListener(this));

		Composite bottomPane = new Composite(container, SWT.NONE);
		bottomPane.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL)
				.setGrab(true, false)
				.create());
		bottomPane.setLayout(PopupHelper.createGridLayout(2));

		this.refreshCurrentButton = new Button(bottomPane, SWT.PUSH);
		this.refreshCurrentButton.setText("Refresh for current DB");
		// The label is passed in so the listener can switch its text between the current-DB and
		// all-DBs wording.
		this.refreshCurrentButton.addSelectionListener(new CurrentDbScopeListener(this, label));

		this.refreshAllButton = new Button(bottomPane, SWT.PUSH);
		this.refreshAllButton.setText("Refresh for all DBs");
		this.refreshAllButton.addSelectionListener(new AllDbScopeListener(this, label));

		// Must run after every grantee button exists, since it enables or disables all of them;
		// for a new role this leaves them disabled.
		setGranteesEnabled(true);
	}

	/**
	 * Enables/disables the controls associated to the grantees table
	 * EXCEPT if this is for a new role, then the enable state is always false
	 * @param enabled boolean if true, enable grantees table
	 */
	protected void setGranteesEnabled(boolean enabled) {
		// Forced off for a new role whatever the caller asks, because grantees need a saved role.
		if (this.mode == PanelMode.ADD_NEW_2_6) {
			// The granted Tab is only used for existing roles.
			enabled = false;
		}

		this.granteesTable.setEnabled(enabled);
		setGranteeControlsEnabled(enabled);
	}

	/**
	 * The table which display the users who have been granted this role
	 * @param parent Composite
	 */
	protected void createGranteesTable(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL)
				.setGrab(true, true)
				.create());

		this.granteesTable = new Table(
				composite,
				SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
		this.granteesTable.setHeaderVisible(true);
		// Grid lines are hidden on Windows and shown on other platforms.
		if (Platform2.isWindows()) {
			this.granteesTable.setLinesVisible(false);
		}
		else {
			this.granteesTable.setLinesVisible(true);
		}
		this.granteesTable.addKeyListener(new DeleteKeyListener4(this));

		TableColumn userColumn = new TableColumn(this.granteesTable, SWT.NONE);
		userColumn.setText("User");

		TableColumnLayout tableLayout = new TableColumnLayout();
		tableLayout.setColumnData(userColumn, new ColumnWeightData(1));
		composite.setLayout(tableLayout);

		this.granteesViewer = new TableViewer(this.granteesTable);
		TableViewerColumn userCol = new TableViewerColumn(this.granteesViewer, userColumn);
		userCol.setLabelProvider(new UserLabelProvider2(this));
		this.granteesViewer.setContentProvider(new ArrayContentProvider());

		this.granteesViewer.addSelectionChangedListener(new RoleSelectionChangeListener(this));

		final Menu menu = new Menu(this.granteesTable);
		this.granteesTable.setMenu(menu);

		menu.addMenuListener(new UserMenuListener(this, menu));
	}

	/**
	 * Creates a panel to display the tree of privileges configured for this role
	 */
	@SuppressWarnings("unused")
	private void createPrivilegesTab() {
		Composite container = new Composite(this.tabFolder, SWT.NONE);
		this.privilegesTab.setControl(container);

		container.setLayout(GridLayoutBuilder.empty()
				.setColumns(2)
				.setEqualWidth(false)
				.setSpacing(10, 5)
				.setMargins(10, 10)
				.setMarginsAll(0, 0, 0, 0)
				.create());

		Label label = new Label(container, SWT.NONE);
		label.setText("Privileges granted to this role:");
		label.setLayoutData(GridDataBuilder.fillAll()
				.setGrab(true, false)
				.setAlignment(SWT.FILL, SWT.CENTER)
				.setSpan(2, 1)
				.create());

		Composite tableHolder = new Composite(container, SWT.NONE);
		tableHolder.setLayout(GridLayoutBuilder.defaultSpacing().create());
		tableHolder.setLayoutData(GridDataBuilder.fillAll()
			.setAlignment(SWT.FILL, SWT.FILL)
			.setGrab(true, true)
			.setSpan(1, 5)
			.create());
		createPrivilegesTree(tableHolder);

		this.addPrivilegeButton = new Button(container, SWT.PUSH);
		this.addPrivilegeButton.setLayoutData(GridDataBuilder.fillAll()
			.setAlignment(SWT.FILL, SWT.CENTER)
			.create());
		this.addPrivilegeButton.setText("Add...");
		this.addPrivilegeButton.addSelectionListener(new AddPrivilegeListener(this));

		editPrivilegeButton = new Button(container, SWT.PUSH);
		editPrivilegeButton.setLayoutData(GridDataBuilder.fillAll()
			.setAlignment(SWT.FILL, SWT.CENTER)
			.create());
		editPrivilegeButton.setText("Edit...");
		editPrivilegeButton.addSelectionListener(new EditPrivilegeListener(this));

		removePrivilegeButton = new Button(container, SWT.PUSH);
		removePrivilegeButton.setLayoutData(GridDataBuilder.fillAll()
			.setAlignment(SWT.FILL, SWT.CENTER)
			.create());
		removePrivilegeButton.setText("Remove");
		removePrivilegeButton.addSelectionListener(new RemovePrivilegeListener(this));

		// Runs after the three buttons exist, since it sets their state; view modes keep them
		// disabled.
		setPrivilegeControlsEnabled(true);
		privilegesViewer.addSelectionChangedListener(new PrivilegeSelectionListener(this));
	}

	/**
	 * Show the dialog for adding a privilege
	 */
	protected void addPrivilege() {
		PrivilegeDialog dialog = new PrivilegeDialog(this.getShell(), this.roleService);
		dialog.setTitle("Add New Privilege");
		// The new privilege is scoped to the role's database with an empty second argument for the
		// dialog to fill in.
		dialog.setPrivilege( new Privilege(PrivilegeFactory.of(this.databaseText.getText(), "") ) );
		dialog.setClient(this.connection);
		if (Window.OK != dialog.open()) {
			return;
		}

		// The privilege is added straight to the copied role, so it is saved only when OK is
		// pressed on this dialog.
		this.role.getPrivileges().add(dialog.getPrivilege());
		this.privilegesViewer.refresh();
	}

	/**
	 * Edit the selected privilege
	 */
	protected void editPrivilege() {
		IStructuredSelection selection = (IStructuredSelection)this.privilegesViewer.getSelection();
		// Only a single selected node can be edited.
		if (1 != selection.size()) {
			// This is unlikely since the button should only be enabled for selection==1
			return;
		}

		Privilege privilege = null;

		Object obj = selection.getFirstElement();
		// The selection may be a privilege or one of its child nodes in the tree.
		if (obj instanceof Privilege) {
			privilege = (Privilege)selection.getFirstElement();
		}
		else {
			// A child node was selected: the privilege is the first segment of its path
			TreePath[] paths = ((ITreeSelection)selection).getPathsFor(obj);
			// A child node shared by several paths cannot be tied to one privilege, so the edit is
			// dropped and logged.
			if (1 != paths.length) {
				Logger.error("Failed to extract the path {0}", Arrays.toString(paths));
				return;
			}

			privilege = (Privilege)paths[0].getFirstSegment();
		}

		PrivilegeDialog dialog = new PrivilegeDialog(getShell(), this.roleService);
		dialog.setTitle("Edit Privilege");
		dialog.setPrivilege(privilege);
		dialog.setClient(this.connection);
		// Zero is the OK return code; the edited values are copied into the existing object so the
		// tree keeps the same element.
		if (0 == dialog.open()) {
			// Update the privilege with the new data
			dialog.getPrivilege().copyTo(privilege);

			this.privilegesViewer.refresh(true);
		}
	}

	/**
	 * Enable or disable the controls used to manipulate the privileges
	 * @param enabled boolean true to enable control, false to disable it
	 */
	protected void setPrivilegeControlsEnabled(boolean enabled) {
		// The tree itself follows the requested state even in view mode, so it stays browsable
		// while the buttons are locked.
		this.privilegesTree.setEnabled(enabled);
		if (mode == PanelMode.VIEW_2_6 || mode == PanelMode.VIEW_2_4)  {
			// Privileges can not be changed in view mode
			enabled = false;
		}

		this.addPrivilegeButton.setEnabled(enabled);
		this.editPrivilegeButton.setEnabled(enabled);
		this.removePrivilegeButton.setEnabled(enabled);
	}

	/**
	 * Remove the privileges selected in the tree
	 * If this is for a view role, then nothing is done since the
	 * buttons will be disabled
	 */
	protected void removePrivileges() {
		IStructuredSelection selection = (IStructuredSelection)this.privilegesViewer.getSelection();
		// An empty selection leaves the model untouched.
		if (0 == selection.size()) {
			return;
		}

		// The first segment of each selected path is the privilege to remove
		TreePath[] paths = ((ITreeSelection)selection).getPaths();
		// Removing a child node's path removes its whole parent privilege, since only the first
		// segment is used.
		for(TreePath path : paths) {
			this.role.getPrivileges().remove(path.getFirstSegment());
		}

		this.privilegesViewer.refresh();
	}

	private void createPrivilegesTree(Composite parent) {
		Composite outer = new Composite(parent, SWT.NONE);
		outer.setLayoutData(GridDataBuilder.defaults()
			.setAlignment(SWT.FILL, SWT.FILL)
			.setGrab(true, true)
			.create());
		outer.setLayout(PopupHelper.createGridLayout(1));

		Composite composite = new Composite(outer, SWT.NONE);
		composite.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL)
				.setGrab(true, true)
				.create());

		// Multi-selection allows several privileges to be removed at once.
		this.privilegesTree = new Tree(composite, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI | SWT.FULL_SELECTION);
		this.privilegesTree.setHeaderVisible(true);
		if (Platform2.isWindows()) {
			this.privilegesTree.setLinesVisible(false);
		}
		else {
			this.privilegesTree.setLinesVisible(true);
		}

		TreeColumn treeColumn = new TreeColumn(this.privilegesTree, SWT.NONE);
		treeColumn.setText("Privilege");

		TreeColumnLayout layout = new TreeColumnLayout();
		layout.setColumnData(treeColumn, new ColumnWeightData(1));
		composite.setLayout(layout);

		this.privilegesViewer = new TreeViewer(this.privilegesTree);
		new TreeViewerColumn(this.privilegesViewer, treeColumn);
		privilegesViewer.setLabelProvider(new PrivilegeLabelProvider());
		privilegesViewer.setContentProvider(new PrivilegeTreeContentProvider());
		privilegesViewer.setSorter(new PrivilegeSorter(this));
		this.privilegesTree.addKeyListener(new PrivilegeKeyListener(this));
		this.privilegesTree.addMouseListener(new PrivilegeMouseListener(this));

		final Menu menu = new Menu(this.privilegesTree);
		this.privilegesTree.setMenu(menu);

		menu.addMenuListener(new PrivilegeMenuListener(this, menu));
	}

	/**
	 * Create the 'Roles to inherit privileges from' tab
	 */
	@SuppressWarnings("unused")
	private void createRolesTab() {
		final Composite container = new Composite(this.tabFolder, SWT.NONE);
		this.rolesTab.setControl(container);

		container.setLayout(GridLayoutBuilder.empty()
				.setColumns(2)
				.setEqualWidth(false)
				.setSpacing(10, 5)
				.setMargins(10, 10)
				.setMarginsAll(0, 0, 0, 0)
				.create());

		Label label = new Label(container, SWT.NONE);
		label.setText("Other roles from which this role inherits privileges:");
		label.setLayoutData(GridDataBuilder.fillAll()
				.setGrab(true, false)
				.setSpan(2, 1)
				.setAlignment(SWT.FILL, SWT.CENTER)
				.create());

		Composite tableHolder = new Composite(container, SWT.NONE);
		tableHolder.setLayout(GridLayoutBuilder.defaultSpacing().create());
		tableHolder.setLayoutData(GridDataBuilder.fillAll()
			.setGrab(true, true)
			.setAlignment(SWT.FILL, SWT.FILL)
			.setSpan(1, 2)
			.create());
		createRolesTable(tableHolder);

		this.addRoleButton = new Button(container, SWT.PUSH);
		this.addRoleButton.setLayoutData(GridDataBuilder.fillAll()
			.setAlignment(SWT.FILL, SWT.CENTER)
			.create());
		this.addRoleButton.setText("Add...");
		this.addRoleButton.addSelectionListener(new ManageUsersListener(this));

		removeRoleButton = new Button(container, SWT.PUSH);
		removeRoleButton.setLayoutData(GridDataBuilder.fillAll()
			.setAlignment(SWT.FILL, SWT.TOP)
			.create());
		removeRoleButton.setText("Remove");
		removeRoleButton.addSelectionListener(new DeleteSelectionListener5(this));

		// Runs after both buttons exist; view modes keep them disabled.
		setRoleControlsEnabled(true);
	}

	/**
	 * Enable or disable the controls used to manipulate the roles
	 * @param enabled boolean true to enable control, false to disable it
	 */
	protected void setRoleControlsEnabled(boolean enabled) {
		this.rolesTable.setEnabled(enabled);
		if (mode == PanelMode.VIEW_2_6 || mode == PanelMode.VIEW_2_4)  {
			// Roles can not be changed in view mode
			enabled = false;
		}

		this.addRoleButton.setEnabled(enabled);
		this.removeRoleButton.setEnabled(enabled);
	}

	/**
	 * The table which lists the roles from which this role inherits privileges.
	 * @param parent Composite
	 */
	protected void createRolesTable(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL)
				.setGrab(true, true)
				.create());

		this.rolesTable = new Table(
				composite,
				SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI | SWT.FULL_SELECTION);
		this.rolesTable.setHeaderVisible(true);
		if (Platform2.isWindows()) {
			this.rolesTable.setLinesVisible(false);
		}
		else {
			this.rolesTable.setLinesVisible(true);
		}
		this.rolesTable.addKeyListener(new DeleteKeyListener3(this));

		TableColumn roleColumn = new TableColumn(this.rolesTable, SWT.NONE);
		roleColumn.setText("Role");

		TableColumn dbColumn = new TableColumn(this.rolesTable, SWT.NONE);
		dbColumn.setText("Database");

		TableColumnLayout tableLayout = new TableColumnLayout();
		// Equal weights give the role and database columns half the width each.
		tableLayout.setColumnData(roleColumn, new ColumnWeightData(5));
		tableLayout.setColumnData(dbColumn, new ColumnWeightData(5));
		composite.setLayout(tableLayout);

		this.rolesViewer = new TableViewer(this.rolesTable);
		TableViewerColumn roleCol = new TableViewerColumn(this.rolesViewer, roleColumn);
		TableViewerColumn dbCol = new TableViewerColumn(this.rolesViewer, dbColumn);
		roleCol.setLabelProvider(new ItemLabelProvider(this));
		dbCol.setLabelProvider(new DatabaseLabelProvider3(this));
		rolesViewer.setContentProvider(new ArrayContentProvider());

		final Menu menu = new Menu(this.rolesTable);
		this.rolesTable.setMenu(menu);

		menu.addMenuListener(new RevokeRoleMenuListener(this, menu));
	}

	/**
	 * Revoke this role from the selected grantees
	 */
	protected void removeGrantees() {
		TableItem[] selections = this.granteesTable.getSelection();
		// Nothing selected means nothing to revoke, and no confirmation is shown.
		if (null == selections || 0 == selections.length) {
			return;
		}

		// Ask the user to confirm that they want to remove the grantees
		String msg = (1 == selections.length)
			? "Revoke this role from the selected grantee?"
			: "Revoke this role from the " + selections.length + " selected grantees?";

		if (!Dialogs.openQuestion(getShell(), "Remove Grantees", msg)) {
			return;
		}

		// A Map of users and the roles that need to be removed from them.
		// Every user gets the same list, which holds only this role.
		List<Role> commonRoleList = new ArrayList<>();
		commonRoleList.add(this.role);
		Map<DatabaseUser, List<Role>> userRoleMap = new HashMap<>();

		for(TableItem ti : selections) {
			// Rows whose data is not a user are skipped, so the map may hold fewer users than rows
			// selected.
			if (ti.getData() instanceof DatabaseUser) {
				DatabaseUser user = (DatabaseUser)ti.getData();
				userRoleMap.put(user, commonRoleList);
			}
		}

		Display display = getShell().getDisplay();

		// The revoke is sent to the server immediately, unlike privilege and role edits, which
		// wait for OK.
		this.roleService.loadMapWithCallback(
			this.connection, userRoleMap,
			(List<DatabaseUser> removedUsers) -> {
				if (this.grantedToTab.isDisposed()) return;  // Otherwise disposed exception

				for(DatabaseUser user : removedUsers) {
					this.grantees.remove(user);
				}
				this.granteesViewer.refresh(true, true);
			},
			(List<DatabaseUser> removedUsers, DatabaseUser failedUser, Throwable error) -> {
				if (this.grantedToTab.isDisposed()) return;  // Otherwise disposed exception

				// If there was an error, the list still holds the users
				// which were removed thus far -- remove those from the model
				for(DatabaseUser user : removedUsers) {
					this.grantees.remove(user);
				}

				// Refresh the viewer
				this.granteesViewer.refresh(true, true);
				// The failed user may be null, in which case the message ends without a name.
				String userName = "";
				if (null != failedUser) {
					userName = failedUser.getName();
				}
				Dialogs.showError(
					getShell(), "Removing Grantees",
					"Failed to remove grantee " + userName, error);
			},
			(Runnable async) -> {
				display.asyncExec(async);
			});
	}

	/**
	 * The "Add" button was clicked for the role's 'Granted To' tab
	 */
	protected void addGrantees() {
		UserSelectionDialog dialog = new UserSelectionDialog(
				getShell(), this.roleService, this.connection, this.databaseText.getText());

		if (Window.OK != dialog.open()) {
			return;
		}

		List<Role> roleList = new ArrayList<Role>();
		roleList.add(this.role);

		List<DatabaseUser> selectedUsers = dialog.getSelectedUsers();

		Display display = getShell().getDisplay();

		// Grants are sent to the server immediately, not when the role is saved.
		this.roleService.loadListPairWithCallback(
			this.connection, selectedUsers, roleList,
			(List<DatabaseUser> addedUsers) -> {
				if (this.grantedToTab.isDisposed()) return;  // Otherwise disposed exception

				for(DatabaseUser user : addedUsers) {
					// Skips users already listed, using isSameAs rather than equals, so adding an
					// existing grantee does not duplicate a row.
					if (!containsGrantee(user)) {
						grantees.add(user);
					}
					granteesViewer.refresh(true, true);
				}
			},
			(List<DatabaseUser> addedUsers, DatabaseUser failedUser, Throwable error) -> {
				if (this.grantedToTab.isDisposed()) return;  // Otherwise disposed exception

				// If there was an error, the list still holds the users
				// that were successfully added
				for(DatabaseUser user : addedUsers) {
					if (!containsGrantee(user)) {
						grantees.add(user);
					}
					granteesViewer.refresh(true, true);
				}
				String userName = "";
				if (null != failedUser) {
					userName = failedUser.getName();
				}
				Dialogs.showError(
					getShell(), "Add Grantees",
					"Failed to grant this role to " + userName, error);
			},
			(Runnable async) -> {
				display.asyncExec(async);
			});
	}

	/**
	 * Return true if the grantees already include this user
	 * @param user DatabaseUser
	 * @return boolean
	 */
	protected boolean containsGrantee(DatabaseUser user) {
		// Linear scan; isSameUser decides identity rather than equals.
		for(DatabaseUser u : this.grantees) {
			if (u.isSameUser(user)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Open the User edit dialog for the selected user
	 */
	protected void editGrantee() {
		TableItem[] selections = this.granteesTable.getSelection();
		if (null == selections || 1 != selections.length) {
			return;  // since the button should be disabled, this should never happen
		}

		if (! (selections[0].getData() instanceof DatabaseUser)) {
			return;  // this should never happen
		}

		DatabaseUser dbUser = (DatabaseUser)selections[0].getData();

		UserEditDialog dialog = new UserEditDialog(this.getShell(), false, this.roleService);
		dialog.setServerAndDatabase(this.connection, dbUser.getDatabase());
		dialog.editUser(dbUser);
		if (Window.OK != dialog.open()) {
			return;  // Nothing to save
		}

		// Reloads in the same scope as the list currently shown, since the edit may have changed
		// this user's roles.
		loadGrantees(!this.currentDbOnly);
	}

	/**
	 * Open role selection dialog and add the selected roles to those of this role
	 */
	protected void addRoles() {
		RoleSelectionDialog dialog = new RoleSelectionDialog(
				getShell(), this.roleService, this.connection, this.role.getDatabase());
		dialog.setButtonLabel("Add");

		if (Window.OK != dialog.open()) {
			return;
		}

		List<Role> list = dialog.getSelectedRoles();
		// Inherited roles change only on the copied role; they reach the server when OK is
		// pressed.
		this.role.addRoles(list);
		this.rolesViewer.refresh(true, true);
	}

	/**
	 * Remove any roles currently selected from the list of roles for this role
	 */
	protected void removeRoles() {
		TableItem[] selections = this.rolesTable.getSelection();
		if (null == selections || 0 == selections.length) {
			return; // Nothing to do
		}

		List<Role> list = new ArrayList<Role>();
		for(TableItem item : selections) {
			// Rows whose data is not a Role are ignored.
			if (item.getData() instanceof Role) {
				Role role = (Role)item.getData();
				list.add(role);
			}
		}

		this.role.removeRoles(list);
		this.rolesViewer.refresh(true, true);
	}

	/**
	 * Saves the role according to the dialog's mode
	 */
	@Override
	protected void okPressed() {
		// Add and edit close the dialog only from their success callback; view modes close at
		// once.
		switch(mode) {
		case ADD_NEW_2_6:
			saveNewRole();
			break;
		case EDIT_2_6:
			updateRole();
			break;
		default:
			super.okPressed();
		}
		return;
	}

	/**
	 * Save the changes made in this panel to the backing Role
	 * After the save is complete, this dialog is closed.
	 */
	protected void saveNewRole() {
		// Everything is locked while the save runs, so the role cannot change mid-request.
		setPrivilegeControlsEnabled(false);
		setRoleControlsEnabled(false);
		setGranteesEnabled(false);

		// The name typed in must be copied to the role before it is sent.
		applyFieldsToRole();
		Display display = getShell().getDisplay();

		this.roleService.addRoleWithCallback(
			this.connection, this.role,
			(Role role) -> {
				// The dialog closes only after the server accepts the role.
				super.okPressed();
			},
			(Role role, Throwable error) -> {
				Dialogs.showError(
					getShell(), "Add Role",
					"Failed to add role", error);

				// If the role failed to be saved, the user may try again
				setPrivilegeControlsEnabled(true);
				setRoleControlsEnabled(true);
				setGranteesEnabled(true);
			},
			(Runnable async) -> {
				display.asyncExec(async);
			});
	}

	/**
	 * Apply the updates made to the role
	 * After the save is complete, this dialog is closed.
	 */
	protected void updateRole() {
		// Everything is locked while the update runs, so the role cannot change mid-request.
		setPrivilegeControlsEnabled(false);
		setRoleControlsEnabled(false);
		setGranteesEnabled(false);

		applyFieldsToRole();
		Display display = getShell().getDisplay();

		this.roleService.updateRoleWithCallback(
			this.connection, this.role,
			(Role role) -> {
				// The dialog closes only after the server accepts the update.
				super.okPressed();
			},
			(Role role, Throwable error) -> {
				Dialogs.showError(
					getShell(), "Update Role",
					"Failed to update role", error);

				// If the role failed to be saved, the user may try again
				setPrivilegeControlsEnabled(true);
				setRoleControlsEnabled(true);
				setGranteesEnabled(true);
			},
			(Runnable async) -> {
				display.asyncExec(async);
			});
	}
}
