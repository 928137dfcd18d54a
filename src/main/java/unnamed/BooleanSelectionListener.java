/*
 * Copies the background checkbox state into the index model on each toggle, so after a click the
 * model matches the box.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class BooleanSelectionListener extends SelectionAdapter {

	final FilterPanel dialog;

	BooleanSelectionListener ( FilterPanel dialog ) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected ( SelectionEvent e ) {
		dialog.indexModel.setBackground( Boolean.valueOf( dialog.backgroundButton.getSelection() ) );
	}

}
