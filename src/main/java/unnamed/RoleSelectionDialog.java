/*
 * Dialog that lets the user choose roles, either by typing a role name or by selecting entries
 * from a table listing the roles of a chosen database. Role lists are fetched asynchronously
 * through the role service and cached per database name; RolesLoadedCallback fills that cache and
 * shows a list only if its database is still selected. Confirming, whether by button, Enter or
 * double-click, appends the typed name and every selected table row to selectedRoles, which
 * callers read through getSelectedRoles. The OK button's text comes from buttonLabel.
 */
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class RoleSelectionDialog extends BaseDialog {

	protected ServiceCallbacks roleService;
	protected ServerConnection connection;
	protected String defaultDatabase;
	/**
	 * Cache from database name to its loaded role list, written by RolesLoadedCallback; once a
	 * database has an entry, loadRoles shows it without querying again.
	 */
	protected HashMap rolesByDatabase = new HashMap<>();

	// Selected roles
	protected List selectedRoles = new ArrayList<>();
	protected Text roleNameText;
	protected Label roleNameLabel;
	protected Label rolesLabel;
	Combo databaseCombo;
	Table roleTable;
	private TableViewer roleViewer;
	/**
	 * Read by createButtonsForButtonBar, so setButtonLabel only changes the button if it is called
	 * before the button bar is built.
	 */
	protected String buttonLabel = "Add";

	public RoleSelectionDialog(Shell shell, ServiceCallbacks roleService, ServerConnection connection, String defaultDatabase) {
		super(shell);
		this.roleService = roleService;
		this.connection = connection;
		this.defaultDatabase = defaultDatabase;
		this.setTitle("Choose Role(s)");
	}

	/**
	 * Creates the contents of the dialog.
	 *
	 * @param parent the parent composite of the dialog's area
	 * @return the composite containing the dialog's contents
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite p = (Composite) super.createDialogArea(parent);
		// Width hint 450 and height hint two thirds of the adjusted shell height.
		p.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL)
				.setGrab(true, true)
				.setHints(450, SwtUtils.adjustHeight(
						getShell().getSize().y)*2/3)
				.create());
		final Label label11 = new Label(p, SWT.NONE);
		label11.setText("Select database where roles are defined:");
		databaseCombo = new Combo(p, SWT.DROP_DOWN | SWT.READ_ONLY);
		databaseCombo.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());
		databaseCombo.setText(defaultDatabase);
		// Counts only the names actually added, so select(count) matches the combo position even
		// when external names are skipped. Example: names [a, ext, b] with default b selects index
		// 1.
		int count = 0;
		for(String name : (List<String>) connection.getDatabaseNames()) {
			if (DatabaseNode.isExternalName(name)) continue;
			databaseCombo.add(name);
			if (name.equals(defaultDatabase)) {
				databaseCombo.select(count);
			}
			count++;
		}
		// Falls back to the first database when the default one is not among the listed names.
		if (databaseCombo.getSelectionIndex() == -1 && databaseCombo.getItemCount() > 0) {
			databaseCombo.select(0);
		}
		databaseCombo.addSelectionListener(new DatabaseSelectListener3(this));

		roleNameLabel = new Label(p, SWT.NONE);
		roleNameLabel.setText("Enter role name:");
		roleNameText = new Text(p, SWT.BORDER);
		roleNameText.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());
		roleNameText.addKeyListener(new RoleNameKeyListener(this));
		rolesLabel = new Label(p, SWT.NONE);
		rolesLabel.setText("Or choose role(s):");

		Composite treePanel = new Composite(p, SWT.NONE);
		treePanel.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).create());
		// SWT.MULTI lets several roles be selected at once, and okPressed adds each of them.
		roleTable = new Table(treePanel, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		roleTable.setHeaderVisible(false);
		roleTable.setLinesVisible(false);
		roleTable.addKeyListener(new RoleTableKeyListener(this));
		roleTable.addMouseListener(new RoleTableMouseListener(this));

		// Single column
		TableColumn column1 = new TableColumn(roleTable, SWT.NONE);
		// The weight-1 column data makes the single column fill the panel's width;
		// TableColumnLayout must be the layout of the table's parent, which is why the table has
		// its own composite.
		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		tableColumnLayout.setColumnData(column1, new ColumnWeightData(1));
		treePanel.setLayout(tableColumnLayout);
		roleViewer = new TableViewer(roleTable);
		new TableViewerColumn(roleViewer, column1);
		roleViewer.setLabelProvider(new RoleLabelProvider(this));
		roleViewer.setSorter(new ViewerSorter());
		roleViewer.setContentProvider(new ArrayContentProvider());
		// Runs last because loadRoles sets the viewer's input, which needs the content and label
		// providers already in place.
		updateRolesForSelectedDatabase();

		return p;
	}

	final void updateRolesForSelectedDatabase() {
		final int selectionIndex = databaseCombo.getSelectionIndex();
		// With no selection, for example when every database name was external, nothing is loaded
		// and the table stays empty.
		if (selectionIndex < 0) return;
		final String selectedDb = databaseCombo.getItem(selectionIndex);
		loadRoles(selectedDb);
	}

	/**
	 * Create contents of the button bar.
	 *
	 * @param parent the parent composite
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, buttonLabel,
				true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				"Cancel", false);
	}

	/**
	 * Handle ok button pressed.
	 */
	@Override
	protected void okPressed() {
		// A typed name is paired with the combo's current database, not the default database.
		if (!roleNameText.getText().isEmpty()) {
			selectedRoles.add(new Role(roleNameText.getText(), databaseCombo.getText()));
		}
		TableItem[] selection = roleTable.getSelection();
		if (selection != null) {
			for(TableItem item : selection) {
				if (item.getData() instanceof Role) {
					selectedRoles.add((Role) item.getData());
				}
			}
		}
		// Closing happens only after selectedRoles is filled, so a caller reading it after the
		// dialog returns sees the chosen roles.
		super.okPressed();
	}

	@Override
	protected void refresh() {
		// Reloads the default database rather than the combo's current choice.
		loadRoles(defaultDatabase);
		roleNameText.setFocus();
	}

	protected void showRoles(String dbName) {
		roleViewer.setInput(rolesByDatabase.get(dbName));
	}

	public List getSelectedRoles() {
		return selectedRoles;
	}

	public void loadRoles(String dbName) {
		if (rolesByDatabase.containsKey(dbName)) {
			showRoles(dbName);
			return;
		}
		// Empties the table while the query runs, so roles of the previously shown database are
		// not left on screen.
		roleViewer.setInput(new ArrayList<>());
		// Both callbacks arrive later; the error handler checks the table first so that no error
		// box is opened for an already closed dialog.
		roleService.connectWithOptions(connection, dbName, true, false, new RolesLoadedCallback(this, dbName), (Consumer<Throwable>) new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) {
				if (roleTable.isDisposed()) {
					return;
				}
				Dialogs.openError(getShell(), "Database Roles", "Could not read roles from database " + dbName, throwable);

			}
		});
	}

	public void setButtonLabel(String buttonLabel) {
		this.buttonLabel = buttonLabel;
	}
}
