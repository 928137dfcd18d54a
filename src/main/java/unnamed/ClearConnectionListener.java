/*
 * Menu action that detaches the left-hand server connection from the comparison and puts the
 * source side back on its connect pane.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearConnectionListener extends SelectionAdapter {

	final SourceMenuListener parent;

	ClearConnectionListener(final SourceMenuListener parent) {
		this.parent = parent;
	}

	/**
	 * The registration is released before the left side is cleared, because release reads the
	 * current left connection.
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {

		// Remove registration.
		this.parent.context.getListenerRegistry().release(this.parent.comparison.getLeft());

		// Update comparison.
		this.parent.comparison.setLeft((ServerConnection) null);

		// Hide tree view.
		this.parent.owner.sourceStack.topControl = this.parent.owner.sourceConnectPane;
		// A StackLayout shows a new topControl only once layout() runs on its container.
		this.parent.owner.sourcePane.layout();

	}

}
