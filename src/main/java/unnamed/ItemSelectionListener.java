/*
 * Selection handler that asks the owning popup listener's page to explore its TypeNode with an
 * empty Optional when selected.
 */
package unnamed;

import java.util.Optional;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ItemSelectionListener extends SelectionAdapter {
	final TypeNode item;
	final PopupMenuListener owner;

	ItemSelectionListener( PopupMenuListener owner, TypeNode item ) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void widgetSelected( SelectionEvent e ) {
		owner.page.exploreNode(item, Optional.empty());
	}
}
