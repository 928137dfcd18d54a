/*
 * Calls the panel's refreshView each time the watched control gains focus.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusRefreshTrigger extends FocusAdapter {

	final FilterPanel dialog;


	FocusRefreshTrigger ( FilterPanel dialog ) {
		this.dialog = dialog;
	}

	@Override
	public void focusGained ( FocusEvent e ) {
		dialog.refreshView();
	}

}
