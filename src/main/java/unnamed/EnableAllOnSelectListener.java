/*
 * Re-enables every mongodump option on the given page each time a watched widget is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EnableAllOnSelectListener extends SelectionAdapter {

	final MongodumpOptionsPage page;

	EnableAllOnSelectListener(final MongodumpOptionsPage page) {
		this.page = page;
	}

	@Override
	public void widgetSelected(final SelectionEvent event) {
		page.optionStream().forEach(ob -> ob.setEnabled(true));
	}

}
