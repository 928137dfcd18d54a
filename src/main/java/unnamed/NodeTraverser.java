/*
 * A Guava TreeTraverser whose children are a TreeNodeWrapper's child array; preOrderTraversal over
 * it yields a node followed by all its descendants.
 */
package unnamed;

import com.google.common.collect.TreeTraverser;

import java.util.Collections;

/**
 * Tree traverser over the children of {@link TreeNodeWrapper} nodes.
 */
final class NodeTraverser extends TreeTraverser
{
    public Iterable childrenOf(TreeNodeWrapper node)
    {
        if (node.hasChildren())
        {
            // The child array is fetched on each iteration, so children added after this call
            // still appear.
            return () -> {
                TreeNodeWrapper[] array = node.getChildArray();
                if (array == null || array.length == 0)
                    return Collections.emptyIterator();

                return new ChildIterator(this, array);
            };
        }
        else
        {
            // Leaves get an empty iterable and never touch the child array.
            return Collections.emptyList();
        }
    }

    @Override
    public Iterable children(Object object)
    {
        return childrenOf((TreeNodeWrapper) object);
    }
}
