/*
 * Minimal node view that TreeContentProvider2 uses to navigate the tree.
 */
package unnamed;

public
interface TreeNode2
{
    TreeNode2 getParentNode();

    TreeNode2[] getChildNodes();

    boolean hasChildren();
}
