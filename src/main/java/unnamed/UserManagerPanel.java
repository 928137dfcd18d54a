package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;

import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Panel that lists users and their granted roles for one database and drives add, edit, drop,
 * grant and revoke against the current connection.
 */
public class UserManagerPanel extends Composite implements ConnectionSource, Refreshable
{
	/**
	 * Keys of the map returned by computePermissions; every key is always present with a Boolean
	 * value, so callers unbox without null checks.
	 */
	protected static final String EDIT_KEY = "allow_edit";
	protected static final String DROP_KEY = "allow_drop";
	protected static final String GRANT_KEY = "allow_grant";
	protected static final String REVOKE_KEY = "allow_revoke";

	protected final AppWindow appContext;
	protected final ServiceCallbacks serviceCallbacks;
	protected ServerConnection connection;
	protected String database;

	// View state
	protected UserList userStore;
	protected Role roleFilter;
	protected List filterOptions;

	// UI Components
	protected Composite headerPanel;
	protected Label serverLabel;
	protected Label databaseLabel;
	protected Composite footerPanel;
	protected Label footerLabel;

	/**
	 * Tree rows hold either a DatabaseUser (a user) or a Role (a granted role under that
	 * user); permissions depend on which kinds are selected.
	 */
	private TreeViewer treeViewer;
	Tree userTree;
	Button addButton;
	Button editButton;
	Button dropButton;
	private Button refreshButton;
	private Button revokeButton;
	private Button grantButton;
	Combo roleCombo;

	// ============================================================
	// Construction
	// ============================================================

	public UserManagerPanel( Composite parent, AppWindow appContext, ServiceCallbacks serviceCallbacks )
	{
		super( parent, SWT.NONE );

		// Starts with an empty store and an empty filter so refreshTreeInput and updateRoleFilter
		// work before the first load.
		this.userStore = new UserList();
		this.roleFilter = new Role();
		this.filterOptions = new ArrayList<>();
		this.appContext = appContext;
		this.serviceCallbacks = serviceCallbacks;

		// Must run after the fields above are set, because buildLayout ends in updateButtonStates,
		// which reads the tree selection.
		this.buildLayout( this );
	}

	@Override
	public ServerConnection getClient()
	{
		return connection;
	}

	@Override
	public String getDatabase()
	{
		return database;
	}

	// ============================================================
	// UI Construction
	// ============================================================

	protected void verifyConnection()
	{
		appContext.updateShell( this.getShell() );
	}

	protected void buildLayout( Composite parent )
	{
		GridLayout layout;
		GridData constraints;
		Composite filterPanel;
		Composite controlPanel;

		layout = GridLayoutBuilder.empty()
			.setColumns( 1 )
			.setMarginsAll( 0, 0, 0, 0 )
			.setMargins( 2, 2 )
			.create();
		parent.setLayout( layout );

		// Header
		buildHeader( parent );

		// Separator
		constraints = GridDataBuilder.defaults()
			.setAlignment( SWT.FILL, SWT.CENTER )
			.setGrab( true, false )
			.create();

		new Label( parent, SWT.SEPARATOR | SWT.HORIZONTAL )
			.setLayoutData( constraints );

		// Filter panel
		constraints = GridDataBuilder.defaults()
			.setAlignment( SWT.FILL, SWT.FILL )
			.setGrab( true, true )
			.create();

		filterPanel = new Composite( parent, SWT.NONE );
		filterPanel.setLayoutData( constraints );
		filterPanel.setLayout( PopupHelper.createGridLayout( 2 ) );

		// Role filter selection
		buildFilterRow( filterPanel );

		// Empty cell that fills the second column of the first row, so the tree and the button
		// column share the next row.
		new Label( filterPanel, SWT.NONE );

		// User tree
		buildUserTree( filterPanel );

		// Buttons
		buildButtons( filterPanel );

		// Footer
		buildFooter( parent );

		// Update states
		this.updateButtonStates();
		// Buttons are enabled from the selection state only after every widget exists; calling
		// updateButtonStates earlier would touch null buttons.
		parent.pack( true );
	}

