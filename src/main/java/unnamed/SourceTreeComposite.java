/*
 * Wraps an SWT tree and JFace viewer showing ImportNode databases and their collections. The
 * original-name column is always present, and the import-as and source columns are optional and
 * chosen at construction. When the tree style includes SWT.CHECK, toggling a database copies its
 * state to its children, and toggling a collection recomputes its parent. The touched rows are
 * then redrawn and listeners told. NameEditingSupport3 uses the package-visible viewer and
 * listeners fields for renames. setInput needs a Collection of root nodes, as TreeContentProvider
 * casts to it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

public final class SourceTreeComposite extends Composite {

    // -----------------------------------------------------------------------------
    // Static Factory Methods
    // -----------------------------------------------------------------------------
    public static SourceTreeComposite createSimple(Composite parent, int style, Collection<ImportNode> input) {
        // Only the name column. None of the three factories asks for both optional columns.
        SourceTreeComposite compositeResult = new SourceTreeComposite(parent, style, false, false);
        compositeResult.setInput(input);
        return compositeResult;
    }

    public static SourceTreeComposite createWithSource(Composite parent, int style, Collection<ImportNode> input) {
        SourceTreeComposite compositeResult = new SourceTreeComposite(parent, style, false, true);
        compositeResult.setInput(input);
        return compositeResult;
    }

    public static SourceTreeComposite createWithImport(Composite parent, int style, Collection<ImportNode> input) {
        SourceTreeComposite compositeResult = new SourceTreeComposite(parent, style, true, false);
        compositeResult.setInput(input);
        return compositeResult;
    }

    // -----------------------------------------------------------------------------
    // Instance Fields
    // -----------------------------------------------------------------------------
    final List<NodeChangeListener> listeners = new ArrayList<>(1);
    private final Tree tree;
    /**
     * Package-visible so NameEditingSupport3 can redraw an edited row. It is a CheckboxTreeViewer
     * only when the style includes SWT.CHECK.
     */
    final TreeViewer viewer;
    private final TreeViewerColumn nameColumn;
    /**
     * Null when the column was not requested; the setters and has-methods check for this.
     */
    private final TreeViewerColumn importColumn;
    private final TreeViewerColumn sourceColumn;
    private final ITreeContentProvider contentProvider = new TreeContentProvider();

    // -----------------------------------------------------------------------------
    // Constructor
    // -----------------------------------------------------------------------------
    public SourceTreeComposite(Composite parent, int style, boolean withImportColumn, boolean withSourceColumn) {
        // The composite itself gets no style. The caller's style goes to the tree, so SWT.CHECK
        // there enables checkboxes.
        super(parent, SWT.NONE);

        setLayout(
                GridLayoutBuilder
                        .defaultSpacing()
                        .setMargins(5, 5)
                        .create()
        );
        //TREE
        tree = new Tree(this, style | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
        tree.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
        tree.setHeaderVisible(true);
        if ((style & SWT.CHECK) != 0) {
            //CHECKSTATE
            final CheckboxTreeViewer checkBoxViewer = new CheckboxTreeViewer(tree);
            checkBoxViewer.setCheckStateProvider(new TreeCheckStateProvider(this));
            checkBoxViewer.addCheckStateListener(this::onCheckStateChanged);
            viewer = checkBoxViewer;
        } else {
            viewer = new TreeViewer(tree);
        }
        // Columns are created in this order, so the tree's columns run name, import-as, source,
        // and absent ones are simply skipped.
        nameColumn = new TreeViewerColumn(viewer, SWT.LEFT);
        importColumn = withImportColumn ? new TreeViewerColumn(viewer, SWT.LEFT) : null;
        sourceColumn = withSourceColumn ? new TreeViewerColumn(viewer, SWT.LEFT) : null;
        initColumns();
    }

    public void setNameTitle(String title) {
        nameColumn.getColumn().setText(title);
    }

    // -----------------------------------------------------------------------------
    // Tree and Columns Setup
    // -----------------------------------------------------------------------------
    private void initColumns() {
        viewer.setContentProvider(contentProvider);
        setNameLabelProvider(new OriginalNameLabelProvider());
        // The name column's header text is not set here; setNameTitle supplies it.
        nameColumn.getColumn().setWidth(300);
        if (importColumn != null) {
            setImportLabelProvider(new NameLabelProvider5());
            // Renaming is possible only in the import-as column. Tooltip support lets
            // NameLabelProvider5's tooltips appear.
            importColumn.setEditingSupport(new NameEditingSupport3(this));
            importColumn.getColumn().setText("Import as");
            importColumn.getColumn().setWidth(250);
            ColumnViewerToolTipSupport.enableFor(importColumn.getViewer());
        }
        if (sourceColumn != null) {
            setSourceLabelProvider(new SourcesLabelProvider());
            sourceColumn.getColumn().setText("Source");
            sourceColumn.getColumn().setWidth(350);
            ColumnViewerToolTipSupport.enableFor(sourceColumn.getViewer());
        }

        // ActivationStrategy decides when a cell editor opens, and the editor is attached to the
        // whole viewer.
        ActivationStrategy actStrat = new ActivationStrategy(viewer);
        TreeViewerEditor.create(viewer, actStrat, 40
        );
    }

    // -----------------------------------------------------------------------------
    // Behaviour
    // -----------------------------------------------------------------------------
    private void onCheckStateChanged(CheckStateChangedEvent event) {
        ImportNode node = (ImportNode) event.getElement();
        // Sized for the clicked node plus either all its children or its parent. A database with
        // three collections needs four slots.
        List<ImportNode> eventNodes = new ArrayList<>(Math.max(2, node.getChildren().size() + 1));
        //1
        eventNodes.add(node);
        // A checkbox click yields only checked or unchecked, so the clicked node never becomes
        // MIDDLE here.
        node.setCheckState(TriState.fromBoolean(event.getChecked()));
        if (node instanceof DatabaseNode2) {
            //1.2 database: children too
            eventNodes.addAll(node.getChildren());
            // Each collection takes the database's new state, so unchecking a database makes all
            // its collections FALSE.
            node.getChildren().forEach(child -> child.setCheckState(node.getCheckState()));
        } else if (node instanceof CollectionNode2) {
            //1.3 collection - parent has to be updated
            eventNodes.add(node.getParent());
            // The cast holds because every CollectionNode2 constructor takes a DatabaseNode2
            // parent. Checking one collection while its sibling stays FALSE leaves the parent
            // MIDDLE.
            DatabaseNode2 parent = (DatabaseNode2) node.getParent();
            parent.updateCheckState();
        }
        // Redraws only the collected rows, so the check-state provider recomputes their checked
        // and grayed marks. Listeners are told afterwards, with just the clicked node.
        viewer.update(eventNodes.toArray(), null);
        //2 update all participants
        listeners.forEach(listener -> listener.nodeChanged(node));
    }
    // -----------------------------------------------------------------------------
    // Content Access
    // -----------------------------------------------------------------------------

    public void setInput(Collection<ImportNode> input) {
        // The collection's elements become the root rows through TreeContentProvider.
        viewer.setInput(input);
        viewer.refresh();
    }

    public void expandToLevel(ImportNode node, int level) {
        viewer.expandToLevel(node, level);
    }

    public void expandNode(ImportNode node) {
        this.expandToLevel(node, TreeViewer.ALL_LEVELS);
    }

    public void expandAll() {
        viewer.expandAll();
    }

    public void refresh() {
        viewer.refresh();
    }

    public void packColumns() {
        // Resizes every present column to fit its content, replacing the initial widths.
        Stream.of(tree.getColumns()).forEach(TreeColumn::pack);
    }

    @Override
    public Font getFont() {
        return tree.getFont();
    }

    public boolean hasImportColumn() {
        return importColumn != null;
    }

    public boolean hasSourceColumn() {
        return sourceColumn != null;
    }

    // -----------------------------------------------------------------------------
    // Behaviour
    // -----------------------------------------------------------------------------
    public void addListener(NodeChangeListener listener) {
        // There is no duplicate check, so a listener added twice is called twice per change.
        listeners.add(listener);
    }

    // -----------------------------------------------------------------------------
    // Setters
    // -----------------------------------------------------------------------------
    public void setNameLabelProvider(ColumnLabelProvider nameLabelProvider) {
        if (nameColumn != null) {
            nameColumn.setLabelProvider(nameLabelProvider);
        }
    }

    public void setImportLabelProvider(ColumnLabelProvider importLabelProvider) {
        if (importColumn != null) {
            importColumn.setLabelProvider(importLabelProvider);
        }
    }

    public void setSourceLabelProvider(ColumnLabelProvider sourceLabelProvider) {
        if (sourceColumn != null) {
            sourceColumn.setLabelProvider(sourceLabelProvider);
        }
    }
}
