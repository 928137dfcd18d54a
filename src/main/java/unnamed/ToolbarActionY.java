/*
 * Runs the owning panel's closeAllResultTabs each time the toolbar item is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToolbarActionY extends SelectionAdapter {

	final IndexPanel owner;

	ToolbarActionY ( IndexPanel owner ) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected ( SelectionEvent e ) {
		owner.closeAllResultTabs();
	}

}
