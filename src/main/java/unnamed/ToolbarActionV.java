/*
 * Runs the owning panel's executeScript each time the toolbar item is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToolbarActionV extends SelectionAdapter {

	final IndexPanel owner;

	ToolbarActionV ( IndexPanel owner ) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected ( SelectionEvent e ) {
		owner.executeScript();
	}

}
