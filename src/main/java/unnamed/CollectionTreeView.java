/*
 * Lets the user pick a target collection from a tree rooted at one server connection, and create,
 * rename or remove collections and databases in that tree. createContent builds a header holding
 * the target controls and the toolbar, then the tree, then the mode controls. The toolbar and the
 * popup menu both call the same add, rename and remove methods. The sets collections and databases
 * record the nodes created here, and they decide which rename and remove actions are offered.
 * performFinish stores the chosen collection, which createView returns, and onTargetSelected swaps
 * the tree root whenever a new connection is chosen.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class CollectionTreeView extends BasePanel {

	private final boolean readOnly;
	/**
	 * Collection nodes added through addCollection and not yet removed; the toolbar and menu offer
	 * rename and remove only for these.
	 */
	private final Set collections = new HashSet();
	/**
	 * Database nodes added through addDatabase and not yet removed; only these get a Remove
	 * Database action.
	 */
	private final Set databases = new HashSet();

	/**
	 * Set by performFinish: the selected collection on success, null on failure; createView hands
	 * it out.
	 */
	private CollectionTarget selectedTarget;
	/**
	 * Rebuilt on every performFinish from the current export mode, whether or not the finish
	 * succeeded.
	 */
	private ExportOptions targetPreview;

	/**
	 * Package-visible so the tool and menu listeners can pass the tree and viewer back into this
	 * panel's methods.
	 */
	Tree tree;
	TreeViewer viewer;

	/**
	 * Stays null when active is false, and updateToolbar then does nothing.
	 */
	private ToolBar toolBar = null;

	private ToolItem addCollectionItem;
	private ToolItem renameCollectionItem;
	private ToolItem removeCollectionItem;
	private ToolItem addDatabaseItem;
	private ToolItem removeDatabaseItem;
	/**
	 * When false, createToolBar builds nothing and populateMenu adds no items, so the tree only
	 * offers selection.
	 */
	protected boolean active = true;

	public CollectionTreeView(String name, ConnectionManager3 manager, boolean readOnly,  PropertyStore store) {
		super(manager, name, store);
		this.readOnly = readOnly;
	}

	@Override
	protected GridLayoutBuilder getGridLayout() {
		return GridLayoutBuilder.empty().setColumns(2).setEqualWidth(false).setMargins(10, 10).setSpacing(75, 5);
	}

	protected void createToolBar(Composite composite) {

		// Skipping here leaves toolBar and all item fields null, which updateToolbar relies on
		// through its null check.
		if (!active)
			return;

		toolBar = new ToolBar(composite, SWT.HORIZONTAL);
		toolBar.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.END, SWT.CENTER).create());

		// Every item starts disabled; updateToolbar enables each one once a tree node is selected.
		addCollectionItem = new ToolItem(toolBar, SWT.PUSH);
		addCollectionItem.setToolTipText("Add new collection");
		addCollectionItem.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/new_collection_tz.png"));
		addCollectionItem.setEnabled(false);

		renameCollectionItem = new ToolItem(toolBar, SWT.PUSH);
		renameCollectionItem.setToolTipText("Rename collection");
		renameCollectionItem.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/rename_collection_tz.png"));
		renameCollectionItem.setEnabled(false);

		removeCollectionItem = new ToolItem(toolBar, SWT.PUSH);
		removeCollectionItem.setToolTipText("Remove collection");
		removeCollectionItem.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/drop_collection_tz.png"));
		removeCollectionItem.setEnabled(false);

		addDatabaseItem = new ToolItem(toolBar, SWT.PUSH);
		addDatabaseItem.setToolTipText("Add new database");
		addDatabaseItem.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/add_database.png"));
		addDatabaseItem.setEnabled(false);

		removeDatabaseItem = new ToolItem(toolBar, SWT.PUSH);
		removeDatabaseItem.setToolTipText("Remove database");
		removeDatabaseItem.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/database_delete.png"));
		removeDatabaseItem.setEnabled(false);

		// The tool listeners read panel.tree and panel.viewer when clicked, so they work even
		// though the tree is created after the toolbar.
		addCollectionItem.addSelectionListener(new AddCollectionListener(this));
		renameCollectionItem.addSelectionListener(new RenameCollectionToolListener2(this));
		removeCollectionItem.addSelectionListener(new RemoveCollectionToolListener2(this));
		addDatabaseItem.addSelectionListener(new AddDatabaseToolListener2(this));
		removeDatabaseItem.addSelectionListener(new RemoveDatabaseToolListener2(this));
	}

	protected void createTree(Composite composite) {

		tree = new Tree(composite, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		tree.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).setSpan(2, 1).create());

		viewer = new TreeViewer(tree);
		DatabaseTreeContentProvider contentProvider = new DatabaseTreeContentProvider(viewer, tree.getDisplay());
		viewer.setContentProvider(contentProvider);
		DatabaseLabelProvider labelProvider = new DatabaseLabelProvider();
		viewer.setLabelProvider(labelProvider);
		// Expand two levels on each new input, so the single connection root opens to show its
		// direct children.
		viewer.setAutoExpandLevel(2);

		// One popup menu is reused; its items are thrown away and rebuilt from the current
		// selection each time it is shown.
		Menu menu = new Menu(getShell(), SWT.POP_UP);
		tree.setMenu(menu);

		menu.addMenuListener(new TreeMenuShownListener2(this, menu));
		// Every tree selection change re-evaluates which toolbar items are enabled.
		tree.addSelectionListener(new TreeSelectionToolbarListener(this));
	}

	@Override
	protected void createContent(Composite composite) {

		Composite panelComposite = new Composite(composite, SWT.NONE);
		panelComposite.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).setSpan(2, 1).create());
		panelComposite.setLayout(GridLayoutBuilder.empty().setColumns(2).setMargins(0, 0).setMarginsAll(0,0, 0, 0).setEqualWidth(false).create());

		Composite headerComposite = new Composite(panelComposite, SWT.NONE);
		headerComposite.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).setSpan(2, 1).create());
		headerComposite.setLayout(GridLayoutBuilder.empty().setColumns(3).setMargins(0, 0).setMarginsAll(0,0, 0, 0).setEqualWidth(false).create());

		// The header gets the target controls first, then the toolbar, which is aligned to the end
		// of its cell.
		createTargetControls(headerComposite);

		createToolBar(headerComposite);
		createTree(panelComposite);

		// Mode controls are added to the outer composite, not to panelComposite.
		createModeControls(composite);
	}

	/**
	 * Wraps the connection in a one-element list so the viewer shows a single ConnectionNode root;
	 * setInput replaces whatever tree was shown before.
	 */
	protected void setRootInput(ServerConnection serverConnection) {
		ConnectionNode connectionNode = new ConnectionNode(serverConnection);
		final ArrayList list = new ArrayList();
		list.add(connectionNode);
		viewer.setInput(list);
	}

	@Override
	public String validate() {
		TreeItem[] selection = tree.getSelection();
		if (selection == null || selection.length != 1 || !(selection[0].getData() instanceof CollectionNode))
			return "Please select a collection";
		return super.validate();
	}

	@Override
	public boolean performFinish() {
		boolean ok = super.performFinish();

		if (ok) {
			// Relies on the selection that validate demands: exactly one item holding a
			// CollectionNode.
			CollectionNode collectionNode = (CollectionNode) tree.getSelection()[0].getData();
			selectedTarget = CollectionTarget.of(collectionNode.getConnection(), collectionNode.getDatabaseName(), collectionNode.getName());
		} else {
			selectedTarget = null;
		}

		// Built whatever ok is, from getExportMode at the moment of finishing.
		this.targetPreview = new ExportOptions(getExportMode());
		return ok;
	}

	/**
	 * Makes the same target as performFinish without storing it, and returns null when the first
	 * selected node is not a collection. The selection must not be empty, since element 0 is read.
	 */
	protected CollectionTarget resolveSelectedTarget() {
		Object data = tree.getSelection()[0].getData();

		if (data instanceof CollectionNode) {
			CollectionNode collectionNode = (CollectionNode) data;

			return CollectionTarget.of(collectionNode.getConnection(), collectionNode.getDatabaseName(), collectionNode.getName());
		}
		return null;
	}

	public ExportOptions getTargetPreview() {
		return targetPreview;
	}

	public CollectionTarget getCurrentTarget() {
		return selectedTarget;
	}

	/**
	 * Runs each time the popup opens and adds actions that depend on the type of the first
	 * selected node.
	 */
	final void populateMenu(Tree tree, final TreeViewer viewer, Menu menu) {

		if (!active)
			return;

		// Old items are disposed first; otherwise the entries from earlier showings would pile up.
		MenuItem[] items = menu.getItems();
		for (MenuItem item : items)
			item.dispose();

		TreeItem[] selection = tree.getSelection();
		if (selection == null || selection.length == 0)
			return;

		Object data = selection[0].getData();
		// Databases and collection folders offer New Collection, and Remove Database is added only
		// for a database recorded in databases.
		if (data instanceof DatabaseNode || data instanceof CollectionsFolderNode) {
			MenuItem addCollectionItem = new MenuItem(menu, SWT.NONE);
			addCollectionItem.setText("&New Collection");
			addCollectionItem.addSelectionListener(new NewCollectionMenuListener(this, tree, viewer));
			if (databases.contains(data)) {
				MenuItem removeDatabaseItem = new MenuItem(menu, SWT.NONE);
				removeDatabaseItem.setText("&Remove Database");
				removeDatabaseItem.addSelectionListener(new RemoveDatabaseMenuListener(this, tree, viewer));
			}
		} else if (data instanceof CollectionNode) {
			CollectionNode collectionNode = (CollectionNode) data;
			// Only collections added in this panel can be renamed or removed; collections that
			// came from the server get no menu.
			if (collections.contains(collectionNode)) {
				MenuItem renameCollectionItem = new MenuItem(menu, SWT.NONE);
				renameCollectionItem.setText("&Rename Collection");
				renameCollectionItem.addSelectionListener(new RenameCollectionMenuListener(this, tree, viewer));

				MenuItem removeCollectionItem = new MenuItem(menu, SWT.NONE);
				removeCollectionItem.setText("&Remove Collection");
				removeCollectionItem.addSelectionListener(new RemoveCollectionMenuListener(this, tree, viewer));
			}
		} else if (data instanceof DatabaseNode) {
			DatabaseNode node = (DatabaseNode) data;
			if (databases.contains(node)) {
				MenuItem removeDatabaseItem = new MenuItem(menu, SWT.NONE);
				removeDatabaseItem.setText("&Remove Database");
				removeDatabaseItem.addSelectionListener(new RemoveDatabaseMenuListener(this, tree, viewer));
			}
		} else if (data instanceof ConnectionNode) {
			// The connection root offers New Database.
			MenuItem addDatabaseItem = new MenuItem(menu, SWT.NONE);
			addDatabaseItem.setText("&New Database");
			addDatabaseItem.addSelectionListener(new NewDatabaseMenuListener(this, tree, viewer));
		}
	}

	/**
	 * Creates a collection under the selected database, or under the database that owns a selected
	 * collections folder, after asking for a name; any other selection does nothing.
	 */
	final void addCollection(Tree tree, TreeViewer viewer) {
		TreeItem[] selection = tree.getSelection();
		if (selection == null || selection.length == 0)
			return;

		DatabaseNode parentDatabaseNode;
		Object data = selection[0].getData();
		if (data instanceof DatabaseNode) {
			parentDatabaseNode = (DatabaseNode) data;
			// A database whose collections have not been loaded yet is refused, and the user is
			// asked to expand it first.
			if (!parentDatabaseNode.isCollectionsLoaded()) {
				Dialogs.openInformation(getShell(), "Warning", "Please expand database '" + parentDatabaseNode.getName() + "' first.");
				return;
			}
		} else if (data instanceof CollectionsFolderNode) {
			parentDatabaseNode = ((CollectionsFolderNode) data).getDatabase();
		} else {
			return;
		}

		InputDialog dialog = new InputDialog(getShell(), "New Collection", "Collection Name", "", null);
		if (dialog.open() != Window.OK)
			return;

		String name = dialog.getValue();
		// A name already present under that database is rejected with a warning; for example,
		// entering an existing "users" stops here and nothing is added.
		if (parentDatabaseNode.findCollection(name) != null) {
			Dialogs.openInformation(getShell(), "Warning", "Collection name already exists");
			return;
		}

		CollectionNode collectionNode = new CollectionNode(name, parentDatabaseNode.getCollectionsNode());
		collectionNode.setNew(true);

		// Refresh must come before setSelection so the viewer has an item for the new node to
		// select and reveal.
		viewer.refresh(true);
		StructuredSelection selection2 = new StructuredSelection(collectionNode);
		viewer.setSelection(selection2, true);

		// Recording the node lets the toolbar and menu offer rename and remove for it.
		collections.add(collectionNode);

		// Called directly because selecting from code does not fire the tree's SWT selection
		// listener.
		updateToolbar(tree);
	}

	/**
	 * Enables the whole toolbar only while something is selected, then sets each item from the
	 * first selected node. For example, selecting the ConnectionNode enables only Add Database,
	 * and a collection added here enables Rename and Remove Collection.
	 */
	final void updateToolbar(Tree tree) {
		if (toolBar == null)
			return;

		TreeItem[] selection = tree.getSelection();
		if (selection == null || selection.length == 0) {
			toolBar.setEnabled(false);
		} else {
			toolBar.setEnabled(true);

			Object data = selection[0].getData();
			addCollectionItem.setEnabled(data instanceof DatabaseNode || data instanceof CollectionsFolderNode);
			addDatabaseItem.setEnabled(data instanceof ConnectionNode);

			boolean selectedItemCreated = collections.contains(data);
			removeCollectionItem.setEnabled(selectedItemCreated);
			renameCollectionItem.setEnabled(selectedItemCreated);

			removeDatabaseItem.setEnabled(databases.contains(data));
		}
	}

	/**
	 * Acts on any selected CollectionNode; the toolbar and menu only lead here for nodes recorded
	 * in collections.
	 */
	final void removeCollection(Tree tree, TreeViewer viewer) {
		TreeItem[] selection = tree.getSelection();
		if (selection == null || selection.length == 0)
			return;

		Object data = selection[0].getData();
		if (data instanceof CollectionNode) {
			CollectionNode collectionNode = (CollectionNode) data;

			collectionNode.remove();
			// Refresh after remove so the tree drops the item.
			viewer.refresh(true);

			// Dropping the record keeps collections limited to nodes still in the tree.
			collections.remove(collectionNode);

			updateToolbar(tree);
		}
	}

	final void renameCollection(Tree tree, TreeViewer viewer) {
		TreeItem[] selection = tree.getSelection();
		if (selection == null || selection.length == 0)
			return;

		Object data = selection[0].getData();
		if (data instanceof CollectionNode) {
			CollectionNode collectionNode = (CollectionNode) data;

			// The dialog opens with the current name filled in; cancelling leaves the node
			// unchanged.
			InputDialog dialog = new InputDialog(getShell(), "Rename Collection", "Collection Name", collectionNode.getName(), null);
			if (dialog.open() != Window.OK)
				return;

			collectionNode.setName(dialog.getValue());

			// Refresh so the label shows the new name, then select and reveal the node again.
			viewer.refresh(true);
			StructuredSelection selection2 = new StructuredSelection(collectionNode);
			viewer.setSelection(selection2, true);
		}
	}

	final void addDatabase(Tree tree, TreeViewer viewer) {
		TreeItem[] selection = tree.getSelection();
		if (selection == null || selection.length == 0)
			return;

		Object data = selection[0].getData();
		if (data instanceof ConnectionNode) {
			ConnectionNode serverNode = (ConnectionNode) data;

			InputDialog dialog = new InputDialog(getShell(), "New Database", "Database Name", "", null);
			if (dialog.open() != Window.OK)
				return;

			String name = dialog.getValue();
			// An existing database with the entered name stops the creation with a warning.
			if (serverNode.getDatabaseNamed(name) != null) {
				Dialogs.openInformation(getShell(), "Warning", "Collection name already exists");
				return;
			}

			DatabaseNode database = new DatabaseNode(name, serverNode);

			// As in addCollection, refresh comes before selecting the new node so the viewer can
			// find it.
			viewer.refresh(true);
			StructuredSelection selection2 = new StructuredSelection(database);
			viewer.setSelection(selection2, true);

			// Recording the database enables Remove Database for it in the toolbar and menu.
			databases.add(database);

			updateToolbar(tree);
		}
	}

	final void removeDatabase(Tree tree, TreeViewer viewer) {
		TreeItem[] selection = tree.getSelection();
		if (selection == null || selection.length == 0)
			return;

		Object data = selection[0].getData();
		if (data instanceof DatabaseNode) {
			DatabaseNode database = (DatabaseNode) data;

			// The database is detached through its own server node, then the viewer is refreshed
			// and the record dropped.
			database.getServer().removeDatabase(database);

			viewer.refresh(true);

			databases.remove(database);

			updateToolbar(tree);
		}
	}

	@Override
	protected void onTargetSelected(Object data) {
		setRootInput((ServerConnection) data);
	}

	@Override
	public DocumentSource createView() {
		return getCurrentTarget();
	}
}
