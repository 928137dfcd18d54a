/*
 * Builds a collection query tab: an info area with a toolbar and query options sits above a
 * horizontal splitter. The splitter's left part is a tab folder with Result, Query Code and
 * Explain tabs, and its right part is a query-builder sidebar. After a page change or a document
 * read, the panel regenerates the mongo shell text of the last query and the code for the language
 * chosen in the combo. On a page change the Explain tab also reruns, if it is shown and the shell
 * text was replaced. The chosen language is kept in the CodeGeneration property store, and one
 * flag that onEditFinished flips holds the sidebar's visibility.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;

import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class QueryTabsPanel extends AbstractQueryPanel implements ColorSupplier, ViewCallbacks {
	/**
	 * Stored as each tab item's data; refreshView compares against it, and TabSelectionListener2
	 * uses the same literal.
	 */
	private static final String RESULT_TAB_KEY = "result_tab";
	private static final String CODE_TAB_KEY = "code_tab";
	private static final String EXPLAIN_TAB_KEY = "explain_tab";
	private final CustomTabItem tabItemHost;
	protected final CompositeWithCallbacks sidebar;
	protected final ResizableSashForm splitter;
	protected final AppWindow connection3;
	/**
	 * True until the first non-null result is shown, which sets the status hint once.
	 */
	protected boolean firstLoad = true;
	/**
	 * Mirrors whether the sidebar is shown. onEditFinished inverts and applies it, so code that
	 * needs a fixed state first sets it to the opposite.
	 */
	private boolean sidebarVisible = false;
	CTabFolder tabFolder;
	private Combo languageCombo;
	private PropertyStore settings = PropertyStores.getDefault().getNode("CodeGeneration");
	CodeEditor codeEditor;
	private DocumentListView explainPanel;
	/**
	 * Shell text of the last explain run; runExplainQuery compares it with currentShellText to
	 * skip repeated runs.
	 */
	private String lastExplainedText = "";
	/**
	 * Mongo shell form of the last query, regenerated in onPageChanged and readDocument.
	 */
	protected String currentShellText = "";

	QueryTabsPanel(Composite composite, AppWindow connection3, ServerConnection server,
		CustomTabItem tabItemHost, String database, String collection) {
		super(composite, SWT.NONE, connection3.backend, server);
		this.tabItemHost = tabItemHost;
		setDatabase(database);
		setCollection(collection);
		setLayout(GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false).setSpacing(0, 0).setMargins(0, 0)
			.setMarginsAll(0, 0, 0, 0).create());
		this.connection3 = connection3;
		createInfoPanel();
		createQueryToolBar(infoPanel);
		createOptionsArea(this, true);
		setOptionsVisible(AppSettings.getInstance().isQueryOptionsVisible());
			
		// The splitter is created after the options area, so it sits below it in the one-column
		// layout and grabs the remaining space.
		splitter = new ResizableSashForm(this, SWT.HORIZONTAL);
		splitter.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setSpan(1, 1).setGrab(true, true).create());
		splitter.setLayout(GridLayoutBuilder.empty().setColumns(1).setSpacing(0, 0).setMargins(0, 0).setMarginsAll(0, 0, 0, 0)
			.create());
		// The tab folder is created before the sidebar, so the 60/40 weights give the folder the
		// larger left part.
		createTabFolder(splitter);
		sidebar = connection3.backend.createQueryBuilder(splitter, this);
		sidebar.setVisible(false);
		// The sidebar is active in tree and table views and inactive in JSON view, the same rule
		// the switch methods apply.
		sidebar.setActive(!isJsonView());
	    splitter.setWeights(new int[]{60, 40});
		attachTreeListeners();
		// sidebarVisible starts false, so this flip makes it true. onEditFinished then flips it
		// back to false and hides the sidebar, so a new tab starts with the sidebar hidden.
		sidebarVisible = !sidebarVisible;
		this.onEditFinished();
		tabItemHost.setControl(this);
		updateTitle();
	}

	private void createTabFolder(Composite composite) {
		tabFolder = new CTabFolder(composite, SWT.BORDER);
		tabFolder.setLayout(GridLayoutBuilder.defaultSpacing().setSpacing(0, 0).setMargins(0, 0).setMarginsAll(0, 0, 0, 0).create());
		tabFolder.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.FILL).setSpan(1, 1).setGrab(true, true)
			.create());
		CTabItem item = createResultTab(tabFolder);
		createCodeTab(tabFolder);
		createExplainTab(tabFolder);
		// The Result tab is selected first; after that, TabSelectionListener2 keeps the run, stop
		// and clear actions in step with tab changes.
		tabFolder.setSelection(item);
		tabFolder.addSelectionListener(new TabSelectionListener2(this));
	}

	private CTabItem createResultTab(CTabFolder folder) {
    	CTabItem item = new CTabItem(folder, SWT.NONE);
    	item.setText("Result");
    	item.setData(RESULT_TAB_KEY);
		Composite composite = new Composite(folder, SWT.V_SCROLL);
		composite.setLayout(GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false).setSpacing(0, 0).setMargins(0, 0)
			.setMarginsAll(0, 0, 0, 0).create());
		composite.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setSpan(1, 1).setGrab(true, true)
			.create());
		item.setControl(composite);
		composite.getVerticalBar().setVisible(false);
		createNavigation(composite);
		resultController = new ResultController(composite, this, jsonFormatter, connection3.backend.getCellEditorFactory(),
			connection3.backend.getMenuActions());
		// The result view takes its view mode, key sorting and JSON format from the application
		// settings, and selectViewMode applies the same mode to the panel.
		resultController.configure(true, AppSettings.getInstance().getResultViewMode(),
			AppSettings.getInstance().isSortKeysAlphabetically(), AppSettings.getInstance().getJsonFormat());
		resultController.addFocusAdapter(comboFocusAdapter);
		resultController.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setSpan(1, 1).setGrab(true, true)
			.create());
		selectViewMode(AppSettings.getInstance().getResultViewMode());
		createHeader(composite);
		return item;
	}

	private CTabItem createCodeTab(CTabFolder folder) {
    	CTabItem item = new CTabItem(folder, SWT.NONE);
    	item.setText("Query Code");
    	item.setData(CODE_TAB_KEY);
		Composite composite = new Composite(folder, SWT.BORDER);
		composite.setLayout(GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false).setSpacing(0, 0).setMargins(0, 0)
			.setMarginsAll(0, 0, 0, 0).create());
		composite.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setSpan(1, 1).setGrab(true, true)
			.create());
		item.setControl(composite);
		createLanguageBar(composite);
		// The combo is read before restoreLanguageSetting selects anything. A Python exporter
		// gives 64 and any other result gives 1, and 0x20 and 8 are always added, matching what
		// applyLanguage later passes.
		int flags = ExporterRegistry.findExporter(languageCombo.getText()) instanceof PythonCodeGenerator ? 64 : 1;
		codeEditor = new CodeEditorWithMenu(this, composite, 0, flags | 0x20 | 8);
		codeEditor.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setSpan(1, 1).setGrab(true, true).create());
		// Selects the saved or first usable exporter and fills the editor with its code.
		restoreLanguageSetting();
		return item;
	}

	private Composite createLanguageBar(Composite parent) {
		Composite languageBar = new Composite(parent, 0);
		languageBar.setLayout(GridLayoutBuilder.empty().setColumns(2).setEqualWidth(false).setSpacing(5, 0).setMargins(0, 0)
			.setMarginsAll(5, 5, 5, 5).create());
		languageBar.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.LEFT, SWT.CENTER).setGrab(true, false).create());
		Label languageLabel = new Label(languageBar, SWT.NONE);
		languageLabel.setText("Language:");
		languageLabel.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.LEFT, SWT.CENTER).setGrab(false, false).create());
		languageCombo = new Combo(languageBar, SWT.FLAT | SWT.READ_ONLY | SWT.DROP_DOWN);
		// Lists every exporter by name in registry order; restoreLanguageSetting later finds
		// entries with indexOf on these names.
		for (QueryExporter exporter : ExporterRegistry.allExporters()) {
			languageCombo.add(exporter.getName());
		}
		languageCombo.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER).create());
		languageCombo.addSelectionListener(new LanguageSelectionListener(this));
		((GridLayout)languageBar.getLayout()).numColumns++;
		// The column count was raised from two to three just above, so this toolbar sits on the
		// same row after the label and the combo.
		ToolBar copyBar = new ToolBar(languageBar, SWT.FLAT);
		copyBar.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, false).create());
		ToolItem copyItem = new ToolItem(copyBar, SWT.PUSH);
		copyItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/copy.png"));
		copyItem.setToolTipText("Copy code to clipboard");
		copyItem.addSelectionListener(new CopyCodeListener(this));
		return languageBar;
	}
	
	private CTabItem createExplainTab(CTabFolder folder) {
		CTabItem item = new CTabItem(folder, SWT.NONE);
		item.setText("Explain");
		item.setData(EXPLAIN_TAB_KEY);
		explainPanel = new RefreshableTreeMenu(this, folder, connection3.backend,
			AppSettings.getInstance().getResultViewMode(), true);
		// The explain view starts empty in tree view, with export and page controls turned off.
		explainPanel.setExportEnabled(false);
		explainPanel.setDocuments(Collections.emptyList());
		explainPanel.switchToTreeView();
		explainPanel.setPageControlsEnabled(false);
		item.setControl(explainPanel);
		folder.addSelectionListener(new ConditionalSelectionListener(this));
		return item;
	}

	final boolean isExplainTabSelected() {
		CTabItem selection = tabFolder.getSelection();
		// Compares by control identity, and is false while no tab is selected.
		return selection != null && selection.getControl() == explainPanel;
	}

	final void runExplainQuery() {
		// Skips the run while currentShellText is still the same String object as at the last run.
		// The text is recorded before the query, so after a parse error the same text is not tried
		// again.
		if (lastExplainedText == currentShellText) return;
		lastExplainedText = currentShellText;
		try {				
			// The explain uses the last executed query, projection, sort, skip and limit and
			// delivers to explainPanel, which is then marked busy and in need of refresh.
			explainPanel.documentOps.runFilteredQuery(connection, database, collection, executedQuery,
				executedProjection, executedSort, executedSkip, executedLimit, explainPanel);
			explainPanel.setBusyStatus("Running explain query", true, false);
			explainPanel.setNeedsRefresh(true);
		} catch (JsonParseException e) {
			handleParseError(e);
		}
	}

	@Override
	public void onPageChanged(int limit, int offset) {
		// busy is read before super.onPageChanged, so the explain decision uses the state from
		// before this page change.
		boolean busy = this.busy;
		super.onPageChanged(limit, offset);
		currentShellText = ExporterRegistry.findExporter("mongo shell").generate(getLastQueryStats());
		if (!busy && isExplainTabSelected()) {
			// Any running explain task is cancelled before the new one starts.
			explainPanel.documentOps.cancelTask(explainPanel.getContext());
			runExplainQuery();
		}
		// Regenerates the code tab for the chosen language even when no explain runs.
		applyLanguage();
	}

	@Override
	protected void readDocument() {
		super.readDocument();
		currentShellText = ExporterRegistry.findExporter("mongo shell").generate(getLastQueryStats());
		applyLanguage();
	}

	@Override
	protected void restoreState(QueryRecord record) {
	    // The sidebar is cleared before the record is restored, so it holds nothing from the
	    // previous query.
	    sidebar.clear(false);
		super.restoreState(record);
	}

    public void setTarget(String db, String coll) {
    	this.database = db;
    	this.collection = coll;
    	DocumentList result = resultController.getResults();
    	if (result != null) result.setName(coll);
        updateTitle();
		databaseLabel.setText(db);
		collectionLabel.setText(coll);
		// Laying out the info panel and all its descendants lets the labels take the width of the
		// new names.
		infoPanel.layout(true, true);
		this.resultController.setCollectionName(coll);
	}

    @Override
    public boolean switchToTreeView() {
        // Tree and table views keep the sidebar active; JSON view turns it off.
        sidebar.setActive(true);
        return super.switchToTreeView();
    }

    @Override
    public boolean switchToTableView() {
        sidebar.setActive(true);
        return super.switchToTableView();
    }

    @Override
    public boolean switchToJsonView() {
        sidebar.setActive(false);
        return super.switchToJsonView();
    }
    
	@Override
    protected SchemaScanner getHelper() { return connection3.backend.getSchemaScanner(); }

	@Override
	protected void buildMenuItems(Menu menu, DocumentPermissions permissions) {
		// Duplicate is always allowed here, before the inherited items are built from these
		// permissions.
		permissions.setAllowDuplicate(true);
		// Export is turned off whenever the current result has a projection.
		if (result != null && result.hasProjection()) {
			permissions.setAllowExport(false);
		}
		super.buildMenuItems(menu, permissions);
		new MenuItem(menu, SWT.SEPARATOR);
		MenuItem item = new ActionMenuItem(menu, SWT.PUSH);
		item.setText("E&xport...");
		item.setImage(blankImage);
		// Export is enabled by the preview permission, and Import is added only with the download
		// permission.
		item.setEnabled(permissions.getAllowPreview());
		item.addSelectionListener(new TreeRefreshSelectionListener(this));
		if (permissions.getAllowDownload()) {
			item = new ActionMenuItem(menu, SWT.PUSH);
			item.setText("&Import...");
			item.setImage(blankImage);
			item.addSelectionListener(new ExecuteQuerySelectionListener(this));
		}
	}

    public void toggleSidebarOrSwitch() {
    	// In JSON view this shows the JSON editor's find bar if the editor exists and is not
    	// disposed; in other views it toggles the sidebar.
    	if (isJsonView()) {
    		CodeEditor editor = this.resultController.getJsonView().getEditor();
    		if (editor != null && !editor.isDisposed()) editor.setFindBarVisible(true, false);
    	} else {
    		onEditFinished();
    	}
    }

	/**
	 * Counting is allowed only while the sidebar is shown.
	 */
	@Override
	public boolean isCountAllowed() { return sidebarVisible; }

	@Override
	public void onEditFinished() {
        sidebarVisible = !sidebarVisible;
        sidebar.setVisible(sidebarVisible);
        splitter.layout(true, true);
	}

	@Override
	public void onDocumentShown(QueryResult result, boolean drop) {
		if (isDisposed()) return;
		super.onDocumentShown(result, drop);
		// Only the first non-null result sets the editing hint; later results leave the status
		// label as it is.
		if (result != null && firstLoad) {
			firstLoad = false;
			statusLabel.setText("Double-click field to edit value");
		}
	}
	
    @Override
    protected void onNodeChosen(Field2 field) {
        Object reference;
        String db, coll;
        // For a DBREF field, the reference, database and collection come from the backend's
        // ChangeSummary, and a null or blank database such as "  " falls back to this tab's
        // database. Other fields use their own value with the objectId database and collection.
        if (field.getType() == BsonType.DBREF) {
        	ChangeSummary p = connection3.backend.toChangeSummary(field);
        	reference = p.first;
        	db = (String) p.second;
        	coll = (String) p.third;
        	if (db == null || db.trim().isEmpty()) db = database;
        } else {
        	reference = field.getValue();
        	db = objectIdDatabase;
        	coll = objectIdCollection;
        }
        this.connection3.openCollectionWithQuery(connection, reference, db, coll);
    }
    
	@Override
	public Color getColor() {
		if (getClient() == null) return null;
		// Colors are looked up per database, under the $System group for system collections and
		// the $Collections group otherwise, keyed by namespace.
		return getClient().getColorStore().getColor(getDatabase(),
			ServerConnection.isSystemCollection(getDatabase(), getNamespace())
				? "$System" : "$Collections",
			getNamespace());
	}
	
	@Override
	public ValueCodec2 getCurrentSelection() { return jsonFormatter; }

	@Override
	public CellEditorFactory getDocument() { return this.connection3.backend.getCellEditorFactory(); }
	
	/**
	 * Reloads from offset 0 with the current page size.
	 */
	@Override
    public void refreshView2() { onPageChanged(pageSize, 0); }

	@Override
	public void closeView() {
		// Setting the flag to true makes onEditFinished flip it to false, so closing always hides
		// the sidebar.
		sidebarVisible = true;
		onEditFinished();
	}

	@Override
	public void setQuery(String query) { setQueryText(query); }

	@Override
	public void setProjection(String projection) { setProjectionText(projection); }

	@Override
	public void setSort(String sort) { setSortText(sort); }
	
	public void updateTitle() {
		// Returns early once the host tab is disposed, since SWT widgets throw when used after
		// disposal.
		if (tabItemHost.isDisposed()) return;
		StringBuilder builder = new StringBuilder();
		// With this setting on, database shop and collection orders give the title shop.orders;
		// with it off, just orders.
		if (AppSettings.getInstance().isShowDatabaseInTabs()) {
			builder.append(database).append(".");
		}
		builder.append(collection);
		tabItemHost.setText(builder.toString());
	}
	
	final boolean applyLanguage() {
		final String text = languageCombo.getText();
		QueryExporter exporter = ExporterRegistry.findExporter(text);
		// No language is chosen while no exporter is licensed; then there is nothing to show.
		if (exporter != null && exporter.showInShell(getShell(), false)) {
			showLanguageText(exporter);
			// 64 for the Python generator and 1 otherwise, with 32 and 8 as in createCodeTab.
			int flags = exporter instanceof PythonCodeGenerator ? 64 : 1;
			codeEditor.setFlags(new int[]{flags, 32, 8});
			// A new partitioner is built from the editor configuration and connected to the
			// document before it is installed, so the document is partitioned under the new flags.
			IDocumentPartitioner left = (IDocumentPartitioner) codeEditor.createConfiguration(codeEditor.getContentAssistProcessor()).getLeft();
			left.connect(codeEditor.getDocument());
			codeEditor.getDocument().setDocumentPartitioner(left);
			TelemetryReporter.INSTANCE.logGeneratedQueryCodeCollectionTab(text);
			return true;
		}
		// false tells LanguageSelectionListener to put the saved language back.
		return false;
	}

	private void showLanguageText(QueryExporter exporter) {
		String text = exporter.generate(getLastQueryStats());
		codeEditor.setText(text);
	}

	final void saveSelectedLanguage() {
		storeLanguageSetting(languageCombo.getText());
	}

	private void storeLanguageSetting(String language) {
		// Each change is written at once, and nothing is stored when no property store exists.
		if (settings != null) {
			settings.setProperty("lastSelectedLanguage", language);
			settings.write();
		}
	}

	final void restoreLanguageSetting() {
		String property = settings.getProperty("lastSelectedLanguage");
		QueryExporter exporter = ExporterRegistry.findExporter(property);				
		// When the saved name has no exporter, or its exporter cannot be shown, the first exporter
		// in registry order that can be shown is used.
		if (exporter == null || !exporter.showInShell(getShell(), true)) {
			exporter = null;
			for (QueryExporter probe : ExporterRegistry.allExporters()) {
				if (probe.showInShell(getShell(), true)) {
					exporter = probe;
					break;
				}
			}
		}
		// When no exporter can be shown, the combo, the stored setting and the editor are left
		// unchanged.
		if (exporter != null) {
			languageCombo.select(languageCombo.indexOf(exporter.getName()));			
			storeLanguageSetting(property);
			showLanguageText(exporter);
		}
	}
    
    @Override
    public void refreshView() {
        super.refreshView();
        // The toolbar follows the selected tab, if the folder and a selection exist.
        if (SwtUtils.isDisposed(tabFolder)) return;
        CTabItem selection = tabFolder.getSelection();
        if (SwtUtils.isDisposed(selection)) return;
        // Run, stop and clear are enabled only while the Result tab is selected, the same rule
        // TabSelectionListener2 applies on tab changes.
        connection3.setRunStopClearEnabled(RESULT_TAB_KEY.equals(selection.getData()), getShell());
    }
}
