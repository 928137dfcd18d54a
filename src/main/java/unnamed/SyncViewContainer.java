/*
 * Shows two MongoDB collections side by side as a pair of document trees, source and target, and
 * lets the user copy whole documents, single fields or trailing array elements in either
 * direction. The comparison rows come in through setRows; loadDocuments filters them by the "Show"
 * checkboxes, pages them and hands fetching to a background DocPairRetriever. addRowToViews and
 * diffRow reread one row's documents from both servers and rebuild its paired node trees, whose
 * nodes point at each other as counterparts. Every write goes through syncManager and sets busy
 * through a status message. onChanged clears busy and runs the next queued Runnable from
 * pendingActions, so a multi-item copy proceeds one operation per completion. Callbacks from
 * worker threads reach widgets through asyncExecOnUiThread.
 */
package unnamed;

import com.google.common.base.Strings;
import com.google.common.collect.Collections2;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

import org.apache.commons.lang3.text.StrBuilder;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.pmw.tinylog.Logger;

/**
 * The SyncViewContainer class implements a user interface for unified document synchronization
 * and comparison functionality over two sides - source and target
 */
public class SyncViewContainer extends Composite implements MappingView
{
	/**
	 * Default for the keep-the-original-_id choice when copyDocument runs without its dialog, as
	 * queued multi-item copies do. Being static, it is shared by every instance.
	 */
	static boolean overwriteExisting = true;
	/**
	 * Page lists aligned by index: slot i of both lists holds the two halves of the same row.
	 * addRowToViews writes both slots at one offset and unselectItem removes both halves together,
	 * which keeps the alignment.
	 */
	protected DocumentList sourceDocuments = new DocumentList("empty");
	protected DocumentList targetDocuments = new DocumentList("empty");

	protected SearchOptionsPanel sourceView;
	protected SearchOptionsPanel targetView;
	/**
	 * The panel that per-node commands (edit, rename, delete, clipboard, JSON view) act on. It
	 * starts as the source panel and is changed through setCurrentView.
	 */
	protected ResultController currentView;

	protected DocsViewController syncManager;

	protected Image cancelImage;
	protected Label statusLabel;
	protected ProgressBar progressBar;
	protected ToolBar cancelToolBar;
	protected Composite progressComposite;
	protected Composite filterComposite = null;
	/**
	 * Set by showStatusMessage and cleared only by onChanged. Each write entry point refuses with
	 * a "Busy" dialog while it is set, and onChanged reads it to tell whether a queued action has
	 * started an operation.
	 */
	protected boolean busy = false;
	protected Thread statusThread = null;
	/**
	 * Advanced by each status message and again by onChanged. Each DelayedUpdate is handed the
	 * number that was current when it started.
	 */
	protected int statusSeq = 0;

	private Label infoLabel = null;

	/**
	 * Every comparison row, not just the current page. The two maps index these same DiffEntry
	 * objects, one by source _id and one by target _id. setRows, insertItem and removeRow keep all
	 * three in step.
	 */
	private List rows = new ArrayList();
	private Map sourceIdMap = new HashMap();
	private Map targetIdMap = new HashMap();
	private ServerConnection sourceConnection;
	private ServerConnection targetConnection;

	/**
	 * Row kinds that collectChanges and the paging include. applyFilters rebuilds this set from
	 * the three checkboxes, with IDENTICAL and DIFFERING switched together by one box. The initial
	 * set matches the boxes, which all start checked.
	 */
	Set visibleStates = EnumSet.of(
		DiffSide.IDENTICAL,
		DiffSide.DIFFERING,
		DiffSide.SOURCE_ONLY,
		DiffSide.TARGET_ONLY);

	protected Composite diffCanvas;
	protected Label sourceHeader;
	protected Label targetHeader;

	private Button differingCheck, noTargetCheck, noSourceCheck;
	protected Button copyToTargetButton;
	protected Button copyToSourceButton;
	/**
	 * FIFO of Runnables. onChanged pops and runs them until one of them makes the view busy.
	 * logError and cancelOperation empty the queue, which ends the chain.
	 */
	private List pendingActions = new ArrayList();
	/**
	 * Incremented on every loadDocuments and handed to the new retriever, so each fetch carries
	 * its own generation number.
	 */
	int fetchGeneration = 0;
	DocPairRetriever fetchTask = null;
	/**
	 * Index, within the filtered row list, of the first row on screen. Only onDocumentsLoaded
	 * assigns it.
	 */
	int pageOffset = 0;
	int pageSize = AppSettings.getInstance().getInitialPageSize();
	private BsonValueFormatter idResolver = new BsonValueFormatter();
	private ToolItem rewindItem, previousItem, nextItem;
	Combo pageSizeCombo;
	private Label pageRangeLabel;
	private ToolItem refreshItem;
	/**
	 * Handle returned by runChainJob for the running copy job. onChanged clears it, isActive
	 * compares against it and cancelOperation passes it to cancelTask.
	 */
	private QueryFetch currentOperation = null;


	/**
	 * Instantiates a new synchronization view container.
	 *
	 * @param parent    the parent composite
	 * @param readOnly  whether the editor is read-only
	 */
	public SyncViewContainer(Composite parent, boolean readOnly)
	{
		// The grid has three columns: source tree, link canvas and target tree. Every row added
		// below follows this grid, so the order of the calls fixes the layout. The filter bar
		// comes first, then the header and button row, then the trees, then the status row.
		super(parent, SWT.NULL);
		cancelImage = ImageLoader2.getImage("/t3/utils/fc/16x16/cancel.png");

		setLayout(GridLayoutBuilder.empty().setColumns(3).setEqualWidth(false).setSpacing(0, 0).setMargins(0, 0).setMarginsAll(5, 5, 5, 5).create());

		createFilterBar(this);
		createCopyButtons(this);

		ServerStore store = new ServerStore();
		// The dispatcher performs every database write for this view. It is given this container
		// for its read-only check.
		this.syncManager = new DefaultDispatcher(store).withReadOnlyCheck(this);
		initViews(idResolver, store, readOnly);
		// Must run after initViews, because it attaches menus to the trees that initViews creates.
		attachDocumentListeners();
		createProgressBar();
		// A fetch still running when the widget is disposed is interrupted.
		addDisposeListener((DisposeEvent e) -> {
			if (fetchTask != null) {
				fetchTask.interrupt();
			}
		});
	}


	@Override
	public boolean isReadOnly()
	{
		return false;
	}

	@Override
	public QueryFetch getContext()
	{
		return currentOperation;
	}

	@Override
	public void setContext(QueryFetch operation)
	{
		this.currentOperation = operation;
	}

	/**
	 * The argument must be non-null because equals is called on it. After onChanged clears the
	 * stored operation, every check returns false.
	 */
	@Override
	public boolean isActive(QueryFetch operation)
	{
		return operation.equals(currentOperation);
	}

	public void setSourceConnection(ServerConnection connection)
	{
		this.sourceConnection = connection;
	}

	public void setTargetConnection(ServerConnection connection)
	{
		this.targetConnection = connection;
	}