	// ============================================================
	// Connection Header
	// ============================================================

	protected void buildHeader( Composite parent )
	{
		GridLayout layout;
		GridData constraints;

		headerPanel = new Composite( parent, SWT.NONE );
		constraints = GridDataBuilder.defaults()
			.setAlignment( SWT.FILL, SWT.FILL )
			.setSpan( 1, 1 )
			.setGrab( true, false )
			.create();
		headerPanel.setLayoutData( constraints );

		layout = GridLayoutBuilder.empty()
			.setColumns( 8 )
			.setEqualWidth( false )
			.setSpacing( 2, 0 )
			.setMargins( 0, 0 )
			.setMarginsAll( 3, 3, 5, 0 )
			.create();
		headerPanel.setLayout( layout );

		new Label( headerPanel, SWT.NONE )
			.setImage( ImageLoader2.getImage( "/t3/utils/fc/connection/16x16/database_server.png" ) );

		serverLabel = new Label( headerPanel, SWT.NONE );
		serverLabel.setLayoutData(
			GridDataBuilder.defaults()
				.setAlignment( SWT.FILL, SWT.CENTER )
				.setSpan( 1, 1 )
				.setGrab( false, false )
				.create()
		);

		new Label( headerPanel, SWT.NONE )
			.setImage( ImageLoader2.getImage( "/t3/utils/fc/connection/16x16/database.png" ) );

		databaseLabel = new Label( headerPanel, SWT.NONE );
		databaseLabel.setLayoutData(
			GridDataBuilder.defaults()
				.setAlignment( SWT.FILL, SWT.CENTER )
				.setSpan( 1, 1 )
				.setGrab( false, false )
				.create()
		);
	}

	// ============================================================
	// Filter Row
	// ============================================================

	protected void buildFilterRow( Composite parent )
	{
		GridLayout layout;
		GridData layoutData;
		Label filterLabel;
		Composite filterPanel;

		filterPanel = new Composite( parent, SWT.NONE );
		layoutData = GridDataBuilder.defaults()
			.setAlignment( SWT.FILL, SWT.FILL )
			.setGrab( true, false )
			.create();
		filterPanel.setLayoutData( layoutData );

		layout = PopupHelper.createGridLayout( 2 );
		filterPanel.setLayout( layout );

		filterLabel = new Label( filterPanel, SWT.NONE );
		filterLabel.setText( "Filter by role:" );

		roleCombo = new Combo( filterPanel, SWT.READ_ONLY | SWT.DROP_DOWN );
		roleCombo.setLayoutData(
			GridDataBuilder.defaults()
				.setAlignment( SWT.FILL, SWT.FILL )
				.setGrab( true, false )
				.create()
		);
		roleCombo.addSelectionListener( new RoleFilterListener2( this ) );
	}

	// ============================================================
	// User Tree
	// ============================================================

