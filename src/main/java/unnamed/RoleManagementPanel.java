/*
 * Composite that lists the roles of one database in a single-column table, with a filter combo,
 * Add/Edit/Remove/Refresh buttons, a context menu, a server/database header and a status bar.
 * Loading goes through serviceCallbacks: the result passes through RolesLoadedCallback2 into
 * setRoles, which feeds the viewer. Selection changes then drive the button states, and removals
 * edit the shared roles list in place. Adding, removing and the full filter set depend on the
 * connection reporting version 2.6.0 or later.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class RoleManagementPanel
        extends Composite
        implements ConnectionSource, Refreshable {
    
    /**
     * Edit button labels: VIEW_LABEL is shown when the single selected role is not USER type, and
     * EDIT_LABEL otherwise.
     */
    private static final String EDIT_LABEL = "Edit...";
    private static final String VIEW_LABEL = "View...";
    
    /**
     * Used only by checkSession, which hands it this panel's shell.
     */
    protected final AppWindow connectionManager;
    /**
     * Performs the server work: loading roles through connectWithOptions and removing them through
     * applyList.
     */
    protected final ServiceCallbacks serviceCallbacks;
    
    /**
     * Must be non-null before construction finishes, because building the controls already calls
     * isVersionAtLeast on it.
     */
    protected ServerConnection connection;
    /**
     * Null until setDatabase is called; loadRoles passes whatever value is held, and addRole uses
     * it as the new role's database.
     */
    protected String database;
    
    protected Composite databaseInfo;
    protected Label serverLabel;
    protected Label databaseNameLabel;
    
    protected Composite statusBar;
    protected Label statusLabel;
    
    /**
     * The same list object is handed to the viewer as input, so removing entries here and then
     * calling refresh updates the table without a new setInput.
     */
    protected List roles = new ArrayList<>();
    Combo filterCombo;
    TableViewer roleViewer;
    private Button addButton;
    private Button editButton;
    private Button removeButton;
    /**
     * Package-private because the context menu listener reads its selection directly.
     */
    Table roleTable;
    private Button refreshButton;

    /**
     * All widgets are built here, and the role list stays empty until refresh or loadRoles runs.
     */
    public RoleManagementPanel( Composite parent,
                                AppWindow connectionManager,
                                ServerConnection connection,
                                ServiceCallbacks serviceCallbacks ) {
        super( parent, SWT.NONE );
        this.connectionManager = connectionManager;
        this.connection = connection;
        this.serviceCallbacks = serviceCallbacks;
        createContents( this );
    }

    @Override
    public ServerConnection getClient() {
        return connection;
    }

    @Override
    public String getDatabase() {
        return database;
    }

    /**
     * Called before button actions and on table focus, so the connection manager sees this panel's
     * shell before any action runs.
     */
    protected void checkSession() {
        connectionManager.updateShell( getShell() );
    }

    /**
     * The single-column grid stacks the header, a separator, the role area and the status bar from
     * top to bottom. Only the role area grabs vertical space, so it takes all the height left
     * over.
     */
    protected void createContents( Composite parent ) {
        parent.setLayout( GridLayoutBuilder.empty()
                                           .setColumns( 1 )
                                           .setMarginsAll( 0, 0, 0, 0 )
                                           .setMargins( 2, 2 )
                                           .create() );

        createDatabaseHeader( parent );

        final Label textSeparator = new Label( parent, SWT.SEPARATOR
                                                       | SWT.HORIZONTAL );
        GridData gd = GridDataBuilder.defaults()
                                     .setAlignment( SWT.FILL, SWT.CENTER )
                                     .setGrab( true, false )
                                     .create();
        textSeparator.setLayoutData( gd );

        Composite center = new Composite( parent, SWT.NONE );
        gd = GridDataBuilder.defaults()
                            .setAlignment( SWT.FILL, SWT.FILL )
                            .setGrab( true, true )
                            .create();
        center.setLayoutData( gd );
        createRoleControls( center );

        createStatusBar( parent );
        parent.pack( true );
    }

    /**
     * Uses a two-column grid: the filter row spans both columns, and the table sits in column one
     * spanning four rows. The four buttons are created in order so that each fills one row of
     * column two beside the table.
     */
    private void createRoleControls( Composite parent ) {
        parent.setLayout( PopupHelper.createGridLayout( 2 ) );

        Composite filterRow = new Composite( parent, SWT.NONE );
        GridData gd = GridDataBuilder.fillAll().setSpan( 2, 1 ).create();
        filterRow.setLayoutData( gd );
        filterRow.setLayout( GridLayoutBuilder.defaultSpacing()
                                              .setColumns( 2 )
                                              .create() );
        
        Label l = new Label( filterRow, SWT.NONE );
        l.setText( "Filter roles by: " );
        
        filterCombo = new Combo( filterRow, SWT.DROP_DOWN | SWT.READ_ONLY );
        // The item order must match getSelectedFilter. On a pre-2.6 server the only item, "Only
        // Built-In Roles", is index 0, and getSelectedFilter maps that index to ALL.
        filterCombo.setItems( getFilterItems() );
        filterCombo.select( 0 );
        filterCombo.addSelectionListener( new RoleFilterListener(this));

        Composite tableArea = new Composite( parent, SWT.NONE );
        tableArea.setLayout( GridLayoutBuilder.defaultSpacing().create() );
        gd = GridDataBuilder.fillAll()
                            .setGrab( true, true )
                            .setAlignment( SWT.FILL, SWT.FILL )
                            .setSpan( 1, 4 )
                            .create();
        tableArea.setLayoutData( gd );
        createRoleTable( tableArea );

        addButton = new Button( parent, SWT.PUSH );
        gd = GridDataBuilder.fillAll()
                            .setAlignment( SWT.FILL, SWT.CENTER )
                            .create();
        addButton.setLayoutData( gd );
        addButton.setText( "Add..." );
        // Adding roles is offered only for servers at version 2.6.0 or later.
        addButton.setEnabled( connection.isVersionAtLeast( 2, 6, 0 ) );
        addButton.addSelectionListener( new AddButtonListener(this) );

        editButton = new Button( parent, SWT.PUSH );
        gd = GridDataBuilder.fillAll()
                            .setAlignment( SWT.FILL, SWT.CENTER )
                            .create();
        editButton.setLayoutData( gd );
        editButton.setText( EDIT_LABEL );
        // Edit and Remove start disabled; updateButtonStates enables them once a selection allows
        // it.
        editButton.setEnabled( false );
        editButton.addSelectionListener( new EditButtonListener(this) );

        removeButton = new Button( parent, SWT.PUSH );
        gd = GridDataBuilder.fillAll()
                            .setAlignment( SWT.FILL, SWT.TOP )
                            .create();
        removeButton.setLayoutData( gd );
        removeButton.setText( "Remove" );
        removeButton.setEnabled( false );
        removeButton.addSelectionListener( new RemoveButtonListener2(this));

        refreshButton = new Button( parent, SWT.PUSH );
        gd = GridDataBuilder.fillAll()
                            .setAlignment( SWT.FILL, SWT.TOP )
                            .create();
        refreshButton.setLayoutData( gd );
        refreshButton.setText( "Refresh" );
        refreshButton.addSelectionListener( new RefreshButtonListener2(this));
    }

    /**
     * The table gets its own wrapper composite because TableColumnLayout must be the layout of the
     * table's direct parent. Weight 1 on the only column gives it the full width as the panel
     * resizes.
     */
    private void createRoleTable( Composite parent ) {
        final Composite tableArea = new Composite( parent, SWT.NONE );
        tableArea.setLayoutData( GridDataBuilder.defaults()
                                                .setAlignment( SWT.FILL,
                                                               SWT.FILL )
                                                .setGrab( true, true )
                                                .create() );
        roleTable = new Table( tableArea,
                               SWT.BORDER
                               | SWT.MULTI
                               | SWT.H_SCROLL
                               | SWT.V_SCROLL );
        roleTable.setHeaderVisible( true );
        if( Platform2.isWindows() ) {
            roleTable.setLinesVisible( false );
        } else {
            roleTable.setLinesVisible( true );
        }
        final TableColumn column = new TableColumn( roleTable, SWT.NONE );
        column.setText( "Roles" );

        final TableColumnLayout tcl = new TableColumnLayout();
        tcl.setColumnData( column, new ColumnWeightData( 1 ) );
        tableArea.setLayout( tcl );

        // Opening a row (double-click or Enter) edits it, any selection change recomputes the
        // buttons, Delete removes, and gaining focus runs checkSession.
        roleViewer = new TableViewer( roleTable );
        new TableViewerColumn( roleViewer, column );
        roleViewer.setLabelProvider( new RoleLabelProvider2(this) );
        // ArrayContentProvider takes the roles List itself as input, one row per element.
        roleViewer.setContentProvider( new ArrayContentProvider() );
        roleViewer.addOpenListener( new RoleOpenListener(this) );
        roleViewer.addSelectionChangedListener( new RoleSelectionListener(this) );
        roleTable.addKeyListener( new RoleKeyListener(this) );
        roleTable.addFocusListener( new RoleFocusListener(this) );

        // The menu starts empty, and RoleContextMenuListener fills it each time it is shown.
        final Menu roleMenu = new Menu( roleTable );
        roleTable.setMenu( roleMenu );
        roleMenu.addMenuListener( new RoleContextMenuListener(this, roleMenu) );
    }

    /**
     * Builds a row of a server icon, a server label, a database icon and a database label. The
     * labels stay blank until setDatabase fills them, and the grid has eight columns although only
     * four children are added.
     */
    protected void createDatabaseHeader( Composite parent ) {
        databaseInfo = new Composite( parent, SWT.NONE );
        GridData gd = GridDataBuilder.defaults()
                                     .setAlignment( SWT.FILL, SWT.FILL )
                                     .setSpan( 1, 1 )
                                     .setGrab( true, false )
                                     .create();
        databaseInfo.setLayoutData( gd );
        databaseInfo.setLayout( GridLayoutBuilder.empty()
                                                 .setColumns( 8 )
                                                 .setEqualWidth( false )
                                                 .setSpacing( 2, 0 )
                                                 .setMargins( 0, 0 )
                                                 .setMarginsAll( 3, 3, 5, 0 )
                                                 .create() );
        Label l = new Label( databaseInfo, SWT.NONE );
        l.setImage( ImageLoader2.getImage( "/t3/utils/fc/connection/16x16/database_server.png" ) );

        serverLabel = new Label( databaseInfo, SWT.NONE );
        gd = GridDataBuilder.defaults()
                            .setAlignment( SWT.FILL, SWT.CENTER )
                            .setSpan( 1, 1 )
                            .setGrab( false, false )
                            .create();
        serverLabel.setLayoutData( gd );

        l = new Label( databaseInfo, SWT.NONE );
        l.setImage( ImageLoader2.getImage( "/t3/utils/fc/connection/16x16/database.png" ) );

        databaseNameLabel = new Label( databaseInfo, SWT.NONE );
        gd = GridDataBuilder.defaults()
                            .setAlignment( SWT.FILL, SWT.CENTER )
                            .setSpan( 1, 1 )
                            .setGrab( false, false )
                            .create();
        databaseNameLabel.setLayoutData( gd );
    }

    /**
     * Builds a bordered bar holding one label that grabs the full width, and returns the bar so a
     * caller can lay it out.
     */
    protected Composite createStatusBar( Composite parent ) {
        statusBar = new Composite( parent, SWT.BORDER );
        final GridData gridData = GridDataBuilder.defaults()
                                                 .setAlignment( SWT.FILL,
                                                                SWT.FILL )
                                                 .setSpan( 1, 1 )
                                                 .setGrab( true, false )
                                                 .create();
        statusBar.setLayoutData( gridData );
        statusBar.setLayout( GridLayoutBuilder.empty()
                                              .setColumns( 1 )
                                              .setEqualWidth( false )
                                              .setSpacing( 5, 0 )
                                              .setMargins( 0, 0 )
                                              .setMarginsAll( 3, 3, 2, 2 )
                                              .create() );

        statusLabel = new Label( statusBar, SWT.NONE );
        final GridData gridData2 = GridDataBuilder.defaults()
                                                  .setAlignment( SWT.FILL,
                                                                 SWT.FILL )
                                                  .setSpan( 1, 1 )
                                                  .setGrab( true, false )
                                                  .create();
        statusLabel.setLayoutData( gridData2 );

        return statusBar;
    }

    /**
     * Updates the header and stores the name but does not reload roles, so a caller must call
     * refresh afterwards. The full re-layout is needed because the label texts change width.
     */
    public void setDatabase( String database ) {
        this.database = database;
        serverLabel.setText( connection.getConnectionInfo().toShortString() );
        databaseNameLabel.setText( database );
        databaseInfo.layout( true, true );
    }

    /**
     * Reloads with no role to reselect.
     */
    @Override
    public void refresh() {
        loadRoles( null );
    }

    /**
     * Only the USER filter asks the service to leave built-in roles out. ALL and BUILTIN both
     * fetch everything, and BUILTIN is narrowed later in RolesLoadedCallback2. A non-null
     * selectedRole is reselected after loading, matched by name and database.
     */
    public void loadRoles( final Role selectedRole ) {
        RoleFilter filter = getSelectedFilter();
        boolean includeBuiltIn = !filter.equals( RoleFilter.USER );
        serviceCallbacks.connectWithOptions( connection, database, includeBuiltIn, true,
                new RolesLoadedCallback2(this, filter, selectedRole),
        /* onError */(Consumer<Throwable>) (err) -> {
            // The error may arrive after the panel is closed; showing a dialog over a disposed
            // shell is skipped.
            if( isDisposed() )
                return;
            Dialogs.showError( getShell(),
                               "Roles",
                               "Could not read roles",
                               err );
        } );
    }

    /**
     * Guarded by isDisposed because the load callback can run after the panel has been closed, and
     * touching a disposed viewer throws.
     */
    final void setRoles( List roles ) {
        if( isDisposed() )
            return;
        this.roles = roles;
        roleViewer.setInput( roles );
    }

    /**
     * Opens the dialog with a blank USER role in the current database. On OK it reloads and
     * selects the role the dialog returns; on cancel nothing changes.
     */
    protected void addRole() {
        final RoleDialog dialog = new RoleDialog( getShell(),
                                                  serviceCallbacks,
                                                  PanelMode.ADD_NEW_2_6 );
        dialog.setConnection( connection );
        final Role newRole = new Role( "", database );
        newRole.setType( RoleType.USER );
        dialog.setRole( newRole );
        if( dialog.open() != Dialog.OK )
            return;

        loadRoles( dialog.getRole() );
    }

    /**
     * Acts only when exactly one row is selected. The mode is VIEW_2_6 for non-USER roles and
     * EDIT_2_6 for USER roles, and any server below 2.6.0 overrides both to VIEW_2_4. For example,
     * a USER role on a 2.4 server opens as VIEW_2_4.
     */
    final void editSelectedRole() {
        IStructuredSelection sel = (IStructuredSelection) roleViewer.getSelection();
        if( sel.size() != 1 )
            return;
        Role role = (Role) sel.getFirstElement();
        PanelMode mode;
        if( !role.getType().equals( RoleType.USER ) ) {
            mode = PanelMode.VIEW_2_6;
        } else {
            mode = PanelMode.EDIT_2_6;
        }
        if( !connection.isVersionAtLeast( 2, 6, 0 ) )
            mode = PanelMode.VIEW_2_4;

        final RoleDialog dialog = new RoleDialog( getShell(),
                                                  serviceCallbacks,
                                                  mode );
        dialog.setConnection( connection );
        dialog.setRole( role );
        // Only an OK in EDIT_2_6 mode reloads the list; view modes always return without
        // reloading.
        if( dialog.open() != Dialog.OK
            || mode == PanelMode.VIEW_2_6
            || mode == PanelMode.VIEW_2_4 )
            return;

        loadRoles( dialog.getRole() );
    }

    protected void removeSelectedRoles() {
        // Empty selections and selections that canRemoveSelection rejects return before any dialog
        // is shown.
        TableItem[] items = roleTable.getSelection();
        if( items == null || items.length == 0 )
            return;
        if( !canRemoveSelection() )
            return;

        // A lone built-in role gets an explanatory message rather than a confirmation prompt.
        if( items.length == 1 && items[0].getData() instanceof Role
            && ((Role) items[0].getData()).getType().equals( RoleType.BUILTIN ) ) {
            Dialogs.openInformation( getShell(),
                                     "Remove Role",
                                     "Built-in roles cannot be removed." );
            return;
        }

        // Build the list of roles to be removed.
        final List toRemove = new ArrayList<>();
        // Rows whose data is not a Role, and built-in roles, are left out of the removal list.
        for( TableItem item : items )
            if( item.getData() instanceof Role ) {
                final Role role = (Role) item.getData();
                if( !role.getType().equals( RoleType.BUILTIN ) )
                    toRemove.add( role );
            }

        if( toRemove.size() == 0 ) {
            Dialogs.openInformation( getShell(),
                                     "Remove Role",
                                     "Built-in roles cannot be removed." );
            return;
        }

        // The wording follows the count: one role gives the singular question, and three give
        // "Remove 3 selected user-defined roles?". Declining leaves everything unchanged.
        if( !Dialogs.openQuestion( getShell(),
                                   "Remove Roles",
                                   toRemove.size() == 1
                                           ? "Remove selected user-defined role?"
                                           : "Remove " + toRemove.size() + " selected user-defined roles?" ) )
            return;

        // Controls stay disabled while the removal runs, and both the done and error callbacks
        // re-enable them. The display is fetched here, and the last argument posts each runnable
        // it receives to that display's UI thread through asyncExec.
        setControlsEnabled( false );
        Display display = getShell().getDisplay();

        serviceCallbacks.applyList( connection, toRemove,
        /* onDone */(Consumer<List>) (List roles) -> {
            // Drops each role the callback reports from the shared list, then refreshes the viewer
            // with label updates so the rows disappear.
            for( Iterator iterator = roles.iterator(); iterator.hasNext(); ) {
                Role role1 = (Role) iterator.next();
                this.roles.remove( role1 );
            }
            setControlsEnabled( true );
            roleViewer.refresh( true, true );
        },
        /* onError */(roles, element, err) -> {
            // On failure the roles passed to this callback are still dropped from the list. The
            // failing element's name is added to the message when it is not null; otherwise the
            // message ends with "role ".
            for( Iterator iterator = ((List) roles).iterator(); iterator.hasNext(); ) {
                Role role1 = (Role) iterator.next();
                this.roles.remove( role1 );
            }
            roleViewer.refresh( true, true );
            String name = "";
            if( element != null ) {
                name = ((Role) element).getName();
            }
            Dialogs.showError( getShell(),
                               "Remove Roles",
                               "Failed to remove role " + name,
                               (Throwable) err );
            setControlsEnabled( true );
        }, /* asyncOnUi */runnable -> {
            display.asyncExec( runnable );
        } );
    }

    /**
     * Enabling does not switch every button on; it recomputes them through updateButtonStates, so
     * Edit and Remove still follow the selection and server version.
     */
    protected void setControlsEnabled( boolean enabled ) {
        roleTable.setEnabled( enabled );
        if( enabled ) {
            updateButtonStates();
        } else {
            addButton.setEnabled( enabled );
            editButton.setEnabled( enabled );
            removeButton.setEnabled( enabled );
            refreshButton.setEnabled( enabled );
        }
    }

    /**
     * Servers at 2.6.0 or later get three filters; older ones get a single built-in option.
     */
    private String[] getFilterItems() {
        if( connection.isVersionAtLeast( 2, 6, 0 ) )
            return new String[]{
                "Built-In and User-Defined Roles",
                "Only User-Defined Roles",
                "Only Built-In Roles" };
        return new String[]{ "Only Built-In Roles" };
    }

    /**
     * No selection (-1) or any index past 2 falls back to ALL.
     */
    private RoleFilter getSelectedFilter() {
        switch( filterCombo.getSelectionIndex() ) {
        case 0:
            return RoleFilter.ALL;
        case 1:
            return RoleFilter.USER;
        case 2:
            return RoleFilter.BUILTIN;
        }
        return RoleFilter.ALL;
    }

    /**
     * Refresh is always enabled and Add follows the server version. With several rows selected,
     * the Edit label resets to "Edit..." and the button is disabled. A single Role row gets
     * "Edit..." or "View..." and is enabled. Remove needs both canRemoveSelection and version
     * 2.6.0.
     */
    protected void updateButtonStates() {
        boolean enable26 = connection.isVersionAtLeast( 2, 6, 0 );
        TableItem[] items = roleTable.getSelection();
        refreshButton.setEnabled( true );
        addButton.setEnabled( enable26 );
        if( items == null || items.length == 0 ) {
            editButton.setEnabled( false );
            removeButton.setEnabled( false );
        } else {
            if( items.length > 1 ) {
                editButton.setText( EDIT_LABEL );
                editButton.setEnabled( false );
            } else if( items[0].getData() instanceof Role ) {
                editButton.setText( getEditButtonLabel() );
                editButton.setEnabled( true );
            }
            removeButton.setEnabled( canRemoveSelection() && enable26 );
        }
    }

    /**
     * True only for a non-empty selection in which every Role row has USER type; rows whose data
     * is not a Role do not block. For example, a USER role selected together with a BUILTIN role
     * gives false.
     */
    protected boolean canRemoveSelection() {
        final TableItem[] items = roleTable.getSelection();
        if( items == null || items.length == 0 )
            return false;

        for( TableItem item : items )
            if( item.getData() instanceof Role
                && !((Role) item.getData()).getType().equals( RoleType.USER ) )
                return false;

        return true;
    }

    /**
     * Returns an empty string unless exactly one row is selected and it holds a Role, then
     * VIEW_LABEL for non-USER roles and EDIT_LABEL for USER roles. The context menu treats the
     * empty result as a reason to disable Edit.
     */
    protected String getEditButtonLabel() {
        TableItem[] items = roleTable.getSelection();
        if( items == null || items.length != 1 )
            return "";
        if( !(items[0].getData() instanceof Role) )
            return "";
        Role role = (Role) items[0].getData();
        if( !role.getType().equals( RoleType.USER ) )
            return VIEW_LABEL;
        return EDIT_LABEL;
    }
}
