/*
 * Keeps the dialog's copyIndices field in step with the indices checkbox by copying the checkbox
 * state into it on every selection event.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class CopyIndicesListener extends SelectionAdapter {

	final Button indicesButton;

	final CopyCollectionDialog dialog;

	CopyIndicesListener(final CopyCollectionDialog copyCollectionDialog, final Button indicesButton) {
		this.dialog = copyCollectionDialog;
		this.indicesButton = indicesButton;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.dialog.copyIndices = this.indicesButton.getSelection();
	}

}
