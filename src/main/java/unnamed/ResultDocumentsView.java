/*
 * Shows a paged list of query result documents, with toolbar actions, a last-page button and a
 * document counter in the header. Page requests go through requestPage, which serves pages from
 * documentBuffer when it holds the range and otherwise reruns the list query or reads more from
 * the open cursor. Each started query stores its run id with setContext and marks the view busy.
 * The count button runs a separate count query whose callback drops results whose run id no longer
 * matches the context. Export builds an ExportAction that reads this view's fields through
 * suppliers.
 */
package unnamed;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

@SuppressWarnings("rawtypes")
public class ResultDocumentsView extends AbstractDocumentsView implements Exportable {

	/**
	 * Source set by setSource, passed to every list and count query and read for export
	 * pagination.
	 */
	private List results = null;
	/**
	 * Formatted filter of the last shown result; getFilterText returns "{}" until a result has
	 * been shown.
	 */
	private String statusText = "{}";
	/**
	 * Control to focus after the next shown result; it is used once and then cleared.
	 */
	private Control pendingFocus = null;
	private boolean exportEnabled = false;
	private String exportSource = "";
	protected ConnectionManager3 session;
	private ToolItem lastPageItem;
	private ToolItem countItem;
	/**
	 * Latest count, or null when none is shown; package-private so CopyValueListener2 can read it,
	 * and copyItem is enabled exactly while it is non-null.
	 */
	Long documentCount = null;
	private MenuItem copyItem;
	
	/**
	 * Sets a single-column layout with no margins or spacing, then builds navigation, toolbar,
	 * result controller and header in that order; the controller is configured with the app's
	 * key-sorting and JSON format settings.
	 */
	public ResultDocumentsView(Composite parent, ActionFactory actionFactory, ExecutionContext context) {
		super(parent, SWT.NONE, actionFactory);
		
		this.operationStarter = actionFactory.getTaskManager();
		this.session = actionFactory.getConnectionManager();
		
		setLayout(GridLayoutBuilder.fillDefaults()
				                       .numColumns(1)
				                       .equalWidth(false)
				                       .margins(0, 0)
				                       .spacing(0, 0)
				                       .extendedMargins(0, 0, 0, 0)
				                       .create());
		
		createNavigation(this);
		
        createToolbar();

		// results
		resultController = new ResultController(this,
		                                        this,
		                                        jsonFormatter,
		                                        actionFactory.getCellEditorFactory(),
		                                        actionFactory.getMenuActions());
		resultController.setLayoutData(GridDataBuilder.fillDefaults()
				                                            .align(SWT.FILL, SWT.FILL)
				                                            .span(1, 1)
				                                            .grab(true, true)
				                                            .create());
		resultController.configure(true,
		                       context,
		                       AppSettings.getInstance().isSortKeysAlphabetically(),
		                       AppSettings.getInstance().getJsonFormat());
		resultController.addFocusAdapter(comboFocusAdapter);
		
		selectViewMode(context);

		attachTreeListeners();
		
		createHeader(this);
	}
	
	@Override
	protected void createNavigation(Composite parent) {
		// A ToolItem added without an index goes at the end, so the last-page button follows the
		// inherited navigation items.
		super.createNavigation(parent);
		
		lastPageItem = new ToolItem(toolBar, SWT.PUSH);
		lastPageItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/ff_tz.png"));
		lastPageItem.setToolTipText("Show last page of results");
		lastPageItem.addSelectionListener(new LastPageListener2(this));
	}

