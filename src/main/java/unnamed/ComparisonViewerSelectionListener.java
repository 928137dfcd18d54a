/*
 * Mirrors a selection in the target tree into the comparison viewer. The first selected item's
 * CollectionNode is looked up by its right side, and that pair is selected. Empty selections,
 * other data and unpaired nodes leave the viewer as it was.
 */
package unnamed;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.TreeItem;

class ComparisonViewerSelectionListener implements ISelectionChangedListener {

	final ComparisonEditor owner;

	final ComparisonSet provider;

	ComparisonViewerSelectionListener(final ComparisonEditor owner, final ComparisonSet provider) {
		this.owner = owner;
		this.provider = provider;
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {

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

		// Passing true makes the viewer reveal the selected pair.
		this.owner.comparisonViewer.setSelection(new StructuredSelection(coloredPair), true);

	}

}
