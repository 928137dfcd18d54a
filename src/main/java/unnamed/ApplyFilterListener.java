/*
 * Calls the panel's populateJsonFields only while the JSON tab is selected; a press on any other
 * tab does nothing.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ApplyFilterListener extends SelectionAdapter {

	final FilterPanel dialog;


	ApplyFilterListener ( FilterPanel dialog ) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected ( SelectionEvent e ) {
		if ( dialog.isJsonTabSelected() ) {
			dialog.populateJsonFields();
		}
	}

}
