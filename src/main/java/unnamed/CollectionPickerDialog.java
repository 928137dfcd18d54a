/*
 * Shows a picker where the user can type a collection name or select names from the database's
 * collections, then returns the choices as a list of names. createDialogArea builds a header with
 * user, server and database labels, then the message, a free-text box and a one-column table
 * filled once from connection.getCollectionNames. refresh writes the header and message texts.
 * Enter in the box or table, or a double-click on the table, calls okPressed, which gathers the
 * typed name and the table selection into selectedNames for getSelectedNames.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class CollectionPickerDialog extends BaseDialog {

	protected ServerConnection connection;
	protected String database;
	protected String message;
	protected boolean multiSelect;

	/**
	 * Only okPressed appends here and nothing clears it, so each call adds again. getSelectedNames
	 * returns this same list object.
	 */
	protected List selectedNames = new ArrayList();

	protected Table collectionTable;
	protected Text nameText;
	protected Label messageLabel;
	private Label connectionNameLabel;
	private Label connectionUrlLabel;
	private Label databaseLabel;

	public CollectionPickerDialog(Shell parentShell, ServerConnection connection, String database, String title, String message, boolean multiSelect) {
		super(parentShell);
		this.connection = connection;
		this.database = database;
		this.message = message;
		this.multiSelect = multiSelect;
		setTitle(title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite dialogArea = (Composite)super.createDialogArea(parent);
		// The height hint is two thirds of the shell height after unscaleY. For example 900 gives
		// 900 * 2 / 3 = 600, and because of integer division 901 also gives 600.
		dialogArea.setLayoutData(GridDataBuilder.fillDefaults().align(4, 4).grab(true, true)
				.hint(450, SwtUtils.unscaleY(getShell().getSize().y) * 2 / 3).create());

		Composite messageComposite = new Composite(dialogArea, 0);
		messageComposite.setLayoutData(GridDataBuilder.fillDefaults().align(4, 16777216).grab(true, false).create());
		messageComposite.setLayout(GridLayoutBuilder.fillDefaults().numColumns(4).equalWidth(false).margins(0, 0).extendedMargins(5, 5, 4, 0).create());

		Label icon = new Label(messageComposite, 0);
		icon.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/user.png"));
		// The exclude step below casts this icon's and the user name's layout data to GridData, so
		// both must get layout data before it runs.
		icon.setLayoutData(GridDataBuilder.swtDefaults().exclude(false).create());

		connectionNameLabel = new Label(messageComposite, 0);
		connectionNameLabel.setLayoutData(GridDataBuilder.swtDefaults().align(4, 16777216).grab(false, false).exclude(false).create());

		// Without a user, hide the user row and let the server label take its cells
		int labelSpan = 1;
		// Must run before refresh, which sets the user name only when a user exists, so an
		// excluded label never shows stale space.
		if (connection.getUser() == null) {
			((GridData)icon.getLayoutData()).exclude = true;
			((GridData)connectionNameLabel.getLayoutData()).exclude = true;
			// The header grid has four columns. With a user, the first row is user icon, user
			// name, server icon and server label at span 1, which makes 4. With both user cells
			// excluded, the server icon plus a span of 3 fills the same 4.
			labelSpan = 3;
		}

		icon = new Label(messageComposite, 0);
		icon.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/database_server.png"));
		connectionUrlLabel = new Label(messageComposite, 0);
		connectionUrlLabel.setLayoutData(GridDataBuilder.fillDefaults().align(4, 16777216).grab(false, false).span(labelSpan, 1).create());

		icon = new Label(messageComposite, 0);
		icon.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/database.png"));
		databaseLabel = new Label(messageComposite, 0);
		// The database icon plus this span of 3 fills one whole row, as the separator's span of 4
		// does below it.
		databaseLabel.setLayoutData(GridDataBuilder.fillDefaults().align(4, 16777216).span(3, 1).grab(true, false).create());

		Label horizontalLine = new Label(messageComposite, 258);
		horizontalLine.setLayoutData(GridDataBuilder.fillDefaults().align(4, 16777216).span(4, 1).grab(true, false).create());

		messageLabel = new Label(dialogArea, 0);
		messageLabel.setLayoutData(GridDataBuilder.fillDefaults().align(4, 16777216).grab(true, false).indent(0, 10).create());

		nameText = new Text(dialogArea, 2048);
		nameText.setLayoutData(GridDataBuilder.fillDefaults().align(4, 16777216).grab(true, false).create());
		nameText.addKeyListener(new CollectionInputKeyListener(this));

		Label collectionsLabel = new Label(dialogArea, 0);
		// The prompt wording follows the multi-select flag handed to singularOrPlural.
		collectionsLabel.setText("Or choose " + TextUtils.singularOrPlural("collection", !this.multiSelect) + ":");

		Composite tableComposite = new Composite(dialogArea, 0);
		tableComposite.setLayoutData(GridDataBuilder.fillDefaults().align(4, 4).grab(true, true).create());

		// Adding 2 switches the table to multi-selection
		int tableStyle = 68352;
		if (multiSelect) {
			// 68352 gives a single-selection table; the sum 68354 lets the user pick several rows.
			tableStyle += 2;
		}

		this.collectionTable = new Table(tableComposite, tableStyle);
		this.collectionTable.setLinesVisible(true);
		TableColumn tableColumn = new TableColumn(this.collectionTable, 0);
		tableColumn.setText("Collections");

		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		tableColumnLayout.setColumnData(tableColumn, new ColumnWeightData(20));
		tableComposite.setLayout(tableColumnLayout);

		TableViewer tableViewer = new TableViewer(this.collectionTable);
		TableViewerColumn tableViewerColumn = new TableViewerColumn(tableViewer, tableColumn);

		tableViewer.setContentProvider(new ArrayContentProvider());
		tableViewerColumn.setLabelProvider(new CollectionLabelProvider(this));
		// The table content is fetched only here, when the dialog area is built, with both
		// getCollectionNames flags fixed to true.
		tableViewer.setInput(this.connection.getCollectionNames(this.database, true, true));

		this.collectionTable.addMouseListener(new CollectionDoubleClickListener(this));
		this.collectionTable.addKeyListener(new CollectionTableKeyListener(this));

		// Focus starts in the text box, so typing a name and pressing Enter submits without using
		// the table.
		nameText.setFocus();

		return dialogArea;
	}

	@Override
	protected void refresh() {
		if (this.connection.getUser() != null) {
			connectionNameLabel.setText(this.connection.getUser().getName());
		}

		// SWT labels reject null text, so the server URL, the database and the message must be
		// non-null here.
		String serverUrl = this.connection.getServerUrl();
		this.connectionUrlLabel.setToolTipText(serverUrl);
		this.connectionUrlLabel.setText(serverUrl);
		this.databaseLabel.setText(this.database);
		this.messageLabel.setText(this.message);
	}

	@Override
	protected void createButtonsForButtonBar(Composite composite) {
		createButton(composite, 0, "Choose", true);
		createButton(composite, 1, "Cancel", false);
	}

	@Override
	protected void okPressed() {
		// The typed name goes first, followed by the selected rows in getSelection order.
		// Duplicates are kept, so a typed name that matches a selected row appears twice.
		if (!nameText.getText().isEmpty()) {
			this.selectedNames.add(nameText.getText());
		}
		TableItem[] table = this.collectionTable.getSelection();
		if (table != null && table.length > 0) {
			for (TableItem collection : table) {
				// The cast expects every element from getCollectionNames to be a String, because
				// the viewer stores each input element as its row's data.
				this.selectedNames.add((String)collection.getData());
			}
		}
		super.okPressed();
	}

	public List getSelectedNames() {
		return this.selectedNames;
	}
}
