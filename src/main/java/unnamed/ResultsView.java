/*
 * Read-only view that shows an array value as a document result, offering copy menu items and an
 * optional export. setArrayValue wraps the array, builds a one-document QueryResult and passes it
 * to onDocumentShown, which detaches the result from any query fetch, expands a single root and
 * applies a pending focus. The same wrapper is kept as the only export source, so exportDocuments
 * has something to export only after setArrayValue. Operations that would change documents are
 * empty overrides, and the menu is built from the given permissions plus the export flag.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class ResultsView extends AbstractDocumentsView implements Exportable {

	/**
	 * Control to focus after the next document is shown; it is used once and then cleared.
	 */
	protected Control focusControl = null;

	private final ConnectionManager3 source;
	protected String exportName;
	/**
	 * Set by setArrayValue; while still null, exportDocuments reports that there is nothing to
	 * export and returns false.
	 */
	private WrapperValue exportSource = null;
	/**
	 * Decides whether buildMenuItems adds the export item, so it must be set before the menu is
	 * built.
	 */
	private boolean exportAllowed = false;

	public void setExportAllowed(boolean exportAllowed) {
		this.exportAllowed = exportAllowed;
	}

	public void setExportName(String exportName) {
		this.exportName = exportName;
	}

	public ResultsView(Composite parent, ActionFactory factory, ExecutionContext context, ValueCodec2 codec) {
		super(parent, SWT.NONE, factory, codec, factory.getDocsViewController());
		this.operationStarter = factory.getTaskManager();
		this.source = factory.getConnectionManager();

		setLayout(GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false).setSpacing(0, 0).setMargins(0, 0)
				.setMarginsAll(0, 0, 0, 0).create());

		// Built first so the toolbar sits above the result controller in the one-column layout.
		buildPagingBar(this, false);

		resultController = new ResultController(this, this, codec, null, factory.getMenuActions());
		resultController.setLayoutData(
				GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setSpan(1, 1).setGrab(true, true).create());
		resultController.configure(true, context, AppSettings.getInstance().isSortKeysAlphabetically(),
				AppSettings.getInstance().getJsonFormat());
		resultController.setComboFocusAdapter(comboFocusAdapter);
		selectViewMode(context);
		attachTreeListeners();

		createHeader(this);
	}

	@Override
	protected void buildPagingBar(Composite parent, boolean hidePager) {
		toolbarComposite = new Composite(parent, SWT.NONE);
		toolbarComposite.setLayout(GridLayoutBuilder.empty().setColumns(3).setEqualWidth(false).setSpacing(5, 0)
				.setMargins(0, 0).setMarginsAll(0, 5, 5, 5).create());
		toolbarComposite.setLayoutData(
				GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1).setGrab(true, false).create());

		// Filler
		new Label(toolbarComposite, SWT.NONE)
				.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());

		// The filler label before it grabs the spare width, so the switcher ends up at the right
		// of the three-column bar.
		createViewSwitcher();
	}

	public void setArrayValue(ArrayNode arrayValue) {
		exportSource = new WrapperValue(arrayValue);
		// Wrapped in a QueryResult so the array goes through the same onDocumentShown path as
		// query results.
		QueryResult result = new QueryResult();
		result.setTimeout(queryDuration);
		// A fixed document count is used because this result comes from no query.
		result.setDocumentCount(1);
		result.addResult(exportSource);
		onDocumentShown(result, false);
		if (arrayValue.isEmpty()) {
			resultController.getTablePanel().setEnabled(false);
		}
	}

	@Override
	protected void buildMenuItems(Menu parent, DocumentPermissions permissions) {
		// Tag permission takes precedence over move permission; with neither, only the export item
		// can be added.
		if (permissions.getAllowTag()) {
			MenuItem item1 = new ActionMenuItem(parent, SWT.PUSH);
			item1.setText("Copy Value As Text");
			// MOD1 is Ctrl, or Command on macOS; the four copy items differ by their SHIFT and ALT
			// modifiers.
			item1.setAccelerator(SWT.MOD1 + 'C');
			item1.setImage(copyImage);
			item1.addSelectionListener(new CopyAsTextListener(this));

			MenuItem item2 = new ActionMenuItem(parent, SWT.PUSH);
			item2.setText("Copy Value");
			item2.setAccelerator(SWT.SHIFT + SWT.ALT + 'C');
			item2.setImage(blankImage);
			item2.addSelectionListener(new CopyValueAction(this));

			MenuItem item3 = new ActionMenuItem(parent, SWT.PUSH);
			item3.setText("Copy Field");
			item3.setAccelerator(SWT.MOD1 + SWT.ALT + 'C');
			item3.setImage(blankImage);
			item3.addSelectionListener(new CopyFieldAction(this));

			MenuItem item4 = new ActionMenuItem(parent, SWT.PUSH);
			item4.setText("Copy Document");
			item4.setAccelerator(SWT.SHIFT + SWT.MOD1 + 'C');
			item4.setImage(copyMultipleImage);
			item4.addSelectionListener(new ShowSummaryAction(this));
		} else if (permissions.getAllowMove()) {
			MenuItem item1 = new ActionMenuItem(parent, SWT.PUSH);
			item1.setText("Copy Selected Items");
			item1.setAccelerator(SWT.MOD1 + 'C');
			item1.setImage(copyImage);
			item1.addSelectionListener(new CopyFieldAltAction(this));

			MenuItem item2 = new ActionMenuItem(parent, SWT.PUSH);
			item2.setText("Copy Selected Documents");
			item2.setAccelerator(SWT.SHIFT + SWT.MOD1 + 'C');
			item2.setImage(copyMultipleImage);
			item2.addSelectionListener(new ShowSummaryAltAction(this));
		}

		// Added under a separator only when enabled through setExportAllowed, whatever the copy
		// permissions are.
		if (exportAllowed) {
			new MenuItem(parent, SWT.SEPARATOR);
			MenuItem item = new ActionMenuItem(parent, SWT.PUSH);
			item.setText("Export Documents");
			item.setImage(blankImage);
			item.addSelectionListener(new ShowDetailsAction(this));
		}
	}

	public void setFocusControl(Control focusControl) {
		this.focusControl = focusControl;
	}

	@Override
	public void onDocumentShown(QueryResult result, boolean firstIsTable) {
		// Clears earlier results and removes the query fetch from the view and the result, so the
		// shown data is not tied to any query.
		clearResults();
		setContext((QueryFetch) null);
		result.setKey((QueryFetch) null);
		super.onDocumentShown(result, firstIsTable);
		// A single root, such as the wrapper built by setArrayValue, is expanded so its contents
		// show without a click.
		if (result != null && result.getResults().size() == 1) {
			resultController.getTreePanel().getTreeViewer().setExpandedState(result.getResults().getFirst(), true);
		}
		// The pending focus is applied once and dropped, so later results do not move focus again.
		if (focusControl != null && !focusControl.isDisposed()) {
			focusControl.setFocus();
			focusControl = null;
		}
	}

	@Override
	public boolean exportDocuments() {
		// An empty name falls back to a fixed label, shown in the export as "Source: <name>".
		if (exportName.isEmpty()) {
			exportName = String.format("Aggregation pipeline results");
		}
		if (exportSource == null) {
			Dialogs.openInformation(getShell(), "Warning", "No documents to export.");
			return false;
		}
		// The export receives exactly one element: the wrapper around the whole array.
		List list = new ArrayList<>();
		list.add(exportSource);
		// Runs as a non-streaming export with a header row; its fields supplier returns the
		// connection manager, and mode changes are reported to onChange.
		return new ExportAction(this, documentOps, operationStarter).setNoSource(true)
				.setSourceLabel(String.format("Source: %s", exportName)::toString)
				.setDocumentsSource(() -> list, null)
				.setIncludeHeader(true).setStreaming(false).setFieldsSupplier(() -> source)
				.setOutputSupplier(viewContext::getSchemaScanner).setModeListener((Consumer<ExportSource>) this::onChange).execute();
	}

	/**
	 * This and the following editing and refresh operations do nothing, so the shown array can't
	 * be changed from this view.
	 */
	@Override
	public void updateDocuments(boolean forSearch) {
	}

	@Override
	public void removeDocuments(boolean refresh) {
	}

	@Override
	public void insertFieldWithValue(Field2 field, List listParentKeys, int pos, String name, BsonType type, Object value,
									 DocumentScope buildScope) {
	}

	@Override
	public void renameField(Field2 field, String newName) {
	}

	@Override
	public void setFieldValue(Field2 field, BsonType type, Object value) {
	}

	@Override
	public void refreshSelectedDocument() {
	}

	@Override
	public void selectionChanged() {
	}

	@Override
	public void onEditFinished() {
	}

	@Override
	public void insertDocument() {
	}

	@Override
	public void deleteDocument() {
	}

	@Override
	public void addField() {
	}

	@Override
	public void renameSelectedField() {
	}

	@Override
	public void removeSelected() {
	}

	@Override
	public void removeSelectedItems() {
	}

	@Override
	public void pasteDocuments() {
	}

	@Override
	public void editValue() {
	}

	@Override
	public void editDocument() {
	}

	@Override
	public void addNestedField() {
	}

	@Override
	public void addElement() {
	}

	@Override
	public void addTableColumn() {
	}

}
