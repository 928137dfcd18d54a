/*
 * Builds and runs a resizable SWT popup for searching past queries: a draggable header, a query
 * text field, and a vertical sash holding a one-column result table above a preview editor.
 * Widgets talk to the presenter only through DialogListener callbacks, which the presenter posts
 * to the UI thread via Display.asyncExec and drops once the shell is disposed. Typing updates the
 * presenter's query, whose listeners deliver results back to populateTable; that picks a row,
 * updateSelection stores it in the presenter, and selection events refresh the preview and the
 * empty label. A static field lets show close the previous popup before opening a new one.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class HistoryPopup {

	/**
	 * The presenter drives the dialog
	 */
	final AbstractDialogPresenter presenter;

	/**
	 * The font used for the title - lazily initialized
	 */
	private static Optional<Font> fontCache = Optional.empty();

	/**
	 * An instance of the dialog
	 */
	private static HistoryPopup instance;

	/**
	 * Creates and displays the dialog for the given presenter
	 */
	public static void show(Shell parent, AbstractDialogPresenter presenter) {
		// The old presenter's close reaches the old shell through its PopupCloseListener, so the
		// new popup replaces it.
		if (instance != null) {
			instance.presenter.close();
			instance = null;
		}
		instance = new HistoryPopup(parent, presenter);
	}

	/**
	 * Creates the shell which contains the dialog
	 */
	private HistoryPopup(Shell parent, AbstractDialogPresenter presenter) {
		this.presenter = presenter;
		// refresh rebuilds the presenter's search data and setSelection(null) drops any selection
		// held from earlier use, both before the widgets are built.
		presenter.refresh();
		presenter.setSelection(null);
		build(parent);
	}

	/**
	 * Builds the dialog inside the shell
	 */
	private void build(Shell parent) {
		String id = HistoryPopup.class.getSimpleName();

		Shell historyPopup = new Shell(parent, SWT.RESIZE);
		// From here on every presenter event is queued on the UI thread with asyncExec, so
		// callbacks raised from a worker thread may touch widgets; an event that runs after this
		// shell is disposed is skipped.
		presenter.setDispatcher(r -> Display.getDefault().asyncExec(() -> {
			if (historyPopup.isDisposed()) {
				return;
			}
			r.run();
		}));
		historyPopup.setText(id);
		// Default size 640x480 and minimum 400x200, both passed through SwtUtils scaling; saved
		// bounds restored below can override the default.
		historyPopup.setSize(SwtUtils.scaleWidth(640), SwtUtils.scaleHeight(480));
		historyPopup.setLayout(GridLayoutBuilder.empty().setColumns(1).create());
		historyPopup.setMinimumSize(SwtUtils.scaleWidth(400), SwtUtils.scaleHeight(200));

		// create controls
		createHeader(historyPopup);
		Text queryText = createQueryText(historyPopup);
		ResizableSashForm sash = new ResizableSashForm(historyPopup, SWT.VERTICAL);
		layoutFillGrow(sash);
		createTable(queryText, sash);
		createPreview(sash);

		// restore or choose a screen size/location
		Monitor mon = SwtUtils.getMonitor(historyPopup);
		SwtUtils.centerShell(historyPopup);
		// Saved bounds and sash weights are stored under keys prefixed with the class simple name,
		// e.g. HistoryPopup_SizeLoc_.
		SwtUtils.restoreBounds(historyPopup, id + "_SizeLoc_");

		// restore the sash ratio
		SwtUtils.restoreSashWeights(historyPopup, id + "_Sash_", sash);

		// make sure we don't exceed the monitor bounds
		if (!SwtUtils.isOnMonitor(historyPopup, mon)) {
			SwtUtils.centerShell(historyPopup);
		}

		// The shell closes itself as soon as it loses activation, so clicking elsewhere dismisses
		// the popup.
		addDeactivateListener(historyPopup);

		// Registered after the widgets, so presenter.close(), from the toolbar, Enter or a
		// double-click, closes this shell.
		presenter.addListener(new PopupCloseListener(this, historyPopup));
		// show the UI
		historyPopup.open();
	}

	/**
	 * Creates the query text field at the top of the dialog
	 */
	private Text createQueryText(Shell parent) {
		Text text = new Text(parent, SWT.BORDER);

		// The initial query is shown fully selected, so the first keystroke replaces it.
		String querySt = TextUtils.asString(presenter.getQueryString());
		text.setText(querySt);
		text.setSelection(0, querySt.length());

		text.forceFocus();

		// listen to keystrokes
		text.addModifyListener(e -> {
			// Every edit stores the whole text in the presenter, which fires a query-changed event
			// and so a new search.
			presenter.setQueryString(text.getText());
		});

		layoutFill(text);
		return text;
	}

	/**
	 * Creates the preview widget
	 */
	private void createPreview(Composite parent) {
		CodeEditor queryBrowser = new CodeEditor(parent, SWT.NONE, 33);

		// The preview re-renders on each selection change; the direct call below fills it once for
		// the current selection.
		presenter.addListener(new PreviewUpdateListener(this, queryBrowser));
		updatePreview(queryBrowser);
	}

	/**
	 * Renders the preview any time the selection changes
	 */
	void updatePreview(CodeEditor browser) {
		Object obj = presenter.getSelection();
		if (obj != null) {
			browser.setText(presenter.getDisplayText(obj));
		} else {
			browser.setText("");
		}
	}

	/**
	 * Creates the header above the query text field
	 */
	private void createHeader(Composite parent) {
		Composite header = new Composite(parent, SWT.NONE);
		// Three columns: title on the left, the 'no matches' label on the right, then the toolbar.
		header.setLayout(GridLayoutBuilder.empty().setColumns(3).setEqualWidth(false).create());
		// The size-all cursor marks the header as a drag handle; the toolbar gets an arrow cursor
		// back below.
		header.setCursor(new Cursor(header.getDisplay(), SWT.CURSOR_SIZEALL));
		layoutFill(header);

		// create the title label
		Label titleLabel = new Label(header, SWT.NONE);
		titleLabel.setText(presenter.getDialogTitle());
		titleLabel
				.setLayoutData(GridDataBuilder.defaults().setGrab(true, false).setAlignment(SWT.LEFT, SWT.CENTER).create());

		// create the 'no matches' label
		Label emptyLabel = new Label(header, SWT.NONE);
		emptyLabel.setText("No matches found.");
		emptyLabel
				.setLayoutData(GridDataBuilder.defaults().setGrab(true, false).setAlignment(SWT.RIGHT, SWT.CENTER).create());

		// create the toolbar
		ToolBar tb = new ToolBar(header, SWT.FLAT);
		tb.setLayoutData(GridDataBuilder.defaults().setGrab(false, false).setAlignment(SWT.RIGHT, SWT.CENTER).create());
		tb.setCursor(new Cursor(header.getDisplay(), SWT.CURSOR_ARROW));

		// create the 'close' button
		ToolItem closeItem = new ToolItem(tb, SWT.PUSH);
		closeItem.setImage(ImageLoader2.getImage("/t3/utils/other/close-3t-2.png"));
		closeItem.addSelectionListener(new CloseItemSelectionListener(this));

		// make the title label bold
		titleLabel.setFont(boldFont(titleLabel.getFont()));

		// allow moving the dialog by the header
		SwtUtils.makeDraggable(header, parent);
		// Dragging either the header or the title moves the whole popup shell.
		SwtUtils.makeDraggable(titleLabel, parent);

		presenter.addListener(new EmptyLabelUpdater(this, emptyLabel));
	}

	/**
	 * Derives a bold font once and keeps it in a static field; later calls return that cached font
	 * whatever f they pass, so all popups share it.
	 */
	private static Font boldFont(Font f) {
		if (fontCache.isPresent()) {
			return fontCache.get();
		}
		FontDescriptor boldDescriptor = FontDescriptor.createFrom(f).setStyle(SWT.BOLD);
		fontCache = Optional.of(boldDescriptor.createFont(Display.getDefault()));
		return fontCache.get();
	}

	private static void addDeactivateListener(Shell shell) {
		shell.addShellListener(new ShellDeactivateListener(shell));
	}

	private static void layoutFill(Control c) {
		c.setLayoutData(GridDataBuilder.defaults().setGrab(true, false).setAlignment(SWT.FILL, SWT.CENTER).create());
	}

	private static void layoutFillGrow(Control c) {
		c.setLayoutData(GridDataBuilder.defaults().setGrab(true, true).setAlignment(SWT.FILL, SWT.FILL).create());

	}

	private void createTable(Text queryText, Composite parent) {
		Composite tableWrapper = new Composite(parent, SWT.NONE);

		int style = SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.NO_SCROLL;

		Table table = new Table(tableWrapper, style);
		TableColumn column = new TableColumn(table, SWT.NONE);

		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		// One column with weight 1 takes the full table width as the wrapper resizes.
		tableColumnLayout.setColumnData(column, new ColumnWeightData(1, false));
		tableWrapper.setLayout(tableColumnLayout);
		// Grid lines are hidden on Windows and shown elsewhere.
		if (Platform2.isWindows()) {
			table.setLinesVisible(false);
		} else {
			table.setLinesVisible(true);
		}
		table.addSelectionListener(new TableSelectionListener(this, table));

		table.addMouseListener(new TableMouseListener(this, table));

		table.setToolTipText("");

		// keys on table rows
		table.addKeyListener(createKeyHandler(table));

		// keys on text
		queryText.addKeyListener(createKeyHandler(table));

		// The table and the query field each get their own TableKeyListener above, so arrows and
		// Enter typed in the field drive the table. Results arrive through this listener, and
		// fireQueryChanged then starts the first search for the starting query without changing
		// it.
		presenter.addListener(new ResultsListener(this, table));
		presenter.fireQueryChanged();
	}

	/**
	 * Syncs the presenter with the table: a selected row's data is stored only when it differs by
	 * identity from the current selection, avoiding repeat events; an empty table clears the
	 * selection; otherwise the first row is selected and stored.
	 */
	void updateSelection(Table table) {
		Object data = selectedItemData(table);
		if (data != null) {
			if (data != presenter.getSelection()) {
				presenter.setSelection(data);
			}
			return;
		}
		if (table.getItemCount() == 0) {
			presenter.setSelection(null);
			return;
		}
		table.setSelection(0);
		presenter.setSelection(selectedItemData(table));
	}

	/**
	 * Data of the selected row, or null when none is selected; the table has no SWT.MULTI style,
	 * so at most one row is found.
	 */
	private static Object selectedItemData(Table t) {
		return Arrays.stream(t.getSelection()).map(obj -> obj.getData()).findAny().orElse(null);
	}

	/**
	 * Reuses existing rows, adds rows when results are longer, then removes surplus rows from the
	 * end backwards so indices stay valid. Example: 5 rows and 3 results reuse rows 0-2 and remove
	 * rows 4 then 3. Row 0 is then selected, so after each new result list the first match becomes
	 * the selection.
	 */
	void populateTable(List<?> results, Table table) {
		int items = table.getItemCount();
		int i = 0;
		for (i = 0; i < results.size(); i++) {
			TableItem item;
			if (i < items) {
				item = table.getItem(i);
			} else {
				item = new TableItem(table, SWT.NONE);
			}
			Object data = results.get(i);
			// Row text comes from getRowText, while the row's data keeps the result object for
			// selection and preview.
			item.setText(0, presenter.getRowText(data));
			item.setData(data);
		}

		// remove extra items
		for (int r = table.getItemCount() - 1; r >= i; r--) {
			table.remove(r);
		}
		table.setSelection(0);

		updateSelection(table);
	}

	private KeyAdapter createKeyHandler(Table table) {
		// Each call creates a separate listener instance.
		return new TableKeyListener(this, table);
	}

}
