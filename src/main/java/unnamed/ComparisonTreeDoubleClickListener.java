/*
 * Opens the comparison for the item double-clicked in the source tree. It reads the tree widget's
 * own selection, uses only the first item, and finds the item's pair by its left side. Items that
 * do not hold a CollectionNode, or that have no pair, are ignored.
 */
package unnamed;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.swt.widgets.TreeItem;

class ComparisonTreeDoubleClickListener implements IDoubleClickListener {

	final ComparisonEditor owner;

	final ComparisonSet provider;

	ComparisonTreeDoubleClickListener(final ComparisonEditor owner, final ComparisonSet provider) {
		this.owner = owner;
		this.provider = provider;
	}

	@Override
	public void doubleClick(DoubleClickEvent event) {

		final TreeItem[] selection = this.owner.sourceTree.getTree().getSelection();
		if (ArrayUtils.isEmptyArray(selection)) {
			return;
		}

		final CollectionNode collectionNode;

		if (!(selection[0].getData() instanceof CollectionNode)) {
			return;
		}

		collectionNode = (CollectionNode) selection[0].getData();

		final ColoredTreeItemPair coloredPair = this.provider.findByLeft(collectionNode);
		if (coloredPair == null) {
			return;
		}

		owner.openComparison(coloredPair);

	}

}
