/*
 * Builds an SWT editor tab for composing and running a map-reduce job against one database. The
 * tab stacks three areas: an info bar with user, server, database and an editable script name, a
 * toolbar of job actions, and two tab folders, one for input panels and one for result tabs. Input
 * panels are created after the toolbar and kept in the shared panels map. runJob, runJobInline and
 * runPreview walk that map to gather options, then hand them with a new JobTab to the format
 * provider. buildState and loadState turn the panels into text and back, and the file methods use
 * them to load, save, copy and paste jobs while tracking a dirty flag and whether the job is
 * file-backed.
 */
package unnamed;

import com.google.common.base.Strings;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import lombok.SneakyThrows;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

/**
 * Serves as connection source, script editor with file load and save, export target and holder of
 * closeable result tabs for one map-reduce job editor.
 */
public class MapReduceTab extends Composite implements ConnectionSource, ScriptEditor, Validatable, Exportable, CloseableTabHolder {

    public static final String openLabel = "Open Map-Reduce";
    public static final String mapReduceLabel = "Map-Reduce";
    /**
     * Row limit for previews and inline runs when the preview limit field is empty or not a whole
     * number.
     */
    public static final int defaultLimit = 50;

    /**
     * Owning window; it supplies the backend and is asked to refresh its shell after button
     * changes and on focus or selection in either tab folder.
     */
    protected AppWindow connection;
    /**
     * Taken from the backend in the constructor; it runs jobs and previews and converts job state
     * to and from text.
     */
    protected FormatProvider jobRunner;
    protected ServerConnection serverInfo;
    protected final String database;
    /**
     * Mirrors the script name field through its modify listener and is sent with every run and
     * saved state; it starts as an empty string rather than null.
     */
    protected String script;

    protected Text scriptText;
    protected Label userLabel;

    /**
     * Enabled only while the selected input panel implements JobInputOutputActions.
     */
    protected ToolItem showInputItem, showOutputItem;

    /**
     * Path used as the initial selection in the save dialog and checked for existence when
     * deciding whether confirmation is needed.
     */
    private String scriptPath = null;
    /**
     * Set through setSaved; a file-backed job needs confirmation if its file no longer exists.
     */
    private boolean fileBacked = false;
    /**
     * Set by edits to the script name field and cleared at the end of construction.
     */
    private boolean dirty = false;

    /**
     * Read once from the app settings when the tab is built; it sets the retain toggle's initial
     * state and is reported with each full job run.
     */
    boolean retainPreviousTabs = AppSettings.getInstance().isRetainPreviousTabs();

    protected CTabFolder inputTabs, resultTabs;
    /**
     * Panels keyed by string. Each panel constructor must add itself here, because findPanel is
     * called right after the panels are created. Hashtable iteration order is unspecified, so the
     * order in which panels write their options is not fixed.
     */
    protected Map panels = new Hashtable();

    /**
     * Takes query, sort and limit from the caller. When all three are null, the options panel is
     * shown first; otherwise the input-data panel gets the values and is selected.
     */
    public MapReduceTab(Composite parent, AppWindow connection, ServerConnection serverInfo, String database,
                        String script, String query, String sort, String limit) {
        super(parent, SWT.NONE);

        setLayout(GridLayoutBuilder.defaultSpacing().setSpacing(0, 0).create());
        setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());

        // These fields must be set before the info bar is built, because it reads serverInfo,
        // database and script.
        this.connection = connection;
        this.serverInfo = serverInfo;
        this.jobRunner = connection.backend.getFormatProvider();
        this.database = database;
        this.script = Strings.nullToEmpty(script);

        // Children are laid out in creation order, so the info bar, toolbar and tabs stack top to
        // bottom. createToolbar must also run before createTabs, which disables showInputItem and
        // showOutputItem.
        createInfoBar(this);
        createToolbar(this);
        createTabs(this);

