/*
 * Builds an SWT/JFace editor where the user connects a source and a target server, drags
 * collections from the source tree onto the target tree to form comparison pairs, edits those
 * pairs in a dialog, and saves or loads the pair set as a zipped XML file. A single ComparisonSet
 * is the shared model. showConnection, the drag and drop adapters, the menus, removal and the
 * table all read or change it, and changes to connections or pairs are followed by a table refresh
 * and an arrow pane repaint. Each side sits in a StackLayout that shows a connect prompt until a
 * connection is displayed, and then shows the tree. Connections are acquired from the host's
 * listener registry and released when the editor is disposed. Loading a file replaces this editor
 * in its tab with a new one built around the loaded set.
 */
package unnamed;

import com.google.common.collect.Lists;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipError;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

/**
 * Editor for loading document collections from databases, setting up differences between them and running the
 * data compare and sync operations.
 */
public class ComparisonEditor extends Composite 
{
    /**
     * Runs once when the class loads, before any instance initializes its xstream field, so
     * FieldSpec's converter registration with XmlCodecFactory has already happened when each
     * instance calls createXStream.
     */
    static
    {
        XmlCodecFactory.register((Consumer<XStream>) FieldSpec::registerConverters);
    }
    
    /**
     * Host services used here for connecting asynchronously, for the listener registry that tracks
     * which connections this editor holds, and for the reset on focus. It is package-private like
     * most fields, so classes in this package that are given this editor can reach it.
     */
    final ComparisonHost context;
    final ResizableSashForm contentPane;
    
    Composite sourcePane;
    TreeViewer sourceTree;
    private DatabaseTreeContentProvider sourceTreeProvider;
    Menu sourceMenu;
    
    Composite arrowPane;
    ToolItem runItem;
    Label hintLabel;

    final private CustomTabItem editorTab;
    
    TreeViewer targetTree;
    Menu targetMenu;
    
    TableViewer comparisonViewer;
    Menu tableMenu;
    
    /**
     * The model shared with the drag, drop, paint, menu, selection and double-click listeners
     * built in the constructor. It holds both connections, the comparison pairs, the file and the
     * saved flag.
     */
    final ComparisonSet comparison;
    
    /**
     * Caches the DocumentNode from a schema scan per comparison pair, so reopening the configure
     * dialog for the same pair reuses it instead of scanning again. It is filled only on the UI
     * thread, once a scan completes, and lasts as long as this editor.
     */
    private final Map openDialogs = new HashMap<>();
    private Button configureButton;
    private Button removeButton;
    
    private Table comparisonTable;
    
    /**
     * Per-editor XML codec used both to write and to read the comparison file, so the same
     * converter setup covers both directions.
     */
    private final XStream xstream = XmlCodecFactory.createXStream();
    Composite sourceConnectPane;
    /**
     * Each side's pane stacks its connect prompt and its tree. showConnection switches the top
     * control from the prompt to the tree once a connection is shown.
     */
    StackLayout sourceStack;
    StackLayout targetStack;
    Composite targetArea;
    Composite targetConnectPane;

    /**
     * Initializes the editor for the given connection and selection
     * 
     * @param parent the parent component
     * @param editorTab the tab holding the editor
     * @param connection the source connection
     * @param databaseName name of the selected database
     * @param collectionName name of the selected collection
     * @param context the host of the editor
     */
    public ComparisonEditor(Composite parent, CustomTabItem editorTab, 
            final ServerConnection connection, final String databaseName, final String collectionName, 
            ComparisonHost context)
    {
        // Starts from an empty set, so the private constructor skips its restore-from-file branch
        // and only builds the widgets and wires the listeners.
        this(parent, editorTab, new ComparisonSet(), context);

        // Without a connection, both sides keep showing their connect prompts.
        if (connection != null)
        {
            comparison.setLeft(connection);
            // The connection comes from the main window, so it is pinned: closing this tab leaves it open.
            context.getListenerRegistry().retainPinned(connection);

            // Showing a connection on the source side clears the set, which is still empty at this
            // point.
            showConnection(true, connection, sourceTree);

            // A collection name takes priority over a database name. databaseName is also passed
            // in the collection case, so the provider can locate the item under the right
            // database.
            if (collectionName != null)
            {
                sourceTreeProvider.selectItem(connection, databaseName, collectionName);
            }
            else
            if (databaseName != null)
            {
                sourceTreeProvider.selectDatabase(connection, databaseName);
            }
        }
    }