	protected void buildUserTree( Composite parent )
	{
		GridLayout tableComboLayout;
		GridData constraints;
		GridData layoutData;
		TreeColumnLayout layout;
		TreeColumn userNodeColumn;
		Composite userNodeColumnWrapper;
		Composite tableComboPanel;

		// Create a layout panel
		tableComboPanel = new Composite( parent, SWT.NONE );
		layoutData = GridDataBuilder.defaults()
			.setAlignment( SWT.FILL, SWT.FILL )
			.setGrab( true, true )
			.create();
		tableComboPanel.setLayoutData( layoutData );
		tableComboLayout = PopupHelper.createGridLayout( 1 );
		tableComboPanel.setLayout( tableComboLayout );

		// Create a layout panel
		userNodeColumnWrapper = new Composite( tableComboPanel, SWT.NONE );
		constraints = GridDataBuilder.defaults()
			.setAlignment( SWT.FILL, SWT.FILL )
			.setGrab( true, true )
			.create();
		userNodeColumnWrapper.setLayoutData( constraints );
		userTree = new Tree( userNodeColumnWrapper, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION );
		userTree.setHeaderVisible( true );

		// Tree grid lines are shown on every platform except Windows.
		if( Platform2.isWindows() ) {
			userTree.setLinesVisible( false );
		}
		else {
			userTree.setLinesVisible( true );
		}

		userNodeColumn = new TreeColumn( userTree, SWT.NONE );
		userNodeColumn.setText( "User" );
		layout = new TreeColumnLayout();
		// With one column at weight 1, the "User" column always takes the full width of the
		// wrapper.
		layout.setColumnData( userNodeColumn, new ColumnWeightData( 1 ) );
		userNodeColumnWrapper.setLayout( layout );

		treeViewer = new TreeViewer( userTree );

		new TreeViewerColumn( treeViewer, userNodeColumn );

		treeViewer.setLabelProvider( new UserRoleLabelProvider() );
		treeViewer.setContentProvider( new UserTreeContentProvider() );
		// A plain ViewerSorter orders rows by their label text.
		treeViewer.setSorter( new ViewerSorter() );
		treeViewer.addSelectionChangedListener( new SelectionChangeListener2( this ) );

		// Context menu
		Menu contextMenu = new Menu( userTree );
		userTree.setMenu( contextMenu );
		// The menu is rebuilt each time it opens, so its enabled states follow the selection at
		// that moment.
		contextMenu.addMenuListener( new ContextMenuListener5( this, contextMenu ) );

		// Focus listener
		userTree.addFocusListener( new TreeFocusListener( this ) );

		// Key listener
		userTree.addKeyListener( new TreeKeyListener2( this ) );

		// Double-click
		userTree.addMouseListener( new TreeDoubleClickListener( this ) );
	}

	// ============================================================
	// Buttons Panel
	// ============================================================

	protected Composite buildButtons( Composite parent )
	{
		GridLayout layout;
		GridData constraints;
		Composite buttonPanel;

		// Button panel
		buttonPanel = new Composite( parent, SWT.NONE );
		constraints = GridDataBuilder.defaults()
			.setAlignment( SWT.FILL, SWT.FILL )
			.setGrab( false, true )
			.create();
		buttonPanel.setLayoutData( constraints );
		layout = PopupHelper.createGridLayout( 1 );
		buttonPanel.setLayout( layout );

		// Add button
		addButton = new Button( buttonPanel, SWT.PUSH );
		addButton.setAlignment( SWT.CENTER );
		addButton.setText( "Add..." );
		addButton.setLayoutData(
			GridDataBuilder.defaults()
				.setAlignment( SWT.FILL, SWT.FILL )
				.setGrab( true, false )
				.create()
		);
		addButton.addSelectionListener( new AddButtonListener2( this ) );

		// Edit button
		editButton = new Button( buttonPanel, SWT.PUSH );
		editButton.setAlignment( SWT.CENTER );
		editButton.setText( "Edit..." );
		editButton.setLayoutData(
			GridDataBuilder.defaults()
				.setAlignment( SWT.FILL, SWT.FILL )
				.setGrab( true, false )
				.create()
		);
		editButton.addSelectionListener( new EditButtonListener2( this ) );

		// Drop button
		dropButton = new Button( buttonPanel, SWT.PUSH );
		dropButton.setAlignment( SWT.CENTER );
		dropButton.setText( "Drop" );
		dropButton.setLayoutData(
			GridDataBuilder.defaults()
				.setAlignment( SWT.FILL, SWT.FILL )
				.setGrab( true, false )
				.create()
		);
		dropButton.addSelectionListener( new PageSelectionAdapter( this ) );

		// Grant role button
		grantButton = new Button( buttonPanel, SWT.PUSH );
		grantButton.setAlignment( SWT.CENTER );
		grantButton.setText( "Grant Roles..." );
		grantButton.setLayoutData( GridDataBuilder.defaults()
			.setAlignment( SWT.FILL, SWT.FILL )
			.setGrab( true, false )
			.create() );
		grantButton.addSelectionListener( new GrantButtonListener( this ) );

		// Revoke button
		revokeButton = new Button( buttonPanel, SWT.PUSH );
		revokeButton.setAlignment( SWT.CENTER );
		revokeButton.setText( "Revoke Role" );
		revokeButton.setLayoutData( GridDataBuilder.defaults()
			.setAlignment( SWT.FILL, SWT.FILL )
			.setGrab( true, false )
			.create() );
		revokeButton.addSelectionListener( new RevokeButtonListener( this ) );

		// Refresh button
		refreshButton = new Button( buttonPanel, SWT.PUSH );
		refreshButton.setAlignment( SWT.CENTER );
		refreshButton.setText( "Refresh" );
		refreshButton.setLayoutData( GridDataBuilder.defaults()
			.setAlignment( SWT.FILL, SWT.FILL )
			.setGrab( true, false )
			.create() );
		refreshButton.addSelectionListener( new RefreshButtonListener3( this ) );

		return buttonPanel;
	}

