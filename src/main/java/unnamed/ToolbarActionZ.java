/*
 * Runs the owning panel's toggleRetainTabs each time the toolbar item is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToolbarActionZ extends SelectionAdapter {

	final IndexPanel owner;

	ToolbarActionZ ( IndexPanel owner ) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected ( SelectionEvent e ) {
		owner.toggleRetainTabs();
	}

}
