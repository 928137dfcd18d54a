/*
 * Rebuilds the target tree's context menu each time it is about to be shown, from the tree's
 * current selection. A selected CollectionNode adds Configure and Remove, both enabled only when
 * the node has a comparison pair. Any non-empty structured selection adds Disconnect. Each item
 * hands off to a small listener that keeps this object as its parent.
 */
package unnamed;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.MenuItem;

class ContextMenuListener extends MenuAdapter {

	final ComparisonEditor owner;

	final ComparisonSet provider;

	final ComparisonHost menuOwner;

	ContextMenuListener(final ComparisonEditor owner,
	                    final ComparisonSet provider,
	                    final ComparisonHost menuOwner) {
		this.owner = owner;
		this.provider = provider;
		this.menuOwner = menuOwner;
	}

	@Override
	public void menuShown(MenuEvent event) {

		super.menuShown(event);

		// Old items are disposed first so entries from the last showing do not pile up.
		for(final MenuItem it : this.owner.targetMenu.getItems()) {
			it.dispose();
		}

		final ISelection sel = owner.targetTree.getSelection();
		// With nothing selected the menu stays empty.
		if (sel.isEmpty()) {
			return;
		}
		if (sel instanceof IStructuredSelection) {
			final IStructuredSelection st = (IStructuredSelection) sel;
			final Object firstElement = st.getFirstElement();
			if (firstElement instanceof CollectionNode) {
				final CollectionNode ik = (CollectionNode) firstElement;
				// May be null. The items below are still created but disabled, so their listeners
				// never act on the null pair.
				final ColoredTreeItemPair eh = this.provider.findByRight(ik);
				final MenuItem it1 = new ActionMenuItem(this.owner.targetMenu, SWT.NONE);
				it1.setText("&Configure...");
				it1.setEnabled(eh != null);
				it1.addSelectionListener(new ConfigureMenuListener(this, eh));
				new MenuItem(owner.targetMenu, SWT.SEPARATOR);
				final MenuItem it2 = new ActionMenuItem(this.owner.targetMenu, SWT.NONE);
				it2.setText("&Remove from comparison list");
				it2.setEnabled(eh != null);
				it2.addSelectionListener(new RemoveMenuListener(this, eh));
				// Configure is marked as the menu's default item.
				this.owner.targetMenu.setDefaultItem(it1);
				new MenuItem(owner.targetMenu, SWT.SEPARATOR);
			}
			// Disconnect is added for any structured selection, whether or not its first element
			// is a CollectionNode.
			final MenuItem disconnectItem = new ActionMenuItem(this.owner.targetMenu, SWT.NONE);
			disconnectItem.setText("&Disconnect");
			disconnectItem.addSelectionListener(new DisconnectMenuListener(this));
		}

	}

}
