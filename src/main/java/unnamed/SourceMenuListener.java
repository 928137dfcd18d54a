/*
 * Rebuilds the source tree's context menu each time it opens, based on the first element of the
 * current tree selection. For a CollectionNode, the comparison pair whose left side is that node
 * drives Configure and Remove entries, enabled only when such a pair exists. Any non-empty
 * structured selection also gets a Disconnect entry. Each listener receives this object, giving it
 * the owner, comparison set and host.
 */
package unnamed;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Fills the context menu of the source tree for the selected item.
 */
class SourceMenuListener extends MenuAdapter
{
    final ComparisonSet comparison;
    final ComparisonHost context;
    final ComparisonEditor owner;

                    SourceMenuListener(ComparisonEditor owner, ComparisonSet comparison, ComparisonHost context)
                    {
                        super();
                        this.owner = owner;
                        this.comparison = comparison;
                        this.context = context;
                    }

    @Override
    public void menuShown(MenuEvent e)
    {
        super.menuShown(e);

        // Clear menu items
        MenuItem[] items = owner.sourceMenu.getItems();

        // Existing items are disposed so the menu is rebuilt from scratch; without this every
        // opening would append duplicate entries.
        for (MenuItem item : items)
        {
            item.dispose();
        }

        ISelection selection = owner.sourceTree.getSelection();

        // An empty selection leaves the menu with no items at all.
        if (selection.isEmpty())
        {
            return;
        }

        if (selection instanceof IStructuredSelection)
        {
            IStructuredSelection structuredSelection = (IStructuredSelection) selection;
            Object selected = structuredSelection.getFirstElement();

            if (selected instanceof CollectionNode)
            {
                CollectionNode collectionNode = (CollectionNode) selected;
                ColoredTreeItemPair comparisonPair = comparison.findByLeft(collectionNode);

                // Configure...
                MenuItem configureItem = new ActionMenuItem(owner.sourceMenu, SWT.NONE);
                configureItem.setText("&Configure...");
                // When the node has no pair, the item is disabled, yet its listener is still built
                // with a null pair.
                configureItem.setEnabled(comparisonPair != null);
                configureItem.addSelectionListener(new ConfigureConnectionListener(this, comparisonPair));

                @SuppressWarnings("unused")
                MenuItem separator = new MenuItem(owner.sourceMenu, SWT.SEPARATOR);

                // Remove
                MenuItem removeFromListItem = new ActionMenuItem(owner.sourceMenu, SWT.NONE);
                removeFromListItem.setText("R&emove from comparison list");
                removeFromListItem.setEnabled(comparisonPair != null);
                removeFromListItem.addSelectionListener(
                        new RemoveConnectionListener(this, comparisonPair));

                owner.sourceMenu.setDefaultItem(configureItem);

                // This second separator divides Remove from Disconnect, reusing the earlier local
                // variable.
                separator = new MenuItem(owner.sourceMenu, SWT.SEPARATOR);
            }

            // Disconnect
            MenuItem disconnectItem = new ActionMenuItem(owner.sourceMenu, SWT.NONE);
            disconnectItem.setText("&Disconnect");
            disconnectItem.addSelectionListener(new ClearConnectionListener(this));
        }
    }
}
