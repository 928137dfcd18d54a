/*
 * Menu action that removes the comparison pair fixed at construction, through the editor reached
 * via the parent source menu listener.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveConnectionListener extends SelectionAdapter {

	final ColoredTreeItemPair entry;

	final SourceMenuListener parent;

	RemoveConnectionListener(final SourceMenuListener parent, final ColoredTreeItemPair entry) {
		this.parent = parent;
		this.entry = entry;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		parent.owner.removeComparison(entry);
	}

}
