/*
 * Adds tooltips to the database tree labels, using a node's own tooltip text and falling back to
 * the base provider when the node gives none.
 */
package unnamed;

public class DatabaseTooltipLabelProvider extends DatabaseLabelProvider
{

    @Override
    public String getToolTipText(Object element)
    {
        String tooltip = null;
        if (element instanceof TreeNode)
        {
            tooltip = ((TreeNode) element).getToolTipText();
        }
        if (tooltip != null)
            return tooltip;
        else return super.getToolTipText(element);
    }
}
