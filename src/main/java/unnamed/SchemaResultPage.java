/*
 * A result page for one schema analysis, stacked top to bottom: a read-only query bar, a sash with
 * the schema tree left and detail pane right, and a status tool bar. showResult fills every part
 * from an AnalysisReport and keeps it in result, which the listeners read. The tree drives
 * exploring: Enter, double-click and popup entries call exploreSelected, exploreNode or
 * exploreField, which go through the owner's controller. The reconnecting flag and reconnectItem
 * are shared with ReconnectCallback, which clears and re-enables them when a reconnect finishes.
 */
package unnamed;

import com.google.common.base.Strings;

import java.util.Arrays;
import java.util.Collection;
import java.util.Optional;

import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

public class SchemaResultPage extends Composite {

	private Label statusLabel;
	/**
	 * True while a reconnect is pending; reconnect sets it and ReconnectCallback clears it.
	 */
	boolean reconnecting = false;

	private Composite toolBar;
	protected ToolItem reconnectItem;

	private Text queryText;
	protected Text sortText;

	private Label elapsedLabel;

	Font font = null;

	/**
	 * Null until showResult; listeners and reconnect check it before acting.
	 */
	AnalysisReport result = null;

	protected Label summaryLabel;
	private Composite queryBar;
	ResultView detailPane;
	ResultsPanel owner;

	Menu popup;

	Tree resultTree;
	TreeViewer treeViewer;

    private ResultTreeContentProvider contentProvider;

	SchemaResultPage(ResultsPanel owner) {
		super(owner.contentArea, SWT.NONE);
		this.owner = owner;

	    addFocusListener(this.owner.focusListener);
		// One column, so the query bar, sash and tool bar stack in the order they are created
		// below.
		setLayout(GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false)
				.setSpacing(0, 0).setMargins(0, 0).setMarginsAll(0, 0, 0, 0).create());

		createQueryBar();

