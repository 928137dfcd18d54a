/*
 * Base of every node in the database tree: each node knows its parent, and a node's connection and
 * colour are looked up through the parent chain unless a subclass overrides them.
 */
package unnamed;

import org.eclipse.swt.graphics.Color;

public abstract class TreeNode
{
    private Color customColor = null;

    public abstract
    TreeNode getParent();

    public ServerConnection getConnection()
    {
        return getParent().getConnection();
    }

    public Color getColor()
    {
        // A node's own colour wins; otherwise the parent's colour is used recursively, giving null
        // at a node without a parent.
        return (customColor == null && getParent() != null) ? getParent().getColor() : customColor;
    }

    public void setColor(Color colour)
    {
        customColor = colour;
    }

    public abstract
    String getName();

    public String getToolTipText()
    {
        return null;
    }

    @Override
    public String toString()
    {
        return getName();
    }
}
