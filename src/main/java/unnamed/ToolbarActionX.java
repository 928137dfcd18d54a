/*
 * Runs the owning panel's executeSelection each time the toolbar item is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToolbarActionX extends SelectionAdapter {

	final IndexPanel owner;

	ToolbarActionX ( IndexPanel owner ) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected ( SelectionEvent e ) {
		owner.executeSelection();
	}

}