	// ============================================================
	// Footer
	// ============================================================

	protected Composite buildFooter( Composite parent )
	{
		GridLayout layout;
		GridData constraints;

		footerPanel = new Composite( parent, SWT.BORDER );
		constraints = GridDataBuilder.defaults()
			.setAlignment( SWT.FILL, SWT.FILL )
			.setSpan( 1, 1 )
			.setGrab( true, false )
			.create();
		footerPanel.setLayoutData( constraints );

		layout = GridLayoutBuilder.empty()
			.setColumns( 1 )
			.setEqualWidth( false )
			.setSpacing( 5, 0 )
			.setMargins( 0, 0 )
			.setMarginsAll( 3, 3, 2, 2 )
			.create();
		footerPanel.setLayout( layout );

		footerLabel = new Label( footerPanel, SWT.NONE );
		footerLabel.setLayoutData(
			GridDataBuilder.defaults()
				.setAlignment( SWT.FILL, SWT.FILL )
				.setSpan( 1, 1 )
				.setGrab( true, false )
				.create()
		);

		return footerPanel;
	}

	// ============================================================
	// Data Loading
	// ============================================================

	/**
	 * Set the connection and database
	 *
	 * @param connection The connection
	 * @param database   The database
	 */
	public void setConnection( ServerConnection connection, String database )
	{
		this.connection = connection;
		this.database = database;

		serverLabel.setText( connection.getConnectionInfo().toShortString() );
		databaseLabel.setText( database );
		headerPanel.layout( true, true );
	}

	/**
	 * Reloads users asynchronously. Tree, add, edit and drop stay disabled until UsersLoadCallback
	 * enables them again. Grant and revoke are not disabled here.
	 */
	@Override
	public void refresh()
	{
		// Disable
		userTree.setEnabled( false );
		addButton.setEnabled( false );
		editButton.setEnabled( false );
		dropButton.setEnabled( false );

		Display display = this.getShell().getDisplay();

		// Load the users of the database
		serviceCallbacks.connectWithCallback( connection, this.database,
			new UsersLoadCallback( this ),
			e -> {
				// Check for disposed
				if( this.isDisposed() ) {
					return;
				}
				Dialogs.showError( this.getShell(),
					"Users",
					"Could not read users from database:",
					e
				);
			},
			display::asyncExec
		);
	}

	/**
	 * Sets the tree input to the users that match roleFilter; an empty Role selects all
	 * users. Button states are then recomputed for the new rows.
	 */
	final void refreshTreeInput()
	{
		treeViewer.setInput( userStore.findUsersWithRole( roleFilter ) );
		updateButtonStates();
	}

	// ============================================================
	// User Actions
	// ============================================================

	protected void addUser()
	{
		// Create a dialog
		UserEditDialog editDialog = new UserEditDialog( this.getShell(), true, serviceCallbacks );
		editDialog.setServerAndDatabase( connection, database );

		// Open dialog
		if( editDialog.open() != Window.OK ) {
			return;
		}

		// Add the new user
		DatabaseUser user = editDialog.getUser();
		userStore.addUser( user );

		// Reset the filter
		if( !user.hasRole( roleFilter ) ) {
			roleFilter = new Role();
		}

		// Update the filter and refresh content
		updateRoleFilter();
		refreshTreeInput();

		// Set selection
		StructuredSelection selection = new StructuredSelection( user );
		treeViewer.setSelection( selection, true );
	}