    /**
    * Initializes the editor
    *
    * @param parent the parent component
    * @param editorTab the tab holding the editor
    * @param comparison comparison instance
    * @param context the host of the editor
    */
    private ComparisonEditor(Composite parent, CustomTabItem editorTab, final ComparisonSet comparison,
            ComparisonHost context)
    {
        super(parent, SWT.NONE);

        // These fields must be assigned before any build step runs, because the dispose listener,
        // buildComparisonTable and the listeners wired below all read comparison or context.
        this.editorTab = editorTab;
        this.comparison = comparison;
        this.context = context;

        setLayout(PopupHelper.createGridLayout(1));
        // focusListener is already set here even though it is declared at the end of the class,
        // since field initializers run right after the superclass constructor and before the rest
        // of this body.
        addFocusListener(focusListener);

        // Disposal, including the replacement done by loadComparison, releases both sides'
        // connections from the registry. This balances the acquire made when a target connects.
        addDisposeListener((DisposeEvent event) ->
        {
            Logger.debug("disposing comparison tab");

            if (comparison != null)
            {
                this.context.getListenerRegistry().release(comparison.getLeft());
                this.context.getListenerRegistry().release(comparison.getRight());
            }
        });

        // Build order matters. The toolbar creates runItem, the connection panes create the trees,
        // arrowPane and hintLabel, and the table step creates comparisonViewer. The restore branch
        // and the listener wiring below use all of them.
        buildToolBar(this);

        contentPane = new ResizableSashForm(this, SWT.VERTICAL | SWT.SMOOTH);
        contentPane.setLayout(GridLayoutBuilder.defaultSpacing().create());
        contentPane.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());

        buildConnectionPanes(contentPane);
        buildComparisonTable (contentPane);

        // The private constructor gets a non-empty set only from loadComparison. In that case the
        // drag hint is removed and both servers are reconnected from the saved connection infos.
        if (!comparison.getComparisons().isEmpty())
        {
            hintLabel.dispose();

            // Only the first pair's connection infos are used, so every pair in the set is opened
            // against these two servers.
            ComparisonConfig config = (ComparisonConfig) comparison.getComparisons().get(0);

            ConnectionInfo ci1 = config.getSourceConfig().getConnectionInfo();

            this.context.getContext().connectAsync(ci1, parent.getShell(), new ConnectionRefreshListener2(this,
                    ComparisonEditor.this.context, comparison));

            ConnectionInfo ci2 = config.getTargetConfig().getConnectionInfo();

            // Runs when the target connection attempt finishes. The editor may have been disposed
            // by then, and a missing connection or client leaves the run button disabled with no
            // pairs restored.
            this.context.getContext().connectAsync(ci2, parent.getShell(), (conn1, conn2) ->
            {
                if (ComparisonEditor.this.isDisposed())
                {
                    return;
                }
                else if (conn2 == null || conn2.getClient() == null)
                {
                    runItem.setEnabled(false);
                    return;
                }

                // The previous target is released before the new one is stored and acquired, so
                // this editor's hold moves from the old target to the new one.
                this.context.getListenerRegistry().release(comparison.getRight());
                comparison.setRight(conn2);
                this.context.getListenerRegistry().acquire(conn2);
                showConnection(false, conn2, targetTree);

                // Pairs are restored into the trees, the table and the arrow pane only when both
                // sides are connected. If the source has not connected yet, this callback leaves
                // the restore undone.
                if (comparison.getLeft() != null && comparison.getRight() != null)
                {
                    comparison.restoreComparisons(sourceTree, targetTree, comparisonViewer, arrowPane);
                }

                // Run is enabled only while at least one pair exists, the same rule
                // removeComparisons applies.
                boolean enabled = !comparison.getComparisons().isEmpty();

                runItem.setEnabled(enabled);
            });
        }

        // Drags only move, and only within this application through LocalSelectionTransfer: the
        // source tree is the drag source and the target tree the drop target.
        int operations = DND.DROP_MOVE;

        Transfer[] transfers = new Transfer[]
        {
            LocalSelectionTransfer.getTransfer()
        };

        sourceTree.addDragSupport(operations, transfers, new DragStartListener2(this, comparison));

        ViewerDropAdapter adapter = new TreeDropAdapter(this, targetTree, comparison);

        // Insertion feedback between items is off, while the target item under the cursor is
        // selected during the drag.
        adapter.setFeedbackEnabled(false);
        adapter.setSelectionFeedbackEnabled(true);

        targetTree.addDropSupport(operations, transfers, adapter);