		ResizableSashForm sash = new ResizableSashForm(this, SWT.NONE);
		sash.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());


		Composite resultPane = new Composite(sash, SWT.NONE);

		resultTree = new Tree(resultPane, SWT.BORDER | SWT.FULL_SELECTION);
		resultTree.setHeaderVisible(true);
		resultTree.setLinesVisible(true);
		resultTree.addFocusListener(owner.focusListener);

		TreeColumn fieldColumn = new TreeColumn(resultTree, SWT.NONE);
		fieldColumn.setText("Fields");
		TreeColumn probColumn = new TreeColumn(resultTree, SWT.NONE);
		probColumn.setText("Global Probability");
		TreeColumn typeColumn = new TreeColumn(resultTree, SWT.NONE);
		typeColumn.setText("Type");
		TreeColumnLayout tableLayout = new TreeColumnLayout();
		// Weights 20:15:12 split width by ratio: at 470 pixels the columns get 200, 150 and 120.
		tableLayout.setColumnData(fieldColumn, new ColumnWeightData(20));
		tableLayout.setColumnData(probColumn, new ColumnWeightData(15));
		tableLayout.setColumnData(typeColumn, new ColumnWeightData(12));
		resultPane.setLayout(tableLayout);

		// Created empty; PopupMenuListener fills it each time it opens.
		popup = new Menu(resultTree);
		resultTree.setMenu(popup);
		popup.addMenuListener(new PopupMenuListener(this));

		resultTree.addKeyListener(new TreeEnterKeyListener(this));

		resultTree.addFocusListener(new TreeFocusListener2(this));
	    resultTree.addSelectionListener(new TreeSelectionListener4(this));
	    resultTree.addMouseListener(new TreeMouseListener(this));

		// The viewer wraps the existing tree, so its columns and listeners stay in place.
		treeViewer = new TreeViewer(resultTree);

	    if (Platform2.isWindows()) {
	    	resultTree.addListener(SWT.MeasureItem, new EmptyEventListener(this));
	    }
		TreeViewerColumn column1 = new TreeViewerColumn(treeViewer, fieldColumn);
		TreeViewerColumn column2 = new TreeViewerColumn(treeViewer, probColumn);
		TreeViewerColumn column3 = new TreeViewerColumn(treeViewer, typeColumn);
	    contentProvider = new ResultTreeContentProvider();
	    treeViewer.setContentProvider(contentProvider);
	    column1.setLabelProvider(new TreeLabelProvider(this));
	    column2.setLabelProvider(new ProbabilityLabelProvider(this));
	    column3.setLabelProvider(new DescriptionLabelProvider(this));


		// Adding the detail pane second puts it in the sash's right half.
		detailPane = new ResultView(sash, SWT.NONE, new ResultPageCallbacks(this));


		createToolBar();

		addDisposeListener(new FontDisposeListener2(this));

		// Default 40/60 split, set before the saved weights for this page are applied.
		sash.setWeights(new int[]{40, 60});
		SwtUtils.restoreWeights(SwtUtils.getSettings(getShell()), "SchemaExplorer.ResultPage.sash.", sash);
	}


	/**
	 * Searches depth-first, checking one level before descending, and matches rows by identity of
	 * their data, not equals. An empty array yields an empty Optional. Only rows already present
	 * in the tree can match.
	 */
	Optional findItem(TreeItem[] items, SchemaNode node) {
		TreeItem item = Arrays.stream(items).filter(i -> i.getData() == node)
				.findFirst().orElse(null);
		if (item != null) {
			return Optional.of(item);
		}
		return Arrays.stream(items).map(i -> findItem(i.getItems(), node))
				.filter(o -> o.isPresent())
				.map(o -> o.get())
				.findAny();
	}


	/**
	 * Builds the top bar: read-only Query and Sort boxes plus a summary label. Its three-column
	 * grid gives the query box two columns, so the sort box and summary share the second row.
	 */
	protected void createQueryBar() {

		queryBar = new Composite(this, SWT.NONE);
		queryBar.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL)
				.setGrab(true, false).create());
		queryBar.setLayout(GridLayoutBuilder.empty().setColumns(3)
				.setEqualWidth(false).setMargins(0, 0).setSpacing(2, 5)
				.setMarginsAll(3, 3, 5, 5).create());


		Label label = new Label(queryBar, SWT.NONE);
		label.setText("Query:");
		label.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER)
				.setGrab(false, false).create());

		queryText = new Text(queryBar, SWT.BORDER | SWT.READ_ONLY);
		queryText.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER)
				.setSpan(2, 1).setGrab(true, false).create());


		label = new Label(queryBar, SWT.NONE);
		label.setText("Sort:");
		label.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER)
						.setGrab(false, false).create());

		sortText = new Text(queryBar, SWT.BORDER | SWT.READ_ONLY);
		sortText.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER)
				.setGrab(true, false).create());

		summaryLabel = new Label(queryBar, SWT.NONE);
		summaryLabel.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER)
				.setGrab(false, false).create());
	}

	/**
	 * Builds the bottom bar: reconnect button, status label, separator, clock icon and elapsed
	 * label, all in one five-column row.
	 */
	private void createToolBar() {
		toolBar = new Composite(this, SWT.BORDER);
		toolBar.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL)
				.setGrab(true, false).create());
		toolBar.setLayout(GridLayoutBuilder.empty().setColumns(5)
				.setEqualWidth(false).setSpacing(5, 0).setMargins(0, 0).setMarginsAll(0, 0, 2, 2).create());
				//horizontalSpacing, verticalSpacing

		ToolBar bar = new ToolBar(toolBar, SWT.FLAT);

		reconnectItem = new ToolItem(bar, SWT.NONE);
		reconnectItem.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/database_server.png"));
		reconnectItem.setToolTipText("Reconnect");
		reconnectItem.addSelectionListener(new ReconnectSelectionListener(this));

		statusLabel = new Label(toolBar, SWT.NONE);
		statusLabel.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER)
				.setGrab(true, false).create());
		statusLabel.addMouseListener(new ReconnectMouseListener(this));


		Label sep = new Label(toolBar, SWT.SEPARATOR | SWT.VERTICAL);
		sep.setLayoutData(GridDataBuilder.fillAll().setHints(8, 16).setAlignment(SWT.CENTER, SWT.CENTER)
				.setGrab(false, false).create());


		Label label = new Label(toolBar, SWT.NONE);
		label.setImage(ImageLoader2.getImage("/t3/utils/fc/se/16x16/clock.png"));

		elapsedLabel = new Label(toolBar, SWT.NONE);
		elapsedLabel.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER)
				.setGrab(false, false).create());
	}


	/**
	 * Does nothing without a result or while a reconnect is pending. After confirmation it
	 * disables the button and connects by the result's user id, leaving ReconnectCallback to
	 * finish.
	 */
	final void reconnect() {
		if (result == null) return;
		if (reconnecting) return;
		if (Dialogs.openConfirm(getShell(), "Reconnect to server", "Reconnect to " + result.getDescription() + " ?")) {
			reconnecting = true;
			reconnectItem.setEnabled(false);
			ConnectionManager3 manager = owner.controller.getWorkspace();
			ConnectionRefreshListener listener = new ReconnectCallback(this);
			manager.connectById(result.getUserId(), getShell(), listener);
		}
	}

    /**
     * Type column text. A root field shows "View" or "Collection" depending on whether the source
     * is a database. Other fields show the multiple-type name for several child types, or the
     * single type's name, and an empty string with no children. Type nodes show their name, with
     * an "Elements: " prefix when they summarize array elements.
     */
    final String labelFor(Object e) {
        if (e instanceof FieldNode) {
            FieldNode field = (FieldNode) e;
            Collection children = field.getChildren();
            if (field.isRoot()) {
                return result.getSource().isDatabase() ? "View" : "Collection";
            }
            if (children.size() > 1) {
                return BsonType.MULTIPLE.toString();
            }
            if (children.size() == 1) {
                return ((TypeNode)children.iterator().next()).getType().toString();
            }
        }
        else
        if (e instanceof TypeNode) {
            TypeNode type = (TypeNode) e;
            String s = type.getTypeName();
            if (type.isArrayElementsSummary()) {
                s = "Elements: " + s;
            }
            return s;
        }
        return "";
    }

	/**
	 * Without a client this starts a reconnect instead and exports nothing for this call. A null
	 * node is ignored.
	 */
	void exploreNode(SchemaNode node, Optional options) {
		if (owner.getClient() == null) {
			reconnect();
			return;
		}
		if (node != null) {
			owner.controller.exportDocument(result, node, options);
		}
	}

    final void exploreField(FieldNode field) {
       owner.controller.exportResults(result, field);
    }

	/**
	 * Explores the first selected schema node, or the whole result's root when nothing usable is
	 * selected.
	 */
	void exploreSelected() {
		SchemaNode node = null;
		TreeItem[] selection = resultTree.getSelection();
		if (selection.length > 0) {
			Object data = selection[0].getData();
			if (data instanceof SchemaNode) {
				node = (SchemaNode) data;
			}
		}
		// Only with no result does node stay null, and exploreNode then skips the export.
		if (node == null) {
			if (result != null) {
				node = result.root;
			}
		}
		exploreNode(node, Optional.empty());
	}

	void openDialog() {
		new DocumentationDialog(getShell(), owner.controller, result).open();
	}

	/**
	 * Fills every part of the page from the report and remembers it as the current result. It must
	 * run on the UI thread because it sets widget text.
	 */
	public void showResult(AnalysisReport r) {
		result = r;


		// Options go to the box labelled Query and filters to the one labelled Sort; "{}" is shown
		// when either is null.
		if (r.getOptions() != null) {
			queryText.setText(r.getOptions().toString());
		} else {
			queryText.setText("{}");
		}
		if (r.getFilters() != null) {
			sortText.setText(r.getFilters().toString());
		} else {
			sortText.setText("{}");
		}

		DocumentSelection samplerMode = r.getDocSelection();
		String summary = "";
		// Error wins over aborted, which wins over the sampling mode. With FIRST_DOCS, one root
		// gives "Analyzed first document" and 500 give "Analyzed first 500 documents". An unknown
		// mode leaves only the suffix.
		if (r.isError()) {
			summary = "An error occurred";
		}
		else
		if (r.isAborted()) {
			summary = "Partial results";
		}
		else if (samplerMode == DocumentSelection.ALL_DOCS) {
			summary = "Analyzed all " + r.getRootCount() + " documents";
		}
		else if (samplerMode == DocumentSelection.FIRST_DOCS) {
			summary = "Analyzed first " + (r.getRootCount() > 1 ? (r.getRootCount() + " documents") : "document");
		}
		else if (samplerMode == DocumentSelection.LAST_DOCS) {
			summary = "Analyzed last " + (r.getRootCount() > 1 ? (r.getRootCount() + " documents") : "document");
		}
		else if (samplerMode == DocumentSelection.RANDOM_DOCS) {
			summary = "Analyzed " + (r.getRootCount() > 1 ? (r.getRootCount() + " randomly sampled documents") : "document");
		}
		String suffix = " (array elements " + (r.isStopped() ? "omitted" : "included") + ")";
		summary = summary + suffix;
		summaryLabel.setText(summary);

		// Setting exclude as well as hiding the widgets makes the grid drop their space instead of
		// leaving a gap.
		if (Strings.isNullOrEmpty(r.getUserName())) {
			((GridData)owner.userIcon.getLayoutData()).exclude = true;
			owner.userIcon.setVisible(false);
			((GridData)owner.userNameLabel.getLayoutData()).exclude = true;
			owner.userNameLabel.setVisible(false);
		}
		else {
			((GridData)owner.userIcon.getLayoutData()).exclude = false;
			owner.userIcon.setVisible(true);
			((GridData)owner.userNameLabel.getLayoutData()).exclude = false;
			owner.userNameLabel.setVisible(true);
			owner.userNameLabel.setText(r.getUserName());
		}
		owner.serverLabel.setText(r.getDescription());
		owner.databaseLabel.setText(r.getDatabase());
		owner.collectionLabel.setText(r.getCollectionName());

		// Duration is in milliseconds; 1500 shows as "1.50 s" after the end time.
		double duration = r.getDuration() / 1000.0;
		String str = String.format("%1s (%2.2f s)", r.getEndTimeFormatted(), duration);
		elapsedLabel.setText(str);

		// Labels changed width, so the bars are laid out again to fit the new text.
		owner.infoBar.layout(true, true);
		queryBar.layout(true, true);
		toolBar.layout(true, true);


		// Shows the tree with the root selected, revealed and expanded one level.
		treeViewer.setInput(r);
		StructuredSelection sel = new StructuredSelection(r.root);
		treeViewer.setSelection(sel, true);
		treeViewer.expandToLevel(r.root, 1);


		detailPane.setDocument(r);

		updateStatus();
	}



	/**
	 * Returns on a disposed page, since setting text on a disposed label throws. The text reflects
	 * the owner's current client, not the result's.
	 */
	void updateStatus() {
		if (this.isDisposed()) {
			return;
		}
		String s;
		if (owner.getClient() == null || !owner.getClient().isConnected()) {
			s = "Not connected - click server button to the left";
		}
		else {
			s = "Connected to " + owner.getClient().getName();
		}
		statusLabel.setText(s);
	}



}