	/**
	 * Edits only the first selected row, and only when it is a user and EDIT is allowed; the
	 * dialog works on a copy, so Cancel leaves the user unchanged.
	 */
	protected void editSelectedUser()
	{
		// Get the selection
		TreeItem[] selectedItems = userTree.getSelection();

		// Check selection
		if( selectedItems == null || selectedItems.length == 0 ) {
			// Nothing selected.
			return;
		}

		// Check permissions
		Map permissions = computePermissions();
		if( !(Boolean) permissions.get( EDIT_KEY ) ) {
			return;
		}

		// Get the selected item
		Object item = selectedItems[0].getData();
		if( !(item instanceof DatabaseUser) ) {
			return;
		}

		// Get the user
		DatabaseUser user = (DatabaseUser) item;

		// Create the editor
		UserEditDialog editDialog = new UserEditDialog( this.getShell(), false, serviceCallbacks );
		editDialog.setServerAndDatabase( connection, database );
		editDialog.editUser( user.copy() );

		// Open the dialog
		if( editDialog.open() != Window.OK ) {
			return;
		}

		// Load the data back into the selected user object
		user.copyFrom( editDialog.getUser() );

		// Update the tree node
		treeViewer.refresh( user, true );

		// Update the filter
		updateRoleFilter();
	}

	/**
	 * Drops every selected user row after confirmation; role rows in the selection are ignored,
	 * and the method returns if no users are selected.
	 */
	protected void dropSelectedUsers()
	{
		// Get the selection
		TreeItem[] selectedItems = userTree.getSelection();

		// Check selection
		if( selectedItems == null || selectedItems.length == 0 ) {
			// Nothing selected.
			return;
		}

		// Get selected items
		List user_list = new ArrayList();
		for( TreeItem item : selectedItems ) {
			if( item.getData() instanceof DatabaseUser ) {
				user_list.add( (DatabaseUser) item.getData() );
			}
		}

		if( user_list.size() == 0 ) {
			return;
		}

		// Confirmation message
		String message;
		if( user_list.size() == 1 ) {
			// Single user: ask by name; more than one: ask by count, e.g. "Drop 3 users?".
			message = "Drop use" + "r " + "\"" + ((DatabaseUser) user_list.get( 0 )).getName() + "\" ?";
		}
		else {
			message = "Drop " + user_list.size() + " users?";
		}

		// Confirm drop
		if( !Dialogs.openQuestion( this.getShell(),
			"Drop User",
			message ) ) {
			return;
		}

		Display display = this.getShell().getDisplay();

		// Drop the selected users
		serviceCallbacks.loadListWithCallback( connection, database, user_list,
			deleted_list -> {
				// Check for disposed
				if( this.isDisposed() ) {
					return;
				}
				for( DatabaseUser deletedUser : (List<DatabaseUser>) deleted_list ) {
					userStore.removeUser( deletedUser );
				}

				// Refresh totally out-of-date tree
				treeViewer.refresh( true );

				// Update the filter and refresh content
				updateRoleFilter();
			},
			( failed, user, e ) -> {
				// Check for disposed
				if( this.isDisposed() ) {
					return;
				}
				// On failure, the users in failed are also removed from the store. The error names
				// only the user passed as user, and it is empty when that is null.
				for( DatabaseUser user1 : (List<DatabaseUser>) failed ) {
					userStore.removeUser( user1 );
				}

				// Refresh totally out-of-date tree
				treeViewer.refresh( true );

				// Show error dialog
				String uName = "";
				if( user != null ) {
					uName = ((DatabaseUser) user).getName();
				}
				Dialogs.showError( this.getShell(),
					"Drop Users",
					"Failed to drop user \"" + uName + "\"",
					(Throwable) e
				);

				// Update the filter and refresh content
				updateRoleFilter();
			},
			display::asyncExec
		);
	}