        sourceTree.addTreeListener(new SourceTreeExpandListener(this, parent));
        targetTree.addTreeListener(new TargetTreeExpandListener(this, parent));

        // The arrow pane's painter is given the set and the parent, and paints on every redraw of
        // arrowPane.
        arrowPane.addPaintListener(new ConnectionPaintListener(this, comparison, parent));

        // One RedrawSelectionListener instance is registered on all four scroll bars of both
        // trees, so scrolling either tree, in either direction, notifies it.
        RedrawSelectionListener redrawSelectionListener = new RedrawSelectionListener(this);

        sourceTree.getTree().getVerticalBar().addSelectionListener(redrawSelectionListener);
        sourceTree.getTree().getHorizontalBar().addSelectionListener(redrawSelectionListener);
        targetTree.getTree().getVerticalBar().addSelectionListener(redrawSelectionListener);
        targetTree.getTree().getHorizontalBar().addSelectionListener(redrawSelectionListener);

        // One TreeSyncListener instance receives expand and collapse events from both trees.
        TreeSyncListener syncListener = new TreeSyncListener(this);

        sourceTree.addTreeListener(syncListener);
        targetTree.addTreeListener(syncListener);

        sourceMenu.addMenuListener(new SourceMenuListener(this, comparison, this.context));
        targetMenu.addMenuListener(new ContextMenuListener(this, comparison, this.context));

        sourceTree.addSelectionChangedListener(new ComparisonTreeSelectionListener(this, comparison));
        targetTree.addSelectionChangedListener(new ComparisonViewerSelectionListener(this, comparison));

        sourceTree.addDoubleClickListener(new ComparisonTreeDoubleClickListener(this, comparison));
        targetTree.addDoubleClickListener(new ComparisonViewerDoubleClickListener(this, comparison));