	/**
	 * Fills viewSwitchContainer with a vertical separator and a toolbar holding the read-only
	 * toggle and five document actions; view is the only action not registered as a read-only
	 * control.
	 */
	protected void createToolbar() {

		// two columns: separator and toolbar
        viewSwitchContainer.setLayout(PopupHelper.createGridLayout(2));
        
        // separator
        Label separatorLabel = new Label(viewSwitchContainer, SWT.SEPARATOR | SWT.VERTICAL);
        GridData separatorData = GridDataBuilder.swtDefaults()
                .hint(8, 16)
                .align(SWT.FILL, SWT.CENTER)
                .grab(false, false)
                .create();
        separatorLabel.setLayoutData(separatorData);
        
        // Create toolbar
		ToolBar toolbar = new ToolBar(viewSwitchContainer, SWT.FLAT);
        toolbar.setLayoutData(GridDataBuilder.fillDefaults()
                .align(SWT.FILL, SWT.CENTER)
                .grab(false, false)
                .create());
 
        // read-only toggle
        installReadOnlyToggle(toolbar);
 
		// Add document
		ToolItem addItem = new ToolItem(toolbar, SWT.PUSH);
		addItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/page_white_add.png"));
		// The tooltip shortcut follows the platform: Command-D on Mac, Ctrl+D elsewhere.
		addItem.setToolTipText("Add Document (" + (Platform2.isMac() ? "\u2318D" : "Ctrl+D") + ")");
		addItem.addSelectionListener(new AddDocumentListener(this));
		
		// View document
		ToolItem viewItem = new ToolItem(toolbar, SWT.PUSH);
		viewItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/json-view_tz.png"));
		viewItem.setToolTipText("View Document (F3)");
		viewItem.addSelectionListener(new ViewDocumentListener(this));
		
		// Edit document
		ToolItem editItem = new ToolItem(toolbar, SWT.PUSH);
		editItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/page_white_edit.png"));
		editItem.setToolTipText("Edit Document (" + (Platform2.isMac() ? "\u2318J" : "Ctrl+J") + ")");
		editItem.addSelectionListener(new EditDocumentListener(this));
		
		// Update document(s)
		ToolItem updateItem = new ToolItem(toolbar, SWT.PUSH);
		updateItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/update_tz.png"));
		updateItem.setToolTipText("Show update dialog (" + (Platform2.isMac() ? "\u2318U" : "Ctrl+U") + ")");
		updateItem.addSelectionListener(new UpdateDialogListener(this));
		
		// Remove document
		ToolItem removeItem = new ToolItem(toolbar, SWT.PUSH);
		removeItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/remove_tz.png"));
		removeItem.setToolTipText("Show remove dialog");
		removeItem.addSelectionListener(new RemoveDocumentListener(this));

		// register read-only mode controls
		addReadOnlyControls(addItem, removeItem, editItem, updateItem);
	}