	/**
	 * Asks for roles before reading the selection, so cancelling the dialog or having no selection
	 * sends no request. Only user rows receive the roles.
	 */
	protected void grantRoles()
	{
		// Create the role selection dialog
		RoleSelectionDialog roleDialog = new RoleSelectionDialog(
			this.getShell(),
			serviceCallbacks,
			connection,
			database );
		roleDialog.setButtonLabel( "Grant" );

		// Show dialog
		if( roleDialog.open() != Window.OK ) {
			return;
		}

		// Get the selected roles
		List roles = roleDialog.getSelectedRoles();

		// Get selected items
		List users = new ArrayList();
		TreeItem[] selectedItems = userTree.getSelection();
		if( selectedItems == null || selectedItems.length == 0 ) {
			// Nothing selected.
			return;
		}
		for( TreeItem item : selectedItems ) {
			if( item.getData() instanceof DatabaseUser ) {
				users.add( (DatabaseUser) item.getData() );
			}
		}

		Display display = getShell().getDisplay();

		// Batch-grant the roles to the selected users
		serviceCallbacks.loadListPairWithCallback( connection, users, roles,
			result -> {
				// Check for disposed
				if( this.isDisposed() ) {
					return;
				}
				updateRoleFilter();
				// Grants change role rows under existing users, so the whole tree is refreshed,
				// not just one node.
				treeViewer.refresh( true );
			},
			( failed, user, e ) -> {
				// Check for disposed
				if( this.isDisposed() ) {
					return;
				}

				// Update the user tree
				treeViewer.refresh( true );

				// Show error dialog
				String uName = "";
				if( user != null ) {
					uName = ((DatabaseUser) user).getName();
				}
				Dialogs.showError( this.getShell(),
					"Grant Roles",
					"Failed to grant roles to user " + uName,
					(Throwable) e
				);
			},
			display::asyncExec
		);
	}

	/**
	 * Revokes the selected role rows, grouped by owner so each user gets one request. User rows in
	 * the selection are skipped.
	 */
	protected void revokeRoles()
	{
		// Check items
		HashMap roles_map = new HashMap<>();
		TreeItem[] selectedItems = userTree.getSelection();
		if( selectedItems == null || selectedItems.length == 0 ) {
			// Nothing selected.
			return;
		}

		// Confirm revoke
		if( !Dialogs.openQuestion( this.getShell(),
			"Revoke Roles",
			"Revoke selected user roles?" ) ) {
			return;
		}

		// Group the selected roles by owner
		for( TreeItem item : selectedItems ) {
			if( item.getData() instanceof Role ) {
				// Get the role
				Role role = (Role) item.getData();

				// Get the owner's role list and add role
				List roles = (List) roles_map.get( role.getUser() );
				if( roles == null ) {
					roles = new ArrayList<>();
					roles_map.put( role.getUser(), roles );
				}
				roles.add( role );
			}
		}

		Display display = getShell().getDisplay();

		// Revoke the role(s)
		serviceCallbacks.loadMapWithCallback( connection, roles_map,
			deleted ->
			{
				// Check for disposed
				if( this.isDisposed() ) {
					return;
				}

				// Update the role filter
				updateRoleFilter();

				// Update the user tree
				treeViewer.refresh( true );
			},
			( failed, user, e ) ->
			{
				// Check for disposed
				if( this.isDisposed() ) {
					return;
				}

				// Update the role filter
				updateRoleFilter();

				// Update the user tree
				treeViewer.refresh( true );

				// Show error dialog
				String uName = "";
				if( user != null ) {
					uName = ((DatabaseUser) user).getName();
				}
				Dialogs.showError( this.getShell(),
					"Revoke Roles",
					"Failed to revoke roles from user " + uName,
					(Throwable) e
				);
			},
			display::asyncExec
		);
	}

	// ============================================================
	// Filter Management
	// ============================================================

