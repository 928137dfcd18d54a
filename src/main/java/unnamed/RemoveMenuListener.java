/*
 * Menu action behind Remove from comparison list in the target tree's context menu. It removes the
 * pair captured when the menu was built.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveMenuListener extends SelectionAdapter {

	final ColoredTreeItemPair entry;

	final ContextMenuListener parent;

	RemoveMenuListener(final ContextMenuListener parent, final ColoredTreeItemPair entry) {
		this.parent = parent;
		this.entry = entry;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		parent.owner.removeComparison(entry);
	}

}
