/*
 * Removes the selected field from the panel when the watched widget is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RunCommandListener extends SelectionAdapter {

	final FilterPanel dialog;


	RunCommandListener ( FilterPanel dialog ) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected ( SelectionEvent e ) {
		dialog.removeSelectedField();
	}

}