	protected void updateRoleFilter()
	{
		// Clear combo filter list
		filterOptions.clear();

		// Add default (all roles) option
		filterOptions.add( new Role() );

		// Clear combo list and add default option
		roleCombo.removeAll();
		roleCombo.add( "<any>" );
		if( roleFilter.getName().isEmpty() ) {
			roleCombo.select( 0 );
		}

		// Get the roles known to the user store
		SortedMap<String, SortedSet<String>> rolesMap = userStore.getRoleDatabases();

		// Iterate
		int itemIndex = 1;
		for( String db : rolesMap.keySet() ) {
			Set<String> roles = rolesMap.get( db );
			Iterator<String> it2 = roles.iterator();
			while( it2.hasNext() ) {
				// Create and add option
				String roleName = it2.next();
				Role tmpRole = new Role( db, roleName );
				filterOptions.add( tmpRole );

				// Add option to combo
				roleCombo.add( db + " @ " + roleName );

				// Select?
				if( tmpRole.isSameRole( roleFilter ) ) {
					roleCombo.select( itemIndex );
				}

				// Bump item index
				itemIndex++;
			}
		}

		// If no selection, then all roles
		if( roleCombo.getSelectionIndex() < 0 ) {
			roleCombo.select( 0 );
			roleFilter = new Role();
		}
	}

	/**
	 * Derives the allowed actions from the selection. Edit needs exactly one user row; drop and
	 * grant need user rows only; revoke needs role rows only. A mix of users and roles allows none
	 * of these.
	 */
	protected Map computePermissions()
	{
		Map ret = new HashMap();

		// Get the slection
		TreeItem[] selectedItems = userTree.getSelection();

		// Check selection
		if( selectedItems == null || selectedItems.length == 0 ) {
			// We have nothing selected and nothing is enabled.
			ret.put( EDIT_KEY, false );
			ret.put( DROP_KEY, false );
			ret.put( GRANT_KEY, false );
			ret.put( REVOKE_KEY, false );
		}
		else {
			// One item is selected?
			if( selectedItems.length > 1 ) {
				ret.put( EDIT_KEY, false );
			}
			else {
				// Get the selected item
				Object item = selectedItems[0].getData();
				if( !(item instanceof DatabaseUser) ) {
					ret.put( EDIT_KEY, false );
				}
				else {
					ret.put( EDIT_KEY, true );
				}
			}

			// Check selection
			boolean allow_drop = false;
			boolean allow_grant = false;
			boolean allow_revoke = false;
			boolean seen_user = false;
			boolean seen_role = false;
			//
			for( TreeItem item : selectedItems ) {
				// Shortcut
				if( seen_user && seen_role ) {
					break;
				}

				// Check user
				if( item.getData() instanceof DatabaseUser ) {
					// Update user seen
					seen_user = true;

					// Update status
					allow_drop = true;
					allow_grant = true;
				}
				// Check role
				else if( item.getData() instanceof Role ) {
					// Update role seen
					seen_role = true;

					// Update status
					allow_revoke = true;
				}
			}

			// If we see roles and a user, we can't allow drop, grant
			// or revoke.  If only a user, we can't allow revoke.  If
			// only roles, we can't allow drop or grant.
			if( seen_role && seen_user ) {
				allow_drop = false;
				allow_grant = false;
				allow_revoke = false;
			}

			// Update return state
			ret.put( DROP_KEY, allow_drop );
			ret.put( GRANT_KEY, allow_grant );
			ret.put( REVOKE_KEY, allow_revoke );
		}

		// Return
		return ret;
	}

	/**
	 * Add and Refresh are always enabled; the other buttons follow computePermissions.
	 */
	protected void updateButtonStates()
	{
		// Compute permissions
		Map permissions = computePermissions();

		// Update buttons
		addButton.setEnabled( true );
		editButton.setEnabled( (Boolean) permissions.get( EDIT_KEY ) );
		dropButton.setEnabled( (Boolean) permissions.get( DROP_KEY ) );
		grantButton.setEnabled( (Boolean) permissions.get( GRANT_KEY ) );
		revokeButton.setEnabled( (Boolean) permissions.get( REVOKE_KEY ) );
		refreshButton.setEnabled( true );
	}
}
