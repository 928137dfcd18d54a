/*
 * Drops the right-hand server connection. It releases the connection's registration, clears it
 * from the comparison set and puts the target side back on its connect pane.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DisconnectMenuListener extends SelectionAdapter {

	final ContextMenuListener parent;

	DisconnectMenuListener(final ContextMenuListener parent) {
		this.parent = parent;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {

		// The release must come before setRight(null), because it reads the current right
		// connection.
		this.parent.menuOwner.getListenerRegistry().release(this.parent.provider.getRight());

		this.parent.provider.setRight((ServerConnection) null);

		this.parent.owner.targetStack.topControl = this.parent.owner.targetConnectPane;
		// layout() is needed for the StackLayout to show the new top control.
		this.parent.owner.targetArea.layout();

	}

}