        // Packs the sash form once all of its panes exist, so it starts from their preferred
        // sizes.
        contentPane.pack();
    }

    private void buildToolBar(Composite parent)
    {
        Composite north = new Composite(parent, SWT.NONE);
        north.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).setIndent(0, 5).create());
        north.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(1).create());

        ToolBar toolbar = new ToolBar(north, SWT.FLAT | SWT.RIGHT);
        toolbar.setLayoutData(GridDataBuilder.fillAll().create());
        toolbar.addFocusListener(focusListener);

        // col 1            
        ToolItem openItem = new ToolItem(toolbar, SWT.PUSH);
        openItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/open.png"));
        openItem.setToolTipText("Open a comparison configuration");
        openItem.addSelectionListener(new FirstActionListener(this));

        ToolItem saveItem = new ToolItem(toolbar, SWT.PUSH);
        saveItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/save.png"));
        saveItem.setToolTipText("Save a comparison configuration");
        saveItem.addSelectionListener(new SecondActionListener(this));

        // A separator item given a control shows that control instead of its separator line. The
        // empty, disabled, zero-sized label therefore leaves a blank gap of the scaled width
        // before the run button.
        ToolItem spacer = new ToolItem(toolbar, SWT.SEPARATOR);
        spacer.setWidth(SwtUtils.scale(16));
        Label label = new Label(toolbar, SWT.NONE);
        label.setEnabled(false);
        label.setSize(0, 0);
        spacer.setControl(label);

        // Kept as a field because the target connect callback and removeComparisons toggle its
        // enabled state.
        runItem = new ToolItem(toolbar, SWT.PUSH);
        runItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/execute.png"));
        runItem.setToolTipText("Run comparison");
        runItem.setText("Run comparison");
        runItem.addSelectionListener(new ApplyListener(this));
    }

    private void buildConnectionPanes(Composite container)
    {
        Composite contentPane2 = new Composite(container, SWT.NONE);
        contentPane2.addFocusListener(focusListener);
        // Five equal columns: each side spans two and the arrow pane takes the middle one. For
        // example, at 1000 pixels roughly 200 go to the arrows and 400 to each side, less spacing.
        contentPane2.setLayout(GridLayoutBuilder.empty().setColumns(5).setEqualWidth(true)
                .setSpacing(0, LayoutConstants.getSpacing().x).create());

        //
        // North labels
        //
        Label label = new Label(contentPane2, SWT.NONE);
        label.setText("Source connection:");
        label.setLayoutData(GridDataBuilder.fillAll().setSpan(2, 1).setGrab(true, false).create());

        // Fills the middle column of the label row, so the target label lands in columns four and
        // five above the target pane.
        new Label(contentPane2, SWT.NONE); // spacer

        label = new Label(contentPane2, SWT.NONE);
        label.setText("Target connection:");
        label.setLayoutData(GridDataBuilder.fillAll().setSpan(2, 1).setGrab(true, false).create());

        //
        // North panes
        //
        sourcePane = new Composite(contentPane2, SWT.NONE);
        sourcePane.addFocusListener(focusListener);
        sourcePane.setLayoutData(GridDataBuilder.fillAll().setSpan(2, 1).setGrab(true, true).create());
        sourceStack = new StackLayout();
        sourcePane.setLayout(sourceStack);

        sourceConnectPane = new Composite(sourcePane, SWT.NONE);
        sourceConnectPane.addPaintListener(new SourcePanelBorderPainter(this));
        sourceConnectPane.setLayout(GridLayoutBuilder.defaultSpacing().setSpacing(-1, 20).setMargins(10, 10).create());

        // Grabbing empty labels above and below the prompt center the text and button vertically
        // in the pane.
        new Label(sourceConnectPane, SWT.NONE).setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());

        Label sourceConnectLabel = new Label(sourceConnectPane, SWT.WRAP);
        sourceConnectLabel.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.CENTER, SWT.CENTER).setGrab(true, false).create());
        sourceConnectLabel.setAlignment(SWT.CENTER);
        sourceConnectLabel.setText("Please select source server for the comparison");

        Button sourceConnectButton = new Button(sourceConnectPane, SWT.FLAT);
        sourceConnectButton.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.CENTER, SWT.CENTER).create());
        sourceConnectButton.setText("Connect to server");
        sourceConnectButton.addFocusListener(focusListener);

        new Label(sourceConnectPane, SWT.NONE).setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());

        // Created in the same stack as the connect pane. It becomes visible only when
        // showConnection makes it the top control.
        sourceTree = new TreeViewer(sourcePane, SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
        sourceTree.getTree().setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());

        // Kept as a field because the public constructor uses it to select the requested database
        // or collection after the connection is shown.
        sourceTreeProvider = new DatabaseTreeContentProvider(sourceTree, sourceTree.getTree().getDisplay());

        sourceTree.setContentProvider(sourceTreeProvider);
        sourceTree.setLabelProvider(new DatabaseLabelProvider());
        // The input is a list with one connection node, so level 2 expands that node to show its
        // direct children.
        sourceTree.setAutoExpandLevel(2);

        sourceMenu = new Menu(sourceTree.getTree());
        sourceTree.getTree().setMenu(sourceMenu);
        sourceTree.getTree().addFocusListener(focusListener);

        // The prompt is shown first, until a source connection is displayed.
        sourceStack.topControl = sourceConnectPane;

        arrowPane = new Composite(contentPane2, SWT.NONE);
        arrowPane.setLayoutData(GridDataBuilder.fillAll().setSpan(1, 1).setGrab(true, true).create());
        arrowPane.setLayout(GridLayoutBuilder.defaultSpacing().create());

        // Disposed in the constructor when a loaded set is restored, so this hint appears only in
        // an editor that starts empty.
        hintLabel = new Label(arrowPane, SWT.CENTER | SWT.WRAP);
        hintLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).setAlignment(SWT.CENTER, SWT.CENTER).create());
        hintLabel.setText("\u2192\nDrag and drop source collection onto target collection to add to the comparison\n\n"
                + "Once added, right click the collection on either side or on the row below to edit");
        hintLabel.setBackground(arrowPane.getBackground());

        targetArea = new Composite(contentPane2, SWT.NONE);
        targetArea.setLayoutData(GridDataBuilder.fillAll().setSpan(2, 1).setGrab(true, true).create());
        targetStack = new StackLayout();
        targetArea.setLayout(targetStack);

        targetConnectPane = new Composite(targetArea, SWT.NONE);
        targetConnectPane.addPaintListener(new TargetPanelBorderPainter(this));
        targetConnectPane.setLayout(GridLayoutBuilder.defaultSpacing().setSpacing(-1, 20).setMargins(10, 10).create());

        new Label(targetConnectPane, SWT.NONE).setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());

        Label targetConnectLabel = new Label(targetConnectPane, SWT.WRAP);
        targetConnectLabel.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.CENTER, SWT.CENTER).setGrab(true, false).create());
        targetConnectLabel.setAlignment(SWT.CENTER);
        targetConnectLabel.setText("Please select target server for the comparison");

        Button targetConnectButton = new Button(targetConnectPane, SWT.FLAT);
        targetConnectButton.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.CENTER, SWT.CENTER).create());
        targetConnectButton.setText("Connect to server");
        targetConnectButton.addFocusListener(focusListener);

        new Label(targetConnectPane, SWT.NONE).setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());

        // Mirrors the source tree, except that its provider is not kept because nothing selects
        // items on the target side from here.
        targetTree = new TreeViewer(targetArea, SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
        targetTree.getTree().setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());

        DatabaseTreeContentProvider provider = new DatabaseTreeContentProvider(targetTree,
                targetTree.getTree().getDisplay());

        targetTree.setContentProvider(provider);
        targetTree.setLabelProvider(new DatabaseLabelProvider());
        targetTree.setAutoExpandLevel(2);

        targetMenu = new Menu(targetTree.getTree());
        targetTree.getTree().setMenu(targetMenu);
        targetTree.getTree().addFocusListener(focusListener);

        // The prompt is shown first, until a target connection is displayed.
        targetStack.topControl = targetConnectPane;

        sourceConnectButton.addSelectionListener(new SetSourceListener(this, container));
        targetConnectButton.addSelectionListener(new SetTargetListener(this, container));
    }


    /**
     * Makes serverConnection the single root of treeViewer and shows that tree in place of its
     * connect prompt. When the tree already holds an equal single-node list, nothing happens and
     * the pairs survive. For example, calling it twice with the same target leaves the set
     * untouched the second time.
     */
    final void showConnection(boolean isSource, final ServerConnection serverConnection, TreeViewer treeViewer)
    {
        ConnectionNode node = new ConnectionNode(serverConnection, false);

        List<ConnectionNode> nodes = Lists.newArrayList(node);

        if (!nodes.equals(treeViewer.getInput()))
        {
            //
            // Changing the source server clears the comparison.
            //
            if (isSource)
            {
                comparison.clear();
            }
            else
            {
                // A new target keeps the pairs and calls initColors instead of clearing them.
                comparison.initColors();
            }

            // The table is refreshed from the cleared or recolored set before the tree gets its
            // new input, and the arrow pane is then repainted.
            comparison.refreshTable(comparisonViewer);
            treeViewer.setInput(nodes);

            arrowPane.redraw();

            // The stack to switch is chosen by which viewer was passed, not by isSource. Passing
            // any other viewer switches neither stack.
            if (treeViewer == sourceTree)
            {
                sourceStack.topControl = sourceTree.getTree();
                sourcePane.layout();
            }
            else
                if (treeViewer == targetTree)
                {
                    targetStack.topControl = targetTree.getTree();
                    targetArea.layout();
                }
        }
    }

    /**
    * Comparison pane.
    *
    * @param container host
    */
    private void buildComparisonTable(Composite container)
    {
        Composite southPane = new Composite(container, SWT.NONE);
        southPane.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).setSpan(5, 2).setHints(400, 150).setMinimumSize(200, 150).create());
        southPane.setLayout(GridLayoutBuilder.defaultSpacing().setExtendedMargins(5, 5, 5, 5).setColumns(2).create());

        Label label = new Label(southPane, SWT.NONE);
        label.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).setSpan(2, 1).create());
        label.setText("The following comparisons will be run:");

        // The table gets its own wrapper composite because TableColumnLayout must be set on a
        // composite whose only child is the table.
        Composite comparisonPane = new Composite(southPane, SWT.NONE);
        comparisonPane.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());

        comparisonTable = new Table(comparisonPane, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
        comparisonTable.setHeaderVisible(true);
        comparisonTable.setLinesVisible(true);
        comparisonTable.addFocusListener(focusListener);

        TableColumn sourceDbCol = new TableColumn(comparisonTable, 0x0);
        sourceDbCol.setText("Source database");

        TableColumn sourceCollectionCol = new TableColumn(comparisonTable, 0x0);
        sourceCollectionCol.setText("Source collection");

        TableColumn arrowCol = new TableColumn(comparisonTable, SWT.NONE);
        arrowCol.setAlignment(SWT.CENTER);
        arrowCol.setText("Compare with");

        TableColumn targetDbCol = new TableColumn(comparisonTable, SWT.NONE);
        targetDbCol.setText("Target database");

        TableColumn targetCollectionCol = new TableColumn(comparisonTable, SWT.NONE);
        targetCollectionCol.setText("Target collection");

        TableColumnLayout comparisonLayout = new TableColumnLayout();

        // Weights 3, 3, 1, 3, 3 add up to 13. At 650 pixels of table width, the arrow column gets
        // about 50 pixels and each of the other four about 150.
        comparisonLayout.setColumnData(sourceDbCol, new ColumnWeightData(3));
        comparisonLayout.setColumnData(sourceCollectionCol, new ColumnWeightData(3));
        comparisonLayout.setColumnData(arrowCol, new ColumnWeightData(1));
        comparisonLayout.setColumnData(targetDbCol, new ColumnWeightData(3));
        comparisonLayout.setColumnData(targetCollectionCol, new ColumnWeightData(3));
        comparisonPane.setLayout(comparisonLayout);

        comparisonViewer = new TableViewer(comparisonTable);

        TableViewerColumn viewerCol = new TableViewerColumn(comparisonViewer, sourceDbCol);
        viewerCol.setLabelProvider(new SourceDatabaseLabelProvider(this));

        TableViewerColumn viewerCol2 = new TableViewerColumn(comparisonViewer, sourceCollectionCol);
        viewerCol2.setLabelProvider(new SourceCollectionLabelProvider(this));

        TableViewerColumn viewerCol3 = new TableViewerColumn(comparisonViewer, arrowCol);
        viewerCol3.setLabelProvider(new ArrowLabelProvider(this));

        TableViewerColumn viewerCol4 = new TableViewerColumn(comparisonViewer, targetDbCol);
        viewerCol4.setLabelProvider(new TargetDatabaseLabelProvider(this));

        TableViewerColumn viewerCol5 = new TableViewerColumn(comparisonViewer, targetCollectionCol);
        viewerCol5.setLabelProvider(new TargetCollectionLabelProvider(this));

        tableMenu = new Menu(comparisonViewer.getTable());
        comparisonViewer.getTable().setMenu(tableMenu);

        comparisonViewer.setContentProvider(ArrayContentProvider.getInstance());
        // The viewer's input is the set's comparison list, and ArrayContentProvider reads its
        // elements when the viewer refreshes. That is why changes to the set here are followed by
        // refreshTable.
        comparisonViewer.setInput(comparison.getComparisons());

        tableMenu.addMenuListener(new ContextMenuListener2(this));

        Composite buttonsPane = new Composite(southPane, SWT.NONE);
        buttonsPane.setLayoutData(GridDataBuilder.fillAll().setGrab(false, true).create());
        buttonsPane.setLayout(PopupHelper.createGridLayout(1));

        configureButton = new Button(buttonsPane, SWT.PUSH);
        configureButton.setText("&Configure...");
        configureButton.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());

        configureButton.addFocusListener(focusListener);
        configureButton.addSelectionListener(new ResetListener2(this));

        removeButton = new Button(buttonsPane, SWT.PUSH);
        removeButton.setText("R&emove");
        removeButton.addFocusListener(focusListener);
        removeButton.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
        removeButton.addSelectionListener(new ToolbarSelectionListener(this));

        comparisonTable.addMouseListener(new DoubleClickListener2(this));
        comparisonTable.addKeyListener(new KeyShortcutListener(this));
    }

    /**
     * Opens the selected row, or the first row when nothing is selected. With an empty table,
     * setSelection(0) selects nothing, the second check finds no selection, and the method
     * returns.
     */
    final void openSelectedComparison()
    {
        TableItem[] selection = comparisonTable.getSelection();

        if (ArrayUtils.isEmptyArray(selection))
        {
            comparisonTable.setSelection(0);
            selection = comparisonTable.getSelection();

            if (ArrayUtils.isEmptyArray(selection))
            {
                return;
            }
        }

        // The table has no SWT.MULTI, so the first selected item is the only one. Its data is the
        // ColoredTreeItemPair placed there by the viewer.
        openComparison((ColoredTreeItemPair) selection[0].getData());
    }

    /**
     * Opens comparison dialog.
     *
     * @param pair comparison to edit
     */
    void openComparison(ColoredTreeItemPair pair)
    {
        if (pair == null)
        {
            return;
        }

        ComparisonConfigDialog dialog = new ComparisonConfigDialog(comparisonTable.getShell(), pair);

        final Display display = contentPane.getDisplay();

        // A cached scan result is handed to the dialog at once. Otherwise the source collection's
        // schema is scanned on the left connection and the result arrives later.
        if (openDialogs.containsKey(pair))
        {
            dialog.setCompletionProvider((DocumentNode) openDialogs.get(pair));
        }
        else
        {
            SchemaScanner documentLoader = new MongoSchemaScanner();

            documentLoader.scanSchemaNotify(comparison.getLeft(), pair.getSourceConfig().getDatabaseName(),
                pair.getSourceConfig().getCollectionName(), 3, true, (docNode, cancelled) ->
                {
                    // A cancelled scan or a disposed display leaves the dialog without a
                    // completion provider and caches nothing, so the next open scans again.
                    if (cancelled)
                    {
                        return;
                    }
                    else
                    if (display.isDisposed())
                    {
                        return;
                    }

                    // The scan callback can run outside the UI thread, so caching and handing over
                    // the result go through asyncExec. This can happen while the dialog is already
                    // showing.
                    display.asyncExec(() ->
                    {
                        openDialogs.put(pair, docNode);
                        dialog.setCompletionProvider(docNode);
                    });
                });
        }

        // Only OK marks the set unsaved. Any other result leaves the saved flag as it was.
        if (dialog.open() == Dialog.OK)
        {
            comparison.setSaved(false);
        }
    }

    final void removeSelectedComparisons()
    {
        ISelection selection = comparisonViewer.getSelection();

        // An empty or non-structured selection removes nothing and skips the refresh.
        if (selection.isEmpty() || !(selection instanceof IStructuredSelection))
        {
            return;
        }

        @SuppressWarnings("unchecked")
        IStructuredSelection structuredSelection = (IStructuredSelection) selection;
        List<ColoredTreeItemPair> pairs = new ArrayList<>();

        // Elements that are not ColoredTreeItemPair are skipped, so only pairs are passed on.
        for (Object o : structuredSelection.toList())
        {
            if (o instanceof ColoredTreeItemPair)
            {
                pairs.add((ColoredTreeItemPair) o);
            }
        }

        removeComparisons(pairs);
    }

    /**
     * Wraps one pair in a list, so single and multiple removal share the same refresh steps.
     */
    void removeComparison(ColoredTreeItemPair pair)
    {
        List<ColoredTreeItemPair> pairs = new ArrayList<>();
        pairs.add(pair);

        removeComparisons(pairs);
    }

    /**
     * Removes each pair and marks the set unsaved. An empty list changes nothing in the set but
     * still refreshes the table, resets the selections and repaints.
     */
    private void removeComparisons(List<ColoredTreeItemPair> pairs)
    {
        for (ColoredTreeItemPair pair : pairs)
        {
            comparison.removeComparison(pair);
            comparison.setSaved(false);
        }

        comparison.refreshTable(comparisonViewer);
        sourceTree.setSelection(null);
        targetTree.setSelection(null);
        comparisonViewer.setSelection(null);

        boolean enabled = !comparison.getComparisons().isEmpty();

        // Run stays enabled only while a pair remains. For example, removing the last of two pairs
        // disables it.
        runItem.setEnabled(enabled);

        // Repaints the arrow pane, whose painter was given the set.
        arrowPane.redraw();
    }

    public void saveComparison()
    {
        if (comparison == null)
        {
            return;
        }

        try
        {
            boolean saved = true;

            // Only a set with no file yet asks for one. Once a file is set, later saves write to
            // it without a dialog, and this also applies to sets loaded from disk, because
            // readComparisonFile stores their path.
            if (comparison.getFile() == null)
            {
                saved = false;

                FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
                // With overwrite on, the dialog asks the user to confirm before an existing file
                // is chosen.
                dialog.setOverwrite(true);
                dialog.setText("Save comparison");
                dialog.setFilterExtensions(new String[]
                {
                    "*.3tdcc"
                });
                dialog.setFilterNames(new String[]
                {
                    "3T Data Compare & Sync Comparison"
                });
                // The set's name is offered as the default file name.
                dialog.setFileName(comparison.getName());

                String fileName = dialog.open();

                if (fileName != null)
                {
                    comparison.setFile(Paths.get(fileName));
                    saved = true;
                }
            }

            // Cancelling the file dialog ends the save with nothing written.
            if (!saved)
            {
                return;
            }

            if (!writeComparisonFile())
            {
                return;
            }

            // The tab title is refreshed from the set only after writeComparisonFile reports
            // success.
            editorTab.setText(comparison.getName());
        }
        catch (Exception ex)
        {
            // Reports failures outside the write itself, for example an InvalidPathException from
            // Paths.get. Write failures are reported inside writeComparisonFile.
            Dialogs.showError(getShell(), "Unable to save comparison",
                    "Unable to save comparison", ex);
        }
    }

    private boolean writeComparisonFile()
    {
        // The file is a zip holding one entry with the XML of comparison.toMap().
        // readComparisonFile looks up the same entry name, so the two must change together.
        try (ZipOutputStream out = new ZipOutputStream(
                new BufferedOutputStream(Files.newOutputStream(comparison.getFile()))))
        {
            // zip entry
            out.putNextEntry(new ZipEntry("3t.datacompare.comparisonfile"));

            Map map = comparison.toMap();
            xstream.toXML(map, out);
            // Marks the set saved once the XML has been written into the entry.
            comparison.setSaved(true);

            return true;
        }
        catch (Exception ex)
        {
            // On failure the error is logged and shown, and false tells saveComparison to leave
            // the tab title alone.
            Logger.error(ex, "Unable to save file '" + comparison.getFile() + "'.");
            Dialogs.showError(getShell(), "Unable to save comparison",
                    "Unable to save file '" + comparison.getFile() + "'", ex);
        }

        return false;
    }

    /**
     * Loads a comparison from a file chosen by the user and replaces this editor with it.
     */
    public void loadComparison()
    {
        try
        {
            FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
            dialog.setText("Load Comparison");
            dialog.setFilterExtensions(new String[]
            {
                "*.3tdcc", "*.3tdcf", "*"
            });
            dialog.setFilterNames(new String[]
            {
                "3T Data Compare & Sync Comparison", "Old 3T Data Compare & Sync Files", "All Files",
            });

            String fileName = dialog.open();

			if (fileName != null)
			{
				// readComparisonFile has already shown any error by the time it returns null, so
				// nothing further happens here in that case.
				ComparisonSet comparison2 = readComparisonFile(Paths.get(fileName));

				if (comparison2 != null)
				{
					// A new editor is built around the loaded set in the same parent and tab. Its
					// constructor runs the restore branch and starts connecting both servers.
					ComparisonEditor newEditor = new ComparisonEditor(getParent(),
							editorTab, comparison2, context);

					// Disposing this editor fires its dispose listener, releasing its connections,
					// before the tab is pointed at the replacement.
					dispose();

					editorTab.setControl(newEditor);
					editorTab.setText(comparison2.getName());
				}
			}
        }
        catch (Throwable th)
        {
            // Throwable is caught, so errors raised while reading or while building the new editor
            // are shown and logged instead of propagating out of this method.
            Dialogs.showError(getShell(), "Execution Error",
                    "Could not execute the operation. Please try again.", th);
            Logger.error(th, "Could not execute the operation. Please try again.");
        }
    }

    /**
     * Reads a comparison from the given file; shows an error and returns null if it cannot be loaded.
     */
    @SuppressWarnings("unchecked")
    public ComparisonSet readComparisonFile(Path file)
    {
        // A path that does not exist returns null without any message.
        if (Files.exists(file))
        {
            try (ZipFile zipFile = new ZipFile(file.toFile()))
            {
                // If the zip lacks the expected entry, getEntry returns null and getInputStream
                // throws NullPointerException. A file that is not a zip fails in the ZipFile
                // constructor with ZipException. Both land in the "Unrecognized file format"
                // branch.
                try (InputStream inputStream = zipFile.getInputStream(
                                zipFile.getEntry("3t.datacompare.comparisonfile")))
                {
                    ComparisonSet set = ComparisonSet.fromMap(
                        (Map<Object, Object>) xstream.fromXML(inputStream));

                    // A null result from fromMap falls through to return null with no message.
                    if (set != null)
                    {
                        // Storing the path lets later saves write back to this file without
                        // asking.
                        set.setFile(file);
                        return set;
                    }
                }
            }
            catch (ZipException | ZipError | NullPointerException
                    | IllegalStateException ex)
            {
                Dialogs.showError(getShell(), "Loading Comparison File",
                        "Unrecognized file format", ex);
            }
            catch (Exception ex)
            {
                // Other failures, such as I/O or XML parsing errors, are shown with the file path.
                Dialogs.showError(getShell(), "Loading Comparison File",
                        "Unable to load file '" + file + "'", ex);
            }
        }

        return null;
    }

    /**
     * One shared instance, built with this editor, is registered on this composite, the toolbar,
     * the panes, both trees, the table and the buttons. Focus events from any of them therefore go
     * to the same adapter.
     */
    protected final FocusListener focusListener = new OwnerFocusAdapter(this);

    /**
     * Called when the editor or one of its controls gains focus.
     */
    protected void onFocus()
    {
        // Delegates entirely to the host. This editor keeps no focus state of its own.
        context.reset();
    }
}