	/**
	 * Fills the second grid row. On the left are the source header and the two push buttons; a
	 * spacer label sits over the canvas column; on the right are the mirrored buttons and the
	 * right-aligned target header. The "selected" buttons start disabled, and every button
	 * listener is bound to this container.
	 */
	protected void createCopyButtons(Composite parent)
	{
		Composite sourceToTargetComp = new Composite(parent, SWT.NULL);
		sourceToTargetComp.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).setIndent(0, 5).create());
		sourceToTargetComp.setLayout(PopupHelper.createGridLayout(3));

		sourceHeader = new Label(sourceToTargetComp, SWT.NONE);
		sourceHeader.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());

		copyToTargetButton = new Button(sourceToTargetComp, SWT.PUSH);
		copyToTargetButton.setText("Sync Selected \u27f6");
		copyToTargetButton.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER).create());
		copyToTargetButton.setToolTipText("Copies selected items to the target collection");
		copyToTargetButton.setEnabled(false);
		copyToTargetButton.addSelectionListener(new SourceSelectionListener(this));

		Button copyAllToTargetButton = new Button(sourceToTargetComp, SWT.PUSH);
		copyAllToTargetButton.setText("Sync all \u27f6");
		copyAllToTargetButton.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER).create());
		copyAllToTargetButton.setToolTipText("Copies all differing source documents to the target collection");
		copyAllToTargetButton.addSelectionListener(new SourceActionListener(this));

		// Spacer in the middle column, so that each button group lines up above its tree.
		new Label(parent, SWT.NONE).setLayoutData(GridDataBuilder.fillAll().setIndent(0, 5).create());

		Composite targetToSourceComp = new Composite(parent, SWT.NULL);
		targetToSourceComp.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).setIndent(0, 5).create());
		targetToSourceComp.setLayout(PopupHelper.createGridLayout(3));

		Button copyAllToSourceButton = new Button(targetToSourceComp, SWT.PUSH);
		copyAllToSourceButton.setText("\u27f5 Sync all");
		copyAllToSourceButton.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER).create());
		copyAllToSourceButton.setToolTipText("Copies all differing target documents to the source collection");
		copyAllToSourceButton.addSelectionListener(new TargetSourceSelect(this));

		copyToSourceButton = new Button(targetToSourceComp, SWT.PUSH);
		copyToSourceButton.setText("\u27f5 Sync selected");
		copyToSourceButton.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER).create());
		copyToSourceButton.setToolTipText("Copies selected items to the source collection");
		copyToSourceButton.setEnabled(false);
		copyToSourceButton.addSelectionListener(new TargetModeSelect(this));

		targetHeader = new Label(targetToSourceComp, SWT.NONE);
		targetHeader.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());
		targetHeader.setAlignment(SWT.RIGHT);
	}

	/**
	 * Builds both panels the same way, apart from column titles and listener classes. The canvas
	 * is created between them, so the three widgets fill the third grid row in order.
	 */
	private void initViews(BsonValueFormatter idResolver, ServerStore store, boolean readOnly)
	{
		sourceView = new SearchOptionsPanel(this, this, idResolver, store, null);
		sourceView.init(readOnly);
		sourceView.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).setIndent(0, 5).create());
		sourceView.getTreeView().getKeyColumn().getColumn().setText("Source field");
		sourceView.getTreeView().getValueColumn().getColumn().setText("Source value");
		sourceView.getTreeView().getTypeColumn().getColumn().setText("Source type");
		sourceView.getTreeView().getTree().addSelectionListener(new SourceTreeSelect(this));
		// The panel's own key listener is swapped for one bound to this container, so key presses
		// reach this class instead of the panel's default handling.
		sourceView.getTreeView().getTree().removeKeyListener(sourceView.getTreeView().getKeyListener());
		sourceView.getTreeView().getTree().addKeyListener(new SourceKeyPress(this));
		// Auto-expansion and key sorting are off, so neither tree expands or reorders fields on
		// its own. Expansion is mirrored through the decorate and undecorate callbacks below.
		sourceView.getTreeView().setAutoExpand(false);
		sourceView.getTreeView().setSortKeys(false);
		currentView = sourceView;

		// Middle column with no children and no layout. LinkPaintListener draws on it, and the
		// redraw calls in this class repaint it.
		diffCanvas = new Composite(this, SWT.NULL);
		diffCanvas.setLayout(null);
		diffCanvas.setLayoutData(GridDataBuilder.fillAll().setGrab(false, true).setIndent(0, 5).create());

		targetView = new SearchOptionsPanel(this, this, idResolver, store, null);
		targetView.init(readOnly);
		targetView.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).setIndent(0, 5).create());
		targetView.getTreeView().getKeyColumn().getColumn().setText("Target field");
		targetView.getTreeView().getValueColumn().getColumn().setText("Target value");
		targetView.getTreeView().getTypeColumn().getColumn().setText("Target type");
		targetView.getTreeView().getTree().addSelectionListener(new TargetTreeSelect(this));
		targetView.getTreeView().getTree().removeKeyListener(targetView.getTreeView().getKeyListener());
		targetView.getTreeView().getTree().addKeyListener(new TargetKeyPress(this));
		targetView.getTreeView().setAutoExpand(false);
		targetView.getTreeView().setSortKeys(false);
		// Both trees label rows by their diff side: placeholders of fields missing on a side are
		// blank, and rows are shown in the diff colours.
		DiffSide.initialize(getDisplay());
		installLabelProviders();

		// Link the views to enable automatic scrolling synchronization
		linkScrolling(sourceView, targetView);
		// linkScrolling wires only one direction, so it is called twice with the trees swapped to
		// make scrolling either tree reach the other.
		linkScrolling(targetView, sourceView);
		linkTreeListeners();
	}

	/**
	 * Fills permissions from the selection in the given panel. An empty selection returns and
	 * leaves them untouched. A single node gets its sync flags from setDocumentButtons or
	 * setFieldButtons. With several nodes, the only flag set is Undo (source panel) or Redo
	 * (target panel), and only when canSyncAll accepts every selected node. handleKeyShortcut
	 * turns those two flags into copySelectedItems.
	 */
	public void updateButtonStates(DocumentPermissions permissions, ResultController source)
	{
		List nodes = source.getTreeView().getSelectedNodes();
		// Set button state for available actions
		if (nodes.size() == 0) {
			return;
		}

		if (nodes.size() == 1) {
			Field2 node = (Field2) nodes.get(0);
			if (node instanceof DocumentNode) {
				setDocumentButtons(node, permissions);
			} else {
				setFieldButtons(node, permissions);
			}

			// Applied after the side-specific flags. For nodes whose diff side is in NON_EDITABLE
			// it clears the listed editing permissions; it leaves the sync flags alone.
			if (DiffSide.NON_EDITABLE.contains(node.getDiffSide())) {
				permissions.setAllowPaste(false);
				permissions.setAllowDelete(false);
				permissions.setAllowUpdate(false);
				permissions.setAllowRename(false);
				permissions.setAllowExport(false);
				permissions.setAllowPrint(false);
				permissions.setAllowShare(false);
				permissions.setAllowRefresh(false);
				permissions.setAllowSelect(false);
				permissions.setAllowExpand(false);
				permissions.setAllowCollapse(false);
				permissions.setAllowPin(false);
				permissions.setAllowLock(false);
				permissions.setAllowArchive(false);
				permissions.setAllowTag(false);
				permissions.setAllowDuplicate(false);
			}
		} else {
			if ((source == sourceView) && canSyncAll(FieldSide.SOURCE)) {
				permissions.setAllowUndo(true);
			} else if ((source == targetView) && canSyncAll(FieldSide.TARGET)) {
				permissions.setAllowRedo(true);
			}
		}
	}

	/**
	 * Chooses the sync flag for a single non-document node from its diff side. For the four
	 * one-sided diff sides there are three cases. If the node's document has the same side, the
	 * whole document is missing on one side, and the document-level flag is used, as in
	 * setDocumentButtons. If the node is an element of an array whose side is in ARRAY_CHANGES,
	 * the array flag is used. Otherwise the field flag is used. A node without a document gets
	 * nothing.
	 */
	private void setFieldButtons(Field2 node, DocumentPermissions permissions)
	{
		// The source panel's column list is checked for both trees. setDocumentColumns gives both
		// panels the same list. Nodes it contains get no sync flag.
		if (sourceView.filterValue.containsNamespace(node)) {
			return;
		}
		if (DiffSide.SOURCE_ONLY_SOURCE_SIDE.equals(node.getDiffSide())) {
			if (node.getDocument() != null) {
				if (DiffSide.SOURCE_ONLY_SOURCE_SIDE.equals(node.getDocument().getDiffSide())) {
					permissions.setAllowShow(true);
				} else {
					if ((node.getParent() instanceof ArrayNode) && DiffSide.ARRAY_CHANGES.contains(node.getParent().getDiffSide())) {
						permissions.setAllowFilter(true);
					} else {
						permissions.setAllowMark(true);
					}
				}
			}
		} else if (DiffSide.SOURCE_ONLY_TARGET_SIDE.equals(node.getDiffSide())) {
			if (node.getDocument() != null) {
				if (DiffSide.SOURCE_ONLY_TARGET_SIDE.equals(node.getDocument().getDiffSide())) {
					permissions.setAllowStar(true);
				} else {
					if ((node.getParent() instanceof ArrayNode) && DiffSide.ARRAY_CHANGES.contains(node.getParent().getDiffSide())) {
						permissions.setAllowRestore(true);
					} else {
						permissions.setAllowReject(true);
					}
				}
			}
		} else if (DiffSide.TARGET_ONLY_TARGET_SIDE.equals(node.getDiffSide())) {
			if (node.getDocument() != null) {
				if (DiffSide.TARGET_ONLY_TARGET_SIDE.equals(node.getDocument().getDiffSide())) {
					permissions.setAllowFlag(true);
				} else {
					if ((node.getParent() instanceof ArrayNode) && DiffSide.ARRAY_CHANGES.contains(node.getParent().getDiffSide())) {
						permissions.setAllowRevert(true);
					} else {
						permissions.setAllowApprove(true);
					}
				}
			}
		} else if (DiffSide.TARGET_ONLY_SOURCE_SIDE.equals(node.getDiffSide())) {
			if (node.getDocument() != null) {
				if (DiffSide.TARGET_ONLY_SOURCE_SIDE.equals(node.getDocument().getDiffSide())) {
					permissions.setAllowRate(true);
				} else {
					if ((node.getParent() instanceof ArrayNode) && DiffSide.ARRAY_CHANGES.contains(node.getParent().getDiffSide())) {
						permissions.setAllowPublish(true);
					} else {
						permissions.setAllowNotify(true);
					}
				}
			}
		} else if (DiffSide.DIFFERING_SOURCE_SIDE.equals(node.getDiffSide())) {
			// A differing field gets one flag per direction. For a source-side field, Notify
			// (Ctrl+U) pulls the target's counterpart over it, and Mark (Ctrl+I) pushes it to the
			// target.
			permissions.setAllowNotify(true);
			permissions.setAllowMark(true);
		} else if (DiffSide.DIFFERING_TARGET_SIDE.equals(node.getDiffSide())) {
			permissions.setAllowReject(true);
			permissions.setAllowApprove(true);
		}
	}

	/**
	 * Document-level version of the same mapping. A one-sided document gets the single flag that
	 * copies it across. A differing document gets both flags of its side, one for each key. A
	 * differing source document gets Rate (Ctrl+U, pull the target copy) and Show (Ctrl+I, push to
	 * the target).
	 */
	private void setDocumentButtons(Field2 node, DocumentPermissions permissions)
	{
		if (sourceView.filterValue.containsNamespace(node)) {
			return;
		}
		if (DiffSide.SOURCE_ONLY_SOURCE_SIDE.equals(node.getDiffSide())) {
			permissions.setAllowShow(true);
		} else if (DiffSide.SOURCE_ONLY_TARGET_SIDE.equals(node.getDiffSide())) {
				permissions.setAllowStar(true);
		} else if (DiffSide.TARGET_ONLY_TARGET_SIDE.equals(node.getDiffSide())) {
			permissions.setAllowFlag(true);
		} else if (DiffSide.TARGET_ONLY_SOURCE_SIDE.equals(node.getDiffSide())) {
			permissions.setAllowRate(true);
		} else if (DiffSide.DIFFERING_SOURCE_SIDE.equals(node.getDiffSide())) {
			permissions.setAllowRate(true);
			permissions.setAllowShow(true);
		} else if (DiffSide.DIFFERING_TARGET_SIDE.equals(node.getDiffSide())) {
			permissions.setAllowStar(true);
			permissions.setAllowFlag(true);
		}
	}

	/**
	 * True only if every selected node in that side's panel would individually qualify for the
	 * copy away from that side. Source documents need Show, and source fields need Mark or Filter.
	 * Target documents need Flag, and target fields need Approve or Revert. Each node is scored on
	 * a fresh permissions object, so one node's flags don't leak into the next. An empty selection
	 * gives true.
	 */
	boolean canSyncAll(FieldSide source)
	{
		ResultController container = (source == FieldSide.SOURCE) ? sourceView : targetView;
		List items = container.getSelectedFields();
		for (Field2 item : (List<Field2>) items) {
			DocumentPermissions permissions = new DocumentPermissions(true);
			if (item instanceof DocumentNode) {
				setDocumentButtons(item, permissions);
				if ((source == FieldSide.SOURCE) && !permissions.getAllowShow()) {
					return false;
				}
				if ((source == FieldSide.TARGET) && !permissions.getAllowFlag()) {
					return false;
				}
			} else {
				setFieldButtons(item, permissions);
				if ((source == FieldSide.SOURCE) && !permissions.getAllowMark() && !permissions.getAllowFilter()) {
					return false;
				}
				if ((source == FieldSide.TARGET) && !permissions.getAllowApprove() && !permissions.getAllowRevert()) {
					return false;
				}
			}
		}
		return true;
	}

	void handleKeyShortcut(KeyEvent e, ResultController activeTree)
	{
		DocumentPermissions permissions = activeTree.createPermissions();
		updateButtonStates(permissions, activeTree);
		activeTree.getTreeView().handleKeyEvent(e, permissions);
		if (((e.keyCode == 'u') && ((e.stateMask & SWT.MOD1) > 0))) {
			if (permissions.getAllowRate()) {
				e.doit = false;
				resetSide(FieldSide.TARGET);
			}
			if (permissions.getAllowFlag()) {
				e.doit = false;
				refreshSide(FieldSide.SOURCE);
			}
			if (permissions.getAllowNotify()) {
				e.doit = false;
				selectSide(FieldSide.TARGET);
			}
			if (permissions.getAllowApprove()) {
				e.doit = false;
				collapseSide(FieldSide.SOURCE);
			}
			if (permissions.getAllowPublish()) {
				e.doit = false;
				expandSide(FieldSide.TARGET);
			}
			if (permissions.getAllowRevert()) {
				e.doit = false;
				sortSide(FieldSide.SOURCE);
			}
			if (permissions.getAllowRedo()) {
				e.doit = false;
				copySelectedItems(FieldSide.TARGET);
			}
		} else if (((e.keyCode == 'i') && ((e.stateMask & SWT.MOD1) > 0))) {
			if (permissions.getAllowShow()) {
				e.doit = false;
				refreshSide(FieldSide.TARGET);
			}
			if (permissions.getAllowStar()) {
				e.doit = false;
				resetSide(FieldSide.SOURCE);
			}
			if (permissions.getAllowMark()) {
				e.doit = false;
				collapseSide(FieldSide.TARGET);
			}
			if (permissions.getAllowReject()) {
				e.doit = false;
				selectSide(FieldSide.SOURCE);
			}
			if (permissions.getAllowFilter()) {
				e.doit = false;
				sortSide(FieldSide.TARGET);
			}
			if (permissions.getAllowRestore()) {
				e.doit = false;
				expandSide(FieldSide.SOURCE);
			}
			if (permissions.getAllowUndo()) {
				e.doit = false;
				copySelectedItems(FieldSide.SOURCE);
			}
		}
	}

	/**
	 * Only scrollbar events of the first tree are wired. The listener gets both trees so it can
	 * move the second to match.
	 */
	private void linkScrolling(ResultController leftView, ResultController rightView)
	{
		Tree leftTree = leftView.getTreeView().getTree();
		Tree rightTree = rightView.getTreeView().getTree();

		ScrollBar leftVBar = leftTree.getVerticalBar();
		ScrollBar leftHBar = leftTree.getHorizontalBar();

		TreeTopItemSyncListener listener = new TreeTopItemSyncListener(this, leftTree, rightTree);
		leftVBar.addSelectionListener(listener);// listener for vertical scrollbar of left tree
		leftHBar.addSelectionListener(listener);// listener for horizontal scrollbar of left tree
	}

	/**
	 * Scrolling either tree, or expanding or collapsing a node in either viewer, triggers
	 * listeners bound to this container. The canvas paints its links through LinkPaintListener.
	 */
	private void linkTreeListeners()
	{
		// Add paint listener to draw links between trees
		diffCanvas.addPaintListener(new LinkPaintListener(this));

		ViewRedrawListener redrawSelectionListener = new ViewRedrawListener(this);
		sourceView.getTreeView().getTree().getVerticalBar().addSelectionListener(redrawSelectionListener);
		sourceView.getTreeView().getTree().getHorizontalBar().addSelectionListener(redrawSelectionListener);

		targetView.getTreeView().getTree().getVerticalBar().addSelectionListener(redrawSelectionListener);
		targetView.getTreeView().getTree().getHorizontalBar().addSelectionListener(redrawSelectionListener);

		TreeRedrawListener expandCollapseListener = new TreeRedrawListener(this);
		sourceView.getTreeView().getTreeViewer().addTreeListener(expandCollapseListener);
		targetView.getTreeView().getTreeViewer().addTreeListener(expandCollapseListener);
	}

	/**
	 * The bar spans all three grid columns and has exactly eight children, matching its eight
	 * layout columns. These are the paging bar, the info label, "Show:", three checkboxes, a
	 * grabbing spacer and the legend link.
	 */
	protected void createFilterBar(Composite parent)
	{
		filterComposite = new Composite(parent, SWT.NULL);
		filterComposite.setLayout(GridLayoutBuilder.empty().setColumns(8).setEqualWidth(false).setSpacing(5, 0).setMargins(0, 0).setMarginsAll(0, 0, 0, 0).create());
		filterComposite.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setHints(-1, 30).setSpan(3, 1).setGrab(true, false).create());

		// Must follow the assignment of filterComposite, since the paging bar is added to it.
		createPagingBar();
		infoLabel = new Label(filterComposite, SWT.NONE);
		Label label = new Label(filterComposite, SWT.NULL);
		label.setText("Show:");
		label.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.LEFT, SWT.CENTER).create());
		differingCheck = new Button(filterComposite, SWT.CHECK);
		differingCheck.setText("Differing documents");
		differingCheck.setSelection(true);
		differingCheck.addSelectionListener(new ClearActionListener(this));
		noTargetCheck = new Button(filterComposite, SWT.CHECK);
		noTargetCheck.setText("No target matched");
		noTargetCheck.setSelection(true);
		noTargetCheck.addSelectionListener(new ApplyActionListener(this));
		noSourceCheck = new Button(filterComposite, SWT.CHECK);
		noSourceCheck.setText("No source matched");
		noSourceCheck.setSelection(true);
		noSourceCheck.addSelectionListener(new ResetActionListener(this));
		new Label(filterComposite, SWT.NONE).setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());

		Link legend = new Link(filterComposite, SWT.PUSH);
		legend.setText("<a>Show Legend</a>");
		legend.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.END, SWT.CENTER).create());
		legend.addSelectionListener(new OpenDialogListener(this));
	}

	/**
	 * Rebuilds the visible set from the checkboxes and reloads from the first page, because the
	 * old offset indexed the previous filtered list. Example: with only "No target matched"
	 * checked the set is {SOURCE_ONLY}, and loadDocuments(0, pageSize) then pages over the
	 * source-only rows.
	 */
	final void applyFilters()
	{
		visibleStates.clear();
		if (differingCheck.getSelection()) {
			visibleStates.add(DiffSide.IDENTICAL);
			visibleStates.add(DiffSide.DIFFERING);
		}
		if (noTargetCheck.getSelection()) {
			visibleStates.add(DiffSide.SOURCE_ONLY);
		}
		if (noSourceCheck.getSelection()) {
			visibleStates.add(DiffSide.TARGET_ONLY);
		}

		loadDocuments(0, pageSize);
	}

	/**
	 * Six layout columns, one per child: toolbar, separator, size combo, separator, range label,
	 * separator.
	 */
	private void createPagingBar()
	{
		Composite pagingComposite = new Composite(filterComposite, SWT.NULL);
		pagingComposite.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.CENTER, SWT.CENTER).setSpan(1, 1).setGrab(false, false).create());
		pagingComposite.setLayout(PopupHelper.createGridLayout(6));

		ToolBar leftToolBar = new ToolBar(pagingComposite, SWT.FLAT);
		leftToolBar.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, false).create());

		rewindItem = new ToolItem(leftToolBar, SWT.PUSH);
		rewindItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/rewind_tz.png"));
		rewindItem.setToolTipText("Show first page of results");
		rewindItem.addSelectionListener(new FirstPageListener2(this));

		previousItem = new ToolItem(leftToolBar, SWT.PUSH);
		previousItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/arrow_left_tz.png"));
		previousItem.setToolTipText("Show previous page of results");
		previousItem.addSelectionListener(new PreviousPageListener2(this));

		nextItem = new ToolItem(leftToolBar, SWT.PUSH);
		nextItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/arrow_right_tz.png"));
		nextItem.setToolTipText("Show next page of results");
		nextItem.addSelectionListener(new NextPageListener2(this));

		refreshItem = new ToolItem(leftToolBar, SWT.PUSH);
		refreshItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/arrow_refresh.png"));
		refreshItem.setToolTipText("Refresh current page of results");
		refreshItem.addSelectionListener(new RefreshListener2(this));

		// separator
		new Label(pagingComposite, SWT.SEPARATOR | SWT.VERTICAL).setLayoutData(GridDataBuilder.fillAll().setHints(8, 16).setAlignment(SWT.CENTER, SWT.CENTER).setGrab(false, false).create());

		// page size
		pageSizeCombo = new Combo(pagingComposite, SWT.FLAT | SWT.DROP_DOWN);
		// Lists the preset sizes in order and inserts the current pageSize at its sorted place
		// when it is not a preset. Example with presets 10, 50 and 100: a pageSize of 20 is added
		// when the loop reaches 50 (10 < 20 < 50), giving 10, 20, 50, 100. A pageSize of 500 is
		// appended after 100, and a pageSize equal to a preset is not added twice.
		int lastSize = -1;
		for (int curSize : DocumentCache.pageSizes) {
			if (lastSize < pageSize && pageSize < curSize) {
				pageSizeCombo.add("" + pageSize);
			}
			pageSizeCombo.add("" + curSize);
			lastSize = curSize;
		}
		if (pageSize > lastSize) {
			pageSizeCombo.add("" + pageSize);
		}
		// The width hint is three text heights, enough for a few digits.
		pageSizeCombo.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER).setHints(3 * pageSizeCombo.getTextHeight(), -1).create());
		pageSizeCombo.setText("" + pageSize);
		pageSizeCombo.addSelectionListener(new PageIndexSelectionListener(this));
		pageSizeCombo.addFocusListener(new PageIndexFocusListener(this));
		pageSizeCombo.addKeyListener(new PageIndexKeyListener(this));

		// separator
		new Label(pagingComposite, SWT.SEPARATOR | SWT.VERTICAL).setLayoutData(GridDataBuilder.fillAll().setHints(8, 16).setAlignment(SWT.CENTER, SWT.CENTER).setGrab(false, false).create());

		// page label
		pageRangeLabel = new Label(pagingComposite, SWT.NONE);
		pageRangeLabel.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER).create());

		// separator
		new Label(pagingComposite, SWT.SEPARATOR | SWT.VERTICAL).setLayoutData(GridDataBuilder.fillAll().setHints(8, 16).setAlignment(SWT.CENTER, SWT.CENTER).setGrab(false, false).create());
	}

	/**
	 * The range is 1-based and counted from the source page list. Example: pageOffset 50 with 25
	 * documents gives "Documents 51 to 75". US number format adds thousands separators, so 1000
	 * shows as "1,000". An empty page shows "-- to --". The bar is laid out again because the
	 * label width changes.
	 */
	protected void updatePageRangeLabel(int pageOffset)
	{
		if (SwtUtils.isDisposed(pageRangeLabel)) {
			return;
		}
		int count = sourceDocuments.size();

			// Set page index and limit labels
		StrBuilder builder = new StrBuilder();
		builder.append("Documents ");
		if (count > 0) {
			builder.append(NumberFormat.getNumberInstance(Locale.US)
				.format(pageOffset + 1));
			builder.append(" to ");
			builder.append(NumberFormat.getNumberInstance(Locale.US)
				.format(pageOffset + count));
		} else {
			builder.append("-- to --");
		}
		pageRangeLabel.setText(builder.toString());
		filterComposite.layout(true, true);
	}

	/**
	 * Non-numeric text falls back to the configured initial size and leaves the combo text as
	 * typed. Numbers are clamped to 1..1000, and a clamped value is written back: "0" becomes 1
	 * and "5000" becomes 1000. The pageSize field is not changed here.
	 */
	protected int readPageSize()
	{
		int size;
		try {
			size = Integer.parseInt(pageSizeCombo.getText());
		}
		catch (NumberFormatException ex) {
			return AppSettings.getInstance().getInitialPageSize();
		}

			// check if size is in given range
		if (size < 1) {
			size = 1;
			pageSizeCombo.setText("" + size);
		} else if (size > 1000) {
			size = 1000;
			pageSizeCombo.setText("" + size);
		}
		return size;
	}

	/**
	 * Rewind and previous need a page before the current one. Next and refresh follow isEOF, which
	 * is always false here, so they follow enabled. Each item is checked for disposal on its own,
	 * so a disposed widget is skipped.
	 */
	public void setPagingEnabled(boolean enabled)
	{
		if(!SwtUtils.isDisposed(rewindItem)) {
			rewindItem.setEnabled(enabled && pageOffset > 0);
		}
		if(!SwtUtils.isDisposed(previousItem)) {
			previousItem.setEnabled(enabled && pageOffset > 0);
		}
		if(!SwtUtils.isDisposed(nextItem)) {
			nextItem.setEnabled(enabled && !isEOF());
		}
		if(!SwtUtils.isDisposed(refreshItem)) {
			refreshItem.setEnabled(enabled && !isEOF());
		}
		if(!SwtUtils.isDisposed(pageSizeCombo)) {
			pageSizeCombo.setEnabled(enabled);
		}
	}

	/**
	 * Does nothing until the filter bar exists.
	 */
	public void setInfoText(String text)
	{
		if (filterComposite != null) {
			infoLabel.setText(text);
			filterComposite.layout(true, true);
		}
	}

	protected void attachDocumentListeners()
	{
		// add popup listener
		sourceView.getTreeView().addMenuListener(new SyncMenuListener(sourceView, this));
		targetView.getTreeView().addMenuListener(new SyncMenuListener(targetView, this));
	}

	/**
	 * Status row holding a hidden cancel toolbar, a hidden progress bar and the status label. The
	 * cancel item's listener is bound to this container.
	 */
	protected Composite createProgressBar()
	{
		progressComposite = new Composite(this, SWT.BORDER);
		progressComposite.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setSpan(21, 1).setGrab(true, false).create());
		progressComposite.setLayout(GridLayoutBuilder.empty().setColumns(3).setEqualWidth(false).setSpacing(5, 0).setMargins(0, 0).setMarginsAll(3, 3, 2, 2).create());

		cancelToolBar = new ToolBar(progressComposite, SWT.FLAT);
		cancelToolBar.setVisible(false);

		ToolItem toolItem = new ToolItem(cancelToolBar, SWT.PUSH);
		toolItem.setImage(cancelImage);
		toolItem.addSelectionListener(new ExitCheckSelectionListener(this));

		progressBar = new ProgressBar(progressComposite, SWT.HORIZONTAL);
		progressBar.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1).setGrab(false, false).create());
		progressBar.setVisible(false);

		statusLabel = new Label(progressComposite, SWT.NONE);
		statusLabel.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.LEFT, SWT.CENTER).setSpan(1, 1).setGrab(false, false).create());

		return progressComposite;
	}

	/**
	 * Updates are ignored unless an operation is running. The percentage uses integer division and
	 * is capped at 100. Example: done 3 of 8 gives 300 / 8 = 37. A total of 0 or less shows 0.
	 */
	@Override
	public void updateProgress(long done, long total)
	{
		if (isDisposed()) {
			return;
		}

		if (!busy) {
			return;
		}

			// Check for limits
		long percent = 0;
		if (total > 0) {
			percent = (done * 100) / total;
		}
		percent = Math.min(100, percent);
		progressBar.setSelection((int) percent);
	}

	@Override
	public void selectionChanged()
	{
	}


	@Override
	public boolean switchToTreeView()
	{
		return false;
	}

	@Override
	public boolean switchToTableView()
	{
		return false;
	}

	@Override
	public boolean switchToJsonView()
	{
		return false;
	}

	protected void showBusyStatus(String text)
	{
		showStatusMessage(text, true);
	}

	/**
	 * Any earlier status thread is interrupted first. The new DelayedUpdate gets the display, a
	 * fresh sequence number, the message and the interruptible flag, and runs on its own named
	 * thread. busy is set at once on the calling thread, so the next write attempt is refused even
	 * before the thread runs. showBusyStatus passes true; loadDocuments and copyDocument pass
	 * false.
	 */
	protected void showStatusMessage(String message, boolean interruptible)
	{
		if (statusThread != null) {
			// Interrupt previous status display
			statusThread.interrupt();
		}

		Display display = getDisplay();
		int seq = ++statusSeq;
		DelayedUpdate updater = new DelayedUpdate(this, interruptible, display, seq, message);
		busy = true;
		statusThread = new NamedThread(updater, "DelayedStatusPresenter " + seq);
		statusThread.start();
	}

	/**
	 * The given list itself is kept, so removeRow also shrinks it. Both maps are rebuilt. A row is
	 * entered only under the ids it has, so a source-only row appears only in sourceIdMap. When
	 * two rows share an id, the later row wins in that map.
	 */
	public void setRows(List rows)
	{
		this.rows = rows;
		sourceIdMap = new HashMap();
		targetIdMap = new HashMap();
		for (Object row : this.rows) {
			DiffEntry diffEntry = (DiffEntry) row;
			if (diffEntry.getSourceValue() != null) {
				sourceIdMap.put(diffEntry.getSourceValue(), diffEntry);
			}
			if (diffEntry.getTargetValue() != null) {
				targetIdMap.put(diffEntry.getTargetValue(), diffEntry);
			}
		}
	}

	/**
	 * Each header shows the connection's short form, database.collection and the connection name
	 * in parentheses. The tooltip repeats the text in case the label is too narrow. The two
	 * headers are checked for disposal separately.
	 */
	public void updateHeaders(CollectionConfig sourceNamespace, CollectionConfig targetNamespace)
	{
		if (sourceHeader.isDisposed()) {
			return;
		}
		sourceHeader.setText(sourceNamespace.getConnectionInfo().toShortString() + " " +
			sourceNamespace.getDatabaseName() + "." + sourceNamespace.getCollectionName() +
			" (" + sourceNamespace.getConnectionInfo().getName() + ")");
		sourceHeader.setToolTipText(sourceHeader.getText());

		if (targetHeader.isDisposed()) {
			return;
		}

		targetHeader.setText(targetNamespace.getConnectionInfo().toShortString() + " " +
			targetNamespace.getDatabaseName() + "." + targetNamespace.getCollectionName() +
			" (" + targetNamespace.getConnectionInfo().getName() + ")");
		targetHeader.setToolTipText(targetHeader.getText());
	}

	/**
	 * Labels both trees' rows by the comparison the setters below store: match fields blue, the
	 * mode's fields left out or ignored grey.
	 */
	private void installLabelProviders()
	{
		// The providers are handed the panel's current values, so each setter below reinstalls
		// them after changing those values.
		for (SearchOptionsPanel view : new SearchOptionsPanel[] { sourceView, targetView }) {
			view.getTreeView().getKeyColumn().setLabelProvider(new FieldTreeLabelProvider(getDisplay(), view.startValue, view.fieldScope, view.endValue, view.filterValue));
			view.getTreeView().getValueColumn().setLabelProvider(new TargetTreeLabelProvider(getDisplay(), idResolver, view.startValue, view.fieldScope, view.endValue, view.filterValue));
			view.getTreeView().getTypeColumn().setLabelProvider(new SourceTreeLabelProvider(getDisplay(), idResolver, view.startValue, view.fieldScope, view.endValue, view.filterValue));
		}
	}

	public void setDocumentFilter(FieldList filter)
	{
		sourceView.setStartValue(filter);
		targetView.setStartValue(filter);
		installLabelProviders();
	}

	public void setDocumentSorter(FieldList sorter)
	{
		sourceView.setEndValue(sorter);
		targetView.setEndValue(sorter);
		installLabelProviders();
	}

	/**
	 * The column list becomes both panels' filterValue. That list also decides which nodes get no
	 * sync flags and which fields ValueDiffer is given in diffDocuments.
	 */
	public void setDocumentColumns(FieldList columns)
	{
		sourceView.setFilterValue(columns);
		targetView.setFilterValue(columns);
		installLabelProviders();
	}

	public void setDocumentSelection(ComparisonMode selection)
	{
		sourceView.setFieldScope(selection);
		targetView.setFieldScope(selection);
		installLabelProviders();
	}

	/**
	 * Expanding or collapsing a document, object or array in one tree is mirrored on its
	 * counterpart in the other tree.
	 */
	@Override
	public void decorateDocument(DocumentNode document, TreeViewer task)
	{
		setCounterpartExpanded(document, task, true);
	}

	@Override
	public void decorateObject(ObjectNode object, TreeViewer task)
	{
		setCounterpartExpanded(object, task, true);
	}

	@Override
	public void decorateArray(ArrayNode array, TreeViewer task)
	{
		setCounterpartExpanded(array, task, true);
	}

	@Override
	public void undecorateDocument(DocumentNode document, TreeViewer task)
	{
		setCounterpartExpanded(document, task, false);
	}

	@Override
	public void undecorateObject(ObjectNode object, TreeViewer task)
	{
		setCounterpartExpanded(object, task, false);
	}

	@Override
	public void undecorateArray(ArrayNode array, TreeViewer task)
	{
		setCounterpartExpanded(array, task, false);
	}

	/**
	 * Finds the item by document key and field path, not by node identity. This lets
	 * expandRowItems reopen nodes after a row's trees have been rebuilt.
	 */
	private void setItemExpanded(Field2 node, Object documentId, TreeViewer currentViewer, boolean expand)
	{
		Object itemKey = BsonValueFormatter.toDocumentValue(documentId);
		TreeItem item = TreeItems.findByPath(currentViewer.getTree().getItems(), itemKey, node.getPath());
		if (item != null) {
			item.setExpanded(expand);
			currentViewer.refresh();
		}
	}

	/**
	 * Any viewer other than the source viewer is taken to be the target viewer. The counterpart
	 * item is matched by its data object. Both viewers are refreshed so their rows stay level.
	 */
	private void setCounterpartExpanded(Field2 node, TreeViewer currentViewer, boolean expand)
	{
		Field2 counterpartNode = node.getCounterpart();
		if (counterpartNode == null) {
			return;
		}

		TreeViewer counterpartViewer = (currentViewer == sourceView.getTreeView().getTreeViewer()) ?
			targetView.getTreeView().getTreeViewer() : sourceView.getTreeView().getTreeViewer();

		TreeItem item = TreeItems.findByData(counterpartViewer.getTree().getItems(), counterpartNode);
		if (item == null) {
			return;
		}
		item.setExpanded(expand);
		counterpartViewer.refresh();
		currentViewer.refresh();
	}

	/**
	 * Returns the namespace of the collection that holds the field. A source field is looked up in
	 * sourceIdMap and yields the source namespace. A target field is looked up in targetIdMap and
	 * yields the target namespace.
	 */
	public CollectionConfig getSourceDocument(Field2 field)
	{
		return (FieldSide.SOURCE.equals(field.getSide())) ? findSourceRow(field, true) : findTargetRow(field, false);
	}

	public ServerConnection getConnectionFor(Field2 field)
	{
		return (FieldSide.SOURCE.equals(field.getSide())) ? sourceConnection : targetConnection;
	}

	/**
	 * isSource chooses the map the field's document id is looked up in. The copy methods pass
	 * "destination is TARGET", so the id is taken from the side being copied from. The result is
	 * null for a null field, a document without an id, or an id with no row.
	 */
	public CollectionConfig findSourceRow(Field2 field, boolean isSource)
	{
		Map currentIdMap = (isSource) ? sourceIdMap : targetIdMap;
		if (field != null) {
			Object documentId = field.getDocumentId(idResolver);
			if (documentId != null) {
				DiffEntry row = (DiffEntry) currentIdMap.get(documentId);
				if (row != null) {
					return row.getSourceNamespace();
				}
			}
		}
		return null;
	}

	public CollectionConfig findTargetRow(Field2 field, boolean isSource)
	{
		Map currentIdMap = (isSource) ? sourceIdMap : targetIdMap;
		if (field != null) {
			Object documentId = field.getDocumentId(idResolver);
			if (documentId != null) {
				DiffEntry row = (DiffEntry) currentIdMap.get(documentId);
				if (row != null) {
					return row.getTargetNamespace();
				}
			}
		}
		return null;
	}

	/**
	 * A true result from saveNode means the write was started. The busy status then blocks further
	 * writes until onChanged, onFailure or a similar callback clears it.
	 */
	@Override
	public void setFieldValue(Field2 node, BsonType type, Object value)
	{
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}
		CollectionConfig sourceDocument = getSourceDocument(node);
		ServerConnection connection  = getConnectionFor(node);
		if (sourceDocument == null) {
			return;
		}
		if (syncManager.saveNode(connection, sourceDocument.getDatabaseName(), sourceDocument.getCollectionName(), this, node, type, value)) {
			showBusyStatus("Setting value of '" + node.getPath() + "'");
		}
	}

	@Override
	public void editDocument()
	{
	}

	/**
	 * Requires exactly one selected node, and shows the JSON of the document that contains it.
	 */
	@Override
	public void viewDocumentJson()
	{
		List nodeList = currentView.getSelectedFields();
		if ((nodeList == null) || (nodeList.size() != 1)) {
			return;
		}
		DocumentNode document = ((Field2) nodeList.get(0)).getDocument();
		if (document == null) {
			return;
		}
		JsonDocViewerDialog dialog = new JsonDocViewerDialog(getShell());
		dialog.setTitle("Document JSON Viewer");
		dialog.setContent(syncManager.describeWithFormat(document, ProjectionStyle.NONE));
		dialog.open();
	}

	/**
	 * The namespace and connection are resolved from the newly built Field2. If no row matches it,
	 * nothing is written.
	 */
	@Override
	public void insertFieldWithValue(Field2 parent, List node, int childIndex, String name, BsonType type, Object value, DocumentScope scope)
	{
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}
		Field2 field = new Field2(name, type, value);
		CollectionConfig sourceDocument = getSourceDocument(field);
		ServerConnection connection  = getConnectionFor(field);
		if (sourceDocument == null) {
			return;
		}
		if (syncManager.moveNode(connection, sourceDocument.getDatabaseName(), sourceDocument.getCollectionName(), this, parent, node, childIndex, field,
			DocumentScope.CURRENT_DOCUMENT, null, AbstractDocumentsView.overwriteConfirmer(getShell()))) {
			showBusyStatus("Adding new key and value");
		}
	}


	@Override
	public void renameField(Field2 field, String newName)
	{
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}
		// Renaming to the current name is a no-op.
		if (Objects.equals(field.getName(), newName)) {
			return;
		}

		CollectionConfig sourceDocument = getSourceDocument(field);
		ServerConnection connection  = getConnectionFor(field);
		if (sourceDocument == null) {
			return;
		}
		if (syncManager.saveStringNode(connection, sourceDocument.getDatabaseName(), sourceDocument.getCollectionName(), this, field, newName)) {
			showBusyStatus("Adding new key and value");
		}
	}

	@Override
	public void cancelRequest(Field2 field)
	{
		if (isDisposed()) {
			return;
		}
		currentView.refreshField(field);
	}

	/**
	 * Removes the field from its parent object and reports FIELD_REMOVED on that parent. Fields
	 * whose parent is missing or not an object are ignored.
	 */
	@Override
	public void onStart(Field2 field)
	{
		if (isDisposed()) {
			return;
		}

		Field2 parent = field.getParent();
		if ((parent == null) || !(parent instanceof ObjectNode)) {
			return;
		}
		ObjectNode object = (ObjectNode) parent;
		object.removeField(field);
		onPageLoaded(object, ChangeKind.FIELD_REMOVED);
	}

	/**
	 * Applies the change to the current panel, then selectField rereads the field's row from both
	 * servers and rebuilds its trees.
	 */
	@Override
	public void onPageLoaded(Field2 field, ChangeKind changeKind)
	{
		if (isDisposed()) {
			return;
		}

		currentView.applyChange(field, changeKind);
		selectField(field);
	}

	/**
	 * Posts the runnable to the UI thread. Nothing is posted once the widget or its display is
	 * disposed.
	 */
	@Override
	public void asyncExecOnUiThread(Runnable runnable)
	{
		if (isDisposed()) {
			return;
		}

		if (getDisplay().isDisposed()) {
			return;
		}

		getDisplay().asyncExec(runnable);
	}

	@Override
	public void onChanged()
	{
		if (isDisposed()) {
			return;
		}

		// The status thread is interrupted, and statusSeq is moved past the number that thread was
		// given.
		if (statusThread != null) {
			statusThread.interrupt();
		}
		statusSeq++;

		statusLabel.setText("");
		progressBar.setVisible(false);
		cancelToolBar.setVisible(false);
		progressComposite.layout(true);
		// busy is cleared before the queue runs, so the first queued action passes its own busy
		// check.
		busy = false;
		// The finished operation is cleared before the next queued action starts its own.
		currentOperation = null;
		// Queued actions are chained. Each run starts an operation whose completion calls back
		// here, and that pops the next action. An action that starts no operation is passed over
		// at once, so at most one operation is started per completion.
		while (pendingActions.size() > 0) {
			((Runnable) pendingActions.remove(0)).run();
			if (busy) {
				break;
			}
		}
	}

	@Override
	public void onNotify(String title, String message)
	{
		if (isDisposed()) {
			return;
		}

		// Ends the operation first, then shows the message if there is one.
		onChanged();

		if (!Strings.isNullOrEmpty(message)) {
			Dialogs.openInformation(getShell(), title, message);
		}
	}

	@Override
	public void logError(String text, Throwable e)
	{
		if (isDisposed()) {
			return;
		}

		// The queue is emptied first, so onChanged starts no further queued action after a
		// failure. The dialog appears only when there is a throwable; its first button, "Refresh
		// View", reloads the current page.
		pendingActions.clear();
		onChanged();

		if (e != null) {
			if (ErrorDialogs.open(getShell(),
				Strings.isNullOrEmpty(text) ? "Operation Failed" : text,
				ErrorDetails.describe("", e),
				ErrorDialogs.options()
				.severity(DialogSeverity.ERROR)
				.buttons("Refresh View", IDialogConstants.CLOSE_LABEL)
				.showDetails(true)) == 0) {
				refresh();
			}
		}
	}

	@Override
	public void addItem(DocumentNode document)
	{
		if (currentView == null) {
			return;
		}
		selectItem(document);
	}

	/**
	 * A failed write puts the old value back on the local node, redraws it and ends the busy
	 * state.
	 */
	@Override
	public void onFailure(Field2 field, Object value, Throwable e)
	{
		if (isDisposed()) {
			return;
		}

		Dialogs.showErrorWithException(getShell(), "Update error", "Couldn't store value in field '" + field.getPath() + "'", e);
		field.setValue(value);
		currentView.refreshField(field);
		onChanged();
	}

	/**
	 * The rename counterpart of onFailure: the old name is restored.
	 */
	@Override
	public void onFailureMessage(Field2 field, String oldName, Throwable e)
	{
		if (isDisposed()) {
			return;
		}

		Dialogs.showErrorWithException(getShell(), "Rename error", "Couldn't rename field to '" + field.getPath() + "'", e);
		field.setName(oldName);
		currentView.refreshField(field);
		onChanged();
	}

	/**
	 * The new node takes over the old node's name before it replaces the old node in the current
	 * panel.
	 */
	@Override
	public void swapItems(DocumentNode oldDocument, DocumentNode newDocument)
	{
		newDocument.setName(oldDocument.getName());
		currentView.replaceDocument(oldDocument, newDocument);
	}

	@Override
	public void removeItem(DocumentNode document)
	{
		currentView.removeDocument(document);
	}

	@Override
	public DocumentList getCurrentResult()
	{
		return null;
	}

	@Override
	public MappingView getDocumentModel()
	{
		return this;
	}

	/**
	 * Reloads the current page with the stored pageSize; the combo text is not read here.
	 */
	@Override
	public void refresh()
	{
		loadDocuments(pageOffset, pageSize);
	}

	@Override
	public void insertDocument()
	{
		throw new UnsupportedOperationException("Add document not supported in SyncViewContainer.");
	}

	/**
	 * Re-selects rather than deletes. A document goes through selectItem and any other node
	 * through selectField, and both reread the row from the servers.
	 */
	public void deleteSelection()
	{
	if (busy) {
		Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
		return;
	}

	if (currentView == null) {
		return;
	}
		Field2 node = currentView.getSelectedField();
		if (node == null) {
			return;
		}

		if (node instanceof DocumentNode) {
			selectItem((DocumentNode) node);
		} else {
			selectField(node);
		}
	}

	@Override
	public void deleteDocument()
	{
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}
		// The focused field must have a side and a containing document.
		Field2 node = currentView.getFocusedField();
		if ((node == null) || (node.getSide() == null) || (node.getDocument() == null)) {
			return;
		}
		CollectionConfig sourceDocument = getSourceDocument(node);
		ServerConnection connection  = getConnectionFor(node);
		if (sourceDocument == null) {
			return;
		}
		DocumentNode document = node.getDocument();
		if (AbstractDocumentsView.deleteDocumentFromDb(connection, sourceDocument.getDatabaseName(), sourceDocument.getCollectionName(), this, document, syncManager, idResolver,
			getShell(),
			(Consumer<Throwable>) (Throwable throwable) -> {
				if (isDisposed()) {
					return;
				}

				asyncExecOnUiThread(() -> {
					if (throwable == null) {
						unselectItem(document);
						removeItem((DocumentNode) null);
					} else {
						reportError("Failed to delete document", throwable);
					}
					onChanged();
				});
			})) {
			showBusyStatus("Deleting document");
		}
	}

	@Override
	public void editValue()
	{
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}
		Field2 node = currentView.getSelectedField();
		if (node == null) {
			return;
		}
		CollectionConfig sourceDocument = getSourceDocument(node);
		ServerConnection connection  = getConnectionFor(node);
		if (sourceDocument == null) {
			return;
		}
		if (AbstractDocumentsView.doEditValue(connection, sourceDocument.getDatabaseName(), sourceDocument.getCollectionName(), this, node, null, getShell(), syncManager,
			idResolver, syncManager.getSessionInfo())) {
			showBusyStatus("Editing value of '" + node.getPath() + "'");
		}
	}

	/**
	 * Copies the counterpart of the selection into the selection's own side. location TARGET reads
	 * the source panel, and the copy goes to location.opposite(). Example: resetSide(TARGET) with
	 * a source field selected copies the field's target-side document over the source document. A
	 * selected document whose counterpart is not a document does nothing.
	 */
	@Override
	public void resetSide(FieldSide location)
	{
		if (location == null) {
			Logger.debug("Location is null.");
			return;
		}
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}
		ResultController currentView = FieldSide.TARGET.equals(location) ? sourceView : targetView;
		DocumentNode sourceDocument = null;
		if (currentView.getSelectedField() instanceof DocumentNode) {
			if (currentView.getSelectedField().getCounterpart() instanceof DocumentNode) {
				sourceDocument = (DocumentNode)currentView.getSelectedField().getCounterpart();
			}
		} else {
			if ((currentView.getSelectedField() == null) || (currentView.getSelectedField().getCounterpart() == null)) {
				return;
			}
			sourceDocument = currentView.getSelectedField().getCounterpart().getDocument();
		}
		if (sourceDocument == null) {
			return;
		}
		copyDocument(sourceDocument, location.opposite(), true, true);
	}

	/**
	 * Copies the selected node's own document to destination. refreshSide(TARGET) reads the source
	 * panel and pushes the selected source document to the target.
	 */
	@Override
	public void refreshSide(FieldSide destination)
	{
		if (destination == null) {
			Logger.debug("Destination is null.");
			return;
		}
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}
		ResultController currentView = FieldSide.TARGET.equals(destination) ? sourceView : targetView;
		DocumentNode sourceDocument = null;
		if (currentView.getSelectedField() instanceof DocumentNode) {
			sourceDocument = (DocumentNode) currentView.getSelectedField();
		} else {
			if (currentView.getSelectedField() == null) {
				return;
			}
			sourceDocument = currentView.getSelectedField().getDocument();
		}
		if (sourceDocument == null) {
			return;
		}
		copyDocument(sourceDocument, destination, true, true);
	}

	/**
	 * Scans every row, not just the page. A visible DIFFERING row yields a Link2 pair whichever
	 * way the copy goes. For the chosen direction, rows that exist only on the copy side give
	 * local ids, and rows that exist only on the other side give remote ids. IDENTICAL rows and
	 * hidden kinds are skipped. Example with source = SOURCE: rows A differing, B source-only and
	 * C target-only give differing [A], local [B's source id] and remote [C's target id].
	 */
	private ChangeSummary collectChanges(FieldSide source)
	{
		List differingIds = new ArrayList();
		List unmatchedLocalIds = new ArrayList();
		List unmatchedRemoteIds = new ArrayList();
		for (Object row : this.rows) {
			DiffEntry diffEntry = (DiffEntry) row;
			if ((diffEntry.getSourceTypeInfo() == DiffSide.DIFFERING) &&
				visibleStates.contains(DiffSide.DIFFERING)) {
				differingIds.add(new Link2(diffEntry.getSourceValue(), diffEntry.getTargetValue()));
			} else if (source == FieldSide.SOURCE) {
				if ((diffEntry.getSourceTypeInfo() == DiffSide.SOURCE_ONLY) &&
					visibleStates.contains(DiffSide.SOURCE_ONLY)) {
					unmatchedLocalIds.add(diffEntry.getSourceValue());
				} else if ((diffEntry.getSourceTypeInfo() == DiffSide.TARGET_ONLY) &&
					visibleStates.contains(DiffSide.TARGET_ONLY)) {
					unmatchedRemoteIds.add(diffEntry.getTargetValue());
				}
			} else if (source == FieldSide.TARGET) {
				if ((diffEntry.getSourceTypeInfo() == DiffSide.TARGET_ONLY) &&
					visibleStates.contains(DiffSide.TARGET_ONLY)) {
					unmatchedLocalIds.add(diffEntry.getTargetValue());
				} else if ((diffEntry.getSourceTypeInfo() == DiffSide.SOURCE_ONLY) &&
					visibleStates.contains(DiffSide.SOURCE_ONLY)) {
					unmatchedRemoteIds.add(diffEntry.getSourceValue());
				}
			}
		}
		return new ChangeSummary(differingIds, unmatchedLocalIds, unmatchedRemoteIds);
	}

	/**
	 * Queues one action per selected node, chosen by type: document, array element or other field.
	 * A multi-selection is confirmed once. Its actions then run with clearTarget and
	 * refreshAfterwards false, so there are no per-item dialogs or refreshes, and one final action
	 * refreshes everything. copyDocument then uses overwriteExisting for the _id choice.
	 */
	public void copySelectedItems(FieldSide source)
	{
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}
		ResultController sourceContainer = (source == FieldSide.SOURCE) ? sourceView : targetView;
		List items = sourceContainer.getSelectedFields();
		if (items.size() == 0) {
			return;
		}
		boolean multipleSelection = items.size() > 1;
		if (multipleSelection) {
			String message = "Copy selected items from " + ((source == FieldSide.SOURCE) ? "source to target?" : "target to source?");
			RetainIdDialog dialog = new RetainIdDialog(
				getShell(), "Copy Selected Items", null,
				message,
				MessageDialog.QUESTION, new String[]{"Copy", "Cancel"}, 0,
				source.opposite()
			);
			if (dialog.open() != 0) {
				return;
			}
		}
		for (Object item : items) {
			Field2 field = (Field2) item;
			if (field instanceof DocumentNode) {
				pendingActions.add((Runnable) () -> copyDocument((DocumentNode) field, source.opposite(), !multipleSelection, !multipleSelection));
			} else if (field.getParent() instanceof ArrayNode) {
				// Handle arrays
				pendingActions.add((Runnable) () -> copyArrayElements(field, source.opposite(), !multipleSelection, !multipleSelection));
			} else {
				// Handle other fields
				pendingActions.add((Runnable) () -> copyField(field, source.opposite(), !multipleSelection, !multipleSelection));
			}
		}
		if (pendingActions.size() == 0) {
			return;
		}
		if (multipleSelection) {
			// Refresh source and target
			pendingActions.add((Runnable) () -> {
				refreshAll();
				removeItem((DocumentNode) null);
			});
		}
		// Starts the chain: onChanged runs queued actions until one of them sets busy, and each
		// later completion runs the next.
		onChanged();
	}

	/**
	 * Gathers the rows to sync, confirms their counts in SyncDialog, then trims the lists by the
	 * choices made. Differing pairs are kept only if chosen. Local-only ids are added as one-sided
	 * links when unmatched copying is chosen. Remote-only ids stay only if removal is chosen.
	 * Example: 3 differing, 2 local and 1 remote with every option chosen gives 5 links and 1
	 * removal, and the status reads "Copying 6 documents".
	 */
	void copyAll(FieldSide source)
	{
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}
		final ChangeSummary changeSummary = collectChanges(source);
		final List differingIds = (List) changeSummary.first;
		final List unmatchedLocalIds = (List) changeSummary.second;
		final List unmatchedRemoteIds = (List) changeSummary.third;
		if ((differingIds.size() == 0) && (unmatchedLocalIds.size() == 0) && (unmatchedRemoteIds.size() == 0)) {
			Dialogs.openInformation(getShell(), "Copy All", "There is nothing to synchronize.");
			return;
		}
		SyncDialog dialog = new SyncDialog(getShell(), source, differingIds.size(),
			unmatchedLocalIds.size(),
			unmatchedRemoteIds.size());
		if (dialog.open() != 0) {
			return;
		}
		boolean retainOriginalId = dialog.getRetainOriginalId();
		if (!dialog.getCopyDifferingSelected()) {
			differingIds.clear();
		}
		if (dialog.getCopyUnmatchedSelected()) {
			for (Object id : unmatchedLocalIds) {
				if (source == FieldSide.SOURCE) {
					// Link2 keeps the (source id, target id) order in both directions, so the
					// missing side is the null one.
					differingIds.add(new Link2(id, null));
				} else {
					differingIds.add(new Link2(null, id));
				}
			}
		}
		if (!dialog.getRemoveSelected()) {
			unmatchedRemoteIds.clear();
		}

		ServerConnection sourceServer;
		ServerConnection targetServer;
		CollectionConfig sourceDocument;
		CollectionConfig targetDocument;
		// Namespaces come from the first row, so all rows are taken to share one namespace pair.
		// rows.get(0) cannot fail here: an empty row list gives three empty lists and the early
		// return above.
		if (FieldSide.SOURCE.equals(source)) {
			sourceServer = sourceConnection;
			targetServer = targetConnection;
			sourceDocument = ((DiffEntry) rows.get(0)).getSourceNamespace();
			targetDocument = ((DiffEntry) rows.get(0)).getTargetNamespace();
		} else {
			sourceServer = targetConnection;
			targetServer = sourceConnection;
			sourceDocument = ((DiffEntry) rows.get(0)).getTargetNamespace();
			targetDocument = ((DiffEntry) rows.get(0)).getSourceNamespace();
		}
		currentOperation = syncManager.runChainJob(differingIds, unmatchedRemoteIds, source, retainOriginalId,
			sourceServer, sourceDocument.getDatabaseName(), sourceDocument.getCollectionName(),
			targetServer, targetDocument.getDatabaseName(), targetDocument.getCollectionName(),
			this, true, true);
		showBusyStatus("Copying " + (differingIds.size() + unmatchedRemoteIds.size()) + " documents from " +
			(FieldSide.SOURCE.equals(source) ? "source to target" : "target to source"));
	}

	/**
	 * Finds the document's row through the map for the side it lives on, since destination TARGET
	 * means a source document. Both namespaces and the row are required. Server and namespace
	 * roles are swapped when copying into the source. When interactive, the user confirms and
	 * chooses whether to keep the original _id. The job gets the row's id pair and runs in the
	 * direction of destination.opposite(), the side copied from.
	 */
	private void copyDocument(DocumentNode sourceDocument, FieldSide destination, boolean clearTarget, boolean refreshAfterwards)
	{
		CollectionConfig selectedSourceDocument = findSourceRow(sourceDocument, FieldSide.TARGET.equals(destination));
		if (selectedSourceDocument == null) {
			return;
		}
		CollectionConfig selectedTargetDocument = findTargetRow(sourceDocument, FieldSide.TARGET.equals(destination));
		if (selectedTargetDocument == null) {
			return;
		}
		DiffEntry row = (DiffEntry) ((FieldSide.TARGET.equals(destination)) ? sourceIdMap : targetIdMap).get(sourceDocument.getId(idResolver));
		if (row == null) {
			return;
		}
		ServerConnection sourceServer;
		ServerConnection targetServer;
		CollectionConfig sourceDocument2;
		CollectionConfig targetDocument2;
		if (FieldSide.TARGET.equals(destination)) {
			sourceServer = sourceConnection;
			targetServer = targetConnection;
			sourceDocument2 = selectedSourceDocument;
			targetDocument2 = selectedTargetDocument;
		} else {
			sourceServer = targetConnection;
			targetServer = sourceConnection;
			sourceDocument2 = selectedTargetDocument;
			targetDocument2 = selectedSourceDocument;
		}
		Object sourceDocumentId = sourceDocument.getId(idResolver);
		// The error dialog appears only when interactive; queued copies skip silently.
		if (sourceDocumentId == null) {
			if (clearTarget) {
				Dialogs.showError(getShell(), "Failed to copy document", "_id field is currently excluded.");
			}
			return;
		}
		boolean retainOriginalId = overwriteExisting;
		if (clearTarget) {
			String message = "Copy document with _id '" + idResolver.formatValueQuoted(sourceDocumentId) + "'\n" +
				"from " + ((FieldSide.TARGET.equals(destination)) ? "source" : "target") +
				" '" + sourceDocument2.getDatabaseName() + "." + sourceDocument2.getCollectionName() + "'\n" +
				"to " + ((FieldSide.TARGET.equals(destination)) ? "target" : "source") +
				" '" + targetDocument2.getDatabaseName() + "." + targetDocument2.getCollectionName() + "'" +
				" ?";
			RetainIdDialog dialog = new RetainIdDialog(
				getShell(), "Copy Document", null,
				message,
				MessageDialog.QUESTION, new String[]{"Copy", "Cancel"}, 0,
				destination
			);
			if (dialog.open() != 0) {
				return;
			}
			retainOriginalId = dialog.getRetainOriginalId();
		}
		List differingIds = new ArrayList();
		differingIds.add(new Link2(row.getSourceValue(), row.getTargetValue()));
		currentOperation = syncManager.runChainJob(differingIds, null, destination.opposite(), retainOriginalId,
			sourceServer, sourceDocument2.getDatabaseName(), sourceDocument2.getCollectionName(),
			targetServer, targetDocument2.getDatabaseName(), targetDocument2.getCollectionName(),
			this, false, refreshAfterwards);
		showStatusMessage("Synchronizing document '" + sourceDocument.getDocumentId(idResolver) + "' from " +
			(FieldSide.TARGET.equals(destination) ? "source to target" : "target to source"), false);
	}

	/**
	 * Copies the counterpart of the selected field into the selection's side. A counterpart that
	 * is only a placeholder is replaced by getEffectiveField first.
	 */
	@Override
	public void selectSide(FieldSide location)
	{
		if (location == null) {
			Logger.debug("Location is null.");
			return;
		}
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}
		ResultController currentView = FieldSide.TARGET.equals(location) ? sourceView : targetView;
		Field2 node = currentView.getSelectedField();
		if (node == null) {
			return;
		}
		Field2 counterpartNode = node.getCounterpart();
		if (counterpartNode == null) {
			return;
		}
		if (DiffSide.PLACEHOLDERS.contains(counterpartNode.getDiffSide())) {
			counterpartNode = counterpartNode.getEffectiveField();
		}
		copyField(counterpartNode, location.opposite(), true, true);
	}

	/**
	 * Copies the selected field itself to destination. The source panel is read when destination
	 * is TARGET, and a placeholder is swapped for its effective field.
	 */
	@Override
	public void collapseSide(FieldSide destination)
	{
		if (destination == null) {
			Logger.debug("Destination is null.");
			return;
		}
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}
		ResultController currentView = FieldSide.TARGET.equals(destination) ? sourceView : targetView;
		Field2 node = currentView.getSelectedField();
		if (node == null) {
			return;
		}
		if (DiffSide.PLACEHOLDERS.contains(node.getDiffSide())) {
			node = node.getEffectiveField();
		}
		copyField(node, destination, true, true);
	}

	/**
	 * Maps a document id to the id of its row's other side. Example: destination TARGET with
	 * source id X looks up X in sourceIdMap and returns that row's target value. The result is
	 * null for an unknown id or a one-sided row.
	 */
	private Object findCounterpartId(Object sourceDocumentId, FieldSide destination)
	{
		Object targetDocumentId = null;
		if (FieldSide.TARGET.equals(destination)) {
			DiffEntry row = (DiffEntry) sourceIdMap.get(sourceDocumentId);
			if (row != null) {
				targetDocumentId = row.getTargetValue();
			}
		} else {
			DiffEntry row = (DiffEntry) targetIdMap.get(sourceDocumentId);
			if (row != null) {
				targetDocumentId = row.getSourceValue();
			}
		}
		return targetDocumentId;
	}

	/**
	 * Needs the row's two namespaces, the field's document, that document's id and the matching id
	 * on the destination side. Each missing piece aborts, with an error dialog only when
	 * interactive. answer stays 0 when there is no question, so a queued copy goes ahead directly.
	 * In the dialog, 0 is the first button, "Copy Field".
	 */
	private void copyField(Field2 sourceField, FieldSide destination, boolean clearTarget, boolean refreshAfterwards)
	{
		CollectionConfig selectedSourceDocument = findSourceRow(sourceField, FieldSide.TARGET.equals(destination));
		if (selectedSourceDocument == null) {
			return;
		}
		CollectionConfig selectedTargetDocument = findTargetRow(sourceField, FieldSide.TARGET.equals(destination));
		if (selectedTargetDocument == null) {
			return;
		}
		ServerConnection sourceServer;
		ServerConnection targetServer;
		CollectionConfig sourceDocument;
		CollectionConfig targetDocument;
		if (FieldSide.TARGET.equals(destination)) {
			sourceServer = sourceConnection;
			targetServer = targetConnection;
			sourceDocument = selectedSourceDocument;
			targetDocument = selectedTargetDocument;
		} else {
			sourceServer = targetConnection;
			targetServer = sourceConnection;
			sourceDocument = selectedTargetDocument;
			targetDocument = selectedSourceDocument;
		}
		DocumentNode sourceDocumentNode = sourceField.getDocument();
		if (sourceDocumentNode == null) {
			if (clearTarget) {
				Dialogs.showError(getShell(), "Failed to copy field", "The field's document is currently excluded.");
			}
			return;
		}
		Object sourceDocumentId = sourceDocumentNode.getId(idResolver);
		if (sourceDocumentId == null) {
			if (clearTarget) {
				Dialogs.showError(getShell(), "Failed to copy field", "_id field of the field's document is currently excluded.");
			}
			return;
		}
		Object targetDocumentId = findCounterpartId(sourceDocumentId, destination);
		if (targetDocumentId == null) {
			if (clearTarget) {
				Dialogs.showError(getShell(), "Failed to copy field", "Couldn't determine _id of destination document.");
			}
			return;
		}
		int answer = 0;
		if (clearTarget) {
			answer = Dialogs.openQuestion(getShell(), "Copy Field",
				"Copy field '" + sourceField.getPath() + "'\n" +
				"in " + ((FieldSide.TARGET.equals(destination)) ? "source" : "target") +
				" document with _id '" + idResolver.formatValueQuoted(sourceDocumentId) + "'\n" +
				"in " + sourceDocument.getDatabaseName() + "." + sourceDocument.getCollectionName() + "\n" +
				"to " + ((FieldSide.TARGET.equals(destination)) ? "target" : "source") +
				" document with _id '" + idResolver.formatValueQuoted(targetDocumentId) + "'\n" +
				"in " + targetDocument.getDatabaseName() + "." + targetDocument.getCollectionName() + "" +
				" ?",
				MessageDialog.QUESTION, "Copy &Field", "&Cancel", true);
		}
		if (answer != 0) {
			return;
		}

		if (syncManager.applyChain(sourceField, destination, targetDocumentId, sourceServer,
			sourceDocument.getDatabaseName(), sourceDocument.getCollectionName(),
			targetServer, targetDocument.getDatabaseName(), targetDocument.getCollectionName(),
			this, refreshAfterwards)) {
			showBusyStatus("Copying field '" + sourceField.getPath() + "' from " +
				(FieldSide.TARGET.equals(destination) ? "Source to Target" : "Target to Source"));
		}
	}

	/**
	 * Copies trailing array elements from the counterpart of the selection into the selection's
	 * side. The counterpart must be an array element.
	 */
	@Override
	public void expandSide(FieldSide location)
	{
		if (location == null) {
			Logger.debug("Location is null.");
			return;
		}
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}
		ResultController currentView = FieldSide.TARGET.equals(location) ? sourceView : targetView;
		Field2 node = currentView.getSelectedField();
		if (node == null) {
			return;
		}
		Field2 counterpartNode = node.getCounterpart();
		if (counterpartNode == null) {
			return;
		}
		if (!(counterpartNode.getParent() instanceof ArrayNode)) {
			return;
		}
		copyArrayElements(counterpartNode, location.opposite(), true, true);
	}

	/**
	 * Copies trailing elements of the selected element's own array to destination.
	 */
	@Override
	public void sortSide(FieldSide destination)
	{
		if (destination == null) {
			Logger.debug("Destination is null.");
			return;
		}
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}
		ResultController currentView = FieldSide.TARGET.equals(destination) ? sourceView : targetView;
		Field2 node = currentView.getSelectedField();
		if (node == null) {
			return;
		}
		if (!(node.getParent() instanceof ArrayNode)) {
			return;
		}
		copyArrayElements(node, destination, true, true);
	}

	/**
	 * Both the element's parent and that parent's counterpart must be arrays. collectElements
	 * decides which elements are sent. The rest resolves like copyField, and the confirmation
	 * names the first and last element paths when more than one element is copied.
	 */
	private void copyArrayElements(Field2 sourceField, FieldSide destination, boolean clearTarget, boolean refreshAfterwards)
	{
		if (!(sourceField.getParent() instanceof ArrayNode)) {
			return;
		}
		if (!(sourceField.getParent().getCounterpart() instanceof ArrayNode)) {
			return;
		}
		ArrayNode arrayNode = (ArrayNode) sourceField.getParent();
		List items = collectElements(arrayNode);
		if (items.isEmpty()) {
			return;
		}
		CollectionConfig selectedSourceDocument = findSourceRow(arrayNode, FieldSide.TARGET.equals(destination));
		if (selectedSourceDocument == null) {
			return;
		}
		CollectionConfig selectedTargetDocument = findTargetRow(arrayNode, FieldSide.TARGET.equals(destination));
		if (selectedTargetDocument == null) {
			return;
		}
		ServerConnection sourceServer;
		ServerConnection targetServer;
		CollectionConfig sourceDocument;
		CollectionConfig targetDocument;
		if (FieldSide.TARGET.equals(destination)) {
			sourceServer = sourceConnection;
			targetServer = targetConnection;
			sourceDocument = selectedSourceDocument;
			targetDocument = selectedTargetDocument;
		} else {
			sourceServer = targetConnection;
			targetServer = sourceConnection;
			sourceDocument = selectedTargetDocument;
			targetDocument = selectedSourceDocument;
		}
		if (items.isEmpty()) {
			return;
		}
		DocumentNode sourceDocumentNode = ((Field2) items.get(0)).getDocument();
		if (sourceDocumentNode == null) {
			if (clearTarget) {
				Dialogs.showError(getShell(), "Failed to copy array elements", "The elements' document is currently excluded.");
			}
			return;
		}
		Object sourceDocumentId = sourceDocumentNode.getId(idResolver);
		if (sourceDocumentId == null) {
			if (clearTarget) {
				Dialogs.showError(getShell(), "Failed to copy array elements", "_id field of the elements' document is currently excluded.");
			}
			return;
		}
		Object targetDocumentId = findCounterpartId(sourceDocumentId, destination);
		if (targetDocumentId == null) {
			if (clearTarget) {
				Dialogs.showError(getShell(), "Failed to copy array elements", "Couldn't determine _id of destination document.");
			}
			return;
		}
		int answer = 0;
		if (clearTarget) {
			answer = Dialogs.openQuestion(getShell(), "Copy Array Elements",
				((items.size() > 1) ?
					"Copy elements '" + ((Field2) items.get(0)).getPath() + "'" + " through '" + ((Field2) items.get(items.size() - 1)).getPath() + "'\n" :
					"Copy element '" + ((Field2) items.get(0)).getPath() + "'\n") +
				"in " + ((FieldSide.TARGET.equals(destination)) ? "source" : "target") +
				" document with _id '" + idResolver.formatValueQuoted(sourceDocumentId) + "'\n" +
				"in " + sourceDocument.getDatabaseName() + "." + sourceDocument.getCollectionName() + "\n" +
				"to " + ((FieldSide.TARGET.equals(destination)) ? "target" : "source") +
				"  document with _id '" + idResolver.formatValueQuoted(targetDocumentId) + "'\n" +
				"in " + targetDocument.getDatabaseName() + "." + targetDocument.getCollectionName() + "'" +
				" ?",
				MessageDialog.QUESTION, "Copy &Elements", "&Cancel", true);
		}
		if (answer != 0) {
			return;
		}

		if (syncManager.applyChainToList(items, destination, targetDocumentId, sourceServer,
			sourceDocument.getDatabaseName(), sourceDocument.getCollectionName(),
			targetServer, targetDocument.getDatabaseName(), targetDocument.getCollectionName(),
			this, refreshAfterwards)) {
			showBusyStatus("Copying " + items.size() + " additional elements from " +
				(FieldSide.TARGET.equals(destination) ? "Source to Target" : "Target to Source"));
		}
	}

	/**
	 * Starts at the counterpart array's length and walks back over trailing placeholder slots.
	 * Every element of this array from that index on is returned. Example: both arrays have 5
	 * slots and the counterpart's last two are placeholders, so startIndex is 3 and elements 3 and
	 * 4 are returned. With a 3-element counterpart that has no placeholders and a 5-element array,
	 * elements 3 and 4 are returned as well.
	 */
	private List collectElements(ArrayNode node)
	{
		ArrayNode arrayNode = (ArrayNode) node.getCounterpart();
		int startIndex = arrayNode.getElementCount();
		for (;;) {
			if (startIndex <= 0) {
				break;
			}
			Field2 predecessor = arrayNode.getElement(startIndex - 1);
		if (DiffSide.PLACEHOLDERS.contains(predecessor.getDiffSide())) {
			--startIndex;
		} else {
			break;
		}
	}
	List new_items = new ArrayList(node.getElementCount() - arrayNode.getElementCount());
	for (int idx = startIndex; idx < node.getElementCount(); ++idx) {
		new_items.add(node.getElement(idx));
	}
	return new_items;
	}

	/**
	 * Re-diffs every document in the current panel's page. Then the earlier selection is found
	 * again by document key and path in both trees, and the canvas is repainted.
	 */
	@Override
	public void refreshAll()
	{
		Field2 selectedDocument = currentView.getSelectedDocument();
		DocumentList documentList = currentView.getDocumentList();
		for (DocumentNode document : (List<DocumentNode>) documentList.getDocuments()) {
			selectItem(document);
		}
		if (selectedDocument != null) {
			selectFieldItem(sourceView.getTreeView().getTree().getItems(), selectedDocument, sourceView.getTreeView().getTree());
			selectFieldItem(targetView.getTreeView().getTree().getItems(), selectedDocument, targetView.getTreeView().getTree());
		}
		diffCanvas.redraw();
	}

	/**
	 * Rereads and re-diffs the document's row, then selects the new root of each side in its tree.
	 */
	@Override
	public void selectItem(DocumentNode document)
	{
		boolean isSource = FieldSide.SOURCE.equals(document.getSide());
		SourceTargetFieldPair2 diffPair = buildRowDiff(document, isSource);
		if (diffPair == null) {
			return;
		}
		selectItemFor(sourceView.getTreeView().getTree().getItems(), diffPair.getSourceTree(), sourceView.getTreeView().getTree());
		selectItemFor(targetView.getTreeView().getTree().getItems(), diffPair.getTargetTree(), targetView.getTreeView().getTree());
		diffCanvas.redraw();
	}

	@Override
	public void selectItemById(Object id, FieldSide source)
	{
		DocumentList documentList2 = (source == FieldSide.SOURCE) ? sourceView.getDocumentList() : targetView.getDocumentList();
		DocumentNode document2 = documentList2.findById(id, idResolver);
		if (document2 != null) {
			selectItem(document2);
		}
	}

	private void selectItemFor(TreeItem[] items, Object itemData, Tree tree)
	{
		TreeItem treeItem = TreeItems.findByData(items, itemData);
		if (treeItem != null) {
			tree.setSelection(treeItem);
		}
	}

	/**
	 * Records that the document with oldId on the given side now has a counterpart newId. The
	 * row's other value is replaced, the row is marked IDENTICAL and the counterpart map is
	 * re-keyed. Example: for a source-only row with source id S, insertItem(S, SOURCE, T) sets the
	 * target value to T and maps T to the row in targetIdMap.
	 */
	@Override
	public void insertItem(Object oldId, FieldSide source, Object newId)
	{
		boolean isSource = FieldSide.SOURCE.equals(source);
		Map currentIdMap = isSource ? sourceIdMap : targetIdMap;
		Map counterpartIdMap = isSource ? targetIdMap : sourceIdMap;
		DiffEntry row = (DiffEntry) currentIdMap.get(oldId);
		if (row == null) {
			return;
		}
		Object oldVal;
		if (isSource) {
			oldVal = row.getTargetValue();
			row.setTargetValue(newId);
		} else {
			oldVal = row.getSourceValue();
			row.setSourceValue(newId);
		}
		row.setTypeInfo(DiffSide.IDENTICAL);
		if (oldVal != null) {
			counterpartIdMap.remove(oldVal);
		}
		if (newId != null) {
			counterpartIdMap.put(newId, row);
		}
	}

	/**
	 * Drops the row from the list and from both maps, under each id it has.
	 */
	@Override
	public void removeRow(Object id, FieldSide source)
	{
		Map currentIdMap = (FieldSide.SOURCE.equals(source)) ? sourceIdMap : targetIdMap;
		DiffEntry row = (DiffEntry) currentIdMap.get(id);
		if (row == null) {
			return;
		}
		rows.remove(row);
		if (row.getSourceValue() != null) {
			sourceIdMap.remove(row.getSourceValue());
		}
		if (row.getTargetValue() != null) {
			targetIdMap.remove(row.getTargetValue());
		}
	}

	/**
	 * The document must be on this container's page for its side, have a row and have a tree item.
	 * Expanded containers are recorded, then the row is reloaded and re-diffed into the same page
	 * slot. The viewers are refreshed and the recorded nodes are expanded again. A null side is
	 * only logged; it then selects the target page list, because SOURCE.equals(null) is false.
	 */
	private SourceTargetFieldPair2 buildRowDiff(DocumentNode document, boolean isSource)
	{
		Map currentIdMap = (isSource) ? sourceIdMap : targetIdMap;
		if (document == null) {
			Logger.debug("Document is null.");
			return null;
		}
		if (document.getSide() == null) {
			Logger.debug("Document location is null.");
		}
		DocumentList documentList = (FieldSide.SOURCE.equals(document.getSide())) ? sourceDocuments : targetDocuments;
		int index = documentList.indexOf(document);
		if (index < 0) {
			return null;
		}
		DiffEntry row = (DiffEntry) currentIdMap.get(document.getId(idResolver));
		if (row == null) {
			return null;
		}

		SearchOptionsPanel view = (FieldSide.SOURCE.equals(document.getSide())) ? sourceView : targetView;
		TreeItem item = TreeItems.findByData(view.getTreeView().getTree().getItems(), document);
		if (item == null) {
			return null;
		}
		List expandedItems = TreeItems.collectExpanded(new TreeItem[]{item});
		SourceTargetFieldPair2 diffPair = addRowToViews(index, row);
		sourceView.getTreeView().getTreeViewer().refresh();
		targetView.getTreeView().getTreeViewer().refresh();

		expandRowItems(expandedItems, row);
		return diffPair;
	}

	/**
	 * Each recorded node is reopened by path in both trees. The document key of the side that has
	 * a real document is used for both trees: the target id for target-only rows and the source id
	 * for source-only rows. Otherwise each tree uses its own side's id.
	 */
	private void expandRowItems(List items, DiffEntry diffEntry)
	{
		for (Object object : items) {
			ContainerNode node = (ContainerNode) object;
			setItemExpanded(node,
				(diffEntry.getSourceTypeInfo() == DiffSide.TARGET_ONLY) ?
				diffEntry.getTargetValue() :
				diffEntry.getSourceValue(),
				sourceView.getTreeView().getTreeViewer(),
				true);
			setItemExpanded(
				node,
				(diffEntry.getSourceTypeInfo() == DiffSide.SOURCE_ONLY) ?
				diffEntry.getSourceValue() :
				diffEntry.getTargetValue(),
				targetView.getTreeView().getTreeViewer(),
				true
			);
		}
	}

	/**
	 * Rebuilds the row from the servers, then selects the field in both trees by document key and
	 * path. The old node still locates the matching item after its tree is replaced.
	 */
	@Override
	public void selectField(Field2 node)
	{
		if (node == null) {
			Logger.debug("Field is null.");
			return;
		}
		DocumentNode document = node.getDocument();
		if (document == null) {
			return;
		}
		buildRowDiff(document, FieldSide.SOURCE.equals(document.getSide()));
		selectFieldItem(sourceView.getTreeView().getTree().getItems(), node, sourceView.getTreeView().getTree());
		selectFieldItem(targetView.getTreeView().getTree().getItems(), node, targetView.getTreeView().getTree());
		diffCanvas.redraw();
	}

	private void selectFieldItem(TreeItem[] items, Field2 node, Tree tree)
	{
		TreeItem item = TreeItems.findByPath(items, node.getDocumentKey(), node.getPath());
		if (item != null) {
			tree.setSelection(item);
		}
	}

	@Override
	public void renameSelectedField()
	{
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}
		Field2 node = currentView.getSelectedField();
		if (node == null) {
			return;
		}
		CollectionConfig sourceDocument = getSourceDocument(node);
		ServerConnection connection  = getConnectionFor(node);
		if (sourceDocument == null) {
			return;
		}
		if (AbstractDocumentsView.doRenameField(connection, sourceDocument.getDatabaseName(), sourceDocument.getCollectionName(), this, node, null,
			getShell(), syncManager, idResolver,
			syncManager.getSessionInfo())) {
			showBusyStatus("Renaming key '" + node.getPath() + "'");
		}
	}

	/**
	 * An object gets a new field and an array a new element. Other nodes do nothing.
	 */
	@Override
	public void addField()
	{
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}
		Field2 node = currentView.getSelectedField();
		if (node == null) {
			return;
		}
		CollectionConfig sourceDocument = getSourceDocument(node);
		ServerConnection connection  = getConnectionFor(node);
		if (sourceDocument == null) {
			return;
		}
		if (node instanceof ObjectNode) {
			String fieldName = AbstractDocumentsView.doAddField(connection, sourceDocument.getDatabaseName(), sourceDocument.getCollectionName(), this,
				(ObjectNode) node, null, getShell(), syncManager, idResolver,
				syncManager.getSessionInfo());
			if (fieldName != null) {
				showBusyStatus("Adding field '" + fieldName + "'");
			}
		} else if (node instanceof ArrayNode) {
			if (AbstractDocumentsView.doAddElement(connection, sourceDocument.getDatabaseName(), sourceDocument.getCollectionName(), this,
				(ArrayNode) node, getShell(),
				syncManager, idResolver,
				syncManager.getSessionInfo())) {
				showBusyStatus("Adding element to '" + node.getPath() + "'");
			}
		}
	}

	@Override
	public void addElement()
	{
		throw new UnsupportedOperationException("addElementInTableView not supported in SyncViewContainer.");
	}

	/**
	 * Documents are excluded. The first or last array element is removed by position, with true
	 * passed for the last, and a one-element array counts as last. Any other element is removed by
	 * its name, and plain fields through doRemoveField.
	 */
	@Override
	public void removeSelected()
	{
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}
		Field2 node = currentView.getSelectedField();
		if ((node == null) || (node instanceof DocumentNode)) {
			return;
		}
		CollectionConfig sourceDocument = getSourceDocument(node);
		ServerConnection connection  = getConnectionFor(node);
		if (sourceDocument == null) {
			return;
		}
		if (node.isArrayElement()) {
			Field2 arrayField = node.getParent();
			if ((arrayField == null) || !(arrayField instanceof ArrayNode)) {
				return;
			}

			ArrayNode arrayNode = (ArrayNode) arrayField;
			boolean doneOk;
			if ((arrayNode.getFirstElement() == node) || (arrayNode.getLastElement() == node)) {
				boolean newValue = arrayNode.getLastElement() == node;
				if (!AbstractDocumentsView.confirmRemoveElementPosition(getShell(), newValue)) {
					return;
				}
				doneOk = syncManager.setArrayFlag(connection, sourceDocument.getDatabaseName(), sourceDocument.getCollectionName(), this,
					arrayNode, arrayNode.getLastElement() == node);
			} else {
				if (!AbstractDocumentsView.confirmRemoveElement(getShell(), node.getName())) {
					return;
				}
				doneOk = syncManager.setArrayString(connection, sourceDocument.getDatabaseName(), sourceDocument.getCollectionName(), this,
					arrayNode, node.getName());
			}
			if (doneOk) {
				showBusyStatus("Removing element " + node.getName() + " from '" + arrayNode.getPath() + "'");
			}
		} else {
			if (AbstractDocumentsView.doRemoveField(connection, sourceDocument.getDatabaseName(), sourceDocument.getCollectionName(), this, node, getShell(), syncManager)) {
				showBusyStatus("Removing key '" + node.getPath() + "'");
			}
		}
	}

	@Override
	public void showError(String title, String text, Throwable error)
	{
		if (isDisposed()) {
			return;
		}

		Dialogs.showErrorWithException(getShell(), title, text, error);
	}

	@Override
	public void showMessageDialog(String title, String message)
	{
		if (isDisposed()) {
			return;
		}

		Dialogs.openInformation(getShell(), title, message);
	}

	public void refreshSelection()
	{
	}

	/**
	 * A single node is described with copyMode, and several nodes with describeNodes. The
	 * clipboard is opened and disposed on each call. Any failure is logged and not rethrown.
	 */
	@Override
	public void copySelectionToClipboard(CopyMode copyMode)
	{
		List items = currentView.getSelectedFields();
		if ((items != null) && !items.isEmpty()) {
			String content;
			if (items.size() == 1) {
				content = syncManager.describeNode(this, (Field2) items.get(0), copyMode);
			} else {
				content = syncManager.describeNodes(this, items);
			}
			if (content != null) {
				try {
					final TextTransfer plainTextTransfer = TextTransfer.getInstance();
					final Clipboard systemClipboard = new Clipboard(getDisplay());
					systemClipboard.setContents(new Object[]{content}, new Transfer[]{plainTextTransfer});
					systemClipboard.dispose();
				}
				catch (Throwable throwable) {
					Logger.error("Failed to serialize to clipboard from tree: " + throwable.getMessage());
				}
			}
		}
	}

	public void clearSelection()
	{
	}

	public void resetFocus()
	{
	}

	public void editSelection()
	{
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}
		TreeEditor treeEditor = currentView.getTreeEditor();
		Field2 field = treeEditor.getSelectedValue();
		Field2 document = treeEditor.getSelectedItem();
		String documentName = treeEditor.getFocusColumnName();
		// A new key is inserted only when no existing field is being edited and a parent and a
		// non-empty name are present. The dotted path is built from the path segments starting at
		// currentOffset.
		if ((field == null) && (document != null) && !documentName.isEmpty()) {
			BsonType type = treeEditor.getColumnType(documentName);
			List fieldPath = treeEditor.getFrames();
			int targetIndex = treeEditor.currentOffset();
			StringBuilder fullField = new StringBuilder();
			int size = fieldPath.size();
			// Joins the frame names from currentOffset onward and appends the new name. Example:
			// frames a, b, c with offset 1 and name "x" give "b.c.x".
			for (int i = targetIndex; i < size; ++i) {
				fullField.append(((Field2) fieldPath.get(i)).getName());
				fullField.append('.');
			}
			fullField.append(documentName);
			EditValueDialog dialog = new EditValueDialog(getShell(), idResolver, syncManager.getSessionInfo());
			if (dialog.openForValue(document, fullField.toString(), null, type, false, document.getRawValue() == null) != 0) {
				return;
			}
			insertFieldWithValue(document, fieldPath, targetIndex, documentName, dialog.getSelectedType(), dialog.getValue(), dialog.getScope());
		}
	}

	@Override
	public void addTableColumn()
	{
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}
		// Asks for a column name, defaulting to "new_key", and adds the column only if the name is
		// non-empty.
		InputDialog nameDialog = new InputDialog(getShell(), "Add Table Column", "Column Name", "new_key", null);
		if (nameDialog.open() != 0) {
			return;
		}
		String key = nameDialog.getValue();
		if ((key != null) && !key.isEmpty()) {
			currentView.getTreeEditor().addColumn(key);
		}
	}

	@Override
	public boolean validateJson(String text)
	{
		return syncManager.validateJson(text);
	}

	/**
	 * Invalidates any running fetch by bumping the generation and interrupting it, then filters
	 * every row through ItemFilter. If startIndex is past the visible rows, busy ends and empty
	 * page lists are posted to the UI thread, so the label shows "-- to --". Otherwise paging is
	 * disabled and a DocPairRetriever for that slice runs on its own thread. Example: with 120
	 * visible rows, (100, 50) starts a fetch and (150, 50) gives an empty page.
	 */
	public void loadDocuments(final int startIndex, final int pageSize)
	{
		++fetchGeneration;
		if (fetchTask != null) {
			fetchTask.interrupt();
		}

		List visibleIds = new ArrayList(Collections2.filter(rows, new ItemFilter(this)));
		if (startIndex >= visibleIds.size()) {
			onChanged();
			getDisplay().asyncExec(() -> {
				sourceDocuments = new DocumentList("empty");
				targetDocuments = new DocumentList("empty");
				onDocumentsLoaded(startIndex);
			});
			return;
		}

		showStatusMessage("Retrieving documents...", false);
		setPagingEnabled(false);
		fetchTask = new DocPairRetriever(this, visibleIds, startIndex, pageSize, fetchGeneration);
		new NamedThread(fetchTask, "DefaultSyncViewContainer::getDocuments").start();
	}

	protected boolean isEOF()
	{
		return false;
	}

	/**
	 * The only place pageOffset is assigned. It hands the page lists to both panels and re-enables
	 * paging. SWT requires this to run on the UI thread.
	 */
	protected void onDocumentsLoaded(int pageOffset)
	{
		this.pageOffset = pageOffset;
		sourceView.setDocuments(sourceDocuments);
		targetView.setDocuments(targetDocuments);
		diffCanvas.redraw();
		setPagingEnabled(true);
		updatePageRangeLabel(pageOffset);
	}

	/**
	 * Reads each side by its id from its own namespace and connection. A document that is absent
	 * or unreadable comes back null.
	 */
	DocumentDiffPair loadRowDocuments(DiffEntry rowNode)
	{
		DBObject sourceDocument = findDocumentById(rowNode.getSourceValue(),
			rowNode.getSourceNamespace(), sourceConnection);
		DBObject targetDocument = findDocumentById(rowNode.getTargetValue(),
			rowNode.getTargetNamespace(), targetConnection);
		return new DocumentDiffPair(sourceDocument, targetDocument);
	}

	/**
	 * Sets the row's kind from what was read. With both documents, the row is IDENTICAL only when
	 * the diffed source root is IDENTICAL; otherwise it is DIFFERING. With one document, the pair
	 * gets a synthesized missing half and a one-sided kind. With none, null is returned and the
	 * row is unchanged.
	 */
	SourceTargetFieldPair2 diffRow(DocumentDiffPair documentPair, DiffEntry diffRow)
	{
		SourceTargetFieldPair2 currentDiff = null;
		if (documentPair.hasBoth()) {
			currentDiff = diffDocuments(diffRow.getSourceValue(), diffRow.getTargetValue(), documentPair);
			if (currentDiff.getSourceTree() == null) {
				diffRow.setTypeInfo(DiffSide.DIFFERING);
			} else {
				if (currentDiff.getSourceTree().getDiffSide() == DiffSide.IDENTICAL) {
					diffRow.setTypeInfo(DiffSide.IDENTICAL);
				} else {
					diffRow.setTypeInfo(DiffSide.DIFFERING);
				}
			}
		} else if (documentPair.hasLeftOnly()) {
			currentDiff = makeMissingDocument(diffRow.getSourceValue(), documentPair.getLeft(),
				DiffSide.SOURCE_ONLY_SOURCE_SIDE, DiffSide.SOURCE_ONLY_TARGET_SIDE,
				"No target matched");
			diffRow.setTypeInfo(DiffSide.SOURCE_ONLY);
		} else if (documentPair.hasRightOnly()) {
			currentDiff = makeMissingDocument(diffRow.getTargetValue(), documentPair.getRight(),
				DiffSide.TARGET_ONLY_TARGET_SIDE, DiffSide.TARGET_ONLY_SOURCE_SIDE,
				"No source matched");
			diffRow.setTypeInfo(DiffSide.TARGET_ONLY);
		}
		if (currentDiff != null) {
			currentDiff.markSidesAsSourceAndTarget();
			currentDiff.markFieldSides();
		}
		return currentDiff;
	}

	private SourceTargetFieldPair2 diffDocuments(Object sourceDocumentId, Object targetDocumentId,
		DocumentDiffPair documentPair)
	{
		// Counterparts are linked both ways before ValueDiffer runs, using the source panel's
		// column list. The diff sides it leaves on the nodes are read later; its return value is
		// not used.
		DocumentNode sourceDocument = wrapDocument(sourceDocumentId, documentPair.getLeft());
		DocumentNode targetDocument = wrapDocument(targetDocumentId, documentPair.getRight());
		sourceDocument.setCounterpart(targetDocument);
		targetDocument.setCounterpart(sourceDocument);
		ValueDiffer.isDifferent(sourceDocument, targetDocument, sourceView.filterValue);
		return new SourceTargetFieldPair2(sourceDocument, targetDocument);
	}

	private SourceTargetFieldPair2 addRowToViews(int offset, DiffEntry row)
	{
		DocumentDiffPair docs = loadRowDocuments(row);
		SourceTargetFieldPair2 diff = diffRow(docs, row);
		sourceDocuments.set(offset, diff.getSourceTree());
		targetDocuments.set(offset, diff.getTargetTree());
		return diff;
	}

	/**
	 * The row's filter query is parsed and its _id is set to the wanted id, replacing any _id in
	 * the filter. The document must match both. Parse and read errors are logged and give null,
	 * which diffRow shows as a missing document.
	 */
	private DBObject findDocumentById(Object id, CollectionConfig config, ServerConnection connection)
	{
		BasicDBObject filter;
		try {
			filter = new JsonToBsonParser().parse(config.getFilterQuery());
		} catch (JsonParseException jpex) {
			Logger.warn(jpex, "Unable to parse filter query '" + config.getFilterQuery());
			return null;
		}
		filter.put("_id", id);
		MongoClient mongoClient = (MongoClient) connection.getClient();
		try {
			return mongoClient.getDB(config.getDatabaseName())
				.getCollection(config.getCollectionName()).findOne(filter);
		}
		catch (Exception ex) {
			Logger.warn(ex, "Unable to read document from db:\n" + config.getFilterQuery());
			return null;
		}
	}

	/**
	 * With no BSON the node is named after the id; id 42 gives "'42' not present".
	 */
	private DocumentNode wrapDocument(Object id, DBObject bson)
	{
		DocumentNode document;
		if (bson == null) {
			document = new DocumentNode("'" + id + "' not present", "_id");
		} else {
			document = BsonValueFormatter.findKeyPath(bson, idResolver.formatValueQuoted(id));
		}
		return document;
	}

	private SourceTargetFieldPair2 makeMissingDocument(Object sourceDocumentId, DBObject sourceBson,
		DiffSide sourceSide, DiffSide targetSide,
		String targetMessage)
	{
		// The present side is wrapped and tagged with sourceSide. The absent side is a bare node
		// named by the message and tagged with targetSide.
		DocumentNode sourceDocument = wrapDocument(sourceDocumentId, sourceBson);
		sourceDocument.setDiffSide(sourceSide);
		DocumentNode targetDocument = new DocumentNode(targetMessage, "_id");
		targetDocument.setDiffSide(targetSide);
		sourceDocument.setCounterpart(targetDocument);
		targetDocument.setCounterpart(sourceDocument);
		// SourceTargetFieldPair2 keeps source first. For target-only rows the synthesized node is the source
		// half, so the order is swapped.
		if (DiffSide.SOURCE_ONLY_SOURCE_SIDE.equals(sourceSide)) {
			return new SourceTargetFieldPair2(sourceDocument, targetDocument);
		} else {
			return new SourceTargetFieldPair2(targetDocument, sourceDocument);
		}
	}

	/**
	 * Records whether queued actions remained and which job is running before clearing them. It
	 * interrupts any fetch and cancels the job. If actions were queued, logError ends the busy
	 * state and shows the cancellation, and the page is reloaded. Otherwise only the busy state
	 * ends.
	 */
	protected void cancelOperation()
	{
		final boolean cancelUpdate = pendingActions.size() > 0;
		final QueryFetch operation = currentOperation;
		pendingActions.clear();
		if (fetchTask != null) {
			fetchTask.interrupt();
			fetchTask = null;
			onChanged();
		}
		syncManager.cancelTask(operation);
		if (cancelUpdate) {
			logError("Operation cancelled", new Exception("Operation cancelled"));
			refresh();
		} else {
			onChanged();
		}
	}

	@Override
	public boolean isBusy()
	{
		return busy;
	}

	@Override
	public ResultController getSourceMenu()
	{
		return sourceView;
	}

	@Override
	public ResultController getTargetMenu()
	{
		return targetView;
	}

	public void setCurrentView(ResultController ResultController)
	{
		currentView = ResultController;
	}

	/**
	 * A document that exists on one side only is removed from both page lists together with its
	 * partner, and its row is dropped. Any other document is re-diffed. The range label is updated
	 * because the page may have shrunk: removing one of 10 documents at offset 0 gives "Documents
	 * 1 to 9".
	 */
	@Override
	public void unselectItem(DocumentNode document)
	{
		// Unmark added/removed documents
		if (document == null) {
			return;
		}
		if (FieldSide.SOURCE.equals(document.getSide()) && DiffSide.SOURCE_ONLY_SOURCE_SIDE.equals(document.getDiffSide())) {
			DocumentNode targetDocument = (DocumentNode) document.getCounterpart();
			sourceDocuments.remove(document);
			targetDocuments.remove(targetDocument);
			removeRow(document.getId(idResolver), document.getSide());
			sourceView.getTreeView().getTreeViewer().refresh();
			targetView.getTreeView().getTreeViewer().refresh();
		} else if (FieldSide.TARGET.equals(document.getSide()) && DiffSide.TARGET_ONLY_TARGET_SIDE.equals(document.getDiffSide())) {
			DocumentNode sourceDocument = (DocumentNode) document.getCounterpart();
			targetDocuments.remove(document);
			sourceDocuments.remove(sourceDocument);
			removeRow(document.getId(idResolver), document.getSide());
			sourceView.getTreeView().getTreeViewer().refresh();
			targetView.getTreeView().getTreeViewer().refresh();
		} else {
			selectItem(document);
		}
		updatePageRangeLabel(pageOffset);
	}

}