        // With none of query, sort or limit given, the options panel is selected. With any one of
        // them given, the input panel receives the values.
        if (query == null && sort == null && limit == null) {
            inputTabs.setSelection(((OptionsPanel) findPanel(OptionsPanel.class)).tabItem);
        } else {
            InputDataTab sPanel = (InputDataTab) findPanel(InputDataTab.class);
            // Fallback when no InputDataTab is registered: build one directly from the three
            // values.
            if (sPanel == null) {
                sPanel = new InputDataTab(this, query, sort, limit);
            } else {
                sPanel.setQuery(query);
                sPanel.setSort(sort);
                // A null limit, or one that trims to "0", leaves the panel's own limit unchanged.
                // For example, " 0 " is skipped and "100" is applied.
                if (limit != null && !limit.trim().equals("0")) {
                    sPanel.setLimit(limit);
                }
            }
            inputTabs.setSelection(sPanel.tabItem);
        }
        // Syncs the toolbar with the selected panel, then clears the dirty flag so a freshly
        // opened tab asks for no save confirmation.
        updateButtons(false);
        setModified(false);
    }

    /**
     * Eight-column bar holding, in order: user icon and name, server icon and name, database icon
     * and name, and a script icon with the editable script name.
     */
    protected void createInfoBar(Composite parent) {
        Composite infoBar = new Composite(parent, SWT.NONE);
        infoBar.setLayout(GridLayoutBuilder.empty().setColumns(8).setSpacing(2, 5).create());
        infoBar.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());

        Label userIconLabel = new Label(infoBar, SWT.NONE);
        userIconLabel.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/user.png"));
        // The user icon and label start excluded from the layout and are included only when
        // getUserName returns a non-empty name.
        userIconLabel.setLayoutData(GridDataBuilder.fillAll().setExclude(true).create());

        userLabel = new Label(infoBar, SWT.NONE);
        userLabel.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1).setGrab(false, false).setExclude(true).create());
        if (!getUserName().isEmpty()) {
            userLabel.setText(getUserName());
            ((GridData)userIconLabel.getLayoutData()).exclude = false;
            ((GridData)userLabel.getLayoutData()).exclude = false;
        }
        SwtUtils.styleInfoLabel(userLabel);

        Label serverIconLabel = new Label(infoBar, SWT.NONE);
        serverIconLabel.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/database_server.png"));

        // Server and database names longer than this are abbreviated in the label, while the full
        // text stays in the tooltip.
        int maxLength = 22;

        Label serverTextLabel = new Label(infoBar, SWT.NONE);
        serverTextLabel.setLayoutData(GridDataBuilder.fillAll().setIndent(0, 2).create());
        String serverTooltip = serverInfo.getServerDescription();
        serverTextLabel.setToolTipText(serverTooltip);
        serverTextLabel.setText(TextUtils.abbreviate(serverTooltip, maxLength));
        SwtUtils.styleInfoLabel(serverTextLabel);

        Label databaseIconLabel = new Label(infoBar, SWT.NONE);
        databaseIconLabel.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/database.png"));

        Label databaseTextLabel = new Label(infoBar, SWT.NONE);
        databaseTextLabel.setLayoutData(GridDataBuilder.fillAll().setIndent(0, 2).create());
        databaseTextLabel.setToolTipText(database);
        databaseTextLabel.setText(TextUtils.abbreviate(database, maxLength));
        SwtUtils.styleInfoLabel(databaseTextLabel);

        Label scriptIconLabel = new Label(infoBar, SWT.NONE);
        scriptIconLabel.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/collection.png"));

        scriptText = new Text(infoBar, SWT.BORDER);
        scriptText.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).setIndent(4, -1).create());
        // The text is set before the listener is attached, so the initial value does not mark the
        // tab as modified.
        scriptText.setText(script);
        // Each edit copies the text into script, which later runs and saved states use, redraws
        // the parent and marks the job dirty.
        scriptText.addModifyListener(event -> {
            script = scriptText.getText();
            getParent().redraw();
            setModified(true);
        });
    }

    /**
     * Enables the show-input and show-output items only when the selected input panel implements
     * JobInputOutputActions, taking their tooltips from that panel. It also refreshes the tab
     * label of a MapReduceTabPage and then the shell.
     */
    protected void updateButtons(boolean changed) {
        CTabItem item = inputTabs.getSelection();

        // Nothing happens when no input tab is selected.
        if (item != null) {
            Control c = item.getControl();
            boolean b = c instanceof JobInputOutputActions;
            if (b) {
                JobInputOutputActions jr = (JobInputOutputActions) c;

                showInputItem.setToolTipText(jr.getShowInputLabel());
                showOutputItem.setToolTipText(jr.getShowOutputLabel());
            }
            showInputItem.setEnabled(b);
            showOutputItem.setEnabled(b);

            if (c instanceof MapReduceTabPage) {
                ((MapReduceTabPage) c).tabItem.setText(((MapReduceTabPage) c).getTabLabel());
            }

            refreshShell();
        }
    }

    /**
     * Asks the owning window to update state for this tab's shell.
     */
    protected void refreshShell() {
        connection.updateShell(getShell());
    }

    /**
     * Vertical sash with input panels on top and results below, weighted 2 to 3. For example, with
     * 500 pixels of height the input area gets 200 and the results area 300.
     */
    protected void createTabs(Composite parent) {
        ResizableSashForm sash = new ResizableSashForm(parent, SWT.VERTICAL | SWT.SMOOTH);
        sash.setLayout(GridLayoutBuilder.defaultSpacing().setSpacing(0, 0).create());
        sash.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());

        // input tabs
        inputTabs = new CTabFolder(sash, SWT.BORDER);
        inputTabs.setLayout(GridLayoutBuilder.defaultSpacing().setSpacing(0, 0).create());
        inputTabs.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
        // Switching input tabs re-evaluates the toolbar buttons, while focus changes and result
        // selection only refresh the shell.
        inputTabs.addSelectionListener(new UpdateButtonsListener(this));
        inputTabs.addFocusListener(new RefreshShellFocusListener(this));

        // results tab
        resultTabs = SwtUtils.createTabFolder(sash);
        resultTabs.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
        resultTabs.addSelectionListener(new RefreshShellSelectionListener(this));
        resultTabs.addFocusListener(new RefreshShellFocusListener2(this));

        sash.setWeights(new int[]{2, 3});

        // create panels
        new OptionsPanel(this);
        new InputDataTab(this);
        new MapPanel(this);
        new ReduceFunctionEditor(this);
        new FinalizePanel(this);
        new GlobalScopeEditor(this);

        ((FinalizePanel) findPanel(FinalizePanel.class)).setActive(false);

        ((GlobalScopeEditor) findPanel(GlobalScopeEditor.class)).setActive(false);

        // Start disabled; updateButtons enables them later based on the selected panel.
        showInputItem.setEnabled(false);
        showOutputItem.setEnabled(false);
    }

    /**
     * Row of file, run, show, result and clipboard actions plus a documentation link. Each action
     * is delegated to a listener that receives this tab.
     */
    protected void createToolbar(Composite parent) {
        Composite toolBarParent = new Composite(parent, SWT.NONE);
        toolBarParent.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
        toolBarParent.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(5).setSpacing(0, 0).setMarginsAll(0, 0, 0, 3).create());

        int iconSize = 16;
        ToolBar toolBar = new ToolBar(toolBarParent, SWT.FLAT);
        toolBar.setLayoutData(GridDataBuilder.fillAll().create());

        ToolItem loadItem = new ToolItem(toolBar, SWT.PUSH);
        loadItem.setToolTipText("Load map-reduce file...");
        loadItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/open.png"));
        loadItem.addSelectionListener(new OpenScriptListener(this));

        // Save and save-as live in a popup menu opened from the save item's drop-down.
        Menu toolBarMenu = new Menu(getShell(), SWT.POP_UP);
        ActionMenuItem saveItem = new ActionMenuItem(toolBarMenu, SWT.PUSH);
        saveItem.setText("Save map-reduce file");
        saveItem.addSelectionListener(new SaveScriptListener(this));

        ActionMenuItem saveAsItem = new ActionMenuItem(toolBarMenu, SWT.PUSH);
        saveAsItem.setText("Save map-reduce file as...");
        saveAsItem.addSelectionListener(new SaveAsScriptListener(this));

        ToolItem saveItemToolItem = new ToolItem(toolBar, SWT.DROP_DOWN);
        saveItemToolItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/save.png"));
        saveItemToolItem.setToolTipText("Save map-reduce file");
        saveItemToolItem.addSelectionListener(new DropdownToolListener(this, saveItemToolItem, toolBar, toolBarMenu));

        // A disabled zero-size label inside a 16-pixel separator acts as a spacer between action
        // groups.
        ToolItem spaceItem1 = new ToolItem(toolBar, SWT.SEPARATOR);
        spaceItem1.setWidth(16);
        Label spaceLabel1 = new Label(toolBar, SWT.NONE);
        spaceLabel1.setEnabled(false);
        spaceLabel1.setSize(0, 0);
        spaceItem1.setControl(spaceLabel1);

        ToolItem executeItem = new ToolItem(toolBar, SWT.PUSH);
        executeItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/execute.png"));
        executeItem.setToolTipText("Validate and execute the map-reduce job");
        executeItem.addSelectionListener(new RunJobListener(this));

        // Show input and show output get no fixed tooltip here; updateButtons sets it from the
        // selected panel.
        showInputItem = new ToolItem(toolBar, SWT.PUSH);
        showInputItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/show_input_tn.png"));
        showInputItem.addSelectionListener(new ShowInputListener(this));

        showOutputItem = new ToolItem(toolBar, SWT.PUSH);
        showOutputItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/show_output_tn.png"));
        showOutputItem.addSelectionListener(new ShowOutputListener(this));

        ToolItem clearItem = new ToolItem(toolBar, SWT.PUSH);
        clearItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/clear_result_tabs_gt.png"));
        clearItem.setToolTipText("Clear Result Tabs");
        clearItem.addSelectionListener(new ClearResultsListener(this));

        ToolItem retainItem = new ToolItem(toolBar, SWT.CHECK);
        retainItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/retain_previous_tabs_gt.png"));
        retainItem.setToolTipText("Retain previous result tabs (" + SwtUtils.formatAccelerator(SWT.MOD3 + 131072 + 80) + ")");
        retainItem.addSelectionListener(new RetainTabsListener(this));
        // The toggle starts from the setting read at construction.
        retainItem.setSelection(retainPreviousTabs);

        ToolItem spaceItem2 = new ToolItem(toolBar, SWT.SEPARATOR);
        spaceItem2.setWidth(16);
        Label spaceLabel2 = new Label(toolBar, SWT.NONE);
        spaceLabel2.setEnabled(false);
        spaceLabel2.setSize(0, 0);
        spaceItem2.setControl(spaceLabel2);

        ToolItem copyItem = new ToolItem(toolBar, SWT.PUSH);
        copyItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/copy.png"));
        copyItem.setToolTipText("Copies the current map-reduce job to the clipboard");
        copyItem.addSelectionListener(new CopyScriptListener(this));

        ToolItem pasteItem = new ToolItem(toolBar, SWT.PUSH);
        pasteItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/paste.png"));
        pasteItem.setToolTipText("Pastes a map-reduce job from the clipboard");
        pasteItem.addSelectionListener(new PasteScriptListener(this));

        Link linkLabel = new Link(toolBarParent, SWT.NONE);
        // The link is indented past one icon width plus one pixel; its vertical indent is 4 on Mac
        // and 2 elsewhere.
        linkLabel.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.BEGINNING, SWT.CENTER).setIndent(iconSize + 1, (Platform2.isMac() ? 4 : 2)).create());
        linkLabel.setText("<a>Map-Reduce Documentation</a>");
        linkLabel.addSelectionListener(new OpenHelpListener(this));
    }

    /**
     * Runs the full job with the parameters of every active, non-disposed panel. It returns false
     * and shows an error instead of running when any panel reports problems, when map or reduce is
     * missing, or when anything throws.
     */
    protected boolean runJob() {
        try {
            final Map options = new Hashtable();

            // check all panels and get the job parameters
            List invalidConfigs = new ArrayList();
            // Each panel writes its parameters into the shared options map and returns a list of
            // problems. All problems are gathered so the user sees them together in one dialog.
            panels.forEach((BiConsumer<String, MapReduceTab2>) (s, panel) -> {
                if (!panel.isDisposed() && panel.isActive()) {
                    invalidConfigs.addAll(panel.buildParameters(options));
                }
            });

            if (!invalidConfigs.isEmpty()) {
                showError("Options missing or invalid:\n\n" + String.join("\n", invalidConfigs));
                return false;
            }

            Logger.debug("MapReduceTab.asyncRunJob(): options:\n\t" + options);

            // A panel may report no problem yet leave out map or reduce, so both keys are checked
            // separately.
            if (!options.containsKey("map")) {
                showError("A valid map() function is missing");
                return false;
            }

            if (!options.containsKey("reduce")) {
                showError("A valid reduce(key, values) function is missing");
                return false;
            }
                // Telemetry is sent before the job is handed to the runner, together with a new
                // JobTab built from the same options.
                TelemetryReporter.INSTANCE.logExecutedFullJobInMapReduce(retainPreviousTabs, AppSettings.getInstance().getResultViewMode().toString());
                jobRunner.runMapReduce(serverInfo, database, script,
                        (String) options.get("map"), (String) options.get("reduce"), options, new JobTab(this, options));

            return true;
        } catch (Exception x) {
            Logger.error(x);
            showError(x.toString());
            return false;
        }
    }

    /**
     * Runs map and reduce with inline output capped at the preview limit. Panel filter: the
     * options panel is never used; finalize is used only when showWarning is true, active or not;
     * input data and scope are used only when active; map and reduce are always used. For example,
     * with showWarning false and scope inactive, only map, reduce and an active input panel
     * contribute.
     */
    protected boolean runJobInline(final String title, final boolean showWarning) {
        try {
            final Map options = new Hashtable();

            List invalidConfigs = new ArrayList();
            panels.forEach((BiConsumer<String, MapReduceTab2>) (s, panel) -> {
                if (!panel.isDisposed()
                        && !(panel instanceof OptionsPanel)
                        && ((!(panel instanceof FinalizePanel)) || (showWarning))
                        && (!(panel instanceof InputDataTab) || panel.isActive())
                        && (!(panel instanceof GlobalScopeEditor) || panel.isActive())) {
                    invalidConfigs.addAll(panel.buildParameters(options));
                }
            });

            if (!invalidConfigs.isEmpty()) {
                showError("Options missing or invalid:\n\n" + String.join("\n", invalidConfigs));
                return false;
            }

            Logger.debug("MapReduceTab.asyncRunJob(): options:\n\t" + options);

            if (!options.containsKey("map")) {
                showError("A valid map() function is missing");
                return false;
            }

            if (!options.containsKey("reduce")) {
                showError("A valid reduce(key, values) function is missing");
                return false;
            }

            // These are set after the panels so they replace any out action or limit a panel put
            // into options. The limit still comes from the options panel's field, even though that
            // panel was skipped.
            options.put("outAction", OutAction.INLINE);
            options.put("limit", getLimit());
            jobRunner.runMapReduce(serverInfo, database, script,
                    (String) options.get("map"), (String) options.get("reduce"), options, new JobTab(this, options, title));

            return true;
        } catch (Exception x) {
            Logger.error(x);
            showError(x.toString());
            return false;
        }
    }

    /**
     * Executes the map script
     *
     * @param title      the title for the preview job
     * @return true success/false errors
     */
    protected boolean runPreview(final String title, final boolean sampleOnly) {
        try {
            final Map options = new Hashtable();

            List invalidConfigs = new ArrayList();
            // Preview runs only the map step. Reduce, finalize and options panels are skipped, and
            // of the rest only active, non-disposed panels contribute.
            panels.forEach((BiConsumer<String, MapReduceTab2>) (s, panel) -> {
                if (!(panel instanceof ReduceFunctionEditor)
                        && !(panel instanceof FinalizePanel)
                        && !(panel instanceof OptionsPanel)
                        && !panel.isDisposed()) {
                    if (panel.isActive()) {
                        invalidConfigs.addAll(panel.buildParameters(options));
                    }
                }
            });

            if (!invalidConfigs.isEmpty()) {
                showError("Options missing or invalid:\n\n" + String.join("\n", invalidConfigs));
                return false;
            }

            // Inline output, script name and database are added before the map check, so they
            // appear in the debug log.
            options.put("outAction", OutAction.INLINE);
            options.put("mapReduce", script);
            options.put("inputDB", database);
            Logger.debug("MapReduceTab.asyncRunPreviewJob(): options:\n\t" + options);

            // run the preview instead
            if (!options.containsKey("map")) {
                showError("A valid map() function is missing");
                return false;
            }

            // The limit is added only after validation passes; sampleOnly is passed to the runner
            // unchanged.
            options.put("limit", getLimit());
            jobRunner.previewMapReduce(serverInfo, database, script,
                    (String) options.get("map"), options, new JobTab(this, options, title), sampleOnly);

            return true;
        } catch (Exception x) {
            Logger.error(x);
            showError(x.toString());
            return false;
        }
    }

    /**
     * Sets the tab text to the name of the given file, without its directory.
     *
     * @param fileName the file name whose shortened text to set the tab to
     */
    public void setFileName(String fileName) {
        // Only the last path element is shown; for example, "jobs/counts.js" becomes "counts.js".
        setTabText(new File(fileName).getName());
    }

    /**
     * Sets this tab's text
     *
     * @param tabText the text to set the tab
     */
    private void setTabText(String tabText) {
        // The tab item is looked up from this control; if it is not inside a tab, nothing is set.
        CTabItem item = SwtUtils.findTabItem(this);
        if (item != null) {
            item.setText(tabText);
        }
    }

    /**
     * Returns this tab's text
     *
     * @return this tab's text, wherever it is (can be null)
     */
    private String getTabText() {
        CTabItem item = SwtUtils.findTabItem(this);
        if (item == null) {
            return null;
        }

        return item.getText();
    }

    @Override
    public ServerConnection getClient() {
        return serverInfo;
    }

    @Override
    public String getDatabase() {
        return database;
    }

    @Override
    public String getNamespace() {
        // The namespace reported to callers is the script name field's text.
        return script;
    }

    /**
     * Produces the text used for files and the clipboard. parameters holds what active panels
     * build, and originalMap holds the raw field texts and settings of the same panels. Every key
     * already in parameters is then removed from originalMap, so raw text survives only where no
     * parameter was built. For example, if MapPanel writes "map", its raw text is dropped;
     * otherwise it is kept.
     */
    protected String buildState() {
        Map parameters = new HashMap();
        Map originalMap = new HashMap();

        // add database
        originalMap.put("inputDB", database);

        // add the mapReduce name
        originalMap.put("mapReduce", script);

        // mapReduce is always a parameter, so its raw copy is always dropped. inputDB stays in the
        // raw map unless a panel builds it.
        parameters.put("mapReduce", script);

        for (Object panel : panels.values()) {
            MapReduceTab2 pnl = (MapReduceTab2) panel;
            // skip inactive panels
            if (!pnl.isActive()) {
                continue;
            }
            pnl.buildParameters(parameters);
            if (panel instanceof MapPanel) {
                originalMap.put("map", ((MapPanel) panel).mapText.getText());
            } else if (panel instanceof ReduceFunctionEditor) {
                originalMap.put("reduce", ((ReduceFunctionEditor) panel).editor.getText());
            } else if (panel instanceof FinalizePanel) {
                originalMap.put("finalize", ((FinalizePanel) panel).scriptEditor.getText());
            } else if (panel instanceof InputDataTab) {
                InputDataTab sp = (InputDataTab) panel;
                originalMap.put("query", sp.queryText.getText());
                originalMap.put("sort", sp.sortText.getText());
                originalMap.put("limit", sp.limitText.getText());
            } else if (panel instanceof GlobalScopeEditor) {
                originalMap.put("scope", ((GlobalScopeEditor) panel).scopeEditor.getText());
            } else if (panel instanceof OptionsPanel) {
                OptionsPanel op = (OptionsPanel) panel;
                originalMap.put("out", op.outCollectionText.getText());
                originalMap.put("outAction", op.outAction);
                originalMap.put("db", op.getSelectedDatabase());
                originalMap.put("sharded", op.shardedCheck.getSelection());
                originalMap.put("nonAtomic", op.nonAtomicCheck.getSelection());
            }
        }

        // drop the raw values of keys that are already in the parameters
        parameters.keySet().forEach(key -> {
            originalMap.remove(key);
        });

        // Both maps are passed to the runner, which turns them into the returned text.
        return jobRunner.toJavaScript(parameters, originalMap);
    }

    /**
     * Replaces all panels with fresh ones filled from stateString. It returns false and leaves the
     * current panels untouched when the parse yields nothing or the user declines the database
     * mismatch.
     */
    protected boolean loadState(String stateString) {
        Map s = jobRunner.parseOptions(stateString);

        StringBuilder builder = new StringBuilder("Loading state:\n");
        s.forEach((key, value) -> builder.append("\tkey=" + key + "   value=(" + value.getClass() + ") " + value.toString() + "\n"));
        Logger.debug(builder.toString());

        // validate
        if (s.isEmpty()) {
            showError("No valid map-reduce job found");
            return false;
        }

        // warn when the job was made for a different database
        if ((!TextUtils.asString(s.get("mapReduce")).isEmpty() && (s.containsKey("inputDB") && !database.equals(s.get("inputDB")))) ) {
            Logger.warn("Loading/pasting for different database");

            // ask for confirmation
            String message = "Job was for database '" + s.get("inputDB")
                    + "' while this job will run on database '" + database + "'\n\n" + "Do you want to continue?";
            int dbAction = Dialogs.openRememberedMessageWithTwoButtons(getShell(), "Warning", message, 2,
                    "MapReduceTab.loadStateFromString.different_database", "Yes", "No", true, 1);
            if (dbAction != 0) {
                return false;
            }
        }

        // remember current panel
        Class clazz = inputTabs.getSelection().getControl().getClass();

        // close all current panels
        for (Object panel : new ArrayList(panels.values())) {
            MapReduceTab2 generator = (MapReduceTab2) panel;
            generator.close();
        }

        // recreate panels
        OptionsPanel options = new OptionsPanel(this);
        InputDataTab sample = new InputDataTab(this, TextUtils.asString(s.get("query")), TextUtils.asString(s.get("sort")), TextUtils.asString(s.get("limit")));
        MapPanel map = new MapPanel(this);
        ReduceFunctionEditor reduce = new ReduceFunctionEditor(this);
        FinalizePanel finalize = new FinalizePanel(this);
        GlobalScopeEditor scope = new GlobalScopeEditor(this);

        // reinitialize panels' attributes and texts
        if (s.containsKey("mapReduce")) {
            // Setting the field fires its modify listener, which updates script again and marks
            // the tab modified.
            script = TextUtils.asString(s.get("mapReduce"));
            scriptText.setText(script);
        }
        if (s.containsKey("map")) {
            map.mapText.setText(TextUtils.asString(s.get("map")));
        }

        if (s.containsKey("reduce")) {
            reduce.editor.setText(TextUtils.asString(s.get("reduce")));
        }

        // setOutput is called whether or not outAction and out are present in the state.
        options.setOutput((OutAction) s.get("outAction"), TextUtils.asString(s.get("out")));
        if (s.containsKey("db")) {
            options.selectDatabase(TextUtils.asString(s.get("db")));
        }

        if (s.containsKey("sharded")) {
            // Boolean.parseBoolean on the string form: "true" in any letter case gives true, and
            // anything else gives false.
            options.shardedCheck.setSelection(Boolean.parseBoolean(s.get("sharded").toString()));
        }

        if (s.containsKey("nonAtomic")) {
            options.nonAtomicCheck.setSelection(Boolean.parseBoolean(s.get("nonAtomic").toString()));
        }

        if (s.containsKey("finalize")) {
            finalize.setSourceText(TextUtils.asString(s.get("finalize")));
        }

        if (s.containsKey("scope")) {
            scope.setScopeText(TextUtils.asString(s.get("scope")));
        }

        // activate sample runner panel if any of its values are found
        sample.setActive(s.containsKey("query") || s.containsKey("sort") || s.containsKey("limit"));
        // activate finalize panel if this value is found
        finalize.setActive(s.containsKey("finalize"));
        // activate scope panel if this value is found
        scope.setActive(s.containsKey("scope"));

        // Reselects the kind of panel that was showing before the load.
        inputTabs.setSelection(findPanel(clazz).tabItem);

        updateButtons(true);

        return true;
    }

    /**
     * Reads the options panel's preview limit field. For example, " 200 " gives 200, while "",
     * "abc" or any exception, including a missing options panel, gives defaultLimit of 50.
     */
    public int getLimit() {
        int iLimit;
        try {
            iLimit = Integer.parseInt((((OptionsPanel) findPanel(OptionsPanel.class)).previewLimitText.getText()).trim());
        } catch (Exception e) {
            iLimit = defaultLimit;
        }
        return iLimit;
    }

    /**
     * Creates a map reduce job results tab
     *
     * @param caption the tab caption
     */
    protected ResultDocumentsView addResultTab(final String caption) {
        // add a view for the results
        ResultDocumentsView resultPanel = new ReadOnlyDocumentsView(this, resultTabs,
                connection.backend, AppSettings.getInstance().getResultViewMode());

        // Index 0 puts the newest result tab first; it is closable and selected at once.
        CTabItem result = SwtUtils.createTabItem(resultTabs, 0);
        result.setText(caption);
        result.setShowClose(true);
        result.setControl(resultPanel);

        resultPanel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
        resultTabs.setSelection(result);

        return resultPanel;
    }

    /**
     * Returns true if the current results tab contains a complete job
     */
    public boolean isResultComplete() {
        // true if the job in the current results tab is no longer running and succeeded
        CTabItem item = (resultTabs != null) ? resultTabs.getSelection() : null;
        if (item != null) {
            Control page = item.getControl();
            // Only job tabs can report completion; any other result page counts as incomplete.
            if (page instanceof JobTab) {
                JobTab resultTab = (JobTab) page;

                return (!resultTab.running && resultTab.success);
            }
        }
        return false;
    }

    /**
     * Exports the results of the current results tab, if it is a job tab.
     */
    @Override
    public boolean exportDocuments() {
        CTabItem item = resultTabs != null ? resultTabs.getSelection() : null;
        // Export is delegated to the selected result page when it implements Exportable; otherwise
        // a warning is shown and false is returned.
        if (item != null && item.getControl() instanceof Exportable) {
            return ((Exportable) item.getControl()).exportDocuments();
        }
        Dialogs.openWarning(getShell(), "Export", "No exportable results");
        return false;
    }

    /**
     * Asks the current results tab, if it is a job tab
     */
    public boolean isResultRunning() {
        CTabItem item = resultTabs != null ? resultTabs.getSelection() : null;
        if (item != null) {
            Control c = item.getControl();
            if (c instanceof JobTab) {
                JobTab jtab = (JobTab) c;
                // This returns the job tab's running flag.
                return jtab.running;
            }
        }
        return false;
    }

    /**
     * Returns the first registered panel that is an instance of panelClass, subclasses included,
     * or null. With one panel per class, the unspecified Hashtable order does not change the
     * answer.
     */
    protected MapReduceTab2 findPanel(Class panelClass) {
        for (Object panel : panels.values()) {
            MapReduceTab2 gp = (MapReduceTab2) panel;
            if (panelClass.isInstance(gp)) {
                return gp;
            }
        }
        return null;
    }

    /**
     * Returns "" rather than null when there is no connection info or user, so createInfoBar can
     * test isEmpty.
     */
    private String getUserName() {
        String empty = "";
        String serverUserName = empty;

        if (serverInfo != null && serverInfo.getUser() != null) {
            serverUserName = serverInfo.getUser().getName();
        }

        return serverUserName;
    }

    protected void showMessage(String message, String title) {
        Dialogs.openInformation(getShell(), title, message);
    }

    protected void showError(String message) {
        showMessage(message, "Error");
    }

    @Override
    public boolean isValid2() {
        return checkUnsavedChanges();
    }

    @Override
    public String getScriptPath() {
        return scriptPath;
    }

    @Override
    public void setScriptPath(String scriptPath) {
        this.scriptPath = scriptPath;
    }

    /**
     * Reflects the last value passed to setSaved.
     */
    @Override
    public boolean isPathAvailable() {
        return fileBacked;
    }

    @Override
    public void setSaved(boolean fileBacked) {
        this.fileBacked = fileBacked;
    }

    /**
     * Confirmation is needed for unsaved edits, or for a file-backed job whose file no longer
     * exists. For example, dirty false but a deleted saved file still gives true.
     */
    @Override
    public boolean isConfirmationRequired() {
        return dirty || (fileBacked && !new File(scriptPath).exists());
    }

    @Override
    public void setModified(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Shows an open dialog filtered to .js, .txt or all files and returns the chosen path. It
     * returns null when the dialog is cancelled, the tab is disposed or an error occurs.
     */
    @Override
    public String getRecentPath() {
        if (isDisposed()) {
            return null;
        }

        try {
            // prepare and open the dialog
            FileDialog fd = new FileDialog(getShell(), SWT.OPEN);
            fd.setText("Open Map-Reduce Query Script");
            fd.setFilterExtensions(new String[]{"*.js", "*.txt", "*"});
            fd.setFilterNames(new String[]{"JavaScript File (*.js)", "Text File (*.txt)", "All Files (*.*)"});

            String scriptPath = fd.open();

            // report the opened file
            TelemetryReporter.INSTANCE.logOpenedFileInMapReduceScreen(scriptPath);

            return scriptPath;

        } catch (Throwable x) {
            Dialogs.openError(getShell(), "Execution Error",
                    "Could not execute the operation. Please try again.", x);
            Logger.error(x, "Could not execute the operation. Please try again.");
            return null;
        }
    }

    @Override
    public String getNewScriptPath() {
        if (isDisposed()) {
            return null;
        }

        try {
            // prepare and open the dialog
            FileDialog fd = new FileDialog(getShell(), SWT.SAVE);
            fd.setText("Save Map-Reduce Query Script");
            // Overwrite confirmation is on, so choosing an existing file prompts before it is
            // replaced.
            fd.setOverwrite(true);
            fd.setFilterExtensions(new String[]{"*.js", "*.txt", "*"});
            fd.setFilterNames(new String[]{"JavaScript File (*.js)", "Text File (*.txt)", "All Files (*.*)"});

            // initially select the current script path
            SwtUtils.setInitialPath(fd, scriptPath);

            return fd.open();

        } catch (Throwable x) {
            Dialogs.openError(getShell(), "Execution Error",
                    "Could not execute the operation. Please try again.", x);
            Logger.error(x, "Could not execute the operation. Please try again.");
            return null;
        }
    }

    /**
     * Brings this tab to the front before asking, so the user sees which job the question is
     * about. The tab text names the job, or a generic phrase is used when the text is blank.
     */
    @Override
    public Boolean getConfirmation() {
        if (isDisposed()) {
            return false;
        }

        SwtUtils.selectTab(this);

        String tabText = getTabText();
        String toDescribe = TextUtils.isBlank(tabText) ? "current map-reduce query" : "map-reduce query '" + tabText + "'";

        Boolean saveChanges = Dialogs.openQuestion(getShell(), "Map-Reduce Query Script",
                "The " + toDescribe + " contains unsaved changes.\n\nWould you like to save the changes now?");

        return saveChanges;
    }

    /**
     * Logs immediately from any thread, then shows the dialog later on the UI thread through
     * asyncExec, unless the tab is already disposed.
     */
    @Override
    public void reportError(String message, Exception e) {
        Logger.error(message, e);
        if (isDisposed()) {
            return;
        }

        getDisplay().asyncExec(() -> Dialogs.openError(getShell(), "Map-Reduce Query Script Error", message, e));
    }

    @Override
    public boolean hasContent() {
        if (isDisposed()) {
            return false;
        }

        return true;
    }

    /**
     * Reads the whole file as text; parsing happens later in applyScript.
     */
    @Override
    public String loadScript(String scriptPath) {
        if (isDisposed()) {
            return null;
        }

        Path path = Paths.get(scriptPath);
        String state = TextUtils.readFile(path);

        return state;
    }

    /**
     * Loads the state on the UI thread through syncExec, which waits for it to finish. The latch
     * is released only when loadState succeeds, so await with a zero timeout returns true exactly
     * in that case. The tab text becomes the file name, or "Map-Reduce: " plus the script name
     * when there is no path.
     */
    @Override
    @SneakyThrows
    public boolean applyScript(String scriptPath, String state) {
        if (isDisposed()) {
            return false;
        }

        CountDownLatch latch = new CountDownLatch(1);

        getDisplay().syncExec(() -> {
            if (loadState(state)) {
                if (scriptPath != null) {
                    setFileName(scriptPath);
                } else {
                    setTabText("Map-Reduce: " + Strings.nullToEmpty(script));
                }
                latch.countDown();
            }
        });

        return latch.await(0, TimeUnit.SECONDS);
    }

    /**
     * buildState reads SWT widgets, so this must be called on the UI thread.
     */
    @Override
    public String serializeScript() {
        if (isDisposed()) {
            return null;
        }

        String state = buildState();
        return state;
    }

    /**
     * Writes the file from the calling thread, then renames the tab on the UI thread through
     * syncExec.
     */
    @Override
    public boolean writeScript(String scriptPath, String state) {
        if (isDisposed()) {
            return false;
        }

        TextUtils.writeFile(scriptPath, state);
        getDisplay().syncExec(() -> setFileName(scriptPath));

        return true;
    }

    /**
     * The result tabs are the closeable tabs this holder exposes.
     */
    @Override
    public CTabFolder getTabFolder() {
        return resultTabs;
    }
}
