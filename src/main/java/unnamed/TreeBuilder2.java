/*
 * Turns the filtered flat element list into the root nodes that TreeContentProvider2 hands to the
 * viewer.
 */
package unnamed;

import java.util.List;

@FunctionalInterface
public
interface TreeBuilder2
{
    TreeNode2[] toTree(List nodes);
}
