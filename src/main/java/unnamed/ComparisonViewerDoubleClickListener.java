/*
 * Opens the comparison for the item double-clicked in the target tree, not in the comparison
 * viewer. The first selected item must hold a CollectionNode, and its pair is found by the right
 * side. Anything else, including an empty selection or an unpaired node, is ignored.
 */
package unnamed;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.swt.widgets.TreeItem;

class ComparisonViewerDoubleClickListener implements IDoubleClickListener {

	final ComparisonEditor owner;

	final ComparisonSet provider;

	ComparisonViewerDoubleClickListener(final ComparisonEditor owner, final ComparisonSet provider) {
		this.owner = owner;
		this.provider = provider;
	}

	@Override
	public void doubleClick(DoubleClickEvent event) {

		final TreeItem[] selection = this.owner.targetTree.getTree().getSelection();
		if (ArrayUtils.isEmptyArray(selection)) {
			return;
		}

		final CollectionNode collectionNode;

		if (!(selection[0].getData() instanceof CollectionNode)) {
			return;
		}

		collectionNode = (CollectionNode) selection[0].getData();

		final ColoredTreeItemPair coloredPair = this.provider.findByRight(collectionNode);
		if (coloredPair == null) {
			return;
		}

		owner.openComparison(coloredPair);

	}

}
