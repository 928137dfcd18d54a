/*
 * Tree content provider that filters the flat viewer input and then builds a tree from the
 * matches. getElements runs the input through a NestedFilterProvider over an ArrayContentProvider,
 * so the input must be an array or a Collection. The surviving elements go to treeBuilder, which
 * returns the roots. Children, parent and hasChildren come straight from TreeNode2, so every
 * element the viewer asks about must implement it. postFilter is a hook that the nested provider
 * calls with the unfiltered and filtered arrays.
 */
package unnamed;

import java.util.Arrays;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public
class TreeContentProvider2 implements ITreeContentProvider
{
    protected final FilteredContentProvider filteredProvider;
    protected final TreeBuilder2 treeBuilder;

    final TreeFilterTextBox filterText;

    public TreeContentProvider2(TreeFilterTextBox filterText, int indexSize, TreeBuilder2 treeBuilder)
    {
        // Must come before the nested provider is created, because its constructor reads this
        // field.
        this.filterText = filterText;
        this.filteredProvider = new NestedFilterProvider(this, new ArrayContentProvider(), indexSize, filterText);
        this.treeBuilder = treeBuilder;
    }

    public TreeContentProvider2(TreeFilterTextBox filterText, TreeBuilder2 treeBuilder)
    {
        // Uses an indexSize of 2 by default.
        this(filterText, 2, treeBuilder);
    }

    protected Object[] postFilter(Object[] input, Object[] result)
    {
        return result;
    }

    // --------------------------------------------------------------------------------------------

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
    }

    @Override
    public Object[] getElements(Object inputElement)
    {
        return treeBuilder.toTree(Arrays.asList(filteredProvider.getElements(inputElement)));
    }

    @Override
    public Object[] getChildren(Object parentElement)
    {
        return ((TreeNode2) parentElement).getChildNodes();
    }

    @Override
    public Object getParent(Object element)
    {
        return ((TreeNode2) element).getParentNode();
    }

    @Override
    public boolean hasChildren(Object element)
    {
        return ((TreeNode2) element).hasChildren();
    }
}
