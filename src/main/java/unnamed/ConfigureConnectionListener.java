/*
 * Menu action that opens the comparison for the pair fixed at construction, through the editor
 * reached via the parent source menu listener.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConfigureConnectionListener extends SelectionAdapter {

	final ColoredTreeItemPair entry;

	final SourceMenuListener parent;

	ConfigureConnectionListener(final SourceMenuListener parent, final ColoredTreeItemPair entry) {
		this.parent = parent;
		this.entry = entry;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		parent.owner.openComparison(entry);
	}

}
