/*
 * Keeps the owner's collapsedNodes up to date. Collapsing a node records that node and all its
 * descendants; expanding one removes only that node. Item data must be TreeNodeWrapper.
 */
package unnamed;

import org.eclipse.swt.events.TreeAdapter;
import org.eclipse.swt.events.TreeEvent;

class TreeExpansionListener extends TreeAdapter
{
    final AbstractFilterTree owner;

    TreeExpansionListener(AbstractFilterTree owner)
    {
        this.owner = owner;
    }

    @Override
    public void treeCollapsed(TreeEvent e)
    {
        TreeFilterTextBox.traverser.preOrderTraversal((TreeNodeWrapper)e.item.getData())
              .forEach(owner.collapsedNodes::add);
    }

    @Override
    public void treeExpanded(TreeEvent e)
    {
        owner.collapsedNodes.remove((TreeNodeWrapper)e.item.getData());
    }
}
