/*
 * Provides an editor for a MongoDB aggregation pipeline. Stages are shown as rows in a tree and as
 * editable tabs, next to option, collation and preview tabs, with run results in a lower tab
 * folder. Edits from the stage tabs go straight into StageEntry objects in the stages list.
 * buildQueryText renders that list as a shell script for the preview and for saving, and
 * parseScript turns such a script back into stages, collection name and option flags. Running
 * turns the first N stage specs into documents on a worker thread and hands the cursor, explain
 * output or an empty-pipeline marker back to the UI thread through one of three callbacks. The
 * executing flag allows one run at a time, and the runId counter lets cancelled or superseded runs
 * drop their late results.
 */
package unnamed;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.mongodb.AggregationOptions;
import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.Cursor;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.MongoCommandException;
import com.mongodb.client.model.Collation;

import java.io.File;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeItem;
import org.pmw.tinylog.Logger;

/**
 * Holds the stage model and every widget of one aggregation editor. Insert, remove and swap
 * renumber the entries so that list index i matches stageNum i+1. Tree selection, tab placement
 * and deletion all rely on that match.
 */
public class AggregationComposite extends Composite
        implements ConnectionSource, Refreshable, ScriptEditor, Validatable, Exportable, CloseableTabHolder
{
    /**
     * Maps each operator name to an OptionDef holding its starter specification and is filled once
     * by populateStageSpecs. The LinkedHashMap keeps insertion order, which is the order operators
     * appear in every stage combo.
     */
    private final Map                                     stageSpecs      = new LinkedHashMap();
    /**
     * The ordered pipeline. Element i is the StageEntry with stageNum i+1, and the stage tab at
     * tabFolder index i+1 carries that same entry as its data.
     */
    List<StageEntry>                                      stages          = new ArrayList<>();

    private final ServerConnection                        connection;
    private final String                                  databaseName;
    /**
     * Changes after construction. Both the collection text field and parseScript overwrite it, and
     * each run reads it when it opens the collection.
     */
    private       String                                  collectionName;
    /**
     * Name of the existing view being edited. It stays null until a view is opened, or until
     * createOrUpdateView succeeds.
     */
    private       String                                  viewName;

    AppWindow                                             host;
    private       CTabItem                                tabItem;
    /**
     * Stays empty unless the server passes the 3.4 check in createCollationTab. That is the only
     * place the editor is built, so every reader goes through ifPresent or map.
     */
    private       Optional<CollationEditor>               collation       = Optional.empty();

    final CTabFolder                                      tabFolder;
    /**
     * Maps each StageEntry, by identity, to the Include checkbox on its tab, so setStageEnabled
     * can update the box. An entry is added when a tab is built and removed when its checkbox is
     * disposed.
     */
    private final IdentityHashMap                         inclusionButtons = new IdentityHashMap();
    /**
     * True for view editors. It forces cursor output and replaces the file buttons with a
     * create/update view button.
     */
    private final boolean                                 viewMode;
    /**
     * True while the view has not been created on the server yet. createOrUpdateView clears it
     * after a successful create, so later saves take the update path.
     */
    private       boolean                                 newView;
    private       Text                                    collectionText;
    TreeViewer                                            stageViewer;

    /**
     * These three stay null on servers that fail the 2.6 check, because no Options tab is built
     * there. syncOptionButtons repeats that version check before touching them.
     */
    Button                                                cursorButton;
    Button                                                diskUseButton;
    Button                                                explainButton;

    /**
     * Created on demand by showQueryPreview and set back to null by hideQueryPreview.
     * updatePreview does nothing while this is null.
     */
    private       CTabItem                                previewTab;
    private       CodeEditor                              previewEditor;

    /**
     * The view inside the most recently opened result tab. exportDocuments and onChange delegate
     * to it.
     */
    AbstractDocumentsView                                 resultView;
    private       ToolItem                                saveViewItem;
    final         CTabFolder                              resultFolder;

    /**
     * Mirrors whether the preview tab is open, so toggleQueryPreview knows which way to go.
     */
    boolean                                               previewOpen;
    /**
     * Option flags read by runAggregate and buildQueryText. parseScript and the option checkboxes
     * set them.
     */
    boolean                                               explainEnabled;
    boolean                                               diskUseEnabled;
    boolean                                               cursorEnabled;
    /**
     * Kept as text and parsed at run time. runAggregate falls back to 50 if parsing fails.
     */
    private       String                                  batchSize       = "50";

    /**
     * When false, each run clears the existing result tabs before opening its own. The initial
     * value comes from the application setting at construction.
     */
    boolean                                               retainResults   = AppSettings.getInstance().isRetainResultTabs();

    /**
     * filePath is where the script was last opened or saved. unsavedFile is stored by setSaved and
     * returned by isPathAvailable. fileChanged records edits since the last setModified(false).
     */
    private String filePath = null;
    private boolean                                       unsavedFile     = false;
    private boolean                                       fileChanged     = false;

    /**
     * Set while a run is in flight. compareAndSet in runAggregate rejects further runs until a
     * result, an error, a parse failure or the progress tab callback clears it.
     */
    private final AtomicBoolean                           executing       = new AtomicBoolean();
    private       ToolItem                                executeItem;
    private       ToolItem                                inputItem;
    private       ToolItem                                outputItem;
    /**
     * Run counter. Each run and each progress tab callback bumps it, and UI callbacks drop their
     * results when the value they captured no longer matches. It starts at -1, so the first run
     * captures 0.
     */
    private volatile int                                  runId           = -1;
    final         SelectionAdapter                        executeListener = new ActionSelectionListener2( this );

    /**
     * Plain editor: not a view, and no view waiting to be created.
     */
    public static AggregationComposite createEditor( Composite parent, int style, ServerConnection client,
            String database, String collectionName, AppWindow host )
    {
        return new AggregationComposite( parent, style, false, client, database, collectionName, false, host );
    }

    /**
     * Editor for a view that does not exist yet. viewMode and newView are both true, so the
     * toolbar shows Create View and saving asks for a name.
     */
    public static AggregationComposite createViewEditor( Composite parent, int style, ServerConnection client,
            String database, String collectionName, AppWindow host )
    {
        return new AggregationComposite( parent, style, true, client, database, collectionName, true, host );
    }

    /**
     * Editor for an existing view; its stored pipeline is loaded through the private constructor
     * below.
     */
    public static AggregationComposite openView( Composite parent, int style, ServerConnection client, String database,
            ViewInfo viewInfo, AppWindow host )
    {
        return new AggregationComposite( parent, style, client, database, viewInfo, host );
    }

    private AggregationComposite( Composite parent, int style, ServerConnection client, String database,
            ViewInfo viewInfo, AppWindow host )
    {
        // viewMode is true and newView false, so the toolbar shows Update View and saving drops
        // and recreates the view.
        this( parent, style, true, client, database, viewInfo.sourceName, false, host);
        this.viewName = viewInfo.name;

        StringBuilder build = new StringBuilder();
        // Serializes the stored pipeline back to shell JSON and wraps it as
        // db.<source>.aggregate([...]);. The view then goes through the same parser as a script
        // loaded from disk.
        JsonFactory.createShellSerializers().writeTo( viewInfo.pipeline, build, ProjectionStyle.FIELD_VALUE_ONLY );
        parseScript( collectionExpression( viewInfo.sourceName ) + ".aggregate(" + build.toString() + ");" );
        // parseScript sets the collection text, and that field's modify listener marks the editor
        // modified. Resetting the flag keeps a freshly opened view from asking to be saved.
        setModified( false );
    }

    private AggregationComposite( Composite parent, int style, boolean viewMode, ServerConnection client, String database,
            String collectionName, boolean newView, AppWindow host )
    {
        super( parent, style );
        this.viewMode       = viewMode;
        this.newView        = newView;
        this.connection     = client;
        this.databaseName   = database;
        this.collectionName = collectionName;
        this.host           = host;
        // View editors always run with a cursor. Other editors start with inline output until the
        // user or a parsed script turns the cursor on.
        cursorEnabled       = viewMode;

        // Must run after collectionName is assigned, because the $graphLookup template embeds the
        // current collection name.
        populateStageSpecs();

        setLayout(GridLayoutBuilder.fillDefaults().spacing(0, 0).create());

        createConnectionBar( this );
        createToolbar( this );

        Composite lowerHolder = new Composite( this, SWT.NONE );
        lowerHolder.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
        lowerHolder.setLayout(GridLayoutBuilder.fillDefaults().spacing(0, 0).create());

        ResizableSashForm lowerSashForm = new ResizableSashForm( lowerHolder, SWT.VERTICAL | SWT.SMOOTH );
        lowerSashForm.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
        lowerSashForm.setLayout(GridLayoutBuilder.fillDefaults().spacing(0, 0).create());
        lowerSashForm.setBackground( getDisplay().getSystemColor( SWT.COLOR_WHITE ) );

        tabFolder = new CTabFolder( lowerSashForm, SWT.BORDER );
        tabFolder.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
        tabFolder.setLayout(GridLayoutBuilder.fillDefaults().spacing(0, 0).create());

        // After these calls the Pipeline tab is at index 0, followed by Options and Collation
        // where the server supports them. Stage tabs are later inserted at index stageNum, so
        // stage k sits at index k and the fixed tabs move to the right of all stages.
        CTabItem pipelineTab = createPipelineTab( tabFolder );
        // The Options tab exists only for servers passing the 2.6 check; elsewhere the option
        // buttons stay null.
        if( connection.isVersionAtLeast( 2, 6 ) ) {
            createOptionsTab( tabFolder );
        }
        createCollationTab( tabFolder );

        tabFolder.setSelection( pipelineTab );

        resultFolder = createResultFolder( lowerSashForm );

        // Equal weights split the height evenly between the editing folder and the result folder.
        lowerSashForm.setWeights( new int[] { 3, 3 } );

        // Does nothing here, since no preview tab exists yet.
        updatePreview();
        if( Platform2.isWindows() || Platform2.isMac() ) {
            stageViewer.getTree().setFocus();
        }

        tabFolder.addSelectionListener( new OpenItemListener2( this ) );
    }

    /**
     * Registers every operator a stage combo can offer, each with a starter specification. Where
     * four arguments are given, the last two are stored as minLength and maxLength, and
     * createStageTab passes them to isVersionAtLeast. For example, $lookup with 3, 2 is offered
     * only when isVersionAtLeast(3, 2) holds, and $facet with 3, 4 needs isVersionAtLeast(3, 4).
     */
    private void populateStageSpecs() {
        OptionDef definition = new OptionDef( "$addFields", "{\n    \"newField\": <expression>\n}", 3, 4 );
        stageSpecs.put( definition.name, definition );

        definition = new OptionDef( "$bucket",
                "{\n    groupBy: <expression>, // usually \"$path.to.field\"\n    boundaries: [ <lowerbound1>, <lowerbound2>, ... ],\n    default: \"Unknown\", // optional\n    output: { count: { $sum: 1 } } // optional\n}", 3,
                4 );
        stageSpecs.put( definition.name, definition );

        definition = new OptionDef( "$bucketAuto",
                "{\n    groupBy: <expression>, // usually \"$path.to.field\"\n    buckets: 5, // number of buckets\n    output: { count: { $sum: 1 } }, // optional\n    granularity: \"\" // optional, supported: \"R5\", \"R10\", \"R20\", \"R40\", \"R80\", \"1-2-5\", \"E6\", \"E12\", \"E24\", \"E48\", \"E96\", \"E192\", \"POWERSOF2\" \n}",
                3, 4 );
        stageSpecs.put( definition.name, definition );

        definition = new OptionDef( "$count", "\"count\"", 3, 4 );
        stageSpecs.put( definition.name, definition );

        definition = new OptionDef( "$facet",
                "{\n    facetName1: [ /* add stages */ ],\n    facetName2: [ /* add stages */ ],\n    // add more facets\n}", 3, 4 );
        stageSpecs.put( definition.name, definition );

        definition = new OptionDef( "$geoNear", "{\n    // geoNear options\n}" );
        stageSpecs.put( definition.name, definition );

        definition = new OptionDef( "$graphLookup",
                "{\n    from: \"" + collectionName
                        + "\",\n    startWith: \"\", // connectToField value(s) that recursive search starts with\n    connectFromField: \"field in document from 'from'\",\n    connectToField: \"field in document from 'from'\",\n    as: \"name of field in output document\",\n    maxDepth: 10, // optional\n    depthField: \"depthField\" // optional - name of field in output documents\n}",
                3, 4 );
        stageSpecs.put( definition.name, definition );

        definition = new OptionDef( "$group", "{\n\n}" );
        stageSpecs.put( definition.name, definition );

        definition = new OptionDef( "$indexStats", "{\n    // should remain empty\n}", 3, 2 );
        stageSpecs.put( definition.name, definition );

        definition = new OptionDef( "$limit", " // positive integer" );
        stageSpecs.put( definition.name, definition );

        definition = new OptionDef( "$lookup", "{\n    \"from\" : \"\",\n    \"localField\" : \"\",\n    \"foreignField\" : \"\",\n    \"as\" : \"\"\n}", 3, 2 );
        stageSpecs.put( definition.name, definition );

        definition = new OptionDef( "$match", "{\n    // enter query here\n}" );
        stageSpecs.put( definition.name, definition );

        definition = new OptionDef( "$out", "\"<output-collection>\"" );
        stageSpecs.put( definition.name, definition );

        definition = new OptionDef( "$project", "{\n    // specifications\n}" );
        stageSpecs.put( definition.name, definition );

        definition = new OptionDef( "$redact", "{\n    // expression\n}", 2, 6 );
        stageSpecs.put( definition.name, definition );

        definition = new OptionDef( "$replaceRoot", "{\n    newRoot: <replacementDocument>\n}", 3, 4 );
        stageSpecs.put( definition.name, definition );

        definition = new OptionDef( "$sample", "{\n    size: 1\n}", 3, 2 );
        stageSpecs.put( definition.name, definition );

        definition = new OptionDef( "$skip", "// positive integer" );
        stageSpecs.put( definition.name, definition );

        definition = new OptionDef( "$sort", "{\n\n}" );
        stageSpecs.put( definition.name, definition );

        definition = new OptionDef( "$sortByCount", "\"$path_to_field\"", 3, 4 );
        stageSpecs.put( definition.name, definition );

        // $unwind has two templates under the same key, so only one is stored. The document form
        // with includeArrayIndex is used when isVersionAtLeast(3, 2) holds; otherwise the bare
        // field path string is used.
        if( connection.isVersionAtLeast( 3, 2 ) ) {
            definition = new OptionDef( "$unwind",
                    "{\n    path : \"$path_to_an_array_field\",\n    includeArrayIndex : \"arrayIndex\", // optional\n    preserveNullAndEmptyArrays : false // optional\n}", 3, 2 );
        } else {
            definition = new OptionDef( "$unwind", "\"$path_to_an_array_field\"" );
        }

        stageSpecs.put( definition.name, definition );

    }

    public boolean isViewMode()
    {
        return viewMode;
    }

    /**
     * The tab shows only the file name; for example /scripts/pipeline.js becomes pipeline.js.
     */
    public void setTitleFromPath( String path )
    {
        setTabTitle( new File( path ).getName() );
    }

    /**
     * Does nothing when no tab item holds this composite as its control.
     */
    private void setTabTitle( String title )
    {
        CTabItem item = SwtUtils.findTabItem(this );
        if( item != null ) {
            item.setText( title );
        }
    }

    /**
     * Returns null when no tab item hosts this composite.
     */
    private String getTabTitle()
    {
        CTabItem item = SwtUtils.findTabItem( this );

        if( item == null ) {
            return null;
        }

        return item.getText();
    }

    @Override
    public ServerConnection getClient()
    {
        return connection;
    }

    @Override
    public String getDatabase()
    {
        return databaseName;
    }

    @Override
    public String getNamespace()
    {
        return collectionName;
    }

    /**
     * Setting the text fires the field's modify listener, which also marks the editor modified and
     * rebuilds the preview.
     */
    public void setCollectionName( String collectionName )
    {
        this.collectionName = collectionName;
        collectionText.setText( collectionName );
    }

    public String getViewName()
    {
        return viewName;
    }

    public void setViewName( String viewName )
    {
        this.viewName = viewName;
    }

    /**
     * Gives keyboard focus to the first CodeEditor inside the tab, if there is one. Stage tabs and
     * the preview tab have one; the Pipeline and Options tabs do not.
     */
    void focusTabControl( CTabItem tabItem )
    {
        CodeEditor editor = (CodeEditor) SwtUtils.findChild( tabItem.getControl(),
                CodeEditor.class );

        if( editor != null ) {
            editor.setFocus();
        }
    }

    public void setTabItem( CTabItem tabItem )
    {
        this.tabItem = tabItem;
    }

    public AbstractDocumentsView getResultView()
    {
        return resultView;
    }

    /**
     * Export works only when the current result view implements Exportable. Otherwise the user
     * gets a warning and the method returns false, which also covers the case where nothing has
     * run yet.
     */
    @Override
    public boolean exportDocuments() {
        AbstractDocumentsView resultView = getResultView();
        if (resultView instanceof Exportable) {
            return ((Exportable) resultView).exportDocuments();
        } else {
            Dialogs.openWarning( getShell(), "Export", "No exportable results" );
            return false;
        }
    }

    /**
     * Passes the change on to the current result view if it can export, then hides the host's
     * operations panel in every case.
     */
    @Override
    public void onChange(ExportSource exportSource) {
        AbstractDocumentsView resultView = getResultView();
        if (resultView instanceof Exportable) {
            ((Exportable) resultView).onChange(exportSource);
        }
        host.hideOperations();
    }

    /**
     * Builds the Pipeline tab: a four-column tree over the stages list, with a context menu,
     * double-click handling and Delete-key handling. Column widths follow the weights 1:2:9:4, so
     * the specification column gets 9/16 of the width.
     */
    private CTabItem createPipelineTab( CTabFolder tabFolder )
    {
        CTabItem pipelineTab = SwtUtils.createTabItem( tabFolder, SWT.NONE );
        pipelineTab.setText( "Pipeline" );
        pipelineTab.setShowClose( false );

        Composite composite = new Composite( tabFolder, SWT.NONE );
        composite.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());

        stageViewer = new TreeViewer( composite, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION );
        stageViewer.getTree()
                .setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
        stageViewer.getTree().setHeaderVisible( true );
        // Grid lines are drawn on every platform except Windows.
        stageViewer.getTree().setLinesVisible( !Platform2.isWindows() );
        stageViewer.getTree().addMouseListener( new DoubleClickListener4( this, tabFolder ) );

        Menu menu = new Menu( stageViewer.getTree() );
        stageViewer.getTree().setMenu( menu );

        TreeViewerColumn stageNumberColumn = new TreeViewerColumn( stageViewer, SWT.NONE );
        stageNumberColumn.getColumn().setText( "Stage #" );
        stageNumberColumn.getColumn().setResizable( true );
        stageNumberColumn.setLabelProvider( new StageLabelProvider( this ) );

        TreeViewerColumn stageNameColumn = new TreeViewerColumn( stageViewer, SWT.NONE );
        stageNameColumn.getColumn().setText( "Operator" );
        stageNameColumn.getColumn().setResizable( true );
        stageNameColumn.setLabelProvider( new NameLabelProvider3( this ) );

        TreeViewerColumn specColumn = new TreeViewerColumn( stageViewer, SWT.NONE );
        specColumn.getColumn().setText( "Specification" );
        specColumn.getColumn().setResizable( true );
        specColumn.setLabelProvider( new TrimmedTextLabelProvider( this ) );

        TreeViewerColumn stageToggleColumn = new TreeViewerColumn( stageViewer, SWT.NONE );
        stageToggleColumn.getColumn().setResizable( true );
        stageToggleColumn.setLabelProvider( new EnabledLabelProvider( this ) );

        TreeColumnLayout layout = new TreeColumnLayout();
        layout.setColumnData( stageNumberColumn.getColumn(), new ColumnWeightData( 1, true ) );
        layout.setColumnData( stageNameColumn.getColumn(), new ColumnWeightData( 2, true ) );
        layout.setColumnData( specColumn.getColumn(), new ColumnWeightData( 9, true ) );
        layout.setColumnData( stageToggleColumn.getColumn(), new ColumnWeightData( 4, true ) );
        composite.setLayout( layout );

        stageViewer.setContentProvider( new StageTreeContentProvider() );
        // The first input is the list itself. Every later change calls setInput again with a
        // snapshot array from stages.toArray().
        stageViewer.setInput( stages );

        menu.addMenuListener( new PipelineContextMenu( this, menu, tabFolder ) );

        stageViewer.getTree().addKeyListener( new StageDeleteKeyAdapter( this ) );

        // Ties focus handling to the selection of this tab.
        tabFolder.addSelectionListener( new TabItemFocusListener( this, pipelineTab ) );

        pipelineTab.setControl( composite );

        return pipelineTab;
    }

    /**
     * The lower folder holds one closable tab per run result, plus a progress tab while a run is
     * active.
     */
    private CTabFolder createResultFolder( Composite parent ) {
        final CTabFolder resultFolder = SwtUtils.createTabFolder( parent );
        resultFolder.addSelectionListener( new TabSelectionListener4( this ) );
        resultFolder.addFocusListener( new FocusGainedListener2( this ) );
        return resultFolder;
    }

    /**
     * Builds the row above the toolbar in an eight-column grid: user, server and database labels
     * and an editable collection field, each behind its icon.
     */
    private void createConnectionBar( Composite parent )
    {
        // create container for fields
        Composite rightComposite = new Composite( parent, SWT.NONE );
        rightComposite.setLayout(GridLayoutBuilder.swtDefaults().numColumns( 8 ).spacing( 2, 5 ).create());
        rightComposite.setLayoutData(GridDataBuilder.fillDefaults().grab( true, false ).create());

        // user name label
        Label userIconLabel = new Label( rightComposite, SWT.NONE );
        userIconLabel.setImage( ImageLoader2.getImage( "/t3/utils/fc/connection/16x16/user.png" ) );
        // Excluded from the layout by default so no gap appears when the connection has no user.
        // The exclude flags are cleared below when a name exists.
        userIconLabel.setLayoutData(GridDataBuilder.fillDefaults().exclude( true ).create());

        Label userNameLabel = new Label( rightComposite, SWT.NONE );
        userNameLabel.setLayoutData(GridDataBuilder.fillDefaults().align( SWT.FILL, SWT.CENTER ).span( 1, 1 ).grab( false, false )
                .exclude( true ).create());

        String username = getUserName();
        if( !Strings.isNullOrEmpty( username ) ) {
            userNameLabel.setText( username );
            ((GridData) userIconLabel.getLayoutData()).exclude = false;
            ((GridData) userNameLabel.getLayoutData()).exclude = false;
        }

        SwtUtils.configureLabel( userNameLabel );

        // server label
        Label serverIconLabel = new Label( rightComposite, SWT.NONE );
        serverIconLabel.setImage( ImageLoader2.getImage( "/t3/utils/fc/connection/16x16/database_server.png" ) );

        // Server and database names longer than 22 characters are abbreviated on the label, and
        // the tooltip keeps the full text.
        int characterCutoff = 22;

        Label serverNameLabel = new Label( rightComposite, SWT.NONE );
        serverNameLabel.setLayoutData(GridDataBuilder.fillDefaults().indent( 0, 2 ).create());

        String server = connection.getDisplayName();
        serverNameLabel.setToolTipText( server );
        serverNameLabel.setText( TextUtils.abbreviate( server, characterCutoff ) );

        SwtUtils.configureLabel( serverNameLabel );

        // database label
        Label databaseIconLabel = new Label( rightComposite, SWT.NONE );
        databaseIconLabel.setImage( ImageLoader2.getImage( "/t3/utils/fc/connection/16x16/database.png" ) );

        Label databaseNameLabel = new Label( rightComposite, SWT.NONE );
        databaseNameLabel.setLayoutData(GridDataBuilder.fillDefaults().indent( 0, 2 ).create());

        databaseNameLabel.setToolTipText( databaseName );
        databaseNameLabel.setText( TextUtils.abbreviate( databaseName, characterCutoff ) );

        SwtUtils.configureLabel( databaseNameLabel );

        // collection label
        Label collectionIconLabel = new Label( rightComposite, SWT.NONE );
        collectionIconLabel.setImage( ImageLoader2.getImage( "/t3/utils/fc/connection/16x16/collection.png" ) );

        collectionText = new Text( rightComposite, SWT.BORDER );
        collectionText.setLayoutData(GridDataBuilder.fillDefaults().grab( true, false ).indent( 4, -1 ).create());
        collectionText.setText( collectionName );

        // Each change in the collection field updates collectionName and marks the editor
        // modified. It also retitles the tab as "Aggregation: <name>" for non-view editors while
        // isPathAvailable is false, and rebuilds the preview.
        collectionText.addModifyListener( e -> {
            collectionName = collectionText.getText();
            if( !isPathAvailable() ) {
                if( tabItem != null && !viewMode ) {
                    tabItem.setText( "Aggregation: " + collectionName );
                }
            }
            setModified( true );

            updatePreview();
        } );
    }

    /**
     * Builds the toolbar row from five groups: file or view buttons, run buttons, stage editing
     * buttons, clipboard buttons and two help links. viewMode decides which first group appears.
     */
    private void createToolbar( final Composite parent )
    {
        Composite toolbarContainer = new Composite( parent, SWT.NONE );
        toolbarContainer.setLayoutData(GridDataBuilder.fillDefaults().grab( true, false ).create());
        toolbarContainer.setLayout(GridLayoutBuilder.fillDefaults().numColumns( 5 ).spacing( 0, 0 )
                .extendedMargins( 0, 0, 0, 3 ).create());

        // A 16-pixel gap scaled for the display, used between button groups and before the first
        // link.
        int spacerWidth = SwtUtils.scaleSize( 16 );

        ToolBar toolBar = new ToolBar( toolbarContainer, SWT.HORIZONTAL | SWT.FLAT | SWT.RIGHT );
        toolBar.setLayoutData(GridDataBuilder.fillDefaults().align( SWT.BEGINNING, SWT.CENTER )
                .indent( 0, Platform2.isMac() ? 4 : 2 ).create());

        // Non-view editors get Open and a Save drop-down offering Save and Save As.
        if( !viewMode ) {
            ToolItem openToolItem = new ToolItem( toolBar, SWT.PUSH );
            openToolItem.setImage( ImageLoader2.getImage( "/t3/utils/fc/16x16/open.png" ) );
            openToolItem.setToolTipText( "&Open an aggregate query" );
            openToolItem.addSelectionListener( new ShowAction( this ) );

            Menu saveMenu = new Menu( getShell(), SWT.POP_UP );

            ActionMenuItem saveItem = new ActionMenuItem( saveMenu, SWT.PUSH );
            saveItem.setText( "Save the current aggregate query" );
            saveItem.addSelectionListener( new ShowDetailsAction2( this ) );

            ActionMenuItem saveAsItem = new ActionMenuItem( saveMenu, SWT.PUSH );
            saveAsItem.setText( "Save the current aggregate query as..." );
            saveAsItem.addSelectionListener( new ShowAdvancedAction( this ) );

            ToolItem saveToolItem = new ToolItem( toolBar, SWT.DROP_DOWN );
            saveToolItem.setImage( ImageLoader2.getImage( "/t3/utils/fc/16x16/save.png" ) );
            saveToolItem.setToolTipText( "Save the current aggregate query" );
            saveToolItem.addSelectionListener( new ToolItemMenuListener( this, saveToolItem, toolBar, saveMenu ) );

            // A separator item whose control is a disabled zero-size label, which shows as a blank
            // gap spacerWidth wide.
            ToolItem spacer = new ToolItem( toolBar, SWT.SEPARATOR );
            spacer.setWidth( spacerWidth );
            Label separator = new Label( toolBar, SWT.NONE );
            separator.setEnabled( false );
            separator.setSize( 0, 0 );
            spacer.setControl( separator );
        } else {

            // View editors get a single view button instead of the file buttons. Its wording
            // depends on whether the view exists yet.
            saveViewItem = new ToolItem( toolBar, SWT.PUSH );
            saveViewItem.setImage( ImageLoader2.getImage( "/t3/utils/fc/connection/16x16/add_view_tz.png" ) );
            if( newView ) {
                saveViewItem.setText( "Create View" );
                saveViewItem.setToolTipText( "Creates a read-only view based on the current aggregate query" );
                saveViewItem.setImage( ImageLoader2.getImage( "/t3/utils/fc/connection/16x16/add_view_tz.png" ) );
            } else {
                // For an existing view, sets the Update View text and tooltip.
                updateViewItem();
                saveViewItem.setImage( ImageLoader2.getImage( "/t3/utils/fc/connection/16x16/edit_view_tz.png" ) );
            }

            saveViewItem.addSelectionListener( new ReloadListener( this ) );

            ToolItem spacer = new ToolItem( toolBar, SWT.SEPARATOR );
            spacer.setWidth( spacerWidth );
            Label separator = new Label( toolBar, SWT.NONE );
            separator.setEnabled( false );
            separator.setSize( 0, 0 );
            spacer.setControl( separator );
        }

        // The three run buttons. runAggregate disables all three while a run is in flight and
        // re-enables them on every ending path.
        executeItem = new ToolItem( toolBar, SWT.PUSH );
        executeItem.setImage( ImageLoader2.getImage( "/t3/utils/fc/16x16/execute.png" ) );
        executeItem.setToolTipText( "Execute full pipeline (F5)" );
        executeItem.addSelectionListener( executeListener );

        inputItem = new ToolItem( toolBar, SWT.PUSH );
        inputItem.setImage( ImageLoader2.getImage( "/t3/utils/fc/16x16/show_input_tn.png" ) );
        inputItem.setToolTipText( "Show the input to the selected stage (F6)" );
        inputItem.addSelectionListener(new InsertRowListener(this));

        outputItem = new ToolItem( toolBar, SWT.PUSH );
        outputItem.setImage( ImageLoader2.getImage( "/t3/utils/fc/16x16/show_output_tn.png" ) );
        outputItem.setToolTipText( "Show the output from the selected stage (F7)" );
        outputItem.addSelectionListener(new RemoveRowListener(this));

        ToolItem clearTabsToolItem = new ToolItem( toolBar, SWT.PUSH );
        clearTabsToolItem.setImage( ImageLoader2.getImage( "/t3/utils/fc/16x16/clear_result_tabs_gt.png" ) );
        clearTabsToolItem.setToolTipText( "Clear the result tabs" );
        clearTabsToolItem.addSelectionListener(new FocusResultFolderListener(this));

        // Check item mirroring retainResults; its starting state comes from the setting.
        ToolItem retainTabsToolItem = new ToolItem( toolBar, SWT.CHECK );
        retainTabsToolItem.setImage( ImageLoader2.getImage( "/t3/utils/fc/16x16/retain_previous_tabs_gt.png" ) );
        retainTabsToolItem.setToolTipText(
                "Retain previous result tabs (" + SwtUtils.acceleratorText( SWT.MOD3 + SWT.MOD2 + 'P' ) + ")" );
        retainTabsToolItem.addSelectionListener(new ToggleFlagListener(this));
        retainTabsToolItem.setSelection( retainResults );

        ToolItem spacer = new ToolItem( toolBar, SWT.SEPARATOR );
        spacer.setWidth( spacerWidth );
        Label separator = new Label( toolBar, SWT.NONE );
        separator.setEnabled( false );
        separator.setSize( 0, 0 );
        spacer.setControl( separator );

        // Drop-down for adding a stage at the end, before the selected stage, or after it.
        Menu addStageMenu = new Menu( getShell(), SWT.POP_UP );

        ActionMenuItem addNewStageMenuItem = new ActionMenuItem( addStageMenu, SWT.PUSH );
        addNewStageMenuItem.setText( "&Add New Stage" );
        addNewStageMenuItem.addSelectionListener(new ShowRowListener(this));

        ActionMenuItem addNewStageBeforeMenuItem = new ActionMenuItem( addStageMenu, SWT.PUSH );
        addNewStageBeforeMenuItem.setText( "Add New Stage &Before Selected Stage" );
        addNewStageBeforeMenuItem.addSelectionListener(new MoveUpListener(this));

        ActionMenuItem addNewStageAfterMenuItem = new ActionMenuItem( addStageMenu, SWT.PUSH );
        addNewStageAfterMenuItem.setText( "Add New Stage A&fter Selected Stage" );
        addNewStageAfterMenuItem.addSelectionListener(new MoveDownListener2(this));

        ToolItem addStageToolItem = new ToolItem( toolBar, SWT.DROP_DOWN );
        addStageToolItem.setImage( ImageLoader2.getImage( "/t3/utils/fc/16x16/add_gt.png" ) );
        addStageToolItem.setToolTipText( "Add a new stage to the pipeline" );
        addStageToolItem
                .addSelectionListener( new ToolItemMenuAltListener( this, addStageToolItem, toolBar, addStageMenu ) );

        ToolItem editToolItem = new ToolItem( toolBar, SWT.PUSH );
        editToolItem.setImage( ImageLoader2.getImage( "/t3/utils/fc/16x16/edit_gt.png" ) );
        editToolItem.setToolTipText( "Edit the selected stage" );
        editToolItem.addSelectionListener(new SelectRowListener(this));

        ToolItem moveUpToolItem = new ToolItem( toolBar, SWT.PUSH );
        moveUpToolItem.setImage( ImageLoader2.getImage( "/t3/utils/fc/16x16/arrow_up.png" ) );
        moveUpToolItem.setToolTipText( "Move the selected stage up to earlier in the pipeline" );
        moveUpToolItem.addSelectionListener(new ReorderListener(this));

        ToolItem moveDownToolItem = new ToolItem( toolBar, SWT.PUSH );
        moveDownToolItem.setImage( ImageLoader2.getImage( "/t3/utils/fc/16x16/arrow_down.png" ) );
        moveDownToolItem.setToolTipText( "Move the selected stage down to later in the pipeline" );
        moveDownToolItem.addSelectionListener(new ReorderAltListener(this));

        ToolItem deleteStageToolItem = new ToolItem( toolBar, SWT.PUSH );
        deleteStageToolItem.setImage( ImageLoader2.getImage( "/t3/utils/fc/16x16/delete_gt.png" ) );
        deleteStageToolItem.setToolTipText( "Delete the selected stage from the pipeline" );
        deleteStageToolItem.addSelectionListener(new DispatchRowAltListener(this));

        ToolItem spacer2 = new ToolItem( toolBar, SWT.SEPARATOR );
        spacer2.setWidth( spacerWidth );
        Label separator2 = new Label( toolBar, SWT.NONE );
        separator2.setEnabled( false );
        separator2.setSize( 0, 0 );
        spacer2.setControl( separator2 );

        ToolItem copyToolItem = new ToolItem( toolBar, SWT.PUSH );
        copyToolItem.setImage( ImageLoader2.getImage( "/t3/utils/fc/16x16/copy.png" ) );
        copyToolItem.setToolTipText( "Copies the current aggregate query to the clipboard" );
        copyToolItem.addSelectionListener(new CopyPipelineListener(this));

        ToolItem pasteToolItem = new ToolItem( toolBar, SWT.PUSH );
        pasteToolItem.setImage( ImageLoader2.getImage( "/t3/utils/fc/16x16/paste.png" ) );
        pasteToolItem.setToolTipText( "Pastes an aggregate query from the clipboard" );
        pasteToolItem.addSelectionListener(new PastePipelineListener(this));

        // The help links sit to the right of the toolbar. The first is indented by one spacer plus
        // a pixel.
        Link operatorQuickReferenceLink = new Link( toolbarContainer, SWT.NONE );
        operatorQuickReferenceLink.setLayoutData( GridDataBuilder.fillDefaults().align( SWT.BEGINNING, SWT.CENTER )
                .indent( 1 + spacerWidth, Platform2.isMac() ? 4 : 2 ).create() );
        operatorQuickReferenceLink.setText( "<a>Operator Quick Reference</a>" );
        operatorQuickReferenceLink.addSelectionListener( new OpenQuickReferenceListener( this ) );

        Link tutorialLink = new Link( toolbarContainer, SWT.NONE );
        tutorialLink.setLayoutData( GridDataBuilder.fillDefaults().align( SWT.BEGINNING, SWT.CENTER ).indent( Platform2.isMac() ? 0 : 6,
                Platform2.isMac() ? 4 : 2 ).create() );
        tutorialLink.setText( "<a>Aggregation Tutorial</a>" );
        tutorialLink.addSelectionListener( new OpenTutorialListener( this ) );

    }

    /**
     * saveViewItem is null in non-view editors, and createOrUpdateView can reach this from them
     * too. The guard also covers a disposed item.
     */
    private void updateViewItem()
    {
        if( SwtUtils.isNullOrDisposed( saveViewItem ) ) { return; }

        saveViewItem.setText( "Update View" );
        saveViewItem.setToolTipText( "Updates the read-only view to use the current aggregate query" );
    }

    /**
     * stageNumber is 1-based. Numbers outside 1..size are ignored, so 0 or size+1 select nothing,
     * and a stage with no matching tree row is skipped too.
     */
    void selectStage( int stageNumber )
    {
        if( stageNumber < 1 || stageNumber > stages.size() ) {
            return;
        }

        StageEntry stage = (StageEntry) stages.get( stageNumber - 1 );
        if( stage == null ) {
            return;
        }

        TreeItem item = TreeItems.findByData(stageViewer.getTree().getItems(), stage);
        if (item == null) {
            return;
        }

        stageViewer.getTree().setSelection(item);
    }

    public void toggleQueryPreview()
    {
        if( previewOpen ) {
            hideQueryPreview();
        } else {
            showQueryPreview();
        }
    }

    /**
     * Builds the preview tab on first use, then selects it.
     */
    private void showQueryPreview()
    {
        if( previewTab == null ) {
            createPreviewTab( tabFolder );
        }
        tabFolder.setSelection( previewTab );
        previewOpen = true;
    }

    /**
     * reselect must be read before disposal, because disposing the selected tab changes the
     * folder's selection. Focus returns to the Pipeline tab at index 0 only if the preview was the
     * selected tab.
     */
    private void hideQueryPreview()
    {
        boolean reselect = tabFolder.getSelection() == previewTab;
        if( previewTab != null && !previewTab.isDisposed() ) {
            previewTab.dispose();
        }
        previewTab = null;
        previewEditor = null;
        previewOpen = false;

        if( reselect ) {
            // activate the pipeline tab
            tabFolder.setSelection( 0 );
            stageViewer.getTree().setFocus();
        }
    }

    /**
     * The Pipeline tab is created first, and stage tabs are inserted at index stageNum of 1 or
     * more, so index 0 stays the Pipeline tab.
     */
    final boolean isPipelineTabSelected()
    {
        return tabFolder.getSelectionIndex() == 0;
    }

    /**
     * Indices 1..stages.size() are stage tabs. With 3 stages, index 3 is Stage 3 and index 4 is
     * the first fixed tab after them.
     */
    final boolean isStageTabSelected()
    {
        int tabIndex = tabFolder.getSelectionIndex();
        return tabIndex > 0 && tabIndex <= stages.size();
    }

    /**
     * On the Pipeline tab, returns the entry behind the first selected tree row, or null if none
     * is selected. On a stage tab, returns the entry at tab index minus one. On any other tab,
     * returns null.
     */
    final StageEntry getSelectedStage()
    {
        if( isPipelineTabSelected() ) {
            StageEntry stage = null;
            ISelection sel = stageViewer.getSelection();
            if( sel instanceof TreeSelection ) {
                TreePath[] paths = ((TreeSelection) sel).getPaths();
                if( paths != null && paths.length > 0 ) {
                    Object segment = paths[0].getFirstSegment();
                    if( segment instanceof StageEntry ) {
                        stage = (StageEntry) segment;
                    }
                }
            }
            return stage;
        }
        if( isStageTabSelected() ) {
            int tabIndex = tabFolder.getSelectionIndex();
            return (StageEntry) stages.get( tabIndex - 1 );
        }

        return null;
    }

    /**
     * The previous stage sits at list index stageNum-2; for example, stage 3 swaps with index 1,
     * which is stage 2.
     */
    void moveStageUp( StageEntry stage )
    {
        // "Up" is earlier in the pipeline: don't allow moving the first stage up
        if( stage.stageNum > 1 ) {
            swapStages( stage, (StageEntry) stages.get( stage.stageNum - 2 ) );
            setModified( true );
        }
    }

    /**
     * The next stage sits at list index stageNum. For example, stage 2 of 4 swaps with index 2,
     * which is stage 3, while stage 4 of 4 stays put.
     */
    void moveStageDown( StageEntry stage )
    {
        // "Down" is later in the pipeline: don't allow moving the last stage down
        if( stage.stageNum < stages.size() ) {
            swapStages( stage, (StageEntry) stages.get( stage.stageNum ) );
            setModified( true );
        }
    }

    /**
     * Clears every tab in the result folder.
     */
    final void focusResultFolder()
    {
        SwtUtils.clearTabs( resultFolder );
    }

    /**
     * Runs all stages. The first callback handles an empty pipeline, meaning no stages or all
     * disabled, by showing the collection itself. The second shows a cursor. The third shows
     * explain output, because runAggregate calls the list callback only when explain is on.
     */
    final void executePipeline()
    {
        // Records the stage count, the retain setting, the result view mode, and whether this is a
        // view editor.
        TelemetryReporter.INSTANCE.logExecutedFullPipeline( stages.size(), retainResults,
                AppSettings.getInstance().getResultViewMode().toString(), viewMode || newView );

        runAggregate( stages.size(), false,
                (Consumer<List>) resultDoc -> {

                    // Each callback opens a closable tab, makes its view the current result view
                    // for export, selects it and refreshes the folder.
                    CTabItem resultTab = SwtUtils.createTabItem( resultFolder, SWT.CLOSE );
                    resultTab.setText( "Full pipeline" );

                    ResultDocumentsView documentsView = new EditorPanelAlt( this, resultFolder,
                            host.backend, AppSettings.getInstance().getResultViewMode() );
                    documentsView.setExportEnabled(true );
                    // The list holds one find call description, so the view shows the whole
                    // collection rather than server results.
                    documentsView.setSource( connection, databaseName, collectionName, resultDoc );
                    resultTab.setControl( documentsView );
                    resultView = documentsView;

                    resultFolder.setSelection( resultTab );

                    SwtUtils.refreshTabFolder( resultFolder );
                },
                (BiConsumer<Cursor, Duration>) (cursor, duration) -> {
                    CTabItem resultTab = SwtUtils.createTabItem( resultFolder, SWT.CLOSE );
                    resultTab.setText( "Full pipeline" );

                    CursorBasePanel tabView = new CursorTabPanelSecond(
                            this, resultFolder, cursor, host.backend, AppSettings.getInstance().getResultViewMode() );
                    tabView.setExportEnabled(true );
                    tabView.setSourceDescription( "Aggregation Output" );
                    tabView.setQueryDuration( duration );
                    resultTab.setControl( tabView );
                    resultView = tabView;

                    resultFolder.setSelection( resultTab );

                    SwtUtils.refreshTabFolder( resultFolder );
                },
                (BiConsumer<List, Duration>) (resultDoc, duration) -> {
                    CTabItem resultTab = SwtUtils.createTabItem( resultFolder, SWT.CLOSE );
                    resultTab.setText(
                            "Full pipeline, " + resultDoc.size() + " " + TextUtils.pluralize( "result", resultDoc.size() ) );

                    DocumentListView tabView = new OptionPanelSecond(
                            this, resultFolder, host.backend, AppSettings.getInstance().getResultViewMode(), resultDoc.size() > 1 );
                    tabView.setExportEnabled(true );
                    tabView.setQueryDuration( duration );
                    tabView.setDocuments( resultDoc );
                    resultTab.setControl( tabView );
                    resultView = tabView;

                    resultFolder.setSelection( resultTab );

                    SwtUtils.refreshTabFolder( resultFolder );
                } );
    }

    /**
     * Replaces the stages, collection name and option flags from a shell script such as
     * db.orders.aggregate([...], { allowDiskUse: true }). On failure it returns false after
     * showing a dialog. Every check that can throw runs before any field or widget changes, so a
     * failed parse leaves the editor as it was.
     */
    public boolean parseScript( String script )
    {
        List aggregations = new ArrayList();
        List aggregationErrors = new ArrayList();
        // The parser fills aggregationErrors and aggregations as side outputs, and is told whether
        // this is a view editor.
        AggregationParser parser = new TreeBuilder(this, script, viewMode, aggregationErrors,
                aggregations);

        try {
            parser.parse();

            Logger.debug( "Aggregate script parsing finished:\n"
                    + "Syntax errors: {0}\n"
                    + "Aggr errors: {1}\n"
                    + "Aggrs: {2}", parser.getSyntaxErrors(), aggregationErrors, aggregations );

            // Any syntax error message aborts parsing.
            if( parser.getSyntaxErrors().size() > 0 ) {
                throw new Exception(
                        "Syntax errors on script:\n" + String.join( "\n", parser.getSyntaxErrors() ) );
            }
            // A single aggregation error is rethrown unchanged so its own message reaches the
            // dialog. Several are joined into one message, with the first as the cause.
            if( aggregationErrors.size() > 0 ) {
                if( aggregationErrors.size() == 1 ) {
                    throw (AggregationException) aggregationErrors.get( 0 );
                }
                String errorsAsString = String.join( "\n", (List<String>) aggregationErrors.stream()
                        .map( error -> ((Throwable) error).getMessage() )
                        .collect( Collectors.toList() ) );
                throw new Exception( "Multiple errors:\n" + errorsAsString,
                        (Throwable) aggregationErrors.get( 0 ) );
            }
            // The script must hold exactly one aggregate call; zero calls and two calls both fail.
            if( aggregations.size() < 1 ) {
                throw new IllegalStateException( "Script does not contain a valid aggregation query" );
            } else if( aggregations.size() > 1 ) {
                throw new IllegalStateException( "Script should contain only one aggregation query" );
            }

            boolean cursor = false;
            boolean allowDiskUse = false;
            boolean explain = false;

            // Each ChangeSummary holds the collection name, the list of StageEntry specs and the
            // options map of one aggregate call.
            String collectionName = (String) ((ChangeSummary) aggregations.get( 0 )).first;
            List specs = (List) ((ChangeSummary) aggregations.get( 0 )).second;
            Map options = (Map) ((ChangeSummary) aggregations.get( 0 )).third;

            // cursor option
            if( options.containsKey( "cursor" ) ) {
                Object cursorOption = options.get( "cursor" );
                if( cursorOption instanceof Map ) { // mongo JS: cursor: { batchSize: 123 }
                    Map cursorOptions = (Map) cursorOption;
                    if( cursorOptions.containsKey( "batchSize" ) ) {
                        cursor = true;
                    }
                }
            }

            // allowDiskUse option
            if( options.containsKey( "allowDiskUse" ) ) {
                Object allowDiskValue = options.get( "allowDiskUse" );
                String allowDiskStr = TextUtils.asString( allowDiskValue );
                Boolean allowDiskBool = Boolean.parseBoolean( allowDiskStr );
                if( allowDiskBool ) {
                    allowDiskUse = true;
                }
            }

            // explain option
            if( options.containsKey( "explain" ) ) {
                Object explainValue = options.get( "explain" );
                String explainStr = TextUtils.asString( explainValue );
                Boolean explainBool = Boolean.parseBoolean( explainStr );
                if( explainBool ) {
                    explain = true;
                }
            }

            // collation option
            collation.ifPresent( editor -> {
                if( options.containsKey( "collation" ) ) {
                    editor.setCollation( BasicDBObject.parse( new Gson().toJson( options.get( "collation" ) ) ) );
                } else {
                    editor.setCollation( null );
                }
            } );

            // set stages
            setStages( specs );

            // set collection name
            this.collectionName = collectionName;
            // Setting the text fires the collection field's modify listener, which marks the
            // editor modified.
            this.collectionText.setText( collectionName );

            // set options

            this.cursorEnabled = viewMode || cursor;
            this.diskUseEnabled = allowDiskUse;
            this.explainEnabled = explain;

            // The checkboxes follow the flags only where the Options tab exists.
            syncOptionButtons();

            return true;
        } catch( Exception ex ) {
            Logger.debug( ex, "Unable to parse script." );
            Dialogs.showError( getShell(), "Aggregate Query Parse Error",
                    "Unable to parse the aggregate query script", ex );
            return false;
        }
    }

    /**
     * Creates the view from the enabled stages; for an existing view it drops the view and creates
     * it again. saved is passed on to the host when an existing view's node is refreshed.
     */
    final void createOrUpdateView( boolean saved ) {
        String srcColName = collectionText.getText().trim();
        String viewName;
        // Plain editors and views not yet created ask for a name, proposing "<collection>_view".
        // Cancelling returns before anything is sent to the server.
        if( !viewMode || newView ) {
            InputDialog dlg = new InputDialog( host.getShell(),
                    "Create View", "Enter view name:", srcColName + "_view", null );

            if( dlg.open() != Window.OK ) {
                return;
            }
            viewName = dlg.getValue();

        } else {
            viewName = getViewName();
        }

        Display display = getDisplay();
        Shell shell = getShell();

        // The current runId is captured here; an error is reported only if no later aggregate
        // run has started meanwhile.
        final int runIdValue = runId;
        // Uses all stages and skips disabled ones. A null result means a spec failed to parse, and
        // an error dialog has already been scheduled.
        List pipeline = buildStageDocuments( stages.size(), false, null );
        if( pipeline == null ) {
            return;
        }
        BasicDBList views = new BasicDBList();
        views.addAll( pipeline );
        ViewInfo io = new ViewInfo();
        io.name = viewName;
        io.sourceName = srcColName;
        io.viewOn = srcColName;
        io.sourceCollection = srcColName;
        // Wraps the list in a document so the formatter can convert it, then takes the pipeline
        // field back out for the ViewInfo passed to the host.
        io.pipeline = BsonValueFormatter.findKeyPath( new BasicDBObject( "pipeline", views ), "" ).getField( "pipeline" );

        // Server work runs on a named background thread; results go back to the UI thread through
        // asyncExec.
        Runnable worker = () -> {
            try {
                if( !connection.isVersionAtLeast( 3, 4 ) ) {
                    // no collation support
                }

                MongoClient client = (MongoClient) connection.getClient();
                DB db = client.getDB( databaseName );

                // An existing view is updated by dropping it and then running the create command
                // below with the new pipeline.
                if( viewMode && !newView ) {
                    db.getCollection( viewName ).drop();
                }
                // Builds the create command with viewOn and pipeline. collation is added only when
                // the collation editor exists and holds a value.
                BasicDBObject commandArgs = new BasicDBObject();
                commandArgs.put( "create", viewName );
                commandArgs.put( "viewOn", srcColName );
                commandArgs.put( "pipeline", views );
                collation.ifPresent( editor -> {
                    editor.getCollation().ifPresent( doc -> {
                        commandArgs.put( "collation", doc );
                    } );
                } );
                CommandResult res = db.command( commandArgs );
                // A reply that is not ok is turned into an exception, so it takes the same error
                // path as a driver failure.
                if( !res.ok() ) {
                    throw new Exception( res.getErrorMessage() );
                }
            } catch( Exception ex ) {
                // The error dialog appears only if the display, this composite and its shell are
                // all alive, and no aggregate run has started since runIdValue was read.
                if( display.isDisposed() ) {
                    return;
                }
                display.asyncExec( () -> {
                    if( isDisposed() ) {
                        return;
                    }
                    if( shell.isDisposed() ) {
                        return;
                    }
                    if( runIdValue != runId ) {
                        return;
                    }

                    Dialogs.openInformation( shell,
                            viewMode ? "Update View" : "Create View",
                            "Could not " + ( viewMode ? "update" : "create" ) + " view:\n\n" + ex.getMessage() );
                } );
                return;
            }
            if( display.isDisposed() ) {
                return;
            }

           // On success the host tree gains a new view node or refreshes the existing one, even if
           // this editor closed meanwhile. The editor's own title and button change only while it
           // is still open.
           display.asyncExec( () -> {
               if( newView ) {
                   host.addViewNode( TabManager.getHost(
                           shell ), connection, databaseName, io );
               } else {
                   host.refreshViewNode( TabManager.getHost(
                           shell ), connection, databaseName, io, saved );
               }

               if( isDisposed() ) {
                   return;
               }

                // Records the name and retitles the tab as "View: <name>".
                setViewName( viewName );
                updateViewItem();
               CTabItem cti = SwtUtils.findTabItem(AggregationComposite.this );
               if( cti != null ) {
                    cti.setText( "View: " + viewName );
                }
                // Later saves from this editor go through the drop-and-recreate path with the
                // stored name.
                newView = false;
           } );
        };
        NamedThread worker_thread = new NamedThread( worker, "AggregationComposite:executePipelineWorker" );
        worker_thread.start();
    }

    /**
     * Appends a new stage to the end of the pipeline.
     *
     * @return the number of the new stage
     */
    public int addStage()
    {
        // With 3 stages the new one is stage 4, placed after the last.
        int stageNumber = stages.size() + 1;

        insertStage( stageNumber );

        return stageNumber;
    }

    /**
     * Inserts a new $match stage at the given stage number.
     *
     * @param stageNumber
     */
    public void insertStage( int stageNumber )
    {
        // Clamps the insertion point to 0..size, so numbers below 1 insert at the front and
        // numbers past the end append. For example, with 3 stages insertStage(2) gives above 1,
        // and the new $match entry becomes stage 2 at list index 1.
        int above = Math.min( Math.max( stageNumber - 1, 0 ), stages.size() ); // the insertion point
        StageEntry stage = new StageEntry( above + 1, "$match", "{\n\n}" );
        stages.add(above, stage);

        int size = stages.size();
        // Entries after the insertion point move up one number, so in that example the old stages
        // 2 and 3 become 3 and 4, and their tab titles follow.
        for( int i = above + 1; i < size; i++ ) {
            StageEntry after = (StageEntry) stages.get( i );
            after.stageNum++;
            refreshStageTab( after );
        }

        stageViewer.setInput( stages.toArray() );

        // Created after renumbering. It is inserted at tab index stageNum, directly after the
        // previous stage's tab.
        createStageTab( stage );

        setModified( true );

        updatePreview();
    }

    /**
     * Entries are taken as given, stageNum included, so they must arrive numbered 1..n in order
     * for tab positions and list indices to match. The parameter hides the field, which is why the
     * field is written through this.stages.
     */
    public void setStages( List stages )
    {
        clearStages();

        Iterator iter = stages.iterator();
        while( iter.hasNext() ) {
            StageEntry stageEntry = (StageEntry) iter.next();
            this.stages.add( stageEntry );
            createStageTab( stageEntry );
        }

        // A snapshot array is passed so the tree rebuilds from the new entries.
        stageViewer.setInput( this.stages.toArray() );

        updatePreview();
    }

    /**
     * Swaps two entries in the list, exchanges their stage numbers, and rebuilds both tabs at
     * their new positions. The list writes use the old numbers, so they must run before the
     * numbers are exchanged.
     */
    public void swapStages( StageEntry stage1, StageEntry stage2 )
    {
        stages.set( stage1.stageNum - 1, stage2 ); // fix model
        stages.set( stage2.stageNum - 1, stage1 );

        int savedStageNum = stage1.stageNum;
        stage1.stageNum = stage2.stageNum;// fix visualization
        stage2.stageNum = savedStageNum;

        // For stages 2 and 3: after the swap, the first entry's tab is disposed and rebuilt at
        // index 3, behind the other tab, which has shifted down to 2. Then the other tab is
        // disposed and rebuilt at index 2, restoring tab order by number.
        disposeStageTab( stage1 ); // fix visualization
        createStageTab( stage1 );
        disposeStageTab( stage2 );
        createStageTab( stage2 );

        stageViewer.setInput( this.stages.toArray() );

        updatePreview();
    }

    /**
     * Context menu entry whose label and icon show what a click would do. With no stage selected
     * it reads Disable Stage and is greyed out.
     */
    void addEnableMenuItem( StageEntry selectedStage, Menu contextMenu )
    {
        ActionMenuItem toggleStageInPipeline = new ActionMenuItem( contextMenu, SWT.NONE );
        toggleStageInPipeline.setImage( ImageLoader2.getImage( selectedStage == null
                || selectedStage.enabled ? "/t3/utils/fc/16x16/light_circle_gray.png"
                        : "/t3/utils/fc/16x16/light_circle_green.png" ) );
        toggleStageInPipeline
                .setText( selectedStage == null || selectedStage.enabled ? "Disable Stage" : "Enable Stage" );
        toggleStageInPipeline.setEnabled( selectedStage != null );
        toggleStageInPipeline.addSelectionListener(new ToggleStageListener(this, selectedStage));
    }

    final void toggleStage( StageEntry stage )
    {
        // Flips the current state; the work happens in setStageEnabled.
        setStageEnabled( stage, !stage.enabled );
    }

    /**
     * Does nothing when the state already matches, so neither the modified flag nor the preview
     * changes.
     */
    void setStageEnabled( StageEntry stage, boolean enable )
    {
        if( stage.enabled != enable ) {
            stage.enabled = enable;

            // A stage without a built tab has no checkbox to update.
            Button checkbox = (Button) inclusionButtons.get( stage );
            if( checkbox != null ) {
                checkbox.setSelection( enable );
            }

            refreshStageTab( stage );
            stageViewer.update( stage, null );

            setModified( true );
            updatePreview();
        }
    }

    /**
     * Asks before deleting. The number in the question is the stage's 1-based position.
     */
    public void confirmDeleteStage( StageEntry stage )
    {
        if( Dialogs.openQuestion( getShell(), "Delete Stage " + stage.stageNum + "?", "This will delete Stage "
                + stage.stageNum + ".\n\nDo you wish to proceed?" ) ) {
            removeStage( stage );
        }
    }

    /**
     * The list index is stageNum-1. Later entries then move down one number; for example, deleting
     * stage 2 of 4 turns stages 3 and 4 into 2 and 3.
     */
    private void removeStage( StageEntry stage )
    {
        stages.remove( stage.stageNum - 1 );
        disposeStageTab( stage );

        for( int i = stage.stageNum - 1, size = stages.size(); i < size; i++ ) {
            StageEntry afterStage = (StageEntry) stages.get( i );
            afterStage.stageNum--;
            refreshStageTab( afterStage );
        }

        stageViewer.setInput( stages.toArray() );

        setModified( true );

        updatePreview();
    }

    /**
     * The list is walked to dispose each tab before it is cleared. Clearing first would leave the
     * tabs in place, since disposeStageTab finds them through the entries.
     */
    private void clearStages()
    {
        stages.forEach( x -> disposeStageTab((StageEntry) x ) );
        stages.clear();

        stageViewer.setInput( stages.toArray() );

        updatePreview();
    }

    /**
     * Finds the tab whose data is this exact entry, by identity rather than equals, and disposes
     * the first match. If nothing matches, nothing happens.
     */
    public void disposeStageTab( StageEntry stage )
    {
        CTabItem[] items = this.tabFolder.getItems();
        for( CTabItem item : items ) {
            if( stage == item.getData() ) {
                item.dispose();
                break;
            }
        }
    }

    /**
     * Uses the same identity lookup to refresh the title from describe(true), after a renumber or
     * an enable change.
     */
    public void refreshStageTab( StageEntry stage )
    {
        CTabItem[] items = this.tabFolder.getItems();
        for( CTabItem item : items ) {
            if( stage == item.getData() ) {
                item.setText( stage.describe( true ) );
                break;
            }
        }
    }

    /**
     * Builds one stage tab at tab index stageNum: an operator combo, an include checkbox and a
     * code editor for the specification. All three write straight into stageEntry.
     */
    public CTabItem createStageTab( StageEntry stageEntry )
    {
        CTabItem stageTab = SwtUtils.insertTabItem( tabFolder, SWT.NONE, stageEntry.stageNum );
        stageTab.setData( stageEntry );
        stageTab.setText( stageEntry.describe( true ) );
        stageTab.setShowClose( false );

        Composite pipelineComposite = new Composite( tabFolder, SWT.NONE );
        pipelineComposite.setLayoutData(GridDataBuilder.fillDefaults().grab( true, true).create());
        pipelineComposite.setLayout(GridLayoutBuilder.fillDefaults().spacing( 0, 0 ).create());

        Composite selectionComposite = new Composite( pipelineComposite, SWT.NONE );
        selectionComposite.setLayoutData(GridDataBuilder.fillDefaults().grab( true, false ).create());
        selectionComposite.setLayout(GridLayoutBuilder.fillDefaults().extendedMargins( 0, 0, 0, Platform2.isMac() ? 1 : 3 )
                .spacing( 0, 0 ).numColumns( 3 ).create());

        Combo operatorCombo = new Combo( selectionComposite, SWT.DROP_DOWN );
        operatorCombo.setLayoutData(GridDataBuilder
                .fillDefaults().indent( Platform2.isMac() ? 4 : 5, 3 ).create());

        // Offers only operators whose stored version pair passes isVersionAtLeast. The stage's
        // current operator is set as text below even when it is not in the list, because the combo
        // is editable.
        Iterator iterator = stageSpecs.values().iterator();
        while( iterator.hasNext() ) {
            OptionDef definition = (OptionDef) iterator.next();
            if( connection.isVersionAtLeast( definition.minLength, definition.maxLength ) ) {
                operatorCombo.add( definition.name );
            }
        }

        operatorCombo.setText( stageEntry.operator );
        // Tracks whether the user has typed in the specification. While it is false, choosing
        // another operator replaces the specification with that operator's template.
        operatorCombo.setData( "specificationHasBeenModified", false );

        Label spacerLabel = new Label( selectionComposite, SWT.NONE );
        spacerLabel.setText( "  " );

        Button inclusionButton = new Button( selectionComposite, SWT.CHECK );
        inclusionButton.setText( "Include in pipeline" );
        inclusionButton.setSelection( stageEntry.enabled );
        inclusionButton.addSelectionListener( new ToggleButtonListener( this, stageEntry, inclusionButton ) );
        // Lets setStageEnabled reach this checkbox from the tree or the context menu.
        inclusionButtons.put( stageEntry, inclusionButton );
        // Removes the mapping when the checkbox is disposed, so the map does not keep buttons that
        // no longer exist.
        inclusionButton.addDisposeListener( e -> {
            Button button = (Button) inclusionButtons.remove( stageEntry );
        } );

        CodeEditor specEditor = new CodeEditor( pipelineComposite, SWT.NONE, 25, null );
        specEditor.setLayoutData(GridDataBuilder.fillDefaults().grab( true, true ).create());
        // The text is set before the listener is added, so loading the stored spec does not count
        // as an edit.
        specEditor.getViewer().getTextWidget().setText( stageEntry.specification );
        // Each text change writes back to the entry, marks the editor modified, and refreshes the
        // tree row and the preview.
        specEditor.getViewer().addTextListener( e -> {
            operatorCombo.setData( "specificationHasBeenModified", true );
            stageEntry.specification = specEditor.getViewer().getTextWidget().getText();
            setModified( true );
            refreshStage( stageEntry );
        } );

        // Example: a new $match stage still showing its template is switched to $limit. The flag
        // is false, so the spec becomes the $limit template. Once the user edits the spec,
        // switching operators keeps the user's text.
        operatorCombo.addModifyListener( e -> {
            if( e.getSource() instanceof Combo ) {
                stageEntry.operator = ((Combo) e.getSource()).getText();
                setModified( true );

                // The flag is stored as widget data, so it stays tied to this combo and needs no
                // field per stage.
                boolean specHasBeenModified = (boolean) operatorCombo.getData( "specificationHasBeenModified" );
                if( !specHasBeenModified ) {
                    stageEntry.specification = defaultSpecFor( stageEntry.operator );
                    specEditor.getViewer().getTextWidget().setText( stageEntry.specification );
                    // Resets the flag that the editor's text listener sets when the template is
                    // written. The spec stays replaceable until the user edits it.
                    operatorCombo.setData( "specificationHasBeenModified", false );
                }

                refreshStage( stageEntry );
            }
        } );

        stageTab.setControl( pipelineComposite );
        
        Menu contextMenu = specEditor.getContextMenu();
        contextMenu.addMenuListener( new StageMenuListener( this, contextMenu, stageEntry ) );
        
        // Handles the run shortcuts inside this stage's editor.
        specEditor.getViewer().getTextWidget().addKeyListener(new KeyReleaseListener(this, stageEntry, specEditor));

        return stageTab;
    }

    /**
     * Operators with no entry, such as text typed into the combo, get an empty specification.
     */
    private String defaultSpecFor( String operator )
    {
        OptionDef definition = (OptionDef) stageSpecs.get( operator );

        if( definition == null ) {
            return "";
        }

        return definition.defaultValue;
    }

    /**
     * MOD1+Enter with no other modifier, or plain F5, runs the full pipeline. Plain F6 shows the
     * stage's input and plain F7 its output. doit=false stops the editor from also acting on the
     * key, for example inserting a newline for Enter.
     */
    void handleStageKey( KeyEvent event, StageEntry stage ) {
        if (((event.keyCode == SWT.CR && (event.stateMask & SWT.MOD1) > 0
                && (event.stateMask & SWT.MOD2) == 0 && (event.stateMask & SWT.MOD3) == 0
                && (event.stateMask & SWT.MOD4) == 0)) || (event.keyCode == SWT.F5
                && (event.stateMask & SWT.MOD1) == 0 && (event.stateMask & SWT.MOD2) == 0
                && (event.stateMask & SWT.MOD3) == 0 && (event.stateMask & SWT.MOD4) == 0)
        ) {
            event.doit = false;
            executePipeline();

        }
        else if (event.keyCode == SWT.F6 && (event.stateMask & SWT.MOD1) == 0
                && (event.stateMask & SWT.MOD2) == 0 && (event.stateMask & SWT.MOD3) == 0
                && (event.stateMask & SWT.MOD4) == 0
        ) {
            event.doit = false;
            // F6 and F7 do nothing without a stage.
            if( stage != null ){
                executeStageInput( stage );
            }
        }
        else if (event.keyCode == SWT.F7 && (event.stateMask & SWT.MOD1) == 0
                && (event.stateMask & SWT.MOD2) == 0 && (event.stateMask & SWT.MOD3) == 0
                && (event.stateMask & SWT.MOD4) == 0
        ) {
            event.doit = false;
            if( stage != null ){
                executeStageOutput( stage );
            }
        }
    }

    /**
     * Runs every stage before this one, so the result is what this stage receives. For stage 1
     * that means zero stages, and the first callback shows the collection itself.
     */
    final void executeStageInput( StageEntry stage )
    {
        TelemetryReporter.INSTANCE.logExecutedInputToStage( stage.stageNum, stages.size(),
                retainResults, AppSettings.getInstance().getResultViewMode().toString(), viewMode || newView );

        // For stage 3, stages 1 and 2 run, and disabled ones among them are skipped.
        runAggregate( stage.stageNum - 1, false,
                (Consumer<List>) input -> {
                    CTabItem inputTab = SwtUtils.createTabItem( resultFolder, SWT.CLOSE );
                    inputTab.setText( "Stage " + stage.stageNum + " input, full collection" );

                    ResultDocumentsView documentsView = new EditorPanel(this, resultFolder, host.backend, AppSettings.getInstance().getResultViewMode());
                    documentsView.setSource(connection, databaseName, collectionName, input );
                    documentsView.setExportEnabled(true );
                    documentsView.setExportSource( "Stage " + stage.stageNum + " input, full collection" );
                    inputTab.setControl( documentsView );
                    resultView = documentsView;

                    resultFolder.setSelection( inputTab );

                    SwtUtils.refreshTabFolder( resultFolder );
                },
                (BiConsumer<Cursor, Duration>) (cursor, duration) -> {
                    CTabItem cursorTab = SwtUtils.createTabItem( resultFolder, SWT.CLOSE );
                    cursorTab.setText( "Stage " + stage.stageNum + " input" );

                    CursorBasePanel view = new CursorTabPanel( this,
                            resultFolder, cursor, host.backend, AppSettings.getInstance().getResultViewMode() );
                    view.setExportEnabled(true );
                    view.setSourceDescription( "Stage " + stage.stageNum + " input" );
                    view.setQueryDuration( duration );
                    cursorTab.setControl( view );
                    resultView = view;

                    resultFolder.setSelection( cursorTab );

                    SwtUtils.refreshTabFolder( resultFolder );
                },
                (BiConsumer<List, Duration>) (input, duration) -> {
                    CTabItem documentsTab = SwtUtils.createTabItem( resultFolder, SWT.CLOSE );
                    documentsTab
                            .setText( "Stage " + stage.stageNum + " input, " + input.size() + " "
                                    + TextUtils.pluralize( "result", input.size() ) );

                    DocumentListView documentsListView = new OptionPanel( this, resultFolder, host.backend,
                            AppSettings.getInstance().getResultViewMode(), input.size() > 1 );
                    documentsListView.setExportEnabled(true );
                    documentsListView.setSourceDescription( "Stage " + stage.stageNum + " input" );
                    documentsListView.setQueryDuration( duration );
                    documentsListView.setDocuments( input );
                    documentsTab.setControl( documentsListView );
                    resultView = documentsListView;
                    resultFolder.setSelection( documentsTab );

                    SwtUtils.refreshTabFolder( resultFolder );
                });
    }

    /**
     * Runs stages 1..stageNum with the last-stage flag on, so this stage is included even when
     * disabled while earlier disabled stages are still skipped. The pipeline therefore holds at
     * least this stage whenever it parses, which is why the empty-pipeline callback does nothing.
     */
    final void executeStageOutput( StageEntry stage )
    {
        TelemetryReporter.INSTANCE.logExecutedOutputFromStage( stage.stageNum, stages.size(),
                retainResults, AppSettings.getInstance().getResultViewMode().toString(), viewMode || newView );

        runAggregate( stage.stageNum, true,
                (Consumer<List>) result -> {},
                (BiConsumer<Cursor, Duration>) (cursor, duration) -> {
                    CTabItem cursorTab = SwtUtils.createTabItem( resultFolder, SWT.CLOSE );
                    cursorTab.setText( "Stage " + stage.stageNum + " output" );

                    CursorBasePanel view = new CursorTabPanelAlt( this,
                            resultFolder, cursor, host.backend, AppSettings.getInstance().getResultViewMode() );
                    view.setExportEnabled(true );
                    view.setSourceDescription( "Stage " + stage.stageNum + " output" );
                    view.setQueryDuration( duration );
                    cursorTab.setControl( view );
                    resultView = view;

                    resultFolder.setSelection( cursorTab );

                    SwtUtils.refreshTabFolder( resultFolder );
                },
                (BiConsumer<List, Duration>) (output, duration) -> {
                    CTabItem outputTab = SwtUtils.createTabItem( resultFolder, SWT.CLOSE );
                    outputTab.setText(
                            "Stage " + stage.stageNum + " output, " + output.size() + " " + TextUtils
                                    .pluralize( "result", output.size() ) );

                    DocumentListView documentsListView = new OptionPanelAlt( this, resultFolder,
                            host.backend, AppSettings.getInstance().getResultViewMode(), output.size() > 1 );
                    documentsListView.setExportEnabled(true );
                    documentsListView.setSourceDescription( "Stage " + stage.stageNum + " output" );
                    documentsListView.setQueryDuration( duration );
                    documentsListView.setDocuments( output );
                    outputTab.setControl( documentsListView );
                    resultView = documentsListView;

                    resultFolder.setSelection( outputTab );

                    SwtUtils.refreshTabFolder( resultFolder );
                } );
    }

    /**
     * Refreshes the stage's tree row, then the preview.
     */
    public void refreshStage( StageEntry stageEntry )
    {
        refreshStageViewer( stageEntry );
        updatePreview();
    }

    public void refreshStageViewer( StageEntry stageEntry )
    {
        stageViewer.refresh( stageEntry, true );
    }

    /**
     * Pushes the flags into the checkboxes, which exist only where the Options tab was built.
     */
    public void syncOptionButtons()
    {
        if( connection.isVersionAtLeast( 2, 6 ) ) {
            cursorButton.setSelection( cursorEnabled );
            diskUseButton.setSelection( diskUseEnabled );
            explainButton.setSelection( explainEnabled );
        }
    }

    /**
     * Skipped while the preview is closed; createPreviewTab fills the preview when it is opened.
     */
    public void updatePreview()
    {
        if( previewTab == null ) {
            return;
        }
        String text = buildQueryText();
        previewEditor.getViewer().getTextWidget().setText( text );
    }

    /**
     * Renders the editor as a shell script. Disabled stages come first, as a commented array
     * assigned to a marker variable. Then comes db.<collection>.aggregate( with the enabled
     * stages, an options document when needed, and a trailing comment. The same text feeds the
     * preview and, through serializeScript, saving.
     */
    public String buildQueryText()
    {
        StringBuilder b = new StringBuilder();
        // Disabled stages are written outside the aggregate call, each as { stage: n, source: {
        // operator: spec } }, so they are kept in the text without taking part in the query.
        List disabled = (List) stages.stream().filter( stageEntry -> !stageEntry.enabled ).collect( Collectors.toList() );
        if( !disabled.isEmpty() ) {
            b.append( "// Stages that have been excluded from the aggregation pipeline query\n" );
            b.append( "__3tsoftwarelabs_disabled_aggregation_stages" );
            b.append( " = [" );
            disabled.forEach( o -> {
                StageEntry stageEntry = (StageEntry) o;
                b.append( "\n\n" ).append( '\t' ).append( "{\n" ).append( '\t' ).append( "\t" )
                        .append( "// Stage " ).append( stageEntry.stageNum ).append( " - excluded" )
                        .append( '\n' ).append( '\t' ).append( '\t' ).append( "stage" ).append( ": " )
                        .append( stageEntry.stageNum ).append( ",  " ).append( "source" ).append( ": {\n" ).append( '\t' )
                        .append( '\t' ).append( '\t' );
                b.append( stageEntry.operator ).append( ": " );
                // The first spec line follows the operator directly, and later lines get three
                // tabs so the spec lines up inside the object. For example, {\n\n} becomes "{", an
                // indented empty line and an indented "}".
                Iterator lines = Splitter.on( '\n' ).split( stageEntry.specification )
                        .iterator();
                if( lines.hasNext() ) {
                    b.append( (String) lines.next() ).append( '\n' );
                    while( lines.hasNext() ) {
                        String line = (String) lines.next();
                        b.append( '\t' ).append( '\t' ).append( '\t' ).append( line ).append( '\n' );
                    }
                }
                b.append( '\t' ).append( '\t' ).append( "}\n" ).append( '\t' ).append( "}," );
            } );
            b.append( "\n]\n\n" );
        }

        List stageEntries = (List) stages.stream().filter( stageEntry -> stageEntry.enabled ).collect( Collectors.toList() );
        boolean pipelineIsEmpty = stageEntries.isEmpty();

        // The collection reference in shell form; see collectionExpression.
        b.append( collectionExpression( collectionName ) );
        
        // The Pipeline header and the opening bracket are written only when some stage is enabled.
        b.append( ".aggregate(\n\n" ).append( pipelineIsEmpty ? "" : "\t// Pipeline\n\t[" );
        stageEntries.forEach( o -> {
            StageEntry stageEntry = (StageEntry) o;
            // The comment carries the stage's own number, which counts disabled stages too. With
            // stage 2 disabled, the enabled stages show as 1 and 3.
            b.append( "\n\t\t// Stage " ).append( stageEntry.stageNum ).append( "\n" );
            b.append( '\t' ).append( '\t' ).append( "{\n\t\t\t" ).append( stageEntry.operator ).append( ": " );
            Iterator lines = Splitter.on( '\n' ).split( stageEntry.specification ).iterator();
            if( lines.hasNext() ) {
                b.append( (String) lines.next() ).append( '\n' );
                while( lines.hasNext() ) {
                    String line = (String) lines.next();
                    b.append( '\t' ).append( '\t' ).append( '\t' ).append( line ).append( '\n' );
                }
            }
            // Every stage object ends with a comma, including the last.
            b.append( '\t' ).append( '\t' ).append( "},\n" );
        } );
        // Every script ends with this trailing comment, in both branches below.
        String outroText = "// Created with Acme Workbench, the IDE for MongoDB - "
                + Brand.STUDIO_3T_OVERVIEW;
        // The options block is written when the cursor, disk use or explain flag is on and the
        // server passes the 2.6 check, or whenever a collation is set. && binds before ||, so a
        // collation alone is enough.
        if( ( cursorEnabled || diskUseEnabled || explainEnabled ) && connection.isVersionAtLeast( 2, 6 )
                || collation
                        .map( collationEditor -> (BasicDBObject) collationEditor.getCollation().orElse( null ) )
                        .isPresent() ) {
            if( !stageEntries.isEmpty() ) {
                b.append( "\t" );
            }
            b.append( "]," )
                .append( "\n\n\t// Options\n\t{\n" );
            List options = new ArrayList();
            if( cursorEnabled ) {
                // The cursor option always writes batchSize: 50, whatever the batchSize field
                // holds.
                options.add( "\t\tcursor: {\n\t\t\tbatchSize: 50\n\t\t}" );
            }
            if( diskUseEnabled ) {
                options.add( "\t\tallowDiskUse: true" );
            }
            if( explainEnabled ) {
                options.add( "\t\texplain: true" );
            }
            // Each collation field that is set becomes its own line ending with a comma; unset
            // fields are left out.
            collation.ifPresent( collationEditor -> {
                collationEditor.getCollation().ifPresent( obj -> {
                    Collation collation = CollationEditor.toCollation( obj );
                    StringBuilder collationText = new StringBuilder();
                    Optional.ofNullable( collation.getLocale() )
                            .ifPresent( s -> collationText.append( "\n\t\t\t" + "locale: \"" + s + "\"," ) );
                    Optional.ofNullable( collation.getStrength() ).ifPresent( collationStrength -> collationText
                            .append( "\n\t\t\t" + "strength: " + collationStrength.getIntRepresentation() + "," ) );
                    Optional.ofNullable( collation.getCaseLevel() )
                            .ifPresent( b1 -> collationText.append( "\n\t\t\t" + "caseLevel: " + b1 + "," ) );
                    Optional.ofNullable( collation.getCaseFirst() ).ifPresent( collationCaseFirst -> collationText
                            .append( "\n\t\t\t" + "caseFirst: \"" + collationCaseFirst.getValue() + "\"," ) );
                    Optional.ofNullable( collation.getNumericOrdering() ).ifPresent(
                            b1 -> collationText.append( "\n\t\t\t" + "numericOrdering: " + b1 + "," ) );
                    Optional.ofNullable( collation.getAlternate() ).ifPresent( collationAlternate -> collationText
                            .append( "\n\t\t\t" + "alternate: \"" + collationAlternate.getValue() + "\"," ) );
                    Optional.ofNullable( collation.getMaxVariable() ).ifPresent( collationMaxVariable -> collationText
                            .append( "\n\t\t\t" + "maxVariable: \"" + collationMaxVariable.getValue() + "\"," ) );
                    Optional.ofNullable( collation.getBackwards() )
                            .ifPresent( b1 -> collationText.append( "\n\t\t\t" + "backwards: " + b1 + "," ) );
                    Optional.ofNullable( collation.getNormalization() )
                            .ifPresent( b1 -> collationText.append( "\n\t\t\t" + "normalization: " + b1 + "," ) );
                    options.add( "\t\tcollation: {\n" + "\t\t\t" + collationText + "\n\t\t}" );
                } );
            } );
            // Options are separated by a comma and a blank line, then the options document closes
            // before the trailing comment.
            b.append( Joiner.on( ",\n\n" ).join( options ) ).append( "\n\t}\n\n\t" ).append( outroText );
        } else {
            // Without options, the bracket closes the pipeline and the trailing comment follows.
            // An empty pipeline leaves only the comment inside aggregate( ).
            if( !stageEntries.isEmpty() ) {
                b.append( "\n\t" );
            }
            b.append( pipelineIsEmpty ? "\t" : "]\n\n\t" ).append( outroText );
        }
        b.append( "\n\n);\n" );

        return b.toString();
    }

    /**
     * Valid identifiers use dot access, such as db.orders. Other names use a subscript, so my-coll
     * becomes db['my-coll']. Double quotes are used when the name contains a single quote, so it's
     * becomes db["it's"].
     */
    private static String collectionExpression( String collectionName )
    {
        StringBuilder b = new StringBuilder();
        b.append( "db" );

        if( ScriptTextUtils.isJavaIdentifier( collectionName ) ) {
            // simple property
            b.append( '.' ).append( collectionName );
        } else {
            // compound or non-valid identifier, use subscript
            int quote = collectionName.contains( "'" ) ? '"' : '\'';
            b.append( '[' ).append( (char) quote ).append( collectionName ).append( (char) quote )
                    .append( ']' );
        }

        return b.toString();
    }

    /**
     * Run buttons are re-enabled by each path that ends a run: result, error, the progress tab
     * callback, or a spec parse failure.
     */
    private void enableExecuteItems()
    {
        this.executeItem.setEnabled( true );
        this.inputItem.setEnabled( true );
        this.outputItem.setEnabled( true );
    }

    private void disableExecuteItems()
    {
        this.executeItem.setEnabled( false );
        this.inputItem.setEnabled( false );
        this.outputItem.setEnabled( false );
    }

    /**
     * Turns the first inputStageCount stages into { operator: spec } documents. Disabled stages
     * are skipped, except the last one when withLastStage is set. Returns null when a spec fails
     * to parse, after scheduling onException and an error dialog on the UI thread.
     */
    private List buildStageDocuments( int inputStageCount, boolean withLastStage, Runnable onException )
    {
        JsonToBsonParser jparser = new JsonToBsonParser();
        List pipeline = new ArrayList( stages.size() );
        for( int i = 0; i < inputStageCount; i++ ) {
            StageEntry stageEntry = (StageEntry) stages.get( i );
            // Example: inputStageCount 3 with withLastStage keeps index 2 even if it is disabled,
            // while disabled entries at indices 0 and 1 are skipped.
            if( !stageEntry.enabled && (!withLastStage || i < inputStageCount - 1) ) {
                continue;
            }

            DBObject stageDocument;
            try {
                // Wrapping the spec as the value of spec lets bare values such as "count" or a
                // number parse as well as documents. The wrapper adds one line before the spec,
                // hence ex.getLine() - 1 in the messages.
                stageDocument = jparser.parse("{spec:\n" + stageEntry.specification + "\n}");
            } catch( JsonParseException ex ) {
                getDisplay().asyncExec( () -> {
                    if( onException != null ) {
                        onException.run();
                    }

                    int selectedOption = Dialogs.openMessageWithTwoButtons( getShell(),
                            "Stage " + stageEntry.stageNum + " specification contains errors",
                            "The specification of Stage " + stageEntry.stageNum + " contains invalid JSON:\n" + ex
                                    .getMessage() + " at line " + (ex.getLine() - 1) + ", col " + ex.getColumn(),
                            1, "Go To &Error", "&Cancel", true );

                    // Go To Error selects the stage tab and places the caret at the error.
                    if( selectedOption == IDialogConstants.OK_ID ) {
                        revealErrorLocation( stageEntry.stageNum, ex.getLine() - 1, ex.getColumn() );
                    }
                } );
                return null;
            }
            // The operator name becomes the single key of the stage document, for example {
            // $limit: 5 }.
            pipeline.add(new BasicDBObject(stageEntry.operator, stageDocument.get("spec")));
        }
        return pipeline;
    }

    /**
     * Runs the first inputStageCount stages on a background thread and delivers the outcome
     * through one callback. documentsOutput handles an empty pipeline, cursorOutput a normal run
     * and documentListOutput explain output. Only one run can be active, and runId lets superseded
     * runs discard their late results.
     */
    private void runAggregate( int inputStageCount,
                               boolean onlyLastStage,
                               Consumer documentsOutput,
                               BiConsumer cursorOutput,
                               BiConsumer documentListOutput )
    {
        // A call made while a run is active is dropped, not queued.
        if( !executing.compareAndSet( false, true ) ) {
            Logger.debug( "Aggregate query is currently executing, this call is ignored." );
            return;
        }
        disableExecuteItems();

        // Without retain, old result tabs are removed before the new progress tab appears.
        if( !retainResults ) {
            focusResultFolder();
        }

        // The callback given to the progress tab bumps runId, so every pending UI callback of this
        // run finds a mismatch and drops its result. It also frees the run buttons and the
        // executing flag right away.
        CTabItem resultTab = SwtUtils.createProgressTab( resultFolder, true, true, () -> {
            if( !SwtUtils.isAvailable( getShell() ) ) {
                return;
            }
            runId++;

            enableExecuteItems();
            executing.set( false );
        } );
        resultFolder.setSelection( resultTab );

        // Example: with runId at -1 this run captures 0. If the progress tab callback then fires,
        // runId becomes 1 and this run's results are dropped.
        int runIdValue = ++runId;

        Runnable worker = () -> {
            // A parse error ends the run here. The callback removes the progress tab and frees the
            // buttons, and the worker returns.
            List pipeline = buildStageDocuments( inputStageCount, onlyLastStage,
                    () -> {
                        resultTab.dispose();
                        enableExecuteItems();
                        executing.set( false );
                    } );
            if( pipeline == null ) {
                return;
            }

            try {
                // Happens when there are no stages to run or all are disabled. documentsOutput
                // receives a find description instead of server results.
                if( pipeline.isEmpty() ) {
                    if( documentsOutput != null ) {
                        getDisplay().asyncExec( () -> {
                            resultTab.dispose();
                            documentsOutput.accept( Lists.newArrayList(new MethodCallParams( "find" )));

                            enableExecuteItems();
                            executing.set( false );
                        } );
                    }
                } else {
                    AggregationOptions.Builder optionsBuilder = AggregationOptions.builder();
                    // Cursor mode asks the server for a cursor; otherwise results come back inline
                    // in a single reply.
                    optionsBuilder.outputMode(
                            cursorEnabled ? AggregationOptions.OutputMode.CURSOR : AggregationOptions.OutputMode.INLINE );
                    collation.ifPresent( (col) -> {
                        col.getCollation().ifPresent( doc -> {
                            optionsBuilder.collation( CollationEditor.toCollation( doc ) );
                        } );
                    } );
                    // batchSize is text, so "50" gives 50, and any text that TextUtils.parseNumber
                    // rejects falls back to 50.
                    if( cursorEnabled ) {
                        int batchSize;
                        try {
                            batchSize = TextUtils.parseNumber( this.batchSize ).intValue();

                        } catch( Exception ex ) {
                            batchSize = 50;
                        }
                        optionsBuilder.batchSize( batchSize );
                    }
                    // allowDiskUse is sent only when the server passes the 2.6 check.
                    if( connection.isVersionAtLeast( 2, 6 ) ) {
                        optionsBuilder.allowDiskUse( diskUseEnabled );
                    }
                    MongoClient client = (MongoClient) connection.getClient();
                    DB database = client.getDB( databaseName );
                    DBCollection currentCollection = database.getCollection( collectionName );

                    // Explain wins over a normal run. The explain reply is wrapped in a
                    // one-element list for the list callback.
                    if( explainEnabled ) {
                        if( documentListOutput != null ) {
                            // The duration covers only the server call, measured on this worker
                            // thread.
                            Instant queryStart = Instant.now();
                            CommandResult resultDocument = currentCollection.explainAggregate( pipeline, optionsBuilder.build() );
                            Instant queryEnd = Instant.now();
                            getDisplay()
                                    .asyncExec( () -> {
                                        // canceled
                                        if( isDisposed() ) {
                                            return;
                                        }
                                        // superseded
                                        if( runIdValue != runId ) {
                                            return;
                                        }

                                        resultTab.dispose();

                                        documentListOutput.accept( Lists.newArrayList(
                                                BsonValueFormatter.findKeyPath( resultDocument, "" ) ),
                                                Duration.between( queryStart, queryEnd ) );

                                        enableExecuteItems();
                                        executing.set( false );
                                    } );
                        }
                    } else {
                        if( cursorOutput != null ) {
                            Instant queryStart = Instant.now();
                            // The duration measures only the call that opens the cursor; later
                            // fetches by the result view are not timed here.
                            Cursor cursor = currentCollection.aggregate( pipeline, optionsBuilder.build() );
                            Instant queryEnd = Instant.now();
                            getDisplay()
                                    .asyncExec( () -> {
                                        // canceled
                                        if( isDisposed() ) {
                                            return;
                                        }
                                        // superseded
                                        if( runIdValue != runId ) {
                                            return;
                                        }

                                        resultTab.dispose();

                                        cursorOutput.accept( cursor, Duration.between( queryStart, queryEnd ) );

                                        enableExecuteItems();
                                        executing.set( false );
                                    } );
                        }
                    }
                }
            } catch( Exception ex ) {
                // Any failure in the server call lands here. As on the success paths, it is
                // dropped if the composite is gone or the run was superseded.
                getDisplay()
                        .asyncExec( () -> {
                            // canceled
                            if( isDisposed() ) {
                                return;
                            }
                            // superseded
                            if( runIdValue != runId ) {
                                return;
                            }

                            resultTab.dispose();
                            enableExecuteItems();
                            executing.set( false );

                            boolean documentTooLarge = false;
                            if( ex instanceof MongoCommandException ) {
                                int errorCode = ((MongoCommandException) ex).getErrorCode();
                                // Error code 16389 is handled as results too large for one reply,
                                // and the user is offered a rerun with the cursor option.
                                if( errorCode == 16389 ) {
                                    documentTooLarge = true;
                                    String title = "Results exceed maximum document size";
                                    String message = "The results of this aggregation query are too large to be "
                                            + "returned in a single document, and require the use of a cursor to be "
                                            + "displayed.\n"
                                            + "\n"
                                            + "Please press 'Re-Run Using Cursor' to automatically select the cursor "
                                            + "option and re-run this query, or 'Cancel' to abort execution of the "
                                            + "query.\n"
                                            + "\n"
                                            + "The following error was returned from the database:\n"
                                            + "\n"
                                            + ex.getMessage();
                                    int result = Dialogs.openMessageWithTwoButtons( getShell(), title, message,
                                            5, "Re-Run Using Cursor", "Cancel", true );
                                    // executing was cleared above, so the new run passes the
                                    // guard. The cursor flag reaches the checkbox and the preview
                                    // before the run starts.
                                    if( result == Window.OK ) {
                                        this.cursorEnabled = true;
                                        syncOptionButtons();
                                        updatePreview();
                                        runAggregate( inputStageCount, false, documentsOutput, cursorOutput,
                                                documentListOutput );
                                    }
                                }
                            }
                            // Any other failure, or a too-large result, gets a single dialog:
                            // either the rerun offer or the generic error.
                            if( !documentTooLarge ) {
                                Dialogs.showError( getShell(), "Unable to execute aggregate",
                                        "The following error occurred while attempting to execute the aggregate query",
                                        ex );
                            }
                        } );
            }
        };
        NamedThread thread = new NamedThread( worker, "AggregationComposite:executePipelineWorker" );
        thread.start();
    }

    /**
     * Stage n's tab is at index n because the Pipeline tab holds index 0. lineNumber and
     * columnNumber already count from the start of the user's spec.
     */
    public void revealErrorLocation( int stageTabNumber, int lineNumber, int columnNumber )
    {
        tabFolder.setSelection( stageTabNumber );

        CodeEditor codeEditor = (CodeEditor) SwtUtils.findChild( tabFolder.getSelection().getControl(),
                CodeEditor.class );
        if( codeEditor != null ) {
            codeEditor.setFocus();
            SwtUtils.moveCaret( lineNumber, columnNumber,
                    codeEditor.getViewer().getTextWidget() );
        }
    }

    /**
     * Runs only when the server passes the 3.4 check; elsewhere collation stays empty and all
     * collation handling is skipped.
     */
    private void createCollationTab( CTabFolder tabFolder )
    {
        if( !connection.isVersionAtLeast( 3, 4 ) ) {
            return;
        }

        CTabItem collationTab = SwtUtils.createTabItem( tabFolder, SWT.NONE );
        collationTab.setText( "Collation" );
        collationTab.setShowClose( false );

        ScrolledComposite scroller = new ScrolledComposite( tabFolder, SWT.V_SCROLL );
        scroller.setLayoutData(GridDataBuilder.swtDefaults().align( SWT.FILL, SWT.FILL ).span( 1, 1 )
                .grab( true, true ).create());

        collation = Optional.of( new CollationEditor( scroller, SWT.NONE ) );
        CollationEditor cme = collation.get();
        cme.setLayoutData(GridDataBuilder.swtDefaults().align( SWT.FILL, SWT.FILL ).grab( true, true )
                .create());

        scroller.setContent( cme );
        scroller.setExpandHorizontal( true );
        scroller.setExpandVertical( true );
        // The scroller's minimum size is the editor's preferred size, so a smaller area shows a
        // vertical scrollbar instead of squeezing the editor.
        scroller.setMinSize( cme.computeSize( SWT.DEFAULT, SWT.DEFAULT ) );

        collationTab.setControl( scroller );
    }

    /**
     * Builds three checkboxes, each with a description label. The listeners on the checkboxes
     * update the option flags.
     */
    public CTabItem createOptionsTab( CTabFolder tabFolder )
    {
        CTabItem optionsTab = SwtUtils.createTabItem( tabFolder, SWT.NONE );
        optionsTab.setText( "Options" );
        optionsTab.setShowClose( false );

        Composite optionsComposite = new Composite( tabFolder, SWT.NONE );
        optionsComposite.setLayoutData(GridDataBuilder.fillDefaults().grab( true, true ).create());
        optionsComposite.setLayout(GridLayoutBuilder.fillDefaults().margins( 10, 10 ).spacing( 10, 5 )
                .create());
        optionsTab.setControl( optionsComposite );

        cursorButton = new Button( optionsComposite, SWT.CHECK );
        cursorButton.setLayoutData(GridDataBuilder.fillDefaults().grab( true, false ).create());
        cursorButton.setText( "Cursor" );

        // View editors must return a cursor, so the box is ticked and locked, and no listener is
        // attached.
        if( viewMode ) {
            cursorEnabled = true;
            cursorButton.setSelection( true );
            cursorButton.setEnabled( false );
        } else {
            cursorButton.addSelectionListener(new SetSelectionAListener(this));
        }

        Label cursorDescription = new Label( optionsComposite, SWT.WRAP );
        cursorDescription.setLayoutData(GridDataBuilder.fillDefaults().grab( true, false ).create());
        cursorDescription.setText(
                "Results will be returned as a cursor. Select this option if MongoDB complains that the aggregate "
                        + "results exceed the document size limit." );
        if( viewMode ) {
            cursorDescription.setEnabled( false );
        }

        diskUseButton = new Button( optionsComposite, SWT.CHECK );
        diskUseButton.setLayoutData(GridDataBuilder.fillDefaults().grab( true, false ).indent( 0, 7 ).create());
        diskUseButton.setText( "Allow disk use" );
        diskUseButton.addSelectionListener(new SetSelectionBListener(this));

        Label diskDescription = new Label( optionsComposite, SWT.WRAP );
        diskDescription.setLayoutData(GridDataBuilder.fillDefaults().grab( true, false ).create());
        diskDescription.setText(
                "Enables writing to temporary files. When selected, aggregation operations can write data to the _tmp "
                        + "subdirectory in the dbPath directory. " );

        explainButton = new Button( optionsComposite, SWT.CHECK );
        explainButton.setLayoutData(GridDataBuilder.fillDefaults().grab( true, false ).indent( 0, 7 ).create());
        explainButton.setText( "Explain" );
        explainButton.addSelectionListener(new SelectionChangeListener(this));

        Label explainDescription = new Label( optionsComposite, SWT.WRAP );
        explainDescription.setLayoutData(GridDataBuilder.fillDefaults().grab( true, false ).create());
        explainDescription.setText( "Select this option to return the information on the processing of the pipeline." );

        return optionsTab;
    }

    /**
     * Create a preview tab showing the built-up query.
     */
    public void createPreviewTab( CTabFolder tabFolder )
    {
        // Appended after the existing tabs. Stage tabs inserted later still land before it, since
        // they go in at their stage index.
        previewTab = SwtUtils.createTabItem( tabFolder, SWT.NONE );
        previewTab.setText( "Query Preview" );
        previewTab.setShowClose( false );

        Composite previewComposite = new Composite( tabFolder, SWT.NONE );
        previewComposite.setLayoutData(GridDataBuilder.fillDefaults().grab( true, true ).create());
        previewComposite.setLayout(GridLayoutBuilder.fillDefaults().spacing( 0, 0 ).create());

        previewEditor = new CodeEditor( previewComposite, SWT.NONE,
                41, null );
        previewEditor.setLayoutData(GridDataBuilder.fillDefaults().grab( true, true ).create());

        Menu contextMenu = previewEditor.getContextMenu();
        contextMenu.addMenuListener( new QueryMenuListener( this, contextMenu ) );

        previewTab.setControl( previewComposite );

        // Fills the new editor right away from the current stages.
        updatePreview();

    }

    /**
     * Returns an empty string when there is no connection or no user, which keeps the user label
     * hidden in the connection bar.
     */
    private String getUserName() {
        String username = "";
        if(connection != null && connection.getUser() != null){
            username = connection.getUser().getName();
        }
        return username;
    }

    /**
     * Refreshing reruns the full pipeline.
     */
    @Override
    public void refresh() {
        executePipeline();
    }

    @Override
    public boolean isValid2() {
        return checkUnsavedChanges();
    }

    @Override
    public String getScriptPath(){
        return filePath;
    }

    @Override
    public void setScriptPath(String path){
        filePath = path;
    }

    /**
     * Returns the flag stored by setSaved.
     */
    @Override
    public boolean isPathAvailable() {
        return unsavedFile;
    }

    @Override
    public void setSaved(boolean saved) {
        unsavedFile = saved;
    }

    /**
     * Confirmation is needed when there are edits, or when setSaved(true) was called and no file
     * exists at filePath.
     */
    @Override
    public boolean isConfirmationRequired()
    {
        return fileChanged || ( unsavedFile && !new File( filePath ).exists() );
    }

    @Override
    public void setModified( boolean changed ){
        fileChanged = changed;
    }

    /**
     * Shows an open dialog filtered to .js, .txt or any file. Returns null when disposed, when the
     * dialog is cancelled, or after an error that is both shown and logged.
     */
    @Override
    public String getRecentPath() {
        if( isDisposed() ) {
            return null;
        }

        try {

            FileDialog fileDialog = new FileDialog( getShell(), SWT.OPEN );
            fileDialog.setText( "Open Aggregate Query Script" );
            fileDialog.setFilterExtensions( new String[] { "*.js", "*.txt", "*" } );
            fileDialog.setFilterNames(
                    new String[] { "JavaScript File (*.js)", "Text File (*.txt)", "All Files (*.*)" } );

            String _filename = fileDialog.open();

            // Logged even when the dialog was cancelled and the name is null.
            TelemetryReporter.INSTANCE.logOpenedFileInAggregationScreen( _filename );

            return _filename;

        } catch( Throwable thrown ) {
            Dialogs.showError( getShell(), "Execution Error",
                    "Could not execute the operation. Please try again.", thrown );
            Logger.error( thrown, "Could not execute the operation. Please try again." );
        }

        return null;
    }

    /**
     * Save dialog that asks before overwriting and starts from the current script path. Returns
     * null on cancel, on failure or when disposed.
     */
    @Override
    public String getNewScriptPath() {
        if( isDisposed() ) {
            return null;
        }

        try {
            FileDialog fileDialog = new FileDialog( getShell(), SWT.SAVE );
            fileDialog.setText( "Save Aggregate Query Script" );
            fileDialog.setOverwrite( true );
            fileDialog.setFilterExtensions( new String[] { "*.js", "*.txt", "*" } );
            fileDialog.setFilterNames(
                    new String[] { "JavaScript File (*.js)", "Text File (*.txt)", "All Files (*.*)" } );
            SwtUtils.setInitialPath( fileDialog, filePath );

            return fileDialog.open();
        } catch( Throwable thrown ) {
            Dialogs.showError( getShell(), "Execution Error",
                    "Could not execute the operation. Please try again.", thrown );
            Logger.error( thrown, "Could not execute the operation. Please try again." );
        }
        return null;
    }

    /**
     * Returns false if disposed and true if no tab hosts this editor. Otherwise it brings the tab
     * to the front and asks whether to save, naming the tab; for example, a tab titled pipeline.js
     * gives "aggregate query 'pipeline.js'".
     */
    @Override
    public Boolean getConfirmation() {
        if( isDisposed() ) {
            return false;
        }

        CTabItem tab = SwtUtils.findTabItem(this);
        if(tab == null){
            return true;
        }

        SwtUtils.selectTabItem(this);

        String tabTitle = tab.getText();
        String tabTitleSnippet = "current aggregate query";
        if( !TextUtils.isBlank( tabTitle ) ) {
            tabTitleSnippet = "aggregate query '" + tabTitle + "'";
        }

        return Dialogs.askYesNoCancel(getShell(), "Aggregate Query Script",
                "The " + tabTitleSnippet + " contains unsaved changes.\n\nWould you like to save the changes now?");
    }

    /**
     * Logs immediately and shows the dialog through asyncExec, so it can be called from a
     * background thread.
     */
    @Override
    public void reportError( String message, Exception ex ) {
        Logger.error( message, ex );
        if( isDisposed() ) {
            return;
        }
        getDisplay().asyncExec( () -> {
            Dialogs.showError( getShell(), "Aggregate Query Script Error", message, ex );
        } );
    }

    /**
     * Checks that every stage spec parses, using the same spec wrapper as a run. On the first
     * failure it schedules a dialog with Go To Error and returns false. The scheduled code also
     * re-enables the run buttons and clears the executing flag.
     */
    @Override
    public boolean hasContent() {
        if( isDisposed() ) {
            return false;
        }

        JsonToBsonParser jparser = new JsonToBsonParser();
        for( StageEntry stageEntry : stages ) {
            try {
                jparser.parse("{spec:\n" + stageEntry.specification + "\n}");
            } catch( JsonParseException ex ) {
                getDisplay().asyncExec( () -> {
                    if( isDisposed() ) {
                        return;
                    }
                    enableExecuteItems();
                    executing.set( false );

                    int selectedOption = Dialogs.openMessageWithTwoButtons( getShell(),
                            "Stage " + stageEntry.stageNum + " specification contains errors",
                            "The aggregation query cannot be saved as the specification of Stage " + stageEntry.stageNum + " contains invalid JSON:\n" + ex
                                    .getMessage() + " at line " + (ex.getLine() - 1) + ", col " + ex.getColumn() + "\n\n"
                                    + "Please correct any errors and then try saving again.",
                            1, "Go To &Error", "&Cancel", true );

                    if( selectedOption == IDialogConstants.OK_ID ) {
                        revealErrorLocation( stageEntry.stageNum, ex.getLine() - 1, ex.getColumn() );
                    }
                } );
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the whole file as text; returns null when disposed.
     */
    @Override
    public String loadScript( String selectedFile )
    {
        if( isDisposed() ) {
            return null;
        }
        return TextUtils.readFile( Paths.get( selectedFile ) );
    }

    /**
     * Parses the script on the UI thread, then retitles the tab from the file name, or as
     * "Aggregation: <collection>" when no file is given.
     */
    @Override
    @SneakyThrows
    public boolean applyScript( String selectedFile, String script ) {
        if( isDisposed() ) {
            return false;
        }
        String code = TextUtils.normalizeScript( script );
        CountDownLatch latch = new CountDownLatch( 1 );
        // syncExec blocks until the block has run, so the latch is already counted down if parsing
        // succeeded. await with a zero timeout then just reports that without waiting.
        getDisplay().syncExec( () -> {
            boolean done = parseScript( code );
            if( !done ) {
                return;
            }
            if( selectedFile != null ) {
                setTitleFromPath( selectedFile );
            } else {
                setTabTitle( "Aggregation: " + Strings.nullToEmpty( collectionName ) );
            }
            latch.countDown();
        } );
        return latch.await(0, TimeUnit.SECONDS );
    }

    /**
     * The saved content is the same text as the query preview.
     */
    @Override
    public String serializeScript() {
        if( isDisposed() ) {
            return null;
        }
        return buildQueryText();
    }

    /**
     * Writes the file on the calling thread, then retitles the tab on the UI thread and waits for
     * that to finish.
     */
    @Override
    public boolean writeScript(
            String targetPath,
            String content )
    {
        if( isDisposed() ) {
            return false;
        }

        TextUtils.writeFile( targetPath, content );
        getDisplay().syncExec( () -> setTitleFromPath( targetPath ) );
        return true;
    }

    /**
     * Returns the lower result folder, not the upper folder holding the stage tabs.
     */
    @Override
    public CTabFolder getTabFolder() {
        return resultFolder;
    }
}