	/**
	 * Adds three columns to the header grid, one for each control this method creates: a
	 * separator, the count composite and a second separator.
	 */
	@Override
	protected void initExtraControls() {
		
		// three extra columns: separator, count toolbar, separator
		((GridLayout) headerComposite.getLayout()).numColumns += 3;
		
		Label separatorLabel1 = new Label(headerComposite, SWT.SEPARATOR | SWT.VERTICAL);
		separatorLabel1.setLayoutData(GridDataBuilder.swtDefaults().hint(8,16).align(SWT.CENTER, SWT.CENTER).grab(false, false).create());
		
		Composite extraComposite = new Composite(headerComposite, SWT.NONE);
		extraComposite.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.CENTER).grab(false, false).create());
		extraComposite.setLayout(PopupHelper.createGridLayout(2));

		// Create count toolbar
		ToolBar toolbar = new ToolBar(extraComposite, SWT.FLAT | SWT.RIGHT);
		toolbar.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.CENTER, SWT.CENTER).grab(false, false).create());

		countItem = new ToolItem(toolbar, SWT.PUSH);
		countItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/docs_count_was_page_number.png"));
		// The default label is kept in the item's data so that resetCount can restore it after a
		// count has replaced the text.
		countItem.setData("default_text", "Count Documents");
		countItem.setText(countItem.getData("default_text").toString());
		countItem.setToolTipText("Count documents matching current query");
		countItem.addSelectionListener(new CountDocumentsListener(this));
		
		// Context menu on the count toolbar; its one item copies the current count.
		Menu countMenu = new Menu(toolbar);
		toolbar.setMenu(countMenu);

		createCopyMenuItem(countMenu);
		
		Label separatorLabel2 = new Label(headerComposite, SWT.SEPARATOR | SWT.VERTICAL);
		separatorLabel2.setLayoutData(GridDataBuilder.swtDefaults().hint(8,16).align(SWT.CENTER, SWT.CENTER).grab(false, false).create());
	}
	
	private void createCopyMenuItem(Menu menu) {
		copyItem = new ActionMenuItem(menu, SWT.NONE);
		copyItem.setText("Copy Value To Clipboard");
		// Stays disabled until showCount stores a value.
		copyItem.setEnabled(documentCount != null);
		copyItem.addSelectionListener(new CopyValueListener2(this));
	}

	/**
	 * Replaces the query source and reloads at once from page 0 with the current page size;
	 * onPageChanged also clears the previous count.
	 */
	public void setSource(ServerConnection connection,
	                      String dbName,
	                      String collection,
	                      List results) {
		this.results = results;
		this.connection = connection;
		this.database = dbName;
		this.collection = collection;
		this.onPageChanged(pageSize, 0);
	}

	/**
	 * After the inherited load, the last-page button is enabled only while isEOF() is false; the
	 * disposal check keeps a load that arrives after the view closes from touching a disposed
	 * widget.
	 */
	@Override
	protected int loadPage(int firstIndex,
	                         int pageSize) {
		int count = super.loadPage(firstIndex,
				pageSize);
		if (!SwtUtils.isDisposed(lastPageItem)) {
			lastPageItem.setEnabled(!isEOF());
		}
		return count;
	}

	@Override
	public void setNavigationEnabled(boolean on) {
		super.setNavigationEnabled(on);
		if (!SwtUtils.isDisposed(lastPageItem)) {
			lastPageItem.setEnabled(on && !isEOF());
		}
		if (!SwtUtils.isDisposed(countItem)) {
			countItem.setEnabled(on);
		}
	}

	/**
	 * Runs a new list query for the given page, or only shows a dialog while busy. The count is
	 * reset first, so a stale count never sits next to a new query's pages.
	 */
	@Override
	public void onPageChanged(int pageSize,
	                          int pageIndex) {
		if (busy) {
			Dialogs.openInformation(getShell(),
			                           "Busy",
			                           "Previous operation still running!");
			return;
		}
		
		resetCount();
		
		try {
			setContext(documentOps.runListQuery(connection,
			                                                 database,
			                                                 collection,
			                                                 results,
			                                                 pageSize,
			                                                 pageIndex,
			                                                 this));
			
			// Old rows are cleared and navigation is disabled only after the query has started; if
			// runListQuery throws, the current results stay and no busy status or refresh flags
			// are set.
			clearResults();
			
			setNavigationEnabled(false);
			
		} catch (Exception e) {
			Dialogs.openError(getShell(),
			                               "Retrieve Documents",
			                               "Couldn't retrieve documents",
			                               e);
			return;
		}
		setBusyStatus("Reading documents",
				false,
				false);
		needsRefresh = true;
		needsDocRefresh = true;
	}

	/**
	 * Starts a count query. The callback can run after the view was disposed or after a newer
	 * query replaced the context, and in both cases it returns without touching widgets. With
	 * onLastPage true, a successful count also goes to onTotalCount.
	 */
	protected void countDocuments(boolean onLastPage) {
		if (busy) {
			Dialogs.openInformation(getShell(),
			                           "Busy",
			                           "Previous operation still running!");
			return;
		}
		
		try {
			setContext(documentOps.runListQueryWithOptions(connection,
			                                                              database,
			                                                              collection,
			                                                              this,
			                                                              results,
			                                                              (runId,
			                                                               count,
			                                                               exception) -> {
							if (isDisposed()) {
								return;
							}
							// A run id that no longer equals getContext() means a newer query has
							// started, so this count is dropped.
							if (!runId.equals(getContext())) {
								Logger.debug("Discarding cancelled count result for "
										+ runId);
								return;
							} else if (null == exception) {
								// count arrives as an Object and is read through Number, so any
								// Number subclass works.
								showCount(((Number) count).longValue());
								if (onLastPage) {
									onTotalCount(((Number) count).longValue());
								}
							} else {
								showError("Document Count",
								          "Couldn't determine document count",
										(Throwable) exception);
								// On failure the header goes back to its default label and copy is
								// disabled.
								resetCount();
							}
							// Called for every outcome that gets past the two guards, success or
							// error.
							onChanged();
						}));
			
		} catch (Exception e) {
			handleException(e);
			return;
		}
		// Busy status is set only when the count query has started; if starting it fails,
		// handleException deals with the error.
		setBusyStatus("Counting documents",
				true,
				false);
		needsRefresh = true;
		needsDocRefresh = true;
	}

	/**
	 * Uses countItem, copyItem and headerComposite without null or disposal checks, so it must run
	 * only after initExtraControls has created them; the header is laid out again because the
	 * button text changes.
	 */
	protected void resetCount() {
		
		countItem.setText(countItem.getData("default_text").toString());
		
		headerComposite.layout(true, true);
		
		documentCount = null;
		
		copyItem.setEnabled(false);
	}

	/**
	 * Example: 1234567 becomes "1,234,567", followed by pluralize's form of "document" for that
	 * count; the US locale keeps the grouping the same whatever the user's locale is.
	 */
	protected void showCount(long count) {
		
		documentCount = count;
		
		countItem.setText(String.format("%s %s",
									NumberFormat.getNumberInstance(Locale.US).format(count),
									StringUtils2.pluralize("document",count)));
		
		copyItem.setEnabled(true);
		
		headerComposite.layout(true, true);
	}
	
	/**
	 * With no query running, it shows the last pageSize buffered documents: with a last index of
	 * 99 and a page size of 20 it navigates to 80, and with only 5 buffered Math.max keeps the
	 * start at 0. Otherwise the list query is rerun with page index -1.
	 */
	final void loadLastPage() {
		if (!isQueryRunning()) {
			navigateToPage(Math.max(0,
					documentBuffer.getLastIndex()
							- pageSize
							+ 1),
					pageSize);
		} else {
			onPageChanged(pageSize,
					-1);
		}
	}

	/**
	 * Picks the cheapest source for the page, checking the buffer before rerunning the query and
	 * reading from the cursor only as the last option.
	 */
	@Override
	public void requestPage(int firstIndex,
	                        int pageSize) {
		if (busy) {
			Dialogs.openInformation(getShell(),
			                           "Busy",
			                           "Previous operation still running!");
			return;
		}
		
		// Example with buffer 0..49 and pageSize 20: a request at 20 is fully buffered and loads
		// directly.
		if (documentBuffer.containsRange(firstIndex,
				pageSize)) {
			loadPage(firstIndex,
					pageSize);
		} else if (documentBuffer.getFirstIndex() > firstIndex) {
			onPageChanged(pageSize,
					firstIndex);
		} else if (documentBuffer.getLastIndex() + 1 < getPendingCount()) {
			onPageChanged(pageSize,
					firstIndex);
		} else {
			if (hasPendingQuery()) {
				// With a pending query, the page is loaded from whatever the buffer holds now.
				loadPage(firstIndex,
						pageSize);
			} else {
				if (!isQueryRunning()) {
					// re-execute query
					onPageChanged(pageSize,
							firstIndex);
					return;
				}
				// Example: buffer 0..49, request at 40 with pageSize 20: missing is 10, so
				// runCursorQuery gets start 40, end 50 and count 10.
				int missing = documentBuffer.countMissing(firstIndex,
						pageSize);
				setNavigationEnabled(false);
				QueryFetch runId = documentOps.runCursorQuery(connection,
						database,
						collection,
						queryResult.getCursor(),
						firstIndex,
						firstIndex + pageSize
						- missing,
						missing,
						this);
				// A null run id means no read was started, so no context or busy status is set.
				if (null == runId) {
					return;
				}
				setContext(runId);
				setBusyStatus("Reading documents",
						false,
						false);
				needsRefresh = true;
				needsDocRefresh = true;
			}
		}
	}

	/**
	 * A task stored in runningOp, such as the job recorded by exportDocuments, is cancelled
	 * through operationStarter. Otherwise an active query is cancelled, after the user confirms
	 * the discard when needsDocRefresh is set.
	 */
	@Override
	protected void onViewReady() {
		if (null != runningOp) {
			operationStarter.cancelTask(runningOp);
		} else if (null != getContext()) {
			if (needsDocRefresh && !SwtUtils.confirmDiscard(getShell())) {
				return;
			}
			documentOps.cancelTask(getContext());
			onChanged();
		}
	}

	public void setPendingFocus(Control control) {
		pendingFocus = control;
	}

	@Override
	public void onDocumentShown(QueryResult result,
	                            boolean newResults) {
		super.onDocumentShown(result,
				newResults);
		// A null result leaves the previous filter text in place.
		if (result != null) {
			statusText = TextEscaper.formatJson(result.getFilter().toString());
		}
		// Focus is applied once and then cleared, and it is skipped if the control was disposed in
		// the meantime.
		if (null != pendingFocus && !pendingFocus.isDisposed()) {
			pendingFocus.setFocus();
			pendingFocus = null;
		}
	}

	public void setFilter(DocumentList filter) {
		resultController.setFilter(filter);
	}

	/**
	 * Clears the filter with an empty DocumentList and moves the page range back to 0.
	 */
	public void resetFilter() {
		setFilter(new DocumentList(""));
		updatePageRange(0);
	}

	@Override
	public String getFilterText() {
		return statusText;
	}

	/**
	 * Adds a separator and the export item only if setExportEnabled(true) was called before the
	 * menu is built.
	 */
	@Override
	protected void buildMenuItems(Menu menu,
	                              DocumentPermissions permissions) {
		super.buildMenuItems(menu,
				permissions);
		if (exportEnabled) {
			new MenuItem(menu,
					SWT.SEPARATOR);
			MenuItem exportItem = new ActionMenuItem(menu,
					SWT.PUSH);
			exportItem.setText("Export Documents");
			exportItem.setImage(blankImage);
			exportItem.addSelectionListener(new ExportDocumentsListener(this));
		}
	}

	public void setExportEnabled(boolean exportEnabled) {
		this.exportEnabled = exportEnabled;
	}

	public void setExportSource(String exportSource) {
		this.exportSource = exportSource;
	}

	/**
	 * Pagination comes from results through DocsViewController.extractPagination. An empty
	 * exportSource is replaced by a default label, which is kept in the field afterwards.
	 * Suppliers are lambdas, so the action reads results, queryResult, busy and session when it
	 * asks for them, not when export starts. The created job is stored in runningOp, where
	 * onViewReady can cancel it.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean exportDocuments() {
		Pair pagination = DocsViewController.extractPagination(this.results);
		if (exportSource.isEmpty()) {
			exportSource = "Aggregation pipeline results";
		}
		return new ExportAction(this,
				documentOps,
				operationStarter).setLiveSource(() -> results)
				.setSkipAndLimitFromPair(pagination)
				.setExtraSupplier(() -> queryResult)
				.setItems(resultController::getSelectedDocuments, resultController::getSelectionCount)
				.setSourceLabel(String.format("Source: %s", exportSource)::toString)
				.setErrorHandler((Consumer<Exception>) e -> Dialogs.openInformation(getShell(), "Export Documents", "Could not export documents:\n\n" + e.getMessage()))
				.setBusySupplier(() -> busy)
				.setModeListener((Consumer<ExportSource>) this::onChange)
				.setConnectionSupplier(documentOps::defaultDelegate)
				.setFieldsSupplier(() -> session)
				.setOutputSupplier(viewContext::getSchemaScanner)
				.setJobCreatedListener(job -> runningOp = (Task) job)
				.execute();
	}
}
