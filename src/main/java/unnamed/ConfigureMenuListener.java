/*
 * Menu action behind Configure in the target tree's context menu. It opens the comparison for the
 * pair captured when the menu was built.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConfigureMenuListener extends SelectionAdapter {

	final ColoredTreeItemPair entry;

	final ContextMenuListener parent;

	ConfigureMenuListener(final ContextMenuListener parent, final ColoredTreeItemPair entry) {
		this.parent = parent;
		this.entry = entry;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		parent.owner.openComparison(entry);
	}

}
