/*
 * Runs the owning panel's executeAtCursor each time the toolbar item is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToolbarActionW extends SelectionAdapter {

	final IndexPanel owner;

	ToolbarActionW ( IndexPanel owner ) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected ( SelectionEvent e ) {
		owner.executeAtCursor();
	}

}
