/*
 * Builds a wizard page where the user connects to a server, browses its databases and collections
 * in a tree, may create, rename or remove collections and databases, and picks the export clash
 * mode. The connect button fills the tree through showConnection. Tree selections drive
 * updateToolBar, and the popup menu is rebuilt by populateContextMenu each time it opens. Toolbar
 * items and menu entries end in the same create, rename and remove methods, which use
 * createdCollections and createdDatabases to decide what may be edited. performFinish turns the
 * selected collection and the chosen mode into the values returned by getTarget and
 * getExportOptions.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.pmw.tinylog.Logger;

@Deprecated
@SuppressWarnings("rawtypes")
public class ExportTargetPage extends AbstractWizardPage {

	private final boolean allowEdit;

	// collections created on this page; only these may be renamed or removed
	private final Set createdCollections = new HashSet();

	// databases created on this page; only these may be removed
	private final Set createdDatabases = new HashSet();

	/**
	 * Used to open the connect dialog and to close connections; the constructor rejects null.
	 */
	final ConnectionManager3 connector;

	private CollectionTarget selectedTarget;

	private ExportOptions exportOptions;

	/**
	 * Written by ExportModeListener and read when the combo is built and at finish, so a value set
	 * before createContent decides which entry starts selected.
	 */
	ImportClashPolicy exportMode = ImportClashPolicy.OVERWRITE_EXISTING;

	/**
	 * Package-visible so the listeners can reach it; null until createTree runs.
	 */
	Tree collectionTree;

	TreeViewer treeViewer;

	/**
	 * Stays null when showCollectionTools is false, which updateToolBar checks to skip all
	 * tool-item work.
	 */
	private ToolBar toolBar = null;

	private ToolItem addCollectionItem;

	private ToolItem renameCollectionItem;

	private ToolItem removeCollectionItem;

	private ToolItem addDatabaseItem;

	private ToolItem removeDatabaseItem;

	/**
	 * Holds every connection opened through the connect button until closeConnections, even after
	 * the tree has switched to a newer one.
	 */
	List connections = new ArrayList();

	/**
	 * These texts are read only while createContent builds the controls, so a subclass must change
	 * them before then.
	 */
	protected String exportModeLabelText = "Export Mode:";

	protected String targetCollectionLabelText = "Select Target Collection:";

	protected String connectButtonText = "Connect to target...";

	/**
	 * When false, no toolbar is built and the popup menu never gets entries, so the tree serves
	 * for selection only.
	 */
	protected boolean showCollectionTools = true;

	/**
	 * A null connector throws NullPointerException here, so later calls on it need no check.
	 */
	public ExportTargetPage(String name, ConnectionManager3 connector, boolean allowEdit, PropertyStore store) {

		super(name, store);

		this.connector = Objects.requireNonNull(connector);

		this.allowEdit = allowEdit;

	}

	/**
	 * Two columns of unequal width: createExportModeControls fills them with the mode label and
	 * combo, while the composite from createContent spans both.
	 */
	@Override
	protected GridLayoutBuilder getGridLayout() {

		// @formatter:off
		return GridLayoutBuilder.empty()
				.setColumns(2)
				.setEqualWidth(false)
				.setMargins(10,10)
				.setSpacing(75, 5);
		// @formatter:on
	}

	/**
	 * Adds the mode label and a read-only combo, one to each column of the page grid. The order in
	 * which entries are added gives each policy its index. The preselect switch below and
	 * ExportModeListener both depend on that order, so all three must change together.
	 */
	protected void createExportModeControls(Composite parent) {

		Label l1 = new Label(parent, SWT.NONE);

		l1.setText(exportModeLabelText);

		// @formatter:off
		l1.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.CENTER)
				.setGrab(false, false)
				.create());
		// @formatter:on

		Combo combo = new Combo(parent, SWT.READ_ONLY | SWT.DROP_DOWN | SWT.SIMPLE);

		// @formatter:off
		combo.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL)
				.setGrab(true, false)
				.create());
		// @formatter:on

		combo.add(ImportClashPolicy.OVERWRITE_EXISTING.getDescription());
		combo.add(ImportClashPolicy.ALWAYS_INSERT_WITH_NEW_ID.getDescription());
		combo.add(ImportClashPolicy.INSERT_WITH_NEW_ID_ON_CLASH.getDescription());
		combo.add(ImportClashPolicy.SKIP.getDescription());
		combo.add(ImportClashPolicy.ABORT.getDescription());
		combo.add(ImportClashPolicy.DROP_EXISTING_COLLECTION.getDescription());

		// Preselects the entry that matches exportMode. For example, SKIP is the fourth entry
		// added, so index 3 is selected, and ExportModeListener maps index 3 back to SKIP.
		switch (exportMode) {

		case OVERWRITE_EXISTING:
			combo.select(0);
			break;
		case ALWAYS_INSERT_WITH_NEW_ID:
			combo.select(1);
			break;
		case INSERT_WITH_NEW_ID_ON_CLASH:
			combo.select(2);
			break;
		case SKIP:
			combo.select(3);
			break;
		case ABORT:
			combo.select(4);
			break;
		case DROP_EXISTING_COLLECTION:
			combo.select(5);
			break;
		}

		combo.addSelectionListener(new ExportModeListener(this, combo));

	}

	/**
	 * Builds five push items, each disabled until a tree selection lets updateToolBar enable the
	 * ones that apply. When showCollectionTools is false it returns early, and toolBar and the
	 * items stay null.
	 */
	protected void createToolBar(Composite parent) {

		if (!showCollectionTools) {
			return;
		}

		toolBar = new ToolBar(parent, SWT.HORIZONTAL);

		// @formatter:off
		toolBar.setLayoutData(GridDataBuilder.fillAll()
			.setAlignment(SWT.RIGHT, SWT.CENTER)
				.create());
		// @formatter:on

		addCollectionItem = new ToolItem(toolBar, SWT.PUSH);

		addCollectionItem.setToolTipText("Add new collection");

		addCollectionItem
				.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/new_collection_tz.png"));

		addCollectionItem.setEnabled(false);

		renameCollectionItem = new ToolItem(toolBar, SWT.PUSH);

		renameCollectionItem.setToolTipText("Rename collection");

		renameCollectionItem
				.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/rename_collection_tz.png"));

		renameCollectionItem.setEnabled(false);

		removeCollectionItem = new ToolItem(toolBar, SWT.PUSH);

		removeCollectionItem.setToolTipText("Remove collection");

		removeCollectionItem
				.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/drop_collection_tz.png"));

		removeCollectionItem.setEnabled(false);

		addDatabaseItem = new ToolItem(toolBar, SWT.PUSH);

		addDatabaseItem.setToolTipText("Add new database");

		addDatabaseItem.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/add_database.png"));

		addDatabaseItem.setEnabled(false);

		removeDatabaseItem = new ToolItem(toolBar, SWT.PUSH);

		removeDatabaseItem.setToolTipText("Remove database");

		removeDatabaseItem
				.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/database_delete.png"));

		removeDatabaseItem.setEnabled(false);

		// Each tool item calls the same page method as the matching popup-menu entry, working on
		// the page's own tree and viewer.
		addCollectionItem.addSelectionListener(new AddCollectionToolListener(this));

		renameCollectionItem.addSelectionListener(new RenameCollectionToolListener(this));

		removeCollectionItem.addSelectionListener(new RemoveCollectionToolListener(this));

		addDatabaseItem.addSelectionListener(new AddDatabaseToolListener(this));

		removeDatabaseItem.addSelectionListener(new RemoveDatabaseToolListener(this));

	}

	/**
	 * Creates the tree across both columns of parent, together with its viewer. The popup menu
	 * starts empty and is refilled each time it opens through TreeMenuShownListener, and selection
	 * changes reach updateToolBar through TreeSelectionListener3.
	 */
	protected void createTree(Composite parent) {

		collectionTree = new Tree(parent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);

		// @formatter:off
		collectionTree.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL)
				.setGrab(true, true)
				.setSpan(2, 1)
				.create());
		// @formatter:on

		treeViewer = new TreeViewer(collectionTree);

		DatabaseTreeContentProvider contentProvider = new DatabaseTreeContentProvider(treeViewer, collectionTree.getDisplay());

		treeViewer.setContentProvider(contentProvider);

		DatabaseLabelProvider labelProvider = new DatabaseLabelProvider();

		treeViewer.setLabelProvider(labelProvider);

		// When input is set, the viewer expands two levels, so the connection node shows its
		// direct children at once.
		treeViewer.setAutoExpandLevel(2);

		Menu menu = new Menu(getShell(), SWT.POP_UP);

		collectionTree.setMenu(menu);

		menu.addMenuListener(new TreeMenuShownListener(this, menu));

		collectionTree.addSelectionListener(new TreeSelectionListener3(this));

	}

	/**
	 * c1 spans both page columns. Inside it, c2 holds the label, the connect button and, if
	 * enabled, the toolbar in three columns above the tree. The mode row is added to parent after
	 * c1, so it lands below the tree.
	 */
	@Override
	protected void createContent(Composite parent) {

		Composite c1 = new Composite(parent, SWT.NONE);

		// @formatter:off
		c1.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL)
				.setGrab(true, true)
				.setSpan(2, 1)
				.create());
		// @formatter:on

		c1.setLayout(GridLayoutBuilder.empty()
				.setColumns(2)
				.setMargins(0, 0)
				.setMarginsAll(0, 0, 0, 0)
				.setEqualWidth(false)
				.create());

		Composite c2 = new Composite(c1, SWT.NONE);

		// @formatter:off
		c2.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL)
				.setGrab(true, false)
				.setSpan(2, 1)
				.create());
		// @formatter:on

		c2.setLayout(GridLayoutBuilder.empty()
				.setColumns(3)
				.setMargins(0, 0)
				.setMarginsAll(0, 0, 0, 0)
				.setEqualWidth(false)
				.create());

		Label l2 = new Label(c2, SWT.NONE);

		// @formatter:off
		l2.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.CENTER)
				.setGrab(false, false)
				.create());
		// @formatter:on

		l2.setText(targetCollectionLabelText);

		Button button = new Button(c2, SWT.PUSH);

		// @formatter:off
		button.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.LEFT, SWT.CENTER)
				.setGrab(true, false)
				.create());
		// @formatter:on

		button.setText(connectButtonText);

		button.addSelectionListener(new ConnectButtonListener(this));

		// The toolbar has to be created after the label and the button so that it takes c2's third
		// column.
		createToolBar(c2);
		createTree(c1);
		createExportModeControls(parent);
	}

	/**
	 * Returns the prompt unless exactly one item is selected and its data is a CollectionNode, so
	 * an empty selection, a database, a folder or a connection all fail. Only then is the
	 * inherited check consulted.
	 */
	@Override
	public String validate() {

		TreeItem[] items = collectionTree.getSelection();

		if (items == null || items.length != 1 || !(items[0].getData() instanceof CollectionNode)) {
			return "Please select a collection";
		}

		return super.validate();
	}

	/**
	 * The cast below relies on validate having passed. exportOptions is rebuilt from exportMode
	 * whether or not the inherited finish succeeds, while selectedTarget is cleared when it fails.
	 */
	@Override
	public boolean performFinish() {

		boolean result = super.performFinish();

		if (result) {

			CollectionNode node = (CollectionNode) collectionTree.getSelection()[0].getData();

			selectedTarget = CollectionTarget.of(node.getConnection(), node.getDatabaseName(), node.getName());

		} else {
			selectedTarget = null;
		}

		exportOptions = new ExportOptions(exportMode);

		return result;
	}

	/**
	 * Builds a new target from the current selection rather than returning the one saved at
	 * finish, and returns null for data that is not a collection. An empty selection makes the [0]
	 * index throw ArrayIndexOutOfBoundsException.
	 */
	protected CollectionTarget getSelectedTarget() {

		Object sel = collectionTree.getSelection()[0].getData();

		if (sel instanceof CollectionNode) {

			CollectionNode node = (CollectionNode) sel;

			return CollectionTarget.of(node.getConnection(), node.getDatabaseName(), node.getName());
		}

		return null;
	}

	/**
	 * Null until performFinish has run.
	 */
	public ExportOptions getExportOptions() {
		return exportOptions;
	}

	/**
	 * Null until performFinish succeeds.
	 */
	public CollectionTarget getTarget() {
		return selectedTarget;
	}

	/**
	 * Replaces the whole viewer input with a one-item list, so connecting again shows only the
	 * newest connection. Earlier connections stay in connections until closeConnections.
	 */
	void showConnection(TreeViewer viewer, ServerConnection conn) {

		ConnectionNode cnode = new ConnectionNode(conn);

		List input = new ArrayList();

		input.add(cnode);

		viewer.setInput(input);
	}

	/**
	 * Rebuilds the popup for the first selected item each time it opens. Old items are disposed
	 * first so entries don't pile up. Databases and collection folders get New Collection,
	 * connections get New Database, and collections get Rename and Remove only if they were
	 * created on this page.
	 */
	final void populateContextMenu(Tree tree, TreeViewer viewer, Menu menu) {

		if (!showCollectionTools) {
			return;
		}

		for (MenuItem item : menu.getItems()) {
			item.dispose();
		}

		TreeItem[] selection = tree.getSelection();

		if (selection == null || selection.length == 0) {
			return;
		}

		Object sel = selection[0].getData();

		if (sel instanceof DatabaseNode || sel instanceof CollectionsFolderNode) {

			MenuItem newCollection = new MenuItem(menu, SWT.NONE);

			newCollection.setText("&New Collection");

			newCollection.addSelectionListener(new NewCollectionListener(this, tree, viewer));

			return;
		}

		if (sel instanceof CollectionNode) {

			CollectionNode cnode = (CollectionNode) sel;

			// A collection not created on this page leaves the menu empty, so it cannot be renamed
			// or removed from here.
			if (!createdCollections.contains(cnode)) {
				return;
			}

			MenuItem renameCollection = new MenuItem(menu, SWT.NONE);

			renameCollection.setText("&Rename Collection");

			renameCollection.addSelectionListener(new RenameCollectionListener(this, tree, viewer));

			MenuItem removeCollection = new MenuItem(menu, SWT.NONE);

			removeCollection.setText("&Remove Collection");

			removeCollection.addSelectionListener(new RemoveCollectionListener(this, tree, viewer));

			return;
		}

		if ((sel instanceof DatabaseNode)) {

			DatabaseNode dbNode = (DatabaseNode) sel;

			if (!createdDatabases.contains(dbNode)) {
				return;
			}

			MenuItem removeCollection = new MenuItem(menu, SWT.NONE);

			removeCollection.setText("&Remove Database");

			removeCollection.addSelectionListener(new RemoveDatabaseListener(this, tree, viewer));

		}

		if (sel instanceof ConnectionNode) {

			MenuItem newDatabase = new MenuItem(menu, SWT.NONE);

			newDatabase.setText("&New Database");

			newDatabase.addSelectionListener(new NewDatabaseListener(this, tree, viewer));

			return;
		}
	}

	/**
	 * Finds the target database from a selected database or collection folder; any other selection
	 * does nothing. A database whose collections are not loaded yet gets a warning, and nothing is
	 * created.
	 */
	void createCollection(Tree tree, TreeViewer viewer) {

		TreeItem[] selection = tree.getSelection();

		if (selection == null || selection.length == 0) {
			return;
		}

		DatabaseNode dbNode;

		Object sel = selection[0].getData();

		if (sel instanceof DatabaseNode) {

			dbNode = (DatabaseNode) sel;

			if (!dbNode.isCollectionsLoaded()) {
				Dialogs.openInformation(getShell(), "Warning", "Please expand database '" + dbNode.getName() + "' first.");
				return;
			}

		} else {

			if (!(sel instanceof CollectionsFolderNode)) {

				return;
			}

			dbNode = ((CollectionsFolderNode) sel).getDatabase();
		}

		// No input validator is passed, so any text, including an empty one, is accepted.
		InputDialog dialog = new InputDialog(getShell(), "New Collection", "Collection Name", "", null);

		if (dialog.open() != Window.OK) {
			return;
		}

		String collectionName = dialog.getValue();

		// If the database already has a collection with that name, a warning is shown and nothing
		// is added.
		if (dbNode.findCollection(collectionName) != null) {

			Dialogs.openInformation(getShell(), "Warning", "Collection name already exists");

			return;

		}

		// The node is built under the database's collections node and marked new. The viewer is
		// refreshed before setSelection so the new node can be found and revealed.
		CollectionNode collNode = new CollectionNode(collectionName, dbNode.getCollectionsNode());

		collNode.setNew(true);

		viewer.refresh(true);

		viewer.setSelection(new StructuredSelection(collNode), true);

		// Recording the node lets the menu and the toolbar offer rename and remove for it later.
		createdCollections.add(collNode);

		updateToolBar(tree);

	}

	/**
	 * Enables tool items from the first selected item: add collection for databases and collection
	 * folders, add database for connections, and rename or remove only for collections and
	 * databases created on this page. For example, a collection loaded from the server enables the
	 * toolbar but none of its items. With no selection the whole toolbar is disabled.
	 */
	final void updateToolBar(Tree tree) {

		if (toolBar == null) {
			return;
		}

		TreeItem[] selection = tree.getSelection();

		if (selection == null || selection.length == 0) {

			toolBar.setEnabled(false);

			return;
		}

		toolBar.setEnabled(true);

		Object data = selection[0].getData();

		addCollectionItem.setEnabled(data instanceof DatabaseNode || data instanceof CollectionsFolderNode);

		addDatabaseItem.setEnabled(data instanceof ConnectionNode);

		boolean enabled = createdCollections.contains(data);

		removeCollectionItem.setEnabled(enabled);

		renameCollectionItem.setEnabled(enabled);

		removeDatabaseItem.setEnabled(createdDatabases.contains(data));
	}

	/**
	 * Detaches the selected collection node, refreshes the viewer, drops the node from
	 * createdCollections and updates the tool items; any other selection does nothing. The menu
	 * and the toolbar offer this only for collections created on this page.
	 */
	final void removeCollection(Tree tree, TreeViewer viewer) {

		TreeItem[] selection = tree.getSelection();

		if (selection == null || selection.length == 0) {
			return;
		}

		Object data = selection[0].getData();

		if (data instanceof CollectionNode) {

			CollectionNode cnode = (CollectionNode) data;

			cnode.remove();

			viewer.refresh(true);

			createdCollections.remove(cnode);

			updateToolBar(tree);
		}

	}

	/**
	 * Prompts with the current name filled in, sets the new name on the node, then selects the
	 * node again after the refresh. Cancel leaves the name unchanged.
	 */
	final void renameCollection(Tree tree, TreeViewer viewer) {

		TreeItem[] selection = tree.getSelection();

		if (selection == null || selection.length == 0) {
			return;
		}

		Object data = selection[0].getData();

		if (data instanceof CollectionNode) {

			CollectionNode cnode = (CollectionNode) data;

			InputDialog dialog = new InputDialog(getShell(), "Rename Collection", "Collection Name", cnode.getName(), null);

			if (dialog.open() != Window.OK) {
				return;
			}

			String collectionName = dialog.getValue();

			cnode.setName(collectionName);

			viewer.refresh(true);

			viewer.setSelection(new StructuredSelection(cnode), true);

		}

	}

	/**
	 * Asks for a name only when a connection is selected. If the connection already has a database
	 * with that name, a warning is shown and nothing is added. The new node is built with the
	 * connection as parent, selected after the refresh, and recorded in createdDatabases so it can
	 * be removed again.
	 */
	final void createDatabase(Tree tree, TreeViewer viewer) {

		TreeItem[] selection = tree.getSelection();

		if (selection == null || selection.length == 0) {

			return;
		}

		Object data = selection[0].getData();

		if (data instanceof ConnectionNode) {

			ConnectionNode cnode = (ConnectionNode) data;

			InputDialog dialog = new InputDialog(getShell(), "New Database", "Database Name", "", null);

			if (dialog.open() != Window.OK) {
				return;
			}

			String databaseName = dialog.getValue();

			if (cnode.getDatabaseNamed(databaseName) != null) {

				Dialogs.openInformation(getShell(), "Warning", "Collection name already exists");

				return;

			}

			DatabaseNode dbNode = new DatabaseNode(databaseName, cnode);

			viewer.refresh(true);

			viewer.setSelection(new StructuredSelection(dbNode), true);

			createdDatabases.add(dbNode);

			updateToolBar(tree);

		}
	}

	/**
	 * Calls removeDatabase on the selected database's server node, then refreshes the viewer and
	 * drops the node from createdDatabases. A selection that is not a database does nothing.
	 */
	final void removeDatabase(Tree tree, TreeViewer viewer) {

		TreeItem[] selection = tree.getSelection();

		if (selection == null || selection.length == 0) {
			return;
		}

		Object data = selection[0].getData();

		if (data instanceof DatabaseNode) {

			DatabaseNode dbNode = (DatabaseNode) data;

			dbNode.getServer().removeDatabase(dbNode);

			viewer.refresh(true);

			createdDatabases.remove(dbNode);

			updateToolBar(tree);
		}

	}

	/**
	 * Closes every connection opened through the connect button by way of the connector, then
	 * empties the list so a second call has nothing left to close.
	 */
	public void closeConnections() {

		Logger.debug("Closing target connection");

		connections.forEach((Consumer<ServerConnection>) connector::closeConnection);

		connections.clear();
	}

}
