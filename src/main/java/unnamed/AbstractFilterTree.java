/*
 * Places a filter text box and a count label above a tree whose nodes are rebuilt from a flat
 * element list on each refresh. The installed StatusTreeContentProvider filters the flat input and
 * hands the matches to the subclass's buildTree, which returns the root nodes. collapsedNodes is
 * shared with TreeExpansionListener: that listener records the nodes the user collapses, and
 * refreshTree reads them to decide which subtrees to re-expand. setItems resets this state.
 * Keyboard handling matches the table version: MOD1+F toggles focus, and ESC clears the filter.
 */
package unnamed;

import com.google.common.collect.FluentIterable;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;

public abstract class AbstractFilterTree extends Composite
{
    protected TreeViewer treeViewer;
    protected Tree tree;
    TreeFilterTextBox filterText;
    Label countLabel;
    private final String filterHint;
    /**
     * Holds TreeNodeWrapper nodes. Equality uses the key and the parent chain, so nodes rebuilt by
     * buildTree with the same keys still match entries recorded before a refresh.
     */
    final Set collapsedNodes = new HashSet<>();

    public AbstractFilterTree(Composite parent, int treeStyle, String filterHint)
    {
        super(parent, SWT.NONE);

        setLayout(GridLayoutBuilder.defaultSpacing().create());

        this.filterHint = filterHint;
        createFilterBar(this);

        Composite treeComposite = new Composite(this, SWT.NONE);
        treeComposite.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());

        createContent(treeComposite, treeStyle);

        // Replaces any content provider set in createContent. Filtering runs on the flat input,
        // and buildTree shapes the result.
        treeViewer.setContentProvider(new StatusTreeContentProvider(this, filterText, this::buildTree));

        filterText.addFilterListener(() -> refreshTree());

        // ESC clears an active filter and returns focus to the tree. doit = false stops the same
        // ESC from also running the shell's escape traversal. The listener leaves the shell when
        // this tree is disposed.
        TraverseListener escListener = e -> {
            if (e.character == SWT.ESC && filterText.getFilterText().isPresent())
            {
                filterText.reset();
                tree.setFocus();
                e.doit = false;
            }
        };
        getShell().addTraverseListener(escListener);
        addDisposeListener(e -> getShell().removeTraverseListener(escListener));

        this.tree.addKeyListener(new TreeFilterKeyListener(this));
        // Keeps collapsedNodes in step with the user's collapse and expand actions.
        this.tree.addTreeListener(new TreeExpansionListener(this));
    }

    /**
     * Sets new input and expands everything. Because every node is now expanded, earlier collapse
     * records are cleared. Redraw is paused so the expansion does not paint node by node.
     */
    public void setItems(List items)
    {
        tree.setRedraw(false);
        treeViewer.setInput(items);
        treeViewer.expandAll();
        collapsedNodes.clear();
        tree.setRedraw(true);
    }

    public final TreeFilterTextBox getFilterText()
    {
        return filterText;
    }

    // --------------------------------------------------------------------------------------------

    private void createFilterBar(Composite parent)
    {
        Composite composite2 = new Composite(parent, SWT.NONE);
        composite2.setLayout(GridLayoutBuilder.defaultSpacing().setMarginsAll(5, 5, 2, 2).setColumns(2).create());
        composite2.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
        {
            filterText = new TreeFilterTextBox(composite2, filterHint);
            filterText.setToolTipText("Filter connections by name or by server.");
            filterText.addKeyListener(new TreeFocusKeyListener(this));
            filterText.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());

            countLabel = new Label(composite2, SWT.NONE);
            countLabel.setText("Showing 0 of 0");
        }
    }

    /**
     * Re-filters and rebuilds the tree, then restores expansion. Each refresh makes new nodes, so
     * expansion state is reapplied through TreeNodeWrapper equality.
     */
    protected void refreshTree()
    {
          tree.setRedraw(false);
          try
          {
              // Rebuilding runs getElements, so the filter and buildTree both run again here.
              treeViewer.refresh();
              // Re-expand every root subtree the user has not collapsed
              treeViewer.setExpandedElements(
                      Stream.of(tree.getItems())
                          .map(Widget::getData)
                          .map(TreeNodeWrapper.class::cast)
                          .filter(e -> e.getDepth() == 0)
                          .filter(e -> !collapsedNodes.contains(e))
                          .map(TreeFilterTextBox.traverser::preOrderTraversal)
                          .map(FluentIterable::toList)
                          .flatMap(Collection::stream)
                          .toArray());
          }
          finally
          {
              // In finally, so painting resumes even if the refresh throws.
              tree.setRedraw(true);
          }
    }

    /**
     * Must assign treeViewer and tree, because the constructor uses both straight after this call.
     */
    protected abstract void createContent(Composite treeComposite, int treeStyle);

    /**
     * Gets the input elements that pass the filter and returns the root nodes to display.
     */
    protected abstract TreeNodeWrapper[] buildTree(List input);
}
