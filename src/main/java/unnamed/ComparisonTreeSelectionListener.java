/*
 * Keeps the comparison viewer in step with the source tree. When the selection changes, the first
 * selected CollectionNode is matched by its left side, and that pair is selected in the comparison
 * viewer. Selections that are empty, hold other data or have no pair leave the viewer unchanged.
 */
package unnamed;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.TreeItem;

class ComparisonTreeSelectionListener implements ISelectionChangedListener {

	final ComparisonEditor owner;

	final ComparisonSet provider;

	ComparisonTreeSelectionListener(final ComparisonEditor owner, final ComparisonSet provider) {
		this.owner = owner;
		this.provider = provider;
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {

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

		// The true argument asks the viewer to reveal the pair so it is visible.
		this.owner.comparisonViewer.setSelection(new StructuredSelection(coloredPair), true);

	}

}
