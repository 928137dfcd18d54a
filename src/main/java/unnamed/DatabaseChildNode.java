/*
 * Abstract tree node that must report its owning database node.
 */
package unnamed;

public abstract class DatabaseChildNode extends TreeNode
{
    public abstract DatabaseNode getDatabaseNode();
}
